/*
 * Fetches an image URL over HTTP as an input stream for Glide and reports per-request stats.
 * loadData resolves the URL (server replacement, then an optional size-based transform).
 * buildRequest adds the model's headers and an Accept header, and executeRequest runs the call
 * synchronously, passes the body stream or a failure to the callback, and then hands stats to the
 * listener. The response body and stream are kept in fields so cleanup can close them after Glide
 * has read the data. cancel may run on another thread and acts only on the current call.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;
import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.lanvenex.tencent.network.okhttp3.internal.connection.StreamAllocation;
import com.lanvenex.utils.log.TVCommonLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Map;

/**
 * Http stream fetcher, support getting response stats
 */
public class OkHttpStreamFetcher implements DataFetcher<InputStream> {
    private final Call.Factory callFactory;
    private final GlideUrl glideUrl;
    private final OkHttpModelLoader.RequestInfoListener statsListener;
    private final UrlTransformer urlTransformer;
    /**
     * The target width and height are used only as input to the URL transformer.
     */
    private final int width;
    private final int height;
    /**
     * Both flags are read once from the load options and stay fixed for this fetcher's life.
     */
    private final boolean enableTransform;
    private final boolean preferWebp;

    private InputStream stream;
    private ResponseBody responseBody;
    /**
     * Volatile because cancel can run on a different thread from the one blocked in loadData.
     */
    private volatile Call call;
    /**
     * Per call: the server IP the connection reached, and the connect and transfer times.
     */
    private StreamAllocation streamAllocation;
    /**
     * Recreated for each executeRequest, so times from an earlier call never reach the stats of a
     * later one.
     */
    private CallTimer callTimer;

    public OkHttpStreamFetcher(Call.Factory client, GlideUrl url,
                               OkHttpModelLoader.RequestInfoListener statsListener,
                               UrlTransformer urlTransformer,
                               int width, int height, Options options) {
        callFactory = client;
        glideUrl = url;
        this.statsListener = statsListener;
        this.urlTransformer = urlTransformer;
        this.width = width;
        this.height = height;
        enableTransform = ImageFetchOptions.isTransformEnabled(options);
        preferWebp = ImageFetchOptions.isPreferWebp(options);
    }

    private void handleResponse(DataFetcher.DataCallback<? super InputStream> callback,
                                Response response) {
        // A non-2xx response fails with the server's message and status code; its body is never
        // turned into a stream.
        if (!response.isSuccessful()) {
            notifyFailure(callback,
                    new HttpException(response.message(), response.code()));
        } else {
            // A 2xx response whose X-ErrNo header ImageFetchOptions classes as a CDN error is also
            // treated as a failure, keeping the real status code.
            if (isCdnError(response)) {
                // 如果服务器返回的是CDN错误,则提示错误
                notifyFailure(callback,
                        new HttpException("CDN default ignore", response.code()));
            } else {
                // Wraps the body in Glide's ContentLengthInputStream with the declared length, so
                // a body that ends short of that length raises an error while it is being read.
                long contentLength = Preconditions.checkNotNull(responseBody).contentLength();
                stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
                callback.onDataReady(stream);
            }
        }
    }

    private void notifyFailure(DataFetcher.DataCallback<? super InputStream> callback,
                               Exception ex) {
        if (TVCommonLog.isLogEnable(1)) {
            TVCommonLog.isDebug();
        }
        callback.onLoadFailed(ex);
    }

    /**
     * Copies every header from the GlideUrl model, then adds Accept only when ImageFetchOptions
     * gives a non-empty value for the webp preference. addHeader appends, so a model that already
     * carries Accept ends up sending two.
     */
    private Request.Builder buildRequest(String url) {
        Request.Builder requestBuilder = new Request.Builder()
                .url(url);
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }

        String acceptHeader = ImageFetchOptions.getAcceptHeader(preferWebp);
        if (!TextUtils.isEmpty(acceptHeader)) {
            requestBuilder.addHeader("Accept", acceptHeader);
        }

