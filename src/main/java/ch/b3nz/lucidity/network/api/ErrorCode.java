package ch.b3nz.lucidity.network.api;

/**
 * Error codes of the app's API: the server sends them by constant name in ErrorResponse.errorCode;
 * the others are set on the device (network, HTTP status without a body, login, token).
 */
public enum ErrorCode {
    USER_NOT_LOGGED_IN,
    INVALID_TOKEN,
    UNVERIFIED_PRO_ENTITLEMENT,
    INSUFFICIENT_CREDITS,
    CONTENT_FILTERED,
    DREAM_TOO_LONG,
    DREAM_TOO_SHORT,
    TASK_NOT_FOUND,
    SERVER_MAINTENANCE,
    HTTP_ERROR_CLIENT,
    HTTP_ERROR_SERVER,
    NETWORK_ERROR,
    UNKNOWN_ERROR;

    /** The constant with this name; UNKNOWN_ERROR for null or an unknown name. */
    public static ErrorCode fromCode(String code) {
        for (ErrorCode errorCode : values()) {
            if (errorCode.name().equals(code)) {
                return errorCode;
            }
        }
        return UNKNOWN_ERROR;
    }
}
