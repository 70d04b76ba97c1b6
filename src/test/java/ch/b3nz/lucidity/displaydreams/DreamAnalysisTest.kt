/*
 * Robolectric tests of analysing a dream from its viewer. Before each test the user is signed in
 * through StandIns and StandIns.api.processingMillis is set to zero. After each test Adapty.paid
 * and the PremiumManager entitlements are reset and the main looper is drained, so a paid state
 * set by one test is cleared before the next. openDream saves a dream with the given text and
 * optional analysisUuid, passes its id to a callback, then opens it from the journal; click taps
 * the first shown view with a given id. The tests cover pro results with sharing and feedback,
 * loading text, the themes sheet, tab switching, the credit wall, errors, lost tasks, symbol
 * linking and signing in.
 */
package ch.b3nz.lucidity.displaydreams

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import ch.b3nz.lucidity.MyFirebaseMessagingService
import ch.b3nz.lucidity.PremiumManager
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.activities.MainActivity
import ch.b3nz.lucidity.allViews
import ch.b3nz.lucidity.answerGoogleSignIn
import ch.b3nz.lucidity.data.database.retrieveAnalysisFeedback
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.data.models.DreamAnalysis
import ch.b3nz.lucidity.data.models.DreamTheme
import ch.b3nz.lucidity.data.models.EmotionType
import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.network.StandIns
import ch.b3nz.lucidity.network.TaskAssociationManager
import ch.b3nz.lucidity.network.TaskManager
import ch.b3nz.lucidity.network.api.dao.TaskStatus
import ch.b3nz.lucidity.network.api.dao.TaskType
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.ui.EmotionWheelView
import ch.b3nz.lucidity.ui.FeedbackItemView
import ch.b3nz.lucidity.waitFor
import com.adapty.Adapty
import com.google.android.material.tabs.TabLayout
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import unnamed.AuthManager
import unnamed.RepoProvider

/** Analysing a dream from its viewer against the stand-in API server. */
@RunWith(RobolectricTestRunner::class)
class DreamAnalysisTest {

    @Before
    fun signedIn() {
        AppPreferences.getInstance().showedAppShowcaseScreens = true
        StandIns.signIn()
        // A zero value lets analyses finish at once; the tests that need a pending analysis raise
        // it.
        StandIns.api.processingMillis = 0
    }

    @After
    fun unpaid() {
        Adapty.paid = false
        PremiumManager.updateEntitlements(pro = false, premium = false)
        // Idling runs any main-thread work queued by the entitlement update before the next test
        // starts.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun proUserSeesInterpretationEmotionsAndThemes() {
        // The paid flag sends the analysis straight through, without the credit wall the unpaid
        // test meets.
        Adapty.paid = true
        val activity = openDream("I was flying over the sea with Anna. I felt afraid in Paris, then happy again.")
        click(activity, R.id.analyze_btn)
        // The interpretation text shows that the result arrived; the theme names are then checked
        // in the same set of texts.
        val texts = waitFor(activity) { t -> t.any { it.startsWith("Your dream about Anna") } }
        assertTrue(texts.any { it.startsWith("Flying") } && texts.any { it.startsWith("Water") })
        val wheel = activity.window.decorView.allViews().filterIsInstance<EmotionWheelView>().single()
        // The emotion wheel's live data must hold a score above zero for FEAR.
        assertTrue(wheel.emotionScoresLiveData.value!![EmotionType.FEAR]!! > 0f)

        // The insight is shared as an image through the app's file provider.
        click(activity, R.id.shareDreamInsightBtn)
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("ch.b3nz.lucidity.fileprovider", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)

        // Five stars on each item of the feedback form send the feedback to the server.
        activity.window.decorView.allViews().filterIsInstance<FeedbackItemView>().forEach { it.findViewById<View>(R.id.star5).performClick() }
        // Feedback reaches the server asynchronously, so every stored entry is searched for a
        // dream_insight rating of 5.
        waitFor(activity) { StandIns.api.feedback.values.any { it.get("dream_insight")?.asInt == 5 } }
        // The ratings are kept, so the form shows them again when the dream is reopened.
        val uuid = runBlocking { RepoProvider.getRepo().retrieveAllDreams() }.single().analysisUuid
        waitFor(activity) { runBlocking { retrieveAnalysisFeedback(uuid) }?.fullFeedbackSent == true }
    }

