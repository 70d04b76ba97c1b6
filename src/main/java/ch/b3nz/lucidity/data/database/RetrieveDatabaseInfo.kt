/*
 * Reads database info from the first query row; an empty result and an exception both fall back to
 * a default DatabaseInfo().
 */
package ch.b3nz.lucidity.data.database

import ch.b3nz.lucidity.data.models.DatabaseInfo

suspend fun retrieveDatabaseInfo(): DatabaseInfo {
    return try {
        Queries.databaseInfoQuery().execute()
            .map { DatabaseInfo(Repo.resultToMap(it)) }.firstOrNull()
            ?: DatabaseInfo()
    } catch (e: Exception) {
        e.printStackTrace()
        DatabaseInfo()
    }
}
