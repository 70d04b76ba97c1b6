package unnamed

import android.content.Context
import android.content.Intent

/** Opens the Google Drive backup screen (DriveBackupActivity). */
object DriveBackupLauncher {
    fun launch(context: Context) {
        context.startActivity(Intent().setClassName(context, "ch.b3nz.lucidity.settings.backup.DriveBackupActivity"))
    }
}
