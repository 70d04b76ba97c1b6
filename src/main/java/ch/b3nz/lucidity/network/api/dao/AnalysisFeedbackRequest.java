/*
 * An immutable Gson-mapped request body that pairs an analysis identifier with the feedback values
 * sent for it. Both parts are required, and the constructor rejects a null for either. Equality
 * and hashing cover both fields, so two requests with the same identifier and equal feedback
 * compare equal.
 */
package ch.b3nz.lucidity.network.api.dao;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class AnalysisFeedbackRequest {

    @SerializedName("analysis_uuid")
    private final String analysisUuid;

    @SerializedName("feedback_values")
    private final FeedbackValuesEntity feedbackValues;

    public AnalysisFeedbackRequest(
        String analysisUuid,
        FeedbackValuesEntity feedbackValues
    ) {
        // Both checks throw before any field is assigned, so no instance built here holds a null,
        // and hashCode below calls hashCode on each field without a null guard.
        Intrinsics.checkNotNullParameter(analysisUuid, "analysisUuid");
        Intrinsics.checkNotNullParameter(feedbackValues, "feedbackValues");
        this.analysisUuid = analysisUuid;
        this.feedbackValues = feedbackValues;
    }

    @Override
    public String toString() {
        return "AnalysisFeedbackRequest(analysisUuid=" + this.analysisUuid + ", feedbackValues=" + this.feedbackValues + ")";
    }

    @Override
    public int hashCode() {
               // For an identifier hash u and a feedback hash f, the result is 31·u + f.
               int result = 0;result = result * 31 + this.analysisUuid.hashCode();result = result * 31 + this.feedbackValues.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AnalysisFeedbackRequest)) return false;
                if (!Intrinsics.areEqual(this.analysisUuid, ((AnalysisFeedbackRequest) other).analysisUuid)) return false;if (!Intrinsics.areEqual(this.feedbackValues, ((AnalysisFeedbackRequest) other).feedbackValues)) return false;
        return true;
    }
}
