/*
 * Each navigation action is a NavDirections value. Argument-free actions are
 * ActionOnlyNavDirections built from an action id alone. The others are small classes that keep
 * their arguments in a HashMap: the constructor puts required ones and throws
 * IllegalArgumentException on null, and chained setters put optional ones. getArguments copies the
 * map into a new Bundle and writes a fixed default for an absent optional key. equals and hashCode
 * compare the arguments and the action id.
 */
package ch.b3nz.lucidity.statistics;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.b3nz.lucidity.R;
import ch.b3nz.lucidity.data.models.DraftDream;
import ch.b3nz.lucidity.data.models.Dream;
import ch.b3nz.lucidity.data.models.Symbol;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

/**
 * Builds the navigation actions from this screen, together with their arguments.
 * Factory methods for each navigation action that leaves the statistics screen. Each returns a
 * NavDirections object with a fixed action id and a Bundle of that action's arguments.
 */
public abstract class StatisticsFragmentDirections {
    /**
     * No argument is required. Optional ones are added through the setters on the returned object
     * before it is used to navigate.
     */
    public static ActionToDisplayDreams actionToDisplayDreams() {
        return new ActionToDisplayDreams();
    }

    /**
     * Throws IllegalArgumentException when themeKey is null, through the constructor.
     */
    public static ActionToThemeDetails actionToThemeDetails(String themeKey) {
        return new ActionToThemeDetails(themeKey);
    }

    /**
     * All seven arguments are optional, so the map starts empty. The getters fall back to the same
     * defaults that getArguments writes.
     */
    public static class ActionToDisplayDreams implements NavDirections {
        public final HashMap arguments;

        /**
         * Presence is compared as well as value. A direction after setInitialPos(0) is not equal
         * to one where initialPos was never set, although both getters return 0.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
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
            // Fixed for this class; every instance reports the same id, and it takes part in
            // equals and hashCode.
            return 2131361921;
        }

        public int getClickedDreamColorRef() {
            // An argument never set gives the bundle default of 0.
            return this.arguments.containsKey("clickedDreamColorRef") ? ((Integer) this.arguments.get("clickedDreamColorRef")).intValue() : 0;
        }

        /**
         * Returns null both when dreamIds was never set and when it was set to null.
         */
        public String[] getDreamIds() {
            return (String[]) this.arguments.get("dreamIds");
        }

        /**
         * Falls back to 0 when unset, the same value getArguments writes; getStartingYPos works
         * the same way.
         */
        public int getInitialPos() {
            return this.arguments.containsKey("initialPos") ? ((Integer) this.arguments.get("initialPos")).intValue() : 0;
        }

        /**
         * Null when the query was never set.
         */
        public String getSearchQuery() {
            return (String) this.arguments.get("searchQuery");
        }

        public int getStartingYPos() {
            return this.arguments.containsKey("startingYPos") ? ((Integer) this.arguments.get("startingYPos")).intValue() : 0;
        }

        /**
         * Folds the arguments in the order equals checks them, multiplying by 31 at each step. A
         * null contributes 0, a boolean 1 or 0, and dreamIds goes through Arrays.hashCode.
         * Presence is not hashed, which keeps equal objects at equal hashes.
         */
        public int hashCode() {
            int hashCode = (((((((((((31 + Arrays.hashCode(getDreamIds())) * 31) + getInitialPos()) * 31) + getStartingYPos()) * 31) + getClickedDreamColorRef()) * 31) + (getSearchQuery() != null ? getSearchQuery().hashCode() : 0)) * 31) + (isFromEditDream() ? 1 : 0)) * 31;
            return ((hashCode + (isOpenAnalysisTab() ? 1 : 0)) * 31) + getActionId();
        }

        /**
         * Defaults to false when the flag was never stored; isOpenAnalysisTab does the same.
         */
        public boolean isFromEditDream() {
            return this.arguments.containsKey("fromEditDream") ? ((Boolean) this.arguments.get("fromEditDream")).booleanValue() : false;
        }

        public boolean isOpenAnalysisTab() {
            return this.arguments.containsKey("openAnalysisTab") ? ((Boolean) this.arguments.get("openAnalysisTab")).booleanValue() : false;
        }

