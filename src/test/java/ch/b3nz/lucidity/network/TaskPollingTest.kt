package ch.b3nz.lucidity.network

import ch.b3nz.lucidity.MyFirebaseMessagingService
import ch.b3nz.lucidity.network.api.ApiClient
import ch.b3nz.lucidity.network.api.ApiHelperImpl
import ch.b3nz.lucidity.network.api.ErrorCode
import ch.b3nz.lucidity.network.api.dao.AnalyzeDreamResponse
import ch.b3nz.lucidity.network.api.dao.ErrorResponse
import ch.b3nz.lucidity.network.api.dao.TaskStatus
import ch.b3nz.lucidity.network.api.dao.TaskStatusResponse
import ch.b3nz.lucidity.network.api.dao.TaskType
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** TaskManager and TaskPoller follow an analysis task until it is done or failed; a push fetches it. */
@RunWith(RobolectricTestRunner::class)
class TaskPollingTest {

    @Before
    fun signIn() = StandIns.signIn()

    @After
    fun resetProcessingTime() {
        // processingMillis lives on the StandIns object, which all tests in the JVM share, so a
        // test's value would otherwise carry over to the next.
        StandIns.api.processingMillis = 300
    }

    private fun startTask(dream: String): String = runBlocking {
        val response = ApiHelperImpl(ApiClient.apiService).analyzeDream(dream, "2024-05-01")
        // A successful analyzeDream must return a TaskStatusResponse; its taskId names the
        // server-side task.
        val taskId = ((response as ApiResponse.Success).data as TaskStatusResponse).taskId
        // createTask must report true for a new id; 1000L becomes the stored creationDate.
        assertTrue(TaskManager.createTask(taskId, TaskType.ANALYZE_DREAM, 1000L))
        taskId
    }

    /**
     * Reads TaskPoller's private pollers map by reflection; true while an entry for taskId is
     * still registered.
     */
    private fun polled(taskId: String) = TaskPoller::class.java.getDeclaredField("pollers")
        .apply { isAccessible = true }.get(TaskPoller).let { (it as Map<*, *>).containsKey(taskId) }

    @Test
    fun taskIsPendingUntilTheServerIsDone() = runBlocking {
        // A minute of processing keeps the task unfinished through the first fetch.
        StandIns.api.processingMillis = 60_000
        val taskId = startTask("We were swimming in a warm lake at night.")
        // Registering the same id again returns false and keeps the first creationDate, 1000L, as
        // the end of this test checks.
        assertFalse(TaskManager.createTask(taskId, TaskType.ANALYZE_DREAM, 2000L))

        TaskManager.fetchTaskStatus(taskId)
        assertEquals(TaskStatus.PROCESSING, TaskManager.getTask(taskId)!!.status)
        assertNull(TaskManager.getTask(taskId)!!.result)

        // With processing time at zero, the next fetch finds the task done and stores the
        // AnalyzeDreamResponse as its result.
        StandIns.api.processingMillis = 0
        TaskManager.fetchTaskStatus(taskId)
        val task = TaskManager.getTask(taskId)!!
        assertEquals(TaskStatus.COMPLETE, task.status)
        assertTrue(task.result is AnalyzeDreamResponse)
        assertEquals(1000L, task.creationDate)
    }

    @Test
    fun pollerFetchesAtOnceAndStopsWhenDone() {
        StandIns.api.processingMillis = 0
        val taskId = startTask("The river carried my old house away.")
        // The poller runs on its own IO scope, so the test polls every 20 ms, for at most 5
        // seconds, until its entry is gone.
        TaskPoller.startPollingForTask(taskId, CoroutineScope(Dispatchers.IO))
        val deadline = System.currentTimeMillis() + 5000
        while (polled(taskId) && System.currentTimeMillis() < deadline) Thread.sleep(20)

        assertEquals(TaskStatus.COMPLETE, TaskManager.getTask(taskId)!!.status)
        // The poller removes itself once the task is complete.
        assertFalse(polled(taskId))
    }

    @Test
    fun taskStatusPushFetchesTheTask() {
        StandIns.api.processingMillis = 0
        val taskId = startTask("A train crossed the desert at dawn.")
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(mapOf("messageType" to "taskStatus", "taskId" to taskId)))
        val deadline = System.currentTimeMillis() + 5000
        while (TaskManager.getTask(taskId)!!.status != TaskStatus.COMPLETE && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(TaskStatus.COMPLETE, TaskManager.getTask(taskId)!!.status)
    }

    @Test
    fun failedTaskCarriesItsError() = runBlocking {
        StandIns.api.processingMillis = 0
        val filtered = startTask("Someone killed the gardener in the garden.")
        TaskManager.fetchTaskStatus(filtered)
        val task = TaskManager.getTask(filtered)!!
        assertEquals(TaskStatus.FAILED, task.status)
        assertEquals(ErrorCode.CONTENT_FILTERED, ErrorCode.fromCode((task.result as ErrorResponse).errorCode))

        // An id the server never issued: the fetch must still store FAILED, with TASK_NOT_FOUND in
        // the result.
        TaskManager.createTask("no-such-task", TaskType.ANALYZE_DREAM, 3000L)
        TaskManager.fetchTaskStatus("no-such-task")
        val unknown = TaskManager.getTask("no-such-task")!!
        assertEquals(TaskStatus.FAILED, unknown.status)
        assertEquals(ErrorCode.TASK_NOT_FOUND, ErrorCode.fromCode((unknown.result as ErrorResponse).errorCode))
    }
}
