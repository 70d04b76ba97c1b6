/*
 * Drives search through MainActivity over three saved dreams and one symbol. searchFor opens
 * search from the journal menu and submits a query. The tests then use the filter sheet, pick a
 * symbol from a popup, work with the search history, and meet the pro wall. Most checks go through
 * waitFor, as results, history rows and popups appear after background work. Adapty.paid set to
 * true stands for a paying user; @After clears it and both entitlements, since PremiumManager
 * keeps them across tests.
 */
package ch.b3nz.lucidity.search

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import ch.b3nz.lucidity.PremiumManager
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.activities.MainActivity
import ch.b3nz.lucidity.allViews
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.waitFor
import com.adapty.Adapty
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import unnamed.RepoProvider

/** Search and filter, reached from the journal's search item. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @Before
    fun threeDreams() {
        // Marks the showcase as seen, so the app opens on the journal.
        AppPreferences.getInstance().showedAppShowcaseScreens = true
        runBlocking {
            val repo = RepoProvider.getRepo()
            // "forest" matches the first two titles whatever the case; the first and third dreams
            // are nightmares.
            repo.createModel(Dream(title = "Chased in the forest", description = "a wolf", date = 20240101, isNightmare = true))
            repo.createModel(Dream(title = "Forest picnic", description = "sunny", date = 20240102))
            // The value createModel returns for the symbol goes into the third dream's symbols,
            // linking only that dream to Water.
            val water = repo.createModel(Symbol(title = "Water", category = Symbol.Category.PLACE.name))
            repo.createModel(Dream(title = "Flying over the lake", description = "a storm", date = 20240103, isNightmare = true, symbols = listOf(water)))
        }
    }

    @After
    fun unpaid() {
        Adapty.paid = false
        PremiumManager.updateEntitlements(pro = false, premium = false)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun queryPlusNightmareFilterNarrowsTheResultsAndTheQueryIsInTheHistory() {
        Adapty.paid = true
        val activity = searchFor("forest")
        // The query keeps both forest dreams and drops the lake dream.
        waitFor(activity) { it.contains("Chased in the forest") && it.contains("Forest picnic") && !it.contains("Flying over the lake") }

        shadowOf(activity).clickMenuItem(R.id.filterMenuItem)
        waitFor(activity) { activity.findViewById<View>(R.id.seeResultsButton)?.isShown == true }
        activity.findViewById<CheckBox>(R.id.nightmare_checkbox).performClick()
        activity.findViewById<View>(R.id.seeResultsButton).performClick()
        // Adding the nightmare filter to "forest" leaves only the chase dream.
        waitFor(activity) { it.contains("Chased in the forest") && !it.contains("Forest picnic") && !it.contains("Flying over the lake") }

        // With the field emptied, past searches are offered.
        activity.findViewById<EditText>(R.id.searchField).setText("")
        // With the field empty, the history view appears and lists the past query.
        waitFor(activity) { activity.findViewById<View>(R.id.searchHistoryView).isShown && it.contains("forest") }
        // The newest entry (the query with its filter) runs that search again.
        activity.window.decorView.allViews().first { it.id == R.id.search_query && (it as TextView).text == "forest" }.let { it.parent as View }.performClick()
        waitFor(activity) { it.contains("forest") && it.contains("Chased in the forest") && !it.contains("Flying over the lake") }
    }

    @Test
    fun aRepeatedSearchIsKeptOnceAndEachPastSearchShowsAndCanBeRemoved() {
        val activity = searchFor("")
        // The activity-scoped SearchViewModel's history is awaited before searching, so each later
        // check sees a loaded list.
        val history = ViewModelProvider(activity as FragmentActivity)[SearchViewModel::class.java].historyLiveData
        waitFor(activity) { history.value != null }
        // Three searches; each waits until its query heads the history, so the order is fixed
        // before the next search.
        for (query in listOf("forest", "lake", "forest")) activity.findViewById<EditText>(R.id.searchField).apply {
            setText(query)
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            waitFor(activity) { history.value?.firstOrNull()?.searchTerm == query }
        }
        activity.findViewById<EditText>(R.id.searchField).setText("")
        // Texts of the history rows that are shown and actually on screen, top to bottom.
        fun rows() = activity.window.decorView.allViews().filter { it.id == R.id.search_query && it.isShown && it.getGlobalVisibleRect(Rect()) }.map { (it as TextView).text.toString() }
        // Repeating "forest" moves it to the top instead of adding a row: two rows, newest first,
        // and two stored entries.
        waitFor(activity) { rows() == listOf("forest", "lake") }
        assertEquals(2, runBlocking { RepoProvider.getRepo().getSearchHistory() }.size)

        // The first visible delete button belongs to the top row, "forest", leaving only "lake".
        activity.window.decorView.allViews().first { it.id == R.id.search_delete_button && it.getGlobalVisibleRect(Rect()) }.performClick()
        waitFor(activity) { rows() == listOf("lake") }
        // The clear button must carry its string resource; clearing empties both the list on
        // screen and the repository.
        activity.findViewById<TextView>(R.id.clear_history_button).apply { assertEquals(activity.getString(R.string.search_history_clear), text) }.performClick()
        waitFor(activity) { rows().isEmpty() && runBlocking { RepoProvider.getRepo().getSearchHistory() }.isEmpty() }
    }

    @Test
    fun symbolPickedFromTheSymbolSearchNarrowsTheResults() {
        Adapty.paid = true
        val activity = searchFor("")
        shadowOf(activity).clickMenuItem(R.id.filterMenuItem)
        waitFor(activity) { activity.findViewById<View>(R.id.seeResultsButton)?.isShown == true }
        // Typing "wat" opens a suggestion popup; its first row is the only symbol, Water.
        activity.findViewById<EditText>(R.id.symbol_search_edit_text).setText("wat")
        waitFor(activity) { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.allViews().first { it.id == R.id.symbol_list_row }.performClick()
        activity.findViewById<View>(R.id.seeResultsButton).performClick()
        // Only the lake dream carries Water.
        waitFor(activity) { it.contains("Flying over the lake") && !it.contains("Chased in the forest") && !it.contains("Forest picnic") }
    }

    @Test
    fun withoutEntitlementSeeResultsOpensTheProWallAndTheFilterNarrowsNothing() {
        val activity = searchFor("forest")
        shadowOf(activity).clickMenuItem(R.id.filterMenuItem)
        // The wait is on the button being enabled, not merely shown, before it is clicked.
        waitFor(activity) { activity.findViewById<View>(R.id.seeResultsButton)?.isEnabled == true }
        activity.findViewById<CheckBox>(R.id.nightmare_checkbox).performClick()
        activity.findViewById<View>(R.id.seeResultsButton).performClick()
        ShadowLooper.idleMainLooper()
        // Without an entitlement, See results opens the paywall instead of applying the filter.
        assertEquals(R.id.getProFragment, activity.findNavController(R.id.nav_host_fragment).currentDestination?.id)
        // Back twice, on the results: the filter that was not paid for narrows nothing.
        repeat(2) { activity.onBackPressed(); ShadowLooper.idleMainLooper() }
        waitFor(activity) { it.contains("Chased in the forest") && it.contains("Forest picnic") }
    }

    /** Starts the app, opens search from the journal menu and submits [query]. */
    private fun searchFor(query: String): Activity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waiting for a saved dream in the journal ensures the screen and its menu are ready
        // before search is opened.
        waitFor(activity) { it.contains("Forest picnic") }
        shadowOf(activity).clickMenuItem(R.id.searchMenuItem)
        waitFor(activity) { activity.findViewById<View>(R.id.searchField)?.isShown == true }
        activity.findViewById<EditText>(R.id.searchField).apply {
            setText(query)
            // The search editor action submits the query the way the keyboard's search key does.
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        return activity
    }
}
