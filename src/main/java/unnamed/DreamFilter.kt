package unnamed

import ch.b3nz.lucidity.data.models.Dream

/** Narrows a dream list to the dreams that match the search parameters. */
object DreamFilter {
    /** No dreams give an empty list; no parameters keep every dream. */
    fun filter(dreams: List<Dream>?, parameters: SearchParameters?): List<Dream> {
        if (dreams == null) return emptyList()
        if (parameters == null) return dreams
        val term = parameters.searchTerm.trim()
        // Dates are compared as yyyyMMdd days; 0 leaves that end of the range open.
        val fromDay = if (parameters.fromDate != 0L) DateUtils.toIntDate(DateUtils.INSTANCE.fromEpochMillis(parameters.fromDate)) else 0
        val toDay = if (parameters.toDate != 0L) DateUtils.toIntDate(DateUtils.INSTANCE.fromEpochMillis(parameters.toDate)) else 0
        val characteristics = parameters.characteristics
        return dreams.filter { dream ->
            (term.isEmpty() || dream.title.contains(term, true) || dream.description.contains(term, true)) &&
                parameters.symbols.all { it.documentId in dream.symbols } &&
                (!characteristics.nightmare || dream.isNightmare) &&
                (!characteristics.recurrent || dream.isRecurrent) &&
                (!characteristics.sleepParalysis || dream.hasSleepParalysis) &&
                (!characteristics.falseAwakening || dream.hasFalseAwakening) &&
                (parameters.sortMode == 0 || dream.lucidity == parameters.sortMode) &&
                (parameters.pageIndex < 0 || dream.colorIndex == parameters.pageIndex) &&
                (!parameters.favorite || dream.isBookmarked) &&
                (fromDay == 0 || dream.date >= fromDay) &&
                (toDay == 0 || dream.date <= toDay)
        }
    }
}
