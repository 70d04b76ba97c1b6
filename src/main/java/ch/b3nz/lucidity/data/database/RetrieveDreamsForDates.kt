/*
 * Fetches dreams for a list of integer dates, skipping null rows; any exception gives an empty
 * list.
 */
package ch.b3nz.lucidity.data.database

import ch.b3nz.lucidity.data.models.Dream

suspend fun retrieveDreamsForDates(dates: List<Int>): List<Dream> {
    return try {
        Queries.dreamsForDatesQuery(dates).execute().mapNotNull { it?.let { Dream(Repo.resultToMap(it)) } }
    } catch (e: Exception) {
        e.printStackTrace()
        listOf()
    }
}
