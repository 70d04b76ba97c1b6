/*
 * Builds the navigation requests that leave the theme details screen: one reopens the same screen
 * for another theme, one goes to a dream display screen, and one goes to a subscription screen.
 * Each static factory returns an action object that implements NavDirections and pairs a fixed
 * action id with arguments held in a raw HashMap keyed by argument name. A caller fills optional
 * arguments through chained setters, then hands the object to navigation, which reads getActionId
 * and getArguments. getArguments turns the map into a Bundle and writes a default for each
 * optional key left unset. equals, hashCode and toString all read through the same getters.
 */
package ch.b3nz.lucidity.statistics;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashMap;

import ch.b3nz.lucidity.R;

import androidx.navigation.NavDirections;

/**
 * Holds only static factories and nested action types and keeps no state of its own; being
 * abstract, it is never instantiated.
 */
public abstract class ThemeDetailsFragmentDirections {
    /**
     * The action's constructor rejects a null themeKey, so the returned action always carries a
     * key.
     */
    public static ThemeDetailsSelfAction actionSelf(@NonNull String themeKey) {
        return new ThemeDetailsSelfAction(themeKey);
    }

    public static ToDisplayDreamsAction actionToDisplayDreams() {
        return new ToDisplayDreamsAction();
    }

    public static ToSubscriptionAction actionToSubscription() {
        return new ToSubscriptionAction();
    }

    /**
     * Navigation back to the same theme details destination with a new theme; the only argument,
     * themeKey, is required and is stored once in the constructor.
     */
    public static class ThemeDetailsSelfAction implements NavDirections {
        /**
         * Keys are the argument names. The getters and getArguments cast values back to their
         * expected type, so a value of another type put directly into this public map fails with
         * ClassCastException when it is read.
         */
        public final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        public ThemeDetailsSelfAction(@NonNull String themeKey) {
            // The check runs even though the parameter is annotated @NonNull, because the
            // annotation alone does not stop a Java caller from passing null.
            if (themeKey == null) {
                throw new IllegalArgumentException("Argument \"themeKey\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("themeKey", themeKey);
        }

        /**
         * Copies themeKey into a new Bundle on each call; the constructor always stores it, so the
         * key is present unless it was removed from the public map.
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

        /**
         * Id of the navigation action this object triggers; equals and hashCode compare it
         * alongside the argument values.
         */
        @Override
        @IdRes
        public int getActionId() {
            return R.id.action_self;
        }

        /**
         * Reads straight from the map with no default, so it returns null only if the entry was
         * removed from the public map.
         */
        @SuppressWarnings("unchecked")
        @NonNull
        public String getThemeKey() {
            return (String) arguments.get("themeKey");
        }

        /**
         * Two actions are equal when both have or both lack themeKey, their keys match by String
         * equals (two nulls count as equal) and their action ids match. An object of a different
         * class is never equal, even another NavDirections with the same key.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ThemeDetailsSelfAction that = (ThemeDetailsSelfAction) object;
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
         * Folds the key's hash (0 for null) and then the action id in with the 31 multiplier; it
         * uses the same fields equals compares, so equal actions hash alike.
         */
        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getThemeKey() != null ? getThemeKey().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        /**
         * Debug text in the form ActionThemeDetailsFragmentSelf(actionId=<id>){themeKey=<key>}.
         */
        @Override
        public String toString() {
            return "ActionThemeDetailsFragmentSelf(actionId=" + getActionId() + "){"
                    + "themeKey=" + getThemeKey()
                    + "}";
        }
    }

    /**
     * Navigation to the dream display screen. Every argument is optional, starts absent and falls
     * back to a default when read.
     */
    public static class ToDisplayDreamsAction implements NavDirections {
        /**
         * Holds only the arguments that were set explicitly; an absent key is what makes the
         * getters and getArguments use the default.
         */
        public final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        public ToDisplayDreamsAction() {
        }

        /**
         * Each setter stores its value and returns this, so calls chain, e.g.
         * actionToDisplayDreams().setInitialPos(3).setSearchQuery("x"). Storing null still marks
         * the key as present, and equals checks presence.
         */
        @SuppressWarnings("unchecked")
        public ToDisplayDreamsAction setDreamIds(@Nullable String[] dreamIds) {
            this.arguments.put("dreamIds", dreamIds);
            return this;
        }

        /**
         * The int is boxed into an Integer in the map and unboxed by the cast in getInitialPos and
         * getArguments.
         */
        @SuppressWarnings("unchecked")
        public ToDisplayDreamsAction setInitialPos(int initialPos) {
            this.arguments.put("initialPos", initialPos);
            return this;
        }

        @SuppressWarnings("unchecked")
        public ToDisplayDreamsAction setStartingYPos(int startingYPos) {
            this.arguments.put("startingYPos", startingYPos);
            return this;
        }

        @SuppressWarnings("unchecked")
        public ToDisplayDreamsAction setSearchQuery(@Nullable String searchQuery) {
            this.arguments.put("searchQuery", searchQuery);
            return this;
        }

        /**
         * Writes all seven keys into a fresh Bundle. Each key takes its stored value when set and
         * otherwise a default: null for the array and the query, 0 for the three ints and false
         * for the two flags. For example, after only setInitialPos(3) the Bundle holds initialPos
         * 3, startingYPos 0, clickedDreamColorRef 0, dreamIds null, searchQuery null and both
         * flags false, so the receiving side finds every key.
         */
        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("dreamIds")) {
                String[] dreamIds = (String[]) arguments.get("dreamIds");
                __result.putStringArray("dreamIds", dreamIds);
            } else {
                __result.putStringArray("dreamIds", null);
            }
            if (arguments.containsKey("initialPos")) {
                // The (int) cast unboxes the stored Integer; a value of another type put into the
                // public map fails here with ClassCastException.
                int initialPos = (int) arguments.get("initialPos");
                __result.putInt("initialPos", initialPos);
            } else {
                __result.putInt("initialPos", 0);
            }
            if (arguments.containsKey("startingYPos")) {
                int startingYPos = (int) arguments.get("startingYPos");
                __result.putInt("startingYPos", startingYPos);
            } else {
                __result.putInt("startingYPos", 0);
            }
            if (arguments.containsKey("clickedDreamColorRef")) {
                int clickedDreamColorRef = (int) arguments.get("clickedDreamColorRef");
                __result.putInt("clickedDreamColorRef", clickedDreamColorRef);
            } else {
                __result.putInt("clickedDreamColorRef", 0);
            }
            if (arguments.containsKey("searchQuery")) {
                String searchQuery = (String) arguments.get("searchQuery");
                __result.putString("searchQuery", searchQuery);
            } else {
                __result.putString("searchQuery", null);
            }
            if (arguments.containsKey("fromEditDream")) {
                boolean fromEditDream = (boolean) arguments.get("fromEditDream");
                __result.putBoolean("fromEditDream", fromEditDream);
            } else {
                __result.putBoolean("fromEditDream", false);
            }
            if (arguments.containsKey("openAnalysisTab")) {
                boolean openAnalysisTab = (boolean) arguments.get("openAnalysisTab");
                __result.putBoolean("openAnalysisTab", openAnalysisTab);
            } else {
                __result.putBoolean("openAnalysisTab", false);
            }
            return __result;
        }