    @Test
    fun loadingMessagesCycleWhileTheServerWorks() {
        Adapty.paid = true
        // A minute of processing keeps the analysis pending, so the loading text stays on screen
        // long enough to change.
        StandIns.api.processingMillis = 60_000
        val activity = openDream("I was flying over the sea.")
        click(activity, R.id.analyze_btn)
        val loading = { activity.findViewById<TextView>(R.id.loadingTextView) }
        // The wait passes only when the text is neither empty nor the please-wait message, that
        // is, once a later loading message has replaced the first one.
        waitFor(activity) { loading().isShown && loading().text.toString() !in listOf("", activity.getString(R.string.please_wait_message)) }
    }

    @Test
    fun aTappedThemeOpensInTheSheet() {
        // Names that sort otherwise than their keys: the grid shows the themes in key order.
        val themes = listOf(DreamTheme("water", "Eau", "", "", ""), DreamTheme("flying", "Vol", "", "", ""))
        runBlocking { RepoProvider.getRepo().createModel(DreamAnalysis(interpretation = "free", themes = themes), "uuid-1") }
        val activity = openDream("I flew over the sea.", "uuid-1")
        // Tab 1 holds the analysis and tab 0 the dream details, as the next test also relies on.
        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.view.performClick()
        waitFor(activity) { t -> t.any { it.startsWith("Vol") } }
        // Tapping the Vol tile opens a dialog, and the pager in that dialog must land on this
        // theme.
        activity.window.decorView.allViews().first { it is TextView && it.isShown && it.text.startsWith("Vol") }.performClick()
        waitFor(activity) {
            val pager = ShadowDialog.getLatestDialog().findViewById<ViewPager2>(R.id.themes_pager)
            // ViewPager2 keeps its pages in an inner RecyclerView at child 0, so the current page
            // is found through that RecyclerView's view holder.
            val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!.itemView
            page.findViewById<TextView>(R.id.titleTextView).text == "Vol"
        }
    }

    @Test
    fun backFromTheAnalysisTabTheDreamDetailsShowAgain() {
        runBlocking { RepoProvider.getRepo().createModel(DreamAnalysis(interpretation = "free"), "uuid-2") }
        val activity = openDream("I flew over the sea.", "uuid-2")
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        tabs.getTabAt(1)!!.view.performClick()
        // Both conditions ensure the analysis replaced the details instead of appearing beside
        // them.
        waitFor(activity) { it.contains("free") && !it.contains("I flew over the sea.") }
        tabs.getTabAt(0)!!.view.performClick()
        waitFor(activity) { it.contains("I flew over the sea.") }
    }

    @Test
    fun withoutProOrCreditsTheWallShowsAndACreditAnalyses() {
        // Credits are read from the signed-in user's Firestore document; setting 0 and then 1
        // switches the wall between its two states.
        val user = FirebaseFirestore.getInstance().collection("users").document(AuthManager.getCurrentUser()!!.uid)
        user.set(mapOf("credits" to 0L))
        val activity = openDream("I was flying over the sea with Anna, happy and free.")
        click(activity, R.id.analyze_btn)
        val wall = ShadowDialog.getLatestDialog()!!
        assertFalse(PremiumManager.isPro())
        // With neither pro nor credits, the use-credit button is disabled.
        assertFalse(wall.findViewById<Button>(R.id.btn_useCredit).isEnabled)
        // Dismissing the first wall means the next tap opens a fresh dialog, which becomes the
        // latest one.
        wall.dismiss()

        user.set(mapOf("credits" to 1L))
        click(activity, R.id.analyze_btn)
        val creditWall = ShadowDialog.getLatestDialog()!!
        // Idling runs queued main-thread work before the use-credit button is pressed.
        ShadowLooper.idleMainLooper()
        creditWall.findViewById<Button>(R.id.btn_useCredit).performClick()
        waitFor(activity) { t -> t.any { it.startsWith("Your dream about Anna") } }
    }

