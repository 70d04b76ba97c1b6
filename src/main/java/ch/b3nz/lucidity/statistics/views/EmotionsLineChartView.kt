/*
 * Draws per-emotion score totals as colored line series on a Vico cartesian chart, with tabs that
 * choose a weekly, monthly or yearly time range. Callers push series and an emotion filter through
 * setData and setSelectedEmotionsMap, and tab selection writes the range; each of these replaces
 * the UiState held in a scores live-data holder. Once the view is attached and a view-tree
 * lifecycle owner is found, an observer passes every UiState it receives to feedChart. feedChart
 * filters the series, installs a colored line layer with a fixed 0..100 y range, and hands off to
 * a week, month or year method. That method sums values per bucket, builds the model, and
 * reconfigures axes and marker through ChartHelper.
 */
package ch.b3nz.lucidity.statistics.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.EmotionType
import com.google.android.material.tabs.TabLayout
import com.patrykandpatrick.vico.core.cartesian.layer.LineCartesianLayer
import com.patrykandpatrick.vico.views.chart.CartesianChartView
import hirondelle.date4j.DateTime
import kotlin.math.max
import kotlin.math.min
import com.patrykandpatrick.vico.core.cartesian.data.LineCartesianLayerModel
import com.patrykandpatrick.vico.core.cartesian.data.CartesianChartModel
import unnamed.ChartHelper
import com.patrykandpatrick.vico.core.cartesian.data.CartesianLayerRangeProvider
import unnamed.DateUtils
import unnamed.EmotionColors
import unnamed.MutableScoresLiveData

/**
 * Inflates its own layout into itself, so the layout must provide the tabLayout and chartView ids
 * used in init.
 */
class EmotionsLineChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {
    /**
     * One line series. Its points are summed per time bucket, and emotionType decides both whether
     * the series is shown and its color.
     */
    data class LineData(
        val dataPoints: List<DataPoint>,
        val emotionType: EmotionType
    )

    /**
     * date is an int-encoded date read through DateUtils (fromIntDate, yearMonthOf, yearOf), and
     * value is what gets summed into a bucket.
     */
    data class DataPoint(
        val date: Int,
        val value: Int
    ) {
        override fun toString(): String {
            return "MyDataPoint(date=$date, value=$value)"
        }
    }

    /**
     * timeRangeIndex equals the selected tab position. An emotion type that is absent from
     * emotionTypeFilterMap, or mapped to false, is hidden.
     */
    data class UiState(
        val dataList: List<LineData> = emptyList(),
        // 0: by week, 1: by month, 2: by year
        val timeRangeIndex: Int = 0,
        var emotionTypeFilterMap: Map<EmotionType, Boolean> = emptyMap()
    )

    /**
     * Seeded with a default UiState so that the copy calls in the setters and the tab listener
     * start from defaults rather than from nothing.
     */
    private val state = MutableScoresLiveData(UiState())
    /**
     * Public alias of the same holder; the observer registered in init listens on it.
     */
    val uiState: MutableScoresLiveData<UiState> = state

    private val tabLayout: TabLayout
    private val chartView: CartesianChartView
    /**
     * Because this is true, every bucket gets a point even when its sum is 0, so each series has
     * one x value per bucket.
     */
    private val includeZeroValues = true

