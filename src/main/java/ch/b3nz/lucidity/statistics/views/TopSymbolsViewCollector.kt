/*
 * Collects a TopSymbolsView's view-model state for as long as the flow emits. Each emission
 * filters the counts by the selected category, keeps the highest `nElementsToShow`, and pushes
 * them with the blur settings to the adapter. It then switches the layout between empty and
 * content states and sets the emotion tab's visibility.
 */
package ch.b3nz.lucidity.statistics.views

import android.view.View
import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.data.models.Symbol.Category

suspend fun collectTopSymbolsUiState(topSymbolsView: TopSymbolsView) {
    TopSymbolsView.getViewModel(topSymbolsView).uiState.collect { uiState ->
        val filteredUiState =
            uiState.symbolCountMap.filterKeys {
                // A null category keeps every symbol.
                it.category == uiState.category?.name || uiState.category == null
            }
        val topSymbols =
            filteredUiState.entries.sortedByDescending { it.value }
                .take(uiState.nElementsToShow)
        // Convert the entries back to a map.
        val result: MutableMap<Symbol, Int> = mutableMapOf<Symbol, Int>()
        for (entry in topSymbols) {
            result[entry.key] = entry.value
        }
        TopSymbolsView.getAdapter(topSymbolsView).updateBlur(
            uiState.doBlur,
            uiState.nFirstUnblurred
        )
        TopSymbolsView.getAdapter(topSymbolsView).updateData(result)
        "updateData xxxxxxx: ${result.size}"
        // If filtering leaves nothing, the EMPTY layout is shown instead of the list.
        TopSymbolsView.setLayoutState(
            topSymbolsView,
            if (result.isEmpty()) TopSymbolsView.LayoutState.EMPTY else TopSymbolsView.LayoutState.CONTENT
        )
        TopSymbolsView.updateCategory(topSymbolsView, uiState.category)

        // The emotion tab is only shown when there are emotion symbols at all.
        val result2: MutableMap<Symbol, Int> = mutableMapOf<Symbol, Int>()
        // This scans the unfiltered map, so the emotion tab's visibility does not depend on which
        // category is selected.
        for (entry in uiState.symbolCountMap.entries) {
            if (entry.key.category == Category.EMOTION.name) {
                result2[entry.key] = entry.value
            }
        }
        if (result2.isNotEmpty()) {
            TopSymbolsView.getTabs(topSymbolsView)[Category.EMOTION]?.view?.visibility = View.VISIBLE
        } else {
            TopSymbolsView.getTabs(topSymbolsView)[Category.EMOTION]?.view?.visibility = View.GONE
        }
    }
}
