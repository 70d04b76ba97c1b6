/*
 * Holds the search screen's state and the list of dreams that match it. SearchParameters lives in
 * one LiveData, and every setter replaces it with a modified copy. filteredDreamsLiveData
 * refilters whenever either the repository's dream flow or those parameters change. Typed text
 * goes through a debounced StateFlow before it reaches the parameters. Search history is loaded
 * from the repository and kept newest first, and a saved search that repeats an earlier one
 * replaces it rather than being added twice.
 */
package ch.b3nz.lucidity.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import ch.b3nz.lucidity.data.database.Repo
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.data.models.SearchParametersHistory
import ch.b3nz.lucidity.data.models.Symbol
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.DreamCharacteristics
import unnamed.DreamFilter
import unnamed.RepoProvider
import unnamed.SearchParameters

class SearchViewModel : ViewModel() {

    /**
     * Starts with a default SearchParameters. Every setter below uses ?.run, so a null value here
     * would stay null rather than being rebuilt.
     */
    private val searchParameters = MutableLiveData(SearchParameters())
    val searchParametersLiveData: LiveData<SearchParameters> = searchParameters

    private val symbols = MutableLiveData<Map<String, List<Symbol>>>()
    val symbolsLiveData: LiveData<Map<String, List<Symbol>>> = symbols

    private val history = MutableLiveData<List<SearchParameters>>()
    val historyLiveData: LiveData<List<SearchParameters>> = history

    private val selectedIndex = MutableLiveData(0)
    val selectedIndexLiveData: LiveData<Int> = selectedIndex

    /**
     * Raw search text. A StateFlow ignores a value equal to its current one, and its initial empty
     * string is also applied once the debounce window passes.
     */
    private val searchTerm = MutableStateFlow("")

    /**
     * viewModelScope runs on the main dispatcher, which lets applySearchTerm call setValue
     * directly. For example, typing "f", "fl" and "fly" within 400 ms applies only "fly".
     */
    init {
        searchTerm
            .debounce(400)
            .onEach { applySearchTerm(it) }
            .launchIn(viewModelScope)
    }

    private val dreamsLiveData: LiveData<List<Dream>> = Repo.getDreamsFlow().asLiveData()

    /**
     * Both sources write the same output, so the list reflects whichever of dreams or parameters
     * changed last.
     */
    val filteredDreamsLiveData = MediatorLiveData<List<Dream>>().apply {
        addSource(dreamsLiveData) {
            value = DreamFilter.filter(it, searchParametersLiveData.value)
        }

        // The first emission is skipped, it is the value already present
        addSource(
            searchParametersLiveData.asFlow().drop(1).asLiveData()
        ) {
            // dreamsLiveData.value is passed as it is, so it can be null before the repository's
            // first emission.
            value = DreamFilter.filter(dreamsLiveData.value, it)
        }
    }

    fun fetchSymbols() {
        viewModelScope.launch {
            // Categories become map keys, and within each category the symbols keep the order the
            // repository returned them in.
            val ret = RepoProvider.getRepo().getSymbols()
                .groupBy { it.category }

            symbols.value = ret
        }
    }

    /**
     * plus does not check for duplicates, so adding the same symbol twice stores it twice.
     */
    fun addSymbol(symbol: Symbol) {
        searchParameters.value = searchParameters.value?.run {
            copy(symbols = searchParameters.value?.symbols?.plus(symbol) ?: listOf(symbol))
        }
    }

    /**
     * filter drops every entry equal to the symbol, including any duplicates added earlier.
     */
    fun removeSymbol(symbol: Symbol) {
        searchParameters.value = searchParameters.value?.run {
            copy(symbols = searchParameters.value?.symbols?.filter { it != symbol } ?: emptyList())
        }
    }

    fun fetchStoredHistory() {
        viewModelScope.launch {
            val allSymbols = RepoProvider.getRepo().getSymbols()
            // Each stored history entry is built together with the full symbol list fetched just
            // above.
            history.value = RepoProvider.getRepo().getSearchHistory().map { SearchParameters(it, allSymbols) }
        }
    }

    fun clearHistory() {
        viewModelScope.launch {
            // Entries are deleted one at a time before the list is emptied. With no loaded list,
            // the list is simply set to empty.
            history.value?.let {
                for (item in it) {
                    RepoProvider.getRepo().deleteModelById(item.documentId)
                }

                history.value = emptyList()

            } ?: run { history.value = emptyList() }
        }
    }

    fun saveCurrentSearchParamsToHistory() {
        viewModelScope.launch {
            "saveCurrentSearchParamsToHistory 1 ${searchParametersLiveData.value}"
            // Stops if there are no parameters or if they are flagged as temporary.
            val searchParameters = searchParametersLiveData.value ?: return@launch

            // Do not save temporary search objects
            if (searchParameters.ignoreHistory) {
                return@launch
            }

            // Delete if found
            val foundSearchInHistory = findHistoryMatch(searchParameters)

            "foundSearchInHistory: ${foundSearchInHistory != null} ${foundSearchInHistory?.documentId}"

            foundSearchInHistory?.let {
                // If it sits on top of the list, there is no point in deleting it and creating a new one
                val currentList = historyLiveData.value
                // A match already at position 0 means this exact search is already the newest
                // entry, so nothing is written.
                if (currentList?.indexOf(foundSearchInHistory) == 0) {
                    return@launch
                }

                // Deletion runs in its own coroutine and removes the old entry from history by its
                // documentId.
                deleteHistoryItem(foundSearchInHistory)
            }

            // Symbols are stored as their documentIds, while sortMode and pageIndex are written
            // into lucidityLevel and colorRef.
            val searchParametersHistory = SearchParametersHistory(
                searchTerm = searchParameters.searchTerm,
                symbols = searchParameters.symbols.map { it.documentId },
                lucidityLevel = searchParameters.sortMode,
                colorRef = searchParameters.pageIndex,
                isRecurrent = searchParameters.characteristics.recurrent,
                isSleepParalysis = searchParameters.characteristics.sleepParalysis,
                isFalseAwakening = searchParameters.characteristics.falseAwakening,
                isNightmare = searchParameters.characteristics.nightmare,
                favorite = searchParameters.favorite,
                fromDate = searchParameters.fromDate,
                toDate = searchParameters.toDate
            )

            val documentId = RepoProvider.getRepo().createModel(searchParametersHistory)

            // Storing the new id keeps later matching and deletion tied to the record that was
            // just created.
            val savedSearchParameters = searchParameters.copy(documentId = documentId)

            // If history was never loaded it stays null, so the new entry is not shown until
            // fetchStoredHistory runs.
            history.value =
                history.value?.toMutableList()?.apply { add(0, savedSearchParameters) }

            "saveCurrentSearchParamsToHistory 2 ${searchParametersLiveData.value}"
        }
    }

