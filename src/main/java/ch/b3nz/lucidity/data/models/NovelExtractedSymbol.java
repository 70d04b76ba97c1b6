/*
 * Concrete symbol holding a single non-null text. getSymbol and getSymbolText both return that
 * same field.
 */
package ch.b3nz.lucidity.data.models;

import kotlin.jvm.internal.Intrinsics;

public final class NovelExtractedSymbol extends ExtractedSymbol {
    public final String symbol;

    @Override
    public String getSymbol() {
        return this.symbol;
    }

    public final String getSymbolText() {
        return this.symbol;
    }

    /**
     * Rejects null, so getSymbol never returns null.
     */
    public NovelExtractedSymbol(String str) {
        Intrinsics.checkNotNullParameter(str, "symbol");
        this.symbol = str;
    }

    public String toString() {
        return "NovelExtractedSymbol(symbol='" + this.symbol + "')";
    }
}
