/*
 * Checks the PIN lock screen under Robolectric. Each test starts with the PIN 2580 saved. The
 * numpad is driven through the PinScreens helpers, and idle moves the main looper's clock forward,
 * so cooldowns and the lock timer pass without real waiting. The cooldown steps are read straight
 * from PinManager.cooldownForAttempts. The observer test checks two things: a stop-to-start gap
 * shorter than pinTimer seconds starts nothing, and a gap equal to it starts PinLockActivity.
 */
package ch.b3nz.lucidity.security

import android.content.DialogInterface
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ProcessLifecycleOwner
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.security.PinScreens.forgot
import ch.b3nz.lucidity.security.PinScreens.idle
import ch.b3nz.lucidity.security.PinScreens.type
import ch.b3nz.lucidity.ui.PinNumpadView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import unnamed.AppLockObserver
import java.time.Duration

/** The PIN lock screen: cooldown, biometrics, forgotten PIN, and the timer rule. */
@RunWith(RobolectricTestRunner::class)
class PinLockTest {
    /**
     * The test application gives the biometric service, and its shadow records the activities the
     * lock observer starts.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun pinSet() {
        AppPreferences.setCurrent(null) // the one of this test's application
        // Saved before every test, so typing 2580 later is the right PIN and 1111 is always wrong.
        PinManager.savePin("2580")
    }

    /**
     * setup() runs create, start and resume, so the numpad and info views can be found straight
     * away.
     */
    private fun lockScreen() = Robolectric.buildActivity(PinLockActivity::class.java).setup().get()

    @Test
    fun threeWrongPinsStartAMinuteOfCooldown() {
        val lock = lockScreen()
        val numpad = lock.findViewById<PinNumpadView>(R.id.pinNumpadView)
        // Each entry is four key presses, 100 ms apart, so three wrong PINs add up to three
        // attempts.
        repeat(3) { type(numpad, "1111") }
        assertEquals(3, AppPreferences.getInstance().unlockNumberAttempts)
        assertFalse(numpad.isEnabled)
        val info = lock.findViewById<TextView>(R.id.wrongPinInfo)
        assertEquals(View.VISIBLE, info.visibility)
        // The one-minute plural matches cooldownForAttempts(3), which is 60 seconds.
        assertEquals(lock.resources.getQuantityString(R.plurals.wrong_pin_retry_delay_min, 1, 1), info.text)

        // 61 seconds is one past the 60-second cooldown, so the tick that lifts it has already
        // run.
        idle(Duration.ofSeconds(61))
        assertTrue(numpad.isEnabled)
        assertEquals(View.INVISIBLE, info.visibility)
        type(numpad, "2580")
        assertTrue(lock.isFinishing)
    }

    @Test
    fun biometricSuccessUnlocks() {
        // The shadow is set to report strong biometrics before the lock screen is built, so the
        // screen sees them from the start.
        val biometrics: ShadowBiometricManager = Shadow.extract(app.getSystemService(BiometricManager::class.java))
        biometrics.setCanAuthenticate(true)
        biometrics.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        val lock = lockScreen()
        // Lets posted work run so a prompt session is open before the shadow answers it.
        idle()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()
        assertTrue(lock.isFinishing)
    }

    @Test
    fun forgotPinOffersTheSupportMail() {
        val lock = lockScreen()
        forgot(lock.findViewById(R.id.pinNumpadView))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        val mail = shadowOf(lock).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        // The mail's URI ends with the device UUID as its body.
        assertTrue(mail.data.toString().endsWith("body=" + AppPreferences.getInstance().deviceUuid))
    }

    @Test
    fun cooldownGrowsWithEveryThirdWrongPin() {
        // Milliseconds are divided down to seconds. 3 and 6 attempts give 60, 9 gives 120, 12
        // gives 300, 15 gives 900, and 18 and 30 both give 3600. 1 and 4 give 0.
        val cooldowns = listOf(1, 3, 4, 6, 9, 12, 15, 18, 30).map { PinManager.cooldownForAttempts(it) / 1000 }
        assertEquals(listOf(0L, 60L, 0L, 60L, 120L, 300L, 900L, 3600L, 3600L), cooldowns)
    }

    @Test
    fun lockIsAskedOnlyOnceTheAppWasAwayForTheTimer() {
        // pinTimer is kept as a string of seconds.
        AppPreferences.getInstance().pinTimer = "10"
        val observer = AppLockObserver(app, PinManager)
        val owner = ProcessLifecycleOwner.get()
        // Cleared so only starts made by the observer are read below.
        shadowOf(app).clearNextStartedActivities()
        observer.onStop(owner)
        // 9 seconds is one short of the 10-second timer, so nothing may start.
        idle(Duration.ofSeconds(9))
        observer.onStart(owner)
        assertNull(shadowOf(app).nextStartedActivity)

        observer.onStop(owner)
        // A gap of exactly 10 seconds counts as away long enough.
        idle(Duration.ofSeconds(10))
        observer.onStart(owner)
        assertEquals(PinLockActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
