/*
 * Request body carrying six integer ratings. Gson writes each field under its snake_case name, for
 * example dreamInsight as dream_insight.
 */
package ch.b3nz.lucidity.network.api.dao;

import com.google.gson.annotations.SerializedName;

/**
 * The ratings of one analysis feedback, one per part of the analysis (0 = not rated).
 */
public final class FeedbackValuesEntity {

    @SerializedName("overall")
    private final int overall;

    @SerializedName("interpretation")
    private final int interpretation;

    @SerializedName("emotions")
    private final int emotions;

    @SerializedName("themes")
    private final int themes;

    @SerializedName("symbols")
    private final int symbols;

    @SerializedName("dream_insight")
    private final int dreamInsight;

    /**
     * All six values are set once here and are final, so changing a feedback needs a new instance.
     * The argument order matches the field order.
     */
    public FeedbackValuesEntity(int overall, int interpretation, int emotions, int themes, int symbols, int dreamInsight) {
        this.overall = overall;
        this.interpretation = interpretation;
        this.emotions = emotions;
        this.themes = themes;
        this.symbols = symbols;
        this.dreamInsight = dreamInsight;
    }
}
