package ch.b3nz.lucidity.settings.backup

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ch.b3nz.lucidity.PremiumManager
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.network.StandIns
import ch.b3nz.lucidity.settings.SettingsScreen
import ch.b3nz.lucidity.waitFor
import ch.b3nz.lucidity.waitUntil
import com.adapty.Adapty
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.zbn
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowToast
import unnamed.RepoProvider

/** The Google Drive backup: an entitled user signs in to Google, backs up, and restores and deletes the backup on Drive, then signs out; without Drive, nothing is listed or backed up. */
@RunWith(RobolectricTestRunner::class)
class DriveBackupTest {
    private val repo = RepoProvider.getRepo()
    private val account = GoogleSignInAccount.zaa("1", null, "ann@example.com", "Ann Lee", null, null, null, 4102444800L, "ann",
        DriveBackupActivity.SCOPES.map { Scope(it) }.toSet())

    /** An entitled user presses the backup screen's Drive button; gives the intent it starts. */
    private fun fromBackupScreen(): Intent {
        Adapty.paid = true
        val activity = SettingsScreen.open(BackupFragment())
        waitUntil { PremiumManager.hasAnyEntitlement() }
        activity.findViewById<View>(R.id.driveButton).performClick()
        return shadowOf(activity).nextStartedActivity.also { assertEquals(DriveBackupActivity::class.java.name, it.component?.className) }
    }

    @Test
    fun entitledUserSignsInThenBacksUpListsRestoresDeletesAndSignsOut() = runBlocking {
        StandIns.drive
        repo.purgeAllDocuments()
        repo.createModel(Dream(title = "Flying", description = "over the sea", date = 20240102))
        val drive = fromBackupScreen()
        val screen = Robolectric.buildActivity(DriveBackupActivity::class.java, drive).setup().get()
        val signIn = shadowOf(screen).nextStartedActivityForResult
        // Google's sign-in screen (without Play services here, the client's fallback intent).
        assertTrue(signIn.intent.action!!.startsWith("com.google.android.gms.auth."))
        assertEquals(false, screen.findViewById<View>(R.id.fab).isEnabled)
        // It keeps the account that granted the Drive scopes and answers with it.
        zbn.zbc(screen).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account)
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK,
            Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS))
        waitUntil { screen.findViewById<View>(R.id.fab).isEnabled }
        screen.findViewById<View>(R.id.fab).performClick()
        waitFor(screen) { it.contains(screen.getString(R.string.info_message_backup_success)) }

        // A later visit lists the backup; restoring it into an emptied database brings the dream back.
        repo.purgeAllDocuments()
        val again = Robolectric.buildActivity(DriveBackupActivity::class.java, drive).setup().get()
        val list = again.findViewById<RecyclerView>(R.id.list)
        waitFor(again) { list.childCount == 1 && it.any { text -> text.endsWith(".lucidity") } }
        list.getChildAt(0).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        waitFor(again) { it.any { text -> text.startsWith("Backup restored") } }
        assertEquals(listOf("Flying" to "over the sea"), repo.retrieveAllDreams().map { it.title to it.description })

        list.getChildAt(0).performLongClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        waitUntil { list.adapter!!.itemCount == 0 }
        // Drive keeps neither the backup nor the safety copy the restore made.
        val last = Robolectric.buildActivity(DriveBackupActivity::class.java, drive).setup().get()
        waitUntil { last.findViewById<View>(R.id.fab).isEnabled }
        assertEquals(0, last.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)
        // Signing out of Google closes the screen.
        shadowOf(last).clickMenuItem(R.id.sign_out)
        waitUntil { last.isFinishing }
        assertNull(GoogleSignIn.getLastSignedInAccount(last))
    }

    @Test
    fun withDriveOutOfReachNothingIsListedAndABackupFails() {
        // Nothing listens on port 1 of this machine.
        System.setProperty("lucidity.drive.url", "http://127.0.0.1:1/")
        val drive = fromBackupScreen()
        zbn.zbc(RuntimeEnvironment.getApplication()).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account)
        val screen = Robolectric.buildActivity(DriveBackupActivity::class.java, drive).setup().get()
        waitUntil { screen.findViewById<View>(R.id.fab).isEnabled }
        assertEquals(screen.getString(R.string.error_message_authorization_fail), ShadowToast.getTextOfLatestToast())
        assertEquals(0, screen.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)
        screen.findViewById<View>(R.id.fab).performClick()
        waitFor(screen) { it.contains(screen.getString(R.string.info_message_backup_fail)) }
        shadowOf(screen).clickMenuItem(R.id.sign_out)
        waitUntil { screen.isFinishing }
    }
}
