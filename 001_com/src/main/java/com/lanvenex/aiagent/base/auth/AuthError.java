/*
 * Collects the integer error codes of the server and auth flow and turns them into short English
 * messages. isAccessError picks out the two token codes, -1001 and -1002, which mean the access
 * token itself was rejected. toMsg maps a code through one switch, and its two-argument form swaps
 * in a caller's text for codes the switch lacks.
 */
package com.lanvenex.aiagent.base.auth;

public class AuthError {

    // no network
    public static final int ERROR_HTTP_SERVER_NO_NETWORK = 10003;
    // request params error
    public static final int ERROR_HTTP_SERVER_REQUEST_ERROR = 12001;
    // invalid signature
    public static final int ERROR_HTTP_SERVER_SIGN_INVALID = 12002;
    // invalid nonce
    public static final int ERROR_HTTP_SERVER_NONCE_INVALID = 12003;
    // invalid timestamp
    public static final int ERROR_HTTP_SERVER_TIMESTAMP_INVALID = 12004;
    // cannot generate token
    public static final int ERROR_HTTP_SERVER_GENERATE_TOKEN_ERROR = 12005;

    // call init too frequently
    public static final int ERROR_AUTH_INIT_TOO_FREQUENT = 10002;
    // params error in init api
    public static final int ERROR_AUTH_INIT_PARAMS_ERROR = 10001;

    // server cannot parse auth data
    public static final int ERROR_AUTH_SERVER_PARSE_DATA_ERROR = 10102;
    // server cannot parse nonce data
    public static final int ERROR_AUTH_SERVER_PARSE_NONCE_DATA_ERROR = 10101;

    // token expired
    public static final int ERROR_AUTH_ACCESS_TOKEN_EXPIRED = -1002;
    // token invalid
    public static final int ERROR_AUTH_ACCESS_TOKEN_INVALID = -1001;
    // success
    public static final int ERROR_AUTH_SUCCESS = 0;

    /**
     * Only these two negative codes count; success code 0 and every server or init code give
     * false.
     */
    public static boolean isAccessError(int error) {
        return error == ERROR_AUTH_ACCESS_TOKEN_EXPIRED || error == ERROR_AUTH_ACCESS_TOKEN_INVALID;
    }

    /**
     * Falls back to defMsg whenever the single-argument toMsg has no case for the code, e.g.
     * toMsg(999, "x") gives "x", while a known code such as 12002 ignores defMsg.
     */
    public static String toMsg(int error, String defMsg) {
        String msg = toMsg(error);
        // Compares against the default branch's string, so the fallback is chosen only for codes
        // the switch does not list.
        if ("Unknown".equals(msg)) {
            return defMsg;
        }
        return msg;
    }

    /**
     * Codes without a case yield "Unknown", which the overload above uses as its signal.
     */
    public static String toMsg(int error) {
        switch (error) {
            case ERROR_HTTP_SERVER_NO_NETWORK:
                return "No Network";
            case ERROR_HTTP_SERVER_REQUEST_ERROR:
                return "Request Params Error";
            case ERROR_HTTP_SERVER_SIGN_INVALID:
                return "Params Signature Invalid";
            case ERROR_HTTP_SERVER_NONCE_INVALID:
                return "Params Nonce Invalid";
            case ERROR_HTTP_SERVER_TIMESTAMP_INVALID:
                return "Params Timestamp Invalid";
            case ERROR_HTTP_SERVER_GENERATE_TOKEN_ERROR:
                return "Server Generate Token Error";

            case ERROR_AUTH_INIT_PARAMS_ERROR:
                return "Init Params Error";
            case ERROR_AUTH_INIT_TOO_FREQUENT:
                return "Init Too Frequent";

            case ERROR_AUTH_SERVER_PARSE_DATA_ERROR:
                return "Parse Auth Data Error";
            case ERROR_AUTH_SERVER_PARSE_NONCE_DATA_ERROR:
                return "Parse Nonce Data Error";

            case ERROR_AUTH_ACCESS_TOKEN_EXPIRED:
                return "Access Token Expired";
            case ERROR_AUTH_ACCESS_TOKEN_INVALID:
                return "Access Token Invalid";

            // Zero means success, so toMsg(0) gives "Success" and never the caller's fallback.
            case ERROR_AUTH_SUCCESS:
                return "Success";

            default:
                return "Unknown";
        }
    }
}
