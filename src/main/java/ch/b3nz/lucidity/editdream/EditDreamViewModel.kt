package ch.b3nz.lucidity.editdream

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import ch.b3nz.lucidity.data.database.addDrawingWork
import ch.b3nz.lucidity.data.models.DraftDream
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.data.models.DreamSymbols
import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.editdream.drawing.DrawingAdapter
import ch.b3nz.lucidity.network.ApiResponse
import ch.b3nz.lucidity.network.api.ApiClient
import ch.b3nz.lucidity.network.api.ApiHelperImpl
import ch.b3nz.lucidity.network.api.ErrorCode
import ch.b3nz.lucidity.network.api.dao.ExtractSymbolsResponse
import ch.b3nz.lucidity.network.toDreamSymbolsFromExtracted
import java.io.File
import java.util.UUID
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import unnamed.ServiceLocator

/**
 * The dream being written or edited. Its draft document (id) holds the attachments and, saved on
 * every change, the text, so an editor left without saving or discarding leaves a draft behind.
 * Saving writes the dream (a new one, or the one the draft points to) and deletes the draft.
 */
class EditDreamViewModel : ViewModel() {

    data class EditDreamState(
        val id: String? = null,
        val pointedDreamId: String = "",
        val drawings: List<DrawingAdapter.Item> = emptyList(),
        val date: Int = 0,
        val timestamp: Long = 0,
        val title: String = "",
        val description: String = "",
        val colorRef: Int = 0,
        val audioAttachments: List<String> = emptyList(),
        val lucidityLevel: Int = 0,
        val isNightmare: Boolean = false,
        val isRecurrent: Boolean = false,
        val sleepParalysis: Boolean = false,
        val falseAwakening: Boolean = false,
        val trigger: String = "",
        val notes: String = "",
        val time: Int = 0,
        val timeOfDay: Int = 0,
        val timeFrom: Int = 0,
        val timeTo: Int = 0,
        val tags: List<String> = emptyList(),
        /** The dream's symbol ids by category name, as the symbol cards select them. */
        val symbolsByCategory: Map<String, List<String>> = emptyMap(),
        val emotions: List<String> = emptyList(),
        val themes: List<String> = emptyList(),
    ) {
        val content: String get() = description
        val symbolCount: Int get() = tags.size

        /** The document the attachments are stored on: the draft. */
        val dreamId: String? get() = id

        fun toDream(): Dream = Dream(
            title = title, description = description, date = date, time = time, colorIndex = colorRef, lucidity = lucidityLevel,
            isNightmare = isNightmare, isRecurrent = isRecurrent, hasSleepParalysis = sleepParalysis,
            hasFalseAwakening = falseAwakening, trigger = trigger, notes = notes, symbols = tags,
            drawingIds = drawings.map { (it as DrawingAdapter.Item.ImageItem).drawingId }, audioIds = audioAttachments,
            timeOfDay = timeOfDay, timeFrom = timeFrom, timeTo = timeTo,
        )
    }

    val uiState = MutableStateFlow(EditDreamState())
    val state: StateFlow<EditDreamState> = uiState
    fun state() = state

    /** Draft writes and the save run one at a time, so a late draft write cannot outlive a save. */
    private val draftWrites = Mutex()
    private val mutableEvents = MutableSharedFlow<Unit>(replay = 1)
    /** Emits once the draft document exists, so attachments can be added. */
    val events: SharedFlow<Unit> = mutableEvents

    /** Symbol extraction over the API: the proposals, or why there are none. */
    sealed class ExtractSymbolsState {
        object Loading : ExtractSymbolsState()
        class Success(val symbols: DreamSymbols) : ExtractSymbolsState()
        class Error(val errorCode: ErrorCode) : ExtractSymbolsState()
    }

    enum class MessageType { CONFIRM_EXTRACTED_SYMBOLS }

    private val apiHelper = ApiHelperImpl(ApiClient.apiService)
    val extractSymbolsState = MutableLiveData<ExtractSymbolsState>()
    private val mutableMessages = MutableSharedFlow<MessageType>(extraBufferCapacity = 1)
    fun messages(): SharedFlow<MessageType> = mutableMessages

    /** Proposals shown in the cards and not yet confirmed. */
    private val extractedSymbolsPending = MutableStateFlow(false)

    private val selectedSymbols: LiveData<Map<String, List<Symbol>>> = uiState
        .map { it.symbolsByCategory }
        .distinctUntilChanged()
        .map { byCategory ->
            val symbols = ServiceLocator.repo().getSymbols().associateBy { it.documentId }
            byCategory.mapValues { (_, ids) -> ids.mapNotNull { symbols[it] } }
        }
        .asLiveData()

    /** The selected symbols of the dream, by category name. */
    fun symbolsByCategory(): LiveData<Map<String, List<Symbol>>> = selectedSymbols

