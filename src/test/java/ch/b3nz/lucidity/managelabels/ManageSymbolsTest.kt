package ch.b3nz.lucidity.managelabels

import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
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

/** Manage symbols (issue 14): the categories with their counts, and a symbol created in one. */
@RunWith(RobolectricTestRunner::class)
class ManageSymbolsTest {
    @Test
    fun symbolCreatedInACategoryIsStoredAndCounted() = runBlocking {
        val repo = RepoProvider.getRepo()
        repo.purgeAllDocuments()
        val activity = SettingsScreen.openInGraph(R.id.manageSymbolsFragment)
        val place = Symbol.Category.PLACE.getDescription(activity)
        val rows = { activity.findViewById<LinearLayout>(R.id.manage_labels_symbol_container).children.filterIsInstance<SettingsItem>() }
        waitUntil { rows().count() == 5 }
        rows().first { it.title == "$place (0)" }.performClick()

        waitUntil { activity.findViewById<EditText>(R.id.edit_symbols_add_label_edit_text) != null }
        activity.findViewById<EditText>(R.id.edit_symbols_add_label_edit_text).setText("Lighthouse")
        activity.findViewById<android.view.View>(R.id.edit_symbols_add_label_icon).performClick()
        waitUntil { activity.findViewById<RecyclerView>(R.id.edit_symbols_recycler_view).adapter?.itemCount == 1 }
        assertEquals(listOf("Lighthouse" to "place"), repo.getSymbolsForCategory("place").map { it.title to it.category })

        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { rows().any { it.title == "$place (1)" } }
    }
}
