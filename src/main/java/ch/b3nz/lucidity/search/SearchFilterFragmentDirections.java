/*
 * Describes one navigation move as NavDirections, with a single optional isOnboarding flag held in
 * a public argument map. getArguments() turns the map into a Bundle with false as the default, and
 * equals(), hashCode() and toString() read the same flag through getIsOnboarding().
 */
package ch.b3nz.lucidity.search;

import android.os.Bundle;

import java.util.HashMap;

import androidx.navigation.NavDirections;

public abstract class SearchFilterFragmentDirections {
    public static ToGetProAction builder() {
        return new ToGetProAction();
    }

    public static class ToGetProAction implements NavDirections {
        /**
         * Callers set the flag by putting a Boolean under "isOnboarding" into this map.
         */
        public final HashMap arguments = new HashMap();

        public ToGetProAction() {
        }

        @Override
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            // An absent key is written as false, so the bundle always carries the flag.
            if (this.arguments.containsKey("isOnboarding")) {
                __outBundle.putBoolean("isOnboarding", (Boolean) this.arguments.get("isOnboarding"));
            } else {
                __outBundle.putBoolean("isOnboarding", false);
            }
            return __outBundle;
        }

        @Override
        public int getActionId() {
            return 2131361941;
        }

        public boolean getIsOnboarding() {
            // The && stops at containsKey, so a missing key gives false without reading the map.
            return this.arguments.containsKey("isOnboarding") && (Boolean) this.arguments.get("isOnboarding");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ToGetProAction that = (ToGetProAction) object;
            // Presence counts as well as value: an action with the flag put in as false differs
            // from one without the key, although both read false.
            if (this.arguments.containsKey("isOnboarding") != that.arguments.containsKey("isOnboarding")) {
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
            // Example: with isOnboarding true, the result is (1 + 31) * 31 + getActionId() = 992 + getActionId(). With
            // false, it is 961 + getActionId().
            int result = ((getIsOnboarding() ? 1 : 0) + 31) * 31 + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionSearchFilterFragmentToGetProFragment(actionId=" + getActionId() + "){isOnboarding=" + getIsOnboarding() + "}";
        }
    }
}
