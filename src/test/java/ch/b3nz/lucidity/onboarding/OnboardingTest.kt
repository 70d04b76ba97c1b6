package ch.b3nz.lucidity.onboarding

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.navigation.findNavController
import ch.b3nz.lucidity.PremiumManager
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.activities.MainActivity
import ch.b3nz.lucidity.answerGoogleSignIn
import ch.b3nz.lucidity.pro.ProPlanButtonView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.android.material.checkbox.MaterialCheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import unnamed.AuthManager

/** The first run: onboarding login, showcase, paywall, journal; sign-in and logout. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    @Test
    fun showcasePagesLeadToThePaywallWhichGrantsNothingThenToTheJournal() {
        val activity = start()
        val nav = activity.findNavController(R.id.nav_host_fragment)
        // Skipping sign-in leads straight to the showcase.
        click(activity, R.id.continueWithoutSignInBtn)
        assertEquals(R.id.appShowcaseFragment, nav.currentDestination?.id)
        // Four continue taps pass the showcase pages and end on the paywall.
        repeat(4) { click(activity, R.id.continue_btn) }
        assertEquals(R.id.getProFragment, nav.currentDestination?.id)
        // The paywall is told through its nav argument that it is part of onboarding.
        assertTrue(nav.currentBackStackEntry!!.arguments!!.getBoolean("isOnboarding"))

        // Both plans of the stand-in's paywall, the annual one per month.
        assertTrue(activity.findViewById<ProPlanButtonView>(R.id.plan_monthly_btn).titleView.text.contains("9.99"))
        assertTrue(activity.findViewById<ProPlanButtonView>(R.id.plan_annual_btn).titleView.text.contains("5.00"))
        click(activity, R.id.get_pro_button)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error:"))
        click(activity, R.id.restore_purchases_setting)
        // Restoring finds no purchase either, so both entitlements stay false.
        assertFalse(PremiumManager.isPro() || PremiumManager.isPremium())

        // Back from the onboarding paywall goes on to the journal, not back to the showcase.
        click(activity, R.id.back_btn)
        assertEquals(R.id.nav_logs_fragment, nav.currentDestination?.id)
    }

    @Test
    fun signInThroughTheStandInLogsInSavesOptInAndReferrerThenLogoutClearsIt() {
        val activity = start()
        // The box is checked before the sign-in click, since the test expects its value to be
        // saved with the new user.
        activity.findViewById<MaterialCheckBox>(R.id.newsletterOptInCheckbox).isChecked = true
        click(activity, R.id.signInWithGoogleButton)
        answerGoogleSignIn(activity)
        assertTrue(AuthManager.isLoggedIn())
        val uid = AuthManager.getCurrentUser()!!.uid
        val user = FirebaseFirestore.getInstance().collection("users").document(uid)
        // The user document is read after sign-in and must hold the opt-in as true.
        assertEquals(true, user.get().result.get("newsletterOptIn"))

        // The referral code dialog follows; the code entered is saved.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's first EditText, found by walking its view tree, receives the code.
        allViews(dialog.window!!.decorView).filterIsInstance<EditText>().first().setText("FRIEND1")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling lets the save and the navigation that follow the positive button run before the
        // checks.
        ShadowLooper.idleMainLooper()
        assertEquals("FRIEND1", user.get().result.getString("referrer"))
        assertEquals(R.id.appShowcaseFragment, activity.findNavController(R.id.nav_host_fragment).currentDestination?.id)

        // The showcase is the nav host's primary navigation fragment; its logout is called
        // directly.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment as AppShowcaseFragment
        fragment.logout()
        assertFalse(AuthManager.isLoggedIn())
    }

    /**
     * setup() runs the activity through create, start and resume; idling then runs the work it
     * posted.
     */
    private fun start(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { ShadowLooper.idleMainLooper() }

    private fun click(activity: MainActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Lists a view and all its descendants depth-first, each parent before its children.
     */
    private fun allViews(v: View): List<View> =
        listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())
}
