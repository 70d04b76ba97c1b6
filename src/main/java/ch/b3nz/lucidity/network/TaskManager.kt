/*
 * Keeps an in-memory cache of tasks keyed by task id and mirrors every change into one LiveData
 * snapshot map that observers watch. createTask seeds a PROCESSING entry. fetchTaskStatus replaces
 * that entry with the server's task, or with a FAILED copy carrying the error, and tells
 * TaskPoller to stop once the task has ended. liveDataForTask narrows the shared snapshot down to
 * a single id.
 */
package ch.b3nz.lucidity.network

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import ch.b3nz.lucidity.data.models.Task
import ch.b3nz.lucidity.network.api.ApiClient
import ch.b3nz.lucidity.network.api.ApiHelperImpl
import ch.b3nz.lucidity.network.api.dao.ErrorResponse
import ch.b3nz.lucidity.network.api.dao.TaskStatus
import ch.b3nz.lucidity.network.api.dao.TaskType

import java.util.concurrent.ConcurrentHashMap

object TaskManager {

    private val tasks = ConcurrentHashMap<String, Task>()
    private val tasksLiveData = MutableLiveData<Map<String, Task>>()
    /**
     * Holds the task ids whose status request is still running. The add check below returns false
     * for an id already present, so overlapping poll ticks for one id skip instead of sending a
     * second request.
     */
    private val fetchesInProgress: MutableSet<String> = ConcurrentHashMap.newKeySet()

    private val apiHelper = ApiHelperImpl(ApiClient.apiService)

    fun createTask(taskId: String, taskType: TaskType, creationDate: Long): Boolean {
        if (tasks.containsKey(taskId)) {
            return false
        } else {
            tasks[taskId] = Task(
                taskId, "",
                TaskStatus.PROCESSING, null,
                taskType,
                creationDate
            )
            // Publishes a fresh copy of the map. Unlike the postValue call in updateTask, this
            // setValue call must run on the main thread.
            tasksLiveData.value = tasks.toMap()
            return true
        }
    }

    suspend fun fetchTaskStatus(taskId: String) {
        if (!fetchesInProgress.add(taskId)) {
            return

        }
        try {

            fetchesInProgress.add(taskId)
            val response = apiHelper.getTaskStatus(taskId)
            when (response) {
                is ApiResponse.Success -> {
                    val updatedTask = response.data.toTask()

                    updateTask(updatedTask)

                    // Stop polling if the task is complete or failed
                    if (response.data.status == TaskStatus.COMPLETE || response.data.status == TaskStatus.FAILED) {
                        TaskPoller.stopPolling(taskId)
                    }
                }

                is ApiResponse.Error -> {
                    val error = ErrorResponse(
                        response.errorCode.name,
                        response.message ?: "No message provided", null, null
                    )

                    // The task is marked FAILED only if it is cached, but polling stops in either
                    // case.
                    getTask(taskId)?.let { task ->
                        updateTask(task.copy(task.taskId, task.userId, TaskStatus.FAILED, error, task.type, task.creationDate))

                    }
                    TaskPoller.stopPolling(taskId)
                }
            }
        } finally {
            // Runs even when the request throws, so later ticks can fetch this id again.
            fetchesInProgress.remove(taskId)
        }
    }

    fun getTask(taskId: String): Task? {
        return tasks[taskId]
    }

    fun liveDataForTask(taskId: String): LiveData<Task?> {
        val taskLiveData = MediatorLiveData<Task?>()
        // Emits only while the id is present, so after removeTask observers keep the last value
        // rather than receiving null.
        taskLiveData.addSource(tasksLiveData) {
            val task = it[taskId]
            if (task != null) {
                taskLiveData.value = task
            }
        }
        return taskLiveData
    }

    fun removeTask(taskId: String) {
        val removed = tasks.remove(taskId)
        if (removed == null) {
            return
        } else {
            tasksLiveData.value = tasks.toMap()
        }
    }

    fun updateTask(task: Task) {

        // Keep the creation date of the task that is already stored
        val existingTask = tasks[task.taskId]
        val creationDate = existingTask?.creationDate
        tasks[task.taskId] = task.copy(task.taskId, task.userId, task.status, task.result, task.type, creationDate)
        // postValue lets this run off the main thread, for example from fetchTaskStatus in a
        // background coroutine. When several posts come in quick succession, observers may see
        // only the latest one.
        tasksLiveData.postValue(tasks.toMap())
    }

}
