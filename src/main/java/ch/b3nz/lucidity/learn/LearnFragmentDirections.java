/*
 * Builds the navigation action from the learn screen to the article screen. The action carries an
 * optional article id and an optional slug in a map and copies them into a Bundle when navigation
 * asks for its arguments. Equality and hashing cover both values and the action id.
 */
package ch.b3nz.lucidity.learn;

import android.os.Bundle;

import ch.b3nz.lucidity.R;

import java.util.HashMap;

import androidx.navigation.NavDirections;

public abstract class LearnFragmentDirections {


  public static ActionToArticleFragment actionToArticleFragment() {
    return new ActionToArticleFragment();
  }

  public static class ActionToArticleFragment implements NavDirections {

    /**
     * Holds only the keys that were set. Absence is tracked separately from a null value.
     */
    public final HashMap arguments = new HashMap();

    public ActionToArticleFragment() {
    }

    /**
     * Returns this so calls can be chained. A null id is stored as a present key.
     */
    public ActionToArticleFragment setArticleId(String argument) {
      arguments.put("articleId", argument);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle bundle = new Bundle();
      // A missing key is written as null, so the destination always gets both keys.
      if (arguments.containsKey("articleId")) {
        String articleId = (String) arguments.get("articleId");
        bundle.putString("articleId", articleId);
      } else {
        bundle.putString("articleId", null);
      }
      // No slug setter is shown, so the slug stays absent unless a caller writes to the public
      // map.
      if (arguments.containsKey("articleSlug")) {
        String articleSlug = (String) arguments.get("articleSlug");
        bundle.putString("articleSlug", articleSlug);
      } else {
        bundle.putString("articleSlug", null);
      }
      return bundle;
    }


    @Override
    public int getActionId() {
      return R.id.actionLearnFragmentToArticleFragment;
    }


    @androidx.annotation.Nullable
    public String getArticleId() {
      return (String) arguments.get("articleId");
    }


    @androidx.annotation.Nullable
    public String getArticleSlug() {
      return (String) arguments.get("articleSlug");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }

      ActionToArticleFragment that = (ActionToArticleFragment) object;

      // A key set to null differs from an absent key even though both getters return null.
      if (arguments.containsKey("articleId") != that.arguments.containsKey("articleId")) {
        return false;
      }
      if (getArticleId() != null ? !getArticleId().equals(that.getArticleId())
          : that.getArticleId() != null) {
        return false;
      }
      if (arguments.containsKey("articleSlug")
          != that.arguments.containsKey("articleSlug")) {
        return false;
      }
      if (getArticleSlug() != null ? !getArticleSlug().equals(that.getArticleSlug())
          : that.getArticleSlug() != null) {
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
      // Null values count as 0, which matches the null handling in equals.
      result = 31 * result + (getArticleId() != null ? getArticleId().hashCode() : 0);
      result = 31 * result + (getArticleSlug() != null ? getArticleSlug().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionLearnFragmentToArticleFragment(actionId=" + getActionId() + "){"
          + "articleId=" + getArticleId()
          + ", articleSlug=" + getArticleSlug()
          + "}";
    }
  }
}
