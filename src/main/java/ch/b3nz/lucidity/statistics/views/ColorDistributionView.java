/*
 * Shows how counts spread over color keys as a pie chart, with a check box that decides whether
 * key 0 is included. The caller passes a map from color key to count through setColorCounts.
 * updateChart filters that map by the check box, and buildPieData turns what remains into slices
 * colored through ColorPalette2 and labelled with their integer percentage. Toggling the check box
 * reruns the same filter over the last map, so colorCounts is the state both paths share.
 */
package ch.b3nz.lucidity.statistics.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.MapsKt;
import unnamed.ColorPalette2;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;

public final class ColorDistributionView extends LinearLayout {
    public final PieChart chart;
    public final MaterialCheckBox checkBox;
    /**
     * Last map passed to setColorCounts, keyed by color key with count values. It starts empty, so
     * a toggle before any data arrives draws no slices.
     */
    public Map colorCounts = MapsKt.emptyMap();

    public ColorDistributionView(Context context) {
        this(context, null, 0, 6, null);
    }

    public ColorDistributionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    /**
     * Bit 2 of the mask replaces attrs with null and bit 4 replaces defStyleAttr with 0; the
     * one-argument constructor passes 6 and so defaults both.
     */
    public ColorDistributionView(Context context, AttributeSet attrs, int defStyleAttr, int $mask, DefaultConstructorMarker $constructor_marker) {
        this(context, (((($mask & 2) != 0) ? null : attrs)), (((($mask & 4) != 0) ? 0 : defStyleAttr)));
    }

    /**
     * Inflates this view's layout into itself, looks up the chart and the check box, then wires
     * the toggle and styles the chart. Both fields are assigned before the listener is set,
     * because updateChart reads both.
     */
    public ColorDistributionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        LayoutInflater.from(context).inflate(2131558728, this, true);
        View view = findViewById(2131362177);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        PieChart pieChart = (PieChart) view;
        this.chart = pieChart;
        View view2 = findViewById(2131362456);
        Intrinsics.checkNotNullExpressionValue(view2, "findViewById(...)");
        MaterialCheckBox materialCheckBox = (MaterialCheckBox) view2;
        this.checkBox = materialCheckBox;
        // Any change of the check box redraws from the stored colorCounts, without the caller
        // supplying the data again.
        materialCheckBox.setOnCheckedChangeListener((buttonView, checked) -> onCheckedChanged(this, buttonView, checked));
        setup(pieChart);
    }

    public static final void onCheckedChanged(ColorDistributionView $this_run, CompoundButton view, boolean checked) {
        $this_run.updateChart();
    }

    /**
     * Applies styling only: no description, no rotation, no entry labels drawn on slices, and a
     * vertical legend drawn inside the chart at its top right. clear removes any data so the chart
     * starts empty.
     */
    private final void setup(PieChart chart) {
        chart.getDescription().setEnabled(false);
        chart.clear();

        chart.setRotationEnabled(false);

        chart.setDrawEntryLabels(false);
        chart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        chart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        chart.getLegend().setOrientation(Legend.LegendOrientation.VERTICAL);
        chart.getLegend().setTextColor(ContextCompat.getColor(chart.getContext(), 2131099729));
        chart.getLegend().setDrawInside(true);




        chart.setHoleColor(ContextCompat.getColor(chart.getContext(), 2131100564));

        chart.setBackgroundColor(ContextCompat.getColor(chart.getContext(), 2131100564));
    }

    /**
     * Copies colorCounts into a LinkedHashMap, keeping the source order, and drops the entry with
     * key 0 unless the check box is checked. For counts {0: 4, 2: 6} this gives {2: 6} when
     * unchecked and both entries when checked. The chart then gets the new data and is invalidated
     * so it redraws.
     */
    public final void updateChart() {
        Map<Integer, Integer> source$iv = this.colorCounts;
        Set<Map.Entry<Integer, Integer>> entries = source$iv.entrySet();
        Set nonEmptyColor = entries;
        Map destination$iv = new LinkedHashMap();
        Iterator iterator = nonEmptyColor.iterator();
        while (true) {
            if (iterator.hasNext()) {
                Object element$iv = iterator.next();
                Map.Entry it = (Map.Entry) element$iv;
                if (this.checkBox.isChecked() || ((Number) it.getKey()).intValue() != 0) {
                    destination$iv.put(it.getKey(), it.getValue());
                }
            } else {
                Map map = destination$iv;
                this.chart.setData(buildPieData(map));
                this.chart.invalidate();
                return;
            }
        }
    }

    /**
     * Walks the map once, appending each converted color and each count at the same index so slice
     * i gets color i, and sums the counts. Each slice's label is its count times 100 divided by
     * the total in integer arithmetic, so counts 1 and 2 give 33 % and 66 %. Values are not drawn
     * on the slices.
     */
    public final PieData buildPieData(Map map) {
        List slices = new ArrayList();
        List sliceColors = new ArrayList();
        int total = 0;
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            int colorRed = ((Number) entry.getKey()).intValue();
            int amount = ((Number) entry.getValue()).intValue();
            colorRed = ColorPalette2.INSTANCE.toColor(colorRed);
            sliceColors.add(Integer.valueOf(colorRed));
            slices.add(Integer.valueOf(amount));
            total += amount;
        }


        List pieChartEntries = new ArrayList();
        int i = 0;
        for (int size = slices.size(); i < size; i++) {
            Object obj = slices.get(i);
            Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
            int percent = (((Number) obj).intValue() * 100) / total;
            pieChartEntries.add(new PieEntry(((Number) slices.get(i)).intValue(), percent + " %"));
        }

        PieDataSet dataSet = new PieDataSet(pieChartEntries, "");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);
        dataSet.setDrawValues(false);
        dataSet.setColors(sliceColors);

        return new PieData(dataSet);
    }

    /**
     * Replaces the stored map and redraws at once.
     */
    public final void setColorCounts(Map colorCountMap) {
        Intrinsics.checkNotNullParameter(colorCountMap, "colorCountMap");
        this.colorCounts = colorCountMap;
        updateChart();
    }
}