        /**
         * Action id handed to navigation together with the Bundle from getArguments.
         */
        @Override
        @IdRes
        public int getActionId() {
            return R.id.action_ToDisplayDreams;
        }

        /**
         * Has no default, so an absent key and an explicit null both return null.
         */
        @SuppressWarnings("unchecked")
        @Nullable
        public String[] getDreamIds() {
            return (String[]) arguments.get("dreamIds");
        }

        /**
         * Uses the same default as getArguments, so the getter and the Bundle agree whether or not
         * the value was set.
         */
        @SuppressWarnings("unchecked")
        public int getInitialPos() {
            return arguments.containsKey("initialPos") ? (int) arguments.get("initialPos") : 0;
        }

        @SuppressWarnings("unchecked")
        public int getStartingYPos() {
            return arguments.containsKey("startingYPos") ? (int) arguments.get("startingYPos") : 0;
        }

        @SuppressWarnings("unchecked")
        public int getClickedDreamColorRef() {
            return arguments.containsKey("clickedDreamColorRef") ? (int) arguments.get("clickedDreamColorRef") : 0;
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getSearchQuery() {
            return (String) arguments.get("searchQuery");
        }

        @SuppressWarnings("unchecked")
        public boolean isFromEditDream() {
            return arguments.containsKey("fromEditDream") ? (boolean) arguments.get("fromEditDream") : false;
        }

        @SuppressWarnings("unchecked")
        public boolean isOpenAnalysisTab() {
            return arguments.containsKey("openAnalysisTab") ? (boolean) arguments.get("openAnalysisTab") : false;
        }

        /**
         * Compares each argument in two steps: first whether both sides have the key, then the
         * value through its getter. Because of the first step, an action with initialPos
         * explicitly set to 0 is not equal to one where initialPos was never set, even though both
         * getters return 0. The action id is compared last.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ToDisplayDreamsAction that = (ToDisplayDreamsAction) object;
            if (arguments.containsKey("dreamIds") != that.arguments.containsKey("dreamIds")) {
                return false;
            }
            if (getDreamIds() != null ? !getDreamIds().equals(that.getDreamIds()) : that.getDreamIds() != null) {
                return false;
            }
            if (arguments.containsKey("initialPos") != that.arguments.containsKey("initialPos")) {
                return false;
            }
            if (getInitialPos() != that.getInitialPos()) {
                return false;
            }
            if (arguments.containsKey("startingYPos") != that.arguments.containsKey("startingYPos")) {
                return false;
            }
            if (getStartingYPos() != that.getStartingYPos()) {
                return false;
            }
            if (arguments.containsKey("clickedDreamColorRef") != that.arguments.containsKey("clickedDreamColorRef")) {
                return false;
            }
            if (getClickedDreamColorRef() != that.getClickedDreamColorRef()) {
                return false;
            }
            if (arguments.containsKey("searchQuery") != that.arguments.containsKey("searchQuery")) {
                return false;
            }
            if (getSearchQuery() != null ? !getSearchQuery().equals(that.getSearchQuery()) : that.getSearchQuery() != null) {
                return false;
            }
            if (arguments.containsKey("fromEditDream") != that.arguments.containsKey("fromEditDream")) {
                return false;
            }
            if (isFromEditDream() != that.isFromEditDream()) {
                return false;
            }
            if (arguments.containsKey("openAnalysisTab") != that.arguments.containsKey("openAnalysisTab")) {
                return false;
            }
            if (isOpenAnalysisTab() != that.isOpenAnalysisTab()) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        /**
         * Combines every argument value and the action id with the 31 multiplier. The array is
         * hashed through Arrays.hashCode and each flag as 1 or 0. Key presence is not included, so
         * two actions that equals tells apart can still share a hash.
         */
        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + Arrays.hashCode(getDreamIds());
            result = 31 * result + getInitialPos();
            result = 31 * result + getStartingYPos();
            result = 31 * result + getClickedDreamColorRef();
            result = 31 * result + (getSearchQuery() != null ? getSearchQuery().hashCode() : 0);
            result = 31 * result + (isFromEditDream() ? 1 : 0);
            result = 31 * result + (isOpenAnalysisTab() ? 1 : 0);
            result = 31 * result + getActionId();
            return result;
        }

