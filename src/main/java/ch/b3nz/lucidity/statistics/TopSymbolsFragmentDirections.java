/*
 * Builds the three navigation actions that leave the top-symbols screen, each a NavDirections
 * object with a fixed action id. Arguments live in a HashMap. ActionToSymbolInsight stores its
 * required Symbol in the constructor and rejects null; the other two start empty. getArguments
 * turns the map into a Bundle, writing defaults for absent optional keys and choosing Parcelable
 * or Serializable storage for model objects. The getters return the same defaults, and equals
 * compares each argument's presence and value plus the action id.
 */
package ch.b3nz.lucidity.statistics;

import android.os.Bundle;
import android.os.Parcelable;

import ch.b3nz.lucidity.data.models.DraftDream;
import ch.b3nz.lucidity.data.models.Dream;
import ch.b3nz.lucidity.data.models.Symbol;

import java.io.Serializable;
import java.util.HashMap;

import androidx.navigation.NavDirections;

public abstract class TopSymbolsFragmentDirections {
    /**
     * Starts with no arguments, so every value the destination reads is a default.
     */
    public static ActionToEditDream actionToEditDream() {
        return new ActionToEditDream();
    }

    /**
     * With nothing stored, showManageSubscriptionBtn reaches the destination as true.
     */
    public static ActionToSubscription actionToSubscription() {
        return new ActionToSubscription();
    }

    /**
     * Throws IllegalArgumentException for a null symbol, through the constructor.
     */
    public static ActionToSymbolInsight actionToSymbolInsight(Symbol symbol) {
        return new ActionToSymbolInsight(symbol);
    }

    public static class ActionToSymbolInsight implements NavDirections {
        public final HashMap arguments;

        /**
         * Equal when both hold equal Symbols, or both hold none, and the action ids match.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionToSymbolInsight actionToSymbolInsight = (ActionToSymbolInsight) object;
            if (this.arguments.containsKey("symbol") != actionToSymbolInsight.arguments.containsKey("symbol")) {
                return false;
            }
            if (getSymbol() == null ? actionToSymbolInsight.getSymbol() == null : getSymbol().equals(actionToSymbolInsight.getSymbol())) {
                return getActionId() == actionToSymbolInsight.getActionId();
            }
            return false;
        }

        @Override
        public int getActionId() {
            return 2131361946;
        }

        public Symbol getSymbol() {
            return (Symbol) this.arguments.get("symbol");
        }

        /**
         * (h + 31) * 31 + id is the same as 31 * (31 + h) + id.
         */
        public int hashCode() {
            return (((getSymbol() != null ? getSymbol().hashCode() : 0) + 31) * 31) + getActionId();
        }

        public String toString() {
            return "ActionSeeAllTopSymbolsFragmentToSymbolInsightFragment(actionId=" + getActionId() + "){symbol=" + getSymbol() + "}";
        }

