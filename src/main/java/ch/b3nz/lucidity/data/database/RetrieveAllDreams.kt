/*
 * Maps each dreams-query row into a Dream; on any exception it prints the trace and returns an
 * empty list.
 */
package ch.b3nz.lucidity.data.database

import ch.b3nz.lucidity.data.models.Dream

suspend fun retrieveAllDreams(): List<Dream> {
    return try {
        Queries.dreamsQuery().execute().map { Dream(Repo.resultToMap(it)) }
    } catch (e: Exception) {
        e.printStackTrace()
        listOf()
    }
}
