/*
 * Draws a stacked column chart of how many non-lucid and lucid dreams fall into each week, month
 * or year, with one tab per time range and a line of totals below. The chosen tab index is kept in
 * the activity's StatisticsViewModel, which also receives the dreams through setData. updateChart
 * turns a dream list and a tab index into a HistorySeries through historySeries and hands it to
 * the chart. The bucketing lives in companion functions, so it can run without a view.
 */
package ch.b3nz.lucidity.statistics.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.Dream
import com.google.android.material.tabs.TabLayout
import com.patrykandpatrick.vico.core.cartesian.CartesianChart
import com.patrykandpatrick.vico.core.cartesian.data.CartesianChartModel
import com.patrykandpatrick.vico.core.cartesian.data.ColumnCartesianLayerModel
import com.patrykandpatrick.vico.core.cartesian.layer.ColumnCartesianLayer
import com.patrykandpatrick.vico.core.common.Fill
import com.patrykandpatrick.vico.core.common.component.LineComponent
import com.patrykandpatrick.vico.views.chart.CartesianChartView
import hirondelle.date4j.DateTime
import unnamed.DateUtils

/**
 * Number of dreams per week, month or year, non-lucid and lucid stacked, from all saved dreams.
 */
class DreamHistoryChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    enum class TimeRange { Weekly, Monthly, Yearly }

    /**
     * Obtained from the activity, so this view needs a FragmentActivity context and shares its
     * state with other users of StatisticsViewModel in that activity.
     */
    internal val viewModel: StatisticsViewModel =
        ViewModelProvider(context as FragmentActivity)[StatisticsViewModel::class.java]
    private val tabLayout: TabLayout
    private val chartView: CartesianChartView
    private val countsView: TextView
    private val seeMoreView: TextView
    private var isPremium = false

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_dream_history_chart, this, true)
        tabLayout = findViewById(R.id.tabLayout)
        chartView = findViewById(R.id.chartView)
        countsView = findViewById(R.id.dream_history_counts)
        seeMoreView = findViewById(R.id.see_more)
        // Two series are stacked in each column, the first in the non-lucid colour and the second
        // in the lucid colour, each 8 units thick.
        chartView.chart = CartesianChart(
            ColumnCartesianLayer(
                ColumnCartesianLayer.ColumnProvider.series(
                    LineComponent(Fill(context.getColor(R.color.chart_non_lucid)), 8f),
                    LineComponent(Fill(context.getColor(R.color.chart_lucid)), 8f),
                ),
                mergeMode = SetupColumnsMergeMode::stackedMergeMode,
            )
        )
        tabLayout.addTab(tabLayout.newTab().setText(R.string.dream_chart_week))
        tabLayout.addTab(tabLayout.newTab().setText(R.string.dream_chart_month))
        tabLayout.addTab(tabLayout.newTab().setText(R.string.dream_chart_year))
        // The tabs are added in the order of the time range indices, so the stored index selects
        // the matching tab. This happens before the listener is attached, so the restored
        // selection is not written back.
        tabLayout.getTabAt(viewModel.uiState.value.let { (it as StatisticsViewModel.UiState).timeRangeIndex })?.select()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Only a change of tab stores the new index; reselecting the current tab does nothing.
            override fun onTabSelected(tab: TabLayout.Tab) = viewModel.setTimeRangeIndex(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        addOnAttachStateChangeListener(DreamAttachListener(this, this))
    }

    fun setData(allDreams: List<Dream>) {
        viewModel.setAllDreams(allDreams)
    }

    fun setIsPremium(isPremium: Boolean) {
        this.isPremium = isPremium
    }

    fun setOnSeeMoreClickListener(listener: () -> Unit) {
        seeMoreView.setOnClickListener { listener() }
    }

    /**
     * Elements that are not a Dream are dropped before counting.
     */
    fun updateChart(allDreams: List<*>, timeRangeIndex: Int) {
        val dreams = allDreams.filterIsInstance<Dream>()
        val series = historySeries(dreams, timeRangeIndex, DateUtils.todayDateTime())
        chartView.model = CartesianChartModel(ColumnCartesianLayerModel.build { series.buildSeries(this) })
        // The totals line gets all counted dreams and the lucid ones, e.g. columns of 3 + 1 and 2
        // + 2 give 8 and 3.
        countsView.text = context.getString(
            R.string.stats_dream_history_counts,
            series.yNonLucid.sum() + series.yLucid.sum(),
            series.yLucid.sum()
        )
    }

    /** The counts behind the chart: x values and, for each, the non-lucid and lucid dreams. */
    class HistorySeries(val x: List<Int>, val yNonLucid: List<Int>, val yLucid: List<Int>, val timeRange: TimeRange) {
        /**
         * Hands the counts to the builder for the series' time range.
         */
        fun buildSeries(builder: ColumnCartesianLayerModel.BuilderScope) = when (timeRange) {
            TimeRange.Weekly -> WeekSeriesBuilder(x, yNonLucid, yLucid).buildSeries(builder)
            TimeRange.Monthly -> MonthsSeriesBuilder(x, yNonLucid, yLucid).buildSeries(builder)
            TimeRange.Yearly -> YearSeriesBuilder(x, yNonLucid, yLucid).buildSeries(builder)
        }
    }

    companion object {
        /**
         * Tab 0: the last 12 weeks (x = week index); tab 1: the last 12 months (x = 0 for the
         * oldest month to 11 for this one); tab 2: the last 24 months while the first dream is
         * less than 24 months old, else one x per year (x = the year) from the first dream's year.
         * Dreams without a date (0) are not counted.
         */
        fun historySeries(dreams: List<Dream>, timeRangeIndex: Int, today: DateTime): HistorySeries {
            // Undated dreams are removed before any branch, so they stay out of the counts and out
            // of the search for the first dream.
            val dated = dreams.filter { it.date > 0 }
            return when (timeRangeIndex) {
                0 -> {
                    val thisWeek = DateUtils.weekIndex(today)
                    // Twelve consecutive week indexes ending with this week, oldest first; e.g.
                    // week 100 gives 89 to 100.
                    val weeks = (11 downTo 0).map { thisWeek - it }
                    count(dated, weeks, TimeRange.Weekly) { DateUtils.weekIndex(DateUtils.fromIntDate(it.date)) }
                }
                1 -> byMonth(dated, 12, today)
                2 -> {
                    // With no dated dreams the first dream falls back to today, so monthsBack is 0
                    // and the 24-month view is used.
                    val first = dated.minOfOrNull { it.date }?.let { DateUtils.fromIntDate(it) } ?: today
                    // Counts whole months between the first dream and today, ignoring days. A
                    // first dream in March 2021 with today in January 2023 gives 2 * 12 + (1 - 3)
                    // = 22, so 24 months are shown. A first dream in January 2021 gives 24, so the
                    // years 2021 to 2023 are shown.
                    val monthsBack = (today.year - first.year) * 12 + (today.month - first.month)
                    if (monthsBack < 24) {
                        byMonth(dated, 24, today)
                    } else {
                        // Years without dreams still get a column with zero counts.
                        val years = (first.year..today.year).toList()
                        count(dated, years, TimeRange.Yearly) { DateUtils.yearOf(it.date) }
                    }
                }
                else -> throw IllegalStateException("Invalid timeRangeIndex: $timeRangeIndex")
            }
        }

        private fun byMonth(dreams: List<Dream>, nMonths: Int, today: DateTime): HistorySeries {
            // Oldest month first: for nMonths 12 the offsets run from 11 down to 0 months before
            // today.
            val yearMonths = (nMonths - 1 downTo 0).map {
                // DayOverflow.LastDay clamps the day to the end of a shorter month, so going back
                // one month from 31 March lands in February instead of spilling into March.
                DateUtils.yearMonthOf(DateUtils.toIntDate(today.minus(0, it, 0, 0, 0, 0, 0, DateTime.DayOverflow.LastDay)))
            }
            val series = count(dreams, yearMonths, TimeRange.Monthly) { DateUtils.yearMonthOf(it.date) }
            // The year-month keys are swapped for 0 to nMonths - 1 as the x values.
            return HistorySeries(yearMonths.indices.toList(), series.yNonLucid, series.yLucid, TimeRange.Monthly)
        }

        /**
         * Dreams whose key is not in keys are left out, and a key without dreams gets 0 in both
         * lists; both lists follow the order of keys.
         */
        private fun count(dreams: List<Dream>, keys: List<Int>, timeRange: TimeRange, keyOf: (Dream) -> Int): HistorySeries {
            val byKey = dreams.groupBy(keyOf)
            return HistorySeries(
                keys,
                keys.map { key -> byKey[key].orEmpty().count { !it.isLucid } },
                keys.map { key -> byKey[key].orEmpty().count { it.isLucid } },
                timeRange
            )
        }
    }
}
