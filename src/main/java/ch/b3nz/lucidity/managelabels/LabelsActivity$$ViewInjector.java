/*
 * Binds LabelsActivity's toolbar by resource id, failing in findRequiredView if it is absent.
 * reset sets that field back to null.
 */
package ch.b3nz.lucidity.managelabels;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import ch.b3nz.lucidity.R;

public class LabelsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LabelsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
  }

  public static void reset(LabelsActivity target) {
    target.toolbar = null;
  }
}
