/*
 * Drives the dream editor inside MainActivity under Robolectric the way a user would. It opens the
 * editor from the journal's write button, types, pages the editor's ViewPager2, and taps dialogs
 * and menu items, then checks what the repo stored and what the screen shows. Each test gets its
 * activity from start() or openEditor(), and the helpers page, addSymbol and pickTime each change
 * one part of the editor and let the main looper run. Saves, drafts and list updates finish
 * asynchronously, so results are polled with waitFor instead of asserted at once. Adapty.paid and
 * StandIns.signIn switch on the pro-only paths.
 */
package ch.b3nz.lucidity.editdream

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.activities.MainActivity
import ch.b3nz.lucidity.allViews
import ch.b3nz.lucidity.data.database.Repo
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.editdream.drawing.DrawingActivity
import ch.b3nz.lucidity.editdream.symbols.SymbolPickerSheet
import ch.b3nz.lucidity.network.StandIns
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.waitFor
import com.adapty.Adapty
import com.google.android.material.timepicker.MaterialTimePicker
import com.skydoves.powerspinner.PowerSpinnerView
import java.io.File
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import unnamed.DateUtils
import unnamed.RepoProvider

/** Writing and editing a dream in the editor, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class EditDreamTest {
    /**
     * Repo the assertions read back from; the single() calls below assume it holds only what the
     * current test wrote.
     */
    private val repo = RepoProvider.getRepo()

    @Before
    fun onboarded() {
        // The API client is built once, when the first editor opens: the stand-in server must be up by then.
        StandIns.api
        // Set before any activity is built, since every test starts MainActivity after this runs.
        AppPreferences.getInstance().showedAppShowcaseScreens = true
    }

    @After
    fun unpaid() {
        // Several tests set Adapty.paid directly, so it is cleared after each one and the next
        // test starts unpaid.
        Adapty.paid = false
    }

    @Test
    fun dreamWithColourDetailsAndSymbolsIsSavedAndListed() {
        val activity = openEditor()
        activity.findViewById<EditText>(R.id.edit_dream_title).setText("Lighthouse night")
        activity.findViewById<EditText>(R.id.edit_dream_description).setText("I climbed the stairs")
        // fourth_item opens a colour dialog; the swatch described as Colour 3 is expected to be
        // stored as colorIndex 3.
        activity.findViewById<View>(R.id.fourth_item).performClick()
        waitFor(activity) { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().window!!.decorView.allViews().first { it.contentDescription == "Colour 3" }.performClick()

        // On the details page, the lucidity row's child at index 1 is expected to be saved as
        // lucidity 2, and the nightmare toggle as isNightmare true.
        page(activity, 1)
        (activity.findViewById<ViewGroup>(R.id.lucidity_level)).getChildAt(1).performClick()
        activity.findViewById<View>(R.id.nightmare).performClick()

        page(activity, 2)
        // The symbols page shows its search fields only after paging settles, so this polls for at
        // least two visible ones; which field takes which symbol follows their order in the view
        // tree.
        val fields = waitFor(activity, { activity.window.decorView.allViews().filter { it.id == R.id.et_search && it.isShown } }) { it.size >= 2 }
        addSymbol(activity, fields[0] as EditText, "Anna")
        addSymbol(activity, fields[1] as EditText, "Lighthouse")

        // Saving returns to the journal, where the new title appearing shows that the save went
        // through.
        shadowOf(activity).clickMenuItem(R.id.action_save)
        waitFor(activity) { it.contains("Lighthouse night") }
        // single() fails if any other dream is stored, so the test relies on starting with none.
        val dream = runBlocking { repo.retrieveAllDreams() }.single()
        // Worked values: swatch Colour 3 gives colorIndex 3, lucidity child index 1 gives 2, and
        // the tapped nightmare toggle gives true.
        assertEquals(listOf("I climbed the stairs", 3, 2, true), listOf(dream.description, dream.colorIndex, dream.lucidity, dream.isNightmare))
        // Symbols are matched to the dream through their document ids, so both titles must exist
        // as symbols and be linked to this dream.
        assertEquals(setOf("Anna", "Lighthouse"), runBlocking { repo.getSymbols() }.filter { it.documentId in dream.symbols }.map { it.title }.toSet())
        // A successful save leaves no draft behind.
        assertTrue(runBlocking { repo.retrieveAllDraftDreams() }.isEmpty())
    }

    @Test
    fun newDreamTakesNoTitleFromAnotherDreamOfTheDay() {
        // A dream dated today already exists, so any title copied from it would show up as
        // "Earlier dream".
        runBlocking { repo.createModel(Dream(title = "Earlier dream", date = DateUtils.toIntDate(DateUtils.currentTimestamp()))) }
        val activity = openEditor()
        activity.findViewById<EditText>(R.id.edit_dream_description).setText("Only a text")
        shadowOf(activity).clickMenuItem(R.id.action_save)
        // Polls the repo rather than the screen, because an empty title gives the list nothing to
        // look for.
        val dream = waitFor(activity, { runBlocking { repo.retrieveAllDreams() }.firstOrNull { it.description == "Only a text" } }) { it != null }!!
        assertEquals("", dream.title)
    }

    @Test
    fun editingFromTheViewerChangesTheList() {
        // The id returned by createModel is used to read the same dream back after editing.
        val id = runBlocking { repo.createModel(Dream(title = "Old title", description = "I could fly", date = 20240105)) }
        val activity = start()
        waitFor(activity) { it.contains("Old title") }
        // Opens the first visible list entry, the only dream, in the viewer.
        activity.window.decorView.allViews().first { it.id == R.id.clickTarget && it.isShown }.performClick()
        waitFor(activity) { it.contains("I could fly") }
        // The editDream menu item switches from the viewer to the editor in the same activity; the
        // title field fills asynchronously, so its text is polled.
        shadowOf(activity).clickMenuItem(R.id.editDream)
        val title = waitFor(activity, { activity.findViewById<EditText>(R.id.edit_dream_title) }) { it?.text.toString() == "Old title" }!!
        // The toolbar shows the dream's stored date, not today's.
        assertEquals(DateUtils.formatIntDateMedium(20240105), activity.findViewById<TextView>(R.id.mbToolbarDate).text.toString())
        title.setText("New title")
        shadowOf(activity).clickMenuItem(R.id.action_save)
        // The !! holds because the id came from createModel above.
        waitFor(activity, { runBlocking { repo.retrieveDream(id) }!!.title }) { it == "New title" }
        // After the save the viewer shows the same text again, with the old title gone.
        waitFor(activity) { it.contains("I could fly") && !it.contains("Old title") }
        // Back from the viewer returns to the journal, whose list must show the new title.
        activity.onBackPressed()
        waitFor(activity) { it.contains("New title") && !it.contains("Old title") }
    }

    @Test
    fun emptyDreamIsNotSavedAndAnUnsavedDreamComesBackAsDraft() {
        val activity = openEditor()
        // An editor with no title and no text saves nothing and closes back to the journal, where
        // the fab shows again.
        shadowOf(activity).clickMenuItem(R.id.action_save)
        waitFor(activity) { activity.findViewById<View>(R.id.write_dream_fab)?.isShown == true }
        assertTrue(runBlocking { repo.retrieveAllDreams() + repo.retrieveAllDraftDreams() }.isEmpty())

        // The same activity opens the editor again; typing a title writes a draft without any
        // save.
        openEditor(activity).findViewById<EditText>(R.id.edit_dream_title).setText("Half a dream")
        waitFor(activity, { runBlocking { repo.retrieveAllDraftDreams() } }) { it.any { d -> d.title == "Half a dream" } }
        // The app is left while writing; the next start offers the draft.
        val next = start()
        waitFor(next) { it.contains(next.getString(R.string.yes_try_them)) }
        // Tapping the offer must reopen the editor with the draft's title filled in.
        next.window.decorView.allViews().first { it is TextView && it.text == next.getString(R.string.yes_try_them) }.performClick()
        waitFor(next, { next.findViewById<EditText>(R.id.edit_dream_title) }) { it?.text.toString() == "Half a dream" }
    }

    @Test
    fun extractionProposesSymbolsFromTheTextForAProUser() {
        // confirm = true taps the extraction button a second time before saving.
        assertTrue(saveWithExtractedSymbols(confirm = true).containsAll(listOf("Anna", "Paris")))
    }

    @Test
    fun symbolsProposedByTheExtractionAreSavedWithoutBeingConfirmedFirst() {
        // Without the second tap, saving still keeps both proposed symbols.
        assertTrue(saveWithExtractedSymbols(confirm = false).containsAll(listOf("Anna", "Paris")))
    }

    @Test
    fun emojiSheetOpenWhileTheActivityIsRecreatedClosesItself() {
        // The controller is kept so the activity can be recreated later in the test.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = openEditor(controller.get())
        page(activity, 2)
        val field = waitFor(activity, { activity.window.decorView.allViews().firstOrNull { it.id == R.id.et_search && it.isShown } }) { it != null }
        addSymbol(activity, field as EditText, "Anna")
        // Tapping the added symbol's clickable icon opens the SymbolPickerSheet.
        activity.window.decorView.allViews().first { it.id == R.id.symbol_icon && it.isShown && it.isClickable }.performClick()
        // Reads controller.get() on every call, so after recreate() it looks at the new activity's
        // fragment manager, not the old one.
        val sheets = { (controller.get() as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<SymbolPickerSheet>() }
        waitFor(activity, sheets) { it.isNotEmpty() }
        controller.recreate()
        // Lets the recreated activity finish its lifecycle before the sheets are counted.
        ShadowLooper.idleMainLooper()
        assertTrue(sheets().isEmpty())
    }

    @Test
    fun drawingsNeedAnEntitlement() {
        val activity = openEditor()
        // Unpaid, the drawing button only shows a dialog and starts no activity.
        activity.findViewById<View>(R.id.first_item).performClick()
        waitFor(activity) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertNull(shadowOf(activity).nextStartedActivity)

        // The paid flag is picked up once the looper runs; the dialog from the unpaid tap is
        // dismissed so the next tap is made with no dialog open.
        Adapty.paid = true
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as Dialog).dismiss()
        activity.findViewById<View>(R.id.first_item).performClick()
        // Paid, the same button starts DrawingActivity.
        assertEquals(DrawingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun timeRangeAndTimeOfDayAreStoredAndShownWhenEditing() {
        val activity = openEditor()
        // Fixes the system's 12/24-hour setting to 24, so the test does not depend on the device
        // default.
        Settings.System.putString(activity.contentResolver, Settings.System.TIME_12_24, "24")
        activity.findViewById<EditText>(R.id.edit_dream_title).setText("Late night")
        activity.findViewById<EditText>(R.id.edit_dream_description).setText("I woke at one")
        page(activity, 1)
        // Worked values: 23:40 is 23×60+40 = 1420 minutes and 01:15 is 1×60+15 = 75, so a range
        // across midnight is stored with timeTo below timeFrom.
        pickTime(activity, R.id.time_from_text, 23, 40)
        pickTime(activity, R.id.time_to_text, 1, 15)
        // Spinner index 3 is stored as timeOfDay 3 and shown as "Evening" when the dream is
        // edited.
        activity.findViewById<PowerSpinnerView>(R.id.time_of_day_spinner).selectItemByIndex(3)
        shadowOf(activity).clickMenuItem(R.id.action_save)
        val dream = waitFor(activity, { runBlocking { repo.retrieveAllDreams() }.singleOrNull() }) { it != null }!!
        assertEquals(listOf(1420, 75, 3), listOf(dream.timeFrom, dream.timeTo, dream.timeOfDay))

        waitFor(activity) { it.contains("Late night") }
        activity.window.decorView.allViews().first { it.id == R.id.clickTarget && it.isShown }.performClick()
        waitFor(activity) { it.contains("I woke at one") }
        shadowOf(activity).clickMenuItem(R.id.editDream)
        waitFor(activity) { activity.findViewById<View>(R.id.edit_dream_title)?.isShown == true }
        page(activity, 1)
        // Both times pass through DateUtils.formatTimeOfDay on both sides, so the check holds
        // whatever format that uses.
        waitFor(activity) { it.containsAll(listOf(DateUtils.formatTimeOfDay(1420), DateUtils.formatTimeOfDay(75), "Evening")) }
    }

    @Test
    fun aPickedImageAndADrawingAreTwoPictures() {
        Adapty.paid = true
        // An 8×8 PNG in the cache dir serves as both the picked image and the drawing's output
        // file.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "picture.png")
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val activity = openEditor()
        activity.findViewById<EditText>(R.id.edit_dream_title).setText("Pictures")
        activity.findViewById<View>(R.id.second_item).performClick()
        // Answers the pending pick request with RESULT_OK and the file's Uri as its data.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val list = activity.findViewById<RecyclerView>(R.id.edit_dream_drawings_attachment_list)
        waitFor(activity, { list.adapter!!.itemCount }) { it == 1 }
        activity.findViewById<View>(R.id.first_item).performClick()
        // The drawing result carries the file path in the tempFileNameArg extra; the same file
        // still adds a second attachment.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("tempFileNameArg", file.path))
        waitFor(activity, { list.adapter!!.itemCount }) { it == 2 }
        shadowOf(activity).clickMenuItem(R.id.action_save)
        // The draft goes once its pictures are on the dream.
        waitFor(activity, { runBlocking { repo.retrieveAllDraftDreams() } }) { it.isEmpty() }
        val dream = runBlocking { repo.retrieveAllDreams() }.single()
        // Two distinct drawing ids, even though both came from the same file.
        assertEquals(2, dream.drawingIds.toSet().size)
        // Each id must resolve to a stored blob under this dream's documentId.
        dream.drawingIds.forEach { assertTrue(runBlocking { repo.getDrawing(dream.documentId, it) } is Repo.BlobResult.BlobSuccess) }
    }

    @Test
    fun pickedDateIsTheDayOfTheUtcMidnightSelection() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"))
        try {
            // 1704412800000 ms is the UTC midnight that starts 20240105; in Los Angeles that
            // instant is still the evening before, so the assert passes only if the conversion
            // reads the day in UTC.
            assertEquals(20240105, DateUtils.fromMillisToIntDate(1704412800000L))
        } finally {
            // Restored in finally, so the changed default zone cannot reach later tests.
            TimeZone.setDefault(zone)
        }
    }

    /**
     * setup() drives the activity through create, start, resume and visible, then get() returns
     * it.
     */
    private fun start(): Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Taps the journal's write button, as a user would, and waits for the editor. */
    private fun openEditor(activity: Activity = start()): Activity {
        // Waits for the fab, since it may not be shown right after start().
        waitFor(activity) { activity.findViewById<View>(R.id.write_dream_fab)?.isShown == true }
        activity.findViewById<View>(R.id.write_dream_fab).performClick()
        waitFor(activity) { activity.findViewById<View>(R.id.edit_dream_title)?.isShown == true }
        return activity
    }

    /** A pro user writes a dream, lets the extraction propose its symbols, confirms them or not, and saves; gives the saved dream's symbol titles. */
    private fun saveWithExtractedSymbols(confirm: Boolean): List<String> {
        // Signed in and paid, the extraction button is offered on the symbols page.
        StandIns.signIn()
        Adapty.paid = true
        val activity = openEditor()
        activity.findViewById<EditText>(R.id.edit_dream_title).setText("Trip")
        activity.findViewById<EditText>(R.id.edit_dream_description).setText("I walked with Anna in Paris at night.")
        page(activity, 2)
        waitFor(activity) { it.contains(activity.getString(R.string.extract_symbols_btn)) }
        // The first tap asks the server to extract symbols from the description; the proposals are
        // awaited by their titles Anna and Paris.
        activity.findViewById<View>(R.id.extract_symbols_btn).performClick()
        waitFor(activity) { it.contains("Anna") && it.contains("Paris") }
        if (confirm) activity.findViewById<View>(R.id.extract_symbols_btn).performClick()
        shadowOf(activity).clickMenuItem(R.id.action_save)
        val dream = waitFor(activity, { runBlocking { repo.retrieveAllDreams() }.singleOrNull() }) { it != null }!!
        // Titles of every symbol linked to the saved dream, in repo order.
        return runBlocking { repo.getSymbols() }.filter { it.documentId in dream.symbols }.map { it.title }
    }

    /** Taps a time label of the details tab and confirms [hour]:[minute] in the time picker it opens. */
    private fun pickTime(activity: Activity, label: Int, hour: Int, minute: Int) {
        activity.findViewById<View>(label).performClick()
        ShadowLooper.idleMainLooper()
        // Builds the fragment managers level by level: the activity's own, then the child managers
        // of all fragments on the level before, stopping at the first empty level, because the
        // picker may be shown from a nested fragment.
        val managers = generateSequence(listOf((activity as FragmentActivity).supportFragmentManager)) { it.flatMap { m -> m.fragments.map { f -> f.childFragmentManager } }.ifEmpty { null } }
        // firstNotNullOf throws if no manager on any level holds a fragment tagged
        // TimePickerDialog.
        val picker = managers.flatten().firstNotNullOf { it.findFragmentByTag("TimePickerDialog") } as MaterialTimePicker
        picker.hour = hour
        picker.minute = minute
        // OK in the picker's own dialog applies the time, and the looper is then idled so the
        // label can update.
        picker.dialog!!.findViewById<View>(R.id.material_timepicker_ok_button).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun page(activity: Activity, position: Int) {
        activity.findViewById<ViewPager2>(R.id.addDreamViewPager).currentItem = position
        // 300 ms of main-looper time lets the page change animate and the new page's views attach.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
    }

    private fun addSymbol(activity: Activity, field: EditText, title: String) {
        field.setText(title)
        // Enter on the field adds the typed symbol; only the key-down event is sent.
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        waitFor(activity) { it.contains(title) }
    }

    /** Lets the database, the animations and the main looper run until [read] passes [done]. */
    private fun <T> waitFor(activity: Activity, read: () -> T, done: (T) -> Boolean): T {
        // At most 100 rounds. Each round advances the main looper by 100 ms of its clock and
        // sleeps 30 ms of real time so work on other threads can finish. That comes to 10 s of
        // looper time and about 3 s of sleep before it fails.
        repeat(100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            val value = read()
            if (done(value)) return value
            Thread.sleep(30)
        }
        // The failure lists the text of every visible TextView, showing where the screen stopped.
        throw AssertionError("the screen never got there: ${activity.window.decorView.allViews().filter { it.isShown && it is TextView }.map { (it as TextView).text }}")
    }
}
