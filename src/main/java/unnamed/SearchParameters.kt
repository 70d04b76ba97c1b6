package unnamed

import ch.b3nz.lucidity.data.models.Symbol

/** What a dream list is narrowed to: a search term and symbols. */
data class SearchParameters(
    val searchTerm: String = "",
    val symbols: List<Symbol> = emptyList(),
)
