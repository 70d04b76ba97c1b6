package unnamed

import ch.b3nz.lucidity.PremiumManager

/** The entitlements PremiumManager holds (Adapty profile, purchases, grants). */
object EntitlementCache {

    fun hasAnyEntitlement(): Boolean = PremiumManager.hasAnyEntitlement()
}
