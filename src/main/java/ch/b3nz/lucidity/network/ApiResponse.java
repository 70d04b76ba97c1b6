/*
 * A sealed result type for network calls: every value is either a Success carrying a payload or an
 * Error carrying an ErrorCode and an optional message. Callers branch on the two permitted
 * subclasses, and both compare, hash and print by their fields.
 */
package ch.b3nz.lucidity.network;

import ch.b3nz.lucidity.network.api.ErrorCode;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract sealed class ApiResponse<T> permits ApiResponse.Success, ApiResponse.Error {

    /**
     * Delegates to the private constructor; both subclasses call it with null, so the marker value
     * is never read.
     */
    public ApiResponse(DefaultConstructorMarker marker) {
        this();
    }

    private ApiResponse() {}


    public static final class Success<T> extends ApiResponse<T> {


        /**
         * May be null; equals, hashCode and toString all accept a null payload.
         */
        public final T data;


        public final T getData() {
            return this.data;
        }


        public Success(T data) {

            super(null);
            this.data = data;
        }


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (!(o instanceof Success)) return false;

            Success that = (Success) o;



            // areEqual is null-aware, so two Success values with null data are equal.
            if (!Intrinsics.areEqual(this.data, that.data)) return false;

            return true;
        }


        @Override
        public int hashCode() {

            Object data = this.data;
            // A null payload hashes to 0, matching equals, which treats two nulls as equal.
            return data == null ? 0 : data.hashCode();
        }


        @Override
        public String toString() {
            return "Success(data=" + this.data + ')';
        }
    }


    /**
     * Error takes the type of the response it stands for, so it can be returned wherever that
     * ApiResponse<T> is expected.
     */
    public static final class Error<T> extends ApiResponse<T> {
        public final ErrorCode errorCode;



        public final String message;


        public final ErrorCode getErrorCode() {
            return this.errorCode;
        }


        public final String getMessage() {
            return this.message;
        }


        public Error(ErrorCode errorCode,
                     String message) {
            super(null);
            // errorCode is rejected when null, which lets hashCode dereference it without a check.
            Intrinsics.checkNotNullParameter(errorCode, "errorCode");
            this.errorCode = errorCode;
            this.message = message;
        }


        public Error(ErrorCode errorCode) {
            this(errorCode, null);
        }

        // Uses null as the message when bit 2 of the mask is set.
        public Error(ErrorCode errorCode, String message, int defaultsMask, DefaultConstructorMarker marker) {
            // For example, mask 3 gives 3 & 2 = 2 and drops the message, while mask 1 keeps it.
            this(errorCode, (defaultsMask & 2) != 0 ? null : message);
        }



        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (!(o instanceof Error)) return false;

            Error that = (Error) o;



            // ErrorCode is an enum (its name() and switch use show this), so identity comparison
            // matches equals.
            if (this.errorCode != that.errorCode) return false;

            if (!Intrinsics.areEqual(this.message, that.message)) return false;

            return true;
        }


        @Override
        public int hashCode() {

            int result = this.errorCode.hashCode();
            // Combines the code's hash with the message hash, or with 0 when the message is null,
            // using the usual multiplier 31.
            return result * 31 + (this.message == null ? 0 : this.message.hashCode());
        }


        @Override
        public String toString() {
            return "Error(errorCode=" + this.errorCode + ", message=" + this.message + ')';
        }
    }
}
