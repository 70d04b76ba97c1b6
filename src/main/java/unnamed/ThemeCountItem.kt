package unnamed

/** A theme with its shown name and number of occurrences, as the theme list sorts them. */
data class ThemeCountItem(val key: String, val name: String, val count: Int)
