/*
 * Drives a PinNumpadView by its child order: keys 1 to 9 are children 0 to 8, forgot is child 9
 * and 0 is child 10. Each press is followed by 100 ms of looper time.
 */
package ch.b3nz.lucidity.security

import android.os.Looper
import ch.b3nz.lucidity.ui.PinNumpadView
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Presses on a PIN numpad (keys 1-9, forgot, 0, back) and the passing of time. */
object PinScreens {
    fun type(numpad: PinNumpadView, pin: String) {
        for (c in pin) {
            // '0' maps to child 10. Any other character goes through digitToInt, which throws on a
            // non-digit.
            numpad.getChildAt(if (c == '0') 10 else c.digitToInt() - 1).performClick()
            idle(Duration.ofMillis(100))
        }
    }

    fun forgot(numpad: PinNumpadView) {
        numpad.getChildAt(9).performClick()
        idle(Duration.ofMillis(100))
    }

    fun idle(time: Duration = Duration.ZERO) {
        // Moves the clock forward first, then runs whatever became due.
        shadowOf(Looper.getMainLooper()).idleFor(time)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
