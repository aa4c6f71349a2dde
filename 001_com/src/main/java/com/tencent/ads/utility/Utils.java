package com.tencent.ads.utility;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.IoUtils;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.view.AdRequest;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Helpers of the video ad side of the SDK, on top of AdCoreUtils.
 */
public class Utils extends AdCoreUtils {

    /**
     * The version code of the installed package, or -1 when it is not installed.
     */
    public static int getAppVersion(Context context, String packageName) {
        if (context == null || packageName == null) {
            return -1;
        }
        try {
            return InstalledAppListMonitor.getPackageInfo(context.getPackageManager(), packageName, 0).versionCode;
        } catch (Throwable throwable) {
            return -1;
        }
    }

    private static final String TAG = "Utils";

    /**
     * The name an ad type goes by in config lists and logs.
     */
    public static String getAdType(int adType) {
        return String.valueOf(adType);
    }

    public static String getAdTypeFromUrl(String url) {
        return getValueFromLink(url, "ad_type");
    }

    public static String buildConverterCustom(String url, String requestUrl) {
        return "url=" + url + ";request=" + requestUrl;
    }

    public static boolean isBackKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE;
    }

    /**
     * Whether the user may jump over ads; the SDK leaves that to the ad's own flag.
     */
    public static boolean isEnableAdJump() {
        return false;
    }

    public static boolean isPhoneCast(AdRequest request) {
        return request != null && "1".equals(request.getSingleRequestInfo("phone_cast"));
    }

    public static boolean isVip(AdResponse response, AdRequest request) {
        return response != null && response.getUserType() == 1;
    }

    /**
     * Whether the app reports the signed-in user as a Tencent Video VIP; unlike isVip, this does
     * not depend on what the ad server answered.
     */
    public static boolean isTencentVideoVip(AdRequest request) {
        CommonAdServiceHandler handler = AppAdConfig.getInstance().getAdServiceHandler();
        return handler != null && handler.isVip();
    }

    public static boolean isWarnerVideo(AdResponse response) {
        return response != null && response.getPayType() == 2;
    }

    public static void removeView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void removeView(Object view) {
        if (view instanceof View) {
            removeView((View) view);
        }
    }

    public static Activity getActivityFromView(View view) {
        return view == null ? null : getActivity(view.getContext());
    }

    public static Activity getActivity(ViewGroup viewGroup) {
        return getActivityFromView(viewGroup);
    }

    private static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Bitmap fromFileToBitmap(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Throwable t) {
            AdLogger.e(TAG, "fromFileToBitmap error.", t);
            return null;
        }
    }

    /**
     * Size of the image at the file path, read without decoding it.
     */
    public static Rect getImageBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Rect(0, 0, Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    public static Rect getAssetsImageBounds(String name) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = null;
        try {
            if (CONTEXT != null) {
                in = CONTEXT.getAssets().open(name);
                BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            AdLogger.e(TAG, "getAssetsImageBounds error.", e);
        } finally {
            IoUtils.closeQuietly(in);
        }
        return new Rect(0, 0, Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /**
     * A blurred copy: scaled down and back up.
     */
    public static Bitmap blurImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = Math.max(bitmap.getWidth() / 8, 1);
        int h = Math.max(bitmap.getHeight() / 8, 1);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    public static void setImageFromAssets(ImageView view, String name) {
        setImageFromAssets(view, name, null);
    }

    public static void setImageFromAssets(ImageView view, String name, ImageLoadListener listener) {
        Bitmap bitmap = view == null ? null : bitmapFromAssets(view.getContext(), name);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            if (listener != null) {
                listener.onLoadSuccess();
            }
        } else if (listener != null) {
            listener.onLoadFailed();
        }
    }

    /**
     * Loads the image at the url in the background and shows it in the view on the UI thread; a
     * failed load leaves the view as it is.
     */
    public static void setImageUrl(final ImageView view, final String url) {
        if (view == null || url == null) {
            return;
        }
        WorkThreadManager.getInstance().getImmediateExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = ImageLoader2.loadBitmap(url, null);
                if (bitmap != null) {
                    AdTaskMgr.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }

    public static void reportUrlConnectException(HttpURLConnection connection, Throwable t, String url) {
        AdLogger.e(TAG, "url connect error, url: " + url, t);
    }
}
