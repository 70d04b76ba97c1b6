/*
 * Looks up the feedback for one dream analysis id, mapping the first matching row or returning
 * null.
 */
package ch.b3nz.lucidity.data.database

import ch.b3nz.lucidity.data.models.AnalysisFeedback

suspend fun retrieveAnalysisFeedback(dreamAnalysisId: String): AnalysisFeedback? {
    return try {
        logger(dreamAnalysisId) { "Repo: retrieveAnalysisFeedback: $it" }
        // An empty id returns null before any query runs, though the log call above still fires.
        if (dreamAnalysisId.isEmpty()) return null
        val rs = Queries.analysisFeedbackQuery(dreamAnalysisId).execute()
        val r = rs.firstOrNull()
        r?.let { AnalysisFeedback(Repo.resultToMap(it)) }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
