/*
 * Wraps a recognized Symbol as an ExtractedSymbol. The inherited string accessor returns the
 * symbol's title, while getSymbol2 returns the Symbol object itself.
 */
package ch.b3nz.lucidity.data.models;

import kotlin.jvm.internal.Intrinsics;

public final class RecognizedExtractedSymbol extends ExtractedSymbol {

    public final Symbol symbol;

    public RecognizedExtractedSymbol(Symbol symbol) {
        super();
        // A null symbol fails here, so every accessor can dereference it without a check.
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        this.symbol = symbol;
    }

    @Override // ch.b3nz.lucidity.data.models.ExtractedSymbol
    public String getSymbol() {
        return this.symbol.getTitle();
    }

    public final Symbol getSymbol2() {
        return this.symbol;
    }

    public String toString() {
        return "RecognizedExtractedSymbol(" + this.symbol.getTitle() + ")";
    }
}
