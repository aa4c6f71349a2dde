/*
 * Translates errors in both directions between the Volley-style library and the TV network error
 * types. Any attached response is converted through ResponseConverter. A constructor that takes
 * the response is preferred, with the cause as the fallback. Inputs that cannot be mapped give
 * null instead of an exception.
 */
package com.tencent.qqlivetv.modules.ott.network;

import com.lanvenex.tencent.volley.AuthFailureError;
import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.ParseError;
import com.lanvenex.tencent.volley.VolleyError;

class NetErrorConverter {
    /**
     * Only a TVParseError maps back. Any other TVNetError, a null input, or a parse error with
     * neither response nor cause yields null.
     */
    public static ParseError toParseError(TVNetError e) {
        ParseError error = null;
        if (e != null) {
            NetworkResponse resp = null;
            if (e.networkResponse != null) {
                resp = ResponseConverter.toNetworkResponse(e.networkResponse);
            }
            if (e instanceof TVParseError) {
                if (resp != null) {
                    error = new ParseError(resp);
                } else if (e.getCause() != null) {
                    error = new ParseError(e.getCause());
                }
            }
        }
        return error;
    }

    /**
     * The first matching instanceof branch wins, so if one of these Volley types extends another,
     * the check that comes earlier handles it.
     */
    public static TVNetError fromVolleyError(VolleyError e) {
        if (e == null) {
            return null;
        }
        TVNetworkResponse networkResponse = null;
        if (e.networkResponse != null) {
            // The message is set to an empty string here, unlike toTVNetworkResponse, which copies
            // it.
            networkResponse = ResponseConverter.toTVNetworkResponseEmptyMessage(e.networkResponse);
        }
        if (e instanceof AuthFailureError) {
            return buildAuthFailure(e, networkResponse);
        } else if (e instanceof com.lanvenex.tencent.volley.ConnectError) {
            // This is the pattern for most branches: with a response the error wraps it, otherwise
            // only the Volley cause is kept, and status, body and headers are lost.
            return networkResponse != null ? new ConnectError(networkResponse) : new ConnectError(e.getCause());
        } else if (e instanceof com.lanvenex.tencent.volley.NoConnectionError) {
            // Any response is dropped here; only the cause is kept.
            return new NoConnectionError(e.getCause());
        } else if (e instanceof com.lanvenex.tencent.volley.NetworkError) {
            return networkResponse != null ? new NetworkError(networkResponse) : new NetworkError(e.getCause());
        } else if (e instanceof ParseError) {
            return networkResponse != null ? new TVParseError(networkResponse) : new TVParseError(e.getCause());
        } else if (e instanceof com.lanvenex.tencent.volley.TimeoutError) {
            // Built with no arguments, so neither the response nor the cause survives a timeout.
            return new TimeoutError();
        } else if (e instanceof com.lanvenex.tencent.volley.ProtocolError) {
            return networkResponse != null ? new ProtocolError(networkResponse) : new ProtocolError(e.getCause());
        } else if (e instanceof com.lanvenex.tencent.volley.ServerError) {
            // Always takes the response, which is null when Volley supplied none.
            return new ServerError(networkResponse);
        } else if (e instanceof com.lanvenex.tencent.volley.SocketError) {
            return networkResponse != null ? new SocketError(networkResponse) : new SocketError(e.getCause());
        } else if (e instanceof com.lanvenex.tencent.volley.SSLTimeError) {
            return networkResponse != null ? new SSLTimeError(networkResponse) : new SSLTimeError(e.getCause());
        } else if (e instanceof com.lanvenex.tencent.volley.SSLError) {
            return networkResponse != null ? new SSLError(networkResponse) : new SSLError(e.getCause());
        } else if (e instanceof com.lanvenex.tencent.volley.UnknownHostError) {
            return networkResponse != null ? new UnknownHostError(networkResponse) : new UnknownHostError(e.getCause());
        } else if (e instanceof com.lanvenex.tencent.volley.UnknownServiceError) {
            return networkResponse != null ? new UnknownServiceError(networkResponse) : new UnknownServiceError(e.getCause());
        }
        // Any other subclass, including a plain VolleyError, maps to null.
        return null;
    }

    /**
     * Tries, in order: the attached response, the resolution intent, message with cause, then the
     * message alone. A cause with no message yields null.
     */
    private static TVNetError buildAuthFailure(VolleyError e, TVNetworkResponse networkResponse) {
        if (networkResponse != null) {
            return new TVAuthFailureError(networkResponse);
        }
        AuthFailureError error = (AuthFailureError) e;
        if (error.getResolutionIntent() != null) {
            return new TVAuthFailureError(error.getResolutionIntent());
        } else if (e.getMessage() != null && e.getCause() != null) {
            return new TVAuthFailureError(e.getMessage(), e.getCause());
        } else if (e.getMessage() != null) {
            return new TVAuthFailureError(e.getMessage());
        }
        return null;
    }
}
