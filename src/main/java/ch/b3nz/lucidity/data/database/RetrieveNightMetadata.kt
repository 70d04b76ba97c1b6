/*
 * Looks up night metadata for an integer date: the first matching row is mapped, while no row or
 * an exception gives null.
 */
package ch.b3nz.lucidity.data.database

import ch.b3nz.lucidity.data.models.NightMetadata

suspend fun retrieveNightMetadata(date: Int): NightMetadata? {
    return try {
        logger(date) { "Repo: retrieveNightMetadata: $it" }
        val rs = Queries.nightMetadataQuery(date).execute()
        val r = rs.firstOrNull()
        return r?.let { NightMetadata(Repo.resultToMap(it)) }
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}