    /**
     * Tabs are added in week, month, year order, so positions 0, 1 and 2 match the branches in
     * feedChart.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_line_chart, this, true)
        tabLayout = findViewById(R.id.tabLayout)
        chartView = findViewById(R.id.chartView)

        // Add tabs
        tabLayout.addTab(tabLayout.newTab().setText(context.getString(R.string.tab_week)))
        tabLayout.addTab(tabLayout.newTab().setText(context.getString(R.string.tab_month)))
        tabLayout.addTab(tabLayout.newTab().setText(context.getString(R.string.tab_year)))

        // Set up the OnTabSelectedListener
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // The tab position is copied straight into timeRangeIndex. A position outside 0..2
            // would reach the IllegalStateException in feedChart.
            override fun onTabSelected(tab: TabLayout.Tab) {
                state.value = state.value?.copy(timeRangeIndex = tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // Observation needs a view-tree lifecycle owner, which is looked up from the attached view
        // tree. If no owner is found, nothing is registered and the chart is never fed.
        if (isAttachedToWindow) {
            this.findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
                uiState.observe(lifecycleOwner) { feedChart(it.dataList, it.timeRangeIndex, it.emotionTypeFilterMap) }
            }
        } else {
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // The listener removes itself on first attach, so detaching and reattaching
                    // does not register a second observer.
                    this@EmotionsLineChartView.removeOnAttachStateChangeListener(this)
                    this@EmotionsLineChartView.findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
                        uiState.observe(lifecycleOwner) { feedChart(it.dataList, it.timeRangeIndex, it.emotionTypeFilterMap) }
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {}
            })
        }
    }

    /**
     * filter is the timeRangeIndex. The layer colors, and then the bucketed model, are rebuilt on
     * every call.
     */
    private fun feedChart(
        dataList: List<LineData>,
        filter: Int,
        emotionTypeFilterMap: Map<EmotionType, Boolean>
    ) {
        // If no series is selected, the method returns before touching the chart, so the
        // previously drawn lines stay visible.
        val filteredDataList = dataList.filter { emotionTypeFilterMap[it.emotionType] == true }
        if (filteredDataList.isEmpty()) return

        val emotionColors = EmotionColors.INSTANCE.createEmotions(context)
        // Colors are produced in the same order as filteredDataList, which keeps line i matched
        // with series i. Alpha is (255 * 0.68).toInt() = 173. A type with no known color falls
        // back to 0, which becomes translucent black.
        val colorToAdd = filteredDataList.map { data ->
            val emotionColor =
                emotionColors.firstOrNull { it.type == data.emotionType }?.color ?: 0
            Color.argb(
                (255 * 0.68).toInt(),
                Color.red(emotionColor),
                Color.green(emotionColor),
                Color.blue(emotionColor)
            )
        }
        // Requires the chart from the layout to already hold a LineCartesianLayer at index 0.
        val layer = chartView.chart?.layers?.get(0) as LineCartesianLayer
        applyLineSpecs(layer, colorToAdd)

        when (filter) {
            0 -> showChartByWeek(filteredDataList, 12)
            1 -> showChartByMonth(filteredDataList, 12)
            // The span runs from the earliest valid date in the unfiltered dataList, so hidden
            // emotions still widen it. Example: earliest March 2022 and today January 2024 give
            // 2*12 + (1-3) = 22 months, which is under 24, so a 24-month chart is shown.
            2 -> {
                // --- Logic to decide between showChartByMonth and showChartByYear ---

                // Get the current date
                val currentDate = DateUtils.todayDateTime()

                // Find the earliest date among all data points across all series
                val earliestIntDate = dataList
                    .flatMap { it.dataPoints }
                    .map {
                        it.date
                    }
                    .filter { it > 0 } // Consider only valid dates
                    .minOrNull()

                // If no valid dates are found, count from today
                val earliestDate = earliestIntDate?.let { DateUtils.fromIntDate(it) } ?: currentDate
                val earliestYear = earliestDate.year
                val earliestMonth = earliestDate.month
                val currentYear = currentDate.year
                val currentMonth = currentDate.month

                // Calculate the total number of months spanned by the data
                val totalMonths =
                    (currentYear - earliestYear) * 12 + (currentMonth - earliestMonth)

                // Set the threshold for the 2-year limit
                val twoYearsInMonths = 24

                // Otherwise the year difference is passed on. Example: 2019 to 2024 gives 5, which
                // showChartByYear turns into 6 and then clamps up to 12 years.
                if (totalMonths < twoYearsInMonths) {
                    // If less than two years of data, show monthly chart
                    showChartByMonth(filteredDataList, twoYearsInMonths)
                } else {
                    // If two years or more of data, show yearly chart
                    showChartByYear(filteredDataList, currentYear - earliestYear)
                }
            }
            else -> throw IllegalStateException("Invalid timeRangeIndex: $filter")
        }
    }

