package com.tencent.qqlivetv.modules.ott.network;

import android.graphics.Bitmap;

/**
 * Image GET with its own retry policy: 5000 ms for all timeouts, two retries, multiplier 1.
 */
@Deprecated
public class TVImageRequest extends ITVRequestBase<Bitmap>{

    /** Socket timeout in milliseconds for image requests */
    private static final int IMAGE_TIMEOUT_MS = 5000;

    /** Default number of retries for image requests */
    private static final int IMAGE_RETRY_COUNT = 2;

    /** Default backoff multiplier for image requests */
    private static final float IMAGE_BACKOFF_MULT = 1f;

    private final TVResponse.Listener<Bitmap> mListener;
    private TVAPPCacheType mCacheType = null;

    private ITVImageCGIQualityReportListener mReportListener;

    private static final Object sDecodeLock = new Object();

    private final Bitmap.Config mDecodeConfig;
    private final int mMaxWidth;
    private final int mMaxHeight;

    /**
     * Creates a new image request.
     *
     * @param url URL of the image
     * @param listener Listener to receive the decoded bitmap
     * @param maxWidth Maximum width to decode this bitmap to, or zero for none
     * @param maxHeight Maximum height to decode this bitmap to, or zero for
     *            none
     * @param decodeConfig Format to decode the bitmap to
     * @param errorListener Error listener
     */
    public TVImageRequest(String url, TVResponse.Listener<Bitmap> listener, int maxWidth, int maxHeight,
            Bitmap.Config decodeConfig, TVResponse.ErrorListener errorListener,
                          ITVImageCGIQualityReportListener reportListener) {
        super(Method.GET, url, 1, errorListener);
        // With these values the first retry raises timeouts to 10000 ms and the second to 20000 ms.
        // The third raises them to the 30000 ms cap and rethrows the error.
        setRetryPolicy(new TVDefaultNetworkRetryPolicy(IMAGE_TIMEOUT_MS,
                IMAGE_RETRY_COUNT, IMAGE_BACKOFF_MULT));
        mListener = listener;
        mDecodeConfig = decodeConfig;
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        this.mReportListener = reportListener;
    }

    public TVImageRequest(String url, TVResponse.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                          Bitmap.Config decodeConfig, TVResponse.ErrorListener errorListener, TVAPPCacheType cacheType,
                          ITVImageCGIQualityReportListener reportListener) {
        super(Method.GET, url, 1, errorListener);
        // Same policy as the other constructor; only the stored cache type differs.
        setRetryPolicy(new TVDefaultNetworkRetryPolicy(IMAGE_TIMEOUT_MS, IMAGE_RETRY_COUNT, IMAGE_BACKOFF_MULT));
        mListener = listener;
        mDecodeConfig = decodeConfig;
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        mCacheType = cacheType;
        this.mReportListener = reportListener;
    }

    @Override
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    @Override
    public TVResponse<Bitmap> parseNetworkResponse(TVNetworkResponse response) {
        return null;
    }

    public Bitmap.Config getDecodeConfig() {
        return mDecodeConfig;
    }

    public int getMaxHeight() {
        return mMaxHeight;
    }

    public int getMaxWidth() {
        return mMaxWidth;
    }

    public TVResponse.Listener<Bitmap> getResponseListener() {
        return mListener;
    }

    public ITVImageCGIQualityReportListener getReportListener()
    {
        return mReportListener;
    }

    /**
     * Scales one side of a rectangle to fit aspect ratio.
     *
     * @param maxPrimary Maximum size of the primary dimension (i.e. width for
     *        max width), or zero to maintain aspect ratio with secondary
     *        dimension
     * @param maxSecondary Maximum size of the secondary dimension, or zero to
     *        maintain aspect ratio with primary dimension
     * @param actualPrimary Actual size of the primary dimension
     * @param actualSecondary Actual size of the secondary dimension
     */
    private static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary,
            int actualSecondary) {
        // If no dominant value at all, just return the actual.
        if ((maxPrimary == 0) && (maxSecondary == 0)) {
            // Neither side bounded: keep the original size.
            return actualPrimary;
        }

        // If primary is unspecified, scale primary to match secondary's scaling ratio.
        if (maxPrimary == 0) {
            // Scales by the secondary side's ratio. maxSecondary 300 with actual 800×600 gives
            // ratio 0.5 and returns 400.
            double ratio = (double) maxSecondary / (double) actualSecondary;
            return (int) (actualPrimary * ratio);
        }

        if (maxSecondary == 0) {
            // Only the primary is bounded: returns maxPrimary even when it exceeds the actual
            // size.
            return maxPrimary;
        }

        // Fits inside both bounds. Max 400×300 with actual 800×800: ratio 1, 400 > 300, so the
        // result is 300.
        double ratio = (double) actualSecondary / (double) actualPrimary;
        int resized = maxPrimary;
        if (resized * ratio > maxSecondary) {
            resized = (int) (maxSecondary / ratio);
        }
        return resized;
    }

    @Override
    public TVAPPCacheType getCacheType() {
        return mCacheType != null ? mCacheType : TVAPPCacheType.IMAGES;
    }
}
