/*
 * Turns an ErrorCode into a user-facing message read from the app's Android string resources via
 * the given Context. Each listed code has its own resource, and any other code gets one shared
 * fallback resource.
 */
package ch.b3nz.lucidity.network.api;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public abstract class ErrorCodeKt {
    public static final String getErrorMessage(ErrorCode errorCode, Context context) {
        String error;
        Intrinsics.checkNotNullParameter(errorCode, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        // The switch runs only after both arguments pass the null checks.
        switch(errorCode) {
            case UNVERIFIED_PRO_ENTITLEMENT:
                error = context.getString(2132020573);
                Intrinsics.checkNotNullExpressionValue(error, "getString(...)");
                break;
            case INSUFFICIENT_CREDITS:
                error = context.getString(2132020567);
                Intrinsics.checkNotNullExpressionValue(error, "getString(...)");
                break;
            case CONTENT_FILTERED:
                error = context.getString(2132020571);
                Intrinsics.checkNotNullExpressionValue(error, "getString(...)");
                break;
            case HTTP_ERROR_SERVER:
                error = context.getString(2132020557);
                Intrinsics.checkNotNullExpressionValue(error, "getString(...)");
                break;
            case HTTP_ERROR_CLIENT:
                error = context.getString(2132020574);
                Intrinsics.checkNotNullExpressionValue(error, "getString(...)");
                break;
            case NETWORK_ERROR:
                error = context.getString(2132020266);
                Intrinsics.checkNotNullExpressionValue(error, "getString(...)");
                break;
            // Where default sits has no effect on matching; the cases below it still match their
            // own codes, and only unlisted codes reach it.
            default:
                error = context.getString(2132017213);
                Intrinsics.checkNotNullExpressionValue(error, "getString(...)");
                break;
            case DREAM_TOO_LONG:
                error = context.getString(2132017621);
                Intrinsics.checkNotNullExpressionValue(error, "getString(...)");
                break;
            case DREAM_TOO_SHORT:
                error = context.getString(2132017622);
                Intrinsics.checkNotNullExpressionValue(error, "getString(...)");
                break;
            case SERVER_MAINTENANCE:
                // As the last branch, this case ends the switch without a break.
                error = context.getString(2132020415);
                Intrinsics.checkNotNullExpressionValue(error, "getString(...)");
        }

        return error;
    }
}
