package unnamed

/** Colour of a dream's colour reference, from the app's palette. */
object DreamColorHelper {
    fun toColor(colorRef: Int): Int = ColorPalette2.INSTANCE.toColor(colorRef)
}
