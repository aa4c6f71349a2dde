package com.lanvenex.tencent.volley.toolbox;

import android.graphics.Bitmap;

import com.lanvenex.tencent.volley.RequestQueue;
import com.lanvenex.tencent.volley.Response;
import com.lanvenex.tencent.volley.VolleyError;
import com.tencent.qqlive.constants.APPCacheType;

/**
 * Loads images by URL through the request queue, keeping the decoded bitmaps in a memory cache.
 * A cached image is given at once; otherwise the listener first gets an empty container, then
 * the loaded one.
 */
public class ImageLoader {

    /**
     * The memory cache of decoded bitmaps, by URL.
     */
    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);

        void clearCache();
    }

    /**
     * Told of the loaded image (isImmediate when it came from the cache at once) or of the error.
     */
    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    /**
     * One image load: its bitmap once loaded, and the means to cancel it.
     */
    public class ImageContainer {
        private Bitmap mBitmap;
        private final String mRequestUrl;
        private ImageRequest mRequest;

        ImageContainer(Bitmap bitmap, String requestUrl) {
            mBitmap = bitmap;
            mRequestUrl = requestUrl;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public String getRequestUrl() {
            return mRequestUrl;
        }

        public void cancelRequest() {
            if (mRequest != null) {
                mRequest.cancel();
                mRequest = null;
            }
        }
    }

    private final RequestQueue mRequestQueue;
    private final ImageCache mCache;
    private final APPCacheType mCacheType;

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        this(queue, imageCache, APPCacheType.IMAGES);
    }

    public ImageLoader(RequestQueue queue, ImageCache imageCache, APPCacheType cacheType) {
        mRequestQueue = queue;
        mCache = imageCache;
        mCacheType = cacheType;
    }

    public ImageCache getCache() {
        return mCache;
    }

    public Bitmap getBitMapFromCache(String url) {
        return mCache == null || url == null ? null : mCache.getBitmap(url);
    }

    /**
     * Loads the image, decoded with the given config (the default one when null).
     */
    public ImageContainer get(final String requestUrl, final ImageListener listener, Bitmap.Config decodeConfig) {
        return get(requestUrl, listener, decodeConfig, null);
    }

    /**
     * Same as above; the request reports its CGI access quality to the given listener (none when null).
     */
    public ImageContainer get(final String requestUrl, final ImageListener listener, Bitmap.Config decodeConfig,
            ImageCGIQualityReportListener reportListener) {
        Bitmap cached = getBitMapFromCache(requestUrl);
        if (cached != null) {
            ImageContainer container = new ImageContainer(cached, requestUrl);
            listener.onResponse(container, true);
            return container;
        }
        final ImageContainer container = new ImageContainer(null, requestUrl);
        listener.onResponse(container, true);
        ImageRequest request = new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response, boolean isIntermediate) {
                if (mCache != null && response != null) {
                    mCache.putBitmap(requestUrl, response);
                }
                container.mBitmap = response;
                container.mRequest = null;
                listener.onResponse(container, false);
            }
        }, 0, 0, decodeConfig == null ? Bitmap.Config.ARGB_8888 : decodeConfig, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                container.mRequest = null;
                listener.onErrorResponse(error);
            }
        }, reportListener);
        request.setCacheType(mCacheType);
        container.mRequest = request;
        mRequestQueue.add(request);
        return container;
    }
}
