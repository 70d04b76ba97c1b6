/*
 * Checks ColorPalette2's mapping between colour ids and colour ints in both directions.
 */
package unnamed

import android.app.Application
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ColorPalette2Test {

    @Test
    fun colorIdsRoundTripIgnoringAlpha() {
        val orange = ColorPalette2.INSTANCE.toColor(2)
        // toHexString gives uppercase digits without alpha.
        assertEquals("#FF7A00", ColorPalette2.INSTANCE.toHexString(orange))
        // With alpha lowered to 0x80, the colour still maps back to id 2, so the lookup ignores
        // alpha.
        assertEquals(2, ColorPalette2.INSTANCE.indexOfColor(orange and 0x80FFFFFF.toInt()))
        assertEquals(202, ColorPalette2.INSTANCE.indexOfColor(Color.parseColor("#195F43")))
        // A colour outside the palette gives id 0, whose colour the next line checks.
        assertEquals(0, ColorPalette2.INSTANCE.indexOfColor(Color.parseColor("#123456")))
        assertEquals(Color.parseColor("#282e4c"), ColorPalette2.INSTANCE.toColor(0))
    }
}
