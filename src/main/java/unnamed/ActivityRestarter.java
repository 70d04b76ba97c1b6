package unnamed;

import android.app.Activity;

/**
 * Restarts an activity with the intent it was started with, so it is built again from scratch.
 */
public final class ActivityRestarter {

    private ActivityRestarter() {
    }

    public static void restart(Activity activity) {
        activity.finish();
        activity.startActivity(activity.getIntent());
    }
}
