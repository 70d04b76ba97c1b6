package unnamed

import ch.b3nz.lucidity.data.models.Dream

/** Narrows a dream list to the dreams that match the search parameters. */
object DreamFilter {
    /** No dreams give an empty list; no parameters keep every dream. */
    fun filter(dreams: List<Dream>?, parameters: SearchParameters?): List<Dream> {
        if (dreams == null) return emptyList()
        if (parameters == null) return dreams
        val term = parameters.searchTerm.trim()
        return dreams.filter { dream ->
            (term.isEmpty() || dream.title.contains(term, true) || dream.description.contains(term, true)) &&
                parameters.symbols.all { it.documentId in dream.symbols }
        }
    }
}
