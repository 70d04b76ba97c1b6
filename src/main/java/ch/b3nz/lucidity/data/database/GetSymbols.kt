/*
 * Loads all symbols by building one Symbol from each query row.
 */
package ch.b3nz.lucidity.data.database

import ch.b3nz.lucidity.data.models.Symbol

/**
 * Gets all symbols.
 */
suspend fun getSymbols(): List<Symbol> {
    // Errors are swallowed here, so the caller gets an empty list instead of an exception.
    return try {
        Queries.allSymbols()
            .execute()
            .map { v -> Symbol(Repo.resultToMap(v)) }
    } catch (e: Exception) {
        e.printStackTrace()
        listOf()
    }
}
