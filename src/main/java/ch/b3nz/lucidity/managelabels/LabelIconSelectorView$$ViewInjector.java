/*
 * Binds the icon selector's ViewPager and TabLayout by resource id, and reset sets both back to
 * null. The view injects itself, so source is the LabelIconSelectorView, and a missing id fails in
 * findRequiredView.
 */
package ch.b3nz.lucidity.managelabels;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import ch.b3nz.lucidity.R;

public class LabelIconSelectorView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LabelIconSelectorView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = (TabLayout) view;
  }

  public static void reset(LabelIconSelectorView target) {
    target.pager = null;
    target.tabs = null;
  }
}
