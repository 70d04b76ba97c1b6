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
import ch.b3nz.lucidity.data.models.DreamSymbols
import ch.b3nz.lucidity.data.models.Task
import ch.b3nz.lucidity.network.TaskAssociationManager
import ch.b3nz.lucidity.network.TaskManager
import ch.b3nz.lucidity.network.api.dao.AnalyzeDreamResponse
import ch.b3nz.lucidity.network.toDreamAnalysis
import ch.b3nz.lucidity.network.toDreamSymbolsFromResponse
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.ui.AnalysisFeedbackFormView
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.RepoProvider

/**
 * Screen state for one dream. The id comes from the saved-state "dreamId" entry, so it is null
 * when that entry is absent.
 */
class DreamOverviewViewModel(
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    companion object {
        private const val TAG = "DreamOverviewViewModel"
    }

    private val dreamId: String? = savedStateHandle["dreamId"]

    private val mutableDream = MutableLiveData<Dream?>()
    val dream: LiveData<Dream?> = mutableDream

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
     * isLoading is set before the visibility is worked out. The feedback form shows only when
     * nothing is loading and the state is not ERROR.
     */
    fun setIsLoading(isLoading: Boolean) {
        mutableIsLoading.value = isLoading
        mutableFeedbackVisibleForAnalysis.value = !isLoading && state.value != TaskState.ERROR
    }

    /**
     * Follows one active task. Only PENDING and COMPLETED change screen state; the other states
     * are only logged.
     */
    private val taskObserver = object : Observer<Task> {
        override fun onChanged(task: Task) {
            Log.d(TAG, "taskObserver observer onChanged: ${task.taskState}")
            val taskState = task.taskState
            when (taskState) {
                TaskState.REQUESTED -> Log.e(TAG, "Task should probably not be pending")
                TaskState.PENDING -> setIsLoading(true)
                TaskState.COMPLETED -> onTaskComplete(task)
                TaskState.ERROR -> {
                    Log.d(TAG, "Task errored: ${task.taskId}")
                }
                TaskState.CANCELLED -> Log.d(TAG, "Task cancelled: ${task.taskId}")
                null -> Log.w(TAG, "Task state was null")
            }
        }
    }

    private val errorLocalizerObserver = object : Observer<ErrorLocalized> {
        override fun onChanged(errorLocalized: ErrorLocalized) {
            Log.w(TAG, "Error (onChanged): ${errorLocalized.message}")
            mutableError.value = errorLocalized
        }
    }

    /**
     * getContentIfNotHandled yields each event once and null after that, so a COMPLETED event
     * reloads the dream a single time.
     */
    private val taskEventObserver = object : Observer<Event<Task>> {
        override fun onChanged(lastTaskEvent: Event<Task>) {
            val task = lastTaskEvent.getContentIfNotHandled() ?: return
            when (task.taskState) {
                TaskState.REQUESTED -> Log.e(TAG, "Task state should not be requested")
                TaskState.PENDING -> Log.d(TAG, "Task is pending (task bus) ${task.taskId}")
                TaskState.ERROR -> Log.d(TAG, "Task errored: $task")
                TaskState.COMPLETED -> refreshDream()
                TaskState.CANCELLED -> Log.d(TAG, "Task cancelled: $task")
                null -> Log.w(TAG, "Task state was null")
            }
        }
    }

    /**
     * Does nothing without a current dream or when the fetch finds nothing. Otherwise it replaces
     * symbols, interactions, analysis and emotions together.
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
     * Returns the ids of the resolved symbols. An entry with no symbol id is dropped, but its
     * interaction is still created. When there is no dream, every entry is dropped.
     */
    private suspend fun resolveSymbols(symbolsWithKeywords: DreamSymbols, createIfNew: Boolean): List<String> {
        return symbolsWithKeywords.mapNotNull { (newSymbol, index) ->
            val dream = mutableDream.value ?: return@mapNotNull null

            // With createIfNew false, symbols are only looked up by name, never created.
            val existingSymbol = if (BuildConfig.DEBUG && createIfNew) {
                deleteThenCreateAndReturnSymbol(newSymbol, dream)
            } else if (createIfNew) {
                createAndReturnSymbol(newSymbol, dream)
            } else {
                dbDao.fetchSymbolByName(newSymbol.symbolName)
            }

            DreamInteractionRepo.createDreamSymbolInteraction(context, newSymbol, dream, index)

            Log.d(TAG, "INSERTED INTERACTION: $dream - $newSymbol ($index)")
            existingSymbol?.id
        }
    }

    /**
     * The old row is deleted first, so the name lookup in createAndReturnSymbol no longer finds it
     * and a new symbol is built from its fields. Returns null when no symbol has that name.
     */
    private suspend fun deleteThenCreateAndReturnSymbol(newSymbol: DreamSymbol, dream: Dream) =
        dbDao.fetchSymbolByName(newSymbol.symbolName)
            ?.let { existingRandSymbol ->
                dbDao.delete(existingRandSymbol)
                createAndReturnSymbol(existingRandSymbol, dream)
            }

    /**
     * Creates a symbol only when none with that name is found, so repeated names reuse one row.
     */
    private suspend fun createAndReturnSymbol(newSymbol: DreamSymbol, dream: Dream) =
        dbDao.fetchSymbolByName(newSymbol.symbolName)
            ?: let {
                Log.d(TAG, "Symbol doesn't exist in DB yet, so create it: $newSymbol")
                DreamRepo.createSymbolForDream(context, newSymbol, dream)
            }

    private fun checkIfAssociatedTask(dreamId: String) = viewModelScope.launch {
        TaskAssociationManager.findAssociation(dreamId)?.let {
            Log.d(TAG, "checkIfAssociatedTask $dreamId: Task ID ${it.taskId}")
            observeTask(it.taskId, it.taskCreationDate)
        } ?: Log.d(TAG, "checkIfAssociatedTask $dreamId: No associated task")
    }

    fun observeTask(taskId: String, taskCreationDate: Long) {
        Log.d(TAG, "checkIfAssociatedTask observeTask")
        // A task missing from TaskManager is treated like a finished one: it falls through to the
        // analysis check.
        val task = TaskManager.getTask(taskId) ?: let {
            Log.d(TAG, "Task is not in task manager")
            null
        }

        task?.let {
            if (it.taskState.isActive()) {
                Log.d(TAG, "Attach observer")
                it.observe(this.taskObserver)
                setIsLoading(true)
                // return@let leaves only the let block, so the analysis check below still runs for
                // an active task.
                return@let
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
        // The message depends on taskCreationDate.
        errorLocalized {
            UserErrorType.COULD_NOT_RETRIEVE_ANALYSIS to getRetrieveDreamAnalysisErrorMessage(taskCreationDate)
        }
    }

    /**
     * A result that is not an AnalyzeDreamResponse throws here. The catch only logs and records
     * it, so the loading state, the task and the dream association are left unchanged.
     */
    private fun onTaskComplete(task: Task) = viewModelScope.launch {
        try {
            val analyzeDreamResponse = task.result as AnalyzeDreamResponse

            val symbolsWithKeywords = if (AppPreferences.instance.extractSymbolsDuringDreamAnalysis) {
                val onlyCreateIfNew = AppPreferences.instance.extractOnlyExistingSymbolsDuringDreamAnalysis
                // The "only existing" preference turns creation off, hence the negation.
                resolveSymbols(analyzeDreamResponse.toDreamSymbolsFromResponse(), !onlyCreateIfNew)
            } else {
                emptyList()
            }

            val analysis = analyzeDreamResponse.toDreamAnalysis().apply {
                // Stamped with the device time when the result is handled, not when the task was
                // created.
                analysisDate = System.currentTimeMillis()
                symbolIds = symbolsWithKeywords
            }

            // Saved before being published, so observers never see an analysis whose writes
            // failed. A failure skips the cleanup below.
            saveAnalysis(analysis, symbolsWithKeywords)
            mutableAnalysis.value = analysis
            setIsLoading(false)

            AppPreferences.instance.didAtLeastOneDreamAnalysis = true

            mutableIsLoading.value = false
            resetTaskState()

            TaskManager.removeTask(task.taskId)
            TaskAssociationManager.disassociateDreamAndTask(dream.value?.documentId ?: "")
        } catch (e: Exception) {
            Log.d(TAG, "Error parsing dream analysis: ${e.message}")
            Analytics.recordException(e)
        }
    }

    /**
     * coroutineScope returns only after both writes finish. If one throws, the other is cancelled
     * and the error reaches the caller.
     */
    private suspend fun saveAnalysis(
        analysis: DreamAnalysis,
        symbolIds: List<String>,
    ) = coroutineScope {
        launch { DreamRepo.saveDreamAnalysis(context, dream.value, analysis) }
        launch { DreamRepo.saveDreamSymbolsFromAnalysis(context, symbolIds, analysis) }
    }

    private suspend fun fetchAnalysisFeedback() {
        val currentDream = dream.value
        if (currentDream == null) {
            Log.e(TAG, "currentDream is null in fetchAnalysisFeedback")
            return
        }

        // Sets null when no feedback is stored for this dream.
        mutableFeedback.value = dbDao.fetchAnalysisFeedback(currentDream.documentId)
    }

    /**
     * Needs an analysis. Writes only when every rating is given and at least one differs from the
     * current feedback.
     */
    fun updateAnalysisFeedbackIfDifference(feedbackRatingValues: AnalysisFeedbackFormView.FeedbackRatingValues) = viewModelScope.launch {
        Log.d(TAG, "updateAnalysisFeedbackIfDifference: $feedbackRatingValues")
        val currentDreamAnalysis = analysis.value
        Log.d(TAG, "Current dream analysis is null (feedback): ${currentDreamAnalysis == null}")
        if (currentDreamAnalysis == null) return@launch

        // With no feedback loaded yet, a new one is tied to the analysis documentId.
        val currentAnalysisFeedback = feedback.value ?: AnalysisFeedback(
            dreamAnalysisId = currentDreamAnalysis.documentId
        )

        Log.d(TAG, "Current analysis feedback: $currentAnalysisFeedback")

        /* Do not update the feedback if not all feedback has been provided */
        if (!feedbackRatingValues.hasAllRatings()) return@launch

        if (!hasFeedbackChanged(currentAnalysisFeedback, feedbackRatingValues)) return@launch

        // copy keeps every field other than the six ratings.
        val updatedAnalysisFeedback = currentAnalysisFeedback.copy(
            overallRating = feedbackRatingValues.overallRating(),
            interpretationRating = feedbackRatingValues.interpretationRating(),
            emotionsRating = feedbackRatingValues.emotionsRating(),
            themesRating = feedbackRatingValues.themesRating(),
            symbolsRating = feedbackRatingValues.symbolsRating(),
            dreamInsightRating = feedbackRatingValues.dreamInsightRating(),
        )

        Log.d(TAG, "Is a difference, updating analysis feedback: $updatedAnalysisFeedback")
        RepoProvider.repo.updateModel(updatedAnalysisFeedback)
        // Updated after the write, so the next comparison runs against the saved ratings.
        mutableFeedback.value = updatedAnalysisFeedback
    }
}
