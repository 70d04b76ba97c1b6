/*
 * A Gson-mapped request holding a dream text and a pro flag, with no constructor or setters, so
 * its fields are set only by reflection and otherwise stay null and false.
 */
package ch.b3nz.lucidity.network.api.dao;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class DreamInterpretationRequest {

    @SerializedName("dream")
    private String dream;

    @SerializedName("is_pro")
    private boolean isPro;

    @Override
    public String toString() {
        return "DreamInterpretationRequest(dream=" + this.dream + ", isPro=" + this.isPro + ")";
    }

    @Override
    public int hashCode() {
               // Unlike the other request types here, dream may be null, and in that case it
               // contributes 0 to the hash.
               int result = 0;result = result * 31 + (this.dream != null ? this.dream.hashCode() : 0);result = result * 31 + (this.isPro ? 1 : 0);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DreamInterpretationRequest)) return false;
                if (!Intrinsics.areEqual(this.dream, ((DreamInterpretationRequest) other).dream)) return false;if (this.isPro != ((DreamInterpretationRequest)other).isPro) return false;
        return true;
    }
}
