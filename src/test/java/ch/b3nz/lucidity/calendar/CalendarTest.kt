/*
 * Tests the calendar screen reached from the journal's menu: dots on days with dreams, the day
 * list and the viewer, adding a dream on a chosen day, the wall on older months, the year view,
 * and the emoji and petal tabs. Before each test, two dreams are stored on the first and second of
 * the current month. Each test then starts MainActivity and opens the calendar.
 */
package ch.b3nz.lucidity.calendar

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.activities.MainActivity
import ch.b3nz.lucidity.allViews
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.data.models.DreamAnalysis
import ch.b3nz.lucidity.data.models.DreamEmotion
import ch.b3nz.lucidity.data.models.EmotionType
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.ui.EmotionWheelView
import ch.b3nz.lucidity.waitFor
import com.google.android.material.tabs.TabLayout
import java.time.YearMonth
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.RepoProvider

/** The calendar, opened from the journal's calendar menu item. */
@RunWith(RobolectricTestRunner::class)
class CalendarTest {
    private val month = YearMonth.now()
    /**
     * This is the int date of the month's first day, computed as year*10000 + month*100 + 1. For
     * month 7 of year Y it is Y*10000 + 701. Adding n gives day 1 + n as long as that stays in the
     * month.
     */
    private val firstNight = month.year * 10000 + month.monthValue * 100 + 1

    @Before
    fun twoDreamsOnTwoDays() {
        AppPreferences.getInstance().showedAppShowcaseScreens = true
        runBlocking {
            // Day 1 and day 2 each get one dream; day 3 has none and serves as the empty day.
            RepoProvider.getRepo().createModel(Dream(title = "Flying over the lake", description = "I could fly", date = firstNight, colorIndex = 3))
            RepoProvider.getRepo().createModel(Dream(title = "Lost in the forest", description = "tall trees", date = firstNight + 1))
        }
    }

    @Test
    fun dreamDaysAreMarkedAndTappingADayListsItsDreamWhichOpensInTheViewer() {
        val activity = openCalendar()
        assertEquals(1, day(activity, 1).findViewById<LinearLayout>(R.id.mood_dots_container).childCount)
        assertEquals(1, day(activity, 2).findViewById<LinearLayout>(R.id.mood_dots_container).childCount)
        assertFalse(day(activity, 3).findViewById<View>(R.id.mood_dots_container).isShown)

        day(activity, 2).performClick()
        // The day list shows only the tapped day's dream: once one title appears, the other must
        // be absent.
        assertFalse(waitFor(activity) { it.contains("Lost in the forest") }.contains("Flying over the lake"))
        day(activity, 1).performClick()
        assertFalse(waitFor(activity) { it.contains("Flying over the lake") }.contains("Lost in the forest"))

        // The shown clickTarget of the listed dream opens it in the viewer, which shows the
        // dream's description.
        activity.window.decorView.allViews().first { it.id == R.id.clickTarget && it.isShown }.performClick()
        waitFor(activity) { it.contains("I could fly") }
    }

    @Test
    fun addingFromADayOpensTheEditorWithThatDate() {
        val activity = openCalendar()
        day(activity, 3).performClick()
        // An empty day shows the add button that opens the editor.
        waitFor(activity) { activity.findViewById<View>(R.id.tv_add_dream_from_calendar_empty).isShown }
        activity.findViewById<View>(R.id.tv_add_dream_from_calendar_empty).performClick()
        waitFor(activity) { activity.findViewById<View>(R.id.edit_dream_title)?.isShown == true }
        activity.findViewById<EditText>(R.id.edit_dream_title).setText("Third night")
        shadowOf(activity).clickMenuItem(R.id.action_save)
        val saved = { runBlocking { RepoProvider.getRepo().retrieveAllDreams() }.firstOrNull { it.title == "Third night" } }
        waitFor(activity) { saved() != null }
        // The editor must have taken the tapped day, so day 3 saves as firstNight + 2.
        assertEquals(firstNight + 2, saved()!!.date)
    }

    @Test
    fun anOldMonthIsLockedWithoutAnEntitlement() {
        val activity = openCalendar()
        val wall = activity.findViewById<View>(R.id.ll_premium_left_wall_on_monthly_view)
        // A waitFor test that is always true just idles the looper once for 100 ms after each
        // click.
        repeat(2) { activity.findViewById<View>(R.id.btn_previous).performClick(); waitFor(activity) { true } }
        // Going two months back is still free; the third step back shows the premium wall.
        assertFalse(wall.isShown)
        activity.findViewById<View>(R.id.btn_previous).performClick()
        waitFor(activity) { wall.isShown }
    }

