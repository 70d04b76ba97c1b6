/*
 * Posts the evening reminder notification, but only when notifications are not paused and dream
 * signs exist for the current day. onHandleIntent asks the dream sign repository for today's day
 * key, and its callback calls showNotification only for a non-empty list. The notification uses
 * the tone and vibration from the settings, closes when tapped and opens MainActivity as the root
 * of a fresh task.
 */
package ch.b3nz.lucidity.tools;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import ch.b3nz.lucidity.R;
import ch.b3nz.lucidity.activities.MainActivity;

import java.util.List;

import unnamed.AppSettings;
import unnamed.DateHelper;
import unnamed.DreamSign;
import unnamed.DreamSignCallbacks;
import unnamed.DreamSignRepository;

public class EveningReminderNotifService extends IntentService {

    public EveningReminderNotifService() {
        super("EveningReminderNotifService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("LucidityMaterial", "Evening notif service");

        if (!AppSettings.getInstance().isNotificationsPaused()) {
            DreamSignRepository.getInstance().loadDreamSigns(DateHelper.toDayKey(DateHelper.now()),
                    new DreamSignCallbacks.LoadCallback() {
                @Override
                public void onLoaded(List<DreamSign> dreamSigns) {
                    if (dreamSigns == null || dreamSigns.isEmpty()) {
                        Log.i("LucidityMaterial", "EveningReminderNotifService: empty");
                    } else {
                        showNotification();
                    }
                }
            });
        }
    }

    private void showNotification() {

        // Read tone and vibration from the settings
        String uriTone = AppSettings.getInstance().getEveningReminderTone();
        Uri uri = Uri.parse(uriTone);
        boolean shouldVibrate = AppSettings.getInstance().isEveningReminderVibrate();

        // Either disable vibration or keep it
        long[] vibPattern;
        // A vibration pattern starts with a delay, then alternates on and off times: {0, 500}
        // vibrates 500 ms at once, while {0} has no on phase and so does not vibrate.
        if (shouldVibrate) {
            vibPattern = new long[]{0, 500};
        } else {
            vibPattern = new long[]{0};
        }
        // On Android 8 and later the notification shows only if a channel with this id has been
        // created.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "evening_reminder_notification_channel_id")
                .setContentTitle(getString(R.string.notif_evening_title))
                .setContentText(getString(R.string.notif_evening_content))
                .setSmallIcon(R.drawable.ic_notif)
                .setVibrate(vibPattern)
                .setSound(uri)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(createContentIntent());
        NotificationManager nNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A fixed id makes a new evening reminder replace one that is still showing.
        nNM.notify(134, mBuilder.build());

    }

    private PendingIntent createContentIntent() {
        Intent startActivityIntent = new Intent(this, MainActivity.class);
        // NEW_TASK is needed to start an activity from a service, and CLEAR_TASK removes the app's
        // existing activities from that task first.
        startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_UPDATE_CURRENT reuses a matching pending intent with request code 0 and replaces
        // its extras.
        return PendingIntent.getActivity(this, 0, startActivityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
