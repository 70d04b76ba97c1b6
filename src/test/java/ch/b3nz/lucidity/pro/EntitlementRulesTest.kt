/*
 * Checks where entitlements come from: a paid Adapty profile makes PremiumManager report Pro and
 * caches it in PremiumManagerPrefs. The forced non-premium debug override wins once PremiumManager
 * is initialized again. @After clears the paid flag, the override and both entitlements, since
 * PremiumManager's state stays in one object for the whole JVM.
 */
package ch.b3nz.lucidity.pro

import ch.b3nz.lucidity.PremiumManager
import com.adapty.Adapty
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import unnamed.DebugOverrides

/** Where entitlements come from: a paid profile (cached), the debug override. */
@RunWith(RobolectricTestRunner::class)
class EntitlementRulesTest {

    @After
    fun reset() {
        Adapty.paid = false
        DebugOverrides.setNonPremiumForced(false)
        PremiumManager.updateEntitlements(pro = false, premium = false)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun paidProfileGrantsProAndCachesItAndTheFreeOverrideTakesItAway() {
        Adapty.paid = true
        // Idling lets the paid profile reach PremiumManager before it is read.
        ShadowLooper.idleMainLooper()
        assertTrue(PremiumManager.isPro())
        val cache = RuntimeEnvironment.getApplication().getSharedPreferences("PremiumManagerPrefs", 0)
        assertTrue(cache.getBoolean("isPro", false))

        DebugOverrides.setNonPremiumForced(true)
        // The override is set first, then initialize runs again, and it must leave neither Pro nor
        // Premium.
        PremiumManager.initialize(RuntimeEnvironment.getApplication())
        ShadowLooper.idleMainLooper()
        assertFalse(PremiumManager.isPro() || PremiumManager.isPremium())
    }
}
