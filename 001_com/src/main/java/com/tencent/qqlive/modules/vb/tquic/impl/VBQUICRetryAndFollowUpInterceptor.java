/*
 * OkHttp interceptor that sends a request through a cookie-handling interceptor, then follows
 * redirects and retries. Each loop pass sends the current request and links the new response to
 * the previous one with its body dropped. It then asks followUpRequest whether another request is
 * needed; null ends the loop with that response. I/O failures go through recover, which decides
 * whether to resend. The request must carry a VBQUICRequestWrapper tag with an OkHttpClient, whose
 * retry, redirect and cookie settings drive every decision.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;
import okhttp3.internal.http.HttpMethod;
import okhttp3.internal.http2.ConnectionShutdownException;
import com.tencent.qqlive.modules.vb.tquic.export.VBQUICRequestWrapper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;

/**
 * 该拦截器用于QUIC重定向
 */
public class VBQUICRetryAndFollowUpInterceptor implements Interceptor {
    private OkHttpClient okHttpClient;
    private List<Integer> movedResponseCodeList = Arrays.asList(300, 301, 302, 303);
    private List<Integer> redirectResponseCodeList = Arrays.asList(308, 307);
    /**
     * Volatile so a setCanceled call from another thread is seen at the top of the next loop pass;
     * an attempt already in progress isn't interrupted.
     */
    private volatile boolean canceled;

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        VBQUICRequestWrapper VBQUICRequestWrapper = request.tag(VBQUICRequestWrapper.class);

        if (null == VBQUICRequestWrapper || VBQUICRequestWrapper.getOkHttpClient() == null) {
            throw new IllegalStateException("new request must set tag VBQUICConnectionWrapper first");
        }

        // Registering here lets holders of the wrapper reach this interceptor, for example to call
        // setCanceled.
        VBQUICRequestWrapper.setRetryAndFollowUpInterceptor(this);

        okHttpClient = VBQUICRequestWrapper.getOkHttpClient();
        // Created once per intercept call from the client's cookie jar; every attempt, redirects
        // included, goes through it on a chain copy holding the current request.
        HeaderCookieInterceptor interceptor = new HeaderCookieInterceptor(okHttpClient.cookieJar());

        int followUpCount = 0;
        Response priorResponse = null;
        while (!canceled) {
            Response response;

            try {
                response = interceptor.intercept(InterceptorChainUtils.copyChainWithRequest(chain, request));
            } catch (IOException e) {
                // Only a ConnectionShutdownException counts as not yet sent. With that flag,
                // recover returns true only for this exception, and only when the client allows
                // retry on connection failure; the same request is then resent. Any other
                // IOException is rethrown.
                boolean requestSendStarted = !(e instanceof ConnectionShutdownException);
                if (!recover(e, requestSendStarted, request)) throw e;
                continue;
            }

            // The earlier response is attached with a null body, so the response chain keeps no
            // reference to bodies already closed below.
            if (priorResponse != null) {
                response = response.newBuilder()
                        .priorResponse(priorResponse.newBuilder()
                                .body(null)
                                .build())
                        .build();
            }

            priorResponse = response;

            Request followUp;
            try {
                followUp = followUpRequest(priorResponse);
            } catch (IOException e) {
                throw e;
            }

            if (null == followUp) {
                return priorResponse;
            }

            // The body of a response being followed up is closed here, since only the final
            // response reaches the caller.
            Util.closeQuietly(response.body());
            ++followUpCount;
            // Allows 20 follow-ups; the 21st throws ProtocolException.
            throwExceptionWhenException(followUpCount, followUp, priorResponse);

            request = followUp;
        }

