/*
 * Builds the navigation actions from the main settings screen: one to login, carrying two boolean
 * arguments, and one to the subscription screen, which carries none.
 */
package ch.b3nz.lucidity.settings;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ch.b3nz.lucidity.R;

import java.util.HashMap;

public class SettingsMainFragmentDirections {
  private SettingsMainFragmentDirections() {
  }

  public static LoginAction toLoginAction() {
    return new LoginAction();
  }

  public static NavDirections toSubscriptionAction() {
    return new ActionOnlyNavDirections(R.id.to_subscription);
  }

  /**
   * Collects the flags that were set in its map. getArguments writes both flags into the bundle
   * and uses false for any flag that was never set. For example,
   * toLoginAction().setFromOnboarding(true) gives popOnLoginSuccess false and fromOnboarding true.
   */
  public static class LoginAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    public LoginAction() {}

    @SuppressWarnings("unchecked")
    public LoginAction setPopOnLoginSuccess(boolean popOnLoginSuccess) {
      this.arguments.put("popOnLoginSuccess", popOnLoginSuccess);
      return this;
    }

    @SuppressWarnings("unchecked")
    public LoginAction setFromOnboarding(boolean fromOnboarding) {
      this.arguments.put("fromOnboarding", fromOnboarding);
      return this;
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("popOnLoginSuccess")) {
        __result.putBoolean("popOnLoginSuccess", (boolean) arguments.get("popOnLoginSuccess"));
      } else {
        __result.putBoolean("popOnLoginSuccess", false);
      }
      if (arguments.containsKey("fromOnboarding")) {
        __result.putBoolean("fromOnboarding", (boolean) arguments.get("fromOnboarding"));
      } else {
        __result.putBoolean("fromOnboarding", false);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.to_login;
    }
  }
}
