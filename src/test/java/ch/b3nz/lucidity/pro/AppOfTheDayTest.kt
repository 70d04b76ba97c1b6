package ch.b3nz.lucidity.pro

import ch.b3nz.lucidity.PremiumManager
import ch.b3nz.lucidity.preferences.AppPreferences
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The app-of-the-day entitlement rule; a class of its own, as the entitlements live in one object per JVM. */
@RunWith(RobolectricTestRunner::class)
class AppOfTheDayTest {

    @Test
    fun appOfTheDayUserGetsPremiumButNotPro() {
        ShadowLooper.idleMainLooper()
        AppPreferences.getInstance().appOfTheDayUser = true
        PremiumManager.grantAppOfTheDayAccess()
        ShadowLooper.idleMainLooper()
        assertTrue(PremiumManager.isPremium())
        assertFalse(PremiumManager.isPro())
    }
}
