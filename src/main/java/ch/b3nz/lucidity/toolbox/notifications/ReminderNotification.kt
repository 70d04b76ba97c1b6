/*
 * Shared posting step for reminder notifications. It checks the notification permission, attaches
 * the app icon and a tap action to the caller's builder, and posts the result.
 */
package ch.b3nz.lucidity.toolbox.notifications

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.activities.MainActivity

/**
 * Posts a tool's notification under [id], opening the main screen, when notifications are allowed.
 * @return whether it was posted
 */
fun postReminderNotification(context: Context, id: Int, builder: NotificationCompat.Builder): Boolean {
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
        != PackageManager.PERMISSION_GRANTED
    ) return false
    // Request code 0 and an identical intent give every reminder the same PendingIntent to the
    // main screen.
    val contentIntent = PendingIntent.getActivity(
        context, 0, Intent(context, MainActivity::class.java), ReminderScheduler.pendingIntentFlags()
    )
    builder.setSmallIcon(R.drawable.ic_notif).setContentIntent(contentIntent)
    // Posting again under the same id replaces that notification instead of adding another.
    NotificationManagerCompat.from(context).notify(id, builder.build())
    return true
}
