/*
 * A Gson-mapped response that carries only a success flag, with no constructor that sets it, so it
 * is filled by reflection during deserialization and stays false when the JSON omits it.
 */
package ch.b3nz.lucidity.network.api.dao;

import com.google.gson.annotations.SerializedName;

public final class AnalysisFeedbackResponse {

    @SerializedName("success")
    private boolean success;

    public final boolean isSuccess() {
        return this.success;
    }

    @Override
    public String toString() {
        return "AnalysisFeedbackResponse(success=" + this.success + ")";
    }

    @Override
    public int hashCode() {
               // The flag adds 1 or 0, so the hash is 1 for success and 0 otherwise.
               int result = 0;result = result * 31 + (this.success ? 1 : 0);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AnalysisFeedbackResponse)) return false;
                if (this.success != ((AnalysisFeedbackResponse)other).success) return false;
        return true;
    }
}
