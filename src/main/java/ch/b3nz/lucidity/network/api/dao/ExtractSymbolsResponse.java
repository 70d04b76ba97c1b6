package ch.b3nz.lucidity.network.api.dao;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a symbol extraction: the symbols found in the dream, by category.
 */
public final class ExtractSymbolsResponse {

    @SerializedName("symbols")
    private ExtractedSymbolsEntity symbols;

    public final ExtractedSymbolsEntity getSymbols() {
        return this.symbols;
    }

    @Override
    public String toString() {
        return "ExtractSymbolsResponse(symbols=" + this.symbols + ")";
    }
}
