/*
 * Keeps the related-symbols screen state in one StateFlow; each setter replaces it with a copy
 * that changes only its own fields, so collectors of uiState get the whole new state.
 */
package unnamed

import androidx.lifecycle.ViewModel
import ch.b3nz.lucidity.data.models.Symbol
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The symbols that occur together with a symbol, with their share, and how they are shown. */
class RelatedSymbolsViewModel : ViewModel() {

    data class UiState(
        val symbolCountMap: Map<Symbol, Float> = emptyMap(),
        // null: all categories
        val category: Symbol.Category? = null,
        val nElementsToShow: Int = 15,
        val doBlur: Boolean = true,
        val nFirstUnblurred: Int = 3,
    )

    /**
     * A setter that leaves the state equal to the current one emits nothing, since StateFlow drops
     * equal values.
     */
    private val state = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = state

    fun setCategory(category: Symbol.Category?) {
        state.value = state.value.copy(category = category)
    }

    /**
     * The map is stored as given; nothing here filters it by category or cuts it to
     * nElementsToShow.
     */
    fun setSymbolsCount(symbolCountMap: Map<Symbol, Float>) {
        state.value = state.value.copy(symbolCountMap = symbolCountMap)
    }

    fun setElementsToShow(nElementsToShow: Int) {
        state.value = state.value.copy(nElementsToShow = nElementsToShow)
    }

    fun updateBlur(doBlur: Boolean, nFirstUnblurred: Int) {
        state.value = state.value.copy(doBlur = doBlur, nFirstUnblurred = nFirstUnblurred)
    }
}
