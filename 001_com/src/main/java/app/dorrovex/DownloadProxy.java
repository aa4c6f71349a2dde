/*
 * Sends one blocking HTTP request through a shared OkHttp client and streams the reply into a
 * write callback, turning failures during the call into InvalidResponseCodeException. send derives
 * a client with the call's timeout, rewrites the URL's domain, and adds headers and the method. It
 * then passes response headers, body chunks and an end signal to the callback, in that order.
 * Chunks are read into buffers lent by a small pool and handed back in the finally block. Failures
 * are matched against exceptionMappings in list order, with code 9 as the fallback before a
 * response exists and 10 after.
 */
package app.dorrovex;

import app.pool.Pool;
import app.pool.SynchronizedPool;

import android.os.SystemClock;

import androidx.core.util.Pair;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DomainHelper;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.InvalidResponseCodeException;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * download stream proxy
 */
public class DownloadProxy {
    /**
     * Checked in list order and the first class that fits wins, so a subclass must come before its
     * parent: ConnectException extends SocketException, so a refused connection gets 4 here, but
     * would get 6 if SocketException sat earlier.
     */
    private final List<Pair<Class<? extends Exception>, Integer>> exceptionMappings = Arrays.asList(
            Pair.create(SocketTimeoutException.class, 6),
            Pair.create(ConnectTimeoutException.class, 1),
            Pair.create(MalformedURLException.class, 2),
            Pair.create(UnknownHostException.class, 3),
            Pair.create(ConnectException.class, 4),
            Pair.create(SocketException.class, 6),
            Pair.create(UnknownServiceException.class, 7),
            Pair.create(ProtocolException.class, 8),
            Pair.create(SSLException.class, 5)
    );

    private final OkHttpClient client;
    /**
     * volatile so the double-checked locking in getInstance never publishes a reference before the
     * constructor has finished.
     */
    private static volatile DownloadProxy instance;
    private final Pool<byte[]> bufferPool = new SynchronizedPool<>(5);

    private DownloadProxy() {
        client = new OkHttpClient.Builder().build();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building a client.
     */
    public static DownloadProxy getInstance() {
        if (instance == null) {
            synchronized (DownloadProxy.class) {
                if (instance == null) {
                    instance = new DownloadProxy();
                }
            }
        }
        return instance;
    }

    /**
     * Falls back to a fresh 8 KiB array when the pool has nothing to give; callers pass it back
     * through recycleBuffer so later calls can reuse it.
     */
    public byte[] obtainBuffer() {
        byte[] result = bufferPool.acquire();
        return result != null ? result : new byte[8 * 1024];
    }

    public void recycleBuffer(byte[] buf) {
        bufferPool.release(buf);
    }

    /**
     * Blocks the calling thread until the whole body has been written to callback or the call
     * fails; failures while calling and streaming leave as InvalidResponseCodeException carrying
     * the HTTP code seen so far, 0 before any response.
     */
    public void send(final int method, final String url, final Map<String, String> headers, final byte[] data,
            int timeoutMs, final ITVKHttpProcessor.IWriteCallback callback)
            throws InvalidResponseCodeException {
        long start = 0;
        if (TVCommonLog.isDebug()) {
            start = SystemClock.uptimeMillis();
            TVCommonLog.i("TvkDownloadProxy", "send: method = [" + method + "]");
            TVCommonLog.i("TvkDownloadProxy", "send: url = [" + url + "]");
            Set<Entry<String, String>> headerSet = headers == null ? null : headers.entrySet();
            if (headerSet == null || headerSet.isEmpty()) {
                TVCommonLog.i("TvkDownloadProxy", "send: headers empty");
            } else {
                for (Entry<String, String> entry : headerSet) {
                    TVCommonLog.i("TvkDownloadProxy",
                            "send: header{" + entry.getKey() + ": " + entry.getValue() + "}");
                }
            }
            TVCommonLog.i("TvkDownloadProxy", "send: body = [" + (data == null ? null : data.length)
                    + "}");
        }

        InputStream is = null;
        byte[] buf = null;
        int httpCode = 0;
        Response response = null;
        final OkHttpClient callClient = buildClient(timeoutMs);
        final Request.Builder requestBuilder = new Request.Builder();
        try {
            // OkHttp rejects an unparsable URL with IllegalArgumentException; wrapping it as
            // MalformedURLException makes handleException throw with code 2 and HTTP code 0, so
            // the request is never built.
            requestBuilder.url(DomainHelper.replaceServerUrlDomain(url));
        } catch (IllegalArgumentException e) {
            handleException(httpCode, new MalformedURLException(e.getMessage()));
        }
        addHeaders(headers, requestBuilder);
        // An unknown method value throws IllegalStateException here, outside the try, so it
        // reaches the caller unconverted.
        applyMethod(method, data, "", requestBuilder);
        final Request request = requestBuilder.build();
        try {
            response = callClient.newCall(request).execute();
            // The code is stored before the body is read, so a failure while streaming still
            // reports it, e.g. a read timeout after a 200 gives InvalidResponseCodeException(200,
            // 6, ...). No status check is made, so a 404 body is streamed like any other.
            httpCode = response.networkResponse().code();

            Headers responseHeaders = response.headers();
            if (TVCommonLog.isDebug()) {
                int headerCount = responseHeaders == null ? 0 : responseHeaders.size();
                if (headerCount > 0) {
                    for (int i = 0; i < headerCount; i++) {
                        TVCommonLog.e("TvkDownloadProxy",
                                "send: responseHeader{" + responseHeaders.name(i) + ": " + responseHeaders
                                        .value(i) + "}");
                    }
                } else {
                    TVCommonLog.e("TvkDownloadProxy", "send: responseHeader empty");
                }
            }
            callback.writeHeaders(
                    responseHeaders == null ? Collections.emptyMap() : responseHeaders.toMultimap());
            is = response.body().byteStream();
            buf = obtainBuffer();
            int read;
            // The buffer is reused for every read, so the callback must consume or copy the first
            // read bytes before returning, as the next read overwrites them.
            while ((read = is.read(buf)) != -1) {
                callback.writeBody(buf, read);
            }
            callback.onWriteBodyEnd();

            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("TvkDownloadProxy",
                        "send: done in " + (SystemClock.uptimeMillis() - start) + " ms");
            }
        } catch (Exception e) {
            // If the exception type is listed in exceptionMappings, handleException throws and the
            // lines below never run; only unlisted types reach the fallback, such as an exception
            // thrown by the callback itself, which gets 10 because a response exists by then.
            handleException(httpCode, e);
            if (response == null) {//no response received
                throwInvalidResponse(httpCode, 9, e);
            } else {//failed after the response arrived
                throwInvalidResponse(httpCode, 10, e);
            }
        } finally {
            // Runs on success and failure alike so the connection is released; close errors are
            // only logged, so they never replace an exception already on its way out.
            try {
                if (is != null) {
                    is.close();
                }
                if (response != null) {
                    response.close();
                }
            } catch (Exception ignored) {
                TVCommonLog.e("TvkDownloadProxy", "send: " + ignored.getMessage(), ignored);
            }
            if (buf != null) {
                recycleBuffer(buf);
            }
        }
    }

