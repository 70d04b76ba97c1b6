/*
 * Binds DisplayDreamsFragment's root layout and pager fields from their layout ids, and reset sets
 * both back to null so the fragment stops holding those views.
 */
package ch.b3nz.lucidity.displaydream;

import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import ch.b3nz.lucidity.R;

public class DisplayDreamsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DisplayDreamsFragment target, Object source) {
    // Each findRequiredView call fails with the quoted field description if source has no view
    // with that id.
    target.rootLayout = (FrameLayout) finder.findRequiredView(source, R.id.display_dream_root_layout, "field 'rootLayout'");
    target.pager = (ViewPager) finder.findRequiredView(source, R.id.display_dreams_pager, "field 'pager'");
  }

  public static void reset(DisplayDreamsFragment target) {
    target.rootLayout = null;
    target.pager = null;
  }
}
