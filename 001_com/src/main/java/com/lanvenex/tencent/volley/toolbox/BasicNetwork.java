/*
 * Sends a Volley request through an HTTP stack inside a retry loop and turns the outcome into a
 * NetworkResponse or a VolleyError. Each pass gathers headers, lets an optional replacer rewrite
 * the URL domain, and sends through the selected stack. It then reads the body into pooled buffers
 * or hands it back as an open stream, and returns only for status 304, 200 or 204. Every failure
 * is mapped to a VolleyError subtype and passed to attemptRetryOnException, which either throws to
 * end the loop or returns so the loop sends again, sometimes after choosing a replacement IP from
 * the RequestQueue. The request fields mServerIp, mUsedIp, mDefaultIp and mDomain carry IP state
 * across passes, and recoverUrlDomain writes the domain back into the URL when the request
 * finishes.
 */
package com.lanvenex.tencent.volley.toolbox;

import android.net.http.AndroidHttpClient;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.tencent.volley.AuthFailureError;
import com.lanvenex.tencent.volley.Cache;
import com.lanvenex.tencent.volley.ConnectError;
import com.lanvenex.tencent.volley.InvalidUrlException;
import com.lanvenex.tencent.volley.Network;
import com.lanvenex.tencent.volley.NetworkError;
import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.NoConnectionError;
import com.lanvenex.tencent.volley.ProtocolError;
import com.lanvenex.tencent.volley.Request;
import com.lanvenex.tencent.volley.RequestQueue;
import com.lanvenex.tencent.volley.RetryPolicy;
import com.lanvenex.tencent.volley.SSLError;
import com.lanvenex.tencent.volley.SSLTimeError;
import com.lanvenex.tencent.volley.ServerError;
import com.lanvenex.tencent.volley.SocketError;
import com.lanvenex.tencent.volley.TQuicError;
import com.lanvenex.tencent.volley.TimeoutError;
import com.lanvenex.tencent.volley.UnknownHostError;
import com.lanvenex.tencent.volley.UnknownServiceError;
import com.lanvenex.tencent.volley.VolleyError;
import com.lanvenex.tencent.volley.utils.UrlUtils;
import com.tencent.qqlive.constants.APPCacheType;
import com.tencent.qqlive.modules.vb.tquic.export.VBQUICIOException;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.tvnetwork.internals.config.TvNetConfig;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;
import com.tencent.qqlivetv.tvnetwork.internals.utils.Utils;
import com.tencent.qqlivetv.tvnetwork.protocol.HttpStackType;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.SSLException;

import app.network2.ErrorRetryPolicy;
import app.network2.SslErrorChecker;
import app.network2.DomainReplacer;

import http.Headers2;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.cookie.DateUtils;

import app.ratelimit.RateLimitManager;
import net.torbeto.RetryManager;

/**
 * A network performing Volley requests over an {@link HttpStack}.
 */
public class BasicNetwork implements Network {
    /**
     * Tag shared by every log line this class writes.
     */
    private static final String LOG_TAG = "NetWork";

    /**
     * Default stack, returned by selectHttpStack unless a subclass overrides that hook to pick
     * another stack per request.
     */
    protected final HttpStack mHttpStack;
    /**
     * Supplies the 1024-byte read buffers and the backing storage of PoolingByteArrayOutputStream;
     * every borrowed buffer is handed back in a finally block.
     */
    protected final ByteArrayPool mPool;

    public BasicNetwork(HttpStack httpStack) {
        // Builds a fresh ByteArrayPool with 4096, so each network created this way owns a separate
        // pool.
        this(httpStack, new ByteArrayPool(4096));
    }

