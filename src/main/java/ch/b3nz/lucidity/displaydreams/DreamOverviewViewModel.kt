/*
 * Holds the state of a dream's overview screen: it loads a dream with any stored analysis, picks
 * the layout of the analysis tabs, and on request sends the dream to the server to be analysed. A
 * request becomes a task that TaskManager keeps and TaskPoller polls. The view model follows that
 * task's LiveData through one forwarding observer. When the task completes, the response becomes a
 * DreamAnalysis, its symbols are resolved, and both are saved before the task state is cleared.
 * Ratings and notes on the analysis are written through RepoProvider.repo, and complete ratings
 * can be sent to the server. Most methods return early while dream or analysis is null, so
 * loadDream has to run first.
 */
package ch.b3nz.lucidity.displaydreams

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ch.b3nz.lucidity.BuildConfig
import ch.b3nz.lucidity.data.models.AnalysisFeedback
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.data.models.DreamAnalysis
import ch.b3nz.lucidity.data.models.DreamEmotion
import ch.b3nz.lucidity.data.models.DreamSymbols
import ch.b3nz.lucidity.data.models.Task
import ch.b3nz.lucidity.network.TaskAssociationManager
import ch.b3nz.lucidity.network.TaskManager
import ch.b3nz.lucidity.network.ApiResponse
import ch.b3nz.lucidity.network.TaskPoller
import ch.b3nz.lucidity.network.api.ApiHelper
import ch.b3nz.lucidity.network.api.ApiClient
import ch.b3nz.lucidity.network.api.ApiHelperImpl
import ch.b3nz.lucidity.network.api.dao.AnalysisFeedbackResponse
import ch.b3nz.lucidity.network.api.dao.FeedbackValuesEntity
import ch.b3nz.lucidity.network.api.dao.TaskStatusResponse
import ch.b3nz.lucidity.network.api.dao.TaskType
import unnamed.DateUtils
import ch.b3nz.lucidity.network.api.ErrorCode
import ch.b3nz.lucidity.network.api.dao.TaskStatus
import ch.b3nz.lucidity.network.api.dao.AnalyzeDreamResponse
import ch.b3nz.lucidity.network.toDreamAnalysis
import ch.b3nz.lucidity.network.toDreamSymbolsFromResponse
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.ui.AnalysisFeedbackFormView
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.RepoProvider
import android.content.Context
import ch.b3nz.lucidity.PremiumManager
import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.data.database.Repo
import ch.b3nz.lucidity.LucidityApplication

/**
 * Screen state sits in private MutableLiveData fields and is exposed read-only. Values are set
 * directly, from observers or from viewModelScope coroutines, which run on the main dispatcher
 * that setValue requires.
 */
class DreamOverviewViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val apiHelper: ApiHelper
) : ViewModel() {

    companion object {
        private const val TAG = "DreamOverviewViewModel"
    }

    /**
     * Read once at construction from the saved state. The loading methods take their dream id as a
     * parameter instead.
     */
    private val dreamId: String? = savedStateHandle["dreamId"]

    private val mutableDream = MutableLiveData<Dream>()
    val dream: LiveData<Dream> = mutableDream

    private var dreamObserver = DreamObserver()

    private val mutableDreamSymbols = MutableLiveData<List<DreamSymbol>>()
    val dreamSymbols: LiveData<List<DreamSymbol>> = mutableDreamSymbols

    private var symbolsObserver = SymbolsObserver()

    private val mutableInteractions = MutableLiveData<List<Triple<DreamSymbol, Int, DreamInteractionType>>>()
    val interactions: LiveData<List<Triple<DreamSymbol, Int, DreamInteractionType>>> = mutableInteractions

    private val mutableAnalysis = MutableLiveData<DreamAnalysis?>()
    val analysis: LiveData<DreamAnalysis?> = mutableAnalysis

    private val mutableIsAnalyzed = MutableLiveData<Boolean>()
    val isAnalyzed: LiveData<Boolean> = mutableIsAnalyzed

    private val mutableEmotions = MutableLiveData<List<DreamEmotion>>()
    val emotions: LiveData<List<DreamEmotion>> = mutableEmotions

    private val mutableIsLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = mutableIsLoading

    private val mutableFeedbackVisibleForAnalysis = MutableLiveData<Boolean>()
    val feedbackVisibleForAnalysis: LiveData<Boolean> = mutableFeedbackVisibleForAnalysis

    private val mutableFeedback = MutableLiveData<AnalysisFeedback?>()
    val feedback: LiveData<AnalysisFeedback?> = mutableFeedback


    /**
     * The feedback form shows only when nothing loads and the task state is not ERROR. After
     * resetTaskState the state is null, so setIsLoading(false) then makes the form visible.
     */
    fun setIsLoading(isLoading: Boolean) {
        mutableIsLoading.value = isLoading
        mutableFeedbackVisibleForAnalysis.value = !isLoading && state.value != TaskState.ERROR
    }

    /**
     * Follows one active task. PENDING, COMPLETED and ERROR change screen state; the other states
     * are only logged. A failed task is let go, so the dream can be sent again.
     */
    private val taskObserver = object : Observer<Task> {
        override fun onChanged(task: Task) {
            Log.d(TAG, "taskObserver observer onChanged: ${task.taskState}")
            val taskState = task.taskState
            when (taskState) {
                TaskState.REQUESTED -> Log.e(TAG, "Task should probably not be pending")
                TaskState.PENDING -> setIsLoading(true)
                TaskState.COMPLETED -> onTaskComplete(task)
                // Loading falls first, so setIsLoading still sees the old state. The state and the
                // followed task are then cleared, so showAnalysis may request again.
                TaskState.ERROR -> {
                    Log.d(TAG, "Task errored: ${task.taskId}")
                    setIsLoading(false)
                    resetTaskState()
                    // With no dream loaded, the empty fallback id is passed on.
                    viewModelScope.launch { TaskAssociationManager.disassociateDreamAndTask(dream.value?.documentId ?: "") }
                }
                TaskState.CANCELLED -> Log.d(TAG, "Task cancelled: ${task.taskId}")
                null -> Log.w(TAG, "Task state was null")
            }
        }
    }

    /**
     * Copies every localized error into mutableError.
     */
    private val errorLocalizerObserver = object : Observer<ErrorLocalized> {
        override fun onChanged(errorLocalized: ErrorLocalized) {
            Log.w(TAG, "Error (onChanged): ${errorLocalized.message}")
            mutableError.value = errorLocalized
        }
    }

    /**
     * An Event's content is handed out once, so a repeated delivery of the same event is ignored
     * here.
     */
    private val taskEventObserver = object : Observer<Event<Task>> {
        override fun onChanged(lastTaskEvent: Event<Task>) {
            val task = lastTaskEvent.getContentIfNotHandled() ?: return
            when (task.taskState) {
                TaskState.REQUESTED -> Log.e(TAG, "Task state should not be requested")
                TaskState.PENDING -> Log.d(TAG, "Task is pending (task bus) ${task.taskId}")
                TaskState.ERROR -> Log.d(TAG, "Task errored: $task")
                // A completed task only triggers a reload from the store; this observer does not
                // touch the task state.
                TaskState.COMPLETED -> refreshDream()
                TaskState.CANCELLED -> Log.d(TAG, "Task cancelled: $task")
                null -> Log.w(TAG, "Task state was null")
            }
        }
    }

    /**
     * Re-reads the loaded dream by its id and replaces symbols, interactions, analysis and
     * emotions. mutableDream itself is left as it is. Nothing changes when no dream is loaded or
     * the store has none with that id.
     */
    private fun refreshDream() = viewModelScope.launch {
        val dream = mutableDream.value ?: return@launch
        val fetchedDream = dbDao.fetchDream(dream.id) ?: return@launch
        mutableDreamSymbols.value = fetchedDream.symbols
        mutableInteractions.value = fetchedDream.retrieveInteractionsWithSymbols()
        mutableAnalysis.value = fetchedDream.analysis
        mutableEmotions.value = fetchedDream.emotions
    }

    /**
     * Turns each symbol the analysis named into a stored symbol id, adding each one to the dream's
     * symbol list on the way. Symbols without a stored match are dropped from the result. For
     * example, with names A (stored) and B (not stored) and createIfNew false, the result is [A's
     * id]. With createIfNew true, both ids are returned.
     */
    private suspend fun resolveSymbols(symbolsWithKeywords: DreamSymbols, createIfNew: Boolean): List<String> {
        return symbolsWithKeywords.mapNotNull { (newSymbol, index) ->
            val dream = mutableDream.value ?: return@mapNotNull null

            // In debug builds a stored symbol of that name is deleted and stored again. When none
            // exists, the result is null and the symbol adds no id.
            val existingSymbol = if (BuildConfig.DEBUG && createIfNew) {
                deleteThenCreateAndReturnSymbol(newSymbol, dream)
            } else if (createIfNew) {
                createAndReturnSymbol(newSymbol, dream)
            } else {
                dbDao.fetchSymbolByName(newSymbol.symbolName)
            }

            // An unresolved symbol is passed on as it came from the analysis. The interaction repo
            // appends only non-empty ids not yet in the dream.
            DreamInteractionRepo.createDreamSymbolInteraction(context, existingSymbol ?: newSymbol, dream, index)

            Log.d(TAG, "INSERTED INTERACTION: $dream - $newSymbol ($index)")
            // A null here makes mapNotNull drop the entry.
            existingSymbol?.id
        }
    }

    private suspend fun deleteThenCreateAndReturnSymbol(newSymbol: DreamSymbol, dream: Dream) =
        dbDao.fetchSymbolByName(newSymbol.symbolName)
            ?.let { existingRandSymbol ->
                dbDao.delete(existingRandSymbol)
                // The deleted instance is passed on, and createAndReturnSymbol looks its name up
                // again before creating it.
                createAndReturnSymbol(existingRandSymbol, dream)
            }

    /**
     * Returns the stored symbol whose title equals the name exactly. Otherwise it stores the given
     * one and returns it with its new documentId.
     */
    private suspend fun createAndReturnSymbol(newSymbol: DreamSymbol, dream: Dream) =
        dbDao.fetchSymbolByName(newSymbol.symbolName)
            ?: let {
                Log.d(TAG, "Symbol doesn't exist in DB yet, so create it: $newSymbol")
                DreamRepo.createSymbolForDream(context, newSymbol, dream)
            }

    /**
     * Resumes following a task that was linked to this dream, for example when the screen is
     * reopened during an analysis.
     */
    private fun checkIfAssociatedTask(dreamId: String) = viewModelScope.launch {
        TaskAssociationManager.findAssociation(dreamId)?.let {
            Log.d(TAG, "checkIfAssociatedTask $dreamId: Task ID ${it.taskId}")
            observeTask(it.taskId, it.taskCreationDate)
        } ?: Log.d(TAG, "checkIfAssociatedTask $dreamId: No associated task")
    }

    /**
     * Follows the task while TaskManager still has it and it is active. Otherwise, for a finished
     * or unknown task, it checks the stored analysis and raises COULD_NOT_RETRIEVE_ANALYSIS when
     * none exists. For example, a task with status FAILED maps to ERROR, which is not active, so
     * the stored analysis decides.
     */
    fun observeTask(taskId: String, taskCreationDate: Long) {
        Log.d(TAG, "checkIfAssociatedTask observeTask")
        // The elvis branch only logs, and task stays null.
        val task = TaskManager.getTask(taskId) ?: let {
            Log.d(TAG, "Task is not in task manager")
            null
        }

        task?.let {
            // Active means REQUESTED or PENDING, that is a task status of null or PROCESSING.
            if (it.taskState.isActive()) {
                Log.d(TAG, "Attach observer")
                it.observe(this.taskObserver)
                setIsLoading(true)
                mutableIsCycling.value = true
                // An active task has no analysis yet: the check below is for finished ones.
                return
            }
        }

        // Check for dream analysis
        val dream = mutableDream.value ?: return

        // If dream has analysis, no need to continue
        if (dreamAnalysisService.retrieveDreamAnalysis(dream) != null) {
            Log.d(TAG, "checkIfAssociatedTask: Dream has analysis")
            return
        }

        Log.d(TAG, "checkIfAssociatedTask: Dream has no analysis")
        // Sets mutableError and also emits an Error event with TASK_NOT_FOUND.
        errorLocalized {
            UserErrorType.COULD_NOT_RETRIEVE_ANALYSIS to getRetrieveDreamAnalysisErrorMessage(taskCreationDate)
        }
    }

    /**
     * Runs when the followed task completes. A result that is not an AnalyzeDreamResponse throws;
     * the catch records it, and the loading and task state stay unchanged.
     */
    private fun onTaskComplete(task: Task) = viewModelScope.launch {
        try {
            val analyzeDreamResponse = task.result as AnalyzeDreamResponse

            // Symbols are resolved before the analysis is built, so their ids can go into
            // symbolIds. With extraction turned off, the list is empty.
            val symbolsWithKeywords = if (AppPreferences.getInstance().extractSymbolsDuringDreamAnalysis) {
                // This preference is passed negated as createIfNew. When it is set, only symbols
                // already stored are linked.
                val onlyCreateIfNew = AppPreferences.getInstance().extractOnlyExistingSymbolsDuringDreamAnalysis
                resolveSymbols(analyzeDreamResponse.toDreamSymbolsFromResponse(), !onlyCreateIfNew)
            } else {
                emptyList()
            }

            val analysis = analyzeDreamResponse.toDreamAnalysis().apply {
                analysisDate = System.currentTimeMillis()
                symbolIds = symbolsWithKeywords
            }

            // saveAnalysis returns only after both writes end, so the analysis is published after
            // it is saved.
            saveAnalysis(analysis, symbolsWithKeywords)
            mutableAnalysis.value = analysis
            setIsLoading(false)

            AppPreferences.getInstance().didAtLeastOneDreamAnalysis = true

            mutableIsLoading.value = false
            // Clears state, task and isCycling, so the feedback form and a new request are
            // possible again.
            resetTaskState()

            // The task leaves TaskManager and the dream-task link is removed, so a later
            // checkIfAssociatedTask finds nothing to resume.
            TaskManager.removeTask(task.taskId)
            TaskAssociationManager.disassociateDreamAndTask(dream.value?.documentId ?: "")
        } catch (e: Exception) {
            Log.d(TAG, "Error parsing dream analysis: ${e.message}")
            Analytics.recordException(e)
        }
    }

    /**
     * The two writes run concurrently inside coroutineScope, which waits for both. A failure in
     * one cancels the other and is rethrown into onTaskComplete's catch.
     */
    private suspend fun saveAnalysis(
        analysis: DreamAnalysis,
        symbolIds: List<String>,
    ) = coroutineScope {
        launch { DreamRepo.saveDreamAnalysis(context, dream.value, analysis) }
        launch { DreamRepo.saveDreamSymbolsFromAnalysis(context, symbolIds, analysis) }
    }

    /**
     * Looks the feedback up through the dream's documentId. The result is null when the dream or
     * its analysis id is not found.
     */
    private suspend fun fetchAnalysisFeedback() {
        val currentDream = dream.value
        if (currentDream == null) {
            Log.e(TAG, "currentDream is null in fetchAnalysisFeedback")
            return
        }

        mutableFeedback.value = dbDao.fetchAnalysisFeedback(currentDream.documentId)
    }

    /**
     * Writes the form's ratings only when an analysis is loaded, all ratings are given and at
     * least one differs. It starts from the current feedback, or from a new one tied to the
     * analysis. For example, stored overall 4 and form overall 5 lead to a save; identical values
     * lead to none.
     */
    fun updateAnalysisFeedbackIfDifference(feedbackRatingValues: AnalysisFeedbackFormView.FeedbackRatingValues) = viewModelScope.launch {
        Log.d(TAG, "updateAnalysisFeedbackIfDifference: $feedbackRatingValues")
        val currentDreamAnalysis = analysis.value
        Log.d(TAG, "Current dream analysis is null (feedback): ${currentDreamAnalysis == null}")
        if (currentDreamAnalysis == null) return@launch

        val currentAnalysisFeedback = feedback.value ?: AnalysisFeedback(
            dreamAnalysisId = currentDreamAnalysis.documentId
        )

        Log.d(TAG, "Current analysis feedback: $currentAnalysisFeedback")

        /* Do not update the feedback if not all feedback has been provided */
        if (!feedbackRatingValues.isComplete()) return@launch

        if (!hasFeedbackChanged(currentAnalysisFeedback, feedbackRatingValues)) return@launch

        val updatedAnalysisFeedback = currentAnalysisFeedback.copy(
            overallRating = feedbackRatingValues.overallRating,
            interpretationRating = feedbackRatingValues.interpretationRating,
            emotionsRating = feedbackRatingValues.emotionsRating,
            themesRating = feedbackRatingValues.themesRating,
            symbolsRating = feedbackRatingValues.symbolsRating,
            dreamInsightRating = feedbackRatingValues.dreamInsightRating,
        )

        Log.d(TAG, "Is a difference, updating analysis feedback: $updatedAnalysisFeedback")
        // The returned id is kept, so the next change updates the same record instead of creating
        // one.
        updatedAnalysisFeedback.documentId = RepoProvider.repo.createOrUpdateModel(updatedAnalysisFeedback).id
        mutableFeedback.value = updatedAnalysisFeedback
    }

    /* -- Members the screens use ------------------------------------------------------------- */

    enum class LayoutState { WITH_ANALYSIS, WITHOUT_ANALYSIS, WITH_ANALYSIS_AND_SHOW }

    /** One-shot events for the analysis tab; task events carry their task until handled. */
    sealed class Event<out T> {
        /**
         * Loading and Error carry no content and return null from the base method.
         */
        object Loading : Event<Nothing>()
        class Error(val errorCode: ErrorCode) : Event<Nothing>()
        class Content<out T>(private val content: T) : Event<T>() {
            private var handled = false
            /**
             * The first call returns the content and marks it handled; every later call returns
             * null.
             */
            override fun getContentIfNotHandled(): T? = if (handled) null else content.also { handled = true }
        }

        open fun getContentIfNotHandled(): T? = null
    }

    class ErrorLocalized(val type: UserErrorType, val message: String)

    enum class UserErrorType { COULD_NOT_RETRIEVE_ANALYSIS }

    /**
     * Another name for dream, the same LiveData.
     */
    val dreamLiveData: LiveData<Dream> get() = dream

    private val mutableLayoutStatus = MutableLiveData<LayoutState>()
    val layoutStatus: LiveData<LayoutState> = mutableLayoutStatus

    private val mutableEvents = MutableLiveData<Event<Any>>()
    val events: LiveData<Event<Any>> = mutableEvents

    private val mutableTask = MutableLiveData<Task?>()
    val task: LiveData<Task?> = mutableTask

    private val mutableIsCycling = MutableLiveData<Boolean>()
    val isCycling: LiveData<Boolean> = mutableIsCycling

    private val mutableError = MutableLiveData<ErrorLocalized>()

    /**
     * setIsLoading reads it to hide the feedback form on ERROR, and resetTaskState sets it to
     * null.
     */
    private val state = MutableLiveData<TaskState?>()

    val uiState: LiveData<TaskState?> = state

    val isPremium: Boolean get() = PremiumManager.isPremium()

    /**
     * Set by setShowAnalysis and showAnalysis, and cleared by reset and deleteAnalysis. It
     * overrides the analysis check in updateLayoutStatus.
     */
    private var showAnalysisOnLoad = false

    /** Loads the dream and its analysis, then decides whether the analysis tabs are shown. */
    fun loadDream(dreamId: String) = viewModelScope.launch {
        // A dream missing from the store leaves every value unchanged.
        val loaded = RepoProvider.repo.retrieveDream(dreamId) ?: return@launch
        mutableDream.value = loaded
        val loadedAnalysis = dreamAnalysisService.retrieveDreamAnalysis(loaded)
        mutableAnalysis.value = loadedAnalysis
        mutableIsAnalyzed.value = loadedAnalysis != null
        // Feedback is read only for a dream that has an analysis.
        if (loadedAnalysis != null) fetchAnalysisFeedback()
        updateLayoutStatus()
        // Runs last, so observeTask sees the loaded dream and analysis.
        checkIfAssociatedTask(dreamId)
    }

    /**
     * Without an analysis and without the flag, the result is WITHOUT_ANALYSIS. With the flag, it
     * is WITH_ANALYSIS_AND_SHOW whether or not an analysis exists. Otherwise it is WITH_ANALYSIS.
     */
    private fun updateLayoutStatus() {
        mutableLayoutStatus.value = when {
            analysis.value == null && !showAnalysisOnLoad -> LayoutState.WITHOUT_ANALYSIS
            showAnalysisOnLoad -> LayoutState.WITH_ANALYSIS_AND_SHOW
            else -> LayoutState.WITH_ANALYSIS
        }
    }

    /**
     * Only stores the flag; the layout follows at the next updateLayoutStatus.
     */
    fun setShowAnalysis(show: Boolean) {
        showAnalysisOnLoad = show
    }

    /** The analysis tab opens; a dream without an analysis is sent to be analysed. */
    fun showAnalysis() {
        setShowAnalysis(true)
        updateLayoutStatus()
        // A request is sent only when there is no analysis and no followed task, so reopening the
        // tab while waiting sends nothing twice.
        if (analysis.value == null && mutableTask.value == null) requestAnalysis()
    }

    /** Sends the dream to the server; the task it answers with is polled until the analysis comes. */
    private fun requestAnalysis() = viewModelScope.launch {
        val current = dream.value ?: return@launch
        mutableEvents.value = Event.Loading
        // The dream's int date is converted to an ISO date string before sending.
        when (val response = apiHelper.analyzeDream(current.description, DateUtils.INSTANCE.formatIso(DateUtils.dateTimeFromIntDate(current.date)))) {
            is ApiResponse.Success<*> -> {
                // A successful response is read as a TaskStatusResponse carrying the new task id.
                val taskId = (response.data as TaskStatusResponse).taskId
                val creationDate = System.currentTimeMillis()
                // The task is registered before observeTask, which reads it back from TaskManager.
                // The stored link lets a reopened screen resume the task, and polling starts last.
                TaskManager.createTask(taskId, TaskType.ANALYZE_DREAM, creationDate)
                TaskAssociationManager.associateDreamAndTask(current.documentId, taskId, creationDate)
                observeTask(taskId, creationDate)
                TaskPoller.startPollingForTask(taskId, viewModelScope)
            }
            is ApiResponse.Error<*> -> mutableEvents.value = Event.Error(response.errorCode)
        }
    }

    /** The page's view is gone: the one-shot flags and the loading state start over. */
    fun reset() {
        // Clears the show flag and isCycling.
        showAnalysisOnLoad = false
        mutableIsCycling.value = false
    }

    /** The analysis is sent to the server, so it needs a network connection. */
    fun checkAccess(context: Context): Boolean {
        // Connectivity is read from the active network. When there is none, a toast shows the
        // network error message and false is returned.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        val connected = connectivityManager.activeNetworkInfo?.isConnected == true
        if (!connected) android.widget.Toast.makeText(context, ch.b3nz.lucidity.network.api.getErrorMessage(ErrorCode.NETWORK_ERROR, context), android.widget.Toast.LENGTH_SHORT).show()
        return connected
    }

    /**
     * Like checkIfAssociatedTask, but uses the creation date passed in for the error message.
     */
    fun restoreTask(dreamId: String, taskCreationDate: Long) = viewModelScope.launch {
        TaskAssociationManager.findAssociation(dreamId)?.let { observeTask(it.taskId, taskCreationDate) }
    }

    fun saveFeedbackValues(values: AnalysisFeedbackFormView.FeedbackRatingValues) = updateAnalysisFeedbackIfDifference(values)

    /** Complete ratings not sent yet go to the server; once it has them, the feedback counts as sent. */
    fun cacheFeedback(analysisFeedback: AnalysisFeedback) = viewModelScope.launch {
        val uuid = analysis.value?.analysisUuid ?: return@launch
        val values = FeedbackValuesEntity(analysisFeedback.overallRating, analysisFeedback.interpretationRating, analysisFeedback.emotionsRating,
            analysisFeedback.themesRating, analysisFeedback.symbolsRating, analysisFeedback.dreamInsightRating)
        val response = ApiHelperImpl(ApiClient.apiService).sendFeedback(values, uuid)
        if ((response as? ApiResponse.Success<*>)?.data?.let { it as AnalysisFeedbackResponse }?.isSuccess == true) {
            val sent = analysisFeedback.copy(overallFeedbackSent = true, fullFeedbackSent = true)
            RepoProvider.repo.updateModel(sent)
            mutableFeedback.value = sent
        }
    }

    fun saveNotes(notes: String) = viewModelScope.launch {
        val current = analysis.value ?: return@launch
        // An unchanged note causes no write.
        if (current.interpretationUserNotes == notes) return@launch
        // The analysis is changed in place, so the analysis LiveData emits nothing new.
        current.interpretationUserNotes = notes
        RepoProvider.repo.updateModel(current)
    }

    fun deleteAnalysis() = viewModelScope.launch {
        val current = analysis.value ?: return@launch
        // With the analysis null and the flag cleared, updateLayoutStatus gives WITHOUT_ANALYSIS.
        RepoProvider.repo.deleteModel(current)
        mutableAnalysis.value = null
        showAnalysisOnLoad = false
        updateLayoutStatus()
    }

    /** The user's own emotion scores (0 to 1 on the wheel, 0 to 100 stored) replace the shown ones. */
    fun updateEmotionScores(newScores: Map<ch.b3nz.lucidity.data.models.EmotionType, Float>) = viewModelScope.launch {
        // Scores given as 0 to 1 are stored as whole percents, truncated. For example, 0.429
        // becomes 42. Emotion types missing from newScores keep their score. The change is made in
        // place and then stored.
        val current = analysis.value ?: return@launch
        current.emotions = current.emotions.mapValues { (type, emotion) ->
            newScores[type]?.let { emotion.copy(emotion.detectedScore, (it * 100).toInt(), emotion.explanation) } ?: emotion
        }
        RepoProvider.repo.updateModel(current)
    }

    /**
     * Leaves the forwarder on the followed task's LiveData attached.
     */
    private fun resetTaskState() {
        state.value = null
        mutableTask.value = null
        mutableIsCycling.value = false
    }

    /**
     * A difference in any one of the six ratings counts as a change.
     */
    private fun hasFeedbackChanged(feedback: AnalysisFeedback, values: AnalysisFeedbackFormView.FeedbackRatingValues) =
        feedback.overallRating != values.overallRating || feedback.interpretationRating != values.interpretationRating ||
            feedback.emotionsRating != values.emotionsRating || feedback.themesRating != values.themesRating ||
            feedback.symbolsRating != values.symbolsRating || feedback.dreamInsightRating != values.dreamInsightRating

    /**
     * The lambda builds the type and message pair that is published as an ErrorLocalized.
     */
    private fun errorLocalized(error: () -> Pair<UserErrorType, String>) {
        val (type, message) = error()
        mutableError.value = ErrorLocalized(type, message)
        mutableEvents.value = Event.Error(ErrorCode.TASK_NOT_FOUND)
    }

    private fun getRetrieveDreamAnalysisErrorMessage(taskCreationDate: Long) =
        "The analysis requested on ${java.util.Date(taskCreationDate)} could not be retrieved."

    /**
     * A null status maps to REQUESTED, so a task without a status yet counts as active.
     */
    private val Task.taskState: TaskState
        get() = when (status) {
            TaskStatus.PROCESSING -> TaskState.PENDING
            TaskStatus.COMPLETE -> TaskState.COMPLETED
            TaskStatus.FAILED -> TaskState.ERROR
            null -> TaskState.REQUESTED
        }

    /** The task followed now: following another one, or the view model's end, stops it. */
    private var followedTask: Pair<LiveData<Task?>, Observer<Task?>>? = null

    /**
     * Publishes the task and detaches any previous forwarder, so only one task is followed at a
     * time. The new forwarder skips null values, mirrors each task into mutableTask and hands it
     * to the observer. observeForever has no lifecycle, so the pair is kept for removal.
     */
    private fun Task.observe(observer: Observer<Task>) {
        mutableTask.value = this
        followedTask?.let { (liveData, forwarder) -> liveData.removeObserver(forwarder) }
        val forwarder = Observer<Task?> { it?.let { task -> mutableTask.value = task; observer.onChanged(task) } }
        followedTask = TaskManager.liveDataForTask(taskId).also { it.observeForever(forwarder) } to forwarder
    }

    /**
     * Removes the forwarder, since observeForever would otherwise keep this view model referenced
     * from TaskManager's LiveData.
     */
    override fun onCleared() {
        followedTask?.let { (liveData, forwarder) -> liveData.removeObserver(forwarder) }
    }

    /**
     * Copies each dream it receives into mutableDream.
     */
    inner class DreamObserver : Observer<Dream> {
        override fun onChanged(value: Dream) {
            mutableDream.value = value
        }
    }

    /**
     * Copies each symbol list it receives into mutableDreamSymbols.
     */
    inner class SymbolsObserver : Observer<List<DreamSymbol>> {
        override fun onChanged(value: List<DreamSymbol>) {
            mutableDreamSymbols.value = value
        }
    }
}

