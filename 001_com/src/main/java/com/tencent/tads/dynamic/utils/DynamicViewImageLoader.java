package com.tencent.tads.dynamic.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.QrCodeUtils;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.service.ImageLoad;
import com.tencent.tads.main.SLog;
import com.tencent.ads.utility.Utils;
import com.tencent.ams.mosaic.MosaicConfig;
import com.tencent.ams.mosaic.utils.MLog;
import com.tencent.ams.mosaic.utils.MosaicUtils;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.view.CommonAdServiceHandler;
import com.tencent.tads.view.TadServiceHandler;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 动态视图图片加载器
 */
public class DynamicViewImageLoader implements MosaicConfig.ImageLoader {

    /**
     * The values are weak references, so this cache never keeps a bitmap alive. The caller must
     * hold its own strong reference until the image has been loaded. Otherwise a lookup can find
     * the entry already cleared.
     */
    private Map<String, WeakReference<Object>> mCacheMap = new ConcurrentHashMap<>();

    /**
     * The holder class is initialised on the first call, so the single instance is created lazily.
     * The JVM's class initialisation makes that creation thread-safe.
     */
    public static DynamicViewImageLoader getInstance() {
        return DynamicViewImageLoaderHolder.sInstance;
    }

    private static class DynamicViewImageLoaderHolder {
        public static final DynamicViewImageLoader sInstance = new DynamicViewImageLoader();
    }

    /**
     * Null or empty keys are ignored. A repeated key replaces the earlier image.
     */
    public void putCache(String key, Bitmap bitmap) {
        if (!TextUtils.isEmpty(key)) {
            mCacheMap.put(key, new WeakReference<Object>(bitmap));
        }
    }

    public void putCache(String key, Drawable drawable) {
        if (!TextUtils.isEmpty(key)) {
            mCacheMap.put(key, new WeakReference<Object>(drawable));
        }
    }

    public void releaseCache(String key) {
        if (!TextUtils.isEmpty(key)) {
            mCacheMap.remove(key);
        }
    }

    /**
     * The checks run in order, and the first match returns. An empty URL is answered at once, on
     * the calling thread, with null.
     */
    @Override
    public void loadImage(String url, ImageLoadListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onLoadFinish(null);
            }
            return;
        }
        // 内存位图
        if (url.startsWith("bitmap:///memory/")) {
            SLog.i("DynamicViewImageLoader", "loadImage, url: " + url);
            String key = url.substring("bitmap:///memory/".length());
            WeakReference<Object> imageRef = mCacheMap.get(key);
            Object image = imageRef != null ? imageRef.get() : null;
            // On a miss or a collected image the listener is called with null for this url.
            if (listener != null) {
                listener.onLoadFinish(image instanceof Bitmap || image instanceof Drawable ? image : null);
            }
            return;
        }
        // 二维码
        if (url.startsWith("bitmap:///qr_code/")) {
            // The rest of the URL is parsed as JSON with "width", "height" and "qrcode_url". Width
            // and height are in dp. For example, {"width":100,"height":100,"qrcode_url":"..."}
            // becomes a bitmap of 100dp by 100dp converted to pixels. A missing size reads as 0
            // through optInt.
            final String qrCodeJson = url.substring("bitmap:///qr_code/".length());
            AdTaskMgr.getInstance().runImmediately(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(qrCodeJson);
                        int width = jsonObject.optInt("width");
                        int height = jsonObject.optInt("height");
                        String qrCodeUrl = jsonObject.optString("qrcode_url");
                        Bitmap bitmap = QrCodeUtils.generateQrCode((int) MosaicUtils.dp2px(width), (int) MosaicUtils.dp2px(height), qrCodeUrl);
                        if (listener != null) {
                            listener.onLoadFinish(bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onLoadFinish(null);
                        }
                    }
                }
            });
            return;
        }
        // 如果用户自定义了加载器，用用户的加载器
        CommonAdServiceHandler provider = AppAdConfig.getInstance().getAdServiceHandler();
        if (provider != null
                && AdServiceConfig.getInstance().isAppImageLoaderEnabled()
                && provider.getImageLoader() != null
                && TadUtil.CONTEXT != null) {
            TadServiceHandler.ImageLoader imageLoader = provider.getImageLoader();
            if (imageLoader != null) {
                imageLoader.loadImage(TadUtil.CONTEXT, url, new TadServiceHandler.ImageLoaderListener() {

                    @Override
                    public void onAnimationStart(Drawable drawable) {
                    }

                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                    }

                    // The loaded object is passed on unchanged, whatever its type. The animation
                    // callbacks above are ignored.
                    @Override
                    public void onDrawableLoadSuccess(Object drawable) {
                        if (listener != null) {
                            listener.onLoadFinish(drawable);
                        }
                    }

                    @Override
                    public void onDrawableLoadFailed() {
                        if (listener != null) {
                            listener.onLoadFinish(null);
                        }
                    }
                });
            }
            MLog.i("DynamicViewImageLoader", "image loader load drawable by AdServiceHandler.loadImage");
        } else {
            loadImageBySdk(url, listener);
        }
    }

    /**
     * 使用Sdk加载图片
     */
    private void loadImageBySdk(final String url, final ImageLoadListener listener) {
        // Asset and local-file URLs are read on a worker pool. Any other scheme goes to the SDK's
        // network loader.
        if (url.startsWith("file:///android_asset/")
                || url.startsWith("file:///local/")) {
            loadLocalFile(url, listener);
        } else {
            // The SDK's own loader hands over the bitmap, or null when loading failed.
            new ImageLoad(url).a(new ImageLoad.LoadListener() {
                @Override
                public void onReceived(Bitmap bitmap) {
                    if (listener != null) {
                        listener.onLoadFinish(bitmap);
                    }
                }
            });
        }
    }

    /**
     * 加载本地图片
     */
    private void loadLocalFile(final String url, final ImageLoadListener listener) {
        // If no high-priority executor is available, the request is dropped and the listener gets
        // no callback at all.
        ThreadPoolExecutor executor = WorkThreadManager.getInstance().getHighPriorityExecutor();
        if (executor != null) {
            executor.execute(() -> {
                // onLoadStart is sent only on this local-file path, and never on the memory, QR
                // code or remote paths.
                if (listener != null) {
                    listener.onLoadStart();
                }
                Bitmap bitmap = null;
                if (url.startsWith("file:///android_asset/")) {
                    bitmap = Utils.bitmapFromAssets(url.substring("file:///android_asset/".length()));
                } else if (url.startsWith("file:///local/")) {
                    bitmap = Utils.fromFileToBitmap(url.substring("file:///local/".length()));
                }
                if (listener != null) {
                    listener.onLoadFinish(bitmap);
                }
            });
        }
    }
}
