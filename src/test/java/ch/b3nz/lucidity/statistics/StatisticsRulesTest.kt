/*
 * Checks the pure rules behind the statistics against a fixed today of 15 March 2024. The same
 * five dreams cover this week, February, January 2023 and a zero date. These dreams feed the
 * weekly, monthly and yearly history series. The test also checks how stored symbols merge with
 * occurrence counts, and the order each comparator gives to themes, theme scores and dream scores.
 */
package ch.b3nz.lucidity.statistics

import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.statistics.views.DreamHistoryChartView
import hirondelle.date4j.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.DateUtils
import unnamed.DreamEmotionScore
import unnamed.SymbolCounts
import unnamed.ThemeCountItem
import unnamed.ThemeScore

/** The rules behind the statistics: history series, top symbol counts, sort orders. */
@RunWith(RobolectricTestRunner::class)
class StatisticsRulesTest {
    private val today = DateTime.forDateOnly(2024, 3, 15)
    /**
     * Two of the dreams are lucid. The dream dated 0 lands in no bucket of any series asserted
     * below.
     */
    private val dreams = listOf(
        Dream(date = 20240315, lucidity = 1), Dream(date = 20240314), Dream(date = 20240201),
        Dream(date = 20230110, lucidity = 1), Dream(date = 0),
    )

    @Test
    fun historyCountsNonLucidAndLucidDreamsPerWeekMonthAndYear() {
        // Mode 0 gives twelve weeks ending at today's week index.
        val weeks = DreamHistoryChartView.historySeries(dreams, 0, today)
        assertEquals((DateUtils.weekIndex(today) - 11..DateUtils.weekIndex(today)).toList(), weeks.x)
        // The last week holds the non-lucid 14 March dream and the lucid 15 March one.
        assertEquals(1 to 1, weeks.yNonLucid.last() to weeks.yLucid.last())
        // The 1 February dream also falls within the twelve weeks. The 2023 dream does not, so
        // there are 2 non-lucid and 1 lucid.
        assertEquals(2 to 1, weeks.yNonLucid.sum() to weeks.yLucid.sum())

        val months = DreamHistoryChartView.historySeries(dreams, 1, today)
        // Mode 1 gives twelve months indexed 0 to 11. February is index 10 and March is index 11.
        assertEquals((0..11).toList(), months.x)
        assertEquals(listOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1), months.yNonLucid)
        assertEquals(1, months.yLucid[11])

        // The first dream is 14 months old: 24 months; two years later one x per year.
        assertEquals(24, DreamHistoryChartView.historySeries(dreams, 2, today).x.size)
        // From June 2025 there is one x per year. 2024 has two non-lucid and one lucid, 2023 one
        // lucid, and 2025 none.
        val years = DreamHistoryChartView.historySeries(dreams, 2, DateTime.forDateOnly(2025, 6, 1))
        assertEquals(listOf(2023, 2024, 2025), years.x)
        assertEquals(listOf(0, 2, 0), years.yNonLucid)
        assertEquals(listOf(1, 1, 0), years.yLucid)
    }

    @Test
    fun symbolCountsKeepStoredSymbolsThatOccur() {
        val sea = Symbol(documentId = "s", title = "Sea")
        val cat = Symbol(documentId = "c", title = "Cat")
        // Cat is dropped because it has no count, and "gone" is dropped because no stored symbol
        // has that id.
        assertEquals(mapOf(sea to 3), SymbolCounts.merge(listOf(sea, cat), mapOf("s" to 3, "gone" to 2)))
    }

    @Test
    fun comparatorsOrderThemesAndScores() {
        val themes = listOf(ThemeCountItem("b", "Beach", 2), ThemeCountItem("a", "Air", 1), ThemeCountItem("c", "Cave", 5))
        // Counts 5, 2, 1 give c, b, a under both descending comparators.
        assertEquals(listOf("c", "b", "a"), themes.sortedWith(DescendingCountComparator()).map { it.key })
        assertEquals(listOf("c", "b", "a"), themes.sortedWith(DescendingCountComparatorAlt()).map { it.key })
        assertEquals(listOf("a", "b", "c"), themes.sortedWith(AscendingNameComparator()).map { it.key })

        val scores = listOf(ThemeScore("x", "X", 3f, 1), ThemeScore("y", "Y", 8f, 2), ThemeScore("z", "Z", 3f, 4))
        // y's 8 comes first. x and z tie on 3, and z, with 4 in its last field, comes before x
        // with 1.
        assertEquals(listOf("y", "z", "x"), scores.sortedWith(ThemeGroupComparator(ThemeScoreComparator())).map { it.themeKey })

        val dreamScores = listOf(DreamEmotionScore("d1", "", 20, 1), DreamEmotionScore("d2", "", 70, 2))
        // The score of 70 comes before 20.
        assertEquals(listOf("d2", "d1"), dreamScores.sortedWith(DreamScoreComparator()).map { it.dreamDocId })
    }
}
