/*
 * Checks EditDreamViewModel without any screen. It covers the draft written while text changes,
 * save() turning that draft into a stored dream, an edited dream saved in place, and discard().
 * The view model's work runs in viewModelScope on the main looper. eventually() therefore idles
 * the looper and polls the repo until a condition holds, and saveNow() waits for the save job
 * itself.
 */
package ch.b3nz.lucidity.editdream

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import unnamed.RepoProvider

/** The rules of writing a dream: the draft while writing, the saved dream after. */
@RunWith(RobolectricTestRunner::class)
class EditDreamViewModelTest {
    private val repo = RepoProvider.getRepo()

    /**
     * At most 100 rounds of idling the main looper, reading with runBlocking and sleeping 20 ms;
     * it throws if done never passes.
     */
    private fun <T> eventually(read: suspend () -> T, done: (T) -> Boolean): T {
        repeat(100) {
            ShadowLooper.idleMainLooper()
            val value = runBlocking { read() }
            if (done(value)) return value
            Thread.sleep(20)
        }
        throw AssertionError("never reached")
    }

    /** Saves as the editor does, in the view model's scope on the main thread, and waits for it. */
    private fun EditDreamViewModel.saveNow() {
        // viewModelScope dispatches to the main looper, so the job only advances while
        // eventually() idles it.
        val job = viewModelScope.launch { save() }
        eventually({ job.isCompleted }) { it }
    }

    @Test
    fun draftKeepsTheTextUntilSavedThenTheDreamIsStoredAndEditable() {
        // load() starts a new dream, and these updates are expected to end up in a draft with this
        // text.
        val first = EditDreamViewModel().apply { load(); setDate(20240105); updateTitle("Lake"); updateDescription("I flew") }
        // Left unsaved (its writes done), the text is in a draft that a new editor gets back.
        eventually({ first.viewModelScope.coroutineContext.job.children.none { it.isActive } }) { it }
        val draft = runBlocking { repo.retrieveAllDraftDreams() }.single()
        assertEquals("I flew", draft.description)
        // loadDraft restores the editor's state from the stored draft.
        val reopened = EditDreamViewModel().apply { loadDraft(draft) }
        assertEquals("Lake", reopened.state.value.title)

        reopened.saveNow()
        // Saving turns the draft into a dream with the same title, text and date, and removes the
        // draft.
        val dream = runBlocking { repo.retrieveAllDreams() }.single()
        assertEquals(listOf("Lake", "I flew", 20240105), listOf(dream.title, dream.description, dream.date))
        assertTrue(runBlocking { repo.retrieveAllDraftDreams() }.isEmpty())

        // Editing the saved dream updates it in place.
        EditDreamViewModel().apply { loadDream(dream); updateTitle("Sea"); setLucidityLevel(2) }.saveNow()
        // Polled until the title changes; the unchanged documentId shows the dream was updated
        // rather than copied.
        val edited = eventually({ repo.retrieveAllDreams() }) { it.single().title == "Sea" }.single()
        assertEquals(listOf(dream.documentId, 2), listOf(edited.documentId, edited.lucidity))
        // Saving an edited dream leaves no draft either.
        eventually({ repo.retrieveAllDraftDreams() }) { it.isEmpty() }
    }

    @Test
    fun emptyDreamIsNotSavedAndDiscardDropsTheDraft() {
        val empty = EditDreamViewModel().apply { load() }
        // load() alone already writes one empty draft.
        eventually({ repo.retrieveAllDraftDreams() }) { it.size == 1 }
        // Saving the empty dream stores no dream and also removes that draft.
        empty.saveNow()
        assertTrue(runBlocking { repo.retrieveAllDreams() + repo.retrieveAllDraftDreams() }.isEmpty())

        val forgotten = EditDreamViewModel().apply { load(); updateTitle("Forgotten") }
        eventually({ repo.retrieveAllDraftDreams() }) { it.any { d -> d.title == "Forgotten" } }
        // discard() removes the draft without saving anything.
        forgotten.discard()
        eventually({ repo.retrieveAllDraftDreams() }) { it.isEmpty() }
    }
}
