package com.lanvenex.tencent.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.ParseError;
import com.lanvenex.tencent.volley.Request;
import com.lanvenex.tencent.volley.Response;
import com.lanvenex.tencent.volley.VolleyError;
import com.lanvenex.tencent.volley.VolleyLog;

/**
 * Gets an image and decodes it to a bitmap no larger than the given size (0 for no limit), keeping
 * its aspect ratio.
 */
public class ImageRequest extends Request<Bitmap> {
    private static final Object DECODE_LOCK = new Object();

    private final Response.Listener<Bitmap> mListener;
    private final int mMaxWidth;
    private final int mMaxHeight;
    private final Bitmap.Config mDecodeConfig;
    private final ImageCGIQualityReportListener mReportListener;

    public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
            Bitmap.Config decodeConfig, Response.ErrorListener errorListener,
            ImageCGIQualityReportListener reportListener) {
        super(Method.GET, url, 1, errorListener);
        mListener = listener;
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        mDecodeConfig = decodeConfig;
        mReportListener = reportListener;
    }

    @Override
    protected void beforeDeliverResult() {
    }

    @Override
    protected void deliverResponse(Bitmap response, boolean intermediate) {
        if (mListener != null) {
            mListener.onResponse(response, intermediate);
        }
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        synchronized (DECODE_LOCK) {
            try {
                Bitmap bitmap = decode(response.data);
                if (bitmap == null) {
                    return Response.error(new ParseError(response));
                }
                return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
            } catch (OutOfMemoryError e) {
                VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
                return Response.error(new ParseError(e));
            }
        }
    }

    private Bitmap decode(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = mDecodeConfig;
        if (mMaxWidth == 0 && mMaxHeight == 0) {
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int actualWidth = options.outWidth;
        int actualHeight = options.outHeight;
        int[] desired = desiredSize(actualWidth, actualHeight);

        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (actualWidth / (options.inSampleSize * 2) >= desired[0]
                && actualHeight / (options.inSampleSize * 2) >= desired[1]) {
            options.inSampleSize *= 2;
        }
        Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (tempBitmap != null && (tempBitmap.getWidth() > desired[0] || tempBitmap.getHeight() > desired[1])) {
            Bitmap bitmap = Bitmap.createScaledBitmap(tempBitmap, desired[0], desired[1], true);
            if (bitmap != tempBitmap) {
                tempBitmap.recycle();
            }
            return bitmap;
        }
        return tempBitmap;
    }

    /**
     * The largest size within the limits that keeps the image's aspect ratio.
     */
    private int[] desiredSize(int actualWidth, int actualHeight) {
        int width = mMaxWidth;
        int height = mMaxHeight;
        if (width == 0) {
            width = (int) (actualWidth * ((double) height / actualHeight));
        } else if (height == 0) {
            height = (int) (actualHeight * ((double) width / actualWidth));
        } else {
            double ratio = (double) actualHeight / actualWidth;
            if (width * ratio > height) {
                width = (int) (height / ratio);
            } else {
                height = (int) (width * ratio);
            }
        }
        return new int[]{Math.max(1, Math.min(width, actualWidth)), Math.max(1, Math.min(height, actualHeight))};
    }

    /**
     * Reports the host, path, retries, error, HTTP status and response size; what this request
     * does not measure goes as 0.
     */
    @Override
    protected void doCgiReport(NetworkResponse response, VolleyError error) {
        if (mReportListener == null) {
            return;
        }
        Uri uri = Uri.parse(getUrl());
        NetworkResponse networkResponse = response != null ? response : (error != null ? error.networkResponse : null);
        int retCode = networkResponse == null ? 0 : networkResponse.statusCode;
        int rspSize = networkResponse == null || networkResponse.data == null ? 0 : networkResponse.data.length;
        mReportListener.reportCgiAccessQuality(uri.getHost(), uri.getPath(), getRetryPolicy().getCurrentRetryCount(),
                error == null ? 0 : VolleyError.getErrorCode(error), retCode, 0, 0, rspSize, "", 0, 0, 0, 0);
    }
}
