package unnamed

/**
 * Entitlement switches of the debug screen; held in memory, so a new process starts without them.
 */
object DebugOverrides {

    private var nonPremiumForced = false
    private var proAllowed = true

    fun isNonPremiumForced(): Boolean = nonPremiumForced

    fun setNonPremiumForced(forced: Boolean) {
        nonPremiumForced = forced
    }

    fun isProAllowed(): Boolean = proAllowed

    fun setProAllowed(allowed: Boolean) {
        proAllowed = allowed
    }
}
