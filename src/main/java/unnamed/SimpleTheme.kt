package unnamed

/** A theme as the theme lists show it: its key, its name, how often it occurs, and whether it is a favourite. */
data class SimpleTheme(
    val themeKey: String,
    val localizedName: String,
    val count: Float,
    val isFavorite: Boolean = false
)
