/*
 * An immutable Gson-mapped request asking for a dream text to be analysed, sent with the dream's
 * date and two flags that travel as JSON booleans. The dream text and the date must be non-null.
 * The flags are primitives, so they are always present in the serialized body. Equality and
 * hashing cover all four fields in declaration order.
 */
package ch.b3nz.lucidity.network.api.dao;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class AnalyzeDreamRequest {

    @SerializedName("dream")
    private final String dream;

    /**
     * The date is kept as a string, so whatever format the caller builds is sent unchanged.
     */
    @SerializedName("dream_date")
    private final String dreamDate;

    @SerializedName("extract_symbols")
    private final boolean extractSymbols;

    @SerializedName("is_pro")
    private final boolean isPro;

    public AnalyzeDreamRequest(
        String dream,
        String dreamDate,
        boolean extractSymbols,
        boolean isPro
    ) {
        Intrinsics.checkNotNullParameter(dream, "dream");
        Intrinsics.checkNotNullParameter(dreamDate, "dreamDate");
        this.dream = dream;
        this.dreamDate = dreamDate;
        this.extractSymbols = extractSymbols;
        this.isPro = isPro;
    }

    @Override
    public String toString() {
        return "AnalyzeDreamRequest(dream=" + this.dream + ", dreamDate=" + this.dreamDate + ", extractSymbols=" + this.extractSymbols + ", isPro=" + this.isPro + ")";
    }

    @Override
    public int hashCode() {
               // Each step multiplies by 31 and adds the next field, with booleans adding 1 or 0,
               // so two requests that differ only in isPro have hashes exactly one apart.
               int result = 0;result = result * 31 + this.dream.hashCode();result = result * 31 + this.dreamDate.hashCode();result = result * 31 + (this.extractSymbols ? 1 : 0);result = result * 31 + (this.isPro ? 1 : 0);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AnalyzeDreamRequest)) return false;
                if (!Intrinsics.areEqual(this.dream, ((AnalyzeDreamRequest) other).dream)) return false;if (!Intrinsics.areEqual(this.dreamDate, ((AnalyzeDreamRequest) other).dreamDate)) return false;if (this.extractSymbols != ((AnalyzeDreamRequest)other).extractSymbols) return false;if (this.isPro != ((AnalyzeDreamRequest)other).isPro) return false;
        return true;
    }
}
