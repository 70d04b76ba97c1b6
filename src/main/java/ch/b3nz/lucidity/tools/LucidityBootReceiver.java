package ch.b3nz.lucidity.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import unnamed.AppSettings;
import unnamed.ReminderScheduler;
import unnamed.ToolScheduler;

public class LucidityBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Only repeat tasks after the device has booted up
        final String action = intent.getAction();
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            Log.i("LucidityMaterial", "ToolsNotifBootReceiver onReceive()");

            // Alarms are rescheduled before the flag is set, so the flag only becomes true after
            // scheduling has returned.
            rescheduleAll(context);
            markBootCompleted();
        }
    }

    /*
    Scheduled alarms are lost on a reboot, so once the system has
    finished booting all notifications are scheduled again.
     */
    public static void rescheduleAll(Context context) {
        ReminderScheduler reminder = new ReminderScheduler(context);

        reminder.scheduleRealityCheck();
        reminder.scheduleMorningReminder();
        reminder.scheduleEveningReminder();

        ToolScheduler.schedule(context);
    }

    /*
    Sets a flag in the settings after the system has finished booting up.
     */
    public static void markBootCompleted() {
        AppSettings.getInstance().setBootCompleted(true);
    }
}
