/*
 * Reads the favorite themes set from the first row of its query; no row or any exception yields a
 * default FavoriteThemesSet().
 */
package ch.b3nz.lucidity.data.database

import ch.b3nz.lucidity.data.models.FavoriteThemesSet

suspend fun retrieveFavoriteThemesSet(): FavoriteThemesSet {
    return try {
        Queries.favoriteThemesSetQuery().execute()
            .map { FavoriteThemesSet(Repo.resultToMap(it)) }.firstOrNull() ?: FavoriteThemesSet()
    } catch (e: Exception) {
        e.printStackTrace()
        FavoriteThemesSet()
    }
}
