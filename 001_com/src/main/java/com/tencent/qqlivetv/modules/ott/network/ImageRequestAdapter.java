/*
 * Wraps a TVImageRequest in a Volley ImageRequest, so the image is fetched by Volley while the TV
 * request keeps control. buildImageRequest creates three listeners that relay success, error and
 * quality-report callbacks to the TV request's own listeners. It also creates an anonymous
 * ImageRequest subclass that defers cancellation, naming, cache keys and response parsing to the
 * TV request, and a retry policy that reads the TV request's policy on each call. The TV request's
 * settings are copied on afterwards, and each call to buildImageRequest yields a new Volley
 * request.
 */
package com.tencent.qqlivetv.modules.ott.network;

import android.graphics.Bitmap;

import com.lanvenex.tencent.volley.Cache;
import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.Response;
import com.lanvenex.tencent.volley.RetryPolicy;
import com.lanvenex.tencent.volley.VolleyError;
import com.lanvenex.tencent.volley.toolbox.ImageCGIQualityReportListener;
import com.lanvenex.tencent.volley.toolbox.ImageRequest;

class ImageRequestAdapter {

    /**
     * Every callback reads this field each time it runs, so reassigning it changes which TV
     * request later callbacks reach.
     */
    public TVImageRequest request;

    public ImageRequestAdapter(TVImageRequest request) {
        this.request = request;
    }

