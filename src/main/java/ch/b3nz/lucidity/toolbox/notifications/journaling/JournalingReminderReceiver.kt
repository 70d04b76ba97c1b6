/*
 * Handles the morning reminder alarm: it posts the journaling notification and re-arms the alarm,
 * so each delivery queues the next one.
 */
package ch.b3nz.lucidity.toolbox.notifications.journaling

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.toolbox.notifications.ReminderScheduler
import ch.b3nz.lucidity.toolbox.notifications.postReminderNotification
import unnamed.Analytics

/**
 * One fixed id, so a new morning notification replaces an unread one.
 */
private const val JOURNALING_REMINDER_NOTIFICATION_IDENTIFIER = 133

/**
 * The morning reminder (request code 4812): asks to write the night's dreams down, then queues the
 * next morning.
 */
class JournalingReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) return
        // With the feature off, the method returns before scheduling, so the daily chain stops
        // here.
        if (AppPreferences.getInstance().isFeatureDisabled) return
        showNotification(context)
        // Scheduling runs whether or not the notification could be posted.
        ReminderScheduler.scheduleMorningReminder(context)
    }

    private fun showNotification(context: Context) {
        val builder = NotificationCompat.Builder(context, "morning_reminder_notification_channel_id")
            .setContentTitle(context.getString(R.string.notif_morning_title))
            .setContentText(context.getString(R.string.notif_morning_content))
            .setAutoCancel(true)
        // The event is logged only when the permission allowed posting.
        if (postReminderNotification(context, JOURNALING_REMINDER_NOTIFICATION_IDENTIFIER, builder)) {
            Analytics.logEvent("showed_morning_notification")
        }
    }
}
