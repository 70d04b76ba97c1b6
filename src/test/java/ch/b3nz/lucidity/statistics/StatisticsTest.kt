/*
 * Seeds the repository with two symbols, one analysis and three dreams before each test, then
 * starts MainActivity, switches it to the statistics tab and waits until expected texts appear.
 * Each test follows the same order: seed, openStats, waitFor a first text, then click and waitFor
 * the next screen. The paid state is shared through the Adapty stub and PremiumManager, so the
 * After method puts both back to unpaid. The click and rows helpers search every view under the
 * window's decor view.
 */
package ch.b3nz.lucidity.statistics

import android.app.Activity
import android.view.View
import android.widget.TextView
import ch.b3nz.lucidity.PremiumManager
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.activities.MainActivity
import ch.b3nz.lucidity.allViews
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.data.models.DreamAnalysis
import ch.b3nz.lucidity.data.models.DreamEmotion
import ch.b3nz.lucidity.data.models.DreamTheme
import ch.b3nz.lucidity.data.models.EmotionType
import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.shownTexts
import ch.b3nz.lucidity.statistics.views.ColorDistributionView
import ch.b3nz.lucidity.waitFor
import com.adapty.Adapty
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import unnamed.DateUtils
import unnamed.RepoProvider

/** The statistics tab and its detail screens, reached from the app's start. */
@RunWith(RobolectricTestRunner::class)
class StatisticsTest {
    /**
     * The tests write their models here and expect the statistics screens to count them.
     */
    private val repo = RepoProvider.getRepo()
    /**
     * Today's date in the same integer form as the 20000105 of the year 2000 dream; dreams dated
     * with it fall in this month's history.
     */
    private val today = DateUtils.toIntDate(DateUtils.todayDateTime())

    /**
     * Runs before each test, so every test starts with Sea in all three dreams, Cat only in Sky,
     * and the analysis only on Sky.
     */
    @Before
    fun savedDreams() {
        // Marks the showcase screens as seen, as for an onboarded user, so the activity opens on
        // its main screen.
        AppPreferences.getInstance().showedAppShowcaseScreens = true
        runBlocking {
            // createModel returns the id that Dream.symbols takes, which links the dreams below to
            // these symbols.
            val sea = repo.createModel(Symbol(title = "Sea", category = Symbol.Category.PLACE.name))
            val cat = repo.createModel(Symbol(title = "Cat", category = Symbol.Category.CHARACTER.name))
            // Stored under uuid-1, the key Sky names as analysisUuid; its theme gives Flying (1),
            // and its joy emotion carries the 70 and light that the emotion test waits for.
            repo.createModel(
                DreamAnalysis(interpretation = "free", themes = listOf(DreamTheme("flying", "Flying", "you fly", "freedom", "")),
                    emotions = mapOf(EmotionType.JOY to DreamEmotion(80, 70, "light"))), "uuid-1"
            )
            // Sky is the only lucid dream dated today; Beach keeps the default lucidity, which
            // gives the history's 2 dreams, 1 lucid.
            repo.createModel(Dream(title = "Sky", date = today, lucidity = 2, symbols = listOf(sea, cat), analysisUuid = "uuid-1"))
            repo.createModel(Dream(title = "Beach", date = today, symbols = listOf(sea)))
            // Lucid but outside the 12 weeks, so it is left out of the history counts while still
            // adding to Sea (3) and to Sea's dream list.
            repo.createModel(Dream(title = "Old beach", date = 20000105, lucidity = 1, symbols = listOf(sea)))
        }
    }

    @After
    fun unpaid() {
        Adapty.paid = false
        PremiumManager.updateEntitlements(pro = false, premium = false)
        // Runs now whatever the paid setter posted to the main looper, rather than during a later
        // test.
        ShadowLooper.idleMainLooper()
    }

    /**
     * setup() creates, starts and resumes the activity; callers then wait for the tab's content
     * with waitFor.
     */
    private fun openStats(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.bottomNavigationView.selectedItemId = R.id.nav_stats_fragment
        return activity
    }

    @Test
    fun tabShowsHistoryThemesAndTopSymbolsOfTheSavedDreams() {
        val activity = openStats()
        // This month: two dreams, one lucid (the year 2000 dream is outside the 12 weeks).
        waitFor(activity) { it.contains(activity.getString(R.string.stats_dream_history_counts, 2, 1)) }
        // waitFor returns the shown texts once the condition holds; Sea (3) counts all three
        // dreams, unlike the history.
        val texts = waitFor(activity) { it.contains("Sea (3)") && it.contains("Flying (1)") }
        assertEquals(true, texts.contains("Cat (1)"))
    }

