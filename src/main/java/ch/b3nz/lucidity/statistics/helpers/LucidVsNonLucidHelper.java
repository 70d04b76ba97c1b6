/*
 * Shows how many dreams are lucid versus non-lucid as a two-slice pie chart plus two count labels.
 * The constructor binds the chart and text views from the given root view, styleChart sets the
 * chart's appearance, and startLoading runs LoadCountsTask, which counts dreams by lucidity on a
 * background thread and builds the chart data. onPostExecute then hands that data to the chart and
 * writes the counts, which the task keeps in its own fields between the two phases. Call
 * styleChart before startLoading, because its clear() call would wipe data already shown.
 */
package ch.b3nz.lucidity.statistics.helpers;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ch.b3nz.lucidity.R;

import com.github.mikephil.charting.charts.PieChart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.DreamStatistics;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import unnamed.ThemeUtils;

/*
Helper class for the lucid vs nonlucid statistic
 */
public class LucidVsNonLucidHelper {

    private AsyncTask loadTask;

    @InjectView(R.id.lucid_pie_chart)
    PieChart chart;

    @InjectView(R.id.total_dream_count_textview)
    TextView totalDreamCountTextview;

    @InjectView(R.id.lucid_dream_count_textview)
    TextView lucidDreamCountTextview;

    public LucidVsNonLucidHelper(View view) {
        ButterKnife.inject(this, view);
    }

    /*
    Style the pie chart
     */
    public void styleChart() {
        chart.getDescription().setEnabled(false);
        chart.clear();
        chart.setRotationEnabled(false);
        // Slice labels and values are both hidden, so the legend built from the entry labels is
        // the only text on the chart.
        chart.setDrawEntryLabels(false);
        chart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        chart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        chart.getLegend().setOrientation(Legend.LegendOrientation.VERTICAL);
        chart.getLegend().setTextColor(ThemeUtils.resolveColor(chart.getContext(), R.attr.lucidityStatAxisTextColor));
        chart.getLegend().setDrawInside(true);
        int currentBackground = ThemeUtils.resolveColor(chart.getContext(), R.attr.cardBackgroundColor);
        // Filling the hole with the card background color makes the donut's center match the
        // surrounding card.
        chart.setHoleColor(currentBackground);
    }

    /*
    Starts loading the statistics and displaying them in a chart
     */
    public void startLoading() {
        loadTask = new LoadCountsTask().execute(new Void[0]);
    }

    /*
    Stops the loading process (cancel async task)
     */
    public void stopLoading() {
        // After cancelling, AsyncTask does not run onPostExecute, so a stopped task never touches
        // the views; clearing the reference makes a second call do nothing.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /*
    Loads the data asynchron and builds the chart entries and
    displays them
     */
    class LoadCountsTask extends AsyncTask {
        /**
         * Written in the background by buildChart and read on the UI thread in showData; AsyncTask
         * makes values set in doInBackground visible in onPostExecute.
         */
        private int totalCount;
        private int lucidCount;

        private LoadCountsTask() {}

        @Override
        protected Object doInBackground(Object[] objects) {
            // The array passed by startLoading is a real Void[], so this cast succeeds.
            return loadData((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showData((PieData) o);
        }

        protected PieData loadData(Void... voids) {
            return buildChart();
        }

        protected void showData(PieData data) {
            final PieData finalData = data;
            chart.setData(finalData);
            chart.invalidate(); // refresh
            chart.animateY(600);


            totalDreamCountTextview.setText(String.valueOf(totalCount));
            lucidDreamCountTextview.setText(String.valueOf(lucidCount));
        }

        /*
        Builds and returns the chart using the loaded statistics
         */
        private PieData buildChart() {
            Map<Boolean, Integer> counts = DreamStatistics.countByLucidity();

            // Set colors for the chart
            final List<Integer> colors = new ArrayList<>();
            int accent = ThemeUtils.resolveColor(chart.getContext(), R.attr.lucidityColorAccent);
            int primary = ThemeUtils.resolveColor(chart.getContext(), R.attr.lucidityColorPrimary);
            // Colors apply to entries in order: accent to the lucid slice added first, primary to
            // the non-lucid slice.
            colors.add(accent);
            colors.add(primary);

            // A lucidity with no dreams may be absent from the map and then counts as zero.
            // Example: counts {true=3} give nonLucid 0, lucid 3, total 3.
            int nonLucidCount = counts.get(false) == null ? 0 : counts.get(false);
            int lucidCount = counts.get(true) == null ? 0 : counts.get(true);
            int totalCount = nonLucidCount + lucidCount;

            this.totalCount = totalCount;
            this.lucidCount = lucidCount;

            // Set the values for the pie chart
            ArrayList<PieEntry> vals1 = new ArrayList<>();
            vals1.add(new PieEntry(lucidCount, chart.getContext().getString(R.string.stats_all_lucid_dreams)));
            vals1.add(new PieEntry(nonLucidCount, chart.getContext().getString(R.string.stats_all_non_lucid_dreams)));

            PieDataSet dataSet = new PieDataSet(vals1, "");
            dataSet.setSliceSpace(2f);
            dataSet.setSelectionShift(5f);
            dataSet.setDrawValues(false);

            // Set each slices color based on whether it is lucid or not
            dataSet.setColors(colors);
            return new PieData(dataSet);
        }
    }
}