enum class TaskState {
    REQUESTED, PENDING, COMPLETED, ERROR, CANCELLED;

    /**
     * True for states still waiting for a result.
     */
    fun isActive() = this == REQUESTED || this == PENDING
}

/** A symbol of the dream as the analysis names it. */
typealias DreamSymbol = Symbol

/**
 * Symbols are matched by their title.
 */
val Symbol.symbolName: String get() = title
/**
 * A symbol's id is its store documentId.
 */
val Symbol.id: String get() = documentId

enum class DreamInteractionType { MENTIONED }

/** The analysis' symbols by category, each with its place among them. */
private inline fun <R : Any> ch.b3nz.lucidity.data.models.DreamSymbols.mapNotNull(transform: (Pair<DreamSymbol, Int>) -> R?): List<R> {
    // Categories are taken in this fixed order, and each name becomes a new Symbol carrying its
    // category's name. The index counts across all categories. For example, with two characters
    // and one emotion, the emotion gets index 2.
    val named = listOf(
        Symbol.Category.CHARACTER to characters, Symbol.Category.EMOTION to emotions, Symbol.Category.OBJECT to objects,
        Symbol.Category.OTHER to other, Symbol.Category.PLACE to places
    ).flatMap { (category, names) -> names.map { Symbol(title = it.toString(), category = category.name) } }
    // Entries for which transform returns null are left out.
    return named.mapIndexedNotNull { index, symbol -> transform(symbol to index) }
}

