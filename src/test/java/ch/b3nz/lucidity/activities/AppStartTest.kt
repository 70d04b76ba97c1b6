package ch.b3nz.lucidity.activities

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import ch.b3nz.lucidity.LucidityApplication
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.preferences.AppPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import unnamed.FeatureBadges
import java.io.File

/** The jobs of the app start, from the application and the launcher on. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /** The flag lives for the process; the next test starts as a new process would. */
    @After
    fun newProcess() {
        LucidityApplication::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, true)
    }

    @Test
    fun databaseFailureShowsErrorScreen() {
        val app = LucidityApplication.getInstance()
        // The database file turns into a folder, so the database cannot be opened any more.
        File(app.filesDir, "lucidity.cblite").apply { delete(); mkdirs() }
        app.initCouchbase()

        // From the launcher on a fresh install; finishing in onCreate, the main screen goes no
        // further than created (as on a phone).
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).create().get()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(ErrorActivity::class.java.name, next.component?.className)
        assertTrue(main.isFinishing)
        val error = Robolectric.buildActivity(ErrorActivity::class.java, next).setup().get()
        assertEquals("support@journal.example", error.findViewById<TextView>(R.id.textView_support_email).text.toString())
    }

    /** The main screen of a user who has been through the onboarding. */
    private fun startMain(): MainActivity {
        AppPreferences.getInstance().setShowedAppShowcaseScreens(true)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { ShadowLooper.idleMainLooper() }
    }

    @Test
    fun startShowsBottomBarAndJournal() {
        val main = startMain()
        assertEquals(R.id.nav_logs_fragment, main.navController.currentDestination?.id)
        assertEquals(View.VISIBLE, main.bottomNavigationView.visibility)
    }

    @Test
    fun tabPressShowsTabAndBarHidesElsewhere() {
        val main = startMain()
        main.findViewById<View>(R.id.nav_techniques_fragment).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.nav_techniques_fragment, main.navController.currentDestination?.id)
        assertEquals(View.VISIBLE, main.bottomNavigationView.visibility)

        // Any other destination of the graph hides the bar.
        val elsewhere = main.navController.graph.findNode(R.id.settingsFragment)!!
        MainActivity.onDestinationChanged(main, main.navController, elsewhere, null)
        assertEquals(View.GONE, main.bottomNavigationView.visibility)
    }

    @Test
    fun newFeatureBadgeShowsAndClearsWhenTabOpened() {
        val main = startMain()
        val badge = main.bottomNavigationView.getBadge(R.id.nav_techniques_fragment)!!
        assertTrue(badge.isVisible)

        main.findViewById<View>(R.id.nav_techniques_fragment).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(badge.isVisible)
        assertFalse(FeatureBadges.Badge.TechniquesMain.state.isNew())
        // Seen for good: a new start shows no badge on the tab.
        assertFalse(startMain().bottomNavigationView.getBadge(R.id.nav_techniques_fragment)?.isVisible ?: false)
    }

    @Test
    fun widgetLinkOpensANewDreamInTheEditor() {
        AppPreferences.getInstance().setShowedAppShowcaseScreens(true)
        val app = LucidityApplication.getInstance()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://journal.example/feature/add-dream")).setPackage(app.packageName)
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val main = Robolectric.buildActivity(MainActivity::class.java, link).setup().get().also { ShadowLooper.idleMainLooper() }
        assertEquals(R.id.editDreamFragment, main.navController.currentDestination?.id)
        assertEquals("", main.findViewById<EditText>(R.id.edit_dream_title).text.toString())
    }
}
