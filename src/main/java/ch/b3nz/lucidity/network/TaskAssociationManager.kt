/*
 * Links a dream to a remote task by storing a TaskAssociation through the repository, and looks up
 * or deletes that link by dream id. Every call fetches the repository from RepoProvider again and
 * suspends on it.
 */
package ch.b3nz.lucidity.network

import android.util.Log

import ch.b3nz.lucidity.data.models.TaskAssociation

import unnamed.RepoProvider

object TaskAssociationManager {
    suspend fun associateDreamAndTask(dreamId: String, taskId: String, creationDate: Long) {
        RepoProvider.getRepo().createOrUpdateModel(
            TaskAssociation(
                associatedModelId = dreamId,
                taskId = taskId,
                taskCreationDate = creationDate
            )
        )
    }

    suspend fun disassociateDreamAndTask(dreamId: String) {
        // Returns quietly when the dream has no association, so nothing is deleted or logged.
        val ta = RepoProvider.getRepo().getTaskAssociationForModelId(dreamId) ?: return
        val success = RepoProvider.getRepo().deleteModel(ta)
        Log.d("TaskAssociationManager", "Deleted task association: $success")
    }

    suspend fun findAssociation(dreamId: String): TaskAssociation? {
        return RepoProvider.getRepo().getTaskAssociationForModelId(dreamId)
    }
}
