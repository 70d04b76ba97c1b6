package unnamed

/** The editor's name for [Analytics]. */
object EventTracker {
    fun logEvent(event: String) = Analytics.logEvent(event)

    /** A screen view of the editor, whose name is its analytics screen. */
    fun logScreen() = Analytics.trackScreen("Add Dream")
}
