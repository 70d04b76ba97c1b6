/*
 * Loads a document by id and wraps it as a DreamAnalysis, or null if absent; with no try here,
 * exceptions propagate to the caller.
 */
package ch.b3nz.lucidity.data.database

import ch.b3nz.lucidity.data.models.DreamAnalysis

suspend fun retrieveDreamAnalysis(docId: String): DreamAnalysis? {
    val doc = Repo.getDocument(docId)
    val analysis = doc?.let {
        logger { "Repo: retrieveDreamAnalysis: ${Repo.documentToMap(it)}" }
        DreamAnalysis(Repo.documentToMap(it))
    }
    return analysis
}