    fun updateSelectedSymbols(category: Symbol.Category, symbolIds: List<String>) = edit {
        val byCategory = it.symbolsByCategory + (category.name to symbolIds)
        it.copy(symbolsByCategory = byCategory, tags = byCategory.values.flatten())
    }

    /** Asks the API for the symbols of the dream's text; [symbols] are the ones already chosen. */
    fun submit(symbols: DreamSymbols) {
        extractSymbolsState.value = ExtractSymbolsState.Loading
        viewModelScope.launch {
            val response = apiHelper.extractSymbols(uiState.value.description, symbols)
            extractSymbolsState.value = when (response) {
                is ApiResponse.Success -> ExtractSymbolsState.Success(
                    (response.data as ExtractSymbolsResponse).symbols.toDreamSymbolsFromExtracted(),
                )
                is ApiResponse.Error -> ExtractSymbolsState.Error(response.errorCode)
            }
        }
    }

    /** True while extracted symbols wait in the cards for the user to confirm them. */
    fun setLoading(pending: Boolean) {
        extractedSymbolsPending.value = pending
    }

    fun confirmExtractedSymbols() {
        extractedSymbolsPending.value = false
    }

    /** Gives a new dream its draft document; a loaded draft or dream already has one. */
    fun load() {
        val id = uiState.value.id ?: UUID.randomUUID().toString().also { id -> uiState.update { it.copy(id = id) } }
        viewModelScope.launch {
            draftWrites.withLock { if (uiState.value.id == id && ServiceLocator.repo().getDocument(id) == null) createDraftDream(id) }
            storeDraft()
            mutableEvents.emit(Unit)
        }
    }

    /** Keeps a dream the view model still holds (it outlives the views); after a save or discard, starts anew. */
    fun restore() {
        if (uiState.value.id == null) uiState.value = EditDreamState()
    }

    suspend fun restoreDraft(draftId: String?) {
        val draft = draftId?.let { ServiceLocator.repo().getDocument(it) } ?: return
        loadDraft(DraftDream(ServiceLocator.repo().documentToMap(draft)))
    }

    fun loadDraft(draft: DraftDream) {
        uiState.value = stateOf(draft).copy(id = draft.documentId, pointedDreamId = draft.pointedDreamId)
        loadSymbolsByCategory()
    }

    /** Editing a saved dream: a new draft points to it, and takes over its attachments. */
    fun loadDream(dream: Dream) {
        val id = UUID.randomUUID().toString()
        uiState.value = stateOf(dream).copy(id = id, pointedDreamId = dream.documentId)
        loadSymbolsByCategory()
        viewModelScope.launch {
            draftWrites.withLock {
                // Saved or discarded meanwhile: no draft is left behind.
                if (uiState.value.id != id) return@launch
                createDraftDream(id)
                ServiceLocator.repo().transferAttachments(dream, id)
            }
            storeDraft()
        }
    }

    /** Sorts the dream's symbols into their categories for the symbol cards. */
    private fun loadSymbolsByCategory() {
        viewModelScope.launch {
            val tags = uiState.value.tags
            val symbols = ServiceLocator.repo().getSymbols().filter { it.documentId in tags }
            uiState.update { state -> state.copy(symbolsByCategory = symbols.groupBy({ it.category }, { it.documentId })) }
        }
    }

    private fun stateOf(dream: Dream) = EditDreamState(
        date = dream.date, time = dream.time, title = dream.title, description = dream.description, colorRef = dream.colorIndex,
        lucidityLevel = dream.lucidity, isNightmare = dream.isNightmare, isRecurrent = dream.isRecurrent,
        sleepParalysis = dream.hasSleepParalysis, falseAwakening = dream.hasFalseAwakening, trigger = dream.trigger,
        notes = dream.notes, tags = dream.symbols, audioAttachments = dream.audioIds,
        drawings = dream.drawingIds.map { DrawingAdapter.Item.ImageItem(it) },
        timeOfDay = dream.timeOfDay, timeFrom = dream.timeFrom, timeTo = dream.timeTo,
    )

    private fun edit(change: (EditDreamState) -> EditDreamState) {
        uiState.update(change)
        viewModelScope.launch { storeDraft() }
    }

    private suspend fun storeDraft() {
        draftWrites.withLock {
            val state = uiState.value
            val id = state.id ?: return
            if (ServiceLocator.repo().getDocument(id) == null) return
            ServiceLocator.repo().createOrUpdateModel(DraftDream(state.toDream().toMap(), state.pointedDreamId), id)
        }
    }