    @Test
    fun seeAllBlursSymbolsBeyondTheFreeNumberUntilEntitled() {
        runBlocking {
            // Four more symbols in one dream dated today, giving six top symbols in all.
            val ids = listOf("Moon", "Tree", "Door", "Bird").map { repo.createModel(Symbol(title = it)) }
            repo.createModel(Dream(title = "Night walk", date = today, symbols = ids))
        }
        val activity = openStats()
        waitFor(activity) { it.contains("Sea (3)") }
        // Text and id together pick the symbols' see-all rather than the themes' see-all with the
        // same label.
        click(activity, activity.getString(R.string.stats_see_all), R.id.top_symbols_see_all)
        waitFor(activity) { it.contains("Moon (1)") && it.contains("Bird (1)") }
        // Without an entitlement the first three are clear, the others blurred: a tap on one of
        // those shows the premium wall instead of the symbol.
        rows(activity)[4].performClick()
        // Lets the tap's work run, so the wall dialog is showing before the check.
        ShadowLooper.idleMainLooper()
        assertTrue("no wall: " + shownTexts(activity), ShadowDialog.getLatestDialog()?.isShowing == true)
        ShadowDialog.getLatestDialog()!!.dismiss()
        // Index 2 is the third row, still within the three clear ones, so it opens its screen
        // instead of the wall.
        rows(activity)[2].performClick()
        waitFor(activity) { it.contains(activity.getString(R.string.bazaar_title)) }
    }

    @Test
    fun entitledUserOpensSymbolInsightWithCountsAndRelatedSymbols() {
        // Set before the activity starts, so the profile the app fetches already holds the pro
        // access level.
        Adapty.paid = true
        val activity = openStats()
        waitFor(activity) { it.contains("Sea (3)") }
        rows(activity).first { it.text == "Sea (3)" }.performClick()
        // Among the analysed dreams (only Sky, lucid) Sea is in one, and Cat is in all of Sea's;
        // the dream list holds every dream with Sea.
        val texts = waitFor(activity) { it.contains("Cat (100%)") && it.contains("Old beach") }
        // Beyond Cat (100%) and Old beach, these texts must also show: the counts 1 and 1 / 2 and
        // the titles Sky and Beach.
        assertTrue(texts.containsAll(listOf("1", "1 / 2", "Sky", "Beach")))
    }

    @Test
    fun themesSeeAllListsThemesAndFiltersThemBySearch() {
        val activity = openStats()
        waitFor(activity) { it.contains("Flying (1)") }
        click(activity, activity.getString(R.string.stats_see_all), R.id.your_themes_see_all)
        // The search field is checked as well, because Flying (1) already shows on the tab before
        // the see-all screen opens.
        waitFor(activity) { it.contains("Flying (1)") && activity.findViewById<View>(R.id.your_themes_search) != null }
        activity.findViewById<android.widget.EditText>(R.id.your_themes_search).setText("zzz")
        // Advances the main looper's clock by a second, so filtering posted with a delay gets to
        // run.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        waitFor(activity) { !it.contains("Flying (1)") }
    }

    @Test
    fun themeOpensItsDetailsWithTheDreamsItIsIn() {
        val activity = openStats()
        waitFor(activity) { it.contains("Flying (1)") }
        rows(activity).first { it.text == "Flying (1)" }.performClick()
        // The quantity-1 plural formatted with 1, for the single dream, Sky, that has Flying.
        val count = activity.resources.getQuantityString(R.plurals.count_dreams_with_theme, 1, 1)
        waitFor(activity) { it.contains(count) && it.contains("Flying") }
    }

    @Test
    fun emotionOpensItsDetailsWithTheDreamsScoredForIt() {
        val activity = openStats()
        val joy = activity.getString(R.string.emotion_joy)
        // The next line taps the parent of the first shown TextView that reads the joy label.
        waitFor(activity) { it.contains(joy) }
        (activity.window.decorView.allViews().first { it is TextView && it.text == joy && it.isShown }.parent as View).performClick()
        // The analysed dream's joy: explanation and score.
        waitFor(activity) { it.contains(activity.getString(R.string.emotion_context_title_format, joy.lowercase())) && it.contains("light") && it.contains("70") }
    }

    @Test
    fun historySeeMoreShowsTheDreamsPerColour() {
        val activity = openStats()
        waitFor(activity) { it.contains(activity.getString(R.string.stats_dream_history_counts, 2, 1)) }
        click(activity, activity.getString(R.string.stats_see_more), R.id.see_more)
        // All three dreams, the year 2000 one included, are counted under colour id 0; none of the
        // seeded dreams sets a colour.
        waitFor(activity) { activity.window.decorView.allViews().any { it is ColorDistributionView && it.colorCounts == mapOf(0 to 3) } }
    }

    /**
     * first throws when nothing matches, and the cast assumes the matching view is a TextView.
     */
    private fun click(activity: Activity, text: String, id: Int) =
        activity.window.decorView.allViews().first { it.id == id && (it as TextView).text == text }.performClick()

    /**
     * Only rows that are shown, in view-tree order, so an index picks a row by its place in the
     * list.
     */
    private fun rows(activity: Activity) =
        activity.window.decorView.allViews().filter { it.id == R.id.top_symbol_text && it.isShown }.map { it as TextView }
}
