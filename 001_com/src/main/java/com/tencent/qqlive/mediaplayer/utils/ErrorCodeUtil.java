package com.tencent.qqlive.mediaplayer.utils;

import com.tencent.qqlive.mediaplayer.http.volley.VolleyError;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

/**
 * The report code of a failed CGI request, from what it threw: the HTTP status when the server answered,
 * else a code for the kind of failure.
 */
public class ErrorCodeUtil {
    public static final int ERR_UNKNOWN = 1000;
    public static final int ERR_UNKNOWN_HOST = 1001;
    public static final int ERR_CONNECT = 1002;
    public static final int ERR_TIMEOUT = 1003;
    public static final int ERR_IO = 1004;
    public static final int ERR_PARSE = 1005;

    public static int getErrCodeByThrowable(Throwable t) {
        if (t instanceof VolleyError) {
            VolleyError error = (VolleyError) t;
            if (error.networkResponse != null) {
                return error.networkResponse.statusCode;
            }
            t = error.getCause();
        }
        if (t instanceof UnknownHostException) {
            return ERR_UNKNOWN_HOST;
        } else if (t instanceof ConnectException) {
            return ERR_CONNECT;
        } else if (t instanceof SocketTimeoutException) {
            return ERR_TIMEOUT;
        } else if (t instanceof IOException) {
            return ERR_IO;
        } else if (t instanceof JSONException) {
            return ERR_PARSE;
        }
        return ERR_UNKNOWN;
    }
}
