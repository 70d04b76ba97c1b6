/*
 * Binds PremiumFragment's single purchase button by resource id, failing in findRequiredView if it
 * is absent. reset sets that field back to null.
 */
package ch.b3nz.lucidity.fragments;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import ch.b3nz.lucidity.R;

public class PremiumFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PremiumFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.getPremiumBtn, "field 'getPremiumBtn'");
    target.getPremiumBtn = (Button) view;
  }

  public static void reset(PremiumFragment target) {
    target.getPremiumBtn = null;
  }
}