    /**
     * A null payload is replaced so RequestBody.create always gets an array; the media type comes
     * from parsing the first argument.
     */
    private static RequestBody createRequestBody(String url, byte[] data) {
        byte[] reqData = data;
        if (reqData == null) {
            reqData = "".getBytes();
        }
        return RequestBody.create(MediaType.parse(url), reqData);
    }

    /**
     * Declared void but always throws; the message is the original exception's and may be null.
     */
    private static void throwInvalidResponse(int statusCode, int tvkCode,
            Exception realResp) throws InvalidResponseCodeException {
        throw new InvalidResponseCodeException(statusCode, tvkCode,
                realResp.getMessage());
    }

    // Throws with the error code of the first mapping that matches the exception type
    private void handleException(int httpStatus, Exception realResp)
            throws InvalidResponseCodeException {
        // Returns normally only when no entry matches; entries with a null code are skipped and a
        // null class matches any exception.
        final int size = exceptionMappings.size();
        for (int i = 0; i < size; i++) {
            Pair<Class<? extends Exception>, Integer> pair = exceptionMappings.get(i);
            Class<? extends Exception> clz = pair.first;
            Integer val = pair.second;
            if (val == null) {
                continue;
            }
            if (clz == null) {
                throwInvalidResponse(httpStatus, val, realResp);
                continue;
            }
            // isInstance also matches subclasses, so for example an SSLHandshakeException maps to
            // 5 through SSLException.
            if (clz.isInstance(realResp)) {
                throwInvalidResponse(httpStatus, pair.second, realResp);
            }
        }
    }

    private static void addHeaders(Map<String, String> headers, Request.Builder builder) {
        if (headers != null) {
            for (Entry<String, String> entry1 : headers.entrySet()) {
                String k = entry1.getKey();
                String v = entry1.getValue();
                if (v != null) {
                    builder.addHeader(k, v);
                }
            }
        }
    }

    private static void applyMethod(int method, byte[] requestBody, String mediaTypeURL,
            Request.Builder builder) {
        // 0 is GET, 1 POST, 2 PUT, 3 DELETE; only POST and PUT carry the payload, so DELETE goes
        // out without one even when data is set.
        switch (method) {
            case 0:
                builder.get();
                break;
            case 1:
                builder.post(createRequestBody(mediaTypeURL, requestBody));
                break;
            case 2:
                builder.put(createRequestBody(mediaTypeURL, requestBody));
                break;
            case 3:
                builder.delete();
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * Derived from the shared client, so in OkHttp it reuses that client's connection pool and
     * dispatcher; the read timeout bounds each read rather than the whole download, and 0 means no
     * limit.
     */
    private OkHttpClient buildClient(int requestTimeout) {
        return client.newBuilder()
                .connectTimeout(requestTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(requestTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(requestTimeout, TimeUnit.MILLISECONDS)
                .build();

    }
}
