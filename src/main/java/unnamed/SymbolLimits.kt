package unnamed

import android.content.Context

/** The free tier's limits. */
class SymbolLimits(val limit: Int) {
    companion object {
        /** Number of top symbols shown unblurred without an entitlement. */
        const val FREE_TOP_SYMBOLS = 3

        fun forContext(context: Context): SymbolLimits = SymbolLimits(FREE_TOP_SYMBOLS)
    }
}
