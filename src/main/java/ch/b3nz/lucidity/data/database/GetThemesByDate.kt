/*
 * Reads each dream's date and themes from the themes-by-date query into ThemesAndDreamId records.
 */
package ch.b3nz.lucidity.data.database

import ch.b3nz.lucidity.data.models.DreamTheme

/**
 * Get all themes for all dreams in the database.
 */
suspend fun getThemesByDate(): List<Repo.ThemesAndDreamId> {
    return try {
        Queries.themesByDate()
            .execute()
            .map { v ->
                val dreamId = v.getString(0)!!
                Repo.ThemesAndDreamId(
                    v.getInt("date"),
                    v.getArray("themes")?.toList()?.map { DreamTheme(it as Map<String, Any>) }
                        ?: listOf(),
                    dreamId,
                )
            }
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
        listOf()
    }
}
