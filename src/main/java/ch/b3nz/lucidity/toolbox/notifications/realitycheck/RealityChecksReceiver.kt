/*
 * Handles each reality-check alarm. It builds the notification from the stored settings, posts it,
 * and schedules the next alarm.
 */
package ch.b3nz.lucidity.toolbox.notifications.realitycheck

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.toolbox.notifications.ReminderScheduler
import ch.b3nz.lucidity.toolbox.notifications.postReminderNotification

private const val REALITY_CHECK_NOTIFICATION_IDENTIFIER = 1102

/**
 * A reality check (request code 1102): shows the user's text, then queues the next check at a
 * random interval inside the time window.
 */
class RealityChecksReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) return
        val prefs = AppPreferences.getInstance()
        // Returning here also skips the rescheduling, so turning the feature or the checks off
        // ends the chain.
        if (prefs.isFeatureDisabled || !prefs.rcEnabled) return
        // The vibration pattern (0, 500) waits 0 ms and then vibrates for 500 ms; the pattern (0)
        // does not vibrate. The text and tone come straight from the preferences.
        val builder = NotificationCompat.Builder(context, "reality_checks_notification_channel_id")
            .setContentTitle(context.getString(R.string.notif_rc_title))
            .setContentText(prefs.rcCustomText)
            .setVibrate(if (prefs.rcVibrate) longArrayOf(0, 500) else longArrayOf(0))
            .setSound(Uri.parse(prefs.rcToneUri))
            .setAutoCancel(true)
        postReminderNotification(context, REALITY_CHECK_NOTIFICATION_IDENTIFIER, builder)
        // The next check is scheduled even when posting was refused for lack of permission, so the
        // chain goes on while notifications are blocked.
        ReminderScheduler.scheduleRealityChecks(context)
    }
}
