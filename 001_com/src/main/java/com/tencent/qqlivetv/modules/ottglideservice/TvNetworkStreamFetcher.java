/*
 * Fetches an image URL through the app's network service as one blocking call and hands the body
 * stream to Glide. loadData maps the server URL, optionally rewrites it, then runs the request. A
 * response that is missing, unsuccessful, flagged as a CDN error or has no body becomes a load
 * failure. Otherwise the body is wrapped with its length and delivered. When a response arrives,
 * access quality is reported after the callback. currentRequest lets cancel reach the running
 * request from another thread, and cleanup closes the delivered stream.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.c_2;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.modules.ott.network.ITVNetworkService;
import com.tencent.qqlivetv.modules.ott.network.ITVRequestBase;
import com.tencent.qqlivetv.modules.ott.network.NetworkRetryPolicy;
import com.tencent.qqlivetv.modules.ott.network.TVNetworkResponse;
import com.tencent.qqlivetv.modules.ott.network.TVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVSimpleRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class TvNetworkStreamFetcher implements DataFetcher<InputStream> {
    private final GlideUrl url;
    private final ITVNetworkService networkService;
    /**
     * These values only reach the URL rewriter in loadData. They are not set on the request
     * itself.
     */
    private final int connectTimeout;
    private final int readTimeout;
    private final NetworkRetryPolicy retryPolicy;
    private InputStream stream;
    /**
     * Volatile because cancel may run on a different thread from the one blocked in
     * sendRequestSync.
     */
    private volatile TVSimpleRequest<InputStream> currentRequest;
    private final UrlTransformer urlRewriter;
    private final boolean useCdn;
    private final boolean compressed;
    private final TvNetworkModelLoader.AccessQualityListener qualityListener;

    public TvNetworkStreamFetcher(GlideUrl url, ITVNetworkService networkService, UrlTransformer urlRewriter,
            TvNetworkModelLoader.AccessQualityListener qualityListener, int connectTimeout, int readTimeout,
            NetworkRetryPolicy retryPolicy, Options options) {
        this.url = url;
        this.networkService = networkService;
        this.urlRewriter = urlRewriter;
        this.qualityListener = qualityListener;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.retryPolicy = retryPolicy;
        // Both flags are read once from the Glide options. useCdn goes to the rewriter and
        // compressed chooses the Accept header.
        this.useCdn = ImageFetchOptions.isTransformEnabled(options);
        this.compressed = ImageFetchOptions.isPreferWebp(options);
    }

    private void notifyFailure(DataCallback<? super InputStream> callback, Exception exception) {
        TVCommonLog.isDebug();
        callback.onLoadFailed(exception);
    }

    private boolean isCdnErrorResponse(Map<String, String> headers) {
        if (headers == null) {
            return false;
        }
        String errno = headers.get("X-ErrNo");
        return ImageFetchOptions.isCdnErrorCode(errno);
    }

    private void executeRequest(String url, DataCallback<? super InputStream> callback) {
        // The request is a GET with caching and cookies off. The image's own GlideUrl headers are
        // copied onto it.
        TVSimpleRequest.Builder<InputStream> builder = TVSimpleRequest.newStreamRequestBuilder().get().url(url)
                .useNewOkHttp(true).shouldCache(false).noCookie().appCgiEntryType(2).requestMode(3)
                .headers(this.url.getHeaders());
        // Without a policy, the builder keeps whatever retry behaviour it has by default.
        if (retryPolicy != null) {
            builder.retryPolicy(retryPolicy);
        }

        String acceptEncoding = ImageFetchOptions.getAcceptHeader(compressed);
        // The Accept header is added only when ImageFetchOptions returns a non-empty value for
        // this compression choice.
        if (!TextUtils.isEmpty(acceptEncoding)) {
            builder.header("Accept", acceptEncoding);
        }

        TVSimpleRequest<InputStream> request = builder.build();
        // Published before the blocking send, so a concurrent cancel can abort it.
        this.currentRequest = request;
        TVResponse<InputStream> response = this.networkService.sendRequestSync(request);
        // A null response fails with the request's cancel state in the message. It returns before
        // reporting, so no quality data is sent for it.
        if (response == null) {
            Exception exception = new IOException("response is null, is canceled = " + request.isCanceled());
            notifyFailure(callback, exception);
            return;
        }
        if (response.isSuccess()) {
            TVNetworkResponse networkResp = response.getNetworkResponse();
            if (networkResp != null) {
                handleNetworkResponse(callback, networkResp);
            } else {
                Exception exception = new IllegalStateException("response is success but network response is null");
                notifyFailure(callback, exception);
            }
        } else {
            // The failure passed on is whatever error the response carries.
            Exception exception = response.error;
            notifyFailure(callback, exception);
        }
        // Runs after the success or failure callback for every non-null response, so listeners see
        // both outcomes.
        reportAccessQuality(request, response, callback);
    }

    private void reportAccessQuality(TVSimpleRequest<InputStream> request, TVResponse<InputStream> response,
            DataCallback<? super InputStream> callback) {
        if (qualityListener == null) {
            return;
        }
        c_2 cDataCallback = null;
        // Only a callback of type c_2.a_2 supplies the value from c(). Any other callback sends
        // null to the listener.
        if (callback instanceof c_2.a_2) {
            cDataCallback = ((c_2.a_2) callback).c();
        }
        qualityListener.reportAccessQuality(request.getCgiAccessQualityData(response), cDataCallback);
    }

    private void handleNetworkResponse(DataCallback<? super InputStream> callback, TVNetworkResponse response) {
        Map<String, String> headers = response.headers;
        // A recognised X-ErrNo header means the body is treated as unusable. The stream is closed
        // here, since cleanup only closes a stream that was delivered.
        if (isCdnErrorResponse(headers)) {
            if (response.inputStream != null) {
                try {
                    response.inputStream.close();
                } catch (IOException unused) {
                }
            }
            // The failure carries the real HTTP status, which may be a success code, so callers
            // see the CDN rejection and not a transport error.
            Exception exception = new HttpException("CDN default ignore", response.statusCode);
            notifyFailure(callback, exception);
            return;
        }

        InputStream inputStream = response.inputStream;
        if (inputStream == null) {
            Exception exception = new IOException("input stream is null " + url);
            notifyFailure(callback, exception);
            return;
        }

        // The stream is wrapped with the declared Content-length so that Glide can detect a
        // truncated body. It is also kept so cleanup can close it.
        stream = ContentLengthInputStream.obtain(inputStream, headers.get("Content-length"));
        callback.onDataReady(stream);
    }

    @Override
    public void cancel() {
        // Reads the volatile field once into a local, so the null check and the cancel act on the
        // same request.
        ITVRequestBase request = this.currentRequest;
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void cleanup() {
        // Reads the field into a local before closing it. Close errors are ignored because the
        // load is already over.
        InputStream stream = this.stream;
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException unused) {
            }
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
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        String urlStr = url.toStringUrl();
        // The server mapping runs before the empty check, so a URL that maps to empty fails here
        // without any network call.
        urlStr = TaskDispatcher.replaceServerUrl(urlStr);
        if (TextUtils.isEmpty(urlStr)) {
            callback.onLoadFailed(new GlideException("url is empty!"));
            return;
        }
        UrlTransformer urlRewriter = this.urlRewriter;
        if (urlRewriter != null) {
            // The rewrite gets the CDN flag and both timeout values, and the result is what the
            // request is sent to.
            urlStr = urlRewriter.transform(urlStr, useCdn, connectTimeout, readTimeout);
        }
        // Runs synchronously on Glide's calling thread, and the callback fires before this method
        // returns.
        executeRequest(urlStr, callback);
    }
}
