package unnamed

import ch.b3nz.lucidity.data.models.Symbol

/** Joins symbol ids counted in dreams to the stored symbols. */
object SymbolCounts {

    /** Each stored symbol with its count; symbols never used and ids without a stored symbol are left out. */
    fun merge(symbols: List<Symbol>, idToCount: Map<String, Int>): Map<Symbol, Int> =
        symbols.mapNotNull { symbol -> idToCount[symbol.documentId]?.let { symbol to it } }.toMap()
}
