/*
 * Builds the navigation actions that lead away from one screen: one to the pro-upgrade screen and
 * one to the landing page. The pro action carries an isOnboarding flag in a map and writes it into
 * a Bundle when navigation reads its arguments. Equality and hashing cover the flag and the action
 * id.
 */
package ch.b3nz.lucidity.fragments;

import android.os.Bundle;

import ch.b3nz.lucidity.R;

import java.util.HashMap;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public abstract class SillyFragmentDirections {


  public static ActionToGetProFragment actionToGetProFragment() {
    return new ActionToGetProFragment();
  }


  public static NavDirections actionToLandingPage() {
    return new ActionOnlyNavDirections(R.id.actionSillyFragmentToLandingPage);
  }

  public static class ActionToGetProFragment implements NavDirections {

    /**
     * No setter is shown. Unless a caller writes to this public map, isOnboarding stays absent.
     */
    public final HashMap arguments = new HashMap();

    public ActionToGetProFragment() {
    }


    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle bundle = new Bundle();
      // The stored value is unboxed. A missing key is written as false, so the destination always
      // receives the flag.
      if (arguments.containsKey("isOnboarding")) {
        boolean isOnboarding = (Boolean) arguments.get("isOnboarding");
        bundle.putBoolean("isOnboarding", isOnboarding);
      } else {
        bundle.putBoolean("isOnboarding", false);
      }
      return bundle;
    }


    @Override
    public int getActionId() {
      return R.id.actionSillyFragmentToGetProFragment;
    }


    public boolean getIsOnboarding() {
      // Both an absent key and a null value read as false.
      return Boolean.TRUE.equals(arguments.get("isOnboarding"));
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }

      ActionToGetProFragment that = (ActionToGetProFragment) object;

      // Key presence is compared too, so an explicit false is not equal to an absent flag,
      // although both give the same hashCode.
      if (arguments.containsKey("isOnboarding")
          != that.arguments.containsKey("isOnboarding")) {
        return false;
      }
      if (getIsOnboarding() != that.getIsOnboarding()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Uses the same fields as equals, so equal actions hash equally.
      result = 31 * result + (getIsOnboarding() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSillyFragmentToGetProFragment(actionId=" + getActionId() + "){"
          + "isOnboarding=" + getIsOnboarding()
          + "}";
    }
  }
}