    public ImageRequest buildImageRequest() {

        Response.Listener<Bitmap> imageResponseListener = new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap, boolean fromCache) {
                // a cached result in request mode 1 skips onPreResponse
                boolean shouldCallonPreResponse = request.getRequestMode() != 1 || !fromCache;
                // For example, mode 1 with fromCache true skips the call, while mode 1 with a
                // network result, or any other mode, makes it. The response listener is called in
                // every case.
                if (shouldCallonPreResponse) {
                    request.onPreResponse();
                }
                request.getResponseListener().onResponse(bitmap, fromCache);
            }
        };
        Response.ErrorListener imageErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors always run onPreResponse first, whatever the mode, and the Volley error
                // is converted before the TV error listener sees it.
                request.onPreResponse();
                request.getErrorListener().onErrorResponse(NetErrorConverter.fromVolleyError(volleyError));
            }
        };
        ImageCGIQualityReportListener imageReportListener =
                new ImageCGIQualityReportListener() {
                    @Override
                    public void reportCgiAccessQuality(String url, String url1, int intValue, int intValue1,
                                                       int intValue2, int intValue3, int intValue4,
                                                       int size, String errorDesc, int errorCode,
                                                       int httpRespReultCode, int retryCnt,
                                                       int extra) {
                        // Passes all thirteen arguments through unchanged and in the same order.
                        request.getReportListener().reportCgiAccessQuality(url, url1, intValue, intValue1, intValue2,
                            intValue3, intValue4, size, errorDesc, errorCode,
                            httpRespReultCode, retryCnt, extra);
                    }
                };
        ImageRequest imageRequest = new ImageRequest(
                request.getUrl(),
                imageResponseListener,
                request.getMaxWidth(),
                request.getMaxHeight(),
                request.getDecodeConfig(),
                imageErrorListener,
                imageReportListener) {

            // Cancellation state is read from the TV request, not from this Volley object.
            @Override
            protected boolean isCancelRequest() {
                return request.isCanceled();
            }

            @Override
            public String getBizName() {
                return request.getBizName();
            }

            @Override
            public void setFallbackDataProvided(boolean fallbackDataProvided) {
                // These three setters update both objects, so Volley and the TV request agree. The
                // builder's own setProtocolType and setUseNewOkHttp calls below go through them
                // and write the same value back to the TV request.
                super.setFallbackDataProvided(fallbackDataProvided);
                request.setFallbackDataProvided(fallbackDataProvided);
            }

            @Override
            public void setUseNewOkHttp(boolean useNewOkHttp) {
                super.setUseNewOkHttp(useNewOkHttp);
                request.setUseNewOkHttp(useNewOkHttp);
            }

            @Override
            public void setProtocolType(int protocolType) {
                super.setProtocolType(protocolType);
                request.setProtocolType(protocolType);
            }

            @Override
            public boolean isFallbackDataProvided() {
                return request.isFallbackDataProvided();
            }

            @Override
            protected String makeCustomCacheKey(String originCacheKey) {
                return request.makeCustomCacheKey(originCacheKey);
            }

            @Override
            public Response<Bitmap> parseNetworkResponse(NetworkResponse volleyNetworkResponse) {
                // Headers reach the TV request before conversion and parsing.
                request.handleResponseHeaders(volleyNetworkResponse.allHeaders);
                TVNetworkResponse tvNetworkResponse = ResponseConverter.toTVNetworkResponseEmptyMessage(volleyNetworkResponse);
                TVResponse<Bitmap> parseTVResponse = request.parseNetworkResponse(tvNetworkResponse);

                // A null result means the TV request did not parse the image; ImageRequest's own
                // decoding then handles the response.
                if (parseTVResponse != null) {
                    // An error in the result wins over any result or cache entry it also carries.
                    if (parseTVResponse.error != null) {
                        return Response.error(NetErrorConverter.toParseError(parseTVResponse.error));
                    }

                    // Without a TV cache entry, success is reported with a null cache entry.
                    Cache.Entry cacheEntry = null;
                    if (parseTVResponse.cacheEntry != null) {
                        cacheEntry = new Cache.Entry();
                        TVCacheEntry tvCacheEntry = parseTVResponse.cacheEntry;
                        // The TV entry has a single lifetime, so softTtl and ttl get the same
                        // value. Fields that are not copied keep their Cache.Entry defaults.
                        cacheEntry.softTtl = cacheEntry.ttl = tvCacheEntry.ttl;
                        cacheEntry.serverDate = tvCacheEntry.serverDate;
                        cacheEntry.data = tvCacheEntry.data;
                        cacheEntry.responseHeaders = tvCacheEntry.responseHeaders;
                        cacheEntry.etag = tvCacheEntry.etag;
                    }
                    return Response.success(parseTVResponse.result, cacheEntry);
                } else {
                    return super.parseNetworkResponse(volleyNetworkResponse);
                }
            }
        };

        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public boolean canIpReplace() {
                return request.getRetryPolicy().canIpReplace();
            }

            @Override
            public int getConnectTimeout() {
                return request.getRetryPolicy().getConnectTimeout();
            }

            @Override
            public int getCurrentRetryCount() {
                return request.getRetryPolicy().getCurrentRetryCount();
            }

            @Override
            public int getCurrentTimeout() {
                return request.getRetryPolicy().getCurrentTimeout();
            }

            @Override
            public int getReadTimeout() {
                return request.getRetryPolicy().getReadTimeout();
            }

            @Override
            public int getWriteTimeout() {
                return request.getRetryPolicy().getWriteTimeout();
            }

            // Same contract as RetryPolicyDelegate in BaseRequestAdapter: returning lets Volley
            // retry, and a TVNetError thrown by the TV policy turns into a rethrow of the original
            // VolleyError.
            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                TVNetError tvNetError = new TVNetError();
                if(volleyError.networkResponse != null){
                    tvNetError.networkResponse = ResponseConverter.toTVNetworkResponseEmptyMessage(volleyError.networkResponse);
                }
                try {
                    request.getRetryPolicy().retry(tvNetError);
                } catch (TVNetError error) {
                    throw volleyError;
                }
            }

            @Override
            public String getTimeoutLogString() {
                return getConnectTimeout() + "/" + getReadTimeout() + "/" + getWriteTimeout();
            }
        };

        // Settings are applied after construction. The tag comes from request.getTag() rather than
        // from a tag map.
        imageRequest.setCallbackExecutor(request.getCallbackExecutor());
        imageRequest.setRetryPolicy(retryPolicy);
        imageRequest.setTag(request.getTag());
        imageRequest.setLogicTimeOutMode(request.getLogicTimeOutMode());
        imageRequest.setRequestMode(request.getRequestMode());
        imageRequest.setMethod(request.getMethod());
        imageRequest.addExtraHeaders(request.getExtraHeaders());
        imageRequest.setSingleThreadMode(request.isSingleThreadMode());
        imageRequest.setReportThreadMode(request.isReportThreadMode());
        imageRequest.setProtocolType(request.getProtocolType());
        imageRequest.setUseNewOkHttp(request.isUseNewOkHttp());
        imageRequest.setEnableFallbackWithCache(request.isEnableFallbackWithCache());
        return imageRequest;
    }
}
