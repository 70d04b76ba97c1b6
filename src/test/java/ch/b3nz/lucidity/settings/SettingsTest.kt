/*
 * Checks settings as reached from the app's start. Each test marks the showcase as seen, builds
 * MainActivity, and navigates the host's nav controller to settingsFragment. The main looper is
 * idled after every click, so navigation, dialogs and recreation finish before anything is
 * asserted. The first test walks four rows to their screens and back, opens the PIN dialog, and
 * flips a dream-analysis switch. The second picks a language and checks the activity comes back in
 * it. The third signs in and out from the account row.
 */
package ch.b3nz.lucidity.settings

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.findNavController
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.activities.MainActivity
import ch.b3nz.lucidity.answerGoogleSignIn
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.shownTexts
import ch.b3nz.lucidity.ui.PinNumpadView
import ch.b3nz.lucidity.ui.SettingsItem
import com.google.android.material.materialswitch.MaterialSwitch
import com.mikepenz.aboutlibraries.ui.LibsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import unnamed.AuthManager

/** The settings screen, from the app's start: its rows open their screens. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Test
    fun rowsOpenTheirScreensAndASettingPersists() {
        // Set before MainActivity is built, as every test in this class does.
        AppPreferences.getInstance().showedAppShowcaseScreens = true
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val nav = activity.findNavController(R.id.nav_host_fragment)
        // The cockpit's menu opens settings this way.
        nav.navigate(R.id.settingsFragment)
        ShadowLooper.idleMainLooper()
        // The about row's title shows the settings screen is in place before its rows are clicked.
        assertEquals(activity.getString(R.string.title_about), activity.findViewById<SettingsItem>(R.id.item_about_app).title)

        // Each pair maps a row id to the destination id its click must reach.
        val screens = listOf(
            R.id.item_about_app to R.id.aboutFragment,
            R.id.item_backup_restore to R.id.backupFragment,
            R.id.item_import_export to R.id.importExportFragment,
            R.id.item_manage_symbols to R.id.manageSymbolsFragment,
        )
        for ((row, screen) in screens) {
            activity.findViewById<View>(row).performClick()
            ShadowLooper.idleMainLooper()
            assertEquals(screen, nav.currentDestination?.id)
            // Only the about screen has the licences button. Its captured intent is built into a
            // real LibsActivity so that screen's action bar title can be checked.
            if (screen == R.id.aboutFragment) {
                activity.findViewById<View>(R.id.licences_btn).performClick()
                val licences = shadowOf(activity).nextStartedActivity
                assertEquals(LibsActivity::class.java.name, licences.component?.className)
                val libs = Robolectric.buildActivity(LibsActivity::class.java, licences).setup().get()
                ShadowLooper.idleMainLooper()
                assertEquals(activity.getString(R.string.license), libs.supportActionBar?.title)
            }
            // Popping back to settings brings its rows back for the next click.
            nav.popBackStack()
            ShadowLooper.idleMainLooper()
        }

        // The PIN row asks for the new PIN.
        activity.findViewById<View>(R.id.item_pin).performClick()
        ShadowLooper.idleMainLooper()
        // The PIN row's dialog is recognised by the numpad inside it.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<PinNumpadView>(R.id.pin_lock_view))
        // Dismissed so it does not stay open over the rows clicked next.
        ShadowDialog.getLatestDialog().dismiss()

        // The analysis options are kept as soon as they are switched.
        val extract = AppPreferences.getInstance().extractSymbolsDuringDreamAnalysis
        activity.findViewById<View>(R.id.item_dream_analysis).performClick()
        ShadowLooper.idleMainLooper()
        ShadowDialog.getLatestDialog().findViewById<MaterialSwitch>(R.id.switch_extract_symbols).performClick()
        // Read right after the click, with no idle, so the new value must already be stored when
        // the switch toggles.
        assertEquals(!extract, AppPreferences.getInstance().extractSymbolsDuringDreamAnalysis)
    }

    @Test
    fun languageChosenIsKeptAndTheScreenComesBackInIt() {
        AppPreferences.getInstance().showedAppShowcaseScreens = true
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        main.get().findNavController(R.id.nav_host_fragment).navigate(R.id.settingsFragment)
        ShadowLooper.idleMainLooper()
        main.get().findViewById<View>(R.id.item_language).performClick()
        ShadowLooper.idleMainLooper()
        // List item 1 is the choice that the assertions below expect to be "de".
        shadowOf((ShadowDialog.getLatestDialog() as AlertDialog).listView).performItemClick(1)
        ShadowLooper.idleMainLooper()
        assertEquals("de", AppPreferences.getInstance().localeString)
        // main.get() is called again to read the controller's current activity after the locale
        // change.
        assertEquals("de", main.get().resources.configuration.locales[0].language)
        // The settings screen comes back in German.
        assertTrue("Sprache" in shownTexts(main.get()))
    }

    @Test
    fun accountRowSignsInShowsTheUserAndSignsOut() {
        AppPreferences.getInstance().showedAppShowcaseScreens = true
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = main.get()
        ShadowLooper.idleMainLooper()
        val nav = activity.findNavController(R.id.nav_host_fragment)
        nav.navigate(R.id.settingsFragment)
        ShadowLooper.idleMainLooper()
        activity.findViewById<View>(R.id.item_manage_account).performClick()
        ShadowLooper.idleMainLooper()
        val text = activity.findViewById<TextView>(R.id.login_text)
        // Google's button: the button inside takes the tap.
        val signIn = activity.findViewById<ViewGroup>(R.id.sign_in_button).getChildAt(0)
        val signOut = activity.findViewById<View>(R.id.sign_out_button)
        // Each triple is the status text, whether sign-in is shown, and whether sign-out is shown.
        assertEquals(listOf("Not signed in", true, false), listOf(text.text.toString(), signIn.isShown, signOut.isShown))

        signIn.performClick()
        answerGoogleSignIn(activity)
        // Signing in leaves the nav controller on loginFragment, the screen the account row
        // opened.
        assertEquals(R.id.loginFragment, nav.currentDestination?.id)
        assertEquals(listOf("Signed in as Ann Lee", false, true), listOf(text.text.toString(), signIn.isShown, signOut.isShown))

        signOut.performClick()
        // Signing out clears AuthManager's login state as well as updating the screen.
        assertFalse(AuthManager.isLoggedIn())
        assertEquals(listOf("Not signed in", true, false), listOf(text.text.toString(), signIn.isShown, signOut.isShown))
        // Closed, so that no later test's language change recreates it.
        main.destroy()
    }
}
