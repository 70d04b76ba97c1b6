/*
 * ButterKnife binder for AboutActivity. inject finds the required toolbar by its id in the source
 * and assigns it, and reset clears the field again.
 */
package ch.b3nz.lucidity.settings;

import butterknife.ButterKnife;

import ch.b3nz.lucidity.R;

public class AboutActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AboutActivity target, Object source) {
    target.toolbar = ((android.support.v7.widget.Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"));
  }

  public static void reset(AboutActivity target) {
    target.toolbar = null;
  }
}
