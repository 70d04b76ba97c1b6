/*
 * Restarts the notification tools after the device boots: it rebuilds a scheduler, reschedules it,
 * restores its state and shows its notification, then restores the alarms and marks the shared
 * tools controller active.
 */
package ch.b3nz.lucidity.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import unnamed.ToolsController;
import unnamed.ToolsAlarms;
import unnamed.ToolsNotifScheduler;

// This broadcast-receiver starts the notification tools.

public class ToolsNotifBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Only the boot-completed action triggers any work, and other broadcasts are ignored.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) { // start on boot
            Log.i("LucidityMaterial", "ToolsNotifBootReceiver onReceive()");
            initTools(context);
            applyBootSettings(context);
            }

    }



    /**
     * The scheduler is a fresh local instance on each call and is not kept afterwards.
     */
    public static void initTools(Context context) {
        ToolsNotifScheduler scheduler = new ToolsNotifScheduler(context);
        scheduler.reschedule();
        scheduler.restoreState();
        scheduler.showNotification();
        ToolsAlarms.restore(context);
    }

    /**
     * Sets the ToolsController singleton active, and onReceive calls this only after initTools has
     * finished.
     */
    public static void applyBootSettings(Context context) {  // applysettings at boot
        ToolsController.getInstance().setActive(true);
    }

}
