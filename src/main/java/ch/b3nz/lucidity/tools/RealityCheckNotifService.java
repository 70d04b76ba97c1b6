/*
 * Shows a reality check notification and then schedules the next one, so checks keep coming only
 * as long as each delivery reaches this service while notifications are not paused; a paused
 * delivery shows nothing and schedules nothing. The text, tone and vibration come from the
 * settings.
 */
package ch.b3nz.lucidity.tools;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import android.net.Uri;
import android.util.Log;

import ch.b3nz.lucidity.R;

import unnamed.AppSettings;
import unnamed.ReminderScheduler;

public class RealityCheckNotifService extends IntentService {

    public RealityCheckNotifService() {
        super("RealityCheckNotifService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("LucidityMaterial", "RealityCheckNotifService onHandleIntent()");

        if (!AppSettings.getInstance().isNotificationsPaused()) {

            // Display the reality check notification and schedule the next one
            showNotification();
            scheduleRealityChecks();
        }
    }

    private void showNotification() {

        // Read tone and vibration from the settings
        String uriTone = AppSettings.getInstance().getRealityCheckTone();
        Uri uri = Uri.parse(uriTone);
        boolean shouldVibrate = AppSettings.getInstance().isRealityCheckVibrate();

        // Either disable vibration or keep it
        long[] vibPattern;
        // {0, 500} vibrates 500 ms right away; {0} is only a zero delay and produces no vibration.
        if (shouldVibrate) {
            vibPattern = new long[]{0, 500};
        } else {
            vibPattern = new long[]{0};
        }

        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), 0);
        // The content text is the reality check text set by the user in the settings, not a string
        // resource.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "reality_checks_notification_channel_id")
                .setContentTitle(getString(R.string.notif_rc_title))
                .setContentText((AppSettings.getInstance().getRealityCheckText()))
                .setContentIntent(contentIntent)
                .setVibrate(vibPattern)
                .setSound(uri)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notif);

        NotificationManager nNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A fixed id means an unanswered check is replaced by the next one instead of piling up.
        nNM.notify(3343, mBuilder.build());
    }

    /*
    Schedule next reality reminder
     */
    private void scheduleRealityChecks() {
        // Passes the application context rather than the service, whose work ends when
        // onHandleIntent returns.
        ReminderScheduler reminder = new ReminderScheduler(getApplicationContext());
        reminder.scheduleRealityCheck();
    }
}
