package ch.b3nz.lucidity.editdream

import androidx.lifecycle.ViewModel
import ch.b3nz.lucidity.data.models.DraftDream
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.editdream.drawing.DrawingAdapter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import unnamed.ServiceLocator

class EditDreamViewModel : ViewModel() {

    private val uiState = MutableStateFlow(EditDreamState())

    /* -- Private ------------------------------------------------------------------------------- */
    private suspend fun createDraftDream(uuid: String) {
        val emptyDream = DraftDream()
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
            val drawingItems = dream.drawingPaths.map { DrawingAdapter.Item.ImageItem(it) }
            // The first state property is cleared along with the update
            state.copy(
                null,
                drawings = drawingItems,
                date = dream.date,
            )
        }
    }

}