    @Test
    fun tappingAMonthOfTheYearViewOpensIt() {
        val activity = openCalendar()
        activity.findViewById<View>(R.id.btn_year_view_calendar).performClick()
        val yearView = activity.findViewById<YearView>(R.id.cal_year_calendar)
        waitFor(activity) { yearView.isShown && it.contains(month.year.toString()) }
        // January is the top left month.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // A down and an up at (5, 5) form a tap in the top left month's cell.
            yearView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 5f, 5f, 0))
        }
        waitFor(activity) { activity.findViewById<View>(R.id.cal_month_calendar).isShown && it.contains("January ${month.year}") }
    }

    @Test
    fun emojiAndPetalsTabsShowEachAnalysedDaysTopEmotion() {
        // The day 4 analysis ranks joy over fear (90 against 20), and the day 5 analysis ranks
        // fear over joy (70 against 10).
        val joy = mapOf(EmotionType.JOY to DreamEmotion(90, 90, ""), EmotionType.FEAR to DreamEmotion(20, 20, ""))
        val fear = mapOf(EmotionType.JOY to DreamEmotion(10, 10, ""), EmotionType.FEAR to DreamEmotion(70, 70, ""))
        runBlocking {
            listOf(4 to joy, 5 to fear).forEach { (day, emotions) ->
                RepoProvider.getRepo().createModel(DreamAnalysis(interpretation = "", themes = emptyList(), emotions = emotions), "uuid-$day")
                // Each dream points to its analysis through the uuid the analysis was stored
                // under, and day n lands on firstNight + n - 1.
                RepoProvider.getRepo().createModel(Dream(title = "Night $day", date = firstNight + day - 1, analysisUuid = "uuid-$day"))
            }
        }
        val activity = openCalendar()
        val tabs = activity.findViewById<TabLayout>(R.id.tl_calendar_options)
        tabs.getTabAt(CalendarFragment.TabOption.TopEmotionsEmoji.index)!!.select()
        waitFor(activity) { day(activity, 4).findViewById<View>(R.id.calendarDayEmoji)?.isShown == true }
        val icon = { dayOfMonth: Int -> shadowOf(day(activity, dayOfMonth).findViewById<ImageView>(R.id.calendarDayEmoji).drawable).createdFromResId }
        assertEquals(R.drawable.ic_emotion_joy, icon(4))
        assertEquals(R.drawable.ic_emotion_fear, icon(5))
        // Day 1's dream has no analysis, so no emoji shows.
        assertFalse(day(activity, 1).findViewById<View>(R.id.calendarDayEmoji).isShown)

        tabs.getTabAt(CalendarFragment.TabOption.EmotionPetals.index)!!.select()
        waitFor(activity) { day(activity, 4).findViewById<View>(R.id.calendarDayPetals)?.isShown == true }
        val scores = { dayOfMonth: Int -> day(activity, dayOfMonth).findViewById<EmotionWheelView>(R.id.calendarDayPetals).emotionScoresLiveData.value!! }
        // The petals get each score divided by 100, so 90 reads 0.9 and 70 reads 0.7.
        assertEquals(0.9f, scores(4)[EmotionType.JOY])
        assertEquals(0.7f, scores(5)[EmotionType.FEAR])
        assertEquals(0.1f, scores(5)[EmotionType.JOY])
        assertFalse(day(activity, 1).findViewById<View>(R.id.calendarDayPetals).isShown)
    }

    /** Starts the app and opens the calendar from the journal's menu, as a user would. */
    private fun openCalendar(): Activity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits for the journal's heading text before using the menu.
        waitFor(activity) { it.contains("Your dreams") }
        shadowOf(activity).clickMenuItem(R.id.calendarMenuItem)
        // The calendar counts as ready when the second day's dots show.
        waitFor(activity) { day(activity, 2).findViewById<View>(R.id.mood_dots_container).isShown }
        return activity
    }

    /**
     * Picks the first shown view, in parent-before-child order, whose first calendarDayText
     * (itself or below it) reads the day number.
     */
    private fun day(activity: Activity, dayOfMonth: Int): View =
        activity.findViewById<View>(R.id.cal_month_calendar).allViews().first {
            it.isShown && it.findViewById<TextView>(R.id.calendarDayText)?.text == dayOfMonth.toString()
        }
}
