/*
 * Binds the label statistics views into a LabelStatisticsFragment after first calling
 * AbstractStatFragment's injector, so the inherited dates label and spinners are bound as well.
 * reset mirrors that order, clearing the parent's fields before the buttons and the recycler view.
 */
package ch.b3nz.lucidity.statistics;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import butterknife.ButterKnife;

import ch.b3nz.lucidity.R;

public class LabelStatisticsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LabelStatisticsFragment target, Object source) {
    AbstractStatFragment$$ViewInjector.inject(finder, target, source);

    target.selectLabelsBtn = (Button) finder.findRequiredView(source, R.id.select_labels_btn, "field 'selectLabelsBtn'");
    target.saveLabelSetBtn = (Button) finder.findRequiredView(source, R.id.save_label_set_btn, "field 'saveLabelSetBtn'");
    // Every lookup here is required, so a layout without any of these ids fails at injection time.
    target.mRecyclerView = (RecyclerView) finder.findRequiredView(source, R.id.saved_labels_recycler_view, "field 'mRecyclerView'");
  }

  public static void reset(LabelStatisticsFragment target) {
    AbstractStatFragment$$ViewInjector.reset(target);

    target.selectLabelsBtn = null;
    target.saveLabelSetBtn = null;
    target.mRecyclerView = null;
  }
}
