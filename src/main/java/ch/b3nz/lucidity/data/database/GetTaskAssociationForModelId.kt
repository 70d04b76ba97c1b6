package ch.b3nz.lucidity.data.database

import ch.b3nz.lucidity.data.models.TaskAssociation

/**
 * Gets the first task association for a given model id.
 */
suspend fun getTaskAssociationForModelId(associatedModelId: String): TaskAssociation? {
    // Only the first match is kept; no match or a query error gives null.
    return try {
        Queries.taskAssociationByModelId(associatedModelId)
            .execute()
            .map { v -> TaskAssociation(Repo.resultToMap(v)) }
    } catch (e: Exception) {
        e.printStackTrace()
        listOf()
    }.firstOrNull()
}
