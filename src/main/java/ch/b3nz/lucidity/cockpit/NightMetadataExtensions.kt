package ch.b3nz.lucidity.cockpit

import ch.b3nz.lucidity.data.models.Dream
import unnamed.RepoProvider

/**
 * The dreams not yet marked read in the night metadata of [date].
 */
suspend fun List<Dream>.getUnread(date: Int): List<Dream> {
    val readDreams = RepoProvider.getRepo().retrieveNightMetadata(date)?.readDreamsSet.orEmpty()
    return filter { it.documentId !in readDreams }
}
