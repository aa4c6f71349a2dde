package com.lanvenex.tencent.volley.toolbox;

import android.net.Uri;

import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.ParseError;
import com.lanvenex.tencent.volley.Request;
import com.lanvenex.tencent.volley.Response;
import com.lanvenex.tencent.volley.VolleyError;
import com.tencent.qqlive.constants.APPCacheType;
import com.tencent.qqlive.core.BaseRequestHandler;

/**
 * An image request of the CGI kind: the subclass makes the URL, turns the downloaded bytes into
 * its result and reports the access quality the way CGI requests do.
 * It is a BaseRequestHandler, so AppEngine.sendCacheRequest can take it (cache first, then the
 * network), as NativeHttpProxy and both DolbyGuideViews did in the first commit.
 */
public abstract class ImageRequestC<T> extends BaseRequestHandler<T> {

    private final Response.Listener<T> mListener;
    private final APPCacheType mCacheType;

    public ImageRequestC(String url, Response.Listener<T> listener, Response.ErrorListener errorListener,
            APPCacheType cacheType) {
        super(Method.GET, url, 1, errorListener);
        mListener = listener;
        mCacheType = cacheType;
        setCacheType(cacheType);
    }

    /**
     * The cache type given to the constructor; BaseRequestHandler would report CGI.
     */
    @Override
    public APPCacheType getCacheType() {
        return mCacheType;
    }

    /**
     * The URL to fetch; until it is known, the one given to the constructor.
     */
    protected abstract String makeRequestUrl();

    public abstract String getRequstName();

    public abstract String getCommonCookie();

    /**
     * The result made from the downloaded bytes; null fails the request.
     */
    public abstract T parseImage(byte[] imageData);

    public abstract void reportCgiAccessQuality(String cgiName, String idcIp,
            int idcIpRetCode, int netErrCode, int httpCode,
            int connectCastTime, int transferCastTime, int httpFlow,
            String httpUrl, int uiErrorType, int uiErrorCode, int cacheResult,
            int reqType);

    @Override
    public String getUrl() {
        String url = makeRequestUrl();
        return url != null ? url : super.getUrl();
    }

    @Override
    protected void beforeDeliverResult() {
    }

    @Override
    protected void deliverResponse(T response, boolean intermediate) {
        if (mListener != null) {
            mListener.onResponse(response, intermediate);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        T result = parseImage(response.data);
        if (result == null) {
            return Response.error(new ParseError(response));
        }
        return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Reports the URL's path as the CGI name and scheme plus host as its URL, with the error, HTTP
     * status and response size; what this request does not measure goes as 0.
     */
    @Override
    protected void doCgiReport(NetworkResponse response, VolleyError error) {
        Uri uri = Uri.parse(getUrl());
        NetworkResponse networkResponse = response != null ? response : (error != null ? error.networkResponse : null);
        int httpCode = networkResponse == null ? 0 : networkResponse.statusCode;
        int httpFlow = networkResponse == null || networkResponse.data == null ? 0 : networkResponse.data.length;
        String path = uri.getPath() == null ? "" : uri.getPath();
        String httpUrl = uri.getScheme() + "://" + uri.getHost();
        reportCgiAccessQuality(path, "", 0, error == null ? 0 : VolleyError.getErrorCode(error), httpCode,
                0, 0, httpFlow, httpUrl, 0, 0, 0, 0);
    }
}
