/*
 * Looks up the pie chart and the two count text views by id in the source and assigns them to a
 * LucidVsNonLucidHelper's fields; reset sets all three fields back to null so the helper no longer
 * holds the views.
 */
package ch.b3nz.lucidity.statistics.helpers;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import ch.b3nz.lucidity.R;

import com.github.mikephil.charting.charts.PieChart;

public class LucidVsNonLucidHelper$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ch.b3nz.lucidity.statistics.helpers.LucidVsNonLucidHelper target, Object source) {
    View view;
    // Each lookup is required: if the layout lacks the id, injection stops with the quoted field
    // name in the error.
    view = finder.findRequiredView(source, R.id.lucid_pie_chart, "field 'chart'");
    target.chart = (PieChart) view;
    view = finder.findRequiredView(source, R.id.total_dream_count_textview, "field 'totalDreamCountTextview'");
    target.totalDreamCountTextview = (TextView) view;
    view = finder.findRequiredView(source, R.id.lucid_dream_count_textview, "field 'lucidDreamCountTextview'");
    target.lucidDreamCountTextview = (TextView) view;
  }

  public static void reset(ch.b3nz.lucidity.statistics.helpers.LucidVsNonLucidHelper target) {
    target.chart = null;
    target.totalDreamCountTextview = null;
    target.lucidDreamCountTextview = null;
  }
}
