/*
 * Failure while turning a response into a result, with or without the response and cause;
 * getErrorCode maps it to 11.
 */
package com.lanvenex.tencent.volley;

public class ParseError extends VolleyError {
    public ParseError() { }

    public ParseError(NetworkResponse response) {
        super(response);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }

    public ParseError(NetworkResponse response, Throwable cause) {
        super(response, cause);
    }
}