/** A dream with what the analysis stored for it. */
private class FetchedDream(val dream: Dream, val analysis: DreamAnalysis?, val symbols: List<DreamSymbol>) {
    /**
     * Emotions come from the analysis map's values; the list is empty without an analysis.
     */
    val emotions: List<DreamEmotion> get() = analysis?.emotions?.values?.toList() ?: emptyList()
    /**
     * Each interaction's index is the symbol's position in symbols.
     */
    fun retrieveInteractionsWithSymbols() = symbols.mapIndexed { index, symbol -> Triple(symbol, index, DreamInteractionType.MENTIONED) }
}

/** Reads of the stored dreams, symbols and feedback. */
private object dbDao {
    /**
     * Symbols are those whose documentId appears in the dream's list, in the order Repo.getSymbols
     * returns them.
     */
    suspend fun fetchDream(dreamId: String): FetchedDream? {
        val dream = Repo.retrieveDream(dreamId) ?: return null
        val symbols = Repo.getSymbols().filter { dream.symbols.contains(it.documentId) }
        return FetchedDream(dream, dreamAnalysisService.retrieveDreamAnalysis(dream), symbols)
    }

    /**
     * Loads all symbols on each call and takes the first exact title match.
     */
    suspend fun fetchSymbolByName(name: String): DreamSymbol? = Repo.getSymbols().firstOrNull { it.title == name }

