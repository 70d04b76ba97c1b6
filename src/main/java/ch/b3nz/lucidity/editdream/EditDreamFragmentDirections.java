/*
 * Builds the navigation actions the edit-dream screen uses to reach five destinations: referral
 * program, subscription, login, get-pro and the dream display. Each static factory returns a new
 * action object, and the longer-named aliases simply delegate to those factories. An action keeps
 * its arguments in a public untyped map, filled through chained setters where they exist.
 * getArguments copies every known key into a fresh Bundle and substitutes a fixed default for any
 * key that is missing. The getters apply the same defaults, while equals and hashCode compare the
 * argument values together with the action id.
 */
package ch.b3nz.lucidity.editdream;

import android.os.Bundle;

import java.util.Arrays;
import java.util.HashMap;

import ch.b3nz.lucidity.R;

import androidx.navigation.NavDirections;

/**
 * Holds only static members and is abstract, so it is never instantiated. Every factory call
 * returns an independent action, so setting arguments on one action never affects another.
 */
@SuppressWarnings("unused")
public abstract class EditDreamFragmentDirections {
  /**
   * Returns an action with an empty argument map, so getArguments yields only defaults until
   * values are put into the map.
   */
  public static ToReferralProgramAction toReferralProgramAction() {
    return new ToReferralProgramAction();
  }

  public static ToSubscriptionAction toSubscriptionAction() {
    return new ToSubscriptionAction();
  }

  public static ToLoginAction toLoginAction() {
    return new ToLoginAction();
  }

  public static ToGetProAction toGetProAction() {
    return new ToGetProAction();
  }

  public static ToDisplayDreamsAction toDisplayDreamsAction() {
    return new ToDisplayDreamsAction();
  }

  /**
   * Returns the same kind of object as toReferralProgramAction and, because it delegates, still
   * returns a new instance on every call.
   */
  public static ToReferralProgramAction actionEditDreamFragmentToReferralProgramFragment() {
    return toReferralProgramAction();
  }

  public static ToSubscriptionAction actionEditDreamFragmentToSubscriptionFragment() {
    return toSubscriptionAction();
  }

  /**
   * Equivalent to toLoginAction; both names give an action with no arguments set.
   */
  public static ToLoginAction login() {
    return toLoginAction();
  }

  public static ToGetProAction actionEditDreamFragmentToGetProFragment() {
    return toGetProAction();
  }

  /**
   * Carries one string argument, referralCode, which is null unless a value is placed in the
   * public arguments map.
   */
  public static class ToReferralProgramAction implements NavDirections {
    /**
     * Absence of a key means "use the default". The reference is final but the contents are
     * mutable and public. Putting a value of the wrong type under a known key makes the casts in
     * getArguments and the getters throw ClassCastException.
     */
    public final HashMap arguments = new HashMap();

    public ToReferralProgramAction() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // The referralCode key is always written, with null when unset, so the receiving side always
      // finds the key in the Bundle.
      Bundle __result = new Bundle();
      if (arguments.containsKey("referralCode")) {
        String referralCode = (String) arguments.get("referralCode");
        __result.putString("referralCode", referralCode);
      } else {
        __result.putString("referralCode", null);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // The navigation action id that the NavController resolves to this route. It also takes part
      // in equals and hashCode.
      return R.id.to_referral_program;
    }

    @SuppressWarnings("unchecked")
    public String getReferralCode() {
      // Returns null both when the key is absent and when null was stored explicitly.
      return (String) arguments.get("referralCode");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }

