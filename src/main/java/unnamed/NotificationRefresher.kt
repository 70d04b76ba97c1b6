package unnamed

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.toolbox.notifications.postReminderNotification

/**
 * Puts the all-day awareness notification in the notification bar while the tool is on, and takes
 * it away when it is off.
 */
object NotificationRefresher {
    private const val ADA_NOTIFICATION_IDENTIFIER = 135

    fun refresh(context: Context) {
        val prefs = AppPreferences.getInstance()
        if (prefs.isFeatureDisabled || !prefs.adaNotifEnabled) {
            NotificationManagerCompat.from(context).cancel(ADA_NOTIFICATION_IDENTIFIER)
            return
        }
        val builder = NotificationCompat.Builder(context, "ada_notification_channel_id")
            .setContentTitle(context.getString(R.string.all_day_awareness_title))
            .setContentText(context.getString(R.string.all_day_awareness_subtitle))
            .setOngoing(true)
        postReminderNotification(context, ADA_NOTIFICATION_IDENTIFIER, builder)
    }
}
