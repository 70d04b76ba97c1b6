/*
 * Orders theme scores by descending score, highest first.
 */
package ch.b3nz.lucidity.statistics

import unnamed.ThemeScore

class ThemeScoreComparator : Comparator<ThemeScore> {
    override fun compare(p0: ThemeScore, p1: ThemeScore): Int = compareValues(p1.score, p0.score)
}