    public BasicNetwork(HttpStack httpStack, ByteArrayPool mPool) {
        this.mHttpStack = httpStack;
        this.mPool = mPool;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        // Taken once before the loop, so the lifetime logged later includes earlier failed passes:
        // a first pass that timed out after 2500 ms plus a second taking 800 ms gives 3300, which
        // crosses the 3000 ms slow-log threshold.
        long requestStart = SystemClock.elapsedRealtime();
        // Declared outside the loop so the catch clauses can log the last code seen; the
        // IOException clause stores its result here for the next pass.
        int statusCode = 0;
        // The loop ends only by a return or a thrown VolleyError; a catch clause whose retry call
        // returns normally falls through to another pass.
        while (true) {
            HttpResponse httpResponse = null;
            byte[] responseContents = null;
            // Reset on every pass so an error path never reports headers or a body left over from
            // an earlier attempt; respProtocol stays -1 until a response is parsed.
            Headers2 responseHeaders = Headers2.empty();
            int respProtocol = -1;
            try {
                // Runs on every pass, retries included, so the rate-limit tag and retry header are
                // applied again before headers are gathered.
                onRequestBegin(request);

                // Gather headers.
                Map<String, String> headers = getHeaders(request);
                // Runs after getHeaders and before the stack is chosen, so the stack always sees
                // the rewritten URL.
                domainInterceptor(request);

                HttpStack httpStack = selectHttpStack(request);
                int protocolType = -1;
                // Only a TypedHttpStack gets a protocol type and a Connection decision; for any
                // other stack protocolType stays -1 and the Connection header keeps the "close"
                // set in getHeaders.
                if (httpStack instanceof TypedHttpStack) {
                    protocolType = request.getProtocolType();
                    // Keep-Alive replaces "close" only for the OKHTTP stack when the config allows
                    // reuse; in every other case the request records that connection reuse is off.
                    if (request.getHttpStackType() == HttpStackType.OKHTTP && TvNetConfig.reuseConnection()) {
                        headers.put("Connection", "Keep-Alive");
                    } else {
                        request.requestStates().connReuseDisabled();
                    }
                }
                TvNetworkLog.i(LOG_TAG, request.toSequenceString() + " expected protocol: " + Utils.protocolName(protocolType) +
                        ", use stack: " + request.getHttpStackType());

                // Listener failures are caught and logged so a faulty listener can never abort or
                // retry the request.
                try {
                    request.getRequestQueue().getEventListener().requestStart(request, request.getHttpStackType(), protocolType, headers);
                } catch (Exception e) {
                    TvNetworkLog.e(LOG_TAG, "eventListener#requestStart failed.", e);
                }
                httpResponse = httpStack.performRequest(request, headers);

                StatusLine statusLine = httpResponse.getStatusLine();
                statusCode = statusLine.getStatusCode();
                statusLine.getReasonPhrase();
                long requestLifetime = SystemClock.elapsedRealtime() - requestStart;
                // Must run before the 304 return below, because every returned response carries
                // the parsed protocol.
                respProtocol = parseProtocol(request, protocolType, httpResponse);
                request.setRealProtocol(respProtocol);
                responseHeaders = convertHeaders(httpResponse.getAllHeaders());

                // Handle cache validation.
                if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
                    // Returns the cached body with the server's new headers; a 304 normally
                    // answers the conditional headers that addCacheHeaders adds only when a cache
                    // entry exists.
                    return new NetworkResponse(HttpStatus.SC_NOT_MODIFIED, request.getCacheEntry().data,
                            responseHeaders, true).setHttpStackType(request.getHttpStackType()).setRespProtocol(respProtocol);
                }

                InputStream content = null;
                HttpEntity entity = httpResponse.getEntity();
                // HttpEntity reports a negative length when the size is unknown, so the logged
                // size can be -1.
                logSlowRequests(requestLifetime, request, String.valueOf(entity.getContentLength()), statusLine.getStatusCode());
                // In stream mode responseContents is an empty array rather than null, so a later
                // error status still reaches the ServerError branch of getStatusCodeIOException.
                if (request.isResponseWithStream()) {
                    // The body is handed over unread as a stream.
                    responseContents = new byte[0];
                    content = entity.getContent();
                } else {
                    // Entry type 1 reads the body as is, all others through the gzip-aware reader.
                    if (request.getCGIEntryType() != 1) {
                        responseContents = gzipEntityToBytes(request, entity);
                    } else {
                        responseContents = entityToBytes(entity);
                    }

                    // The request may rewrite the status, message, body and headers, and the
                    // rewritten status is what checkIOException judges: a hook that turns 500 into
                    // 200 makes the call succeed.
                    NetworkResponse newRsp = request.onReceiveNetWorkResponse(
                            new NetworkResponse(statusCode, responseContents, responseHeaders, false));

                    statusCode = newRsp.statusCode;
                    String message = newRsp.message;
                    responseContents = newRsp.data;
                    responseHeaders = newRsp.allHeaders;

                    // The rewritten values are also pushed into httpResponse, because
                    // getStatusCodeIOException reads the status from httpResponse when
                    // checkIOException throws.
                    httpResponse.setStatusCode(statusCode);
                    httpResponse.setReasonPhrase(message);
                }

                // Any status other than 200 or 204, for example 404, throws here and is handled by
                // the IOException clause below with the response and body already captured.
                checkIOException(statusCode, content);
                // On success the HTTP status, for example 200, is recorded as the result for the
                // server IP.
                setIPStatus(request, true, statusCode);
                recoverUrlDomain(request);
                onResponseHeaderReceived(request, responseHeaders);

                // content is null for every non-stream request, so those get the byte-array
                // response and stream requests get the open stream.
                HttpStackManager.getInstance().onSuccess(request, request.getHttpStackType());
                if (content == null) {
                    return new NetworkResponse(statusCode, responseContents, responseHeaders, false)
                            .setHttpStackType(request.getHttpStackType()).setRespProtocol(respProtocol);
                }
                return new NetworkResponse(statusCode, content, responseHeaders, false)
                        .setHttpStackType(request.getHttpStackType()).setRespProtocol(respProtocol);
            } catch (SocketTimeoutException e) {
                // If the retry policy allows another attempt the call returns, the error is logged
                // and the loop sends again; otherwise it throws and the log line is skipped.
                attemptRetryOnException("sockettimeout", request, new TimeoutError(e));
                TvNetworkLog.e(LOG_TAG, request.toSequenceString() + "SocketTimeoutException:" + request.getTimeoutLogString() + "ms response code " + statusCode
                        + " for " + request.getUrl() + ", ip=" + request.mServerIp, e);
            } catch (ConnectTimeoutException e) {
                attemptRetryOnException("connectiontimeout", request, new TimeoutError(e));
                TvNetworkLog.e(LOG_TAG, request.toSequenceString() + "ConnectTimeoutException:" + request.getTimeoutLogString() + "ms response code " + statusCode
                        + " for " + request.getUrl() + ", ip=" + request.mServerIp, e);
            } catch (UnknownHostException e) {
                attemptRetryOnException("UnknownHost", request, new UnknownHostError(e));
                TvNetworkLog.e(LOG_TAG, request.toSequenceString() + "UnknownHostException ", e);
            } catch (ConnectException e) {
                attemptRetryOnException("connect", request, new ConnectError(e));
                TvNetworkLog.e(LOG_TAG, request.toSequenceString() + "ConnectException ", e);
            } catch (SocketException e) {
                attemptRetryOnException("socket", request, new SocketError(e));
                TvNetworkLog.e(LOG_TAG, request.toSequenceString() + "SocketException ", e);
            } catch (UnknownServiceException e) {
                attemptRetryOnException("UnknownService", request, new UnknownServiceError(e));
                TvNetworkLog.e(LOG_TAG, request.toSequenceString() + "UnknownServiceException ", e);
            } catch (ProtocolException e) {
                attemptRetryOnException("Protocol", request, new ProtocolError(e));
                TvNetworkLog.e(LOG_TAG, request.toSequenceString() + "ProtocolException ", e);
            } catch (SSLException e) {
                // Classification, retry and logging for SSL failures all happen inside
                // handleSSLException.
                handleSSLException(request, e);
            } catch (VBQUICIOException e) {
                attemptRetryOnException("Quic", request, new TQuicError(e));
                TvNetworkLog.e(LOG_TAG, request.toSequenceString() + "VBQUICIOException ", e);
            } catch (MalformedURLException e) {
                // Bad URLs are never retried, since every further pass would fail the same way.
                TvNetworkLog.e(LOG_TAG, request.toSequenceString() + "MalformedURLException ", e);
                throw new VolleyError("Bad URL " + request.getUrl(), e);
            } catch (InvalidUrlException e) {
                TvNetworkLog.e(LOG_TAG, request.toSequenceString() + "InvalidUrlException ", e.getCause());
                throw new VolleyError("Bad URL " + request.getUrl(), e);
            } catch (IOException e) {
                // Also receives the bare IOException from checkIOException; a returned code means
                // a retry was granted and the loop sends again.
                statusCode = getStatusCodeIOException(request, httpResponse, responseContents, responseHeaders, e, respProtocol);
            } catch (Throwable e) {
                // Anything not matched above, including an OutOfMemoryError rethrown from
                // gzipEntityToBytes, ends the request at once as a plain VolleyError tagged with
                // the stack type.
                TvNetworkLog.e(LOG_TAG, request.toSequenceString() + "Other exception: ", e);
                VolleyError volleyError = new VolleyError(e);
                volleyError.setHttpStackType(request.getHttpStackType());
                throw volleyError;
            }
        }
    }

    /**
     * Hook for subclasses; the base version always returns the stack given to the constructor.
     */
    protected HttpStack selectHttpStack(Request<?> request) {
        return mHttpStack;
    }

    /**
     * Logs requests that took over 3000 ms to complete, or every request in debug mode.
     */
    private void logSlowRequests(long requestLifetime, Request<?> request,
                                 String mContentLength, int statusCode) {
        // A request that took exactly 3000 ms is not logged unless debug logging is on.
        if (TvNetworkLog.isDebug()
                || requestLifetime > 3000L) {
            TvNetworkLog.i(LOG_TAG, "[timeSend]HTTP response for request=" + request.toSequenceString()
                    + " [lifetime=" + requestLifetime + "], [size=" + mContentLength + "], [rc=" + statusCode + "], [retryCount="
                    + request.getRetryPolicy().getCurrentRetryCount() + "]");
        }
    }

    /**
     * Accepts only 200 and 204; a 206 or 302, for example, raises an IOException with no message
     * so performRequest classifies it from the response it already holds.
     */
    private void checkIOException(int statusCode, InputStream content) throws IOException {
        // Some responses such as 204s do not have content.  We must check.
        if (!(statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_NO_CONTENT)) {
            // An unread streamed body is closed before the error is raised.
            if (content != null) {
                content.close();
            }
            throw new IOException();
        }
    }

    /**
     * Sorts a failed pass by how far it got: no response, a response without a body, or a response
     * with a body, and returns the status only when a retry is granted.
     */
    int getStatusCodeIOException(Request<?> request, HttpResponse httpResponse,
                                 byte[] responseContents, Headers2 responseHeaders,
                                 IOException e, int protocolType) throws VolleyError {
        int statusCode = 0;
        NetworkResponse networkResponse = null;
        // A non-null httpResponse means the server answered and the failure came from the status
        // check or from reading the body.
        if (httpResponse != null) {
            statusCode = httpResponse.getStatusLine().getStatusCode();

            TvNetworkLog.e(LOG_TAG, "Unexpected response code " +
                    statusCode + " for " + request.getUrl() + ",ip=" + request.mServerIp);
            if (responseContents != null) {
                networkResponse = new NetworkResponse(statusCode, responseContents,
                        responseHeaders, false)
                        .setRespProtocol(protocolType).setHttpStackType(request.getHttpStackType());
                // A 401 or 403 with a body is retried as an AuthFailureError through the normal
                // retry policy.
                if (statusCode == HttpStatus.SC_UNAUTHORIZED ||
                        statusCode == HttpStatus.SC_FORBIDDEN) {
                    attemptRetryOnException("auth",
                            request, new AuthFailureError(networkResponse));
                } else {
                    // With a body and any other status, image requests are retried as ServerError
                    // while all other cache types fail at once after the URL domain is restored.
                    if (APPCacheType.IMAGES == request.getCacheType()) {
                        TvNetworkLog.e(LOG_TAG, "image servererror. ", e);
                        attemptRetryOnException("Server", request,
                                new ServerError(networkResponse, e));
                    } else {
                        recoverUrlDomain(request);
                        throw new ServerError(networkResponse, e);
                    }
                }
            } else {
                // A response whose body was never read, for example when reading failed midway,
                // ends the request as NetworkError without any retry.
                recoverUrlDomain(request);
                networkResponse = new NetworkResponse(statusCode, (byte[]) null,
                        responseHeaders, false)
                        .setRespProtocol(protocolType).setHttpStackType(request.getHttpStackType());
                throw new NetworkError(networkResponse, e);
            }
        } else {
            // No response at all means the connection failed before a status arrived; this is
            // retried as NoConnectionError and 0 is returned.
            attemptRetryOnException("NoConnection", request,
                    new NoConnectionError(e));
            TvNetworkLog.e(LOG_TAG, "NoConnectionError ", e);
        }
        return statusCode;
    }

    /**
     * Attempts to prepare the request for a retry. If there are no more attempts
     * remaining in the request's retry policy, a timeout exception is thrown.
     *
     * @param request The request to use.
     */
    void attemptRetryOnException(String logPrefix, Request<?> request,
                                 VolleyError exception) throws VolleyError {
        // Captured before retry() so the give-up marker shows the timeout in force for the failed
        // attempt, while the retry marker reads the updated value afterwards.
        String type = request.getTimeoutLogString();
        // A retry denial wins over the retry policy: the IP failure is recorded, the URL domain
        // restored and the original error thrown without using up a retry.
        if (RetryManager.isRetryDenialEnabled() && RetryManager.getInstance().isRetryDenied(request)) {
            TvNetworkLog.i(LOG_TAG, "Retry denied");
            request.requestStates().setRetryDenial(true);
            setIPStatus(request, false, exception.getErrorCode());
            recoverUrlDomain(request);
            request.addMarker(
                    String.format("%s-retry-denial [timeout=%s]", logPrefix, type));
            exception.setHttpStackType(request.getHttpStackType());
            throw exception;
        }

        RetryPolicy retryPolicy = request.getRetryPolicy();
        // mUsedIp is a semicolon-joined list; wrapping both sides in ";" matches whole entries
        // only, so with used "ab" and server "a" the check fails and the list becomes "ab;a". A
        // null mUsedIp is never extended, and an empty one becomes the server IP alone.
        if (!TextUtils.isEmpty(request.mServerIp) && null != request.mUsedIp && !(";" + request.mUsedIp + ";").contains(";" + request.mServerIp + ";")) {
            request.mUsedIp = TextUtils.isEmpty(request.mUsedIp) ? request.mServerIp : request.mUsedIp + ";" + request.mServerIp;

            if (TvNetworkLog.isDebug()) {
                TvNetworkLog.d(LOG_TAG, "attemptRetryOnException. usedip=" + request.mUsedIp);
            }
        }
        try {
            // The policy throws once attempts are used up; the catch records the IP failure,
            // restores the domain, marks a give-up and rethrows the policy's error.
            retryPolicy.retry(exception);
        } catch (VolleyError e) {
            setIPStatus(request, false, exception.getErrorCode());
            recoverUrlDomain(request);
            // 请求已经超时 处理改请求的最终结果
            request.addMarker(
                    String.format("%s-timeout-giveup [timeout=%s]", logPrefix, type));
            exception.setHttpStackType(request.getHttpStackType());
            throw e;
        }

        request.addMarker(
                String.format("%s-retry [timeout=%s]", logPrefix, request.getTimeoutLogString()));

        // Replacement IPs are never tried on the TQUIC stack; on other stacks they are tried when
        // the policy allows IP replacement or the error is a ServerError.
        if (request.getHttpStackType() != HttpStackType.TQUIC && (retryPolicy.canIpReplace() || exception instanceof ServerError)) {
            doIpReplaceOnRetry(request, exception);
        }

        // Runs only after every check above let the retry go ahead.
        HttpStackManager.getInstance().onRetry(request, exception);
    }

    /**
     * Without a registered checker every SSLException counts as a plain SSLError; the failure is
     * logged only when a retry was granted, since attemptRetryOnException throws otherwise.
     */
    private void handleSSLException(Request<?> request, SSLException e) throws VolleyError {
        // 证书时间错误单独走
        boolean certTimeError = false;
        SslErrorChecker sslErrorChecker = GlobalManager.getInstance().getSSLExceptionInterceptor();
        if (sslErrorChecker != null) {
            certTimeError = sslErrorChecker.isSSLTimeError(e);
        }

        if (certTimeError) {
            attemptRetryOnException("socket",
                    request, new SSLTimeError(e));
        } else {
            attemptRetryOnException("socket",
                    request, new SSLError(e));
        }

        String logInfo = "SSLException ";
        TvNetworkLog.e(LOG_TAG, request.toSequenceString() + logInfo, e);
    }

    /**
     * Returns an empty string when no replacement applies, which doIpReplaceOnRetry treats as no
     * IP to switch to; unused IPs are chosen with the already tried mUsedIp list as input.
     */
    private static String getIp(Request<?> request, VolleyError volleyError, String domain, RequestQueue queue) {
        if (volleyError instanceof UnknownHostError) {
            return queue.getIpByHost(domain);
        }
        else if (isNeedChangeIp(volleyError)) {
            return queue.getUnusedIp(domain, request.mUsedIp);
        }

        return "";
    }

    /**
     * Picks an IP for the next pass and stores it with the domain on the request, so DNS uses that
     * IP and recoverUrlDomain can later restore the domain.
     */
    private static void doIpReplaceOnRetry(Request<?> request, VolleyError volleyError) throws VolleyError {
        if (null == request || null == volleyError) {
            return;
        }

        String url = request.getUrl();
        String domain = UrlUtils.getDomainFromUrl(url);
        // Evaluated before the domain check, so the registered policy is consulted even when the
        // URL has no domain.
        boolean isInterruptRet = isIpRetryInterruptRet(volleyError, domain, request.mUsedIp);
        if (TvNetworkLog.detailLog()) {
            TvNetworkLog.d(LOG_TAG, "doIpReplaceOnRetry. domain=" + domain + ", url=" + url);
        }

        if (TextUtils.isEmpty(domain)) {
            return;
        }

        RequestQueue requestQueue = request.getRequestQueue();
        if (null == requestQueue) {
            return;
        }

        String replaceIp = getIp(request, volleyError, domain, requestQueue);
        if (TextUtils.isEmpty(replaceIp)) {
            // With no replacement IP, a ServerError ends the request here despite the granted
            // retry, unless the registered policy returned true.
            if (volleyError instanceof ServerError && !isInterruptRet) {
                throw volleyError;
            }
            return;
        }

        TvNetworkLog.d(LOG_TAG, "doIpReplaceOnRetry.ip=" + replaceIp);

        try {
            // Failures while setting these fields are ignored, leaving the request to retry on its
            // current address.
            request.setShouldDnsUseDefaultIp(true);
            request.mDefaultIp = replaceIp;
            request.mDomain = domain;
        } catch (Exception ex) {
        }
    }

    // 能换IP的异常
    private static boolean isNeedChangeIp(VolleyError e) {
        // UnknownHostError is missing because getIp handles it first; TQuicError and
        // AuthFailureError, for example, give false and so get no replacement IP.
        if (e instanceof TimeoutError
                || e instanceof NoConnectionError
                || e instanceof ConnectError
                || e instanceof SocketError
                || e instanceof UnknownServiceError
                || e instanceof ProtocolError
                || e instanceof SSLError
                || e instanceof ServerError
                || e instanceof SSLTimeError) {
            return true;
        }

        return false;
    }

    /**
     * Each manager is consulted only while its feature switch is on.
     */
    private static void onRequestBegin(Request<?> request) {
        if (RateLimitManager.isRateLimitEnabled()) {
            RateLimitManager.getInstance().addRateLimitTag(request);
        }

        if (RetryManager.isRetryDenialEnabled()) {
            RetryManager.getInstance().addRetryHeader(request);
        }
    }

    /**
     * Called only on the success path of performRequest, so error responses never reach the
     * rate-limit or retry-header parsers.
     */
    private static void onResponseHeaderReceived(Request<?> request, Headers2 responseHeaders) {
        if (RateLimitManager.isRateLimitEnabled()) {
            RateLimitManager.getInstance().onResponseHeaders(request, responseHeaders);
        }

        if (RetryManager.isRetryDenialEnabled()) {
            RetryManager.getInstance().parseRetryHeader(request, responseHeaders);
        }
    }

    /**
     * The header map is case-insensitive, so these entries replace any request header of the same
     * name; gzip is asked for only when a cache entry exists.
     */
    private void addCacheHeaders(Map<String, String> headers, Cache.Entry entry) {
        // If there's no cache entry, we're done.
        if (entry == null) {
            return;
        }

        if (entry.etag != null) {
            headers.put("If-None-Match", entry.etag);
        }

        if (entry.serverDate > 0) {
            Date refTime = new Date(entry.serverDate);
            // DateUtils.formatDate writes the HTTP date format expected in conditional request
            // headers.
            headers.put("If-Modified-Since", DateUtils.formatDate(refTime));
        }

        headers.put("accept-encoding", "gzip");
    }

    /**
     * Copies the raw, still-encoded body in 1024-byte pooled chunks; a null stream is reported as
     * a ServerError.
     */
    private byte[] entityToBytes(HttpEntity entity) throws IOException, ServerError {
        PoolingByteArrayOutputStream bytes =
                new PoolingByteArrayOutputStream(mPool, (int) entity.getContentLength());
        byte[] buffer = null;
        try {
            InputStream in = entity.getContent();
            if (in == null) {
                throw new ServerError();
            }
            buffer = mPool.getBuf(1024);
            int count;
            // read returns -1 only at end of stream, so a zero-length body yields an empty array
            // rather than null.
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            try {
                // Close the InputStream and release the resources by "consuming the content".
                entity.consumeContent();
            } catch (IOException e) {
                TvNetworkLog.v(LOG_TAG, "Error occured when calling consumingContent");
            }
            mPool.returnBuf(buffer);
            bytes.close();
        }
    }

    /**
     * AndroidHttpClient.getUngzippedContent decompresses when the entity is gzip-encoded and
     * otherwise returns the raw stream, and the bytes are copied through a pooled 1024-byte
     * buffer.
     */
    private byte[] gzipEntityToBytes(Request<?> request, HttpEntity entity) throws IOException, ServerError {
        InputStream in = AndroidHttpClient.getUngzippedContent(entity);
        PoolingByteArrayOutputStream bytes = new PoolingByteArrayOutputStream(mPool, (int) entity.getContentLength());
        long totalSize = entity.getContentLength();
        byte[] buffer = null;

        try {
            ProgressListener listener = null;
            // Progress is reported only when the request itself implements ProgressListener.
            if (request instanceof ProgressListener) {
                listener = (ProgressListener) request;
            }

            int count;
            int loadedSize = 0;
            if (in == null) {
                throw new ServerError();
            }

            buffer = mPool.getBuf(1024);
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
                // loadedSize counts bytes after decompression while totalSize is the entity's
                // declared length, so for a gzip body the two differ, and an unknown length gives
                // a negative total.
                loadedSize += count;

                if (listener != null) {
                    listener.onProgress(loadedSize, totalSize);
                }
            }
            return bytes.toByteArray();
        } catch (OutOfMemoryError err) {
            TvNetworkLog.e(LOG_TAG, "Error occured when calling consumingContent", err);
            throw err;
        } finally {
            try {
                entity.consumeContent();
                // If getUngzippedContent returned null, the ServerError above is thrown and there
                // is no stream to close.
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                TvNetworkLog.v(LOG_TAG, "Error occured when calling consumingContent");
            }
            mPool.returnBuf(buffer);
            bytes.close();
        }
    }

    /**
     * Converts Headers[] to Headers.
     */
    private static Headers2 convertHeaders(Header[] headers) {
        // Builder capacity is the header count, so an empty array yields an empty Headers2.
        Headers2.Builder builder = new Headers2.Builder(headers.length);
        for (Header header : headers) {
            builder.add(header.getName(), header.getValue());
        }
        return builder.build();
    }

    /**
     * Returns 2 for a TQUIC request expecting type 2; any other request gets the value
     * Utils.parseRespProtocol derives from the status line's version string.
     */
    private static int parseProtocol(Request<?> request, int protocolType, HttpResponse httpResponse) {
        // Protocol type 2 sent over TQUIC is reported as QUIC.
        int respProtocol = 2;
        String protocol = null;
        if (protocolType == 2 && request.getHttpStackType() == HttpStackType.TQUIC) {
            protocol = "QUIC";
        } else {
            ProtocolVersion protocolVersion = httpResponse.getStatusLine().getProtocolVersion();
            protocol = protocolVersion.toString();
            respProtocol = Utils.parseRespProtocol(protocol);
        }
        TvNetworkLog.i(LOG_TAG, request.toSequenceString() + " use protocol: " + protocol);
        return respProtocol;
    }

    /**
     * Order sets priority, as each later put replaces an earlier value: request headers, cache
     * headers, X-Retry, Connection, extra headers, and a User-Agent only when still missing.
     */
    private Map<String, String> getHeaders(Request<?> request) throws AuthFailureError {
        // Gather headers.
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        // request header
        Map<String, String> requestHeaders = request.getHeaders();
        headers.putAll(requestHeaders);

        // cache header
        Cache.Entry cacheEntry = request.getCacheEntry();
        addCacheHeaders(headers, cacheEntry);

        // retry header
        int retryCount = request.getRetryPolicy().getCurrentRetryCount();
        // The first attempt sends no X-Retry; on the second attempt the count is 1, so "X-Retry:
        // 1" is sent.
        if (retryCount > 0) {
            headers.put("X-Retry", String.valueOf(request.getRetryPolicy().getCurrentRetryCount()));
        }

        // short connection unless performRequest switches it to keep-alive
        headers.put("Connection", "close");

        // extra header
        Map<String, String> extraHeaders = request.getExtraHeaders();
        if (!extraHeaders.isEmpty()) {
            // Extra headers are applied after "Connection: close", so they can override it, though
            // performRequest may still set Keep-Alive afterwards.
            headers.putAll(extraHeaders);
        }

        // Thanks to the case-insensitive map, a "user-agent" key also counts as present.
        if (!headers.containsKey("User-Agent")) {
            String userAgent = UrlUtils.getUserAgent();
            headers.put("User-Agent", userAgent);
        }

        return headers;
    }

    private void domainInterceptor(Request<?> request) {
        // With no replacer registered the URL is left as it is.
        DomainReplacer domainReplacer = GlobalManager.getInstance().getTvDomainInterceptor();
        if (domainReplacer != null) {
            String url = request.getUrl();
            String replacedUrl = domainReplacer.replaceUrlDomain(url);
            request.setUrl(replacedUrl);
        }
    }

    private static boolean isIpRetryInterruptRet(VolleyError error, String domain, String usedIp) {
        boolean isInterruptRet = false;
        // Defaults to false when no policy is registered with GlobalManager.
        ErrorRetryPolicy errorRetryPolicy = GlobalManager.getInstance().getIpRetryInterrupt();
        if (errorRetryPolicy != null) {
            isInterruptRet = errorRetryPolicy.shouldRetry(error, domain, usedIp);
        }
        return isInterruptRet;
    }

    private static void recoverUrlDomain(Request<?> request) {
        if (null == request) {
            return;
        }

        // Runs only when a replacement IP and its domain were both stored by doIpReplaceOnRetry.
        if (TextUtils.isEmpty(request.mDefaultIp) || TextUtils.isEmpty(request.mDomain)) {
            return;
        }

        String url = request.getUrl();
        // replaceFirst treats mDefaultIp as a regular expression, so its dots match any character,
        // and only the first match is replaced.
        url = url.replaceFirst(request.mDefaultIp, request.mDomain);
        request.setUrl(url);
    }

    /**
     * Records two separate outcomes: success or failure of the replacement IP, and the error code
     * or HTTP status for the server IP under the request's real domain.
     */
    private static void setIPStatus(Request<?> request, boolean success, int errCode) {
        if (!TextUtils.isEmpty(request.mDefaultIp)) {
            RequestQueue requestQueue = request.getRequestQueue();
            if (requestQueue != null) {
                requestQueue.setDefaultIPStatus(request.mDefaultIp, success);
            }
        }

        if (!TextUtils.isEmpty(request.mServerIp)) {
            RequestQueue requestQueue = request.getRequestQueue();
            if (requestQueue != null) {
                String realDomain = request.getRealDomain();
                requestQueue.setIpResult(realDomain, request.mServerIp, errCode);
            }
        }
    }

    protected void logError(String what, String url, long start) {
        long now = SystemClock.elapsedRealtime();
        // Reports the milliseconds elapsed since start, measured on the same elapsedRealtime clock
        // as performRequest, at verbose level.
        TvNetworkLog.v(LOG_TAG, "HTTP ERROR(" + what + ") " + (now - start) + " ms to fetch " + url);
    }
}
