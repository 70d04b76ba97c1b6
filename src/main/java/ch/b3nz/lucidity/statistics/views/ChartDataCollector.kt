/*
 * Feeds each UI state collected from a flow into the chart view, redrawing it from that state's
 * dreams and time-range index.
 */
package ch.b3nz.lucidity.statistics.views

import kotlinx.coroutines.flow.FlowCollector

internal class ChartDataCollector(
    private val view: DreamHistoryChartView,
) : FlowCollector<StatisticsViewModel.UiState> {

    suspend fun applyChartData(value: StatisticsViewModel.UiState) = view.updateChart(
        value.allDreams,
        value.timeRangeIndex,
    )

    override suspend fun emit(value: StatisticsViewModel.UiState) = applyChartData(value)
}
