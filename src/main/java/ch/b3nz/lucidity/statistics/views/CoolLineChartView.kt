/*
 * Plots, as a line chart under a week/month/year tab bar, how many data points per period contain
 * one focused id. setData binds a FocusedHistoryViewModel scoped to the host FragmentActivity,
 * starts collecting its uiState once the view is attached, and then pushes the data and id into
 * it. Each emitted state with a focused id redraws through showChartForRange, which sends it to
 * one of three bucketing methods. A tab tap only writes its position to the view model, and the
 * redraw returns through the same collector. Each bucketing method builds the x/y series, rebuilds
 * the chart through ChartHelper, sets the marker and then the model.
 */
package ch.b3nz.lucidity.statistics.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.doOnAttach
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import ch.b3nz.lucidity.R
import com.google.android.material.tabs.TabLayout
import com.patrykandpatrick.vico.core.cartesian.layer.LineCartesianLayer
import com.patrykandpatrick.vico.core.cartesian.marker.DefaultCartesianMarker
import com.patrykandpatrick.vico.views.chart.CartesianChartView
import hirondelle.date4j.DateTime
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.launch
import unnamed.ChartHelper
import com.patrykandpatrick.vico.core.cartesian.data.CartesianChartModel
import unnamed.DateUtils
import androidx.fragment.app.FragmentActivity
import com.patrykandpatrick.vico.core.cartesian.data.LineCartesianLayerModel

