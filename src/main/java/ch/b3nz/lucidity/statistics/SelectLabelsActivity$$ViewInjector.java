/*
 * Binds the activity's toolbar field by the toolbar id, failing when the layout lacks it. reset
 * sets the field back to null.
 */
package ch.b3nz.lucidity.statistics;

import android.support.v7.widget.Toolbar;

import butterknife.ButterKnife;

import ch.b3nz.lucidity.R;

public class SelectLabelsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SelectLabelsActivity target, Object source) {
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
  }

  public static void reset(SelectLabelsActivity target) {
    target.toolbar = null;
  }
}
