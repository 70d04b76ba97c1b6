package unnamed

/**
 * What PremiumManager reads of the debug switches: a forced free state replaces the entitlements.
 */
object EntitlementOverrides {

    fun isFreeOverride(): Boolean = DebugOverrides.isNonPremiumForced() || !DebugOverrides.isProAllowed()

    fun isProOverride(): Boolean = false
}
