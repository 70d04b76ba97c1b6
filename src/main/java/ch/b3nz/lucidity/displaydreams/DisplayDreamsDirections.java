/*
 * Builds the navigation requests that leave the dream list screen. Each static factory returns a
 * NavDirections object that pairs an action id from R.id with a Bundle of arguments. Each action
 * type keeps its arguments in a raw HashMap keyed by argument name. Constructors put required
 * arguments after rejecting null, and chainable setters put optional ones. getArguments copies
 * that map into a Bundle and writes a fixed default for optional keys that were never put, and the
 * getters read the same defaults. equals, hashCode and toString are built from the getters plus
 * getActionId, and equals also requires the same keys to be present on both sides.
 */
package ch.b3nz.lucidity.displaydreams;

import android.os.Bundle;
import android.os.Parcelable;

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
 * Holds only static factories and nested action types; being abstract, it is not instantiated
 * directly.
 */
public abstract class DisplayDreamsDirections {
  /**
   * Returns an action with no keys put, so its bundle carries isOnboarding as false.
   */
  public static GetProAction toGetProFragment() {
    return new GetProAction();
  }

  /**
   * All three values are put by the constructor, which throws IllegalArgumentException for a null
   * dreamId or drawingIds before returning.
   */
  public static ImageGalleryAction toImageGalleryFragment(String dreamId, String[] drawingIds,
      int initialPos) {
    return new ImageGalleryAction(dreamId, drawingIds, initialPos);
  }

  public static LoginAction toLoginFragment() {
    return new LoginAction();
  }

  public static ReferralProgramAction toReferralProgramFragment() {
    return new ReferralProgramAction();
  }

  /**
   * Carries only the action id, with no arguments, through the navigation library's
   * ActionOnlyNavDirections.
   */
  public static NavDirections toDreamsOverview() {
    return new ActionOnlyNavDirections(R.id.toDreamsOverview);
  }

  public static ThemeDetailsAction toThemeDetailsFragment(String themeKey) {
    return new ThemeDetailsAction(themeKey);
  }

  /**
   * Starts with no keys put; callers chain setDraftDream, setDream or setPositionInAdapter, and
   * any argument left out receives its default in getArguments.
   */
  public static EditDreamAction toEditDreamFragment() {
    return new EditDreamAction();
  }

  /**
   * Throws IllegalArgumentException here if symbol is null.
   */
  public static SymbolInsightAction toSymbolInsightFragment(Symbol symbol) {
    return new SymbolInsightAction(symbol);
  }

  public static class GetProAction implements NavDirections {
    /**
     * Maps argument name to value; it is public and raw-typed, so values are cast back on every
     * read and keys put here by any code are picked up by getArguments and the getters.
     */
    public final HashMap arguments = new HashMap();

    public GetProAction() {}

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // An absent key still yields an explicit false entry, so the destination always finds
      // isOnboarding in its bundle.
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
      return R.id.toGetProFragment;
    }

