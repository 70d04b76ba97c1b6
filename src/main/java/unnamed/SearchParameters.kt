package unnamed

import ch.b3nz.lucidity.data.models.SearchParametersHistory
import ch.b3nz.lucidity.data.models.Symbol

/**
 * What a dream list is narrowed to: a search term and filters. sortMode holds the lucidity level
 * (0 for any), pageIndex the colour id (-1 for any); dates are epoch millis (0 for open).
 * ignoreHistory marks a search that is not saved to the history.
 */
data class SearchParameters(
    val searchTerm: String = "",
    val symbols: List<Symbol> = emptyList(),
    val characteristics: DreamCharacteristics = DreamCharacteristics(),
    val sortMode: Int = 0,
    val pageIndex: Int = -1,
    val favorite: Boolean = false,
    val fromDate: Long = 0L,
    val toDate: Long = 0L,
    val ignoreHistory: Boolean = false,
    val documentId: String = "",
) {
    /** A stored history entry; its symbol ids are looked up in [allSymbols]. */
    constructor(history: SearchParametersHistory, allSymbols: List<Symbol>) : this(
        searchTerm = history.searchTerm,
        symbols = history.symbols.mapNotNull { id -> allSymbols.firstOrNull { it.documentId == id } },
        characteristics = DreamCharacteristics(
            nightmare = history.isNightmare,
            recurrent = history.isRecurrent,
            sleepParalysis = history.isSleepParalysis,
            falseAwakening = history.isFalseAwakening
        ),
        sortMode = history.lucidityLevel,
        pageIndex = history.colorRef,
        favorite = history.favorite,
        fromDate = history.fromDate,
        toDate = history.toDate,
        documentId = history.documentId
    )

    val query: String get() = searchTerm

    val lucidityLevel: Int get() = sortMode

    val color: Int? get() = pageIndex.takeIf { it >= 0 }

    val isFavorite: Boolean get() = favorite

    /** Each set filter counts once; the date range counts once. */
    fun getFilterCount(): Int = listOf(
        symbols.isNotEmpty(),
        characteristics.nightmare,
        characteristics.recurrent,
        characteristics.sleepParalysis,
        characteristics.falseAwakening,
        sortMode != 0,
        pageIndex >= 0,
        favorite,
        fromDate != 0L || toDate != 0L
    ).count { it }

    fun hasFilters(): Boolean = getFilterCount() > 0

    /** No term (blanks do not count) and no filter. */
    fun isEmpty(): Boolean = searchTerm.isBlank() && !hasFilters()
}
