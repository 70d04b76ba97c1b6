package unnamed

import android.content.Context
import ch.b3nz.lucidity.LucidityApplication

/**
 * "New feature" badges of the bottom bar. A badge is new until markSeen is called (when its tab
 * is opened); the seen state is kept in the preferences file "feature_badges".
 */
object FeatureBadges {

    sealed class Badge(key: String) {
        @JvmField
        val state = State(key)

        object TechniquesMain : Badge("techniques_main")
        object TechniquesExtra : Badge("techniques_extra")
        object LogsMain : Badge("logs_main")
        object LogsExtra : Badge("logs_extra")
        object LogsOther : Badge("logs_other")
        object Dashboard : Badge("dashboard")
    }

    class State(private val key: String) {
        private val preferences
            get() = LucidityApplication.getInstance()
                .getSharedPreferences("feature_badges", Context.MODE_PRIVATE)

        fun isNew(): Boolean = !preferences.getBoolean(key, false)

        fun markSeen() {
            preferences.edit().putBoolean(key, true).apply()
        }
    }
}
