/*
 * Drives the manage-symbols screen opened through SettingsScreen. It taps the place category, adds
 * a symbol, renames it in its row, goes back and checks the category count. All documents are
 * purged first, so every category count starts at (0). Each UI step is followed by waitUntil
 * because the list and the repo update asynchronously.
 */
package ch.b3nz.lucidity.managelabels

import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.settings.SettingsScreen
import ch.b3nz.lucidity.ui.SettingsItem
import ch.b3nz.lucidity.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.RepoProvider

/** Manage symbols: the categories with their counts, a symbol created in one and renamed in its row. */
@RunWith(RobolectricTestRunner::class)
class ManageSymbolsTest {
    @Test
    fun symbolCreatedInACategoryIsStoredRenamedAndCounted() = runBlocking {
        val repo = RepoProvider.getRepo()
        repo.purgeAllDocuments()
        // A finger works the screen, as on a phone: in touch mode a tap on OK takes the focus from the name.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        val activity = SettingsScreen.openInGraph(R.id.manageSymbolsFragment)
        val place = Symbol.Category.PLACE.getDescription(activity)
        // Read again on every call, so later checks see the current rows and titles.
        val rows = { activity.findViewById<LinearLayout>(R.id.manage_labels_symbol_container).children.filterIsInstance<SettingsItem>() }
        // Five category rows are expected.
        waitUntil { rows().count() == 5 }
        rows().first { it.title == "$place (0)" }.performClick()

        waitUntil { activity.findViewById<EditText>(R.id.edit_symbols_add_label_edit_text) != null }
        activity.findViewById<EditText>(R.id.edit_symbols_add_label_edit_text).setText("Lighthouse")
        activity.findViewById<android.view.View>(R.id.edit_symbols_add_label_icon).performClick()
        waitUntil { activity.findViewById<RecyclerView>(R.id.edit_symbols_recycler_view).adapter?.itemCount == 1 }
        // The symbol is stored with the category key "place", while the row title uses the
        // localized description.
        assertEquals(listOf("Lighthouse" to "place"), repo.getSymbolsForCategory("place").map { it.title to it.category })

        val row = activity.findViewById<RecyclerView>(R.id.edit_symbols_recycler_view).getChildAt(0)
        // Visibility of the row's buttons in this order: emoji, focus, confirm, delete, category.
        val shown = { listOf(R.id.emoji_button, R.id.focus_button, R.id.confirm_button, R.id.delete_button, R.id.category_button).map { row.findViewById<View>(it).isShown } }
        // At rest the row shows emoji, focus and category; editing swaps them for confirm and
        // delete.
        assertEquals(listOf(true, true, false, false, true), shown())
        row.findViewById<View>(R.id.focus_button).performClick()
        waitUntil { shown() == listOf(false, false, true, true, false) }
        row.findViewById<EditText>(R.id.title).setText("Harbour")
        // A real down/up pair at (1,1) is sent instead of performClick, so the touch-mode focus
        // change described above takes place.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            row.findViewById<View>(R.id.confirm_button).dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0))
        }
        waitUntil { runBlocking { repo.getSymbolsForCategory("place") }.map { it.title } == listOf("Harbour") }
        // After the rename the row is back at rest.
        assertEquals(listOf(true, true, false, false, true), shown())

        activity.onBackPressedDispatcher.onBackPressed()
        // Back on the category list, place now counts one symbol.
        waitUntil { rows().any { it.title == "$place (1)" } }
    }
}