        /**
         * The map is assigned before the null check, but the throw means no instance without a
         * symbol leaves the constructor.
         */
        public ActionToSymbolInsight(Symbol symbol) {
            HashMap hashMap = new HashMap();
            this.arguments = hashMap;
            if (symbol != null) {
                hashMap.put("symbol", symbol);
                return;
            }
            throw new IllegalArgumentException("Argument \"symbol\" is marked as non-null but was passed a null value.");
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // Uses putParcelable when Symbol implements Parcelable and putSerializable when it is
            // only Serializable; otherwise it throws UnsupportedOperationException. A null value
            // also takes the Parcelable path and is stored as null.
            if (this.arguments.containsKey("symbol")) {
                Symbol symbol = (Symbol) this.arguments.get("symbol");
                if (Parcelable.class.isAssignableFrom(Symbol.class) || symbol == null) {
                    bundle.putParcelable("symbol", (Parcelable) Parcelable.class.cast(symbol));
                } else if (Serializable.class.isAssignableFrom(Symbol.class)) {
                    bundle.putSerializable("symbol", (Serializable) Serializable.class.cast(symbol));
                } else {
                    throw new UnsupportedOperationException(Symbol.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return bundle;
        }
    }

    public static class ActionToEditDream implements NavDirections {
        public final HashMap arguments;

        /**
         * Compares presence and then value for draftDream, dream, positionInAdapter and
         * initialDateInt in turn. An explicit position of -1 is not equal to an absent one,
         * although both getters return -1.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionToEditDream actionToEditDream = (ActionToEditDream) object;
            if (this.arguments.containsKey("draftDream") != actionToEditDream.arguments.containsKey("draftDream")) {
                return false;
            }
            if (getDraftDream() == null ? actionToEditDream.getDraftDream() != null : !getDraftDream().equals(actionToEditDream.getDraftDream())) {
                return false;
            }
            if (this.arguments.containsKey("dream") != actionToEditDream.arguments.containsKey("dream")) {
                return false;
            }
            if (getDream() == null ? actionToEditDream.getDream() != null : !getDream().equals(actionToEditDream.getDream())) {
                return false;
            }
            if (this.arguments.containsKey("positionInAdapter") != actionToEditDream.arguments.containsKey("positionInAdapter") || getPositionInAdapter() != actionToEditDream.getPositionInAdapter() || this.arguments.containsKey("initialDateInt") != actionToEditDream.arguments.containsKey("initialDateInt")) {
                return false;
            }
            if (getInitialDateInt() == actionToEditDream.getInitialDateInt()) {
                return getActionId() == actionToEditDream.getActionId();
            }
            return false;
        }

        @Override
        public int getActionId() {
            return 2131361944;
        }

        /**
         * Null when the key is absent or was stored as null.
         */
        public Dream getDream() {
            return (Dream) this.arguments.get("dream");
        }

        public DraftDream getDraftDream() {
            return (DraftDream) this.arguments.get("draftDream");
        }

        public int getInitialDateInt() {
            // Unboxes the stored value, or returns the bundle default of 0 if initialDateInt was
            // never set.
            return this.arguments.containsKey("initialDateInt") ? ((Integer) this.arguments.get("initialDateInt")).intValue() : 0;
        }

        /**
         * Falls back to -1 when positionInAdapter was never set, the value that getArguments
         * writes.
         */
        public int getPositionInAdapter() {
            return this.arguments.containsKey("positionInAdapter") ? ((Integer) this.arguments.get("positionInAdapter")).intValue() : -1;
        }

        public int hashCode() {
            // With all arguments absent: (0 + 31) * 31 = 961, 961 * 31 = 29791, plus -1 gives
            // 29790, times 31 gives 923490, plus 0, times 31 gives 28628190, then the action id is
            // added.
            return (((((((((getDraftDream() != null ? getDraftDream().hashCode() : 0) + 31) * 31) + (getDream() != null ? getDream().hashCode() : 0)) * 31) + getPositionInAdapter()) * 31) + getInitialDateInt()) * 31) + getActionId();
        }

        public String toString() {
            return "ActionSeeAllTopSymbolsFragmentToEditDreamFragment(actionId=" + getActionId() + "){draftDream=" + getDraftDream() + ", dream=" + getDream() + ", positionInAdapter=" + getPositionInAdapter() + ", initialDateInt=" + getInitialDateInt() + "}";
        }

        /**
         * Every argument starts absent.
         */
        public ActionToEditDream() {
            this.arguments = new HashMap();
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // draftDream and dream each go through the Parcelable-or-Serializable choice. An
            // absent one is still written as a null entry, so the bundle always carries all four
            // keys.
            if (this.arguments.containsKey("draftDream")) {
                DraftDream draftDream = (DraftDream) this.arguments.get("draftDream");
                if (Parcelable.class.isAssignableFrom(DraftDream.class) || draftDream == null) {
                    bundle.putParcelable("draftDream", (Parcelable) Parcelable.class.cast(draftDream));
                } else if (Serializable.class.isAssignableFrom(DraftDream.class)) {
                    bundle.putSerializable("draftDream", (Serializable) Serializable.class.cast(draftDream));
                } else {
                    throw new UnsupportedOperationException(DraftDream.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            } else {
                bundle.putSerializable("draftDream", null);
            }
            if (this.arguments.containsKey("dream")) {
                Dream dream = (Dream) this.arguments.get("dream");
                if (Parcelable.class.isAssignableFrom(Dream.class) || dream == null) {
                    bundle.putParcelable("dream", (Parcelable) Parcelable.class.cast(dream));
                } else if (Serializable.class.isAssignableFrom(Dream.class)) {
                    bundle.putSerializable("dream", (Serializable) Serializable.class.cast(dream));
                } else {
                    throw new UnsupportedOperationException(Dream.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            } else {
                bundle.putSerializable("dream", null);
            }
            // -1 and 0 are the fallbacks for position and date, matching the getters.
            if (this.arguments.containsKey("positionInAdapter")) {
                bundle.putInt("positionInAdapter", ((Integer) this.arguments.get("positionInAdapter")).intValue());
            } else {
                bundle.putInt("positionInAdapter", -1);
            }
            if (this.arguments.containsKey("initialDateInt")) {
                bundle.putInt("initialDateInt", ((Integer) this.arguments.get("initialDateInt")).intValue());
            } else {
                bundle.putInt("initialDateInt", 0);
            }
            return bundle;
        }
    }

    /**
     * Its one argument is optional and starts absent.
     */
    public static class ActionToSubscription implements NavDirections {
        public final HashMap arguments;

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionToSubscription actionToSubscription = (ActionToSubscription) object;
            // Presence is part of equality, so an explicitly stored true differs from an absent
            // flag even though both getters return true.
            if (this.arguments.containsKey("showManageSubscriptionBtn") != actionToSubscription.arguments.containsKey("showManageSubscriptionBtn") || isShowManageSubscriptionBtn() != actionToSubscription.isShowManageSubscriptionBtn()) {
                return false;
            }
            if (getActionId() == actionToSubscription.getActionId()) {
                return true;
            }
            return false;
        }

        @Override
        public int getActionId() {
            return 2131361945;
        }

        public boolean isShowManageSubscriptionBtn() {
            // Returns the bundle default of true when the flag was never set.
            return this.arguments.containsKey("showManageSubscriptionBtn") ? ((Boolean) this.arguments.get("showManageSubscriptionBtn")).booleanValue() : true;
        }

        public int hashCode() {
            // An unset flag reads as true, so it hashes as (1 + 31) * 31 = 992 plus the action id.
            return (((isShowManageSubscriptionBtn() ? 1 : 0) + 31) * 31) + getActionId();
        }

        public String toString() {
            return "ActionSeeAllTopSymbolsFragmentToSubscriptionFragment(actionId=" + getActionId() + "){showManageSubscriptionBtn=" + isShowManageSubscriptionBtn() + "}";
        }

        public ActionToSubscription() {
            this.arguments = new HashMap();
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // An absent flag is written as true, matching isShowManageSubscriptionBtn.
            if (this.arguments.containsKey("showManageSubscriptionBtn")) {
                bundle.putBoolean("showManageSubscriptionBtn", ((Boolean) this.arguments.get("showManageSubscriptionBtn")).booleanValue());
            } else {
                bundle.putBoolean("showManageSubscriptionBtn", true);
            }
            return bundle;
        }
    }
}