class CoolLineChartView
@JvmOverloads
constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0,
) : LinearLayoutCompat(context, attrs, defStyle) {
  // Assigned only in setData; the tab listener and the collector both read it, so a tab selected
  // before setData throws UninitializedPropertyAccessException.
  private lateinit var viewModel: FocusedHistoryViewModel
  private val tabLayout: TabLayout
  private val chartView: CartesianChartView
  private lateinit var lockedTabListener: LockedTabListener
  private var isPremium = false

  init {
    LayoutInflater.from(context).inflate(R.layout.dream_history_chart, this, true)

    tabLayout = findViewById(R.id.tabLayout)
    chartView = findViewById<CartesianChartView>(R.id.chartView)

    // The order of these tabs fixes positions 0, 1 and 2, which showChartForRange maps to week,
    // month and year. The listener is added after them, so the automatic selection of the first
    // added tab does not reach the still-unset view model.
    tabLayout.addTab(tabLayout.newTab().setText(context.getString(R.string.dream_chart_week)))
    tabLayout.addTab(tabLayout.newTab().setText(context.getString(R.string.dream_chart_month)))
    tabLayout.addTab(tabLayout.newTab().setText(context.getString(R.string.dream_chart_year)))

    // Handle tab selection
    tabLayout.addOnTabSelectedListener(
      object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
          // Nothing is drawn here. The new index comes back in uiState and the collector in
          // setData redraws.
          viewModel.setTimeRangeIndex(tab.position)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabReselected(tab: TabLayout.Tab) {}
      }
    )
  }

  /**
   * Shows the chart for the selected time range.
   * A "DataPoint" consists of a date and a list of Ids
   */
  private fun showChartForRange(
    data: List<DataPoint>,
    focusedId: String,
    timeRangeIndex: Int,
  ) {
    // Week and month use fixed 12-period windows. The third tab picks months or years from the
    // span back to the earliest known date.
    when (timeRangeIndex) {
      0 -> showChartByWeek(data, focusedId, nWeeksToShow = 12)
      1 -> showChartByMonth(data, focusedId, nMonthsToShow = 12)
      2 -> {
        val today = DateUtils.todayDateTime()

        data.forEach { dataPoint ->
          val date = dataPoint.date
          val ids = dataPoint.ids
          Log.d("CoolLineChartView", "dataPoint: $date $ids")
        }

        // Calculate min date
        val minDate = data.minOfOrNull { it.date }
        Log.d("CoolLineChartView", "min: $minDate")
        val minDate2 =
          if (minDate != null) {
            DateUtils.fromIntDate(minDate)
          } else null
        val minDateYear = minDate2?.year
        val minDateMonth = minDate2?.month
        val minDateDay = minDate2?.day
        Log.d(
          "CoolLineChartView",
          "min2: ${minDateYear} ${minDateMonth} ${minDateDay}",
        )

        // Dates that are not positive count as unknown
        val firstDream =
          (data.minOfOrNull { it.date.takeIf { date -> date > 0 } ?: Int.MAX_VALUE })
            ?.let { DateUtils.fromIntDate(it) }
            ?: today
        val firstDreamYear = firstDream.year
        val firstDreamMonth = firstDream.month
        val firstDreamDay = firstDream.day

        Log.d(
          "CoolLineChartView",
          "firstDream: $firstDreamYear $firstDreamMonth $firstDreamDay",
        )

        val yearsBackToShow = (today.year - firstDream.year)
        // Counts whole calendar months between the first date and today, ignoring days. First date
        // in month 11 of the previous year and today in month 2 gives 1*12 + (2 - 11) = 3.
        val monthsBackToShow = yearsBackToShow * 12 + (today.month - firstDream.month)
        // Reaching 24 months needs at least 2 calendar years back, so the yearly chart always gets
        // at least 2 here, and showChartByYear raises that to 12 bars.
        if (monthsBackToShow < 24) {
          // show months
          showChartByMonth(data, focusedId, nMonthsToShow = 24)
        } else {
          // show years
          showChartByYear(data, focusedId, yearsBackToShow)
        }
      }
      else -> throw IllegalStateException("Invalid timeRangeIndex: $timeRangeIndex")
    }
  }

  // Groups data by year-month key and counts, for each of the last months, the data points
  // containing focusedId. X runs from 0 for the oldest month up to the current month.
  private fun showChartByMonth(
    data: List<DataPoint>,
    focusedId: String,
    nMonthsToShow: Int,
  ) {
    val x = ArrayList<Int>() // month index
    val y = ArrayList<Int>() // count
    val xToMonth = HashMap<Int, Int>() // map month index to month

    val today = DateUtils.todayDateTime()

    val yearMonthToDreams = mutableMapOf<Int, MutableList<DataPoint>>()

    for (entry in data) {
      val yearMonth = DateUtils.yearMonthOf(entry.date)
      val list = yearMonthToDreams.getOrPut(yearMonth) { mutableListOf() }
      list.add(entry)
    }

    Log.d("CoolLineChartView", "nMonthsToShow: $nMonthsToShow")
    // Clamps the window to 12..24 months: 6 gives 12, 24 gives 24, 30 gives 24.
    val trueMonthsToShow = maxOf(minOf(nMonthsToShow, 24), 12)

    Log.d("CoolLineChartView", "trueMonthsToShow: $trueMonthsToShow")

    val last24MonthList =
      (0 until trueMonthsToShow).map { monthsBack ->
        // month that lies monthsBack months before today
        val month = today.minus(0, monthsBack, 0, 0, 0, 0, 0, DateTime.DayOverflow.LastDay)
        val intDate = DateUtils.toIntDate(month)
        val yearMonth = DateUtils.yearMonthOf(intDate)

        Log.d("CoolLineChartView", "month: $month, x: $yearMonth")

        yearMonth
      }

    for ((index, entry) in
      last24MonthList.associateWith { yearMonthToDreams[it] ?: emptyList() }.entries.withIndex()) {
      val month = entry.key
      // Reverses the index so the newest month is rightmost. With 12 months, index 0 (this month)
      // becomes x 11 and index 11 becomes x 0.
      val monthIndex = trueMonthsToShow - 1 - index
      val dreamsInMonth = entry.value
      // Counts data points whose ids include focusedId, not how many times the id occurs.
      val dreamsWithSymbol = dreamsInMonth.count { focusedId in it.ids }
      x.add(monthIndex)
      y.add(dreamsWithSymbol)
      // Lets the axis formatter turn the plain x index back into its year-month key.
      xToMonth[monthIndex] = month
      Log.d(
        "CoolLineChartView",
        "monthIndex: $monthIndex, month: $month, dreamsWithSymbol: $dreamsWithSymbol",
      )
    }

    val model = CartesianChartModel(LineCartesianLayerModel.build { series(x, y) })
    // Format x values to show months
    chartView.chart = ChartHelper.setupChart(
      context,
      chartView.chart!!,
      ChartHelper.valueAxisFormatter(),
      ChartHelper.monthAxisFormatter(xToMonth),
      DreamHistoryChartView.TimeRange.Monthly,
    )
    // Expects the first layer to be a LineCartesianLayer, and styles it using the y counts.
    chartView.chart = chartView.chart!!.copy(ChartHelper.styleLineLayer(context, chartView.chart?.layers?.get(0) as LineCartesianLayer, y))

    // marker
    val marker: DefaultCartesianMarker = ChartHelper.createMarker(context, ChartHelper.monthMarkerFormatter(context))
    chartView.marker = marker

    // The model is assigned last, after the chart and marker it will be drawn with are in place.
    chartView.model = model
  }

  private fun showChartByWeek(
    data: List<DataPoint>,
    focusedId: String,
    nWeeksToShow: Int,
  ) {
    val x = ArrayList<Int>() // week index
    val y = ArrayList<Int>() // count
    val xToWeek = HashMap<Int, Int>() // map week index to week

    val today = DateUtils.todayDateTime()
    // Week indices are treated as consecutive integers, so weeks back are reached by plain
    // subtraction: 12 weeks gives thisWeek - 11 through thisWeek.
    val thisWeek = DateUtils.weekIndex(today)

    val weekToDreams = mutableMapOf<Int, MutableList<DataPoint>>()

    for (entry in data) {
      val week = DateUtils.weekIndex(DateUtils.fromIntDate(entry.date))
      val list = weekToDreams.getOrPut(week) { mutableListOf() }
      list.add(entry)
    }

    val last12WeeksList =
      (0 until nWeeksToShow).map { weeksBack -> thisWeek - weeksBack }

    for (week in
      last12WeeksList.associateWith { weekToDreams[it] ?: emptyList() }.toSortedMap().entries) {
      val weekIndex = week.key
      val dreamsInWeek = week.value
      val dreamsWithSymbol = dreamsInWeek.count { focusedId in it.ids }
      x.add(weekIndex)
      y.add(dreamsWithSymbol)
      // Maps each week index to a date for the axis labels.
      xToWeek[weekIndex] = DateUtils.dateOfWeek(weekIndex)
    }

    val model = CartesianChartModel(LineCartesianLayerModel.build { series(x, y) })
    // Format x values to show weeks
    chartView.chart = ChartHelper.setupChart(
      context,
      chartView.chart!!,
      ChartHelper.valueAxisFormatter(),
      ChartHelper.weekAxisFormatter(xToWeek),
      DreamHistoryChartView.TimeRange.Weekly,
    )
    chartView.chart = chartView.chart!!.copy(ChartHelper.styleLineLayer(context, chartView.chart?.layers?.get(0) as LineCartesianLayer, y))

    // marker
    val marker: DefaultCartesianMarker = ChartHelper.createMarker(context, ChartHelper.weekMarkerFormatter())
    chartView.marker = marker

    chartView.model = model
  }

  private fun showChartByYear(
    data: List<DataPoint>,
    focusedId: String,
    nYearsToShow: Int,
  ) {
    val x = ArrayList<Int>() // year
    val y = ArrayList<Int>() // count
    val xToYear = HashMap<Int, Int>() // map year to year

    val today = DateUtils.todayDateTime()

    val years = mutableMapOf<Int, MutableList<DataPoint>>()

    for (entry in data) {
      // Years are keyed by the plain year number, so thisYear - yearsBack lines up with these keys
      // directly.
      val year = DateUtils.yearOf(entry.date)
      val list = years.getOrPut(year) { mutableListOf() }
      list.add(entry)
    }

    val thisYear = DateUtils.yearOf(DateUtils.toIntDate(today))

    // Clamps one more than the years back to 12..24, so the first year shows: 3 years back gives 12
    // bars, 15 gives 16, 30 gives 24.
    val trueYearsToShow = maxOf(minOf(nYearsToShow + 1, 24), 12)

    val last12YearsList =
      (0 until trueYearsToShow).map { yearsBack ->
        // year that lies yearsBack years before this year
        val year = thisYear - yearsBack

        year
      }

    // Sorted oldest first; years without data count 0. X is the year itself, and xToYear is an
    // identity map only because the formatter takes a map.
    for (entry in last12YearsList.associateWith { years[it] ?: emptyList() }.toSortedMap().entries) {
      val year = entry.key
      val dreamsInYear = entry.value
      val dreamsWithSymbol = dreamsInYear.count { focusedId in it.ids }

      x.add(year)
      y.add(dreamsWithSymbol)
      xToYear[year] = year
    }

    val model = CartesianChartModel(LineCartesianLayerModel.build { series(x, y) })
    // Format x values to show years
    chartView.chart = ChartHelper.setupChart(
      context,
      chartView.chart!!,
      ChartHelper.valueAxisFormatter(),
      ChartHelper.yearAxisFormatter(xToYear),
      DreamHistoryChartView.TimeRange.Yearly,
    )
    chartView.chart = chartView.chart!!.copy(ChartHelper.styleLineLayer(context, chartView.chart?.layers?.get(0) as LineCartesianLayer, y))

    // marker
    val marker: DefaultCartesianMarker = ChartHelper.createMarker(context, ChartHelper.yearMarkerFormatter(context))
    chartView.marker = marker

    chartView.model = model
  }

  fun setData(allDreams: List<DataPoint>, focusedId: String) {
    // The context must be a FragmentActivity; the view model is scoped to that activity through
    // ViewModelProvider, so it is shared with others using the same activity.
    val fragmentActivity = context as? FragmentActivity ?: throw IllegalStateException("Context is not a Fragment")
    val viewModelFactory = ViewModelProvider(fragmentActivity)
    viewModel = viewModelFactory[FocusedHistoryViewModel::class.java]

    // Collect the state once the view is attached
    doOnAttach {
      findViewTreeLifecycleOwner()!!.lifecycleScope.launch {
        viewModel.uiState.collect { state ->
          state.focusedId?.let { id ->
            showChartForRange(state.dreams, id, state.timeRangeIndex)
          }
        }
      }
    }
    // Both setters feed the view model's uiState. The chart is drawn by the collector above, not
    // here.
    viewModel.setAllDreams(allDreams)
    viewModel.setFocusedId(focusedId)
  }

  fun setIsPremium(isPremium: Boolean) {
    this.isPremium = isPremium
  }

  fun setOnCLickedLockedTabListener(listener: LockedTabListener) {
    lockedTabListener = listener
  }

  // Date is an int-encoded date read through DateUtils, and the range selection treats values of 0
  // or below as unknown. A point counts for the focused id when ids contains it.
  data class DataPoint(val date: Int, val ids: List<String>)

  // Being a fun interface, it can be passed as a lambda to setOnCLickedLockedTabListener.
  fun interface LockedTabListener {
    fun onClickedLockedTab()
  }
}
