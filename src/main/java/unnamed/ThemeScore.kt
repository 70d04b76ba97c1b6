package unnamed

/** A theme's summed score for one emotion over the dreams it occurs in, and the number of those dreams. */
data class ThemeScore(val themeKey: String, val themeName: String, val score: Float, val count: Int)
