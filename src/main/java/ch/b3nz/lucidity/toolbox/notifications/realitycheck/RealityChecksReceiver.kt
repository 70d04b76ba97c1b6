package ch.b3nz.lucidity.toolbox.notifications.realitycheck

import android.Manifest
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.activities.MainActivity
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.toolbox.notifications.ReminderScheduler

private const val REALITY_CHECK_NOTIFICATION_IDENTIFIER = 1102

/**
 * A reality check (request code 1102): shows the user's text, then queues the next check at a
 * random interval inside the time window.
 */
class RealityChecksReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) return
        val prefs = AppPreferences.getInstance()
        if (prefs.isFeatureDisabled || !prefs.rcEnabled) return
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
            == PackageManager.PERMISSION_GRANTED
        ) {
            val contentIntent = PendingIntent.getActivity(
                context, 0, Intent(context, MainActivity::class.java), ReminderScheduler.pendingIntentFlags()
            )
            val builder = NotificationCompat.Builder(context, "reality_checks_notification_channel_id")
                .setContentTitle(context.getString(R.string.notif_rc_title))
                .setContentText(prefs.rcCustomText)
                .setSmallIcon(R.drawable.ic_notif)
                .setVibrate(if (prefs.rcVibrate) longArrayOf(0, 500) else longArrayOf(0))
                .setSound(Uri.parse(prefs.rcToneUri))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
            NotificationManagerCompat.from(context).notify(REALITY_CHECK_NOTIFICATION_IDENTIFIER, builder.build())
        }
        ReminderScheduler.scheduleRealityChecks(context)
    }
}
