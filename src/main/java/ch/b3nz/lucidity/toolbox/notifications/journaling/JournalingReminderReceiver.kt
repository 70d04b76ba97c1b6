package ch.b3nz.lucidity.toolbox.notifications.journaling

import android.Manifest
import android.app.PendingIntent
import android.content.BroadcastReceiver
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
import unnamed.Analytics

private const val JOURNALING_REMINDER_NOTIFICATION_IDENTIFIER = 133

/**
 * The morning reminder (request code 4812): asks to write the night's dreams down, then queues the
 * next morning.
 */
class JournalingReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) return
        if (AppPreferences.getInstance().isFeatureDisabled) return
        showNotification(context)
        ReminderScheduler.scheduleMorningReminder(context)
    }

    private fun showNotification(context: Context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) return

        val contentIntent = PendingIntent.getActivity(
            context, 0, Intent(context, MainActivity::class.java), ReminderScheduler.pendingIntentFlags()
        )
        val builder = NotificationCompat.Builder(context, "morning_reminder_notification_channel_id")
            .setContentTitle(context.getString(R.string.notif_morning_title))
            .setContentText(context.getString(R.string.notif_morning_content))
            .setSmallIcon(R.drawable.ic_notif)
            .setAutoCancel(true)
            .setContentIntent(contentIntent)
        NotificationManagerCompat.from(context).notify(JOURNALING_REMINDER_NOTIFICATION_IDENTIFIER, builder.build())
        Analytics.logEvent("showed_morning_notification")
    }
}