    @SuppressWarnings("unchecked")
    public boolean isOnboarding() {
      // Uses the same false default as getArguments, so the getter and the bundle agree when the
      // key is absent.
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
      GetProAction that = (GetProAction) object;
      // Key presence is compared before values, so an action with isOnboarding put as false is not
      // equal to one without the key, although both report false and hash alike.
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
      // Example with isOnboarding false: result goes from 1 to 31*1+0 = 31, then to 31*31 +
      // actionId = 961 + actionId.
      result = 31 * result + (isOnboarding() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionDisplayDreamsFragmentToGetProFragment(actionId="
          + getActionId() + "){"
          + "isOnboarding=" + isOnboarding()
          + "}";
    }
  }

  public static class ImageGalleryAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    /**
     * Arguments are checked and put in order; a null drawingIds throws after dreamId was put, but
     * the object is never returned.
     */
    public ImageGalleryAction(String dreamId, String[] drawingIds, int initialPos) {
      if (dreamId == null) {
        throw new IllegalArgumentException("Argument \"dreamId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("dreamId", dreamId);
      if (drawingIds == null) {
        throw new IllegalArgumentException("Argument \"drawingIds\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("drawingIds", drawingIds);
      // initialPos is stored as a boxed Integer, and any int value, negative ones included, is
      // accepted.
      this.arguments.put("initialPos", initialPos);
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Each key is copied only if present and has no default branch; the constructor puts all
      // three, so the bundle holds dreamId, drawingIds and initialPos.
      if (arguments.containsKey("dreamId")) {
        String dreamId = (String) arguments.get("dreamId");
        __result.putString("dreamId", dreamId);
      }
      if (arguments.containsKey("drawingIds")) {
        String[] drawingIds = (String[]) arguments.get("drawingIds");
        __result.putStringArray("drawingIds", drawingIds);
      }
      if (arguments.containsKey("initialPos")) {
        int initialPos = (int) arguments.get("initialPos");
        __result.putInt("initialPos", initialPos);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.toImageGalleryFragment;
    }

    @SuppressWarnings("unchecked")
    public String getDreamId() {
      return (String) arguments.get("dreamId");
    }

    @SuppressWarnings("unchecked")
    public String[] getDrawingIds() {
      return (String[]) arguments.get("drawingIds");
    }

    @SuppressWarnings("unchecked")
    public int getInitialPos() {
      // Unboxes the Integer that the constructor puts for every instance.
      return (int) arguments.get("initialPos");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ImageGalleryAction that = (ImageGalleryAction) object;
      if (arguments.containsKey("dreamId") != that.arguments.containsKey("dreamId")) {
        return false;
      }
      // Null-safe comparison: the ids match when both are null or when equals holds.
      if (getDreamId() != null ? !getDreamId().equals(that.getDreamId()) : that.getDreamId() != null) {
        return false;
      }
      if (arguments.containsKey("drawingIds") != that.arguments.containsKey("drawingIds")) {
        return false;
      }
      if (getDrawingIds() != null ? !getDrawingIds().equals(that.getDrawingIds()) : that.getDrawingIds() != null) {
        return false;
      }
      if (arguments.containsKey("initialPos") != that.arguments.containsKey("initialPos")) {
        return false;
      }
      if (getInitialPos() != that.getInitialPos()) {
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
      result = 31 * result + (getDreamId() != null ? getDreamId().hashCode() : 0);
      // Arrays.hashCode hashes the elements, so two arrays with the same ids in the same order
      // give the same value; a null array contributes 0.
      result = 31 * result + Arrays.hashCode(getDrawingIds());
      result = 31 * result + getInitialPos();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // drawingIds is concatenated as an array, so it prints as its type and identity hash rather
      // than its elements.
      return "ActionDisplayDreamsFragmentToImageGalleryFragment(actionId="
          + getActionId() + "){"
          + "dreamId=" + getDreamId()
          + ", drawingIds=" + getDrawingIds()
          + ", initialPos=" + getInitialPos()
          + "}";
    }
  }

  public static class LoginAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    public LoginAction() {}

    @SuppressWarnings("unchecked")
    public LoginAction setPopOnLoginSuccess(boolean popOnLoginSuccess) {
      this.arguments.put("popOnLoginSuccess", popOnLoginSuccess);
      return this;
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The two optional flags have different defaults: popOnLoginSuccess falls back to false and
      // fromFeatureThatRequiresLogin to true.
      if (arguments.containsKey("popOnLoginSuccess")) {
        boolean popOnLoginSuccess = (boolean) arguments.get("popOnLoginSuccess");
        __result.putBoolean("popOnLoginSuccess", popOnLoginSuccess);
      } else {
        __result.putBoolean("popOnLoginSuccess", false);
      }
      // No setter puts fromFeatureThatRequiresLogin, so it is written as true unless placed in
      // arguments directly.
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
      return R.id.toLoginFragment;
    }

    @SuppressWarnings("unchecked")
    public boolean isPopOnLoginSuccess() {
      return arguments.containsKey("popOnLoginSuccess") ? (boolean) arguments.get("popOnLoginSuccess") : false;
    }

    @SuppressWarnings("unchecked")
    public boolean isFromFeatureThatRequiresLogin() {
      // The true default must match the else branch in getArguments so the getter and the bundle
      // report the same value.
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
      LoginAction that = (LoginAction) object;
      // An action with popOnLoginSuccess set explicitly to false is not equal to a fresh one,
      // though both produce the same bundle and hash code.
      if (arguments.containsKey("popOnLoginSuccess") != that.arguments.containsKey("popOnLoginSuccess")) {
        return false;
      }
      if (isPopOnLoginSuccess() != that.isPopOnLoginSuccess()) {
        return false;
      }
      if (arguments.containsKey("fromFeatureThatRequiresLogin") != that.arguments.containsKey("fromFeatureThatRequiresLogin")) {
        return false;
      }
      if (isFromFeatureThatRequiresLogin() != that.isFromFeatureThatRequiresLogin()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Example with both defaults: 31*1+0 = 31, then 31*31+1 = 962, then 31*962 + actionId =
      // 29822 + actionId.
      int result = 1;
      result = 31 * result + (isPopOnLoginSuccess() ? 1 : 0);
      result = 31 * result + (isFromFeatureThatRequiresLogin() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionDisplayDreamsFragmentToLoginFragment(actionId="
          + getActionId() + "){"
          + "popOnLoginSuccess=" + isPopOnLoginSuccess()
          + ", fromFeatureThatRequiresLogin=" + isFromFeatureThatRequiresLogin()
          + "}";
    }
  }

  public static class ReferralProgramAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ReferralProgramAction() {}

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // With no code put, a null string is written instead of leaving the key out, so referralCode
      // is present in every bundle.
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
      return R.id.toReferralProgramFragment;
    }

    @SuppressWarnings("unchecked")
    public String getReferralCode() {
      // Returns null when the key is absent, matching the null that getArguments writes.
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
      ReferralProgramAction that = (ReferralProgramAction) object;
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
      result = 31 * result + (getReferralCode() != null ? getReferralCode().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionDisplayDreamsFragmentToReferralProgramFragment(actionId="
          + getActionId() + "){"
          + "referralCode=" + getReferralCode()
          + "}";
    }
  }

  public static class ThemeDetailsAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ThemeDetailsAction(String themeKey) {
      // themeKey is required; null is rejected before anything is put.
      if (themeKey == null) {
        throw new IllegalArgumentException("Argument \"themeKey\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("themeKey", themeKey);
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // There is no default branch because the constructor always puts themeKey.
      if (arguments.containsKey("themeKey")) {
        String themeKey = (String) arguments.get("themeKey");
        __result.putString("themeKey", themeKey);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.toThemeDetailsFragment;
    }

    @SuppressWarnings("unchecked")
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
      ThemeDetailsAction that = (ThemeDetailsAction) object;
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
      return "ActionDisplayDreamsFragmentToThemeDetailsFragment(actionId="
          + getActionId() + "){"
          + "themeKey=" + getThemeKey()
          + "}";
    }
  }

  public static class EditDreamAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    public EditDreamAction() {}

    /**
     * A null draft dream may be put; getArguments then writes a null parcelable entry under
     * draftDream.
     */
    @SuppressWarnings("unchecked")
    public EditDreamAction setDraftDream(DraftDream draftDream) {
      this.arguments.put("draftDream", draftDream);
      return this;
    }

    @SuppressWarnings("unchecked")
    public EditDreamAction setDream(Dream dream) {
      this.arguments.put("dream", dream);
      return this;
    }

    /**
     * When this setter is not called, -1 is used for positionInAdapter in both getArguments and
     * the getter.
     */
    @SuppressWarnings("unchecked")
    public EditDreamAction setPositionInAdapter(int positionInAdapter) {
      this.arguments.put("positionInAdapter", positionInAdapter);
      return this;
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Parcelable types and null values go in as parcelables, anything else must be serializable
      if (arguments.containsKey("draftDream")) {
        DraftDream draftDream = (DraftDream) arguments.get("draftDream");
        // The check runs on the declared class, so every call takes the same branch; a null value
        // goes to putParcelable whatever the class implements.
        if (Parcelable.class.isAssignableFrom(DraftDream.class) || draftDream == null) {
          __result.putParcelable("draftDream", (Parcelable) Parcelable.class.cast(draftDream));
        } else if (Serializable.class.isAssignableFrom(DraftDream.class)) {
          __result.putSerializable("draftDream", (Serializable) Serializable.class.cast(draftDream));
        } else {
          // Reached only when DraftDream implements neither interface and a non-null draft dream
          // was put.
          throw new UnsupportedOperationException(DraftDream.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        // An absent key still yields a null entry, so the destination sees draftDream present with
        // a null value; dream is handled the same way below.
        __result.putSerializable("draftDream", null);
      }
      if (arguments.containsKey("dream")) {
        Dream dream = (Dream) arguments.get("dream");
        if (Parcelable.class.isAssignableFrom(Dream.class) || dream == null) {
          __result.putParcelable("dream", (Parcelable) Parcelable.class.cast(dream));
        } else if (Serializable.class.isAssignableFrom(Dream.class)) {
          __result.putSerializable("dream", (Serializable) Serializable.class.cast(dream));
        } else {
          throw new UnsupportedOperationException(Dream.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        __result.putSerializable("dream", null);
      }
      // positionInAdapter falls back to -1 when it was never set.
      if (arguments.containsKey("positionInAdapter")) {
        int positionInAdapter = (int) arguments.get("positionInAdapter");
        __result.putInt("positionInAdapter", positionInAdapter);
      } else {
        __result.putInt("positionInAdapter", -1);
      }
      // No setter puts initialDateInt, so it is written as 0 unless placed in arguments directly.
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
      return R.id.toEditDreamFragment;
    }

    @SuppressWarnings("unchecked")
    public DraftDream getDraftDream() {
      // Returns null when no draft dream was set, because HashMap.get returns null for an absent
      // key.
      return (DraftDream) arguments.get("draftDream");
    }

    @SuppressWarnings("unchecked")
    public Dream getDream() {
      return (Dream) arguments.get("dream");
    }

    @SuppressWarnings("unchecked")
    public int getPositionInAdapter() {
      // Falls back to -1 like getArguments, so an unset position reads as -1 in both places.
      return arguments.containsKey("positionInAdapter") ? (int) arguments.get("positionInAdapter") : -1;
    }

    @SuppressWarnings("unchecked")
    public int getInitialDateInt() {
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
      EditDreamAction that = (EditDreamAction) object;
      // Each argument is compared first by key presence and then by value, in the order
      // draftDream, dream, positionInAdapter, initialDateInt, and finally the action id.
      if (arguments.containsKey("draftDream") != that.arguments.containsKey("draftDream")) {
        return false;
      }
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
      int result = 1;
      result = 31 * result + (getDraftDream() != null ? getDraftDream().hashCode() : 0);
      result = 31 * result + (getDream() != null ? getDream().hashCode() : 0);
      // With no keys put, positionInAdapter adds -1 and initialDateInt adds 0 at their steps.
      result = 31 * result + getPositionInAdapter();
      result = 31 * result + getInitialDateInt();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionDreamDetailsFragmentToEditDreamFragment(actionId="
          + getActionId() + "){"
          + "draftDream=" + getDraftDream()
          + ", dream=" + getDream()
          + ", positionInAdapter=" + getPositionInAdapter()
          + ", initialDateInt=" + getInitialDateInt()
          + "}";
    }
  }

  public static class SymbolInsightAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    /**
     * symbol is required; null is rejected before it is put.
     */
    public SymbolInsightAction(Symbol symbol) {
      if (symbol == null) {
        throw new IllegalArgumentException("Argument \"symbol\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("symbol", symbol);
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Because the constructor rejects null, this receives a non-null symbol and stores it as a
      // parcelable or a serializable depending on Symbol's declared type.
      if (arguments.containsKey("symbol")) {
        Symbol symbol = (Symbol) arguments.get("symbol");
        if (Parcelable.class.isAssignableFrom(Symbol.class) || symbol == null) {
          __result.putParcelable("symbol", (Parcelable) Parcelable.class.cast(symbol));
        } else if (Serializable.class.isAssignableFrom(Symbol.class)) {
          __result.putSerializable("symbol", (Serializable) Serializable.class.cast(symbol));
        } else {
          // Thrown only when Symbol implements neither Parcelable nor Serializable.
          throw new UnsupportedOperationException(Symbol.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.toSymbolInsightFragment;
    }

    @SuppressWarnings("unchecked")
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
      SymbolInsightAction that = (SymbolInsightAction) object;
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
      return "ActionDreamDetailsFragmentToSymbolInsightFragment(actionId="
          + getActionId() + "){"
          + "symbol=" + getSymbol()
          + "}";
    }
  }
}
