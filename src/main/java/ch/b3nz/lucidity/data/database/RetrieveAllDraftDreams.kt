/*
 * Loads every draft dream row from its query and converts each through Repo.resultToMap; any
 * failure yields an empty list.
 */
package ch.b3nz.lucidity.data.database

import ch.b3nz.lucidity.data.models.DraftDream

suspend fun retrieveAllDraftDreams(): List<DraftDream> {
    return try {
        Queries.draftDreamsQuery().execute().map { DraftDream(Repo.resultToMap(it)) }
    } catch (e: Exception) {
        e.printStackTrace()
        listOf()
    }
}
