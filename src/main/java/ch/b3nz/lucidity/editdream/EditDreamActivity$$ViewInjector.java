/*
 * Binds the edit-dream activity's layout views to its fields and clears them again. inject looks
 * up each of six view ids in source through the finder, casts the view and assigns it to the
 * matching field, and reset sets those same six fields back to null.
 */
package ch.b3nz.lucidity.editdream;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import ch.b3nz.lucidity.R;

import com.google.android.gms.ads.AdView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class EditDreamActivity$$ViewInjector {
  /**
   * findRequiredView throws when source has no view with the id, and the quoted text names the
   * field in that error; each cast must match the view's real type in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final ch.b3nz.lucidity.editdream.EditDreamActivity target, Object source) {
    target.mRootLayout = (RelativeLayout) finder.findRequiredView(source, R.id.edit_dream_root_layout, "field 'mRootLayout'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.tabs = (SmartTabLayout) finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.pager = (ViewPager) finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.linearLayout = (LinearLayout) finder.findRequiredView(source, R.id.linear_layout, "field 'linearLayout'");
    target.adView = (AdView) finder.findRequiredView(source, R.id.adView, "field 'adView'");
  }

  public static void reset(EditDreamActivity target) {
    target.mRootLayout = null;
    target.toolbar = null;
    target.tabs = null;
    target.pager = null;
    target.linearLayout = null;
    target.adView = null;
  }
}
