/*
 * Singleton that extracts a dominant and a vibrant color from an image URL and hands them to one
 * registered ColorCallback. getColorAsync first looks in an LruCache keyed by the MD5 hex of the
 * URL. On a hit it delivers the cached colors straight away on the caller's thread. On a miss it
 * loads the bitmap through the Glide service, runs Palette.generateAsync on it and, in
 * PaletteGenerateCallback, caches and delivers the result. Load and generation errors go to
 * handleError, which calls only the int overload of deliveryColorsImpl. Because one callback field
 * is shared, results go to whichever callback is set when they arrive, not to the one current when
 * the request started.
 */
package com.lanvenex.video.palette;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.tencent.qqlivetv.utils.Md5Utils;
import colors.PaletteColors;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.modules.ottglideservice.TVEmptyTarget;

import androidx.palette.graphics.Palette;

/**
 * 获取绘制颜色
 */
public class PaletteHelper {
    private static final Palette.Swatch DEFAULT_FAB = new Palette.Swatch(0xFF263238, 100);
    private static final Palette.Swatch DEFAULT_BG = new Palette.Swatch(0xFF263238, 100);
    /**
     * Holds up to 128 entries, counted by entry, keyed by the MD5 hex of the image URL.
     */
    public LruCache<String, PaletteColors> mCacahe;
    private ColorCallback mCurCallback;
    public static PaletteHelper sInstance;

    private PaletteHelper() {
        mCacahe = new LruCache<>(128);
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance.
     */
    public static synchronized PaletteHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PaletteHelper();
        }
        return sInstance;
    }

    /**
     * Skips delivery when no callback is set; nothing is queued for a callback registered later.
     */
    public void deliveryColorsImpl(final PaletteColors colors) {
        if (mCurCallback != null) {
            mCurCallback.onColorsReady(colors);
        }
    }

    public void deliveryColorsImpl(int color1, int color2) {
    }

    public void getColorAsync(String imageUrl) {
        if (TVCommonLog.isDebug()) {
        }
        // The same hashed key is handed to PaletteGenerateCallback, so the put in onGenerated
        // matches this get.
        final String cacheKey = Md5Utils.md5Hex(imageUrl);
        PaletteColors colors = mCacahe.get(cacheKey);
        if (colors != null) {
            // 从缓存中取
            deliveryColorsImpl(colors.vibrantColor, colors.dominantColor);
            deliveryColorsImpl(colors);
        } else {
            // The target only drives the load; the bitmap is consumed in the listener, not in the
            // target.
            TVEmptyTarget<Bitmap> target = new TVEmptyTarget<Bitmap>();
            try {
                TVCommonLog.i("PaletteHelper", "getColorAsync imageUri=" + imageUrl);
                GlideServiceHelper.getGlideService().with(ApplicationConfig.getAppContext())
                        .asBitmap()
                        .addListener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                TVCommonLog.i("PaletteHelper", "onErrorResponse");
                                handleError(cacheKey);
                                // Returning false lets Glide carry on with its normal failure
                                // handling for the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                if (resource != null) {
                                    // Palette generation runs in the background and reports to
                                    // PaletteGenerateCallback.onGenerated.
                                    Palette.generateAsync(
                                            resource, new PaletteGenerateCallback(resource, cacheKey));
                                } else {
                                    TVCommonLog.i("PaletteHelper", "get bitmap failed!");
                                }
                                return false;
                            }
                        }).load(imageUrl)
                        .into(target);
            } catch (Exception e) {
                TVCommonLog.i("PaletteHelper", "getColorAsync error:" + e.getMessage());
                handleError(cacheKey);
            }
        }
    }

    /**
     * The key argument is not used; no cache entry is touched on error.
     */
    public void handleError(String cacahedKey) {
        deliveryColorsImpl(DEFAULT_BG.getRgb(), DEFAULT_BG.getRgb());
    }

    public void setCallback(ColorCallback cb) {
        mCurCallback = cb;
    }

    public interface ColorCallback {
        void onColorsReady(PaletteColors colors);
    }

    /**
     * The imageUri field holds the hashed cache key, not the URL.
     */
    public class PaletteGenerateCallback implements Palette.PaletteAsyncListener {
        Bitmap bitmap;
        String imageUri;

        public PaletteGenerateCallback(Bitmap bitmap, String imageUri) {
            this.bitmap = bitmap;
            this.imageUri = imageUri;
        }

        @Override
        public void onGenerated(Palette palette) {
            TVCommonLog.i("PaletteHelper", "onGenerated");
            if (palette != null) {
                try {
                    Palette.Swatch fabswatch = palette.getDominantSwatch();
                    Palette.Swatch bgswatch = palette.getVibrantSwatch();
                    // Fallback used when the palette has no dominant or no vibrant swatch.
                    int dominantColor = 0xFF263238;
                    int vibrantColor = 0xFF263238;
                    if (fabswatch != null) {
                        dominantColor = fabswatch.getRgb();
                    }
                    if (bgswatch != null) {
                        vibrantColor = bgswatch.getRgb();
                    }
                    PaletteColors colors = new PaletteColors();
                    colors.vibrantColor = vibrantColor;
                    colors.dominantColor = dominantColor;
                    // Cached before delivery, so later calls for the same URL skip loading.
                    mCacahe.put(imageUri, colors);
                    deliveryColorsImpl(vibrantColor, dominantColor);
                    deliveryColorsImpl(colors);
                    // Recycled only after the colors have been read; nulling the field means a
                    // second call cannot recycle it again.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                } catch (Exception e) {
                    // An exception after the put leaves the cache entry in place, so later calls
                    // still hit it.
                    e.printStackTrace();
                    handleError(imageUri);
                }
            } else {
                TVCommonLog.i("PaletteHelper", "onGenerated  palette is null");
                handleError(imageUri);
            }
        }
    }
}
