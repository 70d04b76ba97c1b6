/*
 * Builds the navigation directions for the three destinations reachable from the calendar screen:
 * a dream display list, the dream editor and the subscription screen. Each action class keeps its
 * arguments in a raw HashMap keyed by argument name, and chained setters fill that map.
 * getArguments copies every known key into a fresh Bundle and writes a fixed default for any key
 * the map lacks, so the receiving screen always finds every key. Equality first compares which
 * keys are present and then their values, while hashCode combines only the values and the action
 * id from getActionId.
 */
package ch.b3nz.lucidity.calendar;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.b3nz.lucidity.R;
import ch.b3nz.lucidity.data.models.DraftDream;
import ch.b3nz.lucidity.data.models.Dream;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

import androidx.navigation.NavDirections;

/**
 * Holds no state of its own; callers use the static factories, and each call returns a new action
 * with an empty argument map.
 */
public abstract class CalendarDirections {

    /**
     * A new instance per call, so arguments set on one returned action never leak into another.
     */
    @NonNull
    public static DisplayDreamsAction displayDreamsAction() {
        return new DisplayDreamsAction();
    }

    @NonNull
    public static EditDreamAction editDreamAction() {
        return new EditDreamAction();
    }

    @NonNull
    public static SubscriptionAction subscriptionAction() {
        return new SubscriptionAction();
    }

    /**
     * Directions to the dream display destination; at this level every argument is optional, and
     * getArguments supplies null, 0 or false for whatever was not put.
     */
    public static class DisplayDreamsAction implements NavDirections {
        /**
         * Raw map from argument name to boxed value; it is public and mutable, so any key read by
         * getArguments can also be put directly, and a value of the wrong type surfaces only as a
         * ClassCastException when getArguments or a getter casts it.
         */
        public final HashMap arguments = new HashMap();

