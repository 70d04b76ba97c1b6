package ch.b3nz.lucidity.statistics.views

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the data points, the id they are counted for (a symbol or a theme) and the selected time
 * range of a [CoolLineChartView].
 */
class FocusedHistoryViewModel : ViewModel() {

    data class UiState(
        val dreams: List<CoolLineChartView.DataPoint> = emptyList(),
        val focusedId: String? = null,
        // 0: by week, 1: by month, 2: long range
        val timeRangeIndex: Int = 0,
    )

    private val state = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = state

    fun setAllDreams(dreams: List<CoolLineChartView.DataPoint>) {
        state.value = state.value.copy(dreams = dreams)
    }

    fun setFocusedId(focusedId: String) {
        state.value = state.value.copy(focusedId = focusedId)
    }

    fun setTimeRangeIndex(index: Int) {
        state.value = state.value.copy(timeRangeIndex = index)
    }
}
