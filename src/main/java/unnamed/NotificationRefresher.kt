package unnamed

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
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.toolbox.notifications.ReminderScheduler

/**
 * Puts the all-day awareness notification in the notification bar while the tool is on, and takes
 * it away when it is off.
 */
object NotificationRefresher {
    private const val ADA_NOTIFICATION_IDENTIFIER = 135

    fun refresh(context: Context) {
        val manager = NotificationManagerCompat.from(context)
        val prefs = AppPreferences.getInstance()
        if (prefs.isFeatureDisabled || !prefs.adaNotifEnabled) {
            manager.cancel(ADA_NOTIFICATION_IDENTIFIER)
            return
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) return

        val contentIntent = PendingIntent.getActivity(
            context, 0, Intent(context, MainActivity::class.java), ReminderScheduler.pendingIntentFlags()
        )
        val builder = NotificationCompat.Builder(context, "ada_notification_channel_id")
            .setContentTitle(context.getString(R.string.all_day_awareness_title))
            .setContentText(context.getString(R.string.all_day_awareness_subtitle))
            .setSmallIcon(R.drawable.ic_notif)
            .setOngoing(true)
            .setContentIntent(contentIntent)
        manager.notify(ADA_NOTIFICATION_IDENTIFIER, builder.build())
    }
}
