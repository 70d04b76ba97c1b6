/*
 * Calls the API client through ApiHelperImpl against StandIns.api, signing in before each test. It
 * covers symbol extraction from one dream text and a dream analysis that runs as a task polled
 * through TaskManager, then stored in the repo. It also covers FCM token registration, which must
 * send a token only once.
 */
package ch.b3nz.lucidity.network

import ch.b3nz.lucidity.FcmManager
import ch.b3nz.lucidity.data.models.DreamSymbols
import ch.b3nz.lucidity.data.models.EmotionType
import ch.b3nz.lucidity.network.api.ApiClient
import ch.b3nz.lucidity.network.api.ApiHelperImpl
import ch.b3nz.lucidity.network.api.dao.AnalyzeDreamResponse
import ch.b3nz.lucidity.network.api.dao.ExtractSymbolsResponse
import ch.b3nz.lucidity.network.api.dao.TaskStatus
import ch.b3nz.lucidity.network.api.dao.TaskStatusResponse
import ch.b3nz.lucidity.network.api.dao.TaskType
import ch.b3nz.lucidity.preferences.AppPreferences
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.RepoProvider

/** Symbol extraction, dream analysis and token registration through the app's API client, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class DreamAnalysisApiTest {
    private val dream = "I was flying over the sea with Anna. I felt afraid in Paris, then happy again."

    @Before
    fun signIn() = StandIns.signIn()

    @Test
    fun extractsSymbolsFromTheText() = runBlocking {
        // Five empty lists pass no known symbols, so every symbol must come from the text.
        val response = ApiHelperImpl(ApiClient.apiService).extractSymbols(dream, DreamSymbols(listOf<String>(), listOf<String>(), listOf<String>(), listOf<String>(), listOf<String>()))
        val symbols = ((response as ApiResponse.Success).data as ExtractSymbolsResponse).symbols.toDreamSymbolsFromExtracted()
        assertEquals(listOf("Anna"), symbols.characters)
        assertEquals(listOf("Paris"), symbols.places)
        // Emotions keep the order they have in the text.
        assertEquals(listOf("afraid", "happy"), symbols.emotions)
        // Objects are checked by containment only, so other extracted objects may also be present.
        assertTrue(symbols.objects.containsAll(listOf("flying", "sea")))
    }

    @Test
    fun analysesADreamIntoASavedAnalysis() = runBlocking {
        val started = ApiHelperImpl(ApiClient.apiService).analyzeDream(dream, "2024-05-01")
        // The analysis runs as a task, and the response carries only its id.
        val taskId = ((started as ApiResponse.Success).data as TaskStatusResponse).taskId
        TaskManager.createTask(taskId, TaskType.ANALYZE_DREAM, System.currentTimeMillis())
        // Gives the server 400 ms of real time before a single status fetch, which must find the
        // task complete.
        Thread.sleep(400)
        TaskManager.fetchTaskStatus(taskId)

        val task = TaskManager.getTask(taskId)!!
        assertEquals(TaskStatus.COMPLETE, task.status)
        val analysis = (task.result as AnalyzeDreamResponse).toDreamAnalysis()
        // Stored with analysisUuid as its document id.
        RepoProvider.getRepo().createModel(analysis, analysis.analysisUuid)

        val saved = RepoProvider.getRepo().retrieveDreamAnalysis(analysis.analysisUuid)!!
        // The read-back equals the analysis with documentId set, so every other field must
        // round-trip unchanged.
        assertEquals(analysis.copy(documentId = analysis.analysisUuid), saved)
        assertEquals(listOf("flying", "water"), saved.themes.map { it.themeKey })
        // The FEAR entry must exist, with detectedScore 50.
        assertEquals(50, saved.emotions[EmotionType.FEAR]!!.detectedScore)
        assertTrue(saved.interpretation, saved.interpretation.contains("Anna") && saved.interpretation.contains("flying"))
        assertEquals("en", saved.detectedLanguage)
    }

    @Test
    fun registersTheMessagingTokenOnce() = runBlocking {
        // Clears the registered flag, so the first call has to send its token.
        FcmManager.setTokenRegistered(false)
        FcmManager.registerToken(ApiHelperImpl(ApiClient.apiService), this, "token-1")
        // Joins every child of runBlocking's job, so any work registerToken launched in this scope
        // ends before the next call.
        coroutineContext[kotlinx.coroutines.Job]!!.children.toList().joinAll()
        FcmManager.registerToken(ApiHelperImpl(ApiClient.apiService), this, "token-2")
        coroutineContext[kotlinx.coroutines.Job]!!.children.toList().joinAll()
        assertTrue(AppPreferences.getInstance().registeredFcmToken)
        // Only token-1 reached the server; the second call sent nothing once registeredFcmToken
        // was set.
        assertTrue(StandIns.api.fcmTokens.containsValue("token-1") && !StandIns.api.fcmTokens.containsValue("token-2"))
    }
}
