package unnamed

/** Why a theme was detected in one dream: the dream, the explanation and the dream's date. */
data class ThemeContext(val dreamDocId: String, val explanation: String, val date: Int)
