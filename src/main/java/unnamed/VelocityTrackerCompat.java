/*
 * Wraps platform VelocityTracker calls so that per-axis velocities can be read on any API level.
 * From API 34 the platform answers any axis directly. Below that level, rotary-source motion
 * events also go to a FallbackVelocityTracker kept per tracker in a synchronized weak-keyed map,
 * which drops the entry once the tracker is garbage collected. Callers must route events through
 * addMovement and call computeCurrentVelocity here before getVelocity, so that both trackers hold
 * current values.
 */
package unnamed;

import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class VelocityTrackerCompat {
    public static Map extraTrackers = Collections.synchronizedMap(new WeakHashMap());

    public static FallbackVelocityTracker getExtraTracker(VelocityTracker velocityTracker) {
        Map map = extraTrackers;
        return (FallbackVelocityTracker) map.get(velocityTracker);
    }

    public static void addMovement(VelocityTracker velocityTracker, MotionEvent motionEvent) {
        velocityTracker.addMovement(motionEvent);
        // 4194304 is the rotary encoder input source
        if (Build.VERSION.SDK_INT >= 34 || motionEvent.getSource() != 4194304) {
            return;
        }
        // The fallback is created lazily on the first rotary event, so trackers that never see one
        // have no map entry.
        if (!extraTrackers.containsKey(velocityTracker)) {
            extraTrackers.put(velocityTracker, new FallbackVelocityTracker());
        }
        ((FallbackVelocityTracker) extraTrackers.get(velocityTracker)).addMovement(motionEvent);
    }

    public static float getVelocity(VelocityTracker velocityTracker, int i) {
        if (Build.VERSION.SDK_INT >= 34) {
            return AxisVelocityApi.getAxisVelocity(velocityTracker, i);
        }
        // Axes 0 and 1 are MotionEvent.AXIS_X and AXIS_Y, which the platform tracker answers on
        // every level; any other axis with no fallback yields 0.
        if (i == 0) {
            return velocityTracker.getXVelocity();
        }
        if (i == 1) {
            return velocityTracker.getYVelocity();
        }
        FallbackVelocityTracker extraTracker = getExtraTracker(velocityTracker);
        if (extraTracker != null) {
            return extraTracker.getAxisVelocity(i);
        }
        return 0.0f;
    }

    public static void computeCurrentVelocity(VelocityTracker velocityTracker, int i) {
        // Float.MAX_VALUE as the maximum leaves the computed velocities uncapped.
        computeCurrentVelocity(velocityTracker, i, Float.MAX_VALUE);
    }

    public static void computeCurrentVelocity(VelocityTracker velocityTracker, int i, float f) {
        velocityTracker.computeCurrentVelocity(i, f);
        FallbackVelocityTracker extraTracker = getExtraTracker(velocityTracker);
        if (extraTracker != null) {
            extraTracker.computeCurrentVelocity(i, f);
        }
    }

    /**
     * getVelocity calls getAxisVelocity here only after its API 34 check, because these
     * VelocityTracker methods exist only from that level.
     */
    public static abstract class AxisVelocityApi {
        public static float getAxisVelocity(VelocityTracker velocityTracker, int i) {
            return velocityTracker.getAxisVelocity(i);
        }

        public static float getPointerAxisVelocity(VelocityTracker velocityTracker, int i, int i2) {
            return velocityTracker.getAxisVelocity(i, i2);
        }

        public static boolean supportsAxis(VelocityTracker velocityTracker, int i) {
            return velocityTracker.isAxisSupported(i);
        }
    }
}