    /**
     * Builds one Line per color, in the same order as the series added later to the model, because
     * series are matched to lines by position.
     */
    private fun applyLineSpecs(lineCartesianLayer: LineCartesianLayer, colors: List<Int>) {
        val lineSpecs = colors.map { color ->
            LineCartesianLayer.Line(
                LineCartesianLayer.LineFill.single(com.patrykandpatrick.vico.core.common.Fill(color)),
            )
        }
        // Fix the y-axis range to 0..100
        val axisValueOverrider = CartesianLayerRangeProvider.fixed(minY = 0.0, maxY = 100.0)
        // Vico 2 layers are immutable: the chart gets a new layer with these lines and range.
        chartView.chart = chartView.chart!!.copy(LineCartesianLayer(LineCartesianLayer.LineProvider.series(lineSpecs), rangeProvider = axisValueOverrider))
    }

    /**
     * x runs from 0 for the oldest month up to trueMonthsToShow - 1 for the current month.
     */
    private fun showChartByMonth(
        dataList: List<LineData>,
        nMonthsToShow: Int,
    ) {
        val today = DateUtils.todayDateTime()
        // Shared by all series. Each series writes the same x to yearMonth pairs, so later writes
        // repeat earlier ones.
        val shownYearMonths = HashMap<Int, Int>()
        val seriesList: List<Pair<List<Int>, List<Int>>> = dataList.map { lineData ->
            val dataPoints = lineData.dataPoints
            val xAxisValues = mutableListOf<Int>()
            val yAxisValues = mutableListOf<Int>()

            // 1. Group all data points by their yearMonth
            val pointsByYearMonth = dataPoints.groupBy {
                DateUtils.yearMonthOf(it.date)
            }

            // Clamps the request to 12..24 months: 6 gives 12, 24 gives 24 and 30 gives 24.
            val trueMonthsToShow = max(min(nMonthsToShow, 24), 12)

            val yearMonthCounts = (0 until trueMonthsToShow).map { i ->
                val d = today.minus(0, i, 0, 0, 0, 0, 0, DateTime.DayOverflow.LastDay)
                DateUtils.yearMonthOf(DateUtils.toIntDate(d))
            }

            // associateWith keeps insertion order, so entry index i is still the month i months
            // before today.
            val toFilledMap = yearMonthCounts.associateWith {
                pointsByYearMonth[it] ?: emptyList()
            }
            toFilledMap.entries.forEachIndexed { index, (yearMonth, list) ->
                val x = trueMonthsToShow - index - 1
                val y = list.sumOf { it.value }
                if (includeZeroValues || y > 0) {
                    xAxisValues.add(x)
                    yAxisValues.add(y)
                }
                shownYearMonths[x] = yearMonth
            }
            Pair(xAxisValues, yAxisValues)
        }

        val chartModel = CartesianChartModel(
            LineCartesianLayerModel.build {
                // Add all series to the same model:
                seriesList.forEach { (xs, ys) ->
                    series(
                        xs,
                        ys
                    )
                }
            }
        )

        chartView.chart = ChartHelper.setupChart(
            context,
            chartView.chart!!,
            ChartHelper.valueAxisFormatter(),
            ChartHelper.monthAxisFormatter(shownYearMonths),
            DreamHistoryChartView.TimeRange.Monthly
        )
        val marker = ChartHelper.createMarker(context, ChartHelper.monthMarkerFormatter(context))

        chartView.apply {
            this.marker = marker
            model = chartModel
        }
    }