        return requestBuilder;
    }

    /**
     * have to handle nullable getter.
     */
    @SuppressWarnings("ConstantConditions")
    private String getContentType(Response response) {
        String cdnHost = "";
        if (response.headers() != null) {
            cdnHost = response.headers().get("content-type");
            TVCommonLog.isDebug();
        }
        return cdnHost;
    }

    private String getRemoteIp() {
        StreamAllocation stream = streamAllocation;
        // Returns null rather than an empty string when no allocation was made (a factory that is
        // not an OkHttpClient) or when no address was recorded.
        if (stream != null && !TextUtils.isEmpty(stream.ipAddress())) {
            return stream.ipAddress();
        } else {
            return null;
        }
    }

    private boolean isCdnError(Response response) {
        boolean isCdnError = false;
        if (response.headers() != null) {
            isCdnError = ImageFetchOptions.isCdnErrorCode(response.headers().get("X-ErrNo"));
        }
        return isCdnError;
    }

    private void executeRequest(DataFetcher.DataCallback<? super InputStream> callback,
                                String url,
                                Request.Builder requestBuilder) {
        final Request request = requestBuilder.build();
        Call.Factory factory = callFactory;
        // Reset before each call, so the stats never report the IP of a previous request.
        this.streamAllocation = null;
        this.callTimer = new CallTimer();
        // An OkHttp client gets a per-call view (sharing its pools) that keeps the server IP and
        // times the call.
        if (callFactory instanceof OkHttpClient) {
            this.streamAllocation = new StreamAllocation();
            factory = ((OkHttpClient) callFactory).newBuilder()
                    .addNetworkInterceptor(streamAllocation)
                    .eventListener(callTimer)
                    .build();
        }
        this.call = factory.newCall(request);
        IOException exception = null;
        Response response = null;
        try {
            // Blocks the calling thread until the response arrives. The body is kept in a field
            // for cleanup and for the content length in the stats.
            response = call.execute();
            this.responseBody = response.body();
            handleResponse(callback, response);
        } catch (IOException e) {
            exception = e;
            notifyFailure(callback, exception);
        }

        // Runs after the callback on both success and failure, with the exception set only on the
        // failure path.
        reportStats(url, request, response, exception);
    }

    private void reportStats(String url,
                             Request request,
                             Response response,
                             IOException exception) {
        // With no listener, no stats object is taken from the pool.
        if (statsListener == null) {
            return;
        }
        // The stats object is pooled and is recycled as soon as the listener returns, so the
        // listener must copy anything it needs to keep.
        OkHttpModelLoader.PooledRequestInfo stats = OkHttpModelLoader.PooledRequestInfo.obtain();
        stats.url = url;
        stats.protocol = getRemoteIp();
        stats.retryCount = (int) callTimer.connectTime();
        stats.durationMs = (int) callTimer.transferTime();
        stats.ip = request.url() != null ? request.url().host() : null;
        stats.error = exception;
        // Stays empty when no response arrived at all.
        stats.cdnHost = "";
        if (response != null) {
            stats.statusCode = response.code();
            stats.contentLength =
                    (int) Preconditions.checkNotNull(responseBody).contentLength();
            stats.cdnHost = getContentType(response);
            stats.responseHeaders = response.headers();
        }

        statsListener.onRequestInfo(stats);
        stats.recycle();
    }

    @Override
    public void cancel() {
        // Copied to a local so the null check and the cancel act on the same call object.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public void cleanup() {
        // Closes the stream before the body. An IOException from the stream is swallowed, so the
        // body is still closed afterwards.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        if (responseBody != null) {
            responseBody.close();
        }
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void loadData(Priority p,
                         DataFetcher.DataCallback<? super InputStream> callback) {
        // Server replacement runs first, then the emptiness check, then the transform. A URL that
        // is empty after replacement fails with a GlideException before any request is built.
        String url = glideUrl.toStringUrl();
        url = TaskDispatcher.replaceServerUrl(url);
        if (TextUtils.isEmpty(url)) {
            callback.onLoadFailed(new GlideException("url is empty!"));
            return;
        }

        // if urlTransformer is null, no transform yet
        if (urlTransformer != null) {
            // The transformed URL is the one that is requested and also the one reported in the
            // stats.
            url = urlTransformer.transform(url, enableTransform, width, height);
        }

        // build request
        Request.Builder requestBuilder = buildRequest(url);
        executeRequest(callback, url, requestBuilder);
    }

    /**
     * Times one call: the connect time is from connect start to connect end (0 when a pooled
     * connection is reused), the transfer time from the call start to the end of the response
     * headers. Times not reached stay 0.
     */
    private static final class CallTimer extends EventListener {
        /**
         * Volatile so the values written by the event callbacks are visible when reportStats reads
         * them.
         */
        private volatile long callStartMs;
        private volatile long connectStartMs;
        private volatile long connectEndMs;
        private volatile long responseHeadersEndMs;

        @Override
        public void callStart(Call call) {
            callStartMs = SystemClock.elapsedRealtime();
        }

        @Override
        public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
            connectStartMs = SystemClock.elapsedRealtime();
        }

        @Override
        public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
            connectEndMs = SystemClock.elapsedRealtime();
        }

        @Override
        public void responseHeadersEnd(Call call, Response response) {
            responseHeadersEndMs = SystemClock.elapsedRealtime();
        }

        /**
         * Example: connectStart at 1000 and connectEnd at 1040 give 40. A reused connection never
         * fires connectStart, so that time stays 0 and the result is 0.
         */
        long connectTime() {
            return connectStartMs > 0 && connectEndMs >= connectStartMs ? connectEndMs - connectStartMs : 0;
        }

        /**
         * Example: callStart at 5000 and headers ending at 5230 give 230. A call that fails before
         * the headers leaves that time at 0, which is below 5000, so the result is 0.
         */
        long transferTime() {
            return callStartMs > 0 && responseHeadersEndMs >= callStartMs ? responseHeadersEndMs - callStartMs : 0;
        }
    }
}
