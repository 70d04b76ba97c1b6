package ch.b3nz.lucidity.statistics.helpers;

import android.os.AsyncTask;
import android.view.View;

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
import unnamed.WordRanker;

/*
Helper for displaying the color distribution statistics chart
 */
public class ColorDistributionChartHelper {

    private AsyncTask loadTask;

    @InjectView(R.id.piechart_color_distribution)
    PieChart chart;

    public ColorDistributionChartHelper(View rootView) {
        // Binds the chart; until this runs the field is null and every chart call would throw.
        ButterKnife.inject(this, rootView);

        // Reset the cached statistics data
        DreamStatistics.cache = null;
    }

    /**
     * Call before loading data. The hole color is read from the current theme so it matches the
     * card background.
     */
    public void setupChart() {
        chart.getDescription().setEnabled(false);
        chart.clear();
        chart.setRotationEnabled(false);
        chart.setDrawEntryLabels(false);
        chart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        chart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        chart.getLegend().setOrientation(Legend.LegendOrientation.VERTICAL);
        chart.getLegend().setTextColor(ThemeUtils.resolveColor(chart.getContext(), R.attr.lucidityStatAxisTextColor));
        chart.getLegend().setDrawInside(true);
        int currentBackground = ThemeUtils.resolveColor(chart.getContext(), R.attr.cardBackgroundColor);
        chart.setHoleColor(currentBackground);
    }

    /*
    Starts an async task to load the data and display it in the chart
     */
    public void startLoading() {
        // The handle is kept so stopLoading can cancel this task.
        loadTask = new LoadColorDistributionTask().execute(new Void[0]);
    }

    /*
    Stops the loading process
     */
    public void stopLoading() {
        // After cancel, AsyncTask skips onPostExecute, so the chart is not updated once loading
        // was stopped.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /*
    Builds the charts data by loading the dreams and then parsing their
    colors
     */
    private PieData buildChartData() {

        // Count how often each color is used by the dreams
        final Map<Integer, Integer> colorCounts = WordRanker.countColors(DreamStatistics.loadDreams());

        // Collect information in order to build the chart. Entries, labels and 
        // colors
        List<Integer> colorValues = new ArrayList<>();
        // colorIds and colorValues are filled in the same loop, so index i in both refers to the
        // same color. Slice order follows the map's key order.
        List<Integer> colorIds = new ArrayList<>();

        // Get the total color count
        int totalCount = 0;
        for (int colorId : colorCounts.keySet()) {
            int colorCount = colorCounts.get(colorId);
            colorIds.add(colorId);
            colorValues.add(colorCount);
            totalCount += colorCount;
        }

        // Build chart entries based on the dream colors
        List<PieEntry> entries = new ArrayList<>();

        // If no colors were counted this loop never runs, so the division below is not reached
        // with an empty map.
        for (int i = 0; i < colorValues.size(); i++) {

            // Calculate the percentage based on all available colors
            int entryValue = colorValues.get(i);
            // Integer division truncates: 1 of 3 gives 33, so three equal colors are labeled 33 %
            // each, totaling 99.
            int percentage = (entryValue * 100) / totalCount;

            // The slice size uses the raw count; only the label shows the percentage.
            entries.add(new PieEntry(colorValues.get(i), percentage + " %"));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);
        dataSet.setDrawValues(false);

        // Set each slices color 
        dataSet.setColors(colorIds);
        return new PieData(dataSet);
    }

    /*
    Loads the dreams and builds the chart entries off of that
    in an asynchron fashion
     */
    class LoadColorDistributionTask extends AsyncTask {

        private LoadColorDistributionTask() {}

        @Override
        protected Object doInBackground(Object[] objects) {
            // Runs on a background thread. The cast works because startLoading passes a Void[].
            return loadData((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread, where the chart may be changed.
            showData((PieData) o);
        }

        protected PieData loadData(Void... voids) {
            return buildChartData();
        }

        protected void showData(PieData data) {
            final PieData finalData = data;
            chart.setData(finalData);
            chart.invalidate();
            chart.animateY(600);
        }
    }
}
