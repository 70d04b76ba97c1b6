/*
 * Builds the navigation directions that lead away from the dream journal screen. Static factories
 * return one of two kinds of object. Some are argument-free directions that carry only a resource
 * action id. The others are fresh instances of one of three nested action classes. Each nested
 * class keeps its arguments in a map keyed by argument name, filled through setters that return
 * the same instance so calls can be chained. When navigation runs, getArguments turns that map
 * into a Bundle and writes a default for every key that was never set, so the destination always
 * finds each key. equals tells a set key from an unset one, while hashCode sees only the getter
 * values.
 */
package ch.b3nz.lucidity.dreamjournal;

import android.os.Bundle;
import android.os.Parcelable;

import ch.b3nz.lucidity.R;
import ch.b3nz.lucidity.data.models.DraftDream;
import ch.b3nz.lucidity.data.models.Dream;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

import androidx.navigation.ActionOnlyNavDirections;
import unnamed.ArticleActionMarker;
import unnamed.DisplayDreamsActionMarker;
import unnamed.EditDreamActionMarker;
import androidx.navigation.NavDirections;

public abstract class DreamJournalDirections {
   /**
    * Carries only the action id and no arguments; the other factories built on
    * ActionOnlyNavDirections work the same way.
    */
   public static NavDirections toHomeAction() {
      return (NavDirections)(new ActionOnlyNavDirections(R.id.toHomeAction));
   }

   /**
    * Returns a new, mutable instance on every call, so setters applied to one result never affect
    * another; the null marker is ignored by the constructor.
    */
   public static ArticleAction articleAction() {
      return new ArticleAction((ArticleActionMarker)null);
   }

   public static NavDirections toCalendarAction() {
      return (NavDirections)(new ActionOnlyNavDirections(R.id.toCalendarAction));
   }

   public static DisplayDreamsAction displayDreamsAction() {
      return new DisplayDreamsAction((DisplayDreamsActionMarker)null);
   }

   public static EditDreamAction editDreamAction() {
      return new EditDreamAction((EditDreamActionMarker)null);
   }

   public static NavDirections toAnalysisAction() {
      return (NavDirections)(new ActionOnlyNavDirections(R.id.toAnalysisAction));
   }

   public static NavDirections toSearchAction() {
      return (NavDirections)(new ActionOnlyNavDirections(R.id.toSearchAction));
   }

   public static NavDirections toStatsAction() {
      return (NavDirections)(new ActionOnlyNavDirections(R.id.toStatsAction));
   }

   /**
    * Arguments for the article destination: articleId and articleSlug, both strings that default
    * to null.
    */
   public static class ArticleAction implements NavDirections {
      /**
       * Holds only keys that were explicitly put. The absence of a key, not a null value, is what
       * makes getArguments and the getters fall back to the default. The map is public, so any
       * value put here directly must match the type each getter casts to, or that getter throws
       * ClassCastException.
       */
      public final HashMap arguments = new HashMap();

      /**
       * Ignores the marker and delegates to the no-argument constructor, so both constructors
       * start with an empty map.
       */
      public ArticleAction(ArticleActionMarker marker) {
         this();
      }

      public String getArticleId() {
         return (String)this.arguments.get("articleId");
      }

      public String getArticleSlug() {
         return (String)this.arguments.get("articleSlug");
      }

      /**
       * Storing null still counts as set: equals then treats this instance as different from one
       * whose slug was never set, though both produce the same Bundle.
       */
      public ArticleAction setArticleSlug(String articleSlug) {
         this.arguments.put("articleSlug", articleSlug);
         return this;
      }

      @Override
      public Bundle getArguments() {
         Bundle bundle = new Bundle();
         // Every key is written even when unset, so the Bundle always holds both entries, with
         // null as the default.
         if (this.arguments.containsKey("articleId")) {
            bundle.putString("articleId", (String)this.arguments.get("articleId"));
         } else {
            bundle.putString("articleId", null);
         }

         if (this.arguments.containsKey("articleSlug")) {
            bundle.putString("articleSlug", (String)this.arguments.get("articleSlug"));
         } else {
            bundle.putString("articleSlug", null);
         }

         return bundle;
      }

