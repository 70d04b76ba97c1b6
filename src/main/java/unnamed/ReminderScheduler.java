package unnamed;

import android.content.Context;

/**
 * The older versions' reminder scheduler, bound to a context; it hands on to the current
 * ch.b3nz.lucidity.toolbox.notifications.ReminderScheduler.
 */
public class ReminderScheduler {
    public final Context context;

    public ReminderScheduler(Context context) {
        this.context = context;
    }

    public void scheduleRealityCheck() {
        ch.b3nz.lucidity.toolbox.notifications.ReminderScheduler.Companion.scheduleRealityChecks(context);
    }
}