        // Reached only once canceled is set, either before the first attempt or between attempts.
        throw new IOException("Canceled");
    }

    private void throwExceptionWhenException(int followUpCount, Request followUp, Response response) throws ProtocolException {
        if (followUpCount > 20) {
            throw new ProtocolException("Too many follow-up requests: " + followUpCount);
        }
    }

    private boolean recover(IOException e, boolean requestSendStarted, Request userRequest) {
        // The application layer has forbidden retries.
        if (!okHttpClient.retryOnConnectionFailure()) return false;

        // We can't send the request body again.
        if (requestSendStarted && requestIsUnrepeatable(e, userRequest)) return false;

        // This exception is fatal.
        if (!isRecoverable(e, requestSendStarted)) return false;

        return true;
    }

    /**
     * True for a one-shot body, which can't be written twice, or for a FileNotFoundException
     * whatever the body.
     */
    private boolean requestIsUnrepeatable(IOException e, Request userRequest) {
        return userRequest.body() != null && userRequest.body().isOneShot()
                || e instanceof FileNotFoundException;
    }

    private boolean isRecoverable(IOException e, boolean requestSendStarted) {
        // If there was a protocol problem, don't recover.
        if (e instanceof ProtocolException) {
            return false;
        }

        // An interruption is recoverable only when it is a socket timeout before the request was sent.
        if (e instanceof InterruptedIOException) {
            // Any other IOException is handled below and is retried only when the request was
            // never sent.
            return e instanceof SocketTimeoutException && !requestSendStarted;
        }

        return !requestSendStarted;
    }

    /**
     * Reads Retry-After as whole seconds. An absent header gives defaultDelay, '120' gives 120,
     * and anything not all digits gives Integer.MAX_VALUE.
     */
    private int retryAfter(Response userResponse, int defaultDelay) {
        String header = userResponse.header("Retry-After");

        if (header == null) {
            return defaultDelay;
        }

        // non-numeric values (e.g. a HTTP-date) are treated as no retry
        if (header.matches("\\d+")) {
            return Integer.valueOf(header);
        }

        return Integer.MAX_VALUE;
    }

    /**
     * Handles 408 by resending the same request, unless retry on connection failure is off, the
     * previous response was also a 408, or Retry-After asks for any delay. With no Retry-After the
     * default 0 passes, so one retry is made.
     */
    private Request obtainRequestFromTimeoutIfNeeded(Response userResponse) {
        if (!okHttpClient.retryOnConnectionFailure()) {
            // The application layer has directed us not to retry the request.
            return null;
        }

        if (userResponse.priorResponse() != null
                && userResponse.priorResponse().code() == 408) {
            // We attempted to retry and got another timeout. Give up.
            return null;
        }

        if (retryAfter(userResponse, 0) > 0) {
            return null;
        }

        return userResponse.request();
    }

    /**
     * Handles 503 by resending the same request only when Retry-After is exactly 0. A missing
     * header defaults to Integer.MAX_VALUE, so a plain 503 is returned to the caller. A second 503
     * in a row is always given up.
     */
    private Request obtainRequestFromHttpUnavailable(Response userResponse) {

        if (userResponse.priorResponse() != null
                && userResponse.priorResponse().code() == 503) {
            // We attempted to retry and got another 503. Give up.
            return null;
        }

        if (retryAfter(userResponse, Integer.MAX_VALUE) == 0) {
            return userResponse.request();
        }

        // give up
        return null;
    }

    /**
     * Builds the redirect target. POST with 302 becomes a GET with no body and loses
     * Transfer-Encoding, Content-Length and Content-Type. POST with 307 or 308 keeps POST and its
     * body, and PROPFIND keeps its body for any code. GET only gets the new URL.
     */
    private Request obtainRedirectUrlFromResponse(String method, Response userResponse) {
        // Does the client allow redirects?
        if (!checkWhetherCanRedirect(userResponse)) return null;

        String location = userResponse.header("Location");
        HttpUrl url = userResponse.request().url().resolve(location);

        // Most redirects don't include a request body.
        Request.Builder requestBuilder = userResponse.request().newBuilder();
        if (HttpMethod.permitsRequestBody(method)) {
            final int responseCode = userResponse.code();
            final boolean maintainBody = HttpMethod.redirectsWithBody(method)
                    || responseCode == 308 || responseCode == 307;
            if (HttpMethod.redirectsToGet(method)
                    && responseCode != 308
                    && responseCode != 307) {
                requestBuilder.method("GET", null);
            } else {
                RequestBody requestBody = maintainBody ? userResponse.request().body() : null;
                requestBuilder.method(method, requestBody);
            }
            if (!maintainBody) {
                requestBuilder.removeHeader("Transfer-Encoding");
                requestBuilder.removeHeader("Content-Length");
                requestBuilder.removeHeader("Content-Type");
            }
        }

        // When redirecting across hosts, drop all authentication headers.
        if (!sameConnection(userResponse, url)) {
            requestBuilder.removeHeader("Authorization");
        }

        return requestBuilder.url(url).build();
    }

    /**
     * Requires followRedirects, a Location header that resolves against the request URL, and
     * either the same scheme or followSslRedirects. An https-to-http redirect therefore needs
     * followSslRedirects.
     */
    private boolean checkWhetherCanRedirect(Response userResponse) {
        if (!okHttpClient.followRedirects()) return false;

        String location = userResponse.header("Location");
        if (location == null) return false;

        HttpUrl url = userResponse.request().url().resolve(location);
        if (url == null) return false;

        return url.scheme().equals(userResponse.request().url().scheme()) ||
                okHttpClient.followSslRedirects();
    }

    /**
     * Host, port and scheme must all match; a change in any of them drops Authorization from the
     * redirect.
     */
    private boolean sameConnection(Response response, HttpUrl followUp) {
        HttpUrl url = response.request().url();
        return url.host().equals(followUp.host())
                && url.port() == followUp.port()
                && url.scheme().equals(followUp.scheme());
    }

    /**
     * Returns the next request or null, and null makes intercept return the response, as for 200
     * or 404. A redirect code without a usable Location also yields null.
     */
    private Request followUpRequest(Response userResponse) throws IOException {
        if (userResponse == null) throw new IllegalStateException();
        int responseCode = userResponse.code();
        final String method = userResponse.request().method();
        if (redirectResponseCodeList.contains(responseCode)) {
            return obtainRedirectUrlFromResponse(method, userResponse);
        }
        if (movedResponseCodeList.contains(responseCode)) {
            return obtainRedirectUrlFromResponse(method, userResponse);
        }
        if (408 == responseCode) {
            return obtainRequestFromTimeoutIfNeeded(userResponse);
        }
        if (503 == responseCode) {
            return obtainRequestFromHttpUnavailable(userResponse);
        }
        return null;
    }
}
