/*
 * Polls each task's status on its own single-thread scheduler per task id, first immediately and
 * then every 30 seconds. Each tick launches TaskManager.fetchTaskStatus in the caller's coroutine
 * scope, and stopPolling shuts that scheduler down.
 */
package ch.b3nz.lucidity.network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

object TaskPoller {

    private val pollers = mutableMapOf<String, ScheduledExecutorService>()

    fun startPollingForTask(taskId: String, coroutineScope: CoroutineScope) {
        // Checking and inserting under the map's lock makes a repeated start for the same id a
        // no-op instead of creating a second scheduler.
        synchronized(pollers) {
            if (!pollers.containsKey(taskId)) {
                val executor = Executors.newSingleThreadScheduledExecutor()
                pollers[taskId] = executor
                executor.scheduleAtFixedRate({
                    coroutineScope.launch {
                        TaskManager.fetchTaskStatus(taskId)
                    }
                }, 0, 30, TimeUnit.SECONDS)
            }
        }
    }

    fun stopPolling(taskId: String) {
        synchronized(pollers) {
            pollers[taskId]?.let { executor ->
                executor.shutdownNow()
                pollers.remove(taskId)
            }
        }
    }
}
