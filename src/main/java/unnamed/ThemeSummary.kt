package unnamed

/** One theme of the statistics' themes preview: its key, shown name and how often it occurs. */
data class ThemeSummary(val key: String, val localizedName: String, val count: Int)
