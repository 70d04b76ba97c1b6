/*
 * Loads the symbols of one category through a filtered query, building a Symbol from each row.
 */
package ch.b3nz.lucidity.data.database

import ch.b3nz.lucidity.data.models.Symbol

/**
 * Gets all symbols for a category.
 */
suspend fun getSymbolsForCategory(category: String): List<Symbol> {
    return try {
        Queries.symbolsByCategory(category)
            .execute()
            .map { v -> Symbol(Repo.resultToMap(v)) }
    } catch (e: Exception) {
        // An empty list can mean either no matching symbols or a failed query.
        e.printStackTrace()
        listOf()
    }
}