        /**
         * Each setter stores its value under its key, replacing any earlier one, and returns this
         * so calls can be chained. A null array still makes the key present.
         */
        public ActionToDisplayDreams setDreamIds(String[] strArr) {
            this.arguments.put("dreamIds", strArr);
            return this;
        }

        public ActionToDisplayDreams setInitialPos(int i) {
            this.arguments.put("initialPos", Integer.valueOf(i));
            return this;
        }

        /**
         * Storing null keeps the key present, so equals still tells this apart from a query that
         * was never set.
         */
        public ActionToDisplayDreams setSearchQuery(String str) {
            this.arguments.put("searchQuery", str);
            return this;
        }

        public ActionToDisplayDreams setStartingYPos(int i) {
            this.arguments.put("startingYPos", Integer.valueOf(i));
            return this;
        }

        /**
         * Prints every argument through its getter, so unset ones appear as their defaults.
         */
        public String toString() {
            return "ActionEmotionDetailsFragmentToDisplayDreamsFragment(actionId=" + getActionId() + "){dreamIds=" + getDreamIds() + ", initialPos=" + getInitialPos() + ", startingYPos=" + getStartingYPos() + ", clickedDreamColorRef=" + getClickedDreamColorRef() + ", searchQuery=" + getSearchQuery() + ", fromEditDream=" + isFromEditDream() + ", openAnalysisTab=" + isOpenAnalysisTab() + "}";
        }

        public ActionToDisplayDreams() {
            this.arguments = new HashMap();
        }

        /**
         * All seven keys are always written. With only setInitialPos(4), the bundle holds dreamIds
         * null, initialPos 4, startingYPos 0, clickedDreamColorRef 0, searchQuery null, and both
         * flags false.
         */
        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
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

    /**
     * Its single argument is required, and the constructor is what puts it in the map.
     */
    public static class ActionToThemeDetails implements NavDirections {
        public final HashMap arguments;

        /**
         * For instances made through the constructor, both maps hold themeKey, so equality comes
         * down to equal keys and the same action id.
         */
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
            // (h + 31) * 31 + id equals 31 * (31 + h) + id, the same pattern the other classes
            // write step by step.
            return (((getThemeKey() != null ? getThemeKey().hashCode() : 0) + 31) * 31) + getActionId();
        }

        public String toString() {
            return "ActionEmotionDetailsFragmentToThemeDetailsFragment(actionId=" + getActionId() + "){themeKey=" + getThemeKey() + "}";
        }

