/*
 * Looks up the four widgets of DreamSignsFragment by resource id in the given source, casts each
 * to its widget type and stores it in the matching field; reset nulls the same fields again.
 */
package ch.b3nz.lucidity.dreamsign;

import butterknife.ButterKnife;

import ch.b3nz.lucidity.R;

public class DreamSignsFragment$$ViewInjector {
  /**
   * Each required lookup passes a description naming the target field, which ButterKnife puts in
   * its error if that view is absent from the source.
   */
  public static void inject(ButterKnife.Finder finder, final ch.b3nz.lucidity.dreamsign.DreamSignsFragment target, Object source) {
    target.analyzeBtn = (android.widget.Button) finder.findRequiredView(source, R.id.analyze_btn, "field 'analyzeBtn'");
    target.mRecyclerView = (android.support.v7.widget.RecyclerView) finder.findRequiredView(source, R.id.dream_signs_recyclerview, "field 'mRecyclerView'");
    target.addNewEditText = (android.widget.EditText) finder.findRequiredView(source, R.id.dream_signs_add_new_edittext, "field 'addNewEditText'");
    target.progressBar = (android.widget.ProgressBar) finder.findRequiredView(source, R.id.dream_signs_progressbar, "field 'progressBar'");
  }

  /**
   * Clearing the fields means the fragment holds no view references after reset, so the views are
   * set again only by another inject.
   */
  public static void reset(ch.b3nz.lucidity.dreamsign.DreamSignsFragment target) {
    target.analyzeBtn = null;
    target.mRecyclerView = null;
    target.addNewEditText = null;
    target.progressBar = null;
  }
}
