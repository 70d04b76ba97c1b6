package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Helper class used to enable/disable manifest components at runtime.
 */
public abstract class PackageComponentUtils {
    public static final String TAG = Logger.createTag("PackageManagerHelper");

    /**
     * Enable/Disable the given class
     *
     * @param context                      - the calling context
     * @param className                    - the class
     * @param enabled                      - if true the class will be enabled, else disabled
     */
    public static void setEnabled(
            Context context, Class className, boolean enabled) {
        // Any failure is logged and swallowed, so callers get no signal when the state change did
        // not happen.
        try {
            // DONT_KILL_APP keeps the running process alive while the component state changes.
            context
                    .getPackageManager()
                    .setComponentEnabledSetting(
                            new ComponentName(context, className.getName()),
                            enabled
                                    ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);

            Logger.getDefault()
                    .log(TAG, String.format("%s %s", className.getName(), enabled ? "enabled" : "disabled"));

        } catch (Exception e) {
            Logger.getDefault()
                    .log(
                            TAG,
                            String.format(
                                    "%s could not be %s", className.getName(), (enabled ? "enabled" : "disabled")),
                            e);
        }
    }
}