    /**
     * Unlike the month view, x values here are absolute week indices from DateUtils.weekIndex, not
     * positions counted from zero.
     */
    private fun showChartByWeek(
        dataList: List<LineData>,
        weeksToShow: Int
    ) {
        val shownWeeks = HashMap<Int, Int>()
        val seriesList: List<Pair<List<Int>, List<Int>>> = dataList.map { lineData ->
            val dataPoints = lineData.dataPoints
            // Generate a list of all weeks to show
            val currentWeekIdx = DateUtils.weekIndex(DateUtils.todayDateTime())
            val xAxisValues = mutableListOf<Int>()
            val yAxisValues = mutableListOf<Int>()

            val pointsByWeek = dataPoints.groupBy {
                DateUtils.weekIndex(DateUtils.fromIntDate(it.date))
            }

            // The indices are built newest first. toSortedMap then orders them ascending, so
            // points are added in increasing x.
            val weekIndices = (0 until weeksToShow).map { i ->
                currentWeekIdx - i
            }
            weekIndices.associateWith { week ->
                pointsByWeek[week] ?: emptyList()
            }.toSortedMap().entries.forEachIndexed { _, (weekIndex, list) ->
                val y = list.sumOf { it.value }
                if (includeZeroValues || y > 0) {
                    xAxisValues.add(weekIndex)
                    yAxisValues.add(y)
                }
                // Maps each shown week index to its start date, which the week axis formatter uses
                // for labels.
                shownWeeks[weekIndex] = DateUtils.weekStartDate(weekIndex)
            }
            Pair(xAxisValues, yAxisValues)
        }

        val chartModel = CartesianChartModel(
            LineCartesianLayerModel.build {
                // Add all series to the same model:
                seriesList.forEach { (xs, ys) ->
                    series(
                        xs,
                        ys
                    )
                }
            }
        )

        chartView.chart = ChartHelper.setupChart(
            context, chartView.chart!!, ChartHelper.valueAxisFormatter(),
            ChartHelper.weekAxisFormatter(shownWeeks), DreamHistoryChartView.TimeRange.Weekly
        )
        val marker = ChartHelper.createMarker(context, ChartHelper.weekMarkerFormatter())

        chartView.apply {
            this.marker = marker
            model = chartModel
        }
    }

    /**
     * x values are calendar years, for example 2013..2024 when 12 years are shown in 2024.
     */
    private fun showChartByYear(
        dataList: List<LineData>,
        yearsToShow: Int,
    ) {
        val shownYears = HashMap<Int, Int>()
        val currentDateTime = DateUtils.todayDateTime()
        val currentYear = DateUtils.yearOf(DateUtils.toIntDate(currentDateTime))
        // Show between 12 and 24 years
        val trueYearsToShow = max(min(yearsToShow + 1, 24), 12)

        // For each series, group data into years, and fill in zero-value years
        val seriesList: List<Pair<List<Int>, List<Int>>> = dataList.map { lineData ->
            val groupedByYear = lineData.dataPoints.groupBy {
                DateUtils.yearOf(it.date)
            }

            val xValues = mutableListOf<Int>()
            val yValues = mutableListOf<Int>()

            val allYears =  (0 until trueYearsToShow).map { i ->
                currentYear - i
            }
            allYears
                .associateWith { year ->
                    groupedByYear[year] ?: emptyList()
                }
                .toSortedMap()
                .entries
                .forEachIndexed { _, (year, yearData) ->
                    val totalVal = yearData.sumOf { it.value }
                    if (includeZeroValues || totalVal > 0) {
                        xValues.add(year)
                        yValues.add(totalVal)
                    }
                    // Key and value are both the year, so the axis formatter can label x directly.
                    shownYears[year] = year
                }

            Pair(xValues, yValues)
        }

        // The chart is reconfigured before the marker and the model are assigned.
        chartView.chart = ChartHelper.setupChart(
            context, chartView.chart!!, ChartHelper.valueAxisFormatter(),
            ChartHelper.yearAxisFormatter(shownYears), DreamHistoryChartView.TimeRange.Yearly
        )
        val marker = ChartHelper.createMarker(context, ChartHelper.yearMarkerFormatter(context))
        chartView.marker = marker
        // Build the chart model
        val chartModel = CartesianChartModel(
            LineCartesianLayerModel.build {
                seriesList.forEach { (xs, ys) ->
                    series(xs, ys)
                }
            }
        )

        chartView.model = chartModel
    }

    /**
     * Replaces only the series; the selected range and the emotion filter are kept.
     */
    fun setData(dataPoints: List<LineData>) {
        state.value = state.value?.copy(
            dataList = dataPoints,
        )
    }

    /**
     * The map replaces the filter wholesale, so any emotion left out of it is hidden.
     */
    fun setSelectedEmotionsMap(selectedEmotions: Map<EmotionType, Boolean>) {
        state.value = state.value?.copy(emotionTypeFilterMap = selectedEmotions)
    }

    /**
     * The params are reassigned, not just mutated, so the view picks up the new height.
     */
    fun setChartHeight(height: Int) {
        val layoutParams = chartView.layoutParams
        layoutParams.height = height
        chartView.layoutParams = layoutParams
    }
}
