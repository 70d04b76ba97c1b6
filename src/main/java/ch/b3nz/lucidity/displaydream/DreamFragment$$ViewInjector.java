/*
 * Binds DreamFragment's eight view fields to their layout ids, and reset sets every one back to
 * null so the fragment no longer holds the views.
 */
package ch.b3nz.lucidity.displaydream;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import ch.b3nz.lucidity.R;

import com.google.android.flexbox.FlexboxLayout;

public class DreamFragment$$ViewInjector {
  /**
   * Each findRequiredView call fails with the quoted field description if source has no view with
   * that id; lucidView and favoriteView need no cast because they are plain View fields.
   */
  public static void inject(ButterKnife.Finder finder, final DreamFragment target, Object source) {
    target.title = (TextView) finder.findRequiredView(source, R.id.dream_fragment_title, "field 'title'");
    target.description = (TextView) finder.findRequiredView(source, R.id.dream_fragment_description, "field 'description'");
    target.dateDay = (TextView) finder.findRequiredView(source, R.id.dream_fragment_day_date, "field 'dateDay'");
    target.date = (TextView) finder.findRequiredView(source, R.id.dream_fragment_date, "field 'date'");
    target.labelList = (FlexboxLayout) finder.findRequiredView(source, R.id.dream_fragment_label_list, "field 'labelList'");
    target.lucidView = finder.findRequiredView(source, R.id.dream_lucid, "field 'lucidView'");
    target.favoriteView = finder.findRequiredView(source, R.id.dream_favorite, "field 'favoriteView'");
    target.mDrawingContainer = (LinearLayout) finder.findRequiredView(source, R.id.display_dream_drawing_container, "field 'mDrawingContainer'");
  }

  public static void reset(DreamFragment target) {
    target.title = null;
    target.description = null;
    target.dateDay = null;
    target.date = null;
    target.labelList = null;
    target.lucidView = null;
    target.favoriteView = null;
    target.mDrawingContainer = null;
  }
}
