/*
 * An immutable Gson-mapped request to extract symbols from a dream text, carrying the text, an
 * optional DreamSymbolsDao and a pro flag. Only the dream text is null-checked. The symbols part
 * may be null; hashCode maps a null to 0, and equals matches it only against another null.
 */
package ch.b3nz.lucidity.network.api.dao;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class ExtractSymbolsRequest {

    @SerializedName("dream")
    private final String dream;

    @SerializedName("dream_symbols")
    private final DreamSymbolsDao dreamSymbols;

    @SerializedName("is_pro")
    private final boolean isPro;

    public ExtractSymbolsRequest(
        String dream,
        DreamSymbolsDao dreamSymbols,
        boolean isPro
    ) {
        Intrinsics.checkNotNullParameter(dream, "dream");
        this.dream = dream;
        // Stored without a check. By default, Gson leaves a null field out of the JSON rather than
        // writing null.
        this.dreamSymbols = dreamSymbols;
        this.isPro = isPro;
    }

    @Override
    public String toString() {
        return "ExtractSymbolsRequest(dream=" + this.dream + ", dreamSymbols=" + this.dreamSymbols + ", isPro=" + this.isPro + ")";
    }

    @Override
    public int hashCode() {
               int result = 0;result = result * 31 + this.dream.hashCode();result = result * 31 + (this.dreamSymbols == null ? 0 : this.dreamSymbols.hashCode());result = result * 31 + (this.isPro ? 1 : 0);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ExtractSymbolsRequest)) return false;
                if (!Intrinsics.areEqual(this.dream, ((ExtractSymbolsRequest) other).dream)) return false;if (!Intrinsics.areEqual(this.dreamSymbols, ((ExtractSymbolsRequest) other).dreamSymbols)) return false;if (this.isPro != ((ExtractSymbolsRequest)other).isPro) return false;
        return true;
    }
}
