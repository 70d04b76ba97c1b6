/*
 * Binds the pie chart view with id piechart_color_distribution into a
 * ColorDistributionChartHelper's chart field, and reset sets that field back to null.
 */
package ch.b3nz.lucidity.statistics.helpers;

import android.view.View;

import butterknife.ButterKnife;

import ch.b3nz.lucidity.R;

import com.github.mikephil.charting.charts.PieChart;

public class ColorDistributionChartHelper$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ch.b3nz.lucidity.statistics.helpers.ColorDistributionChartHelper target, Object source) {
    View view;
    // Fails with the quoted field description if the source has no view with this id, so the
    // layout must contain it.
    view = finder.findRequiredView(source, R.id.piechart_color_distribution, "field 'chart'");
    target.chart = (PieChart) view;
  }

  public static void reset(ch.b3nz.lucidity.statistics.helpers.ColorDistributionChartHelper target) {
    target.chart = null;
  }
}
