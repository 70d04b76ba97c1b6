package unnamed

import kotlinx.coroutines.flow.StateFlow

/**
 * The digits typed into a PinView (setting or confirming a PIN), at most four: the lock screen's
 * buffer under the names PinView uses.
 */
class PinViewModel : PinLockViewModel() {

    val pinFlow: StateFlow<String> get() = pin

    fun addDigit(digit: Int) = appendDigit(digit)
}
