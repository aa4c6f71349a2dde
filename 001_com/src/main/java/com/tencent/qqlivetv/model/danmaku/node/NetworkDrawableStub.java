package com.tencent.qqlivetv.model.danmaku.node;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import com.lanvenex.tencent.volley.toolbox.ImageLoader;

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

    public void initWithUrl(String url, Bitmap defaultBitmap) {
        init(url, defaultBitmap, false);
    }

    public void initWithUrlCircle(String url, Bitmap defaultBitmap) {
        init(url, defaultBitmap, true);
    }

    private void init(String url, Bitmap defaultBitmap, boolean circle) {
        mUrl = url;
        mDrawable = defaultBitmap == null ? null : new BitmapDrawable(circle ? toCircle(defaultBitmap) : defaultBitmap);
    }

    public void setOnLoaderListener(OnLoaderListener listener) {
        mListener = listener;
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
