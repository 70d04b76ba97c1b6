/*
 * An immutable Gson-mapped pair of an integer score and an explanation string for one emotion,
 * used as the value type of the emotions map in AnalyzeDreamResponse. Built with no arguments, it
 * holds a score of -1 and an empty explanation.
 */
package ch.b3nz.lucidity.network.api.dao;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class EmotionDetailEntity {

    @SerializedName("score_100")
    private final int score100;

    @SerializedName("explanation")
    private final String explanation;

    public EmotionDetailEntity() {
        // Mask 3 is 0x1 | 0x2, so both arguments fall back: the 0 passed for the score becomes -1,
        // and the null explanation becomes an empty string.
        this(0, null, 3, null);
    }

    public final int getScore100() {
        return this.score100;
    }

    public final String getExplanation() {
        return this.explanation;
    }

    public EmotionDetailEntity(
        int score100,
        String explanation
    ) {
        Intrinsics.checkNotNullParameter(explanation, "explanation");
        this.score100 = score100;
        this.explanation = explanation;
    }

    // Arguments whose bit is set in the mask are replaced by their defaults.
    public EmotionDetailEntity(
        int score100,
        String explanation,
        int _mask0,
        kotlin.jvm.internal.DefaultConstructorMarker _marker
    ) {
        this(
            ((_mask0 & 0x1) != 0) ? -1 : score100,
            ((_mask0 & 0x2) != 0) ? "" : explanation
        );
    }

    @Override
    public String toString() {
        return "EmotionDetailEntity(score100=" + this.score100 + ", explanation=" + this.explanation + ")";
    }

    @Override
    public int hashCode() {
               int result = 0;result = result * 31 + Integer.hashCode(this.score100);result = result * 31 + this.explanation.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof EmotionDetailEntity)) return false;
                if (this.score100 != ((EmotionDetailEntity)other).score100) return false;if (!Intrinsics.areEqual(this.explanation, ((EmotionDetailEntity) other).explanation)) return false;
        return true;
    }
}
