package ch.b3nz.lucidity.statistics;

import android.os.Bundle;

import java.util.Arrays;
import java.util.HashMap;

import androidx.navigation.NavDirections;

/**
 * Builds the navigation actions from this screen, together with their arguments.
 */
public abstract class StatisticsFragmentDirections {
    public static ActionToDisplayDreams actionToDisplayDreams() {
        return new ActionToDisplayDreams();
    }

    public static ActionToThemeDetails actionToThemeDetails(String themeKey) {
        return new ActionToThemeDetails(themeKey);
    }

    /**
     * Starts with no arguments. Anything not set gets a default only in getArguments.
     */
    public static class ActionToDisplayDreams implements NavDirections {
        public final HashMap arguments;

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            // Requires an exact class match, so a subclass never equals this class.
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionToDisplayDreams actionToDisplayDreams = (ActionToDisplayDreams) object;
            if (this.arguments.containsKey("dreamIds") != actionToDisplayDreams.arguments.containsKey("dreamIds")) {
                return false;
            }
            if (getDreamIds() == null ? actionToDisplayDreams.getDreamIds() != null : !getDreamIds().equals(actionToDisplayDreams.getDreamIds())) {
                return false;
            }
            // Presence is compared before each value, so an unset argument never equals one set to
            // its default.
            if (this.arguments.containsKey("initialPos") != actionToDisplayDreams.arguments.containsKey("initialPos") || getInitialPos() != actionToDisplayDreams.getInitialPos() || this.arguments.containsKey("startingYPos") != actionToDisplayDreams.arguments.containsKey("startingYPos") || getStartingYPos() != actionToDisplayDreams.getStartingYPos() || this.arguments.containsKey("clickedDreamColorRef") != actionToDisplayDreams.arguments.containsKey("clickedDreamColorRef") || getClickedDreamColorRef() != actionToDisplayDreams.getClickedDreamColorRef() || this.arguments.containsKey("searchQuery") != actionToDisplayDreams.arguments.containsKey("searchQuery")) {
                return false;
            }
            if (getSearchQuery() == null ? actionToDisplayDreams.getSearchQuery() != null : !getSearchQuery().equals(actionToDisplayDreams.getSearchQuery())) {
                return false;
            }
            if (this.arguments.containsKey("fromEditDream") != actionToDisplayDreams.arguments.containsKey("fromEditDream") || isFromEditDream() != actionToDisplayDreams.isFromEditDream() || this.arguments.containsKey("openAnalysisTab") != actionToDisplayDreams.arguments.containsKey("openAnalysisTab") || isOpenAnalysisTab() != actionToDisplayDreams.isOpenAnalysisTab()) {
                return false;
            }
            if (getActionId() == actionToDisplayDreams.getActionId()) {
                return true;
            }
            return false;
        }

        @Override
        public int getActionId() {
            // Navigation action id. Both equals and hashCode include it.
            return 2131361921;
        }

        public int getClickedDreamColorRef() {
            // An argument never set gives the bundle default of 0.
            return this.arguments.containsKey("clickedDreamColorRef") ? ((Integer) this.arguments.get("clickedDreamColorRef")).intValue() : 0;
        }

        public String[] getDreamIds() {
            return (String[]) this.arguments.get("dreamIds");
        }

        public int getInitialPos() {
            return this.arguments.containsKey("initialPos") ? ((Integer) this.arguments.get("initialPos")).intValue() : 0;
        }

        public String getSearchQuery() {
            return (String) this.arguments.get("searchQuery");
        }

        public int getStartingYPos() {
            return this.arguments.containsKey("startingYPos") ? ((Integer) this.arguments.get("startingYPos")).intValue() : 0;
        }

        public int hashCode() {
            // Each field is folded in with multiplier 31, starting from 31, and int arithmetic
            // wraps silently on overflow. The array is hashed by its contents.
            int hashCode = (((((((((((31 + Arrays.hashCode(getDreamIds())) * 31) + getInitialPos()) * 31) + getStartingYPos()) * 31) + getClickedDreamColorRef()) * 31) + (getSearchQuery() != null ? getSearchQuery().hashCode() : 0)) * 31) + (isFromEditDream() ? 1 : 0)) * 31;
            return ((hashCode + (isOpenAnalysisTab() ? 1 : 0)) * 31) + getActionId();
        }

        public boolean isFromEditDream() {
            return this.arguments.containsKey("fromEditDream") ? ((Boolean) this.arguments.get("fromEditDream")).booleanValue() : false;
        }

        public boolean isOpenAnalysisTab() {
            return this.arguments.containsKey("openAnalysisTab") ? ((Boolean) this.arguments.get("openAnalysisTab")).booleanValue() : false;
        }

        public ActionToDisplayDreams setDreamIds(String[] strArr) {
            // The array is stored as given, not copied.
            this.arguments.put("dreamIds", strArr);
            return this;
        }

