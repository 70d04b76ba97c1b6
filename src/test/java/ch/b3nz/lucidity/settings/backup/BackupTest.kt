/*
 * Checks the backup screen of settings, hosted alone through SettingsScreen.open. The document
 * picker is answered with a file in the cache directory. The local round trip saves a backup,
 * empties the repository, restores the same file and compares the dreams. Without an entitlement,
 * the Drive button shows the premium wall instead of starting a screen. A restore of a non-backup
 * file with delete ticked must report an error and leave the dreams in place.
 */
package ch.b3nz.lucidity.settings.backup

import android.content.Intent
import android.view.View
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.settings.SettingsScreen
import ch.b3nz.lucidity.waitFor
import ch.b3nz.lucidity.waitUntil
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.RepoProvider

/** Backup and restore from the backup screen of settings. */
@RunWith(RobolectricTestRunner::class)
class BackupTest {
    /**
     * Shared repository. Tests that create dreams purge it first, so earlier tests leave nothing
     * behind.
     */
    private val repo = RepoProvider.getRepo()

    @Test
    fun localBackupRestoredIntoEmptiedDatabaseBringsDreamsBack() = runBlocking {
        repo.purgeAllDocuments()
        // Dates are yyyymmdd integers, so sorting by date below puts Flying before Falling.
        repo.createModel(Dream(title = "Flying", description = "over the sea", date = 20240102))
        repo.createModel(Dream(title = "Falling", date = 20240103, isNightmare = true))
        val activity = SettingsScreen.open(BackupFragment())
        val file = File(activity.cacheDir, "backup.lucidity")
        // The export button asks the picker to create a document, and the result is written to
        // this file.
        val create = SettingsScreen.pick(activity, R.id.exportButton, file)
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.action)
        waitFor(activity) { activity.getString(R.string.success_backup_saved) in it }
        // Once the saved message shows, the latest dialog must already be closed.
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing)
        assertTrue(file.length() > 0)

        // Emptied before the restore, so any dream found afterwards came from the file.
        repo.purgeAllDocuments()
        SettingsScreen.pick(activity, R.id.importButton, file)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        // The restore runs asynchronously, so the repository is polled until both dreams are back.
        waitUntil { runBlocking { repo.retrieveAllDreams().size == 2 } }
        // A dream saved without a description comes back with an empty one.
        assertEquals(listOf("Flying" to "over the sea", "Falling" to ""), repo.retrieveAllDreams().sortedBy { it.date }.map { it.title to it.description })
        assertEquals(true, repo.retrieveAllDreams().single { it.title == "Falling" }.isNightmare)
    }

    @Test
    fun driveBackupNeedsAnEntitlement() {
        val activity = SettingsScreen.open(BackupFragment())
        activity.findViewById<View>(R.id.driveButton).performClick()
        waitUntil { ShadowDialog.getLatestDialog() != null }
        // No activity is started when the user is not entitled.
        assertNull(shadowOf(activity).nextStartedActivity)
        // The premium wall is an AppCompat alert, so its title is read from alertTitle.
        val wall = ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)
        assertEquals(activity.getString(R.string.premium_wall_title), wall.text.toString())
    }

    @Test
    fun restoringAFileThatIsNotABackupWithDeleteExistingTickedKeepsTheDreams() = runBlocking {
        repo.purgeAllDocuments()
        repo.createModel(Dream(title = "Flying", description = "over the sea", date = 20240102))
        val activity = SettingsScreen.open(BackupFragment())
        // A pipe-separated journal export, not a backup file.
        val file = File(activity.cacheDir, "dream_journal.csv").apply { writeText("Date|Title|Description\n20240102|Flying|over the sea\n") }
        SettingsScreen.pick(activity, R.id.importButton, file)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // Ticking the prompt checkbox asks to delete existing dreams before restoring.
        dialog.findViewById(com.afollestad.materialdialogs.R.id.md_promptCheckbox).performClick()
        assertTrue(dialog.isPromptCheckBoxChecked)
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        // Matched by prefix, since the error text can carry more after the base message.
        waitFor(activity) { texts -> texts.any { it.startsWith(activity.getString(R.string.restore_backup_error_message)) } }
        // The dreams survive even though deletion was ticked.
        assertEquals(listOf("Flying"), repo.retrieveAllDreams().map { it.title })
    }
}
