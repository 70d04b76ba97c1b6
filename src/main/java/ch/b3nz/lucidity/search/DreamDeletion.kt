/*
 * Passes a dream id, which may be null, to the repository's deleteModelById inside a coroutine.
 */
package ch.b3nz.lucidity.search

import unnamed.RepoHolder

object DreamDeletion {
    suspend fun deleteDreamById(dreamId: String?) {
        val repo = RepoHolder.repo
        repo.deleteModelById(dreamId)
    }
}
