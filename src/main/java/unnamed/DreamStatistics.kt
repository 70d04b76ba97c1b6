package unnamed

import ch.b3nz.lucidity.data.database.retrieveAllDreams
import ch.b3nz.lucidity.data.models.Dream
import kotlinx.coroutines.runBlocking

/**
 * The dreams behind the older statistics charts, read from the database on the calling thread
 * (the charts load in an AsyncTask) and kept in [cache] until a chart clears it.
 */
object DreamStatistics {
    @JvmField
    var cache: List<Dream>? = null

    @JvmStatic
    fun loadDreams(): List<Dream> = cache ?: runBlocking { retrieveAllDreams() }.also { cache = it }

    @JvmStatic
    fun countByLucidity(): Map<Boolean, Int> = loadDreams().groupingBy { it.isLucid }.eachCount()
}
