/*
 * Robolectric tests of the dream journal in MainActivity, with the showcase screens marked as
 * shown before each test. Each test stores dreams or a draft in the repository, starts the
 * activity and waits for the list. The tests check newest-first order and deletion by long press,
 * the welcome item and draft offer with its delete action, and that leaving the journal for a
 * dream and coming back lets the old list be garbage collected. row finds a list item by the title
 * text inside it.
 */
package ch.b3nz.lucidity.dreamjournal

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.activities.MainActivity
import ch.b3nz.lucidity.allViews
import ch.b3nz.lucidity.data.models.DraftDream
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.waitFor
import ch.b3nz.lucidity.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import unnamed.RepoProvider
import java.lang.ref.WeakReference

/** The journal list, reached from the app's start. */
@RunWith(RobolectricTestRunner::class)
class DreamJournalTest {
    private val repo = RepoProvider.getRepo()

    @Before
    fun onboarded() {
        AppPreferences.getInstance().showedAppShowcaseScreens = true
    }

    @Test
    fun storedDreamsShowNewestNightFirstAndLongPressDeletes() {
        runBlocking {
            repo.createModel(Dream(title = "Older dream", description = "a forest", date = 20240101))
            repo.createModel(Dream(title = "Flying over the lake", description = "I could fly", date = 20240105))
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val titles = waitFor(activity) { it.contains("Flying over the lake") }
        // The later night's dream must be listed above the earlier one.
        assertTrue(titles.indexOf("Flying over the lake") < titles.indexOf("Older dream"))

        // The long press opens a confirmation dialog, and its positive button performs the delete.
        row(activity, "Flying over the lake").performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor(activity) { !it.contains("Flying over the lake") }
        // Only the pressed dream is removed from storage; the other stays.
        assertEquals(listOf("Older dream"), runBlocking { repo.retrieveAllDreams().map { it.title } })
    }

    @Test
    fun emptyJournalShowsWelcomeAndDraftsAreOffered() {
        // Only a draft is stored, so there are no saved dreams and the journal shows its welcome
        // items.
        runBlocking { repo.createModel(DraftDream(Dream(title = "Half written"))) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val texts = waitFor(activity) { it.any { t -> t.contains("draft") } }
        assertTrue(texts.contains(activity.getString(R.string.welcome_item_learn_lucid_dreaming)))

        // "Delete them" removes the drafts from the database.
        activity.findViewById<View>(android.R.id.content).rootView.allViews()
            .first { it is TextView && it.text.toString() == activity.getString(R.string.delete_them) }.performClick()
        waitFor(activity) { runBlocking { repo.retrieveAllDraftDreams() }.isEmpty() }
    }

    @Test
    fun openingADreamAndComingBackLetsGoOfTheListItLeft() {
        runBlocking { repo.createModel(Dream(title = "Flying over the lake", description = "I could fly", date = 20240105)) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor(activity) { it.contains("Flying over the lake") }
        // A weak reference lets the test watch the old list without keeping it alive itself.
        val leftList = WeakReference(activity.findViewById<View>(R.id.dream_journal_recycler_view))
        row(activity, "Flying over the lake").performClick()
        waitFor(activity) { activity.findViewById<View>(R.id.pager) != null }
        activity.onBackPressed()
        waitFor(activity) { activity.findViewById<View>(R.id.pager) == null && it.contains("Flying over the lake") }
        // Garbage collection runs on every poll until the reference clears; it cannot clear while
        // anything still holds the old list.
        waitUntil { System.gc(); leftList.get() == null }
    }

    private fun row(activity: Activity, title: String): View =
        activity.window.decorView.allViews().first { it.id == R.id.clickTarget && it.allViews().any { v -> v is TextView && v.text == title } }
}
