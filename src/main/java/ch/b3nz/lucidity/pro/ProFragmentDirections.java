/*
 * Builds the navigation directions used to leave the pro screen. Two static factories return
 * argument-free ActionOnlyNavDirections, and newSubscriptionBuilder returns a ToSubscriptionAction
 * that keeps its one boolean argument in a map until getArguments turns it into a Bundle. The flag
 * is optional: if it was never set, both the Bundle and the getter report true.
 */
package ch.b3nz.lucidity.pro;

import android.os.Bundle;

import java.util.HashMap;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public abstract class ProFragmentDirections {
    /**
     * Returns a fresh builder with nothing set, so the destination receives true unless
     * setShowManageSubscriptionBtn is called.
     */
    public static ToSubscriptionAction newSubscriptionBuilder() {
        return new ToSubscriptionAction();
    }

    public static NavDirections actionGetProFragmentToDreamJournalFragment() {
        return new ActionOnlyNavDirections(ch.b3nz.lucidity.R.id.toHomeAction);
    }

    public static NavDirections actionToSubscription() {
        return new ActionOnlyNavDirections(2131361924);
    }

    public static class ToSubscriptionAction implements NavDirections {
        /**
         * Holds only the arguments that were explicitly set, and equals looks at whether the key
         * is present as well as at its value.
         */
        public final HashMap arguments;

        public ToSubscriptionAction() {
            this.arguments = new HashMap();
        }

        @Override
        public int getActionId() {
            return 2131361925;
        }

        /**
         * Stores the flag boxed and returns this, so the call can be chained straight onto
         * newSubscriptionBuilder().
         */
        public ToSubscriptionAction setShowManageSubscriptionBtn(boolean showManageSubscriptionBtn) {
            this.arguments.put("showManageSubscriptionBtn", Boolean.valueOf(showManageSubscriptionBtn));
            return this;
        }

        @Override
        public Bundle getArguments() {
            // A new Bundle is built on each call and the flag is copied in as a primitive, so
            // later changes to the builder do not reach a Bundle already returned.
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("showManageSubscriptionBtn")) {
                Boolean showManageSubscriptionBtn = (Boolean) this.arguments.get("showManageSubscriptionBtn");
                __result.putBoolean("showManageSubscriptionBtn", showManageSubscriptionBtn.booleanValue());
            } else {
                __result.putBoolean("showManageSubscriptionBtn", true);
            }
            return __result;
        }

        /**
         * An unset flag reads as true, the same as in the arguments bundle.
         * This getter is also used by equals, hashCode and toString.
         */
        public boolean getShowManageSubscriptionBtn() {
            Object value = this.arguments.get("showManageSubscriptionBtn");
            return value == null || ((Boolean) value).booleanValue();
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ToSubscriptionAction that = (ToSubscriptionAction) object;
            // A builder with the flag unset is not equal to one explicitly set to true, because
            // key presence is compared before the values, even though both getters return true.
            if (this.arguments.containsKey("showManageSubscriptionBtn") != that.arguments.containsKey("showManageSubscriptionBtn") || getShowManageSubscriptionBtn() != that.getShowManageSubscriptionBtn() || getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            // Example: with the flag true this gives 1 + 31 = 32, then 32 * 31 = 992 plus the
            // action id. Key presence is left out, so equal builders still get equal hashes.
            int __result = (getShowManageSubscriptionBtn() ? 1 : 0) + 31;
            return (__result * 31) + getActionId();
        }

        public String toString() {
            return "ActionGetProFragmentToSubscriptionFragment(actionId=" + getActionId() + "){showManageSubscriptionBtn=" + getShowManageSubscriptionBtn() + "}";
        }
    }
}
