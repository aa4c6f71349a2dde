package com.tencent.qqlivetv.model.danmaku.node;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.lanvenex.tencent.volley.VolleyError;
import com.lanvenex.tencent.volley.toolbox.ImageLoader;
import com.tencent.qqlivetv.GlobalManager;

/**
 * A drawable of a danmaku node that comes from a URL (avatar, level badge, head picture). It holds
 * the URL, the listener to be told of the loaded image, and the default bitmap given at init (a
 * circle stub crops it to a circle).
 */
public class NetworkDrawableStub extends DrawableStub {

    public interface OnLoaderListener {
        void onLoad(ImageLoader.ImageContainer response);
    }

    private String mUrl;
    private OnLoaderListener mListener;
    private boolean mCircle;

    public void initWithUrl(String url, Bitmap defaultBitmap) {
        init(url, defaultBitmap, false);
    }

    public void initWithUrlCircle(String url, Bitmap defaultBitmap) {
        init(url, defaultBitmap, true);
    }

    private void init(String url, Bitmap defaultBitmap, boolean circle) {
        mUrl = url;
        mCircle = circle;
        mDrawable = defaultBitmap == null ? null : new BitmapDrawable(circle ? toCircle(defaultBitmap) : defaultBitmap);
    }

    public void setOnLoaderListener(OnLoaderListener listener) {
        mListener = listener;
    }

    /**
     * Loads the image of the URL through the app's image loader: once its bitmap arrives (cropped
     * to a circle for a circle stub) it replaces the default one and the listener is told. No URL
     * keeps the default bitmap.
     */
    public void load() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        GlobalManager.getInstance().getImageLoader().get(mUrl, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                // A null bitmap can come first as an immediate answer; the later one carries it.
                if (bitmap != null) {
                    mDrawable = new BitmapDrawable(mCircle ? toCircle(bitmap) : bitmap);
                    if (mListener != null) {
                        mListener.onLoad(response);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // the default bitmap stays
            }
        }, null);
    }

    private static Bitmap toCircle(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = size / 2f;
        new Canvas(out).drawCircle(r, r, r, paint);
        return out;
    }
}