      // Key presence is compared before the value. An action holding an explicit null therefore
      // differs from one with no key, even though getReferralCode returns null for both.
      ToReferralProgramAction that = (ToReferralProgramAction) object;
      if (arguments.containsKey("referralCode") != that.arguments.containsKey("referralCode")) {
        return false;
      }
      if (getReferralCode() != null ? !getReferralCode().equals(that.getReferralCode()) : that.getReferralCode() != null) {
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
      // A null or absent code contributes 0, then the action id is folded in with the usual
      // multiplier of 31. Equal actions still get equal hashes, because presence only narrows
      // equals.
      result = 31 * result + (getReferralCode() != null ? getReferralCode().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionEditDreamFragmentToReferralProgramFragment(actionId=" + getActionId() + "){"
          + "referralCode=" + getReferralCode()
          + "}";
    }
  }

  /**
   * Carries one boolean, showManageSubscriptionBtn, which defaults to true when no value is
   * stored.
   */
  public static class ToSubscriptionAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ToSubscriptionAction() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("showManageSubscriptionBtn")) {
        // The cast unboxes a Boolean, so a null stored under this key would throw
        // NullPointerException here.
        boolean showManageSubscriptionBtn = (boolean) arguments.get("showManageSubscriptionBtn");
        __result.putBoolean("showManageSubscriptionBtn", showManageSubscriptionBtn);
      } else {
        // This default must match the one in getShowManageSubscriptionBtn, so that the Bundle and
        // the getter agree on an action with no value set.
        __result.putBoolean("showManageSubscriptionBtn", true);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.to_subscription;
    }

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

      ToSubscriptionAction that = (ToSubscriptionAction) object;
      // An action with the key explicitly set to true is not equal to one without the key, even
      // though both read true.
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
      // With the default true this gives 31*1+1 = 32, and the next step yields 32*31 plus the
      // action id.
      result = 31 * result + (getShowManageSubscriptionBtn() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionEditDreamFragmentToSubscriptionFragment(actionId=" + getActionId() + "){"
          + "showManageSubscriptionBtn=" + getShowManageSubscriptionBtn()
          + "}";
    }
  }

  /**
   * Carries two booleans: popOnLoginSuccess, default false and settable, and
   * fromFeatureThatRequiresLogin, default true, which has no setter and is read only from the map.
   */
  public static class ToLoginAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ToLoginAction() {
    }

