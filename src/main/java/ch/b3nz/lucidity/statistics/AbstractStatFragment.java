/*
 * Base class for statistics screens that turns a period spinner, a granularity spinner and a dates
 * label into a start date, an end date and a chart granularity, then tells the subclass through
 * onDateRangeChanged or onGranularityChanged. A preset period or a picked range flows through
 * setDateRange. That method first derives a granularity from the range length, then stores the
 * dates, shows them and calls the hook. Subclasses read startDate, endDate and granularity as
 * shared state. startDate and endDate stay null until a first period or range is applied.
 */
package ch.b3nz.lucidity.statistics;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.InjectView;

import java.util.Calendar;
import java.util.TimeZone;

import ch.b3nz.lucidity.R;

import unnamed.AppSettings;
import unnamed.BaseFragment;
import unnamed.DateRangePickerDialog;
import hirondelle.date4j.DateTime;
import unnamed.DateUtils;
import unnamed.StatisticChart;

/**
 * Base fragment for all statistics fragments
 */
public abstract class AbstractStatFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, DateRangePickerDialog.OnDateSetListener {

    @InjectView(R.id.dates_textview)
    TextView datesTextView;
    @InjectView(R.id.granularitySpinner)
    Spinner granularitySpinner;
    @InjectView(R.id.periodSpinner)
    Spinner periodSpinner;

    /**
     * Both ends are set together in setDateRange and are midnight-based only when they come from
     * the picker.
     */
    protected DateTime startDate;
    protected DateTime endDate;
    /**
     * Starts at DAY and follows the granularity spinner position, read as an index into
     * Granularity.values().
     */
    protected StatisticChart.Granularity granularity = StatisticChart.Granularity.DAY;

    /**
     * A value of -1 means nothing has been handled yet, so the first selection on either spinner
     * always differs from it and is processed.
     */
    private int granularityIndex = -1;
    private int periodIndex = -1;

