/*
 * An immutable Gson-mapped result of a dream analysis: interpretation text, a list of themes, a
 * map from emotion names to detail entries, extracted symbols, an insight, the detected language,
 * a version, a hash and an analysis identifier. The no-argument constructor goes through the mask
 * constructor with every bit set. An instance built that way holds empty strings, empty
 * collections, a fresh ExtractedSymbolsEntity and version zero rather than nulls. Because Gson
 * uses an available no-argument constructor, keys absent from the JSON keep these defaults. The
 * full constructor rejects a null for every reference field, which lets hashCode and equals touch
 * each field without guards.
 */
package ch.b3nz.lucidity.network.api.dao;

import java.util.List;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AnalyzeDreamResponse {

    @SerializedName("interpretation")
    private final String interpretation;

    @SerializedName("themes")
    private final List<DreamThemeEntity> themes;

    /**
     * Keyed by emotion name; each value is an EmotionDetailEntity holding a score and an
     * explanation.
     */
    @SerializedName("emotions")
    private final Map<String, EmotionDetailEntity> emotions;

    /**
     * Serialized under the key symbols, although the constructor parameter and toString call it
     * symbolsJson.
     */
    @SerializedName("symbols")
    private final ExtractedSymbolsEntity symbols;

    @SerializedName("dream_insight")
    private final String dreamInsight;

    @SerializedName("detected_language")
    private final String detectedLanguage;

    /**
     * A primitive long, so it is never null and defaults to 0.
     */
    @SerializedName("analysis_version")
    private final long analysisVersion;

    @SerializedName("dream_hash")
    private final String dreamHash;

    @SerializedName("analysis_uuid")
    private final String analysisUuid;

    public AnalyzeDreamResponse() {
        // 511 is 0x1FF, the low nine bits with one per parameter, so every argument is replaced by
        // its default and the null placeholders passed here are never used.
        this(null, null, null, null, null, null, 0L, null, null, 511, null);
    }

    public final String getAnalysisUuid() {
        return this.analysisUuid;
    }

    public final long getAnalysisVersion() {
        return this.analysisVersion;
    }

    public final String getDetectedLanguage() {
        return this.detectedLanguage;
    }

    public final String getDreamHash() {
        return this.dreamHash;
    }

    public final String getDreamInsight() {
        return this.dreamInsight;
    }

    public final Map<String, EmotionDetailEntity> getEmotions() {
        return this.emotions;
    }

    public final String getInterpretation() {
        return this.interpretation;
    }

    public final ExtractedSymbolsEntity getSymbols() {
        return this.symbols;
    }

    public final List<DreamThemeEntity> getThemes() {
        return this.themes;
    }

    public AnalyzeDreamResponse(
        String interpretation,
        List<DreamThemeEntity> themes,
        Map<String, EmotionDetailEntity> emotions,
        ExtractedSymbolsEntity symbolsJson,
        String dreamInsight,
        String detectedLanguage,
        long analysisVersion,
        String dreamHash,
        String analysisUuid
    ) {
        // Each check throws on null before any assignment, so a constructed instance never holds a
        // null reference field.
        Intrinsics.checkNotNullParameter(interpretation, "interpretation");
        Intrinsics.checkNotNullParameter(themes, "themes");
        Intrinsics.checkNotNullParameter(emotions, "emotions");
        Intrinsics.checkNotNullParameter(symbolsJson, "symbolsJson");
        Intrinsics.checkNotNullParameter(dreamInsight, "dreamInsight");
        Intrinsics.checkNotNullParameter(detectedLanguage, "detectedLanguage");
        Intrinsics.checkNotNullParameter(dreamHash, "dreamHash");
        Intrinsics.checkNotNullParameter(analysisUuid, "analysisUuid");
        this.interpretation = interpretation;
        this.themes = themes;
        this.emotions = emotions;
        this.symbols = symbolsJson;
        this.dreamInsight = dreamInsight;
        this.detectedLanguage = detectedLanguage;
        this.analysisVersion = analysisVersion;
        this.dreamHash = dreamHash;
        this.analysisUuid = analysisUuid;
    }

    // Arguments whose bit is set in the mask are replaced by their defaults.
    public AnalyzeDreamResponse(
        String interpretation,
        List<DreamThemeEntity> themes,
        Map<String, EmotionDetailEntity> emotions,
        ExtractedSymbolsEntity symbols,
        String dreamInsight,
        String detectedLanguage,
        long analysisVersion,
        String dreamHash,
        String analysisUuid,
        int _mask0,
        kotlin.jvm.internal.DefaultConstructorMarker _marker
    ) {
        // Bit positions follow parameter order, from 0x1 for interpretation to 0x100 for
        // analysisUuid. For example, a mask of 0x41 defaults only interpretation to an empty
        // string and analysisVersion to 0. The marker parameter only keeps this signature distinct
        // and is not read.
        this(
            ((_mask0 & 0x1) != 0) ? "" : interpretation,
            ((_mask0 & 0x2) != 0) ? CollectionsKt.emptyList() : themes,
            ((_mask0 & 0x4) != 0) ? MapsKt.emptyMap() : emotions,
            ((_mask0 & 0x8) != 0) ? new ExtractedSymbolsEntity() : symbols,
            ((_mask0 & 0x10) != 0) ? "" : dreamInsight,
            ((_mask0 & 0x20) != 0) ? "" : detectedLanguage,
            ((_mask0 & 0x40) != 0) ? 0L : analysisVersion,
            ((_mask0 & 0x80) != 0) ? "" : dreamHash,
            ((_mask0 & 0x100) != 0) ? "" : analysisUuid
        );
    }

    @Override
    public String toString() {
        // Labels the symbols field as symbolsJson. Because ExtractedSymbolsEntity prints itself
        // across several lines, this output spans several lines too.
        return "AnalyzeDreamResponse(interpretation=" + this.interpretation + ", themes=" + this.themes + ", emotions=" + this.emotions + ", symbolsJson=" + this.symbols + ", dreamInsight=" + this.dreamInsight + ", detectedLanguage=" + this.detectedLanguage + ", analysisVersion=" + this.analysisVersion + ", dreamHash=" + this.dreamHash + ", analysisUuid=" + this.analysisUuid + ")";
    }

    @Override
    public int hashCode() {
               // Long.hashCode folds the high and low 32 bits together, so versions that differ
               // only above bit 31 still change the hash.
               int result = 0;result = result * 31 + this.interpretation.hashCode();result = result * 31 + this.themes.hashCode();result = result * 31 + this.emotions.hashCode();result = result * 31 + this.symbols.hashCode();result = result * 31 + this.dreamInsight.hashCode();result = result * 31 + this.detectedLanguage.hashCode();result = result * 31 + Long.hashCode(this.analysisVersion);result = result * 31 + this.dreamHash.hashCode();result = result * 31 + this.analysisUuid.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AnalyzeDreamResponse)) return false;
                // Compares fields in declaration order and returns at the first mismatch. Themes
                // use List equality, so order matters, while emotions use Map equality, so entry
                // order does not.
                if (!Intrinsics.areEqual(this.interpretation, ((AnalyzeDreamResponse) other).interpretation)) return false;if (!Intrinsics.areEqual(this.themes, ((AnalyzeDreamResponse) other).themes)) return false;if (!Intrinsics.areEqual(this.emotions, ((AnalyzeDreamResponse) other).emotions)) return false;if (!Intrinsics.areEqual(this.symbols, ((AnalyzeDreamResponse) other).symbols)) return false;if (!Intrinsics.areEqual(this.dreamInsight, ((AnalyzeDreamResponse) other).dreamInsight)) return false;if (!Intrinsics.areEqual(this.detectedLanguage, ((AnalyzeDreamResponse) other).detectedLanguage)) return false;if (this.analysisVersion != ((AnalyzeDreamResponse)other).analysisVersion) return false;if (!Intrinsics.areEqual(this.dreamHash, ((AnalyzeDreamResponse) other).dreamHash)) return false;if (!Intrinsics.areEqual(this.analysisUuid, ((AnalyzeDreamResponse) other).analysisUuid)) return false;
        return true;
    }
}