    /**
     * Autoboxes the flag into the map and returns this, so calls chain, e.g.
     * toLoginAction().setPopOnLoginSuccess(true).
     */
    public ToLoginAction setPopOnLoginSuccess(boolean popOnLoginSuccess) {
      this.arguments.put("popOnLoginSuccess", popOnLoginSuccess);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Both flags are always written to the Bundle; the missing one falls back to the same
      // default its getter uses.
      if (arguments.containsKey("popOnLoginSuccess")) {
        boolean popOnLoginSuccess = (boolean) arguments.get("popOnLoginSuccess");
        __result.putBoolean("popOnLoginSuccess", popOnLoginSuccess);
      } else {
        __result.putBoolean("popOnLoginSuccess", false);
      }
      if (arguments.containsKey("fromFeatureThatRequiresLogin")) {
        boolean fromFeatureThatRequiresLogin = (boolean) arguments.get("fromFeatureThatRequiresLogin");
        __result.putBoolean("fromFeatureThatRequiresLogin", fromFeatureThatRequiresLogin);
      } else {
        __result.putBoolean("fromFeatureThatRequiresLogin", true);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.to_login;
    }

    @SuppressWarnings("unchecked")
    public boolean getPopOnLoginSuccess() {
      return arguments.containsKey("popOnLoginSuccess") ? (boolean) arguments.get("popOnLoginSuccess") : false;
    }

    @SuppressWarnings("unchecked")
    public boolean getFromFeatureThatRequiresLogin() {
      return arguments.containsKey("fromFeatureThatRequiresLogin") ? (boolean) arguments.get("fromFeatureThatRequiresLogin") : true;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }

      ToLoginAction that = (ToLoginAction) object;
      // Each argument is checked for presence and then for value, in the same order as
      // getArguments writes them.
      if (arguments.containsKey("popOnLoginSuccess") != that.arguments.containsKey("popOnLoginSuccess")) {
        return false;
      }
      if (getPopOnLoginSuccess() != that.getPopOnLoginSuccess()) {
        return false;
      }
      if (arguments.containsKey("fromFeatureThatRequiresLogin") != that.arguments.containsKey("fromFeatureThatRequiresLogin")) {
        return false;
      }
      if (getFromFeatureThatRequiresLogin() != that.getFromFeatureThatRequiresLogin()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // With both defaults (false, true): 31*1+0 = 31, then 31*31+1 = 962, then 962*31 plus the
      // action id.
      int result = 1;
      result = 31 * result + (getPopOnLoginSuccess() ? 1 : 0);
      result = 31 * result + (getFromFeatureThatRequiresLogin() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionEditDreamFragmentToLoginFragment(actionId=" + getActionId() + "){"
          + "popOnLoginSuccess=" + getPopOnLoginSuccess()
          + ", fromFeatureThatRequiresLogin=" + getFromFeatureThatRequiresLogin()
          + "}";
    }
  }

  /**
   * Carries one boolean, isOnboarding, default false; there is no setter, so it reads false unless
   * the map is filled directly.
   */
  public static class ToGetProAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ToGetProAction() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("isOnboarding")) {
        boolean isOnboarding = (boolean) arguments.get("isOnboarding");
        __result.putBoolean("isOnboarding", isOnboarding);
      } else {
        __result.putBoolean("isOnboarding", false);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.to_getPro;
    }

    @SuppressWarnings("unchecked")
    public boolean isOnboarding() {
      return arguments.containsKey("isOnboarding") ? (boolean) arguments.get("isOnboarding") : false;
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
      if (arguments.containsKey("isOnboarding") != that.arguments.containsKey("isOnboarding")) {
        return false;
      }
      if (isOnboarding() != that.isOnboarding()) {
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
      result = 31 * result + (isOnboarding() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionEditDreamFragmentToGetProFragment(actionId=" + getActionId() + "){"
          + "isOnboarding=" + isOnboarding()
          + "}";
    }
  }

  /**
   * Carries seven arguments for the dream display screen. Six have chained setters; int arguments
   * default to 0, the array and the query to null, and booleans to false.
   */
  public static class ToDisplayDreamsAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ToDisplayDreamsAction() {
    }

    /**
     * Stores the array reference itself, so changes made to the array before getArguments runs
     * appear in the Bundle.
     */
    public ToDisplayDreamsAction setDreamIds(String[] dreamIds) {
      this.arguments.put("dreamIds", dreamIds);
      return this;
    }

    /**
     * The int is autoboxed to Integer and unboxed again by the casts in getArguments and
     * getInitialPos.
     */
    public ToDisplayDreamsAction setInitialPos(int initialPos) {
      this.arguments.put("initialPos", initialPos);
      return this;
    }

    public ToDisplayDreamsAction setStartingYPos(int startingYPos) {
      this.arguments.put("startingYPos", startingYPos);
      return this;
    }

    public ToDisplayDreamsAction setClickedDreamColorRef(int clickedDreamColorRef) {
      this.arguments.put("clickedDreamColorRef", clickedDreamColorRef);
      return this;
    }

    public ToDisplayDreamsAction setSearchQuery(String searchQuery) {
      this.arguments.put("searchQuery", searchQuery);
      return this;
    }

    public ToDisplayDreamsAction setFromEditDream(boolean fromEditDream) {
      this.arguments.put("fromEditDream", fromEditDream);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // All seven keys are always written, so the receiver never has to test whether a key exists.
      Bundle __result = new Bundle();
      if (arguments.containsKey("dreamIds")) {
        String[] dreamIds = (String[]) arguments.get("dreamIds");
        __result.putStringArray("dreamIds", dreamIds);
      } else {
        __result.putStringArray("dreamIds", null);
      }
      if (arguments.containsKey("initialPos")) {
        // Unboxing a null stored here would throw NullPointerException, because the cast targets a
        // primitive int.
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

    @Override
    public int getActionId() {
      return R.id.to_displayDreams;
    }

    @SuppressWarnings("unchecked")
    public String[] getDreamIds() {
      // Returns the stored array as is, or null when none was set.
      return (String[]) arguments.get("dreamIds");
    }

    @SuppressWarnings("unchecked")
    public int getInitialPos() {
      // The default of 0 matches the one getArguments writes, so the Bundle and the getter agree.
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

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }

      ToDisplayDreamsAction that = (ToDisplayDreamsAction) object;
      // Each argument is compared first by presence and then by value, and the action id is
      // compared last.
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

    @Override
    public int hashCode() {
      // Arrays.hashCode returns 0 for a null array, so with all defaults the first steps are
      // 31*1+0 = 31 and then 31*31+0 = 961. Later multiplications overflow int and wrap silently,
      // which does not affect hash use.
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
      // Concatenating the dream-id array prints its type and identity hash rather than its
      // elements.
      return "ActionEditDreamFragmentToDisplayDreamsFragment(actionId=" + getActionId() + "){"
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
}