    fun setDate(date: Int) = edit { it.copy(date = date) }
    fun setTimestamp(timestamp: Long) = edit { it.copy(timestamp = timestamp) }
    fun setTitle(title: String) = edit { it.copy(title = title) }
    fun updateTitle(title: String) = setTitle(title)
    fun updateDescription(description: String) = edit { it.copy(description = description) }
    fun updateColor(colorRef: Int) = edit { it.copy(colorRef = colorRef) }
    fun setTime(time: Int) = edit { it.copy(time = time) }
    fun setTimeOfDay(timeOfDay: Int) = edit { it.copy(timeOfDay = timeOfDay) }
    fun setTimeFrom(time: Int) = edit { it.copy(timeFrom = time) }
    fun setTimeTo(time: Int) = edit { it.copy(timeTo = time) }
    fun setLucidityLevel(level: Int) = edit { it.copy(lucidityLevel = level) }
    fun setNightmare(value: Boolean) = edit { it.copy(isNightmare = value) }
    fun setRecurrent(value: Boolean) = edit { it.copy(isRecurrent = value) }
    fun setSleepParalysis(value: Boolean) = edit { it.copy(sleepParalysis = value) }
    fun setFalseAwakening(value: Boolean) = edit { it.copy(falseAwakening = value) }
    fun setTrigger(trigger: String) = edit { it.copy(trigger = trigger) }
    fun setNotes(notes: String) = edit { it.copy(notes = notes) }

    /** Drawings and recordings are blobs of the draft document: each picture under its own id, the recording under the repository's name. */
    fun addDrawing(bitmap: Bitmap) {
        val id = uiState.value.id ?: return
        viewModelScope.launch {
            val drawingId = draftWrites.withLock { addDrawingWork(bitmap, id) } ?: return@launch
            edit { it.copy(drawings = it.drawings + DrawingAdapter.Item.ImageItem(drawingId)) }
        }
    }

    fun deleteImage(drawingId: String) {
        val id = uiState.value.id ?: return
        edit { it.copy(drawings = it.drawings.filterNot { d -> (d as DrawingAdapter.Item.ImageItem).drawingId == drawingId }) }
        viewModelScope.launch { ServiceLocator.repo().deleteAttachment(id, drawingId) }
    }

    fun addAudioFile(file: File) {
        val id = uiState.value.id ?: return
        viewModelScope.launch {
            if (ServiceLocator.repo().addAudioRecording(id, file) != null) {
                edit { it.copy(audioAttachments = it.audioAttachments - AUDIO_BLOB + AUDIO_BLOB) }
            }
        }
    }

    fun deleteAudio(attachmentId: String) {
        val id = uiState.value.id ?: return
        edit { it.copy(audioAttachments = it.audioAttachments - attachmentId) }
        viewModelScope.launch { ServiceLocator.repo().deleteAttachment(id, attachmentId) }
    }

    /**
     * Writes the dream and deletes its draft. A dream without title and text is not written: its
     * draft is deleted all the same.
     */
    suspend fun save(): Unit = draftWrites.withLock {
        // Proposals still waiting in the cards are confirmed first, as the symbols tab decides,
        // and the dream is written once the tab has confirmed them.
        if (extractedSymbolsPending.value && mutableMessages.subscriptionCount.value > 0) {
            mutableMessages.emit(MessageType.CONFIRM_EXTRACTED_SYMBOLS)
            extractedSymbolsPending.first { !it }
        }
        val state = uiState.value
        val draftId = state.id
        if (state.title.isNotBlank() || state.description.isNotBlank()) {
            val dreamId = state.pointedDreamId.ifEmpty { UUID.randomUUID().toString() }
            ServiceLocator.repo().createOrUpdateModel(state.toDream(), dreamId)
            if (draftId != null) ServiceLocator.repo().transferAttachments(Dream(documentId = draftId), dreamId)
        }
        if (draftId != null) ServiceLocator.repo().deleteModel(draftId)
        uiState.update { it.copy(id = null) }
    }

    /** Leaving without saving on purpose: the draft goes too. */
    fun discard() {
        val draftId = uiState.value.id ?: return
        uiState.update { it.copy(id = null) }
        viewModelScope.launch { draftWrites.withLock { ServiceLocator.repo().deleteModel(draftId) } }
    }

    /* -- Private ------------------------------------------------------------------------------- */
    private suspend fun createDraftDream(uuid: String) {
        val emptyDream = DraftDream(emptyMap<String, Any?>())
        ServiceLocator.repo().createModel(emptyDream, uuid)
    }
    private suspend fun saveDream(draftDream: DraftDream, uuid: String, dream: Dream) {
        // Attachments move to the id returned here, so the dream must exist before
        // transferAttachments runs.
        val dreamId = ServiceLocator.repo().createModel(draftDream, uuid)
        ServiceLocator.repo().transferAttachments(dream, dreamId)

        // update may rerun this lambda if the state changes concurrently, so the lambda must stay
        // free of side effects.
        uiState.update { state ->
            val drawingItems = dream.drawingIds.map { DrawingAdapter.Item.ImageItem(it) }
            // The first state property is cleared along with the update
            state.copy(
                null,
                drawings = drawingItems,
                date = dream.date,
            )
        }
    }

    companion object {
        private const val AUDIO_BLOB = "audioRecordingBlob"
    }
}
