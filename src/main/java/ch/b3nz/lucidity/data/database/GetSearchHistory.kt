/*
 * Loads the search history by mapping each query row to a SearchParametersHistory; on failure it
 * prints the trace and returns an empty list.
 */
package ch.b3nz.lucidity.data.database

import ch.b3nz.lucidity.data.models.SearchParametersHistory

suspend fun getSearchHistory(): List<SearchParametersHistory> {
    return try {
        Queries.allSearchHistory()
            .execute()
            .map { SearchParametersHistory(Repo.resultToMap(it)) }
    } catch (e: Exception) {
        e.printStackTrace()
        listOf()
    }
}