        public DisplayDreamsAction() {
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public DisplayDreamsAction setDreamIds(@NonNull String[] dreamIds) {
            // The array reference itself is stored, so edits to the caller's array after this call
            // show up in any Bundle built later.
            this.arguments.put("dreamIds", dreamIds);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public DisplayDreamsAction setInitialPos(int initialPos) {
            // Autoboxed to Integer, the type that getArguments and getInitialPos cast back to.
            this.arguments.put("initialPos", initialPos);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public DisplayDreamsAction setStartingYPos(int startingYPos) {
            this.arguments.put("startingYPos", startingYPos);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public DisplayDreamsAction setClickedDreamColorRef(int clickedDreamColorRef) {
            this.arguments.put("clickedDreamColorRef", clickedDreamColorRef);
            return this;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            // A new Bundle is built on each call, so later setter calls do not change a Bundle
            // that was already returned.
            Bundle __outBundle = new Bundle();
            // Every key is written whether or not it was set; an absent dreamIds goes out as an
            // explicit null entry.
            if (this.arguments.containsKey("dreamIds")) {
                String[] dreamIds = (String[]) this.arguments.get("dreamIds");
                __outBundle.putStringArray("dreamIds", dreamIds);
            } else {
                __outBundle.putStringArray("dreamIds", null);
            }
            if (this.arguments.containsKey("initialPos")) {
                // A present key that holds null fails here with a NullPointerException on unboxing
                // instead of falling back to 0.
                int initialPos = ((Integer) this.arguments.get("initialPos")).intValue();
                __outBundle.putInt("initialPos", initialPos);
            } else {
                __outBundle.putInt("initialPos", 0);
            }
            if (this.arguments.containsKey("startingYPos")) {
                int startingYPos = ((Integer) this.arguments.get("startingYPos")).intValue();
                __outBundle.putInt("startingYPos", startingYPos);
            } else {
                __outBundle.putInt("startingYPos", 0);
            }
            if (this.arguments.containsKey("clickedDreamColorRef")) {
                int clickedDreamColorRef = ((Integer) this.arguments.get("clickedDreamColorRef")).intValue();
                __outBundle.putInt("clickedDreamColorRef", clickedDreamColorRef);
            } else {
                __outBundle.putInt("clickedDreamColorRef", 0);
            }
            // Only a direct put into arguments can supply searchQuery, fromEditDream or
            // openAnalysisTab; without one they go out as null and false.
            if (this.arguments.containsKey("searchQuery")) {
                String searchQuery = (String) this.arguments.get("searchQuery");
                __outBundle.putString("searchQuery", searchQuery);
            } else {
                __outBundle.putString("searchQuery", null);
            }
            if (this.arguments.containsKey("fromEditDream")) {
                boolean fromEditDream = ((Boolean) this.arguments.get("fromEditDream")).booleanValue();
                __outBundle.putBoolean("fromEditDream", fromEditDream);
            } else {
                __outBundle.putBoolean("fromEditDream", false);
            }
            if (this.arguments.containsKey("openAnalysisTab")) {
                boolean openAnalysisTab = ((Boolean) this.arguments.get("openAnalysisTab")).booleanValue();
                __outBundle.putBoolean("openAnalysisTab", openAnalysisTab);
            } else {
                __outBundle.putBoolean("openAnalysisTab", false);
            }
            return __outBundle;
        }

        /**
         * Getters read the map; the number and boolean getters fall back to the defaults used in
         * getArguments for an absent key. Object getters return null for an absent key.
         */
        @SuppressWarnings("unchecked")
        @NonNull
        public String[] getDreamIds() {
            return (String[]) this.arguments.get("dreamIds");
        }

        @SuppressWarnings("unchecked")
        public int getInitialPos() {
            return this.arguments.containsKey("initialPos") ? ((Integer) this.arguments.get("initialPos")).intValue() : 0;
        }

        @SuppressWarnings("unchecked")
        public int getStartingYPos() {
            return this.arguments.containsKey("startingYPos") ? ((Integer) this.arguments.get("startingYPos")).intValue() : 0;
        }

        @SuppressWarnings("unchecked")
        public int getClickedDreamColorRef() {
            return this.arguments.containsKey("clickedDreamColorRef") ? ((Integer) this.arguments.get("clickedDreamColorRef")).intValue() : 0;
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getSearchQuery() {
            return (String) this.arguments.get("searchQuery");
        }

        @SuppressWarnings("unchecked")
        public boolean isFromEditDream() {
            return this.arguments.containsKey("fromEditDream") && ((Boolean) this.arguments.get("fromEditDream")).booleanValue();
        }

        @SuppressWarnings("unchecked")
        public boolean isOpenAnalysisTab() {
            return this.arguments.containsKey("openAnalysisTab") && ((Boolean) this.arguments.get("openAnalysisTab")).booleanValue();
        }

        @Override
        public int getActionId() {
            // Resource id of the calendar-to-display-dreams action, which a NavController resolves
            // against the navigation graph.
            return R.id.action_calendarFragment_to_displayDreamsFragment;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            // Exact class equality, so an instance of a subclass is never equal to a plain
            // DisplayDreamsAction.
            if (object != null && getClass() == object.getClass()) {
                DisplayDreamsAction that = (DisplayDreamsAction) object;
                // Presence is compared before value for every argument, so an action whose key was
                // set to the default value is not equal to one where the key is absent.
                if (this.arguments.containsKey("dreamIds") != that.arguments.containsKey("dreamIds")) {
                    return false;
                }
                // Arrays are compared with Object.equals, which for arrays is identity, so two
                // actions that hold separate arrays with the same ids are unequal.
                if (getDreamIds() != null ? !getDreamIds().equals(that.getDreamIds()) : that.getDreamIds() != null) {
                    return false;
                }
                // Example: after setInitialPos(0) on one action and nothing on another, both
                // getters return 0 but this presence check still returns false.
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
                if (getSearchQuery() != null ? !getSearchQuery().equals(that.getSearchQuery()) : that.getSearchQuery() != null) {
                    return false;
                }
                if (this.arguments.containsKey("fromEditDream") != that.arguments.containsKey("fromEditDream")) {
                    return false;
                }
                if (isFromEditDream() != that.isFromEditDream()) {
                    return false;
                }
                if (this.arguments.containsKey("openAnalysisTab") != that.arguments.containsKey("openAnalysisTab")) {
                    return false;
                }
                if (isOpenAnalysisTab() != that.isOpenAnalysisTab()) {
                    return false;
                }
                // Both sides are the same class, and getActionId returns a constant, so this check
                // passes whenever it is reached.
                if (getActionId() != that.getActionId()) {
                    return false;
                }
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Standard fold with multiplier 31 starting from 1; key presence is not mixed in, so
            // equal actions still hash alike.
            int result = 1;
            // Arrays.hashCode hashes the array contents and returns 0 for a null array, so an
            // unset dreamIds contributes 0.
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

        @Override
        public String toString() {
            // String concatenation prints the String[] in its type-and-identity form, not the ids
            // it contains.
            return "ActionCalendarFragmentToDisplayDreamsFragment(actionId=" + getActionId() + "){" +
                    "dreamIds=" + getDreamIds() +
                    ", initialPos=" + getInitialPos() +
                    ", startingYPos=" + getStartingYPos() +
                    ", clickedDreamColorRef=" + getClickedDreamColorRef() +
                    ", searchQuery=" + getSearchQuery() +
                    ", fromEditDream=" + isFromEditDream() +
                    ", openAnalysisTab=" + isOpenAnalysisTab() +
                    "}";
        }
    }

    /**
     * Directions to the dream editor; of its four arguments only initialDateInt has a setter, and
     * positionInAdapter defaults to -1 rather than 0.
     */
    public static class EditDreamAction implements NavDirections {
        public final HashMap arguments = new HashMap();

        public EditDreamAction() {
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public EditDreamAction setInitialDateInt(int initialDateInt) {
            // Autoboxed to Integer, matching the casts in getArguments and getInitialDateInt.
            this.arguments.put("initialDateInt", initialDateInt);
            return this;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            // An object argument is written as Parcelable when its declared model class implements
            // Parcelable, otherwise as Serializable, otherwise getArguments throws
            // UnsupportedOperationException; the test is on the class, so a given build takes the
            // same branch on every call.
            if (this.arguments.containsKey("draftDream")) {
                DraftDream draftDream = (DraftDream) this.arguments.get("draftDream");
                // A null value takes the Parcelable branch whatever the class is, because
                // Class.cast accepts null.
                if (Parcelable.class.isAssignableFrom(DraftDream.class) || draftDream == null) {
                    __outBundle.putParcelable("draftDream", (Parcelable) Parcelable.class.cast(draftDream));
                } else if (Serializable.class.isAssignableFrom(DraftDream.class)) {
                    __outBundle.putSerializable("draftDream", (Serializable) Serializable.class.cast(draftDream));
                } else {
                    throw new UnsupportedOperationException(DraftDream.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            } else {
                // With no key present, the Bundle still gets a draftDream entry holding null,
                // written through putSerializable.
                __outBundle.putSerializable("draftDream", null);
            }
            if (this.arguments.containsKey("dream")) {
                Dream dream = (Dream) this.arguments.get("dream");
                if (Parcelable.class.isAssignableFrom(Dream.class) || dream == null) {
                    __outBundle.putParcelable("dream", (Parcelable) Parcelable.class.cast(dream));
                } else if (Serializable.class.isAssignableFrom(Dream.class)) {
                    __outBundle.putSerializable("dream", (Serializable) Serializable.class.cast(dream));
                } else {
                    throw new UnsupportedOperationException(Dream.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            } else {
                // Same rule as draftDream: an absent dream becomes an explicit null entry.
                __outBundle.putSerializable("dream", null);
            }
            if (this.arguments.containsKey("positionInAdapter")) {
                int positionInAdapter = ((Integer) this.arguments.get("positionInAdapter")).intValue();
                __outBundle.putInt("positionInAdapter", positionInAdapter);
            } else {
                // -1 stands for "no adapter position supplied" and matches the fallback in
                // getPositionInAdapter.
                __outBundle.putInt("positionInAdapter", -1);
            }
            if (this.arguments.containsKey("initialDateInt")) {
                int initialDateInt = ((Integer) this.arguments.get("initialDateInt")).intValue();
                __outBundle.putInt("initialDateInt", initialDateInt);
            } else {
                // 0 is the fallback for initialDateInt, as in getInitialDateInt.
                __outBundle.putInt("initialDateInt", 0);
            }
            return __outBundle;
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public DraftDream getDraftDream() {
            return (DraftDream) this.arguments.get("draftDream");
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public Dream getDream() {
            return (Dream) this.arguments.get("dream");
        }

        @SuppressWarnings("unchecked")
        public int getPositionInAdapter() {
            return this.arguments.containsKey("positionInAdapter") ? ((Integer) this.arguments.get("positionInAdapter")).intValue() : -1;
        }

        @SuppressWarnings("unchecked")
        public int getInitialDateInt() {
            return this.arguments.containsKey("initialDateInt") ? ((Integer) this.arguments.get("initialDateInt")).intValue() : 0;
        }

        @Override
        public int getActionId() {
            // Resource id of the calendar-to-edit-dream action in the navigation graph.
            return R.id.action_calendarFragment_to_editDreamFragment;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object != null && getClass() == object.getClass()) {
                EditDreamAction that = (EditDreamAction) object;
                // Presence is checked before value here too, so an explicit null draftDream
                // differs from an absent one.
                if (this.arguments.containsKey("draftDream") != that.arguments.containsKey("draftDream")) {
                    return false;
                }
                if (getDraftDream() != null ? !getDraftDream().equals(that.getDraftDream()) : that.getDraftDream() != null) {
                    return false;
                }
                if (this.arguments.containsKey("dream") != that.arguments.containsKey("dream")) {
                    return false;
                }
                // Dream equality is whatever Dream.equals defines; null matches only null.
                if (getDream() != null ? !getDream().equals(that.getDream()) : that.getDream() != null) {
                    return false;
                }
                if (this.arguments.containsKey("positionInAdapter") != that.arguments.containsKey("positionInAdapter")) {
                    return false;
                }
                if (getPositionInAdapter() != that.getPositionInAdapter()) {
                    return false;
                }
                if (this.arguments.containsKey("initialDateInt") != that.arguments.containsKey("initialDateInt")) {
                    return false;
                }
                if (getInitialDateInt() != that.getInitialDateInt()) {
                    return false;
                }
                if (getActionId() != that.getActionId()) {
                    return false;
                }
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // DraftDream and Dream contribute their own hashCode, or 0 when null.
            result = 31 * result + (getDraftDream() != null ? getDraftDream().hashCode() : 0);
            result = 31 * result + (getDream() != null ? getDream().hashCode() : 0);
            // An absent positionInAdapter contributes -1, the getter default.
            result = 31 * result + getPositionInAdapter();
            result = 31 * result + getInitialDateInt();
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionCalendarFragmentToEditDreamFragment(actionId=" + getActionId() + "){" +
                    "draftDream=" + getDraftDream() +
                    ", dream=" + getDream() +
                    ", positionInAdapter=" + getPositionInAdapter() +
                    ", initialDateInt=" + getInitialDateInt() +
                    "}";
        }
    }

    /**
     * Directions to the subscription screen with one boolean argument, which defaults to true,
     * unlike the false defaults in the other actions.
     */
    public static class SubscriptionAction implements NavDirections {
        public final HashMap arguments = new HashMap();

        public SubscriptionAction() {
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("showManageSubscriptionBtn")) {
                boolean showManageSubscriptionBtn = ((Boolean) this.arguments.get("showManageSubscriptionBtn")).booleanValue();
                __outBundle.putBoolean("showManageSubscriptionBtn", showManageSubscriptionBtn);
            } else {
                // Absent means true; the flag reads false only after an explicit put of false.
                __outBundle.putBoolean("showManageSubscriptionBtn", true);
            }
            return __outBundle;
        }

        @SuppressWarnings("unchecked")
        public boolean isShowManageSubscriptionBtn() {
            // Unboxes the stored value, or returns the default when the key is absent.
            return !this.arguments.containsKey("showManageSubscriptionBtn") || ((Boolean) this.arguments.get("showManageSubscriptionBtn")).booleanValue();
        }

        @Override
        public int getActionId() {
            return R.id.action_calendarFragment_to_subscriptionFragment;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object != null && getClass() == object.getClass()) {
                SubscriptionAction that = (SubscriptionAction) object;
                // Presence first, so an explicit true is not equal to an absent key even though
                // both read as true.
                if (this.arguments.containsKey("showManageSubscriptionBtn") != that.arguments.containsKey("showManageSubscriptionBtn")) {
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
            return false;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // An absent key hashes as true, through the getter default.
            result = 31 * result + (isShowManageSubscriptionBtn() ? 1 : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionCalendarFragmentToSubscriptionFragment(actionId=" + getActionId() + "){" +
                    "showManageSubscriptionBtn=" + isShowManageSubscriptionBtn() +
                    "}";
        }
    }
}
