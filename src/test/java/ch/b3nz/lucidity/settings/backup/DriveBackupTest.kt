package ch.b3nz.lucidity.settings.backup

import android.view.View
import ch.b3nz.lucidity.PremiumManager
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.settings.SettingsScreen
import ch.b3nz.lucidity.waitUntil
import com.adapty.Adapty
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Google Drive backup (issue 14): an entitled user reaches it and is asked to sign in to Google. */
@RunWith(RobolectricTestRunner::class)
class DriveBackupTest {
    @Test
    fun entitledUserOpensDriveBackupWhichAsksForGoogleSignIn() {
        Adapty.paid = true
        val activity = SettingsScreen.open(BackupFragment())
        waitUntil { PremiumManager.hasAnyEntitlement() }
        activity.findViewById<View>(R.id.driveButton).performClick()
        val drive = shadowOf(activity).nextStartedActivity
        assertEquals(DriveBackupActivity::class.java.name, drive.component?.className)

        val screen = Robolectric.buildActivity(DriveBackupActivity::class.java, drive).setup().get()
        val signIn = shadowOf(screen).nextStartedActivityForResult
        // Google's sign-in screen (without Play services here, the client's fallback intent).
        assertTrue(signIn.intent.action!!.startsWith("com.google.android.gms.auth."))
        assertEquals(false, screen.findViewById<View>(R.id.fab).isEnabled)
    }
}
