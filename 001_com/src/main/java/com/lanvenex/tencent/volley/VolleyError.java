/*
 * Base exception for request failures that holds the optional response, derives a numeric error
 * code from its concrete type and records which HTTP stack served the request. Every constructor
 * passes getErrorCode(this) to setErrorCode, so a subclass gets its code without overriding
 * anything, and the static helper can also classify any error later. In debug builds,
 * crashOnCriticalExceptionWhenDebug turns invalid-URL failures into a crash.
 */
package com.lanvenex.tencent.volley;

import com.tencent.qqlivetv.tvnetwork.exception.TvNetworkException;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;
import com.tencent.qqlivetv.tvnetwork.protocol.HttpStackType;

import java.net.MalformedURLException;

/**
 * Exception style class encapsulating Volley errors
 */
@SuppressWarnings("serial")
public class VolleyError extends TvNetworkException {
    /**
     * Null for errors built without a response; when set, it supplies the status-code fallback in
     * getErrorCode and the stack-type fallback in getHttpStackType.
     */
    public final NetworkResponse networkResponse;

    /**
     * Stays UNKNOWN until setHttpStackType is called, and getHttpStackType then falls back to the
     * response's value.
     */
    private HttpStackType httpStackType = HttpStackType.UNKNOWN;

    public VolleyError() {
        networkResponse = null;
        // instanceof on this already sees the concrete subclass while the base constructor runs,
        // so a new ConnectError gets code 7 here.
        setErrorCode(getErrorCode(this));
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
        setErrorCode(getErrorCode(this));
    }

    public VolleyError(NetworkResponse response, Throwable cause) {
        super(cause);
        networkResponse = response;
        setErrorCode(getErrorCode(this));
    }

    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
        setErrorCode(getErrorCode(this));
    }

    public VolleyError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
        setErrorCode(getErrorCode(this));
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
        setErrorCode(getErrorCode(this));
    }

    /**
     * 在 DEBUG 模式下抛出无效 URL 错误
     */
    public static void crashOnCriticalExceptionWhenDebug(Request<?> request, Throwable throwable) {
        // Outside debug mode the method returns without doing anything.
        if (TvNetworkLog.isDebug()) {
            boolean invalidUrlError = false;
            if (throwable instanceof VolleyError) {
                Throwable cause = throwable.getCause();
                // Only the direct cause is inspected, so an invalid-URL exception nested deeper
                // does not count.
                if (cause instanceof InvalidUrlException || cause instanceof MalformedURLException) {
                    invalidUrlError = true;
                }
            }

            if (invalidUrlError) {
                TvNetworkLog.e("NetWork", "An fatal exception occurred, this request was original added here", request.getAddRecord());
                // The unchecked rethrow ends the caller's flow, after the log has printed
                // request.getAddRecord().
                throw new RuntimeException(throwable);
            }
        }
    }

    /**
     * 获取 error 对应的 ktcp error code。
     *
     * @param error 异常
     * @return error code
     */
    public static int getErrorCode(VolleyError error) {
        // Checks run top to bottom and the first match wins, so a subclass tested later than one
        // of its parents would receive the parent's code.
        if (error instanceof TimeoutError) {
            return 2;
        } else if (error instanceof UnknownHostError) {
            return 5;
        } else if (error instanceof NoConnectionError) {
            return 3;
        } else if (error instanceof RateLimitError) {
            return 13;
        } else if (error instanceof TQuicError) {
            // TQuicError supplies its own code instead of a fixed number.
            return ((TQuicError) error).getCode();
        } else if (error instanceof ConnectError) {
            return 7;
        } else if (error instanceof SocketError) {
            return 6;
        } else if (error instanceof UnknownServiceError) {
            return 8;
        } else if (error instanceof ProtocolError) {
            return 9;
        } else if (error instanceof SSLTimeError) {
            return 12;
        } else if (error instanceof SSLError) {
            return 10;
        } else if (error instanceof ParseError) {
            return 11;
        } else {
            // Every other type prefers an attached response; a ServerError carrying a 503 response
            // yields 503.
            if (error.networkResponse != null) {
                return error.networkResponse.statusCode;
            }
            Throwable causeThrowable = error.getCause();
            // With no response, a MalformedURLException cause yields 4, and any other cause or no
            // cause yields 1.
            return (causeThrowable instanceof InvalidUrlException || causeThrowable instanceof MalformedURLException) ? 4 : 1; // 4: invalid url; 1: other;
        }
    }

    public HttpStackType getHttpStackType() {
        // A stack type set directly wins; while it is UNKNOWN, the response's stack type is used,
        // and UNKNOWN is returned if there is no response.
        if (httpStackType != HttpStackType.UNKNOWN) {
            return httpStackType;
        }

        if (networkResponse != null) {
            return networkResponse.getHttpStackType();
        }

        return httpStackType;
    }

    public void setHttpStackType(HttpStackType httpStackType) {
        this.httpStackType = httpStackType;
    }
}