    @Test
    fun serverErrorShowsTheErrorState() {
        Adapty.paid = true
        val activity = openDream("Someone was killed in the old house.")
        click(activity, R.id.analyze_btn)
        // The test expects this dream text to end in the content-filtered error message.
        waitFor(activity) { it.contains(activity.getString(R.string.error_content_filtered)) }
        assertTrue(activity.findViewById<View>(R.id.analysisErrorView).isShown)
    }

    @Test
    fun afterATaskTheServerLostFailsTheDreamIsSentAgain() {
        Adapty.paid = true
        StandIns.api.processingMillis = 60_000
        // The callback runs after the dream is saved and before the activity starts. It ties the
        // dream to a task named lost-task.
        val activity = openDream("I was flying over the sea.") { dreamId ->
            TaskManager.createTask("lost-task", TaskType.ANALYZE_DREAM, 1000L)
            runBlocking { TaskAssociationManager.associateDreamAndTask(dreamId, "lost-task", 1000L) }
        }
        // A taskStatus message for lost-task is delivered through the messaging service; the test
        // then waits until that task is marked FAILED.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(mapOf("messageType" to "taskStatus", "taskId" to "lost-task")))
        waitFor(activity) { TaskManager.getTask("lost-task")?.status == TaskStatus.FAILED }
        click(activity, R.id.analyze_btn)
        // Analysing again after the failure starts a new request, which shows as the loading text
        // while processingMillis keeps it pending.
        waitFor(activity) { activity.findViewById<View>(R.id.loadingTextView).isShown }
    }

    @Test
    fun aSymbolTheAnalysisNamesThatIsAlreadyStoredIsLinkedToTheDream() {
        Adapty.paid = true
        val anna = runBlocking { RepoProvider.getRepo().createModel(Symbol(title = "Anna", category = Symbol.Category.CHARACTER.name)) }
        val activity = openDream("I was flying over the sea with Anna.")
        click(activity, R.id.analyze_btn)
        // The id of the stored Anna symbol, not a newly created one, must end up in the dream's
        // symbols.
        waitFor(activity) { runBlocking { RepoProvider.getRepo().retrieveAllDreams() }.single().symbols.contains(anna) }
    }

    @Test
    fun signedOutAnalyseSignsInThenReturnsToTheDream() {
        AuthManager.signOut()
        val activity = openDream("I was flying over the sea with Anna.")
        click(activity, R.id.analyze_btn)
        // The sign-in button's first child is tapped, and answerGoogleSignIn then completes the
        // sign-in for the activity.
        activity.findViewById<ViewGroup>(R.id.sign_in_button).getChildAt(0).performClick()
        answerGoogleSignIn(activity)
        assertTrue(AuthManager.isLoggedIn())
        // After signing in, navigation must stand on the dream viewer again rather than elsewhere.
        assertEquals(R.id.displayDreamsFragment, activity.findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }

    /** Starts the app and taps the dream in the journal, as a user would. */
    private fun openDream(text: String, analysisUuid: String = "", stored: (String) -> Unit = {}): Activity {
        // stored receives the new dream's id, and the looper is idled before the activity starts
        // so its work has run.
        stored(runBlocking { RepoProvider.getRepo().createModel(Dream(title = "Night flight", description = text, date = 20240501, analysisUuid = analysisUuid)) })
        ShadowLooper.idleMainLooper()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor(activity) { it.contains("Night flight") }
        activity.window.decorView.allViews().first { it.id == R.id.clickTarget && it.isShown }.performClick()
        waitFor(activity) { it.contains(text) }
        return activity
    }

    private fun click(activity: Activity, id: Int) {
        // Only shown views count, so a hidden view with the same id is skipped; idling afterwards
        // runs the work the click posts.
        activity.window.decorView.allViews().first { it.id == id && it.isShown }.performClick()
        ShadowLooper.idleMainLooper()
    }
}
