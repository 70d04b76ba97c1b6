/*
 * Wraps another theme comparator and breaks its ties by putting themes with a higher count first.
 */
package ch.b3nz.lucidity.statistics

import unnamed.ThemeScore

class ThemeGroupComparator(private val comparator: Comparator<ThemeScore>) :
    Comparator<ThemeScore> {

    override fun compare(p0: ThemeScore, p1: ThemeScore): Int {

        val result = comparator.compare(p0, p1)

        return if (result == 0) compareValues(p1.count, p0.count) else result
    }

}
