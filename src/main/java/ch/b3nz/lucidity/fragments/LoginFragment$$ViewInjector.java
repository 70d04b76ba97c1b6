/*
 * Binds the six views LoginFragment uses to its fields, and clears them again. inject finds each
 * view in source by its resource id, casts it to the field's type and stores it on target. reset
 * sets the same six fields back to null, so it must cover every field that inject fills.
 */
package ch.b3nz.lucidity.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import ch.b3nz.lucidity.R;

import com.google.android.gms.common.SignInButton;

public class LoginFragment$$ViewInjector {
  /**
   * findRequiredView fails when an id is missing, and its error carries the quoted field name. A
   * view of the wrong type fails at the cast instead.
   */
  public static void inject(ButterKnife.Finder finder, final LoginFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sign_in_button, "field 'signInBtn'");
    target.signInBtn = (SignInButton) view;
    view = finder.findRequiredView(source, R.id.sign_out_button, "field 'signOutBtn'");
    target.signOutBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.login_text, "field 'loginText'");
    target.loginText = (TextView) view;
    view = finder.findRequiredView(source, R.id.cb_to_fb_btn, "field 'cbToFbBtn'");
    target.cbToFbBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.fb_to_cb_btn, "field 'fbToCbBtn'");
    target.fbToCbBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.database_text, "field 'databaseText'");
    target.databaseText = (TextView) view;
  }

  public static void reset(LoginFragment target) {
    target.signInBtn = null;
    target.signOutBtn = null;
    target.loginText = null;
    target.cbToFbBtn = null;
    target.fbToCbBtn = null;
    target.databaseText = null;
  }
}
