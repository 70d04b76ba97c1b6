/*
 * Posts the evening dream-journal reminder each time its broadcast arrives, then schedules the
 * next evening broadcast. The work runs inside the goAsync helper. It looks up today's dreams in
 * the repository and passes whether any exist to showNotification, which picks one of two titles
 * from that flag. The notification opens the evening reminder screen through a navigation deep
 * link. showNotification can also be called on its own with any flag value.
 */
package ch.b3nz.lucidity.toolbox.notifications.evening

import android.Manifest
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.navigation.NavDeepLinkBuilder
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.activities.MainActivity
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.toolbox.notifications.ReminderScheduler
import ch.b3nz.lucidity.toolbox.notifications.goAsync
import unnamed.Analytics
import androidx.core.content.ContextCompat
import unnamed.DateUtils
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.NotificationCompat
import unnamed.RepoProvider

/**
 * A fixed id means each new evening notification replaces the previous one instead of stacking
 * beside it.
 */
private const val EVENING_REMINDER_NOTIFICATION_IDENTIFIER = 134

class EveningReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) = goAsync {
        // Both early returns also skip the call to ReminderScheduler below, so no further evening
        // broadcast is scheduled from this run.
        if (context == null) return@goAsync
        if (AppPreferences.getInstance().isFeatureDisabled()) {
            return@goAsync
        }
        val repo = RepoProvider.getRepo()
        // Today's date is turned into the integer key that the repository uses to look up dreams
        // by day.
        val todayKey = DateUtils.toIntDate(DateUtils.todayDateTime())
        val todayDreams = repo.retrieveDreamsForDate(todayKey)
        val hasLoggedToday = todayDreams.isNotEmpty()
        showNotification(context = context, hasLoggedToday = hasLoggedToday)
        ReminderScheduler.scheduleEveningReminder(context)
    }

    companion object {

        fun showNotification(context: Context, hasLoggedToday: Boolean) {
            val permissionCheck = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            )
            // Without the POST_NOTIFICATIONS grant nothing is shown and no analytics event is
            // logged.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) return

            val sound = Uri.parse(AppPreferences.getInstance().eveningToneUri)
            val vibrate = if (AppPreferences.getInstance().eveningVibrate)
                // Android reads the pattern as a wait and then a vibration: 0 ms wait, then 500 ms
                // buzz, or a single 0 for no vibration.
                longArrayOf(0, 500) else longArrayOf(0)
            val title = context.getString(
                if (hasLoggedToday) R.string.evening_reminder_notification_title_has_dream
                else R.string.evening_reminder_notification_title_no_dream
            )
            val text = context.getString(R.string.evening_reminder_notification_content_text)

            val builder = NotificationCompat.Builder(
                context,
                "evening_reminder_notification_channel_id"
            )
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.ic_evening)
                .setVibrate(vibrate)
                .setSound(sound)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setPriority(0)
                .setContentIntent(createContentIntent(context))

            val manager = NotificationManagerCompat.from(context)
            manager.notify(EVENING_REMINDER_NOTIFICATION_IDENTIFIER, builder.build())
            Analytics.logEvent("showed_evening_notification")
        }

        fun createContentIntent(context: Context): PendingIntent {
            // NavDeepLinkBuilder builds a PendingIntent that starts MainActivity and navigates
            // main_nav_graph to eveningReminderFragment, with a back stack built from the graph.
            return NavDeepLinkBuilder(context)
                .setGraph(R.navigation.main_nav_graph)
                .setDestination(R.id.eveningReminderFragment)
                .setComponentName(MainActivity::class.java)
                .createPendingIntent()
        }
    }
}
