/*
 * Builds the navigation requests that the symbol insight screen can issue. Each static factory
 * returns a NavDirections object that keeps its arguments in a public HashMap, and a NavController
 * reads getActionId and getArguments from it to perform the move. Required arguments (category,
 * symbol) are set in constructors, which reject null. Optional ones are set by chained setters or
 * fall back to defaults when getArguments copies the map into a fresh Bundle. equals, hashCode and
 * toString read the same getters, so two objects with the same action and argument values compare
 * equal and hash alike.
 */
package ch.b3nz.lucidity.statistics;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.b3nz.lucidity.data.models.Symbol;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

import androidx.navigation.NavDirections;

/**
 * Factory methods for each navigation action that leaves the symbol insight screen. Each
 * NavDirections object pairs a fixed action id with its argument Bundle.
 */
public abstract class SymbolInsightFragmentDirections {
  /**
   * Wraps the constructor so callers get the category check; a null category throws
   * IllegalArgumentException before any navigation happens.
   */
  @NonNull
  public static ToEditSymbolsFragment toEditSymbolsFragment(@NonNull String category) {
    return new ToEditSymbolsFragment(category);
  }

  @NonNull
  public static ToSubscriptionFragment toSubscriptionFragment() {
    return new ToSubscriptionFragment();
  }

  /**
   * Returns a directions object with no arguments stored; callers chain the setters on it, for
   * example toDreamDetailsFragment().setDreamIds(ids).setInitialPos(2), before navigating.
   */
  @NonNull
  public static ToDreamDetailsFragment toDreamDetailsFragment() {
    return new ToDreamDetailsFragment();
  }

  /**
   * Targets the same symbol insight screen again with a different symbol, so the user can move
   * from one symbol's insight to another's.
   */
  @NonNull
  public static ToSymbolInsightSelf toSymbolInsightSelf(@NonNull Symbol symbol) {
    return new ToSymbolInsightSelf(symbol);
  }

  /**
   * Carries the single required category string to the edit symbols screen.
   */
  public static class ToEditSymbolsFragment implements NavDirections {
    /**
     * Holds the arguments keyed by the same names used in the Bundle; it is public and mutable, so
     * code outside this class can add or replace entries before getArguments runs.
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ToEditSymbolsFragment(@NonNull String category) {
      // The @NonNull annotation is not enforced at runtime, so this explicit check is what keeps a
      // null category out of the map.
      if (category == null) {
        throw new IllegalArgumentException("Argument \"category\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("category", category);
    }

    /**
     * Builds a new Bundle on every call, so changes to the map after one call show up in the next.
     */
    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The key is always present after construction, so this branch is only skipped if someone
      // removed it from the public map.
      if (arguments.containsKey("category")) {
        String category = (String) arguments.get("category");
        __result.putString("category", category);
      }
      return __result;
    }