      /**
       * Fixed id returned for every instance; it is also folded into hashCode and compared last in
       * equals.
       */
      @Override
      public int getActionId() {
         return 2131361901;
      }

      @Override
      public String toString() {
         return "ActionDreamJournalFragmentToArticleFragment(actionId=" + this.getActionId() + "){articleId=" + this.getArticleId()
               + ", articleSlug=" + this.getArticleSlug() + "}";
      }

      /**
       * Standard 31-multiplier hash over the two strings and the action id, with null counting as
       * 0. With both strings null it is ((0 + 31) * 31 + 0) * 31 + actionId = 29791 + actionId,
       * and int overflow simply wraps.
       */
      @Override
      public int hashCode() {
         return (((this.getArticleId() != null ? this.getArticleId().hashCode() : 0) + 31) * 31
               + (this.getArticleSlug() != null ? this.getArticleSlug().hashCode() : 0)) * 31 + this.getActionId();
      }

      /**
       * Requires exactly the same class. For each key it then checks that the key is set on both
       * sides or on neither, then that the values match (null equals null), and finally compares
       * the action ids.
       */
      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         }
         if (other != null && this.getClass() == other.getClass()) {
            ArticleAction that = (ArticleAction)other;
            if (this.arguments.containsKey("articleId") != that.arguments.containsKey("articleId")) {
               return false;
            }
            if (this.getArticleId() != null ? !this.getArticleId().equals(that.getArticleId()) : that.getArticleId() != null) {
               return false;
            }
            if (this.arguments.containsKey("articleSlug") != that.arguments.containsKey("articleSlug")) {
               return false;
            }
            if (this.getArticleSlug() != null ? !this.getArticleSlug().equals(that.getArticleSlug()) : that.getArticleSlug() != null) {
               return false;
            }
            return this.getActionId() == that.getActionId();
         }
         return false;
      }

      public ArticleAction() {
      }
   }

   /**
    * Arguments for the screen that shows dreams: an array of dream ids, three ints defaulting to
    * 0, a search query defaulting to null and two flags defaulting to false. Only four of them
    * have setters in this class.
    */
   public static class DisplayDreamsAction implements NavDirections {
      public final HashMap arguments = new HashMap();

      public DisplayDreamsAction(DisplayDreamsActionMarker marker) {
         this();
      }

      /**
       * Returns the stored array reference, not a copy, so changes a caller makes to its elements
       * are seen by this action.
       */
      public String[] getDreamIds() {
         return (String[])this.arguments.get("dreamIds");
      }

      public int getInitialPos() {
         // An unset key gives the default that getArguments uses. toString, hashCode and equals
         // read every getter.
         return this.arguments.containsKey("initialPos") ? (Integer)this.arguments.get("initialPos") : 0;
      }

      public int getStartingYPos() {
         return this.arguments.containsKey("startingYPos") ? (Integer)this.arguments.get("startingYPos") : 0;
      }

      public int getClickedDreamColorRef() {
         return this.arguments.containsKey("clickedDreamColorRef") ? (Integer)this.arguments.get("clickedDreamColorRef") : 0;
      }

      public String getSearchQuery() {
         return (String)this.arguments.get("searchQuery");
      }

      public boolean getFromEditDream() {
         return this.arguments.containsKey("fromEditDream") ? (Boolean)this.arguments.get("fromEditDream") : false;
      }

      public boolean getOpenAnalysisTab() {
         return this.arguments.containsKey("openAnalysisTab") ? (Boolean)this.arguments.get("openAnalysisTab") : false;
      }

      /**
       * Writes all seven keys with the same fallbacks the getters use, so a destination never
       * finds a key absent. For example, an action with only setInitialPos(3) yields dreamIds
       * null, initialPos 3, startingYPos 0, clickedDreamColorRef 0, searchQuery null and both
       * flags false.
       */
      @Override
      public Bundle getArguments() {
         Bundle bundle = new Bundle();
         if (this.arguments.containsKey("dreamIds")) {
            bundle.putStringArray("dreamIds", (String[])this.arguments.get("dreamIds"));
         } else {
            bundle.putStringArray("dreamIds", null);
         }

         if (this.arguments.containsKey("initialPos")) {
            bundle.putInt("initialPos", (Integer)this.arguments.get("initialPos"));
         } else {
            bundle.putInt("initialPos", 0);
         }

         if (this.arguments.containsKey("startingYPos")) {
            bundle.putInt("startingYPos", (Integer)this.arguments.get("startingYPos"));
         } else {
            bundle.putInt("startingYPos", 0);
         }

         if (this.arguments.containsKey("clickedDreamColorRef")) {
            bundle.putInt("clickedDreamColorRef", (Integer)this.arguments.get("clickedDreamColorRef"));
         } else {
            bundle.putInt("clickedDreamColorRef", 0);
         }

         if (this.arguments.containsKey("searchQuery")) {
            bundle.putString("searchQuery", (String)this.arguments.get("searchQuery"));
         } else {
            bundle.putString("searchQuery", null);
         }

         if (this.arguments.containsKey("fromEditDream")) {
            bundle.putBoolean("fromEditDream", (Boolean)this.arguments.get("fromEditDream"));
         } else {
            bundle.putBoolean("fromEditDream", false);
         }

         if (this.arguments.containsKey("openAnalysisTab")) {
            bundle.putBoolean("openAnalysisTab", (Boolean)this.arguments.get("openAnalysisTab"));
         } else {
            bundle.putBoolean("openAnalysisTab", false);
         }

         return bundle;
      }

      @Override
      public int getActionId() {
         return 2131361903;
      }

      @Override
      public String toString() {
         return "ActionDreamJournalFragmentToDisplayDreamsFragment(actionId=" + this.getActionId() + "){dreamIds=" + this.getDreamIds()
               + ", initialPos=" + this.getInitialPos() + ", startingYPos=" + this.getStartingYPos() + ", clickedDreamColorRef="
               + this.getClickedDreamColorRef() + ", searchQuery=" + this.getSearchQuery() + ", fromEditDream=" + this.getFromEditDream()
               + ", openAnalysisTab=" + this.getOpenAnalysisTab() + "}";
      }

      /**
       * Folds the fields in declaration order with multiplier 31. It starts from Arrays.hashCode
       * of the ids, which is 0 for null and based on the contents otherwise. Booleans count as 1
       * or 0, and the action id is added last. With every other field at its default, each step
       * adds 0.
       */
      @Override
      public int hashCode() {
         return (((((((Arrays.hashCode(this.getDreamIds()) + 31) * 31 + this.getInitialPos()) * 31 + this.getStartingYPos()) * 31
               + this.getClickedDreamColorRef()) * 31 + (this.getSearchQuery() != null ? this.getSearchQuery().hashCode() : 0)) * 31
               + (this.getFromEditDream() ? 1 : 0)) * 31 + (this.getOpenAnalysisTab() ? 1 : 0)) * 31 + this.getActionId();
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         }
         if (other != null && this.getClass() == other.getClass()) {
            DisplayDreamsAction that = (DisplayDreamsAction)other;
            if (this.arguments.containsKey("dreamIds") != that.arguments.containsKey("dreamIds")) {
               return false;
            }
            if (this.getDreamIds() != null ? !this.getDreamIds().equals(that.getDreamIds()) : that.getDreamIds() != null) {
               return false;
            }
            // Each remaining key is checked the same way: set-ness first, then value. So
            // setInitialPos(0) on one side and no initialPos on the other makes the actions
            // unequal, even though both getters return 0.
            if (this.arguments.containsKey("initialPos") != that.arguments.containsKey("initialPos")) {
               return false;
            }
            if (this.getInitialPos() != that.getInitialPos()) {
               return false;
            }
            if (this.arguments.containsKey("startingYPos") != that.arguments.containsKey("startingYPos")) {
               return false;
            }
            if (this.getStartingYPos() != that.getStartingYPos()) {
               return false;
            }
            if (this.arguments.containsKey("clickedDreamColorRef") != that.arguments.containsKey("clickedDreamColorRef")) {
               return false;
            }
            if (this.getClickedDreamColorRef() != that.getClickedDreamColorRef()) {
               return false;
            }
            if (this.arguments.containsKey("searchQuery") != that.arguments.containsKey("searchQuery")) {
               return false;
            }
            if (this.getSearchQuery() != null ? !this.getSearchQuery().equals(that.getSearchQuery()) : that.getSearchQuery() != null) {
               return false;
            }
            if (this.arguments.containsKey("fromEditDream") != that.arguments.containsKey("fromEditDream")) {
               return false;
            }
            if (this.getFromEditDream() != that.getFromEditDream()) {
               return false;
            }
            if (this.arguments.containsKey("openAnalysisTab") != that.arguments.containsKey("openAnalysisTab")) {
               return false;
            }
            if (this.getOpenAnalysisTab() != that.getOpenAnalysisTab()) {
               return false;
            }
            return this.getActionId() == that.getActionId();
         }
         return false;
      }

      /**
       * Each setter boxes its value into the map and returns this for chaining; calling one twice
       * keeps only the last value.
       */
      public DisplayDreamsAction setClickedDreamColorRef(int clickedDreamColorRef) {
         this.arguments.put("clickedDreamColorRef", clickedDreamColorRef);
         return this;
      }

      public DisplayDreamsAction setDreamIds(String[] dreamIds) {
         this.arguments.put("dreamIds", dreamIds);
         return this;
      }

      public DisplayDreamsAction setInitialPos(int initialPos) {
         this.arguments.put("initialPos", initialPos);
         return this;
      }

      public DisplayDreamsAction setStartingYPos(int startingYPos) {
         this.arguments.put("startingYPos", startingYPos);
         return this;
      }

      public DisplayDreamsAction() {
      }
   }

   /**
    * Arguments for the dream editor: a draft dream and a dream, both defaulting to null, an
    * adapter position defaulting to -1 and a date int defaulting to 0. Only the draft has a setter
    * in this class.
    */
   public static class EditDreamAction implements NavDirections {
      public final HashMap arguments = new HashMap();

      public EditDreamAction(EditDreamActionMarker marker) {
         this();
      }

      public DraftDream getDraftDream() {
         return (DraftDream)this.arguments.get("draftDream");
      }

      public Dream getDream() {
         return (Dream)this.arguments.get("dream");
      }

      /**
       * Defaults to -1 rather than 0, matching the fallback that getArguments writes for this key.
       */
      public int getPositionInAdapter() {
         return this.arguments.containsKey("positionInAdapter") ? (Integer)this.arguments.get("positionInAdapter") : -1;
      }

      public int getInitialDateInt() {
         return this.arguments.containsKey("initialDateInt") ? (Integer)this.arguments.get("initialDateInt") : 0;
      }

      public EditDreamAction setDraftDream(DraftDream draftDream) {
         this.arguments.put("draftDream", draftDream);
         return this;
      }

      /**
       * Builds the Bundle with the same defaults as the getters; each of the two model objects is
       * stored through whichever interface its class implements.
       */
      @Override
      public Bundle getArguments() {
         Bundle bundle = new Bundle();
         if (this.arguments.containsKey("draftDream")) {
            DraftDream draftDream = (DraftDream)this.arguments.get("draftDream");
            // The test is on the declared class, not on the value, so the same branch runs on
            // every call. A null value always takes the Parcelable path, which stores a null
            // entry.
            if (Parcelable.class.isAssignableFrom(DraftDream.class) || draftDream == null) {
               bundle.putParcelable("draftDream", (Parcelable)Parcelable.class.cast(draftDream));
            } else {
               // A class that is neither Parcelable nor Serializable fails here with
               // UnsupportedOperationException, at the time getArguments is called rather than
               // when the value was set.
               if (!Serializable.class.isAssignableFrom(DraftDream.class)) {
                  throw new UnsupportedOperationException(DraftDream.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
               }

               bundle.putSerializable("draftDream", (Serializable)Serializable.class.cast(draftDream));
            }
         } else {
            // An unset model key still gets a null entry, so the destination sees the key present
            // but with no value.
            bundle.putSerializable("draftDream", null);
         }

         if (this.arguments.containsKey("dream")) {
            Dream dream = (Dream)this.arguments.get("dream");
            if (Parcelable.class.isAssignableFrom(Dream.class) || dream == null) {
               bundle.putParcelable("dream", (Parcelable)Parcelable.class.cast(dream));
            } else {
               if (!Serializable.class.isAssignableFrom(Dream.class)) {
                  throw new UnsupportedOperationException(Dream.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
               }

               bundle.putSerializable("dream", (Serializable)Serializable.class.cast(dream));
            }
         } else {
            bundle.putSerializable("dream", null);
         }

         if (this.arguments.containsKey("positionInAdapter")) {
            bundle.putInt("positionInAdapter", (Integer)this.arguments.get("positionInAdapter"));
         } else {
            bundle.putInt("positionInAdapter", -1);
         }

         if (this.arguments.containsKey("initialDateInt")) {
            bundle.putInt("initialDateInt", (Integer)this.arguments.get("initialDateInt"));
         } else {
            bundle.putInt("initialDateInt", 0);
         }

         return bundle;
      }

      @Override
      public int getActionId() {
         return 2131361904;
      }

      @Override
      public String toString() {
         return "ActionDreamJournalFragmentToEditDreamFragment(actionId=" + this.getActionId() + "){draftDream=" + this.getDraftDream()
               + ", dream=" + this.getDream() + ", positionInAdapter=" + this.getPositionInAdapter() + ", initialDateInt="
               + this.getInitialDateInt() + "}";
      }

      /**
       * Uses the same 31-multiplier scheme: null models count as 0 and an unset position
       * contributes its -1 default. With every field unset the result is ((((0 + 31) * 31 + 0) *
       * 31 - 1) * 31 + 0) * 31 + actionId = 28628190 + actionId.
       */
      @Override
      public int hashCode() {
         return (((((this.getDraftDream() != null ? this.getDraftDream().hashCode() : 0) + 31) * 31
               + (this.getDream() != null ? this.getDream().hashCode() : 0)) * 31 + this.getPositionInAdapter()) * 31
               + this.getInitialDateInt()) * 31 + this.getActionId();
      }

      /**
       * Follows the same pattern as the other classes; Dream and DraftDream values are compared
       * with their own equals.
       */
      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         }
         if (other != null && this.getClass() == other.getClass()) {
            EditDreamAction that = (EditDreamAction)other;
            if (this.arguments.containsKey("draftDream") != that.arguments.containsKey("draftDream")) {
               return false;
            }
            if (this.getDraftDream() != null ? !this.getDraftDream().equals(that.getDraftDream()) : that.getDraftDream() != null) {
               return false;
            }
            if (this.arguments.containsKey("dream") != that.arguments.containsKey("dream")) {
               return false;
            }
            if (this.getDream() != null ? !this.getDream().equals(that.getDream()) : that.getDream() != null) {
               return false;
            }
            if (this.arguments.containsKey("positionInAdapter") != that.arguments.containsKey("positionInAdapter")) {
               return false;
            }
            if (this.getPositionInAdapter() != that.getPositionInAdapter()) {
               return false;
            }
            if (this.arguments.containsKey("initialDateInt") != that.arguments.containsKey("initialDateInt")) {
               return false;
            }
            if (this.getInitialDateInt() != that.getInitialDateInt()) {
               return false;
            }
            return this.getActionId() == that.getActionId();
         }
         return false;
      }

      public EditDreamAction() {
      }
   }
}
