package unnamed

import android.app.Application
import android.os.SystemClock
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.security.PinManager

/**
 * Observes the whole process: when the app comes to the foreground for the first time, or after
 * it was in the background for at least the PIN timer (seconds), the PIN lock is required.
 */
class AppLockObserver(
    private val application: Application,
    private val pinManager: PinManager
) : DefaultLifecycleObserver {

    /** elapsedRealtime when the app went to the background; null until it first has. */
    private var backgroundSince: Long? = null

    override fun onStart(owner: LifecycleOwner) {
        val since = backgroundSince
        val timerMs = AppPreferences.Companion.getInstance().pinTimer.toLong() * 1000
        if (since == null || SystemClock.elapsedRealtime() - since >= timerMs) {
            pinManager.requireLock()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        backgroundSince = SystemClock.elapsedRealtime()
    }
}
