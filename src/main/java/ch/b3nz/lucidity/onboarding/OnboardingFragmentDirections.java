/*
 * Builds the navigation action from onboarding to the Pro screen. actionToGetProFragment starts a
 * fresh action, and setIsOnboarding records the flag in its map. Navigation then reads the flag
 * back through getArguments as a Bundle and uses the action id toGetProFragment.
 */
package ch.b3nz.lucidity.onboarding;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import ch.b3nz.lucidity.R;

import java.util.HashMap;

/**
 * Navigation directions out of the onboarding screens.
 */
public abstract class OnboardingFragmentDirections {
    public static ActionToGetProFragment actionToGetProFragment() {
        return new ActionToGetProFragment();
    }

    public static class ActionToGetProFragment implements NavDirections {
        public final HashMap arguments = new HashMap();

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // An unset isOnboarding is written as false, so the bundle always carries the key.
            if (this.arguments.containsKey("isOnboarding")) {
                bundle.putBoolean("isOnboarding", (Boolean) this.arguments.get("isOnboarding"));
            } else {
                bundle.putBoolean("isOnboarding", false);
            }
            return bundle;
        }

        @Override
        public int getActionId() {
            return R.id.toGetProFragment;
        }

        public boolean getIsOnboarding() {
            // Defaults to false when the flag is unset, matching what getArguments writes, so both
            // views of the argument agree.
            return this.arguments.containsKey("isOnboarding") ? (Boolean) this.arguments.get("isOnboarding") : false;
        }

        public ActionToGetProFragment setIsOnboarding(boolean isOnboarding) {
            // Returns the action itself, so the setter can be chained onto
            // actionToGetProFragment().
            this.arguments.put("isOnboarding", isOnboarding);
            return this;
        }
    }
}