        /**
         * The map is created before the null check, but the throw means no instance without a
         * themeKey leaves the constructor.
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

        /**
         * For a constructed instance the guard passes, so the bundle carries exactly the themeKey
         * entry.
         */
        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("themeKey")) {
                bundle.putString("themeKey", (String) this.arguments.get("themeKey"));
            }
            return bundle;
        }
    }

  /**
   * This action carries no arguments, so ActionOnlyNavDirections is built from the action id alone.
   */
  @NonNull
  public static NavDirections toStatisticsHomeFragment() {
    return new ActionOnlyNavDirections(2131361967);
  }

  @NonNull
  public static NavDirections toDreamsListFragment() {
    // Like toStatisticsHomeFragment, this action is built from its id alone.
    // ActionOnlyNavDirections supplies an empty Bundle as its arguments.
    return new ActionOnlyNavDirections(2131361971);
  }

  /**
   * defaultCategory is required but primitive, so no null check is needed.
   */
  @NonNull
  public static ToSeeAllTopSymbolsFragment toSeeAllTopSymbolsFragment(int defaultCategory) {
    return new ToSeeAllTopSymbolsFragment(defaultCategory);
  }

  /**
   * No argument is stored, so showManageSubscriptionBtn falls back to true at the destination.
   */
  @NonNull
  public static ToSubscriptionFragment toSubscriptionFragment() {
    return new ToSubscriptionFragment();
  }

  /**
   * All four arguments start absent, so getArguments writes the defaults: null draftDream and
   * dream, position -1 and date 0.
   */
  @NonNull
  public static ToEditDreamFragment toEditDreamFragment() {
    return new ToEditDreamFragment();
  }

  /**
   * The constructor throws IllegalArgumentException on a null emotionKey.
   */
  @NonNull
  public static ToEmotionDetailsFragment toEmotionDetailsFragment(@NonNull String emotionKey) {
    return new ToEmotionDetailsFragment(emotionKey);
  }

  /**
   * The constructor throws IllegalArgumentException on a null symbol.
   */
  @NonNull
  public static ToSymbolInsightFragment toSymbolInsightFragment(
      @NonNull Symbol symbol) {
    return new ToSymbolInsightFragment(symbol);
  }

  @NonNull
  public static NavDirections toDreamHistoryFragment() {
    // Refers to the id through R.id instead of a literal; either way only the id is carried.
    return new ActionOnlyNavDirections(R.id.toDreamHistoryFragment);
  }

  @NonNull
  public static NavDirections actionStatisticsFragmentToYourThemesFragment() {
    return new ActionOnlyNavDirections(R.id.action_statisticsFragment_to_yourThemesFragment);
  }

  /**
   * Carries the same themeKey argument as ActionToThemeDetails but has its own action id and
   * class, so the two are never equal and lead to different actions.
   */
  @NonNull
  public static ToThemeDetailsFragment toThemeDetailsFragment(@NonNull String themeKey) {
    return new ToThemeDetailsFragment(themeKey);
  }

  /**
   * The constructor always stores defaultCategory, boxed as an Integer.
   */
  public static class ToSeeAllTopSymbolsFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ToSeeAllTopSymbolsFragment(int defaultCategory) {
      this.arguments.put("defaultCategory", defaultCategory);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("defaultCategory")) {
        // Casting the stored Object to int unboxes the Integer.
        int defaultCategory = (int) arguments.get("defaultCategory");
        __result.putInt("defaultCategory", defaultCategory);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return 2131361968;
    }

    @SuppressWarnings("unchecked")
    public int getDefaultCategory() {
      // Unboxes without a presence check. It relies on the constructor having stored the key; an
      // absent value would throw NullPointerException.
      return (int) arguments.get("defaultCategory");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ToSeeAllTopSymbolsFragment that = (ToSeeAllTopSymbolsFragment) object;
      if (arguments.containsKey("defaultCategory") != that.arguments.containsKey("defaultCategory")) {
        return false;
      }
      if (getDefaultCategory() != that.getDefaultCategory()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // For category 2: 31 * 1 + 2 = 33, then 33 * 31 plus the action id.
      int result = 1;
      result = 31 * result + getDefaultCategory();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionStatisticsFragmentToSeeAllTopSymbolsFragment(actionId=" + getActionId() + "){"
          + "defaultCategory=" + getDefaultCategory()
          + "}";
    }
  }

  /**
   * Its only argument, showManageSubscriptionBtn, is optional and defaults to true.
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
      // An absent flag is written as true, matching the getter.
      if (arguments.containsKey("showManageSubscriptionBtn")) {
        boolean showManageSubscriptionBtn = (boolean) arguments.get("showManageSubscriptionBtn");
        __result.putBoolean("showManageSubscriptionBtn", showManageSubscriptionBtn);
      } else {
        __result.putBoolean("showManageSubscriptionBtn", true);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return 2131361969;
    }

    @SuppressWarnings("unchecked")
    public boolean getShowManageSubscriptionBtn() {
      // An absent flag reads as true, the same default that getArguments writes.
      if (!arguments.containsKey("showManageSubscriptionBtn")) {
        return true;
      }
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
      // Presence is compared before value, so an explicitly stored true is not equal to an absent
      // flag, although both getters return true.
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

    @Override
    public int hashCode() {
      int result = 1;
      // True contributes 1 and false 0. An unset flag reads as true, so it hashes like an explicit
      // true.
      result = 31 * result + (getShowManageSubscriptionBtn() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionStatisticsFragmentToSubscriptionFragment(actionId=" + getActionId() + "){"
          + "showManageSubscriptionBtn=" + getShowManageSubscriptionBtn()
          + "}";
    }
  }

  public static class ToEditDreamFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ToEditDreamFragment() {
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // draftDream goes through putParcelable when DraftDream implements Parcelable or the value
      // is null, and through putSerializable when the type is only Serializable. Otherwise it
      // throws UnsupportedOperationException. The type tests are fixed per class, so only null
      // changes the branch taken.
      if (arguments.containsKey("draftDream")) {
        DraftDream draftDream = (DraftDream) arguments.get("draftDream");
        if (Parcelable.class.isAssignableFrom(DraftDream.class) || draftDream == null) {
          __result.putParcelable("draftDream", Parcelable.class.cast(draftDream));
        } else if (Serializable.class.isAssignableFrom(DraftDream.class)) {
          __result.putSerializable("draftDream", Serializable.class.cast(draftDream));
        } else {
          throw new UnsupportedOperationException(DraftDream.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        // An absent draftDream is still written as a null entry, so the destination always finds
        // the key.
        __result.putSerializable("draftDream", null);
      }
      // Makes the same Parcelable-or-Serializable choice for dream.
      if (arguments.containsKey("dream")) {
        Dream dream = (Dream) arguments.get("dream");
        if (Parcelable.class.isAssignableFrom(Dream.class) || dream == null) {
          __result.putParcelable("dream", Parcelable.class.cast(dream));
        } else if (Serializable.class.isAssignableFrom(Dream.class)) {
          __result.putSerializable("dream", Serializable.class.cast(dream));
        } else {
          throw new UnsupportedOperationException(Dream.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        __result.putSerializable("dream", null);
      }
      if (arguments.containsKey("positionInAdapter")) {
        int positionInAdapter = (int) arguments.get("positionInAdapter");
        __result.putInt("positionInAdapter", positionInAdapter);
      } else {
        // An absent position is written as -1 and an absent date as 0, the same fallbacks the
        // getters use.
        __result.putInt("positionInAdapter", -1);
      }
      if (arguments.containsKey("initialDateInt")) {
        int initialDateInt = (int) arguments.get("initialDateInt");
        __result.putInt("initialDateInt", initialDateInt);
      } else {
        __result.putInt("initialDateInt", 0);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return 2131361964;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public DraftDream getDraftDream() {
      return (DraftDream) arguments.get("draftDream");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public Dream getDream() {
      return (Dream) arguments.get("dream");
    }

    @SuppressWarnings("unchecked")
    public int getPositionInAdapter() {
      // Returns -1 when positionInAdapter is absent, the value getArguments writes.
      if (!arguments.containsKey("positionInAdapter")) {
        return -1;
      }
      return arguments.containsKey("positionInAdapter") ? (int) arguments.get("positionInAdapter") : -1;
    }

    @SuppressWarnings("unchecked")
    public int getInitialDateInt() {
      if (!arguments.containsKey("initialDateInt")) {
        return 0;
      }
      return arguments.containsKey("initialDateInt") ? (int) arguments.get("initialDateInt") : 0;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ToEditDreamFragment that = (ToEditDreamFragment) object;
      // Checks each of the four keys for presence and then for value, in the order hashCode folds
      // them.
      if (arguments.containsKey("draftDream") != that.arguments.containsKey("draftDream")) {
        return false;
      }
      // draftDream and dream are compared with their own equals, and two nulls count as equal.
      if (getDraftDream() != null ? !getDraftDream().equals(that.getDraftDream()) : that.getDraftDream() != null) {
        return false;
      }
      if (arguments.containsKey("dream") != that.arguments.containsKey("dream")) {
        return false;
      }
      if (getDream() != null ? !getDream().equals(that.getDream()) : that.getDream() != null) {
        return false;
      }
      if (arguments.containsKey("positionInAdapter") != that.arguments.containsKey("positionInAdapter")) {
        return false;
      }
      if (getPositionInAdapter() != that.getPositionInAdapter()) {
        return false;
      }
      if (arguments.containsKey("initialDateInt") != that.arguments.containsKey("initialDateInt")) {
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

    @Override
    public int hashCode() {
      // With nothing stored: 31 * 1 + 0 = 31, 31 * 31 + 0 = 961, 961 * 31 - 1 = 29790, 29790 * 31
      // + 0 = 923490, and finally 923490 * 31 plus the action id.
      int result = 1;
      result = 31 * result + (getDraftDream() != null ? getDraftDream().hashCode() : 0);
      result = 31 * result + (getDream() != null ? getDream().hashCode() : 0);
      result = 31 * result + getPositionInAdapter();
      result = 31 * result + getInitialDateInt();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionStatisticsFragmentToEditDreamFragment(actionId=" + getActionId() + "){"
          + "draftDream=" + getDraftDream()
          + ", dream=" + getDream()
          + ", positionInAdapter=" + getPositionInAdapter()
          + ", initialDateInt=" + getInitialDateInt()
          + "}";
    }
  }

  /**
   * emotionKey is required, and the constructor is what stores it.
   */
  public static class ToEmotionDetailsFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ToEmotionDetailsFragment(@NonNull String emotionKey) {
      // The null check is explicit because @NonNull is not enforced at run time.
      if (emotionKey == null) {
        throw new IllegalArgumentException("Argument \"emotionKey\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("emotionKey", emotionKey);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Written only when present, which holds for every instance built by the constructor.
      if (arguments.containsKey("emotionKey")) {
        String emotionKey = (String) arguments.get("emotionKey");
        __result.putString("emotionKey", emotionKey);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return 2131361965;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getEmotionKey() {
      // Has no default and returns whatever the constructor stored.
      return (String) arguments.get("emotionKey");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ToEmotionDetailsFragment that = (ToEmotionDetailsFragment) object;
      if (arguments.containsKey("emotionKey") != that.arguments.containsKey("emotionKey")) {
        return false;
      }
      if (getEmotionKey() != null ? !getEmotionKey().equals(that.getEmotionKey()) : that.getEmotionKey() != null) {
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
      result = 31 * result + (getEmotionKey() != null ? getEmotionKey().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionStatisticsFragmentToEmotionDetailsFragment(actionId=" + getActionId() + "){"
          + "emotionKey=" + getEmotionKey()
          + "}";
    }
  }

  /**
   * Wraps one required Symbol.
   */
  public static class ToSymbolInsightFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ToSymbolInsightFragment(@NonNull Symbol symbol) {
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
      // Makes the same Parcelable-then-Serializable choice as ToEditDreamFragment. An absent key
      // writes nothing here, not a null entry.
      if (arguments.containsKey("symbol")) {
        Symbol symbol = (Symbol) arguments.get("symbol");
        if (Parcelable.class.isAssignableFrom(Symbol.class) || symbol == null) {
          __result.putParcelable("symbol", Parcelable.class.cast(symbol));
        } else if (Serializable.class.isAssignableFrom(Symbol.class)) {
          __result.putSerializable("symbol", Serializable.class.cast(symbol));
        } else {
          throw new UnsupportedOperationException(Symbol.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return 2131361970;
    }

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
      ToSymbolInsightFragment that = (ToSymbolInsightFragment) object;
      if (arguments.containsKey("symbol") != that.arguments.containsKey("symbol")) {
        return false;
      }
      // Symbols are compared with their own equals.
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
      return "ActionStatisticsFragmentToSymbolInsightFragment(actionId=" + getActionId() + "){"
          + "symbol=" + getSymbol()
          + "}";
    }
  }

  /**
   * Same shape as ToEmotionDetailsFragment, keyed by themeKey.
   */
  public static class ToThemeDetailsFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ToThemeDetailsFragment(@NonNull String themeKey) {
      if (themeKey == null) {
        throw new IllegalArgumentException("Argument \"themeKey\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("themeKey", themeKey);
    }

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
    public int getActionId() {
      return 2131361962;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getThemeKey() {
      return (String) arguments.get("themeKey");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ToThemeDetailsFragment that = (ToThemeDetailsFragment) object;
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

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getThemeKey() != null ? getThemeKey().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionStatisticsFragmentToThemeDetailsFragment(actionId=" + getActionId() + "){"
          + "themeKey=" + getThemeKey()
          + "}";
    }
  }
}
