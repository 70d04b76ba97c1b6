package ch.b3nz.lucidity.data.database

import ch.b3nz.lucidity.data.models.SearchParametersHistory
import ch.b3nz.lucidity.data.models.Symbol

suspend fun getSearchHistory(): List<SearchParametersHistory> {
    return try {
        // Symbols are indexed by document id so each history entry can resolve its symbol
        // references.
        val symbols = Queries.allSymbols()
            .execute()
            .map { Symbol(Repo.resultToMapHelper(it)) }
            .associateBy { it.documentId }

        Queries.allSearchHistory()
            .execute()
            .map { SearchParametersHistory(Repo.resultToMapHelper(it)).applyProperties(symbols) }
    } catch (e: Exception) {
        e.printStackTrace()
        listOf()
    }
}