    /**
     * Calls super.d first, then loads both spinners from string-array resources. Last, it
     * registers this fragment as the click and selection listener and attaches touchListener,
     * which releaseListeners later removes.
     */
    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);

        ArrayAdapter granularityAdapter = ArrayAdapter.createFromResource(
                l(), R.array.charts_granularity_array,
                android.R.layout.simple_spinner_item);

        granularityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        granularitySpinner.setAdapter(granularityAdapter);

        ArrayAdapter periodsAdapter = ArrayAdapter.createFromResource(
                l(), R.array.charts_periods_array,
                android.R.layout.simple_spinner_item);

        periodsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        periodSpinner.setAdapter(periodsAdapter);

        datesTextView.setClickable(false);
        datesTextView.setOnClickListener(this);

        granularitySpinner.setOnItemSelectedListener(this);
        periodSpinner.setOnItemSelectedListener(this);

        periodSpinner.setOnTouchListener(touchListener);
        granularitySpinner.setOnTouchListener(touchListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dates_textview:
                showDatePicker();
                break;
        }
    }

    /**
     * Clearing periodIndex means that picking any preset afterwards, even the one shown before, is
     * applied again and replaces the custom range.
     */
    @Override
    public void onDateSet(DateRangePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        periodIndex = -1;

        // The dialog's months are zero-based, like Calendar.MONTH in showDatePicker, while
        // DateTime takes one-based months.
        DateTime newStartDate = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0, 0, 0);
        DateTime newEndDate = new DateTime(yearEnd, monthOfYearEnd + 1, dayOfMonthEnd, 0, 0, 0, 0);
        setDateRange(newStartDate, newEndDate);
    }

    @Override
    public void onItemSelected(AdapterView<?> spinner, View view, int position, long l) {
        switch (spinner.getId()) {
            case R.id.periodSpinner:
                if (position == 5 || position != periodIndex) {
                    periodIndex = position;
                    selectPeriod(position);
                }
                break;

            case R.id.granularitySpinner:
                if (position != granularityIndex) {
                    granularityIndex = position;
                    // This assumes the spinner entries are listed in the same order as the
                    // Granularity constants, so a position outside values() would throw.
                    granularity = StatisticChart.Granularity.values()[granularityIndex];
                    onGranularityChanged();
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Granularity is updated before the dates are stored, so onDateRangeChanged sees the new range
     * and its matching granularity together.
     */
    private void setDateRange(DateTime newStartDate, DateTime newEndDate) {
        updateGranularityForRange(newStartDate, newEndDate);
        startDate = newStartDate;
        endDate = newEndDate;

        String startDateText = DateUtils.formatDate(startDate);
        String endDateText = DateUtils.formatDate(endDate);
        datesTextView.setText(startDateText + "  -  " + endDateText);

        onDateRangeChanged();
    }

    /**
     * Whole days come from integer division of the millisecond gap. For example, 7 days gives 7
     * and selects DAY, 61 days selects WEEK, 182 days still selects WEEK, and 365 days selects
     * MONTH. An end before the start gives a negative count and so DAY.
     */
    private void updateGranularityForRange(DateTime newStartDate, DateTime newEndDate) {
        long startDateMS = newStartDate.getMillis(TimeZone.getDefault());
        long endDateMS = newEndDate.getMillis(TimeZone.getDefault());
        long diff = endDateMS - startDateMS;
        long diffDays = diff / (24 * 60 * 60 * 1000);

        granularitySpinner.setEnabled(false);
        if (diffDays <= 40) {
            granularitySpinner.setSelection(StatisticChart.Granularity.DAY.ordinal());

        } else if (diffDays > 40 && diffDays <= 280) {
            granularitySpinner.setSelection(StatisticChart.Granularity.WEEK.ordinal());
        } else {
            granularitySpinner.setSelection(StatisticChart.Granularity.MONTH.ordinal());
        }
        // granularityIndex is synced to the new position, so a selection callback for that
        // position is skipped by onItemSelected and does not fire onGranularityChanged on top of
        // onDateRangeChanged.
        granularityIndex = granularitySpinner.getSelectedItemPosition();
        granularity = StatisticChart.Granularity.values()[granularityIndex];
        granularitySpinner.setEnabled(true);
    }

    /**
     * Position 5 only opens the picker; the dates change later in onDateSet. Positions 0 to 4
     * subtract a span from now. Any other value leaves fromDate equal to toDate.
     */
    private void selectPeriod(long period) {
        DateTime fromDate = DateUtils.now();
        DateTime toDate = DateUtils.now();

        if (period == 5) { // Pick a date range
            datesTextView.setClickable(true);
            showDatePicker();

        } else {
            if (period == 0) { // Last 7 days
                // DayOverflow.FirstDay moves a day that does not exist to the first of the next
                // month. For example, 31 March minus one month becomes 1 March.
                fromDate = fromDate.minus(0, 0, 7, 0, 0, 0, 0, DateTime.DayOverflow.FirstDay);

            } else if (period == 1) { // Last month
                fromDate = fromDate.minus(0, 1, 0, 0, 0, 0, 0, DateTime.DayOverflow.FirstDay);

            } else if (period == 2) { // Last 2 months
                fromDate = fromDate.minus(0, 2, 0, 0, 0, 0, 0, DateTime.DayOverflow.FirstDay);

            } else if (period == 3) { // Last 6 months

                fromDate = fromDate.minus(0, 6, 0, 0, 0, 0, 0, DateTime.DayOverflow.FirstDay);
            } else if (period == 4) { // Last year
                fromDate = fromDate.minus(1, 0, 0, 0, 0, 0, 0, DateTime.DayOverflow.FirstDay);
            }

            datesTextView.setClickable(false);
            setDateRange(fromDate, toDate);
        }
    }

    /**
     * The picker opens on today, with Calendar.MONTH zero-based. It uses the dark theme whenever
     * the app is not in the light theme.
     */
    private void showDatePicker() {
        Calendar now = Calendar.getInstance();
        DateRangePickerDialog datePicker = DateRangePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        datePicker.setDarkTheme(AppSettings.isLightTheme() == false);
        datePicker.a(m().e(), "smoothDateRangePicker");
    }

    @Override
    protected void releaseListeners() {
        super.releaseListeners();
        periodSpinner.setOnTouchListener(null);
        granularitySpinner.setOnTouchListener(null);
    }

    /**
     * Called after startDate, endDate, granularity and the dates label have all been updated.
     */
    public abstract void onDateRangeChanged();

    /**
     * Called only when the user picks a granularity position different from the last one handled,
     * not when a date range changes it.
     */
    public abstract void onGranularityChanged();
}
