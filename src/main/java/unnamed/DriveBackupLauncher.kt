package unnamed

import android.content.Context
import ch.b3nz.lucidity.settings.backup.DriveBackupActivity

/** Opens the Google Drive backup screen (DriveBackupActivity). */
object DriveBackupLauncher {
    fun launch(context: Context) {
        context.startActivity(DriveBackupActivity.createIntent(context))
    }
}
