/*
 * Checks two extension functions: accent removal and an order-sensitive list comparison.
 */
package ch.b3nz.lucidity.utils

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A plain Application, so the app's own application class is not run for these checks.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExtensionsTest {

    @Test
    fun removeDiacriticsKeepsBaseLetters() {
        // ê, é, à and ü lose their marks; case and spaces stay.
        assertEquals("Reve eveille a Zurich", "Rêve éveillé à Zürich".removeDiacritics())
    }

    @Test
    fun deepEqualsComparesInOrder() {
        assertTrue(listOf(1, 2).deepEquals(listOf(1, 2)))
        assertFalse(listOf(1, 2).deepEquals(listOf(2, 1)))
        // Lists of different length are unequal even when one starts with the other.
        assertFalse(listOf(1).deepEquals(listOf(1, 2)))
    }
}
