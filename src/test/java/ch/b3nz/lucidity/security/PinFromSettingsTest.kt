package ch.b3nz.lucidity.security

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.findNavController
import androidx.startup.InitializationProvider
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.activities.MainActivity
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.security.PinScreens.idle
import ch.b3nz.lucidity.security.PinScreens.type
import ch.b3nz.lucidity.ui.PinNumpadView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The PIN lock from the app's start: set in settings, asked for after the timer. */
@RunWith(RobolectricTestRunner::class)
class PinFromSettingsTest {

    @Test
    fun pinSetInSettingsLocksTheAppAfterItsTimerAndTheRightPinUnlocks() {
        val app = RuntimeEnvironment.getApplication()
        // The phone creates the startup provider (process lifecycle) with the application;
        // Robolectric only when it is first asked for.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "ch.b3nz.lucidity.androidx-startup")
        AppPreferences.getInstance().showedAppShowcaseScreens = true
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("id-token-of-ann", null))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        // The cockpit's menu opens settings this way.
        main.get().findNavController(R.id.nav_host_fragment).navigate(R.id.settingsFragment)
        idle()

        // The PIN, entered and confirmed; it is kept and uploaded for the signed-in user.
        main.get().findViewById<View>(R.id.item_pin).performClick()
        idle()
        type(ShadowDialog.getLatestDialog().findViewById(R.id.pin_lock_view), "2580")
        type(ShadowDialog.getLatestDialog().findViewById(R.id.pin_lock_view), "2580")
        assertTrue(PinManager.hasStoredPin() && PinManager.isPinCorrect("2580"))
        val device = FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().currentUser!!.uid)
            .collection("devices").document(AppPreferences.getInstance().deviceUuid)
        assertEquals("2580", device.get().result.getString("pin"))

        // The timer: after 1 minute.
        main.get().findViewById<View>(R.id.item_pin_timer).performClick()
        idle()
        shadowOf((ShadowDialog.getLatestDialog() as AlertDialog).listView).performItemClick(3)
        idle()
        assertEquals("60", AppPreferences.getInstance().pinTimer)
        assertEquals("1 min", main.get().findViewById<TextView>(R.id.timer).text)
        shadowOf(app).clearNextStartedActivities()

        // Away for 30 seconds: no lock.
        main.pause().stop()
        idle(Duration.ofSeconds(30))
        main.restart().resume()
        idle()
        assertNull(shadowOf(app).nextStartedActivity)

        // Away for over a minute: the lock screen, which the right PIN passes.
        main.pause().stop()
        idle(Duration.ofSeconds(61))
        main.restart().resume()
        idle()
        val lockIntent = shadowOf(app).nextStartedActivity
        assertEquals(PinLockActivity::class.java.name, lockIntent.component?.className)
        val lock = Robolectric.buildActivity(PinLockActivity::class.java, lockIntent).setup().get()
        type(lock.findViewById<PinNumpadView>(R.id.pinNumpadView), "2580")
        assertTrue(lock.isFinishing)
    }
}