        public ActionToDisplayDreams setInitialPos(int i) {
            this.arguments.put("initialPos", Integer.valueOf(i));
            return this;
        }

        public ActionToDisplayDreams setSearchQuery(String str) {
            // Null is allowed and is sent as a null string.
            this.arguments.put("searchQuery", str);
            return this;
        }

        public ActionToDisplayDreams setStartingYPos(int i) {
            this.arguments.put("startingYPos", Integer.valueOf(i));
            return this;
        }

        public String toString() {
            // dreamIds prints as the array's identity string, not its contents.
            return "ActionEmotionDetailsFragmentToDisplayDreamsFragment(actionId=" + getActionId() + "){dreamIds=" + getDreamIds() + ", initialPos=" + getInitialPos() + ", startingYPos=" + getStartingYPos() + ", clickedDreamColorRef=" + getClickedDreamColorRef() + ", searchQuery=" + getSearchQuery() + ", fromEditDream=" + isFromEditDream() + ", openAnalysisTab=" + isOpenAnalysisTab() + "}";
        }

        public ActionToDisplayDreams() {
            this.arguments = new HashMap();
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // Every key is always written, with null, 0 or false for those never set, so the
            // receiver sees all seven keys.
            if (this.arguments.containsKey("dreamIds")) {
                bundle.putStringArray("dreamIds", (String[]) this.arguments.get("dreamIds"));
            } else {
                bundle.putStringArray("dreamIds", null);
            }
            if (this.arguments.containsKey("initialPos")) {
                bundle.putInt("initialPos", ((Integer) this.arguments.get("initialPos")).intValue());
            } else {
                bundle.putInt("initialPos", 0);
            }
            if (this.arguments.containsKey("startingYPos")) {
                bundle.putInt("startingYPos", ((Integer) this.arguments.get("startingYPos")).intValue());
            } else {
                bundle.putInt("startingYPos", 0);
            }
            if (this.arguments.containsKey("clickedDreamColorRef")) {
                bundle.putInt("clickedDreamColorRef", ((Integer) this.arguments.get("clickedDreamColorRef")).intValue());
            } else {
                bundle.putInt("clickedDreamColorRef", 0);
            }
            if (this.arguments.containsKey("searchQuery")) {
                bundle.putString("searchQuery", (String) this.arguments.get("searchQuery"));
            } else {
                bundle.putString("searchQuery", null);
            }
            if (this.arguments.containsKey("fromEditDream")) {
                bundle.putBoolean("fromEditDream", ((Boolean) this.arguments.get("fromEditDream")).booleanValue());
            } else {
                bundle.putBoolean("fromEditDream", false);
            }
            if (this.arguments.containsKey("openAnalysisTab")) {
                bundle.putBoolean("openAnalysisTab", ((Boolean) this.arguments.get("openAnalysisTab")).booleanValue());
            } else {
                bundle.putBoolean("openAnalysisTab", false);
            }
            return bundle;
        }
    }

    public static class ActionToThemeDetails implements NavDirections {
        public final HashMap arguments;

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionToThemeDetails actionToThemeDetails = (ActionToThemeDetails) object;
            if (this.arguments.containsKey("themeKey") != actionToThemeDetails.arguments.containsKey("themeKey")) {
                return false;
            }
            // A null key on both sides counts as equal.
            if (getThemeKey() == null ? actionToThemeDetails.getThemeKey() == null : getThemeKey().equals(actionToThemeDetails.getThemeKey())) {
                return getActionId() == actionToThemeDetails.getActionId();
            }
            return false;
        }

        @Override
        public int getActionId() {
            return 2131361922;
        }

        public String getThemeKey() {
            return (String) this.arguments.get("themeKey");
        }

        public int hashCode() {
            // A theme key hashing to 1 gives (1 + 31) * 31 = 992, plus the action id.
            return (((getThemeKey() != null ? getThemeKey().hashCode() : 0) + 31) * 31) + getActionId();
        }

        public String toString() {
            return "ActionEmotionDetailsFragmentToThemeDetailsFragment(actionId=" + getActionId() + "){themeKey=" + getThemeKey() + "}";
        }

        /**
         * The theme key is required. Null is rejected here, so the key is present once
         * construction succeeds.
         */
        public ActionToThemeDetails(String str) {
            HashMap hashMap = new HashMap();
            this.arguments = hashMap;
            if (str != null) {
                hashMap.put("themeKey", str);
                return;
            }
            throw new IllegalArgumentException("Argument \"themeKey\" is marked as non-null but was passed a null value.");
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // Unlike ActionToDisplayDreams, no default is written here: an absent key is left out
            // of the bundle.
            if (this.arguments.containsKey("themeKey")) {
                bundle.putString("themeKey", (String) this.arguments.get("themeKey"));
            }
            return bundle;
        }
    }
}
