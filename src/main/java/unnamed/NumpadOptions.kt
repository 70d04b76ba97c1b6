package unnamed

/**
 * What the PIN numpad offers besides the digits: the lock screen shows the "forgot" key, the PIN
 * setting does not.
 */
class NumpadOptions(val showForgotKey: Boolean) {
    companion object {
        /** The lock screen's numpad. */
        fun current() = NumpadOptions(showForgotKey = true)
    }
}