        /**
         * Lists every argument through its getter, so unset values appear as their defaults.
         */
        @Override
        public String toString() {
            return "ActionThemeDetailsFragmentToDisplayDreamsFragment(actionId=" + getActionId() + "){"
                    + "dreamIds=" + getDreamIds()
                    + ", initialPos=" + getInitialPos()
                    + ", startingYPos=" + getStartingYPos()
                    + ", clickedDreamColorRef=" + getClickedDreamColorRef()
                    + ", searchQuery=" + getSearchQuery()
                    + ", fromEditDream=" + isFromEditDream()
                    + ", openAnalysisTab=" + isOpenAnalysisTab()
                    + "}";
        }
    }

    /**
     * Navigation to the subscription screen with one optional flag, showManageSubscriptionBtn,
     * whose default is true rather than false.
     */
    public static class ToSubscriptionAction implements NavDirections {
        public final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        public ToSubscriptionAction() {
        }

        /**
         * Always writes showManageSubscriptionBtn to the Bundle, taking true when the map has no
         * entry.
         */
        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("showManageSubscriptionBtn")) {
                boolean showManageSubscriptionBtn = (boolean) arguments.get("showManageSubscriptionBtn");
                __result.putBoolean("showManageSubscriptionBtn", showManageSubscriptionBtn);
            } else {
                __result.putBoolean("showManageSubscriptionBtn", true);
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return R.id.action_toSubscription;
        }

        /**
         * The default of true matches getArguments, so an absent key and an explicit true read the
         * same here.
         */
        @SuppressWarnings("unchecked")
        public boolean isShowManageSubscriptionBtn() {
            return arguments.containsKey("showManageSubscriptionBtn") ? (boolean) arguments.get("showManageSubscriptionBtn") : true;
        }

        /**
         * Equal only when both have or both lack the flag, the flag values match and the action
         * ids match.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ToSubscriptionAction that = (ToSubscriptionAction) object;
            if (arguments.containsKey("showManageSubscriptionBtn") != that.arguments.containsKey("showManageSubscriptionBtn")) {
                return false;
            }
            if (isShowManageSubscriptionBtn() != that.isShowManageSubscriptionBtn()) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        /**
         * Folds in the flag as 1 or 0 and then the action id; key presence is left out.
         */
        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (isShowManageSubscriptionBtn() ? 1 : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionThemeDetailsFragmentToSubscriptionFragment(actionId=" + getActionId() + "){"
                    + "showManageSubscriptionBtn=" + isShowManageSubscriptionBtn()
                    + "}";
        }
    }
}
