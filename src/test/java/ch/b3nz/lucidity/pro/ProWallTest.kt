/*
 * Opens the pro wall of a locked feature. A signed-in user, whose Firestore document gives no
 * credits, a referral code and a referral count, opens a saved dream from the journal and taps
 * analyse, which brings up a dialog. One test follows its Get Pro button to the paywall and the
 * subscription screen; the other follows Get more credits to the referral screen. waitFor is used
 * wherever a screen fills in after background work.
 */
package ch.b3nz.lucidity.pro

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.navigation.findNavController
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.activities.MainActivity
import ch.b3nz.lucidity.allViews
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.network.StandIns
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.waitFor
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import unnamed.AuthManager
import unnamed.RepoProvider

/** The pro wall of a locked feature (the dream analysis of a user without Pro): paywall and referral. */
@RunWith(RobolectricTestRunner::class)
class ProWallTest {

    @Before
    fun signedInWithoutPro() {
        // Marks the showcase as seen, so the start lands in the journal instead of onboarding.
        AppPreferences.getInstance().showedAppShowcaseScreens = true
        StandIns.signIn()
        // Zero credits keep analysis locked; ANN42 and the count 3 are what the referral screen
        // must later show.
        FirebaseFirestore.getInstance().collection("users").document(AuthManager.getCurrentUser()!!.uid)
            .set(mapOf("credits" to 0L, "referralCode" to "ANN42", "referredCount" to 3L))
    }

    @Test
    fun getProOpensThePaywallWithBothPlans() {
        val activity = openWall()
        // The wall is the latest dialog; its Get Pro button leads to the paywall.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_getPro).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.getProFragment, activity.findNavController(R.id.nav_host_fragment).currentDestination?.id)
        // Prices appear only once loaded, so the annual plan (5.00 a month) is awaited before the
        // monthly one (9.99) is checked.
        waitFor(activity) { activity.findViewById<ProPlanButtonView>(R.id.plan_annual_btn)?.titleView?.text?.contains("5.00") == true }
        assertTrue(activity.findViewById<ProPlanButtonView>(R.id.plan_monthly_btn).titleView.text.contains("9.99"))

        // All advantages: the subscription screen, here without the manage button.
        activity.findViewById<View>(R.id.see_all_advantages_btn).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.subscriptionFragment, activity.findNavController(R.id.nav_host_fragment).currentDestination?.id)
        // A user without a subscription gets no manage button.
        assertFalse(activity.findViewById<View>(R.id.manage_subscription_btn).isShown)
    }

    @Test
    fun getMoreCreditsOpensTheReferralScreenWithTheCodeAndItsQrImage() {
        val activity = openWall()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_getMoreCredits).performClick()
        // Both the user's code and the referral count must be on screen.
        waitFor(activity) { it.contains("ANN42") && it.contains("3") }
        val qr = activity.findViewById<ImageView>(R.id.referral_code_iv).drawable as BitmapDrawable
        // The QR code is drawn as a bitmap; a width over 100 px shows it was rendered at a usable
        // size.
        assertTrue(qr.bitmap.width > 100)
    }

    /** Starts the app, opens the dream from the journal and taps analyse. */
    private fun openWall(): Activity {
        // The dream is saved before the activity starts, so the journal lists it on its first
        // load; the date is a yyyymmdd number.
        runBlocking { RepoProvider.getRepo().createModel(Dream(title = "Night flight", description = "I was flying over the sea.", date = 20240501)) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor(activity) { it.contains("Night flight") }
        // Only the shown clickTarget is tapped, as the view tree can hold hidden views with the
        // same id.
        activity.window.decorView.allViews().first { it.id == R.id.clickTarget && it.isShown }.performClick()
        waitFor(activity) { it.contains("I was flying over the sea.") }
        activity.window.decorView.allViews().first { it.id == R.id.analyze_btn && it.isShown }.performClick()
        // Idling lets the wall dialog appear before the caller looks for it.
        ShadowLooper.idleMainLooper()
        return activity
    }
}
