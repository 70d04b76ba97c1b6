package ch.b3nz.lucidity.statistics.views

// Redraws the chart for every state the view model emits.
internal suspend fun DreamHistoryChartView.setDataCoroutine() {
    // Suspends as long as the flow emits, so call it from its own coroutine.
    viewModel.uiState.collect(ChartDataCollector(this))
}
