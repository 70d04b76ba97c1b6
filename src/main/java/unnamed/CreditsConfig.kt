package unnamed

/** Credits shown while the user's count is not known yet (nothing cached). */
object CreditsConfig {

    fun defaultCredits(): Long = 0L
}
