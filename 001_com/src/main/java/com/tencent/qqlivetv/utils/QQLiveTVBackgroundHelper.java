/*
 * Keeps one background shown behind the app's content view (the Activity side) and one drawn by
 * the native Cocos layer, and loads images, colours, resources or raw pixels into either or both.
 * Each side has a key, and a load whose key equals the stored key is skipped, so repeated requests
 * for the same background do no work. Java-side loads change the content view, while Cocos work is
 * always posted to the GL thread and ends in native methods. The methods named FromNative are
 * private and are not called from Java here; they post their work to the main looper through
 * mUIHandler before touching views.
 */
package com.tencent.qqlivetv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.tencent.volley.Response;
import com.lanvenex.tencent.volley.VolleyError;
import com.lanvenex.tencent.volley.toolbox.ImageRequest;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.DetailColorDrawable;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveTV;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.model.ImageQualityReportListener;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class QQLiveTVBackgroundHelper {

    /**
     * Target and key constants: ACTIVITY and COCOS pick one side, BOTH fans out to ACTIVITY first
     * and then COCOS, and INVALID is the starting status before anything has been shown.
     */
    public class BackgroundType {
        public static final int BOTH = 2;
        public static final int COCOS = 1;
        public static final int ACTIVITY = 0;
        public static final int INVALID = -1;
        public static final String DEFAULT_PIC_KEY = "bg_default";
        public static final String DEFAULT_COLOR_KEY = "background_color";
        /**
         * bg_color_start and bg_color_end mark the default gradient, which
         * loadBackgroundColorFromNative swaps for the DEFAULT_COLOR_KEY resource.
         */
        public static final int bg_color_start = 0;
        public static final int bg_color_end = 3030349;
    }

    private static final String TAG = "QQLiveTVBackgroundHelper";

    /**
     * Side currently shown, set only by updateStatus; it starts at INVALID, so the first
     * showBackground with ACTIVITY or COCOS always goes through.
     */
    private static AtomicInteger mStatus = new AtomicInteger(BackgroundType.INVALID);
    /**
     * Key of the background last requested for each side; loads compare against these to skip
     * duplicates, and async callbacks compare against mActivityKey to drop stale results.
     */
    private static AtomicReference<String> mActivityKey = new AtomicReference<>();
    private static AtomicReference<String> mCocosKey = new AtomicReference<>();

    /**
     * Bound to the main looper so posted runnables may touch the content view.
     */
    private static Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * BOTH and INVALID fall into the default branch and do nothing; only a change of side is
     * forwarded to native code.
     */
    public static void showBackground(final int type) {
        switch (type) {
            case BackgroundType.ACTIVITY:
            case BackgroundType.COCOS:
                if (type != mStatus.get()) {
                    // Status is updated at once on the caller's thread, before the native show
                    // runs later on the GL thread, so a second call with the same type is skipped
                    // even if the first has not run yet.
                    updateStatus(type);
                    QQLiveTV.getInstance().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            QQLiveTVBackgroundHelper.showCocosBackground(type);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    public static void loadBackgroundAsync(final String path, final int type, final String key) {
        switch (type) {
            case BackgroundType.ACTIVITY:
                // The key is stored before the request starts because the async listeners check it
                // by identity to decide whether their result still applies.
                if (!TextUtils.equals(mActivityKey.get(), key)) {
                    mActivityKey.set(key);
                    loadBackgroundAsyncImpl(path, key);
                    updateKeyInfo(null, mActivityKey.get());
                }
                break;
            case BackgroundType.COCOS:
                // Unlike the Activity branch, the key is stored after the GL post is queued; the
                // URL is handed to native code as is.
                if (!TextUtils.equals(mCocosKey.get(), key)) {
                    loadCocosBackgroundUrl(path, BackgroundType.COCOS, key);
                    mCocosKey.set(key);
                }
                break;
            case BackgroundType.BOTH:
                loadBackgroundAsync(path, BackgroundType.ACTIVITY, key);
                loadBackgroundAsync(path, BackgroundType.COCOS, key);
                break;
            default:
                break;

        }
    }

    public static void loadBackgroundColor(final String path, final int type, final String key) {
        switch (type) {
            case BackgroundType.ACTIVITY:
                if (!TextUtils.equals(mActivityKey.get(), key)) {
                    mActivityKey.set(key);
                    loadBackgroundColorImpl(path);
                    updateKeyInfo(null, mActivityKey.get());
                }
                break;
            case BackgroundType.COCOS:
                // The Cocos side only supports the default colour key, sent as the default
                // gradient bounds; any other path leaves the Cocos key and background unchanged.
                if (!TextUtils.equals(mCocosKey.get(), key) && TextUtils.equals(path, BackgroundType.DEFAULT_COLOR_KEY)) {
                    mCocosKey.set(key);
                    // These literals equal BackgroundType.bg_color_start and bg_color_end.
                    loadCocosBackgroundColor(0,3030349,type,key);
                }
                break;
            case BackgroundType.BOTH:
                loadBackgroundColor(path, BackgroundType.ACTIVITY, key);
                loadBackgroundColor(path, BackgroundType.COCOS, key);
                break;
            default:
                break;

        }
    }

    public static void loadBackgroundLocal(final String path, final int type, final String key) {
        switch (type) {
            case BackgroundType.ACTIVITY:
                if (!TextUtils.equals(mActivityKey.get(), key)) {
                    mActivityKey.set(key);
                    loadBackgroundLocalImpl(path);
                    updateKeyInfo(null, mActivityKey.get());
                }
                break;
            case BackgroundType.COCOS:
                if (!TextUtils.equals(mCocosKey.get(), key)) {
                    mCocosKey.set(key);
                    loadCocosBackgroundPath(path, BackgroundType.COCOS, key);
                }
                break;
            case BackgroundType.BOTH:
                loadBackgroundLocal(path, BackgroundType.ACTIVITY, key);
                loadBackgroundLocal(path, BackgroundType.COCOS, key);
                break;
            default:
                break;

        }
    }

    public static void loadBackgroundDrawable(final Drawable drawable, final int type, final String key) {
        switch (type) {
            case BackgroundType.ACTIVITY:
                if (!TextUtils.equals(mActivityKey.get(), key)) {
                    mActivityKey.set(key);
                    loadBackgroundDrawableImpl(drawable);
                    updateKeyInfo(null, mActivityKey.get());
                }
                break;
            case BackgroundType.COCOS:
                // A null drawable, or one that is neither BitmapDrawable nor DetailColorDrawable,
                // yields no bitmap, so nothing is sent and the Cocos key stays as it was.
                if (!TextUtils.equals(mCocosKey.get(), key)) {
                    Bitmap bm = null;
                    boolean shouldRecycle = false;
                    if(drawable != null && drawable instanceof BitmapDrawable) {
                        bm = ((BitmapDrawable)drawable).getBitmap();
                        // The bitmap belongs to the BitmapDrawable, which may still be in use
                        // elsewhere, so it must not be recycled here.
                        shouldRecycle = false;
                    } else if(drawable != null && drawable instanceof DetailColorDrawable) {
                        bm = ((DetailColorDrawable)drawable).getBitmap();
                        // The bitmap returned by DetailColorDrawable is recycled after its pixels
                        // are copied, since this method does not keep it.
                        shouldRecycle = true;
                    }

                    if(bm != null) {
                        // Four bytes per pixel are reserved; for a 1920x1080 bitmap that is
                        // 1920*1080*4 = 8,294,400 bytes. copyPixelsToBuffer fails if the bitmap
                        // needs more than this.
                        byte[] buffer = new byte[bm.getWidth() * bm.getHeight() * 4];
                        ByteBuffer bb = ByteBuffer.wrap(buffer);
                        bb.order(ByteOrder.nativeOrder());
                        bm.copyPixelsToBuffer(bb);
                        // The pixels are copied again into a direct buffer so native code can read
                        // the memory in place; the heap array alone is not directly addressable by
                        // native code.
                        ByteBuffer bf = ByteBuffer.allocateDirect(buffer.length);
                        bf.put(buffer);
                        ((Buffer) bf).flip();
                        mCocosKey.set(key);
                        // The length argument is the byte count, not width*height. The copy is
                        // owned by the direct buffer, so recycling the bitmap right after this
                        // post cannot change the data the GL thread receives.
                        loadCocosBackgroundData(bf, bm.getWidth(), bm.getHeight(), bm.getWidth() * bm.getHeight() * 4, BackgroundType.COCOS, key);
                        if (shouldRecycle && !bm.isRecycled()) {
                            bm.recycle();
                        }
                    }
                }
                break;
            case BackgroundType.BOTH:
                loadBackgroundDrawable(drawable, BackgroundType.ACTIVITY, key);
                loadBackgroundDrawable(drawable, BackgroundType.COCOS, key);
                break;
            default:
                break;

        }
    }

    /**
     * Fetches the image with Volley's ImageRequest, scaled to fit 1920x1080 and decoded as
     * RGB_565, then sets it on the content view. On failure it falls back to a default background.
     */
    private static void loadBackgroundAsyncImpl(String path, final String AKey) {
        ImageRequest request = new ImageRequest(path,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response, boolean fromCache) {
                        applyBitmapBackground((Bitmap) response, fromCache);
                    }

                    public void applyBitmapBackground(Bitmap bitmap, boolean fromCache) {
                        // Compares by reference: only the very String stored as mActivityKey when
                        // this request began passes, so a later load with another key makes this
                        // result be ignored.
                        if (AKey == mActivityKey.get()) {
                            loadBackgroundDrawableImpl(new BitmapDrawable(bitmap));
                        }
                    }
                }, 1920, 1080, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (AKey == mActivityKey.get()) {
                            // Devices reporting dev level 2, or KTBOX boxes, get the plain default
                            // colour resource instead of the default picture. Both fallbacks pass
                            // DEFAULT_COLOR_KEY as key, so they are skipped if that key is already
                            // current.
                            if (AndroidNDKSyncHelper.getDevLevel() == 2 || TvBaseHelper.isKTBOX()) {
                                loadBackgroundColor(BackgroundType.DEFAULT_COLOR_KEY, BackgroundType.ACTIVITY, BackgroundType.DEFAULT_COLOR_KEY);
                            } else {
                                loadBackgroundLocal(BackgroundType.DEFAULT_PIC_KEY, BackgroundType.ACTIVITY, BackgroundType.DEFAULT_COLOR_KEY);
                            }
                        }
                    }
                }, new ImageQualityReportListener());
        request.setRequestMode(2);
        GlobalManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * colorKey is a drawable resource name, not a colour value; it is resolved by name and set
     * like any other drawable. Without an app instance nothing happens.
     */
    private static void loadBackgroundColorImpl(String colorKey) {
        Context context = QQLiveTV.getInstance();
        if (context != null) {
            Drawable drawable = context.getResources().getDrawable(ResHelper.getDrawableResIDByName(
                    context, colorKey));
            loadBackgroundDrawableImpl(drawable);
        }
    }

    /**
     * path is a drawable resource name resolved through ResHelper, not a file path.
     */
    private static void loadBackgroundLocalImpl(String path) {

        Context context = QQLiveTV.getInstance();
        if (context != null) {
            int resId = ResHelper.getDrawableResIDByName(QQLiveTV.getInstance(), path);
            Drawable drawable = context.getResources().getDrawable(resId);
            loadBackgroundDrawableImpl(drawable);
        }
    }

    private static void loadBackgroundDrawableImpl(Drawable drawable) {
        setQQLiveTvBackgroundDrawable(drawable);
    }

    /**
     * Touches the content view directly, so it must run on the thread that owns that view.
     */
    private static void setQQLiveTvBackgroundDrawable(Drawable drawable) {
        QQLiveTV.getInstance().getContentView().setBackgroundDrawable(drawable);
    }

    private static void updateStatus(int status) {
        mStatus.set(status);
    }

    public static int getStatus() {
        return mStatus.get();
    }

    /**
     * 同步Activity当前背景和Cocos当前背景
     * @param cocosKey Cocos侧在切换时，由Cocos自身提供Key
     * @param activityKey Activity侧在切换时，由Activity自身提供Key
     */
    private static void updateKeyInfo(final String cocosKey, final String activityKey) {
        if(TextUtils.isEmpty(cocosKey) || TextUtils.isEmpty(activityKey)) {
            TVCommonLog.e(TAG, "updateKeyInfo cocosKey or activityKey is null");
        } else {
            QQLiveTV.getInstance().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    updateKeyInfoImpl(cocosKey, activityKey);
                }
            });
        }
    }

    //======================================渐变色彩传Cocos===========================================
    private static void loadCocosBackgroundColor(final int start, final int end, final int type, final String key) {
        QQLiveTV.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                loadCocosBackground(start, end,null, null, null, 0, 0, 0, type, key);
            }
        });
    }

    //======================================本地图片Path传Cocos===========================================
    private static void loadCocosBackgroundPath(final String path, final int type, final String key) {
        QQLiveTV.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                loadCocosBackground(-1,-1,path, null, null, 0, 0, 0, type, key);
            }
        });
    }

    //======================================Bitmap/DetailColorDrawable传Cocos===========================================
    private static void loadCocosBackgroundData(final ByteBuffer data, final int width, final int height, final int length, final int type, final String key) {
        QQLiveTV.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                loadCocosBackground(-1,-1,null, null, data, width, height, length, type, key);
            }
        });
    }

    //======================================网络图片Url传Cocos===========================================
    private static void loadCocosBackgroundUrl(final String path, final int type, final String key) {
        QQLiveTV.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                loadCocosBackground(-1,-1,null, path, null, 0, 0, 0, type, key);
            }
        });
    }

    private static native void showCocosBackground(int type);

    /**
     * Only one of gradient bounds, path, url or data is meaningful per call, chosen by the
     * loadCocosBackground* wrappers above.
     */
    private static native void loadCocosBackground(int start, int end, String path, String url, ByteBuffer data, int width, int height, int pixelCount, int type, String key);

    private static native void updateKeyInfoImpl(String cocosKey, String activityKey);

    /**
     * 由Cocos侧同步当前的背景Key
     */
    private static void updateBackgroundKeyFromNative(String cocosKey, String activityKey) {
        // An empty key leaves the stored key alone, so the native side can update one side without
        // clearing the other.
        if(!(TextUtils.isEmpty(cocosKey) || TextUtils.equals(mCocosKey.get(), cocosKey)))
            mCocosKey.set(cocosKey);
        if(!(TextUtils.isEmpty(activityKey) || TextUtils.equals(mActivityKey.get(), activityKey)))
            mActivityKey.set(activityKey);
    }

    /**
     * 展示渐变色彩的接口
     */
    public static void loadBackgroundColor(final int start, final int end, final String key) {
        loadBackgroundColorFromNative(start, end, BackgroundType.ACTIVITY, key);
    }

    public static void setBackgroundVisible(final boolean visible) {
        if(QQLiveTV.getInstance() != null) {
            // postAtFrontOfQueue runs this ahead of messages already queued. INVISIBLE hides the
            // content view and its background but keeps its layout space.
            mUIHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    TVCommonLog.i(TAG, "setBackgroundVisible "+visible);
                    QQLiveTV.getInstance().getContentView().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                }
            });
        }
    }

    private static void loadBackgroundAsyncFromNative(final String path, final int type, final String key) {
        mUIHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                // BOTH is treated as ACTIVITY here, since only the Java side is loaded. The key is
                // recorded in the same runnable right after the request is queued.
                if ((type == BackgroundType.ACTIVITY || type == BackgroundType.BOTH) && !TextUtils.equals(mActivityKey.get(), key)) {
                    loadBackgroundAsyncImpl(path, key);
                    mActivityKey.set(key);
                }
            }
        });
    }

    private static void loadBackgroundColorFromNative(final int start, final int end, final int type, final String key) {
        mUIHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                // Logs each endpoint as red:green:blue, pulled out of the packed int with Color's
                // channel getters.
                if ((type == BackgroundType.ACTIVITY || type == BackgroundType.BOTH)) {
                    TVCommonLog.i(TAG, "loadBackgroundColorFromNative colorS="+Color.red(start)+":"+Color.green(start)+":"+Color.blue(start));
                    TVCommonLog.i(TAG, "loadBackgroundColorFromNative colorE="+Color.red(end)+":"+Color.green(end)+":"+Color.blue(end));

                    // The default gradient skips the duplicate-key check and loads the colour
                    // resource directly. Any other gradient goes through loadBackgroundDrawable,
                    // which applies its own key check and, for BOTH, also sends the pixels to
                    // Cocos.
                    if(end == BackgroundType.bg_color_end && start == BackgroundType.bg_color_start) { // 默认渐变色时直接加载默认颜色资源
                        loadBackgroundColorImpl(BackgroundType.DEFAULT_COLOR_KEY);
                    } else {
                        loadBackgroundDrawable(new DetailColorDrawable(start, end), type, key);
                    }
                    // Set after either branch, so the default-gradient case also records its key
                    // even though it bypassed the key check.
                    mActivityKey.set(key);
                }
            }
        });
    }

    private static void loadBackgroundPathFromNative(final String path, final int type, final String key) {
        mUIHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                TVCommonLog.d("bgdebug  ", "mActivityKey = " + mActivityKey.get() + " key = " + key);
                // Loads only when the key changed and only on the Activity side; for BOTH, the
                // Cocos side is not touched here.
                if ((type == BackgroundType.ACTIVITY || type == BackgroundType.BOTH) && !TextUtils.equals(mActivityKey.get(), key)) {
                    loadBackgroundLocalImpl(path);
                    mActivityKey.set(key);
                }
            }
        });
    }
}
