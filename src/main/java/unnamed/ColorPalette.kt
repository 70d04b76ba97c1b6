package unnamed

/**
 * The dream colour palette of ColorPalette2 (ids to hex strings), typed for Kotlin callers.
 */
@Suppress("UNCHECKED_CAST")
object ColorPalette {

    val lightColors: Map<Int, String>
        @JvmName("lightColors") get() = ColorPalette2.lightColors as Map<Int, String>

    val extraColors: Map<Int, String>
        get() = ColorPalette2.extraColors as Map<Int, String>

    fun getLightColors(): Map<Int, String> = lightColors

    fun getSpecialIds(): Set<Int> = ColorPalette2.specialIds as Set<Int>

    fun toColor(id: Int): Int = ColorPalette2.INSTANCE.toColor(id)
}
