package unnamed

import ch.b3nz.lucidity.data.models.Dream

object WordRanker {
    /** How many dreams have each colour, keyed by the colour. */
    @JvmStatic
    fun countColors(dreams: List<Dream>): Map<Int, Int> = dreams.groupingBy { it.color }.eachCount()
}
