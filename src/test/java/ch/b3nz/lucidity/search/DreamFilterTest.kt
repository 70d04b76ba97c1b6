/*
 * Checks which dreams DreamFilter.filter keeps from three fixed dreams, comparing titles in their
 * input order. Each test sets one part of SearchParameters: the search term, the date range, the
 * characteristics or the symbols.
 */
package ch.b3nz.lucidity.search

import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.data.models.Symbol
import org.junit.Assert.assertEquals
import org.junit.Test
import unnamed.DateUtils
import unnamed.DreamCharacteristics
import unnamed.DreamFilter
import unnamed.SearchParameters

/** Which dreams a search keeps. */
class DreamFilterTest {
    /**
     * Lake and wolf are both recurrent and share s-water; only wolf is a nightmare and has s-wolf;
     * exam has neither. Each filter therefore splits the list differently.
     */
    private val lake = Dream(documentId = "1", title = "Flying over the Lake", description = "calm water", date = 20240105,
        isRecurrent = true, symbols = listOf("s-water"))
    private val wolf = Dream(documentId = "2", title = "Chased", description = "a wolf in the forest", date = 20240110,
        isNightmare = true, isRecurrent = true, symbols = listOf("s-water", "s-wolf"))
    private val exam = Dream(documentId = "3", title = "Exam", description = "late again", date = 20240201)
    private val dreams = listOf(lake, wolf, exam)

    private fun titles(parameters: SearchParameters) = DreamFilter.filter(dreams, parameters).map { it.title }

    @Test
    fun termMatchesTitleOrTextIgnoringCaseAndOuterBlanks() {
        assertEquals(listOf("Flying over the Lake"), titles(SearchParameters(searchTerm = " lake ")))
        assertEquals(listOf("Chased"), titles(SearchParameters(searchTerm = "FOREST")))
        // A term of blanks only, once trimmed, narrows nothing: all three stay.
        assertEquals(3, titles(SearchParameters(searchTerm = "  ")).size)
    }

    @Test
    fun datesBoundTheNightsInclusivelyAndZeroLeavesAnEndOpen() {
        // Nights are written as yyyymmdd numbers and turned into millis for the bounds.
        val from = DateUtils.toMillis(20240105)
        val to = DateUtils.toMillis(20240110)
        // Both ends are inclusive: 5 and 10 January both match a range from 5 to 10 January.
        assertEquals(listOf("Flying over the Lake", "Chased"), titles(SearchParameters(fromDate = from, toDate = to)))
        // With toDate left at zero, the end stays open: from 6 January keeps 10 January and 1
        // February.
        assertEquals(listOf("Chased", "Exam"), titles(SearchParameters(fromDate = DateUtils.toMillis(20240106))))
        // With fromDate left at zero, the start stays open: up to 9 January keeps only 5 January.
        assertEquals(listOf("Flying over the Lake"), titles(SearchParameters(toDate = DateUtils.toMillis(20240109))))
    }

    @Test
    fun everyCheckedCharacteristicMustHold() {
        assertEquals(listOf("Flying over the Lake", "Chased"), titles(SearchParameters(characteristics = DreamCharacteristics(recurrent = true))))
        // Checked characteristics combine with and: only wolf is both a nightmare and recurrent.
        assertEquals(listOf("Chased"), titles(SearchParameters(characteristics = DreamCharacteristics(nightmare = true, recurrent = true))))
        // No dream is a false awakening, so none is kept.
        assertEquals(emptyList<String>(), titles(SearchParameters(characteristics = DreamCharacteristics(falseAwakening = true))))
    }

    @Test
    fun everyChosenSymbolMustBeInTheDream() {
        val water = Symbol(documentId = "s-water", title = "Water")
        val wolfSymbol = Symbol(documentId = "s-wolf", title = "Wolf")
        // Symbols match the dream's list by documentId; with two symbols, only wolf holds both.
        assertEquals(listOf("Flying over the Lake", "Chased"), titles(SearchParameters(symbols = listOf(water))))
        assertEquals(listOf("Chased"), titles(SearchParameters(symbols = listOf(water, wolfSymbol))))
    }
}
