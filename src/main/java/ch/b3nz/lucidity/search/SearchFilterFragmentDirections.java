package ch.b3nz.lucidity.search;

import android.os.Bundle;

import java.util.HashMap;

import unnamed.uu2;

/**
 * Navigation directions out of the search filter screen. builder() creates the action with its
 * isOnboarding argument.
 */
public abstract class SearchFilterFragmentDirections {
    public static ToGetProAction builder() {
        return new ToGetProAction();
    }

    public static class ToGetProAction implements uu2 {
        public final HashMap arguments = new HashMap();

        public ToGetProAction() {
        }

        @Override
        public Bundle a() {
            Bundle __outBundle = new Bundle();
            // When isOnboarding was never put, it is written as false, so the bundle always
            // carries the key.
            if (this.arguments.containsKey("isOnboarding")) {
                __outBundle.putBoolean("isOnboarding", (Boolean) this.arguments.get("isOnboarding"));
            } else {
                __outBundle.putBoolean("isOnboarding", false);
            }
            return __outBundle;
        }

        @Override
        public int b() {
            // Action id. equals, hashCode and toString include it.
            return 2131361941;
        }

        public boolean getIsOnboarding() {
            return (Boolean) this.arguments.get("isOnboarding");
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
            if (this.arguments.containsKey("isOnboarding") != that.arguments.containsKey("isOnboarding")) {
                return false;
            }
            if (getIsOnboarding() != that.getIsOnboarding()) {
                return false;
            }
            if (b() != that.b()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Example: with isOnboarding true, the result is (1 + 31) * 31 + b() = 992 + b(). With
            // false, it is 961 + b().
            int result = ((getIsOnboarding() ? 1 : 0) + 31) * 31 + b();
            return result;
        }

        @Override
        public String toString() {
            return "ActionSearchFilterFragmentToGetProFragment(actionId=" + b() + "){isOnboarding=" + getIsOnboarding() + "}";
        }
    }
}
