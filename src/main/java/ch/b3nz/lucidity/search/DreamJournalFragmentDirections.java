/*
 * Describes two navigation moves for the dream journal screen as NavDirections objects. One
 * carries no arguments. The other is built through builder() and collects up to seven display
 * arguments in a map through chained setters, then turns them into a Bundle when getArguments() is
 * called. Setters only record values; the defaults of null, 0 or false are filled in when the
 * bundle is built and when a getter reads an absent key. equals() and hashCode() let two actions
 * with the same settings be compared, and equals() also counts which keys were set.
 */
package ch.b3nz.lucidity.search;

import android.os.Bundle;

import java.util.Arrays;
import java.util.HashMap;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public abstract class DreamJournalFragmentDirections {
    /**
     * Each call returns a new action with an empty argument map, so settings made on one action
     * never reach another.
     */
    public static ToDisplayDreamsAction builder() {
        return new ToDisplayDreamsAction();
    }

    /**
     * Wraps only the fixed action id, so the resulting directions carry an empty argument bundle.
     */
    public static NavDirections actionWithoutArguments() {
        return new ActionOnlyNavDirections(2131361943);
    }

    public static class ToDisplayDreamsAction implements NavDirections {
        /**
         * Keys map to String[], Integer, String or Boolean values. getArguments() and the getters
         * cast to those types, so a value of another type put here directly fails with
         * ClassCastException when it is read.
         */
        public final HashMap arguments = new HashMap();

        public ToDisplayDreamsAction() {
        }

        @Override
        public Bundle getArguments() {
            // Every key is written even when it is unset, so the destination always finds all
            // seven entries. For example, with only setInitialPos(3) called, the bundle holds
            // dreamIds null, initialPos 3, startingYPos 0, clickedDreamColorRef 0, searchQuery
            // null and both flags false.
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("dreamIds")) {
                __outBundle.putStringArray("dreamIds", (String[]) this.arguments.get("dreamIds"));
            } else {
                __outBundle.putStringArray("dreamIds", (String[]) null);
            }
            if (this.arguments.containsKey("initialPos")) {
                __outBundle.putInt("initialPos", (Integer) this.arguments.get("initialPos"));
            } else {
                __outBundle.putInt("initialPos", 0);
            }
            if (this.arguments.containsKey("startingYPos")) {
                __outBundle.putInt("startingYPos", (Integer) this.arguments.get("startingYPos"));
            } else {
                __outBundle.putInt("startingYPos", 0);
            }
            if (this.arguments.containsKey("clickedDreamColorRef")) {
                __outBundle.putInt("clickedDreamColorRef", (Integer) this.arguments.get("clickedDreamColorRef"));
            } else {
                __outBundle.putInt("clickedDreamColorRef", 0);
            }
            if (this.arguments.containsKey("searchQuery")) {
                __outBundle.putString("searchQuery", (String) this.arguments.get("searchQuery"));
            } else {
                __outBundle.putString("searchQuery", (String) null);
            }
            if (this.arguments.containsKey("fromEditDream")) {
                __outBundle.putBoolean("fromEditDream", (Boolean) this.arguments.get("fromEditDream"));
            } else {
                __outBundle.putBoolean("fromEditDream", false);
            }
            if (this.arguments.containsKey("openAnalysisTab")) {
                __outBundle.putBoolean("openAnalysisTab", (Boolean) this.arguments.get("openAnalysisTab"));
            } else {
                __outBundle.putBoolean("openAnalysisTab", false);
            }
            return __outBundle;
        }

        @Override
        public int getActionId() {
            // Fixed id of this move, distinct from the one used by actionWithoutArguments(); it is
            // also compared in equals() and mixed into hashCode().
            return 2131361903;
        }

        public int getClickedDreamColorRef() {
            // Unboxes the stored Integer, or gives 0 when the key was never set.
            return this.arguments.containsKey("clickedDreamColorRef") ? (Integer) this.arguments.get("clickedDreamColorRef") : 0;
        }

        public String[] getDreamIds() {
            // Gives null both when the key is unset and when null was stored.
            return (String[]) this.arguments.get("dreamIds");
        }

        public boolean getFromEditDream() {
            // A missing key reads as null here, and the null check turns it into false instead of
            // failing on unboxing.
            Boolean fromEditDream = (Boolean) this.arguments.get("fromEditDream");
            return fromEditDream != null && fromEditDream;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ToDisplayDreamsAction that = (ToDisplayDreamsAction) object;
            // For each key, presence is checked before value. For example, setDreamIds(null) makes
            // an action unequal to one that never had dreamIds set, although both getters return
            // null and both bundles hold null.
            if (this.arguments.containsKey("dreamIds") != that.arguments.containsKey("dreamIds")) {
                return false;
            }
            if (getDreamIds() != null) {
                // Arrays.equals compares element by element, so two separate arrays holding the
                // same ids in the same order count as equal.
                if (!Arrays.equals(getDreamIds(), that.getDreamIds())) {
                    return false;
                }
            } else if (that.getDreamIds() != null) {
                return false;
            }
            // An action given setInitialPos(0) is not equal to one where initialPos was never set,
            // even though both report 0 and build the same bundle.
            if (this.arguments.containsKey("initialPos") != that.arguments.containsKey("initialPos")) {
                return false;
            }
            if (getInitialPos() != that.getInitialPos()) {
                return false;
            }
            if (this.arguments.containsKey("startingYPos") != that.arguments.containsKey("startingYPos")) {
                return false;
            }
            if (getStartingYPos() != that.getStartingYPos()) {
                return false;
            }
            if (this.arguments.containsKey("clickedDreamColorRef") != that.arguments.containsKey("clickedDreamColorRef")) {
                return false;
            }
            if (getClickedDreamColorRef() != that.getClickedDreamColorRef()) {
                return false;
            }
            if (this.arguments.containsKey("searchQuery") != that.arguments.containsKey("searchQuery")) {
                return false;
            }
            if (getSearchQuery() != null) {
                if (!getSearchQuery().equals(that.getSearchQuery())) {
                    return false;
                }
            } else if (that.getSearchQuery() != null) {
                return false;
            }
            if (this.arguments.containsKey("fromEditDream") != that.arguments.containsKey("fromEditDream")) {
                return false;
            }
            if (getFromEditDream() != that.getFromEditDream()) {
                return false;
            }
            if (this.arguments.containsKey("openAnalysisTab") != that.arguments.containsKey("openAnalysisTab")) {
                return false;
            }
            if (getOpenAnalysisTab() != that.getOpenAnalysisTab()) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        public int getInitialPos() {
            return this.arguments.containsKey("initialPos") ? (Integer) this.arguments.get("initialPos") : 0;
        }

        public boolean getOpenAnalysisTab() {
            Boolean openAnalysisTab = (Boolean) this.arguments.get("openAnalysisTab");
            return openAnalysisTab != null && openAnalysisTab;
        }

        public String getSearchQuery() {
            return (String) this.arguments.get("searchQuery");
        }

        @Override
        public int hashCode() {
            // Arrays.hashCode gives 0 for null dreamIds. Key presence plays no part here, so
            // actions that equals() tells apart only by presence still share a hash, which keeps
            // equal actions on equal hashes. With nothing set, each term adds 0 and result is 31
            // to the sixth power, 887503681.
            int result = (((((Arrays.hashCode(getDreamIds()) + 31) * 31 + getInitialPos()) * 31 + getStartingYPos()) * 31 + getClickedDreamColorRef()) * 31 + (getSearchQuery() != null ? getSearchQuery().hashCode() : 0)) * 31 + (getFromEditDream() ? 1 : 0);
            // The further multiplications can pass the int range and wrap around, as Java int
            // arithmetic does without error; the empty case above already wraps at the next
            // multiply.
            return ((result * 31) + (getOpenAnalysisTab() ? 1 : 0)) * 31 + getActionId();
        }

        public int getStartingYPos() {
            return this.arguments.containsKey("startingYPos") ? (Integer) this.arguments.get("startingYPos") : 0;
        }

        public ToDisplayDreamsAction setClickedDreamColorRef(int clickedDreamColorRef) {
            // Each setter returns this so that calls chain, as in
            // builder().setInitialPos(2).setStartingYPos(40).
            this.arguments.put("clickedDreamColorRef", Integer.valueOf(clickedDreamColorRef));
            return this;
        }

        /**
         * The array reference itself is stored, so later writes to it show in the bundle built by
         * getArguments().
         */
        public ToDisplayDreamsAction setDreamIds(String[] dreamIds) {
            this.arguments.put("dreamIds", dreamIds);
            return this;
        }

        public ToDisplayDreamsAction setInitialPos(int initialPos) {
            // Overwrites any earlier value, so calling a setter twice keeps only the last value.
            this.arguments.put("initialPos", Integer.valueOf(initialPos));
            return this;
        }

        /**
         * Passing null still stores the key, so under equals() the action then differs from one
         * that was never given a query.
         */
        public ToDisplayDreamsAction setSearchQuery(String searchQuery) {
            this.arguments.put("searchQuery", searchQuery);
            return this;
        }

        public ToDisplayDreamsAction setStartingYPos(int startingYPos) {
            this.arguments.put("startingYPos", Integer.valueOf(startingYPos));
            return this;
        }

        @Override
        public String toString() {
            return "ActionDreamJournalFragmentToDisplayDreamsFragment(actionId=" + getActionId() + "){dreamIds=" + getDreamIds() + ", initialPos=" + getInitialPos() + ", startingYPos=" + getStartingYPos() + ", clickedDreamColorRef=" + getClickedDreamColorRef() + ", searchQuery=" + getSearchQuery() + ", fromEditDream=" + getFromEditDream() + ", openAnalysisTab=" + getOpenAnalysisTab() + "}";
        }
    }
}
