package auth;

/**
 * Failure codes and messages the SDK operations hand to the caller's callback (onFailure).
 */
public final class ErrorCodes {
    /** The request failed without an error from the network layer, or returned no data. */
    public static final int DEFAULT_ERR_CODE = -1;
    public static final String DEFAULT_ERR_MSG = "request failed";

    /** The operation is switched off or the type is not among the supported ones. */
    public static final int NO_PERMISSION_CODE = -2;
    public static final String NO_PERMISSION_MSG = "no permission";

    /** No action handles the requested type. */
    public static final int CODE_UNKNOWN_TYPE = -3;
    public static final String MSG_UNKNOWN_TYPE = "unknown type";

    private ErrorCodes() {
    }
}
