/*
 * Robolectric tests of the dream viewer. Before each test, a symbol is saved along with a dream
 * that refers to it and has one drawing attached. Each test then calls openDream, which starts
 * MainActivity and taps the dream's row in the journal. The tests check the shown texts, symbol
 * and cover drawing, the text handed to the share chooser, the saved bookmark, deletion after
 * confirmation, and the full-screen drawing gallery. waitFor polls the activity until its
 * condition on the shown texts holds, and returns those texts for further assertions.
 */
package ch.b3nz.lucidity.displaydreams

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.activities.MainActivity
import ch.b3nz.lucidity.allViews
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.RepoProvider

/** Viewing a dream, opened from the journal. */
@RunWith(RobolectricTestRunner::class)
class DisplayDreamsTest {
    private val repo = RepoProvider.getRepo()
    private lateinit var dreamId: String

    @Before
    fun savedDream() {
        // Marking the showcase screens as shown lets the app go straight to the journal.
        AppPreferences.getInstance().showedAppShowcaseScreens = true
        runBlocking {
            val symbolId = repo.createModel(Symbol(title = "Lighthouse", category = Symbol.Category.PLACE.name))
            // The dream links the symbol through the id that createModel returned for it.
            dreamId = repo.createModel(Dream(title = "Flying over the lake", description = "I could fly", date = 20240105,
                lucidity = 2, notes = "woke at dawn", symbols = listOf(symbolId), drawingIds = listOf("drawingOverlayBlob")))
            repo.addDrawing(dreamId, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "drawing1")
        }
    }

    @Test
    fun openingShowsTitleTextDetailsSymbolsAndDrawing() {
        val activity = openDream()
        // The symbol title appears only once the dream's symbols are loaded, so the wait is on it
        // rather than on the description.
        val texts = waitFor(activity) { it.contains("Lighthouse") }
        assertTrue(texts.containsAll(listOf("I could fly", "woke at dawn")))
        val cover = activity.findViewById<ImageView>(R.id.dreamOverviewCoverImage)
        // The cover loads asynchronously, and the wait needs both a shown view and a set drawable.
        waitFor(activity) { cover.isShown && cover.drawable != null }
        // The analysis tab is not offered yet: the dream was never analysed.
        assertTrue(!activity.findViewById<View>(R.id.tab_wrapper).isShown)
    }

    @Test
    fun shareHandsTheTextToTheChooser() {
        val activity = openDream()
        shadowOf(activity).clickMenuItem(R.id.copyDream)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text is exactly the title, a blank line, then the description; the notes are
        // not included.
        assertEquals("Flying over the lake\n\nI could fly", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun bookmarkIsSaved() {
        val activity = openDream()
        shadowOf(activity).clickMenuItem(R.id.toggleBookmark)
        // The bookmark is written asynchronously, so the wait polls the repository until the
        // stored dream has isBookmarked set.
        waitFor(activity) { runBlocking { repo.retrieveDream(dreamId) }!!.isBookmarked }
    }

    @Test
    fun deleteAfterConfirmingRemovesTheDream() {
        val activity = openDream()
        shadowOf(activity).clickMenuItem(R.id.deleteDream)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Both the stored dream and the shown texts must have dropped the title, since the two
        // change at different times.
        waitFor(activity) { runBlocking { repo.retrieveDream(dreamId) } == null && !it.contains("Flying over the lake") }
        assertNull(runBlocking { repo.retrieveDream(dreamId) })
    }

    @Test
    fun drawingOpensFullScreen() {
        val activity = openDream()
        val cover = activity.findViewById<ImageView>(R.id.dreamOverviewCoverImage)
        // The container only opens the gallery once the cover image has loaded.
        waitFor(activity) { cover.isShown && cover.drawable != null }
        activity.findViewById<View>(R.id.dreamOverviewCoverImageContainer).performClick()
        // With one attached drawing, the gallery pager must hold exactly one page.
        waitFor(activity) { activity.findViewById<ViewPager2>(R.id.imageGalleryPager)?.adapter?.itemCount == 1 }
    }

    /** Starts the app and taps the dream in the journal, as a user would. */
    private fun openDream(): Activity {
        // setup drives the activity through create, start and resume before the journal is
        // searched.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor(activity) { it.contains("Flying over the lake") }
        // The first shown clickTarget is taken, which with one saved dream is that dream's row.
        activity.window.decorView.allViews().first { it.id == R.id.clickTarget && it.isShown }.performClick()
        // The description appears only once the viewer is showing the dream.
        waitFor(activity) { it.contains("I could fly") }
        assertNotNull(activity.findViewById(R.id.pager))
        return activity
    }
}
