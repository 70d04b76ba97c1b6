/*
 * Builds the navigation action from the label-management screen to the symbol editor. The action
 * requires a non-null category, stores it in a map, and copies it into a Bundle when navigation
 * reads its arguments. Equality and hashing cover the category and the action id.
 */
package ch.b3nz.lucidity.managelabels;

import android.os.Bundle;

import ch.b3nz.lucidity.R;

import java.util.HashMap;

import androidx.navigation.NavDirections;

public abstract class ManageLabelsFragmentDirections {


  public static ActionToEditSymbolsFragment actionManageLabelsFragmentToEditSymbolsFragment(String category) {
    return new ActionToEditSymbolsFragment(category);
  }

  public static class ActionToEditSymbolsFragment implements NavDirections {

    public final HashMap arguments = new HashMap();

    /**
     * A null category fails here at once, before any navigation happens.
     */
    public ActionToEditSymbolsFragment(String category) {
      if (category == null) {
        throw new IllegalArgumentException(
            "Argument \"category\" is marked as non-null but was passed a null value.");
      }
      // After construction the key is always present and non-null, unless a caller changes the
      // public map.
      arguments.put("category", category);
    }


    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle bundle = new Bundle();
      // Unlike the optional arguments elsewhere, no null fallback is written, so an absent key
      // leaves the bundle empty.
      if (arguments.containsKey("category")) {
        String category = (String) arguments.get("category");
        bundle.putString("category", category);
      }
      return bundle;
    }


    @Override
    public int getActionId() {
      return R.id.actionManageLabelsFragmentToEditSymbolsFragment;
    }


    public String getCategory() {
      return (String) arguments.get("category");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }

      ActionToEditSymbolsFragment that = (ActionToEditSymbolsFragment) object;

      // Key presence is checked first and the values are compared next, with null handling in case
      // the map was changed directly.
      if (arguments.containsKey("category") != that.arguments.containsKey("category")) {
        return false;
      }
      if (getCategory() != null ? !getCategory().equals(that.getCategory())
          : that.getCategory() != null) {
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
      // A null category counts as 0, which keeps hashCode consistent with equals.
      result = 31 * result + (getCategory() != null ? getCategory().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionManageLabelsFragmentToEditSymbolsFragment(actionId=" + getActionId() + "){"
          + "category=" + getCategory()
          + "}";
    }
  }
}
