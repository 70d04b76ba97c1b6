/*
 * Orders dream emotion scores by descending score, so sorting puts the highest-scoring dreams
 * first.
 */
package ch.b3nz.lucidity.statistics

import unnamed.DreamEmotionScore

class DreamScoreComparator : Comparator<DreamEmotionScore> {

    override fun compare(p0: DreamEmotionScore, p1: DreamEmotionScore): Int =
        compareValues(p1.score, p0.score)

}