    /**
     * A fixed id that names this action in the navigation graph; equals and hashCode include it,
     * so directions for different actions never compare equal even with equal arguments.
     */
    @Override
    public int getActionId() {
      return 2131361975;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getCategory() {
      return (String) arguments.get("category");
    }

    /**
     * Two instances are equal only if both hold or both lack the category key, their category
     * strings are equal (null matches null), and their action ids match.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ToEditSymbolsFragment that = (ToEditSymbolsFragment) object;
      if (arguments.containsKey("category") != that.arguments.containsKey("category")) {
        return false;
      }
      if (getCategory() != null ? !getCategory().equals(that.getCategory()) : that.getCategory() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Follows the usual 31-multiplier scheme: for category "a" (hashCode 97) the first step gives
     * 31 * 1 + 97 = 128, and the result is 31 * 128 = 3968 plus the action id, wrapping on int
     * overflow.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getCategory() != null ? getCategory().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSymbolInsightFragmentToEditSymbolsFragment(actionId=" + getActionId() + "){"
          + "category=" + getCategory()
          + "}";
    }
  }

  /**
   * Opens the subscription screen; its only argument, showManageSubscriptionBtn, has no setter
   * here, so it keeps its default of true unless a caller writes the key into the public map.
   */
  public static class ToSubscriptionFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ToSubscriptionFragment() {
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The cast unboxes the stored value, so a non-Boolean entry under this key throws
      // ClassCastException and a null entry throws NullPointerException.
      if (arguments.containsKey("showManageSubscriptionBtn")) {
        boolean showManageSubscriptionBtn = (boolean) arguments.get("showManageSubscriptionBtn");
        __result.putBoolean("showManageSubscriptionBtn", showManageSubscriptionBtn);
      } else {
        // Writes the default explicitly, so the receiving screen always finds the key in the
        // Bundle.
        __result.putBoolean("showManageSubscriptionBtn", true);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return 2131361976;
    }

    /**
     * Mirrors the default used in getArguments, so the getter and the Bundle agree on the value
     * when the key is absent.
     */
    @SuppressWarnings("unchecked")
    public boolean getShowManageSubscriptionBtn() {
      return arguments.containsKey("showManageSubscriptionBtn") ? (boolean) arguments.get("showManageSubscriptionBtn") : true;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ToSubscriptionFragment that = (ToSubscriptionFragment) object;
      if (arguments.containsKey("showManageSubscriptionBtn") != that.arguments.containsKey("showManageSubscriptionBtn")) {
        return false;
      }
      if (getShowManageSubscriptionBtn() != that.getShowManageSubscriptionBtn()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * With the default true, the first step gives 31 * 1 + 1 = 32, and the result is 992 plus the
     * action id.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getShowManageSubscriptionBtn() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSymbolInsightFragmentToSubscriptionFragment(actionId=" + getActionId() + "){"
          + "showManageSubscriptionBtn=" + getShowManageSubscriptionBtn()
          + "}";
    }
  }

  /**
   * Opens the dream details screen; every argument is optional, and getArguments fills each
   * missing one with a default (null array, 0, null string or false).
   */
  public static class ToDreamDetailsFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ToDreamDetailsFragment() {
    }

    /**
     * Stores the array reference without copying it; passing null stores a null entry, which still
     * counts as present for equals.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ToDreamDetailsFragment setDreamIds(@Nullable String[] dreamIds) {
      this.arguments.put("dreamIds", dreamIds);
      return this;
    }

    /**
     * Like the other setters, a second call replaces the earlier value under the same key and
     * returns this for chaining.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ToDreamDetailsFragment setInitialPos(int initialPos) {
      this.arguments.put("initialPos", initialPos);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ToDreamDetailsFragment setStartingYPos(int startingYPos) {
      this.arguments.put("startingYPos", startingYPos);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ToDreamDetailsFragment setClickedDreamColorRef(int clickedDreamColorRef) {
      this.arguments.put("clickedDreamColorRef", clickedDreamColorRef);
      return this;
    }

    /**
     * Seven keys are written in a fixed order, each from the map if present and from its default
     * otherwise, so the receiver can read every key without checking for it.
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
        // A null array is written rather than the key being left out, so the key exists in the
        // Bundle even when no dream ids were given.
        __result.putStringArray("dreamIds", null);
      }
      if (arguments.containsKey("initialPos")) {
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
      // searchQuery, fromEditDream and openAnalysisTab have no setters in this class, so they take
      // their defaults unless the public map is filled directly.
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

    @Override
    public int getActionId() {
      return 2131361974;
    }

    /**
     * Returns null both when the key is absent and when null was stored; equals tells these two
     * cases apart by also comparing containsKey.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public String[] getDreamIds() {
      return (String[]) arguments.get("dreamIds");
    }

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
    public boolean getFromEditDream() {
      return arguments.containsKey("fromEditDream") ? (boolean) arguments.get("fromEditDream") : false;
    }

    @SuppressWarnings("unchecked")
    public boolean getOpenAnalysisTab() {
      return arguments.containsKey("openAnalysisTab") ? (boolean) arguments.get("openAnalysisTab") : false;
    }

    /**
     * Checks each of the seven keys in two steps, first whether both sides hold it and then
     * whether the values match, so an explicit default such as setInitialPos(0) is not equal to
     * leaving initialPos unset.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ToDreamDetailsFragment that = (ToDreamDetailsFragment) object;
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
      if (getFromEditDream() != that.getFromEditDream()) {
        return false;
      }
      if (arguments.containsKey("openAnalysisTab") != that.arguments.containsKey("openAnalysisTab")) {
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

    /**
     * Hashes the array contents with Arrays.hashCode and the booleans as 1 or 0; the hash does not
     * look at whether a key is present, so an explicit default and a missing key hash the same.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + Arrays.hashCode(getDreamIds());
      result = 31 * result + getInitialPos();
      result = 31 * result + getStartingYPos();
      result = 31 * result + getClickedDreamColorRef();
      result = 31 * result + (getSearchQuery() != null ? getSearchQuery().hashCode() : 0);
      result = 31 * result + (getFromEditDream() ? 1 : 0);
      result = 31 * result + (getOpenAnalysisTab() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSymbolInsightFragmentToDreamDetailsFragment(actionId=" + getActionId() + "){"
          + "dreamIds=" + getDreamIds()
          + ", initialPos=" + getInitialPos()
          + ", startingYPos=" + getStartingYPos()
          + ", clickedDreamColorRef=" + getClickedDreamColorRef()
          + ", searchQuery=" + getSearchQuery()
          + ", fromEditDream=" + getFromEditDream()
          + ", openAnalysisTab=" + getOpenAnalysisTab()
          + "}";
    }
  }

  /**
   * Carries one Symbol to a new copy of the symbol insight screen.
   */
  public static class ToSymbolInsightSelf implements NavDirections {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ToSymbolInsightSelf(@NonNull Symbol symbol) {
      if (symbol == null) {
        throw new IllegalArgumentException("Argument \"symbol\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("symbol", symbol);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("symbol")) {
        Symbol symbol = (Symbol) arguments.get("symbol");
        // Picks the Bundle method by checking Symbol's type: Parcelable is tried first, and a null
        // symbol also goes through putParcelable, since casting null to any type succeeds.
        if (Parcelable.class.isAssignableFrom(Symbol.class) || symbol == null) {
          __result.putParcelable("symbol", Parcelable.class.cast(symbol));
        } else if (Serializable.class.isAssignableFrom(Symbol.class)) {
          __result.putSerializable("symbol", Serializable.class.cast(symbol));
        } else {
          // Reached only if Symbol implements neither interface; the check runs each time
          // getArguments is called, not at construction.
          throw new UnsupportedOperationException(Symbol.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return 2131361973;
    }

    /**
     * The constructor guarantees the value is non-null unless the public map is changed
     * afterwards.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public Symbol getSymbol() {
      return (Symbol) arguments.get("symbol");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ToSymbolInsightSelf that = (ToSymbolInsightSelf) object;
      // Equality relies on Symbol.equals and the hash on Symbol.hashCode, so two different Symbol
      // objects count as the same argument only if Symbol defines value equality.
      if (arguments.containsKey("symbol") != that.arguments.containsKey("symbol")) {
        return false;
      }
      if (getSymbol() != null ? !getSymbol().equals(that.getSymbol()) : that.getSymbol() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getSymbol() != null ? getSymbol().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSymbolInsightFragmentSelf(actionId=" + getActionId() + "){"
          + "symbol=" + getSymbol()
          + "}";
    }
  }
}
