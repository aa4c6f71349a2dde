package com.tencent.qqlivetv.modules.ottglideservice;

import android.text.TextUtils;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;

/**
 * Per-request choices of the image fetchers (OkHttpStreamFetcher, TvNetworkStreamFetcher): whether
 * the URL may be rewritten for the canvas size, whether WebP is asked for, and how a CDN error
 * reply is recognised.
 */
public final class ImageFetchOptions {
    /**
     * The CDN's X-ErrNo value for a placeholder reply that is not the asked image (the volley
     * stack keeps such replies out of its image cache too).
     */
    private static final String CDN_ERROR_CODE = "-6101";
    private static final String ACCEPT_WEBP = "image/webp,image/*,*/*;q=0.8";

    /** Lets the URL transformer rewrite the URL for the target size; on unless a request turns it off. */
    public static final Option<Boolean> ENABLE_TRANSFORM =
            Option.memory("com.tencent.qqlivetv.modules.ottglideservice.ImageFetchOptions.EnableTransform", true);
    /** Asks the server for WebP through the Accept header; off unless a request sets it. */
    public static final Option<Boolean> PREFER_WEBP =
            Option.memory("com.tencent.qqlivetv.modules.ottglideservice.ImageFetchOptions.PreferWebp", false);

    private ImageFetchOptions() {
    }

    public static boolean isTransformEnabled(Options options) {
        return options == null || Boolean.TRUE.equals(options.get(ENABLE_TRANSFORM));
    }

    public static boolean isPreferWebp(Options options) {
        return options != null && Boolean.TRUE.equals(options.get(PREFER_WEBP));
    }

    /**
     * The Accept header to send; empty when WebP is not preferred, so no header is added.
     */
    public static String getAcceptHeader(boolean preferWebp) {
        return preferWebp ? ACCEPT_WEBP : "";
    }

    public static boolean isCdnErrorCode(String errno) {
        return TextUtils.equals(CDN_ERROR_CODE, errno);
    }
}