    /**
     * Each candidate takes the query's documentId before comparing. For example, a stored entry
     * {term "fly", id "a"} copied with the query's id "x" equals the query {term "fly", id "x"}.
     */
    fun findHistoryMatch(searchParameters: SearchParameters): SearchParameters? {
        // A match needs every field but the stored entry's documentId to be equal.
        return history.value?.firstOrNull { it.copy(documentId = searchParameters.documentId) == searchParameters }
    }

    fun deleteHistoryItem(searchParameters: SearchParameters) {
        viewModelScope.launch {
            val deleted = RepoProvider.getRepo().deleteModelById(searchParameters.documentId)
            "deleteHistoryItem $deleted: ${searchParameters.documentId}"
            // Removes every entry carrying that documentId, even if the repository delete returned
            // a failure value.
            history.value =
                history.value?.filter { it.documentId != searchParameters.documentId }
        }
    }

    fun submitSearch() {
        // A term of only spaces trims to empty and returns early, so nothing is logged or saved. A
        // non-blank term is logged untrimmed.
        val searchTerm = searchParametersLiveData.value?.searchTerm?.takeIf { it.trim().isNotEmpty() } ?: return

        Analytics.logSearch(searchTerm)

        saveCurrentSearchParamsToHistory()
    }

    fun setSelectedIndex(value: Int) {
        selectedIndex.value = value
    }

    /**
     * Resets only the date range to 0. Symbols, characteristics, favorite and sort mode are kept.
     */
    fun clearFilters() {
        searchParameters.value = searchParameters.value?.run {
            copy(
                fromDate = 0L,
                toDate = 0L
            )
        }
    }

    /**
     * Replaces all parameters at once and saves them straight away, unless the given object has
     * ignoreHistory set.
     */
    fun setSearchParameters(searchParameters: SearchParameters) {
        this.searchParameters.value = searchParameters
        saveCurrentSearchParamsToHistory()
    }

    /**
     * With excludeSearchTerm, everything except the current term goes back to its defaults.
     */
    fun resetSearchParameters(excludeSearchTerm: Boolean = false) {
        "resetSearchParameters, excludeSearchTerm: $excludeSearchTerm"

        // Keep the current search term
        if (excludeSearchTerm) {
            searchParameters.value = SearchParameters(
                searchTerm = searchParameters.value?.searchTerm ?: ""
            )
        } else {
            searchParameters.value = SearchParameters()
        }
    }

    /**
     * Feeds the debounced flow only. The parameters change 400 ms after the last call.
     */
    fun setSearchTerm(searchTerm: String) {
        this.searchTerm.value = searchTerm
    }

    /**
     * Writes straight into the parameters without going through the debounce.
     */
    fun applySearchTerm(value: String) {
        searchParameters.value = searchParameters.value?.run {
            copy(
                searchTerm = value
            )
        }
    }

    fun setFromDateFilter(fromDate: Long) {
        "setFromDateFilter: $fromDate"

        searchParameters.value = searchParameters.value?.run {
            copy(
                fromDate = fromDate
            )
        }
    }

    fun setToDateFilter(toDate: Long) {
        searchParameters.value = searchParameters.value?.run {
            copy(
                toDate = toDate
            )
        }
    }

    fun setSortMode(value: Int) {
        searchParameters.value = searchParameters.value?.run {
            copy(sortMode = value)
        }
    }

    /**
     * Copies the view's four selected flags into a new DreamCharacteristics.
     */
    fun setCharacteristics(selectedCharacteristics: DreamCharacteristicFilterView.SelectedCharacteristics) {
        searchParameters.value = searchParameters.value?.run {
            copy(
                characteristics = DreamCharacteristics(
                    recurrent = selectedCharacteristics.recurrent,
                    sleepParalysis = selectedCharacteristics.sleepParalysis,
                    falseAwakening = selectedCharacteristics.falseAwakening,
                    nightmare = selectedCharacteristics.nightmare
                )
            )
        }
    }

    fun setIgnoreHistory(ignoreHistory: Boolean) {
        this.searchParameters.value = searchParameters.value?.run {
            copy(ignoreHistory = ignoreHistory)
        }
    }

    fun setFavorite(favorite: Boolean) {
        this.searchParameters.value = searchParameters.value?.run {
            copy(favorite = favorite)
        }
    }

    /**
     * This value is saved as colorRef when the search goes into history.
     */
    fun setPageIndex(pageIndex: Int) {
        this.searchParameters.value = searchParameters.value?.run {
            copy(pageIndex = pageIndex)
        }
    }
}
