/*
 * Holds a symbol picker's editing state as one immutable UiState published through uiStateFlow,
 * and every method replaces that state with a modified copy so observers always see a new value.
 * Raw names enter through updateExtractedSymbols, which sorts them into recognized and novel
 * entries against allSymbols. confirmExtractedSymbol then selects the recognized ones and persists
 * the novel ones through createNewSymbol. Extraction can only recognize anything after
 * setAllSymbols has filled allSymbols; until then every name becomes novel.
 */
package ch.b3nz.lucidity.editdream.symbols

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ch.b3nz.lucidity.data.database.createModelWork
import ch.b3nz.lucidity.data.models.ExtractedSymbol
import ch.b3nz.lucidity.data.models.NovelExtractedSymbol
import ch.b3nz.lucidity.data.models.RecognizedExtractedSymbol
import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.utils.removeDiacritics
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber
import unnamed.Analytics
import unnamed.ServiceLocator

internal class SymbolCardViewModel : ViewModel() {

    private val mutableUiState = MutableStateFlow(UiState())
    val uiStateFlow: StateFlow<UiState> = mutableUiState.asStateFlow()

    /**
     * Replaces entries by documentId match. A symbol whose id is not already in allSymbols is not
     * added, and the list stays unchanged.
     */
    fun updateSymbol(symbol: Symbol) {
        mutableUiState.value = mutableUiState.value.copy(
            allSymbols = mutableUiState.value.allSymbols.map { if (it.documentId == symbol.documentId) symbol else it })
    }

    // Matches the raw names against known symbols (ignoring case and diacritics) and skips already selected ones
    fun updateExtractedSymbols(extractedSymbolsRaw: List<String>): Int {
        val symbols = uiStateFlow.value.allSymbols
        val selectedSymbols = uiStateFlow.value.selectedSymbolIds
        val extractedSymbols = extractedSymbolsRaw
            .map {
                // find returns the first match, so duplicate titles resolve to the earliest symbol
                // in allSymbols. For example, raw "snake" matches a symbol titled "Snake".
                // Duplicate raw names are kept as duplicate entries, and novel entries are never
                // filtered out.
                symbols.find { symbol ->
                    symbol.title
                        .removeDiacritics()
                        .equals(it.removeDiacritics(), ignoreCase = true)
                }.let { symbol ->
                    symbol?.let { RecognizedExtractedSymbol(it) } ?: NovelExtractedSymbol(it)
                }
            }
            .filterNot { extracted ->
                extracted is RecognizedExtractedSymbol && selectedSymbols.contains(extracted.symbol.documentId)
            }
        Timber.d("updateExtractedSymbols: ${extractedSymbols.size} ... $extractedSymbols")
        // Clears latestAddedSymbolsIds so ids from an earlier confirm do not persist into the new
        // extraction round.
        mutableUiState.value = mutableUiState.value.copy(
            extractedSymbols = extractedSymbols,
            searchTerm = "",
            latestAddedSymbolId = "",
            latestAddedSymbolsIds = emptyList()
        )
        // The count is taken after filtering, so it is 0 for empty input or when every name was
        // recognized and already selected.
        return extractedSymbols.size
    }

    fun setAllSymbols(symbols: List<Symbol>) {
        mutableUiState.value = mutableUiState.value.copy(allSymbols = symbols)
    }

     /**
      * latestAddedSymbolId holds the id from the latest single creation, while
      * latestAddedSymbolsIds holds one entry per extracted symbol handled by the last confirm.
      */
     data class UiState(
        val allSymbols: List<Symbol> = emptyList(),
        val selectedSymbolIds: Set<String> = setOf(),
        val searchTerm: String = "",
        val isExpanded: Boolean = false,
        val latestAddedSymbolId: String = "",
        val latestAddedSymbolsIds: List<String> = emptyList(),
        val extractedSymbols: List<ExtractedSymbol> = emptyList()
    )

