package unnamed

import ch.b3nz.lucidity.PremiumManager

/** Pro access as PremiumManager holds it. */
object ProAccess {

    fun hasProAccess(): Boolean = PremiumManager.isPro()
}
