/*
 * Builds the navigation request from the themes list to the theme details screen, carrying the
 * chosen theme's key. actionToThemeDetails wraps the key in a NavDirections object, and navigation
 * reads its getActionId and getArguments. equals, hashCode and toString compare and print the key
 * and the action id.
 */
package ch.b3nz.lucidity.statistics;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import java.util.HashMap;

import ch.b3nz.lucidity.R;

import androidx.navigation.NavDirections;

public abstract class YourThemesFragmentDirections {
    public static ToThemeDetailsAction actionToThemeDetails(@NonNull String themeKey) {
        return new ToThemeDetailsAction(themeKey);
    }

    /**
     * themeKey is the single required argument, stored once in the constructor under the name
     * "themeKey".
     */
    public static class ToThemeDetailsAction implements NavDirections {
        public final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        public ToThemeDetailsAction(@NonNull String themeKey) {
            // A null key fails here with IllegalArgumentException, so getArguments always finds a
            // key to copy.
            if (themeKey == null) {
                throw new IllegalArgumentException("Argument \"themeKey\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("themeKey", themeKey);
        }

        /**
         * Returns a new Bundle holding only themeKey as a String.
         */
        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("themeKey")) {
                String themeKey = (String) arguments.get("themeKey");
                __result.putString("themeKey", themeKey);
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return R.id.action_toThemeDetails;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getThemeKey() {
            return (String) arguments.get("themeKey");
        }

        /**
         * Equal when key presence, key value (null equals null) and action id all match; an object
         * of another class never compares equal.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ToThemeDetailsAction that = (ToThemeDetailsAction) object;
            if (arguments.containsKey("themeKey") != that.arguments.containsKey("themeKey")) {
                return false;
            }
            if (getThemeKey() != null ? !getThemeKey().equals(that.getThemeKey()) : that.getThemeKey() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        /**
         * Folds in the key's hash (0 for null) and then the action id, each with the 31
         * multiplier.
         */
        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getThemeKey() != null ? getThemeKey().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionYourThemesFragmentToThemeDetailsFragment(actionId=" + getActionId() + "){"
                    + "themeKey=" + getThemeKey()
                    + "}";
        }
    }
}
