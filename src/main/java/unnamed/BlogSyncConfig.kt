package unnamed

/** How often the learn screen asks the blog server whether its articles changed. */
object BlogSyncConfig {

    /** One hour between checks; within it the cached articles are shown without a request. */
    fun checkIntervalSeconds(): Long = 60 * 60
}