    suspend fun delete(symbol: DreamSymbol) = Repo.deleteModel(symbol)

    suspend fun fetchAnalysisFeedback(dreamId: String): AnalysisFeedback? {
        // The id is looked up as a dream; a missing dream or analysisUuid gives null.
        val analysisId = Repo.retrieveDream(dreamId)?.analysisUuid ?: return null
        return ch.b3nz.lucidity.data.database.retrieveAnalysisFeedback(analysisId)
    }
}

private object dreamAnalysisService {
    /**
     * An empty analysisUuid gives null without a lookup. Otherwise the stored document, when
     * present, is turned into a map and then a DreamAnalysis.
     */
    fun retrieveDreamAnalysis(dream: Dream): DreamAnalysis? =
        dream.analysisUuid.takeIf { it.isNotEmpty() }?.let { Repo.getDocument(it) }?.let { DreamAnalysis(Repo.documentToMap(it)) }
}

/** Writes of what an analysis found. */
private object DreamRepo {
    /**
     * The symbol gets the id createModel returns and is returned itself.
     */
    suspend fun createSymbolForDream(context: Context, symbol: DreamSymbol, dream: Dream): DreamSymbol {
        symbol.documentId = Repo.createModel(symbol)
        return symbol
    }

    /**
     * A null dream saves nothing. Otherwise the analysis is created, its id is written into the
     * dream, and the dream is updated.
     */
    suspend fun saveDreamAnalysis(context: Context, dream: Dream?, analysis: DreamAnalysis) {
        dream ?: return
        analysis.documentId = Repo.createModel(analysis)
        dream.analysisUuid = analysis.documentId
        Repo.updateModel(dream)
    }

    suspend fun saveDreamSymbolsFromAnalysis(context: Context, symbolIds: List<String>, analysis: DreamAnalysis) {
        // Sets the field on the analysis object only.
        analysis.symbolIds = symbolIds
    }
}

private object DreamInteractionRepo {
    suspend fun createDreamSymbolInteraction(context: Context, symbol: DreamSymbol, dream: Dream, index: Int) {
        // Appends a non-empty id once, on the in-memory dream only.
        symbol.documentId.takeIf { it.isNotEmpty() && !dream.symbols.contains(it) }?.let { dream.symbols = dream.symbols + it }
    }
}

/**
 * Every repo call here uses the application instance as its context.
 */
private val context: Context get() = LucidityApplication.getInstance()
