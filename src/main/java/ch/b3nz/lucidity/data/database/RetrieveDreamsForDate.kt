/*
 * Returns the Dreams whose rows match one integer date; query or mapping failures print a trace
 * and yield an empty list.
 */
package ch.b3nz.lucidity.data.database

import ch.b3nz.lucidity.data.models.Dream

suspend fun retrieveDreamsForDate(date: Int): List<Dream> {
    return try {
        Queries.dreamsForDateQuery(date).execute().map { Dream(Repo.resultToMap(it)) }
    } catch (e: Exception) {
        e.printStackTrace()
        listOf()
    }
}
