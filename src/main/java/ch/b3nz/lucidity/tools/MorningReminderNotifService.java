/*
 * Posts the morning reminder notification unless notifications are paused; tapping it opens
 * EditDreamActivity in a fresh task and dismisses the notification.
 */
package ch.b3nz.lucidity.tools;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import ch.b3nz.lucidity.R;
import ch.b3nz.lucidity.editdream.EditDreamActivity;

import unnamed.AppSettings;

public class MorningReminderNotifService extends IntentService {

    public MorningReminderNotifService() {
        super("MorningReminderNotifService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("LucidityMaterial", "MorningReminderNotifService onHandleIntent()");

        if (!AppSettings.getInstance().isNotificationsPaused()) {
            showNotification();
        }
    }

    private void showNotification() {
        // No sound or vibration is set on the builder; on Android 8 and later the channel with
        // this id decides them.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "morning_reminder_notification_channel_id")
                .setContentTitle(getString(R.string.notif_morning_title))
                .setContentText(getString(R.string.notif_morning_content))
                .setSmallIcon(R.drawable.ic_notif)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(createContentIntent());
        NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // With a fixed id, a new morning reminder replaces an earlier one that is still shown.
        mNM.notify(598, mBuilder.build());
    }

    private PendingIntent createContentIntent() {
        Intent startActivityIntent = new Intent(this, EditDreamActivity.class);
        // Together the two flags start the editor as the only activity of its task, since a
        // service has no task of its own.
        startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(this, 0, startActivityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
