/*
 * An immutable Gson-mapped error body with a required error code and message and an optional
 * details map and timestamp. Only the error code has a getter. The mask constructor can default
 * only the last two arguments, to null, so the code and message must always be supplied and
 * non-null.
 */
package ch.b3nz.lucidity.network.api.dao;

import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class ErrorResponse {

    @SerializedName("error_code")
    private final String errorCode;

    @SerializedName("message")
    private final String message;

    /**
     * May be null; hashCode treats a null map as 0, and equals matches it only against another
     * null.
     */
    @SerializedName("details")
    private final Map<String, String> details;

    @SerializedName("timestamp")
    private final String timestamp;

    public final String getErrorCode() {
        return this.errorCode;
    }

    public ErrorResponse(
        String errorCode,
        String message,
        Map<String, String> details,
        String timestamp
    ) {
        Intrinsics.checkNotNullParameter(errorCode, "errorCode");
        Intrinsics.checkNotNullParameter(message, "message");
        this.errorCode = errorCode;
        this.message = message;
        this.details = details;
        this.timestamp = timestamp;
    }

    // Arguments whose bit is set in the mask are replaced by null.
    public ErrorResponse(
        String errorCode,
        String message,
        Map<String, String> details,
        String timestamp,
        int _mask0,
        kotlin.jvm.internal.DefaultConstructorMarker _marker
    ) {
        // Bits 0x1 and 0x2 are never read, so the first two arguments pass through even when those
        // bits are set. A mask of 0xC sets both details and timestamp to null.
        this(
            errorCode,
            message,
            ((_mask0 & 0x4) != 0) ? null : details,
            ((_mask0 & 0x8) != 0) ? null : timestamp
        );
    }

    @Override
    public String toString() {
        return "ErrorResponse(errorCode=" + this.errorCode + ", message=" + this.message + ", details=" + this.details + ", timestamp=" + this.timestamp + ")";
    }

    @Override
    public int hashCode() {
               // A null optional field contributes 0. With neither details nor timestamp set, the
               // hash is (31·h(code) + h(message))·961.
               int result = 0;result = result * 31 + this.errorCode.hashCode();result = result * 31 + this.message.hashCode();result = result * 31 + (this.details == null ? 0 : this.details.hashCode());result = result * 31 + (this.timestamp == null ? 0 : this.timestamp.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ErrorResponse)) return false;
                if (!Intrinsics.areEqual(this.errorCode, ((ErrorResponse) other).errorCode)) return false;if (!Intrinsics.areEqual(this.message, ((ErrorResponse) other).message)) return false;if (!Intrinsics.areEqual(this.details, ((ErrorResponse) other).details)) return false;if (!Intrinsics.areEqual(this.timestamp, ((ErrorResponse) other).timestamp)) return false;
        return true;
    }
}