    /**
     * Entries are processed in order, and each createNewSymbol suspends until it returns.
     * resultList keeps that order, with "" for a blank novel title or an unknown subtype. The same
     * category applies to every new symbol.
     */
    suspend fun confirmExtractedSymbol(category: String) {
        val resultList = uiStateFlow.value.extractedSymbols.map {
            when (it) {
                is NovelExtractedSymbol -> {
                    createNewSymbol(it.symbol, category)
                }

                is RecognizedExtractedSymbol -> {
                    selectSymbol(it.symbol.documentId)
                }

                else -> ""
            }
        }
        /**
         * Clears latestAddedSymbolId even though createNewSymbol set it, so only the list form
         * remains after a confirm.
         */
        mutableUiState.value = mutableUiState.value.copy(
            searchTerm = "",
            latestAddedSymbolId = "",
            extractedSymbols = emptyList(),
            latestAddedSymbolsIds = resultList
        )
        Timber.d("confirmExtractedSymbol: ${resultList.size} symbols added")
    }

    /**
     * Set union, so ids that are already selected are ignored.
     */
    fun addSelectedSymbols(symbolIds: List<String>) {
        mutableUiState.value = mutableUiState.value.copy(
            selectedSymbolIds = mutableUiState.value.selectedSymbolIds + symbolIds,
            searchTerm = "",
            latestAddedSymbolId = ""
        )
    }

    /**
     * List minus removes only the first element equal to extractedSymbol.
     */
    fun removeExtractedSymbol(extractedSymbol: ExtractedSymbol) {
        mutableUiState.value = mutableUiState.value.copy(
            extractedSymbols = mutableUiState.value.extractedSymbols - extractedSymbol,
            searchTerm = "",
            latestAddedSymbolId = "",
        )
    }

    /**
     * Does nothing if the id is not selected.
     */
    fun removeSelectedSymbol(symbolId: String) {
        mutableUiState.value = mutableUiState.value.copy(
            selectedSymbolIds = mutableUiState.value.selectedSymbolIds - symbolId,
        )
    }

    /**
     * Keeps latestAddedSymbolId only when the same id is re-selected and otherwise clears it. The
     * id is returned so confirmExtractedSymbol can collect it.
     */
    fun selectSymbol(symbolId: String): String {
        mutableUiState.value = mutableUiState.value.copy(
            selectedSymbolIds = mutableUiState.value.selectedSymbolIds + symbolId,
            searchTerm = "",
            latestAddedSymbolId = if (mutableUiState.value.latestAddedSymbolId == symbolId) mutableUiState.value.latestAddedSymbolId else ""
        )
        return symbolId
    }

    suspend fun createNewSymbol(title: String, category: String): String {
        // A blank title only clears the search term and returns "", with no logging and no
        // persistence.
        if (title.trim().isEmpty()) {
            mutableUiState.value = mutableUiState.value.copy(searchTerm = "")
            return ""
        }
        Analytics.logEvent("created_new_symbol_in_edit_dream")
        val symbol = Symbol(
            title = title,
            category = category,
        )
        // The returned string becomes the selected id and latestAddedSymbolId, while allSymbols
        // receives the locally built instance.
        val symbolResult = createModelWork(null, symbol)
        mutableUiState.value = mutableUiState.value.copy(
            allSymbols = mutableUiState.value.allSymbols + symbol,
            selectedSymbolIds = mutableUiState.value.selectedSymbolIds + symbolResult,
            searchTerm = "",
            latestAddedSymbolId = symbolResult
        )
        return symbolResult
    }

    fun deleteSymbol(symbol: Symbol) {
        // State changes only after deleteModel returns, so if it throws the state is left as it
        // was.
        viewModelScope.launch {
            ServiceLocator.repo.deleteModel(symbol)
            mutableUiState.value = mutableUiState.value.copy(
                allSymbols = mutableUiState.value.allSymbols - symbol,
                selectedSymbolIds = mutableUiState.value.selectedSymbolIds - symbol.documentId,
            )
        }
    }

    fun setExpanded(expanded: Boolean) {
        mutableUiState.value = mutableUiState.value.copy(isExpanded = expanded)
    }

    fun setSearchTerm(searchTerm: String) {
        // Unlike most mutators, this leaves the latest-added ids untouched.
        mutableUiState.value = mutableUiState.value.copy(searchTerm = searchTerm)
    }
}
