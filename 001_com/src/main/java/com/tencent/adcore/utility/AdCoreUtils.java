/*
 * Static helper layer for the ad SDK, holding process-wide state that most helpers read: the
 * application context, screen size and density captured once by initParams. Call initParams before
 * the pixel, window-mode, preference, storage and asset helpers, since each of them reads CONTEXT,
 * sDensity, sWidth or sHeight and falls back to null, a default or a zero-based result when those
 * are unset. The other helpers are independent: bitmap and QR code creation, hashing and
 * query-string encoding of device parameters, file download, unzip and delete, URL allow-list
 * checks and number parsing. Drawables from assets are kept in a static map, and H5 support and
 * the app name are cached in static fields after the first lookup.
 */
package com.tencent.adcore.utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.network.AdInternetService;
import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.service.AdCoreEnvironment;
import com.tencent.adcore.service.ServiceConfig;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdConfigManager;
import com.tencent.ads.utility.ConnectionReporter;
import com.tencent.ads.utility.Utils;
import com.tencent.ams.mosaic.utils.MLog;
import com.tencent.ams.zxing.QRCodeUtil;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.service.AdConfig2;
import com.tencent.tads.service.SplashConfigManager;
import com.tencent.tads.utility.SystemInfo;
import com.tencent.tads.view.CommonAdServiceHandler;
import app.config5.CommonCfgUtils;
import storage.SharedPrefsPool;
import jq.ColorParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AdCoreUtils {
    /**
     * Application context set once by initParams; every helper that needs resources, storage or
     * preferences returns early or returns its default while this is null.
     */
    public static Context CONTEXT;
    /**
     * Display density rounded to two decimals by initParams; dip2px and px2dip divide or multiply
     * by it, so both yield 0 or divide by zero before initialization.
     */
    public static float sDensity;
    public static float sDpi;
    public static float sxDpi;
    public static float syDpi;
    /**
     * Shorter screen side in pixels (sWidth) and longer side (sHeight), so the pair is
     * orientation-independent; getWindowMode and isFullScreenView divide by these.
     */
    public static int sWidth;
    public static int sHeight;

    /**
     * Raw screen width and height as reported, keeping the orientation at initialization time,
     * unlike sWidth and sHeight.
     */
    public static int sAbsWidth;
    public static int sAbsHeight;

    /**
     * Drawables keyed by asset name joined with scale; entries are never evicted and the map is
     * not synchronized, so callers share one Drawable instance per key.
     */
    private static final HashMap<String, Drawable> CACHE = new HashMap<String, Drawable>();
    /**
     * Set only after initParams finishes without an exception, so a failed initialization is
     * retried on the next call while CONTEXT stays assigned.
     */
    private static boolean isInited = false;
    /**
     * Bound to the main looper, so runOnUiThread always runs work on the UI thread regardless of
     * the caller's thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static String appName;
    /**
     * Tri-state cache for isH5Supported: 0 not yet resolved, 1 enabled, -1 disabled.
     */
    public static int isH5Supported = 0;

    public static long currentTimeMillis() {
        // Time comes from RenbeLixManager instead of System.currentTimeMillis, and getUUID's
        // fallback builds on this value.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Decodes with Base64 flag 0 (DEFAULT) and returns null for an empty string, bytes that are
     * not an image, or any Throwable, including OutOfMemoryError, which the catch also logs.
     */
    public static Bitmap base64ToBitmap(final String base64str) {
        Bitmap bitmap = null;
        try {
            if (!TextUtils.isEmpty(base64str)) {
                byte[] arr = Base64.decode(base64str, 0);
                if (arr != null && arr.length > 0) {
                    bitmap = BitmapFactory.decodeByteArray(arr, 0, arr.length);
                    if (bitmap == null) {
                        MLog.w("AdCoreUtils", "bitmapFromBase64StringSafe failed: decode byte array failed");
                    }
                }
            } else {
                MLog.w("AdCoreUtils", "bitmapFromBase64StringSafe failed: empty base64str");
            }
        } catch (Throwable th) {
            MLog.w("AdCoreUtils", "bitmapFromBase64String error", th);
        }

        return bitmap;
    }

    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        // The pool call receives the negation of isSupportHookSp, and the context's own
        // SharedPreferences are used only when the pool hands back null, so callers always get a
        // non-null instance unless the context call itself fails.
        boolean needShare = CommonCfgUtils.isSupportHookSp();
        SharedPreferences pre = SharedPrefsPool.getInstance()
                .obtainPreferences(name, mode, context.getApplicationContext(), !needShare);
        if (pre == null) {
            pre = context.getSharedPreferences(name, mode);
        }
        return pre;
    }

    /**
     * When ServiceConfig has no token the context's own assets are used; otherwise a fresh
     * AssetManager is built and, if the token names an existing file, that path is added through
     * the reflective addAssetPath call. Any failure in opening or decoding is logged and yields
     * null, and the stream is closed in every case.
     */
    public static Bitmap bitmapFromAssets(final Context context, final String name) {
        Bitmap ret = null;
        final String token = ServiceConfig.getInstance().getToken();
        AssetManager assetManager = null;
        if (token == null) {
            assetManager = context.getAssets();
        } else {
            try {
                // Reflection failures here are printed and swallowed, leaving whatever
                // AssetManager was created so the open below still runs.
                assetManager = AssetManager.class.newInstance();
                final File file = new File(token);
                if (file.exists()) {
                    final Method assetPathMethod = assetManager.getClass().getMethod("addAssetPath", String.class);
                    ReflectMonitor.invoke(assetPathMethod, assetManager, token);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (assetManager != null) {
            InputStream is = null;
            try {
                is = assetManager.open(name);
                ret = ColorParser.decodeBitmap(is);
            } catch (Exception e) {
                AdLogger.w("AdCoreUtils", "bitmapFromAssets error." + e.toString());
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Same lookup as the Context overload but uses the static CONTEXT, returning null before
     * initParams has run; drawableFromAssets calls this one.
     */
    public static Bitmap bitmapFromAssets(final String name) {
        if (CONTEXT == null) {
            return null;
        }
        Bitmap ret = null;
        final String token = ServiceConfig.getInstance().getToken();
        AssetManager assetManager = null;
        if (token == null) {
            assetManager = CONTEXT.getAssets();
        } else {
            try {
                assetManager = AssetManager.class.newInstance();
                final File file = new File(token);
                if (file.exists()) {
                    final Method assetPathMethod = assetManager.getClass().getMethod("addAssetPath", String.class);
                    ReflectMonitor.invoke(assetPathMethod, assetManager, token);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (assetManager != null) {
            InputStream is = null;
            try {
                is = assetManager.open(name);
                ret = ColorParser.decodeBitmap(is);
            } catch (Exception e) {
                AdLogger.w("AdCoreUtils", "bitmapFromAssets error." + e.toString());
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Deletes depth-first: each child is removed before its parent directory, because File.delete
     * fails on a non-empty directory. Failures are only logged, so a partly deleted tree can
     * remain; null or missing files are ignored.
     */
    public static void deleteFile(final File file) {
        if (file == null) {
            return;
        }
        if (file.exists()) {
            if (file.isFile()) {
                if (!file.delete()) {
                    AdLogger.d("AdCoreUtils", "delete file failed:" + file.getAbsolutePath());
                }
            } else if (file.isDirectory()) {
                final File[] files = file.listFiles();
                if (!isEmpty(files)) {
                    for (int i = 0; i < files.length; i++) {
                        deleteFile(files[i]);
                    }
                }
                if (!file.delete()) {
                    AdLogger.d("AdCoreUtils", "delete file failed:" + file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Widens to float and delegates, so int and float inputs round the same way.
     */
    public static int dip2px(final int dip) {
        return dip2px(dip * 1.0F);
    }

    public static int dip2px(final float dip) {
        // Adds 0.5 before the int cast to round to nearest for positive values, e.g. 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28. Negative inputs truncate toward zero instead.
        return (int) (dip * sDensity + 0.5F);
    }

    public static Drawable drawableFromAssets(final String name, final float scale) {
        return drawableFromAssets(name, scale, true);
    }

    /**
     * Cache key is the name concatenated with the float, e.g. "logo.png" and 1.5 give
     * "logo.png1.5", so the same asset at another scale is a separate entry. Returns null when
     * CONTEXT is unset, the name is empty or decoding fails; failures are not cached, so they are
     * retried.
     */
    public static Drawable drawableFromAssets(final String name, final float scale, final boolean useCache) {
        if ((CONTEXT == null) || TextUtils.isEmpty(name)) {
            return null;
        }

        final String key = name + scale;
        if (useCache && CACHE.containsKey(key)) {
            return CACHE.get(key);
        }

        Bitmap bitmap = bitmapFromAssets(name);
        // A scale of exactly 1.0 skips resizing. Sizes are truncated, e.g. 101x51 at 0.5 gives
        // 50x25.
        if ((scale != 1.0F) && (bitmap != null)) {
            try {
                final int w = (int) (bitmap.getWidth() * scale);
                final int h = (int) (bitmap.getHeight() * scale);
                final Bitmap bmp = Bitmap.createScaledBitmap(bitmap, w, h, true);
                // createScaledBitmap can return the source itself when the size is unchanged, so
                // the original is recycled only when a new bitmap was made; recycling the returned
                // one would break the drawable.
                if (bmp != bitmap) {
                    bitmap.recycle();
                    bitmap = bmp;
                }
            } catch (Exception e) {
                AdLogger.e(e.getMessage());
            } catch (OutOfMemoryError e) {
                AdLogger.e(e.getMessage());
            }
        }

        if (bitmap == null) {
            return null;
        }

        Drawable ret = new BitmapDrawable(CONTEXT.getResources(), bitmap);
        if (useCache) {
            CACHE.put(key, ret);
        }
        return ret;
    }

    /**
     * Width is scaled against a 1920 design width and height against 1080, e.g. a 300px design
     * width on a 1280px screen becomes 300 * 1280 / 1920 = 200. Note the arguments are passed as
     * (designValue, screenValue) to helpers whose product is symmetric, so the order does not
     * change the result.
     */
    public static Bitmap generateQrCode(int designPixelWidth, int designPixelHeight,
                                        int realScreenWidth, int realScreenHeight, String qrCodeContent) {
        if (TextUtils.isEmpty(qrCodeContent)) {
            return null;
        }
        int pixelWidth = AdCoreUtils.getValueRelativeWidthTo1920P(designPixelWidth, realScreenWidth);
        int pixelHeight = AdCoreUtils.getValueRelativeTo1080P(designPixelHeight, realScreenHeight);
        return generateQrCode(pixelWidth, pixelHeight, qrCodeContent);
    }

    /**
     * A QR code drawn in the given colors, or null when the content is empty or cannot be encoded.
     */
    public static Bitmap generateQrCode(int pixelWidth, int pixelHeight, String qrCodeContent, int color,
                                        int backgroundColor) {
        if (TextUtils.isEmpty(qrCodeContent)) {
            return null;
        }
        return QRCodeUtil.createQRCode(qrCodeContent, pixelWidth, pixelHeight, color, backgroundColor);
    }

    /**
     * Tries up to three generators in turn and stops at the first non-null bitmap: QRCodeUtil,
     * then the handler from AppAdConfig, then a reflective static createImage call. The reflective
     * step throws if that class is absent; any Throwable is logged and whatever ret held, normally
     * null, is returned.
     */
    public static Bitmap generateQrCode(int pixelWidth, int pixelHeight, String qrCodeContent) {
        if (TextUtils.isEmpty(qrCodeContent)) {
            return null;
        }
        Bitmap ret = null;
        try {
            // 优先复用Ad内部的生成方法
            ret = QRCodeUtil.createQRCode(qrCodeContent, pixelWidth, pixelHeight);
            if (ret == null) {
                // 尝试复用AppAdConfig提供的能力
                CommonAdServiceHandler cash = AppAdConfig.getInstance().getAdServiceHandler();
                if (cash != null) {
                    // The 0 argument matches the third int parameter of the reflective createImage
                    // signature below.
                    ret = cash.generateQRCode(pixelWidth, pixelHeight, 0, qrCodeContent);
                }
                if (ret == null) {
                    // 尝试复用点播已有的方法
                    final Class<?> clazz = Class.forName("com.tencent.qqlive.utils.QRCodeUtils");
                    final Method method = clazz.getMethod(
                            "createImage", new Class<?>[] { int.class, int.class, int.class, String.class });
                    ret = (Bitmap) ReflectMonitor.invoke(method, null, pixelWidth, pixelHeight, 0,
                            qrCodeContent);
                }
            }
        } catch (Throwable th) {
            AdLogger.e("AdCoreUtils", "generateQrCode", th);
        }
        return ret;
    }

    /**
     * Label is cached in a static field after the first call; a lookup failure caches "", so later
     * calls return "" without retrying even with another context.
     */
    public static String getAppName(final Context context) {
        if (appName == null) {
            try {
                Context appContext = context.getApplicationContext();
                PackageManager pm = appContext.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(appContext.getPackageName(), 0);
                appName = pm.getApplicationLabel(ai).toString();
            } catch (Exception e) {
                appName = "";
            }
        }
        return appName;
    }

    public static String getDeviceInfo() {
        // Device identifiers go through the same query-string-then-hash path as getUserData.
        final Map<String, String> deviceIds = DeviceInfoUtil.getDeviceIds();
        return getEncryptData(deviceIds);
    }

    /**
     * Builds "key=value&key=value" in the map's iteration order, URL-encodes each value as UTF-8
     * with "+" turned into "%20", and writes "" for null, empty or unencodable values. The
     * trailing "&" is removed, then the string goes to Md5Encryptor.encryptString, e.g. {a="x y",
     * b=null} becomes "a=x%20y&b=" before hashing. Keys are appended unencoded, and the plain
     * string is written to the debug log.
     */
    public static String getEncryptData(final Map<String, String> params) {
        final StringBuilder builder = new StringBuilder();
        for (final Map.Entry<String, String> en : params.entrySet()) {
            if (en == null) {
                continue;
            }
            String value = "";
            try {
                if (!TextUtils.isEmpty(en.getValue())) {
                    value = URLEncoder.encode(en.getValue(), "UTF-8").replace("+", "%20");
                }
            } catch (Exception e) {
                value = "";
            }
            builder.append(en.getKey());
            builder.append("=");
            builder.append(value);
            builder.append("&");
        }

        // Guards the empty-map case, where there is no trailing separator to remove and the hashed
        // input is "".
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        final String before = builder.toString();
        final String result = Md5Encryptor.encryptString(before);
        AdLogger.d("AdCoreUtils", "getEncryptData before: " + before + "  result: " + result);
        return result;
    }

    /**
     * Returns the "ad" folder under the app-specific external files directory with a trailing
     * separator, or null before initParams or when that directory is unavailable. A failed mkdirs
     * is logged but the path is still returned, so callers must tolerate a missing folder.
     */
    public static String getExternalStoragePath() {
        if (CONTEXT == null) {
            return null;
        }

        final File storageDir = ColorParser.getExternalFilesDir(CONTEXT, null);
        if (storageDir == null) {
            return null;
        }

        final File cacheDir = new File(storageDir, "ad");
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                AdLogger.d("AdCoreUtils", "make dir failed:" + cacheDir.getAbsolutePath());
            }
        }
        return cacheDir.getAbsolutePath() + File.separator;
    }

    /**
     * Streams the file in 4096-byte chunks into MD5 and returns 32 lowercase hex digits; a
     * non-regular file or any read error yields null. The file argument must not be null.
     */
    public static String getFileMD5(final File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[4096];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 4096)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return toHexString(digest.digest(), "");
    }

    /**
     * Gives 90/1080 of the given size, e.g. 1080 gives 90 and 720 gives 60.
     */
    public static int getHorizontalSafeMargin(final int sw) {
        return getValueRelativeTo1080P(sw, 90);
    }

    /**
     * Like getExternalStoragePath but under the internal files directory in "tad_cache"; the
     * mkdirs result is not checked.
     */
    public static String getInnerStoragePath() {
        if (CONTEXT == null) {
            return null;
        }

        final File rootDir = ColorParser.getFilesDir(CONTEXT);
        if (rootDir == null) {
            return null;
        }
        final File cacheDir = new File(rootDir, "tad_cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath() + File.separator;
    }

    /**
     * Reads the same "ads.utility.Utils" file that putPreference writes; before initParams the
     * default is returned.
     */
    public static String getPreference(final String key, final String defaultVlue) {
        if (CONTEXT == null) {
            return defaultVlue;
        }
        return getSharedPreferences(CONTEXT, "ads.utility.Utils", 0).getString(key, defaultVlue);
    }

    public static long getPreference(final String key, final long defaultValue) {
        if (CONTEXT == null) {
            return defaultValue;
        }
        return getSharedPreferences(CONTEXT, "ads.utility.Utils", 0).getLong(key, defaultValue);
    }

    /**
     * Splits on "/" and rebuilds the path under baseDir, re-reading each segment's ISO-8859-1
     * bytes as GB2312 so zip names stored in that encoding map to readable characters. Parent
     * directories are created; e.g. base "/x" with "a/b/c.txt" gives /x/a/b/c.txt and creates
     * /x/a/b. A name without "/" is joined directly and no directory is created.
     */
    public static File getRealFileName(final String baseDir, final String absFileName) {
        final String[] dirs = absFileName.split("/");
        File ret = new File(baseDir);
        if (dirs.length > 1) {
            for (int i = 0; i < (dirs.length - 1); i++) {
                String tmp = dirs[i];
                try {
                    tmp = new String(tmp.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    ;
                }
                ret = new File(ret, tmp);
            }
            if (!ret.exists()) {
                ret.mkdirs();
            }
            String name = dirs[dirs.length - 1];
            try {
                name = new String(name.getBytes("8859_1"), "GB2312");
            } catch (UnsupportedEncodingException e) {
                ;
            }
            ret = new File(ret, name);
        } else if (dirs.length == 1) {
            ret = new File(ret, dirs[0]);
        }
        return ret;
    }

    /**
     * Returns the full physical size including system bars, or null below API 14 or when both
     * lookups fail, letting initParams fall back to DisplayMetrics. On API 14 to 16 the hidden
     * getRawWidth and getRawHeight are called by reflection; on 17 and later getRealSize is used.
     */
    public static Point getScreenSizeWithoutSystemUI(Display display) {
        Point result = null;

        // 逻辑优先级：14->16->17
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            try {
                // 采用方法一(14->16)
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                int realW = (Integer) ReflectMonitor.invoke(mGetRawW, display);
                int realH = (Integer) ReflectMonitor.invoke(mGetRawH, display);
                AdLogger.i("AdCoreUtils", "getScreenSizeUsingMethod1:x[" + realW + "]y[" + realH + "]");
                result = new Point(realW, realH);
            } catch (Exception e) {
                // 异常情况，不添加上报，使用后续逻辑处理
            }
        }

        if (Build.VERSION.SDK_INT >= 17) {
            try {
                // 采用方法二(17及以上)
                Point origSize = new Point();
                display.getRealSize(origSize);
                AdLogger.i("AdCoreUtils", "getScreenSizeUsingMethod2:x[" + origSize.x + "]y[" + origSize.y + "]");
                result = origSize;
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Returns null instead of throwing when initParams has not run, so callers must check the
     * result.
     */
    public static SharedPreferences getSp(String SharePreferenceName, int Mode) {
        return CONTEXT != null ? getSharedPreferences(CONTEXT, SharePreferenceName, Mode) : null;
    }

    /**
     * Scales a design value by size/1080 with truncation, e.g. 1920 and 90 give 1920 * 90 / 1080 =
     * 160. The product is formed in int arithmetic before the float division, so it must stay
     * within int range.
     */
    public static int getValueRelativeTo1080P(final int originalValue, final int pixelValueRelativeTo1080P) {
        float moratio = (float) (pixelValueRelativeTo1080P * originalValue) * 1.0F / 1080.0F;
        return (int) moratio;
    }

    /**
     * Same as getValueRelativeTo1080P but against 1920, e.g. 1280 and 300 give 200.
     */
    public static int getValueRelativeWidthTo1920P(final int originalValue, final int pixelValueRelativeTo1920P) {
        float moratio = (float) (pixelValueRelativeTo1920P * originalValue) * 1.0F / 1920.0F;
        return (int) moratio;
    }

    /**
     * Gives 60/1080 of the given size, e.g. 1920 gives 115200 / 1080 = 106.67, truncated to 106.
     */
    public static int getVerticalSafeMargin(final int sh) {
        return getValueRelativeTo1080P(sh, 60);
    }

    /**
     * Returns 0 when both view sides are within the fullscreen delta of the screen, 2 when both
     * fall at or below the small-window ratio, else 1. Both config values are in units of 1/10000.
     * Example on 1080x1920 with delta 500 (0.05): a 1060x1900 view leaves gaps of 0.019 and 0.010,
     * giving 0; with ratio 3000 (0.3) a 300x500 view gives 0.28 and 0.26, giving 2. The view's
     * sides are sorted like sWidth and sHeight, so orientation does not matter.
     */
    public static int getWindowMode(final int width, final int height) {
        final int delta = AdConfig2.getInstance().getFullscreenDelta();
        final float minRatio = ((float) AdConfigManager.getInstance().getSmallWindowRatio()) * 1.0F / 10000.0F;
        final int w = Math.min(width, height);
        final int h = Math.max(width, height);
        AdLogger.d("AdCoreUtils",
                "checkFullScreenView: screenWidth[" + sWidth + "]" + "screenHeight[" + sHeight + "]"
                        + "viewWidth[" + w + "]" + "viewHeight[" + h + "]" + "delta[" + delta + "]"
        );

        float deltaRatio = ((float) delta) * 1.0F / 10000.0F;
        // sWidth and sHeight come from initParams; while they are 0 these float divisions give
        // infinity or NaN and the comparisons fail, so the result is 1.
        float widthRatio = ((float) w) * 1.0F / sWidth;
        float heightRatio = ((float) h) * 1.0F / sHeight;
        if ((1.0F - widthRatio) < deltaRatio && (1.0F - heightRatio) < deltaRatio) {
            return 0;
        } else if (widthRatio <= minRatio && heightRatio <= minRatio) {
            return 2;
        }
        return 1;
    }

    /**
     * randomUUID failures fall back to time, IMEI and a random number joined by "_", so the result
     * is unique in practice but not in UUID format.
     */
    public static String getUUID() {
        String uuid = "";
        try {
            uuid = UUID.randomUUID().toString();
        } catch (Throwable t) {
            final StringBuilder builder = new StringBuilder();
            builder.append(currentTimeMillis());
            builder.append("_");
            builder.append(DeviceInfoUtil.getImei());
            builder.append("_");
            builder.append(String.valueOf(Math.random()));
            uuid = builder.toString();
        }
        return uuid;
    }

    /**
     * Adds requestid to the common parameter map only when it is non-empty, then hashes the whole
     * map through getEncryptData.
     */
    public static String getUserData(final String requestId) {
        final Map<String, String> params = DeviceInfoUtil.getCommonParams();
        if (!TextUtils.isEmpty(requestId)) {
            params.put("requestid", requestId);
        }
        return getEncryptData(params);
    }

    /**
     * Same as getUserData except osversion is replaced with the fixed value "Android 4.4.2" before
     * hashing; the remove then put also moves the key to the end in an insertion-ordered map.
     */
    public static String getUserFakeData(final String requestId) {
        final Map<String, String> params = DeviceInfoUtil.getCommonParams();

        params.remove("osversion");
        params.put("osversion", "Android 4.4.2");

        if (!TextUtils.isEmpty(requestId)) {
            params.put("requestid", requestId);
        }
        return getEncryptData(params);
    }

    public static String getValueFromLink(String url, String name) {
        String value = null;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(name)) {
            final int index = url.indexOf("?");
            if (index >= 0 && url.length() > index) {
                url = url.substring(index + 1);
            }

            if (!TextUtils.isEmpty(url)) {
                String[] params = url.split("&");
                for (String param : params) {
                    if (param != null) {
                        String[] kv = param.split("=");
                        if (kv != null && kv.length == 2 && kv[0] != null && kv[0].endsWith(name)) {
                            value = kv[1];
                            break;
                        }
                    }
                }
            }
        }
        return value;
    }

    /**
     * Parses "k=v; k=v" pairs, trimming both sides, and picks six known keys. All six environment
     * fields are always written, so a key missing from the cookie, or a null cookie, resets its
     * field to "". Values that themselves contain "=" are skipped, and an exception mid-parse
     * keeps what was found so far.
     */
    public static void handleLoginCookie(final String cookie) {
        String skey = "";
        String openId = "";
        String openOpenId = "";
        String appKey = "";
        String productId = "";
        String extraInfo2 = "";

        try {
            if (cookie != null) {
                String[] s = cookie.split(";");
                for (int i = 0, len = s.length; i < len; i++) {
                    String[] ds = s[i].split("=");
                    if (ds != null) {
                        if (ds.length == 2 && ds[0] != null) {
                            String key = ds[0].trim();
                            String value = ds[1].trim();
                            if (key.equals("skey")) {
                                skey = value;
                            } else if (key.equals("openid")) {
                                openId = value;
                            } else if (key.equals("open_openid")) {
                                openOpenId = value;
                            } else if (key.equals("oauth_consumer_key")) {
                                appKey = value;
                            } else if (key.equals("appid")) {
                                productId = value;
                            } else if (key.equals("open_appid")) {
                                extraInfo2 = value;
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            ;
        }

        AdCoreEnvironment.getInstance().setExtraInfo(skey);
        AdCoreEnvironment.getInstance().setChannel(openId);
        AdCoreEnvironment.getInstance().setPlatformId(openOpenId);
        AdCoreEnvironment.getInstance().setAppKey(appKey);
        AdCoreEnvironment.getInstance().setProductId(productId);
        AdCoreEnvironment.getInstance().setExtraInfo2(extraInfo2);
    }

    /**
     * Returns 1 after a full download, -1 when the target already exists (nothing is fetched), and
     * 0 for empty arguments, a status of 400 or above, or an IOException. Redirects are followed
     * and only the connect timeout is set. On IOException the partial file is deleted so a later
     * call can retry instead of getting -1.
     */
    public static int imageUrlToFile(final String url, final String file) {
        if (TextUtils.isEmpty(file) || TextUtils.isEmpty(url)) {
            return 0;
        }

        int ret = 0;
        File localFile = new File(file);
        if (localFile.exists()) {
            return -1;
        }

        InputStream inputStream = null;
        FileOutputStream out = null;
        HttpURLConnection urlConnection = null;
        ConnectionReporter reporter = null;
        try {
            urlConnection = AdInternetService.openConnection(url);
            reporter = new ConnectionReporter(urlConnection);
            // The reporter brackets the request: onStart before connecting, onResponse after the
            // status arrives, onError only for IOException.
            reporter.onStart();
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(30000);
            urlConnection.connect();
            final int responseCode = urlConnection.getResponseCode();
            reporter.onResponse();
            AdLogger.d("AdCoreUtils", "imageUrlToFile, download start, responseCode: " + responseCode);
            if ((responseCode >= 0) && (responseCode < 400)) {
                inputStream = urlConnection.getInputStream();
            } else {
                return 0; // fail
            }
            if (inputStream != null) {
                out = new FileOutputStream(localFile);
                byte[] buffer = new byte[16384];
                int n;
                while ((n = inputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                out.flush();
                AdLogger.d("AdCoreUtils", "imageUrlToFile, save file success, path: " + file);
                ret = 1; // success
            } else {
                ret = 0; // fail
            }
        } catch (final IOException e) {
            Utils.reportUrlConnectException(urlConnection, e, url);
            if (reporter != null) {
                reporter.onError(e);
            }
            AdLogger.e("AdCoreUtils", "imageUrlToFile, image download error.", e);
            localFile.delete();
            ret = 0; // fail
        } finally {
            IoUtils.disconnectCaptureError(urlConnection);
            IoUtils.closeQuietly((Closeable) inputStream);
            IoUtils.closeQuietly(out);
        }
        return ret;
    }

    /**
     * Synchronized and run once: CONTEXT is assigned first, then screen size comes from
     * getScreenSizeWithoutSystemUI with DisplayMetrics as fallback. isInited is set only at the
     * end of the try, so an exception leaves the flag false and a later call repeats the work.
     */
    public static synchronized void initParams(final Context context) {
        if (context == null) {
            return;
        }
        if (isInited) {
            return;
        }

        CONTEXT = context.getApplicationContext();
        try {
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            final DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            final DisplayMetrics metrics = CONTEXT.getResources().getDisplayMetrics();

            int realScreenWidth = 0;
            int realScreenHeight = 0;

            Point p = AdCoreUtils.getScreenSizeWithoutSystemUI(display);
            if (p != null) {
                realScreenWidth = p.x;
                realScreenHeight = p.y;
            } else {
                realScreenWidth = dm.widthPixels;
                realScreenHeight = dm.heightPixels;
                // 使用默认逻辑获取到的尺寸，输出到日志
                AdLogger.i("AdCoreUtils", "getScreenSizeUsingMethod0:x[" + realScreenWidth + "]y[" + realScreenHeight+ "]");
            }

            sAbsWidth = realScreenWidth;
            sAbsHeight = realScreenHeight;
            sWidth = Math.min(realScreenWidth, realScreenHeight);
            sHeight = Math.max(realScreenWidth, realScreenHeight);

            // density 保留两位小数
            sDensity = ((float) Math.round(metrics.density * 100)) / 100;
            sDpi = metrics.densityDpi;
            sxDpi = metrics.xdpi;
            syDpi = metrics.ydpi;

            isInited = true;

            AdLogger.d("AdCoreUtils",
                    "initParams, sWidth: " + sWidth
                            + ", sHeight: " + sHeight
                            + ", sDensity: " + sDensity + "_" + dm.density
                            + ", sDpi: " + sDpi
                            + ", sXDpi: " + sxDpi
                            + ", syDpi: " + syDpi
            );
        } catch (final Exception exception) {
            AdLogger.e("AdCoreUtils", exception);
        }
    }

    /**
     * Copies the stream into the file at path in 8192-byte chunks and returns the file, or null
     * for an empty path or any failure; a failed copy can leave a partial file. The input stream
     * is never closed here, so the caller owns it.
     */
    public static File inputStream2File(InputStream inStream, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File localFile = new File(path);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(localFile);
            byte[] buffer = new byte[8192];

            int n;
            while ((n = inStream.read(buffer, 0, 8192)) != -1) {
                out.write(buffer, 0, n);
            }

            out.flush();
        } catch (Throwable t) {
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable th) {
                    ;
                }
            }
            return null;
        }

        try {
            out.close();
        } catch (Throwable t) {
            ;
        }

        return localFile;
    }

    /**
     * True when the package manager returns info for pkg; any exception, such as a name-not-found
     * lookup, is logged at verbose level and gives false.
     */
    public static boolean isAppInstalled(final Context context, final String pkg) {
        PackageInfo packageInfo = null;
        boolean ret = false;
        try {
            packageInfo = InstalledAppListMonitor.getPackageInfo(context.getPackageManager(), pkg, 0);
            if (packageInfo != null) {
                ret = true;
            }
            if (ret) {
                AdLogger.v("AdCoreUtils",
                        "packageName: " + packageInfo.packageName + ", " + "versionCode: " + packageInfo.versionCode);
            }
        } catch (final Exception exception) {
            AdLogger.v("AdCoreUtils", exception + "");
        }
        return ret;
    }

    /**
     * True only when the installed versionCode is at least the requested one, e.g. installed 700
     * with 650 gives true and with 701 false. Any exception thrown during the lookup or the
     * version check gives false.
     */
    public static boolean isAppInstalled(final Context context, final String pkg, final int versionCode) {
        PackageInfo packageInfo = null;
        boolean ret = false;
        try {
            packageInfo = InstalledAppListMonitor.getPackageInfo(context.getPackageManager(), pkg, 0);
            AdLogger.v("AdCoreUtils",
                    "packageName: " + packageInfo.packageName + ", " + "versionCode: " + packageInfo.versionCode);
            if (packageInfo.versionCode >= versionCode) {
                ret = true;
            }
        } catch (final Exception exception) {
            AdLogger.v("AdCoreUtils", exception + "");
        }
        return ret;
    }

    public static boolean isDouble(String text) {
        // An empty string, ".", or several dots such as "1.2.3" also match this pattern. A null
        // text throws.
        Pattern pattern = Pattern.compile("^[-\\+]?[.\\d]*$");
        return pattern.matcher(text).matches();
    }

    /**
     * Each isEmpty overload treats null the same as zero elements.
     */
    public static boolean isEmpty(final Collection<?> list) {
        return (list == null) || (list.size() == 0);
    }

    public static boolean isEmpty(final Map<?, ?> map) {
        return (map == null) || (map.size() == 0);
    }

    public static boolean isEmpty(final Object[] array) {
        return (array == null) || (array.length == 0);
    }

    /**
     * True when both view sides differ from the screen's sides by less than the delta fraction, in
     * either direction because of Math.abs, so a view slightly larger than the screen also counts.
     * With delta 500 on 1080x1920, a 1100x1950 view gives 0.0185 and 0.0156, returning true; it
     * relies on sWidth and sHeight from initParams.
     */
    public static boolean isFullScreenView(final int width, final int height) {
        final int delta = AdConfig2.getInstance().getFullscreenDelta();
        final int w = Math.min(width, height);
        final int h = Math.max(width, height);
        AdLogger.d("AdCoreUtils",
                "checkFullScreenView: screenWidth[" + sWidth + "]" + "screenHeight[" + sHeight + "]"
                        + "viewWidth[" + w + "]" + "viewHeight[" + h + "]" + "delta[" + delta + "]"
        );

        float deltaRatio = ((float) delta) * 1.0F / 10000.0F;
        float widthRatio = ((float) Math.abs(sWidth - w)) * 1.0F / sWidth;
        float heightRatio = ((float) Math.abs(sHeight - h)) * 1.0F / sHeight;
        if (widthRatio < deltaRatio && heightRatio < deltaRatio) {
            return true;
        }
        return false;
    }

    /**
     * The strategy lookup runs only while the cache is 0; if it throws the cache stays 0 and the
     * lookup is repeated on the next call.
     */
    public static boolean isH5Supported() {
        if (isH5Supported == 0) {
            try {
                isH5Supported = AdStrategyManager.getInstance().isFeatureEnable(
                        AdStrategyManager.Feature.TH5) ? 1 : -1;
            } catch (Throwable th) {
                AdLogger.e("AdCoreUtils", th);
            }
        }
        return isH5Supported > 0;
    }

    /**
     * Requires API 11 or later and an app version code of at least 700 from SystemInfo.
     */
    public static boolean isH5SupportedOld() {
        return Build.VERSION.SDK_INT >= 11 && SystemInfo.getVersionCode() >= 700;
    }

    public static boolean isHttpUrl(final String url) {
        if (url != null) {
            final String u = url.toLowerCase();
            if (u.startsWith("http://") || u.startsWith("https://")) {
                return true;
            }
        }
        return false;
    }

    // 白名单为空 => 不拦截
    // 白名单非空，有匹配 => !isBuyMode
    // 白名单非空，无匹配 => isBuyMode
    public static boolean isIntercepted(String url) {
        // An empty or null URL is always intercepted.
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        boolean ret = false;
        final List<String> whiteList = AdCoreEnvironment.getInstance().getWhiteList();
        boolean isBuyMode = AdCoreEnvironment.getInstance().isWhiteListEnabled();
        if (whiteList != null && whiteList.size() != 0) {
            final Iterator<String> iterator = whiteList.iterator();
            if (null == iterator) {
                ret = false;
            } else {
                while (iterator.hasNext()) {
                    final String rule = iterator.next();
                    if (TextUtils.isEmpty(rule)) {
                        continue;
                    }
                    try {
                        // String.matches must match the whole URL, so a rule such as "example"
                        // matches only that exact text, not URLs containing it.
                        if (url.matches(rule)) {
                            // 存在匹配项
                            ret = !isBuyMode;
                            return ret;
                        }
                    } catch (PatternSyntaxException e) {
                        // 移除错误条目
                        iterator.remove();
                    }
                }
                // 不存在匹配项，未匹配
                ret = isBuyMode;
            }
        }
        return ret;
    }

    /**
     * Accepts only ASCII digits, so "-1", "1.5" and "" give false; there is no length limit, so
     * toInt on a true result can still fall back on overflow.
     */
    public static boolean isNumeric(String text) {
        if (text == null || "".equals(text)) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(text).matches();
    }

    /**
     * "mounted" is the MEDIA_MOUNTED state; any exception from the state lookup yields false.
     */
    public static boolean isSDCardExist() {
        boolean exist = false;
        try {
            exist = "mounted".equals(ColorParser.getExternalStorageState());
        } catch (Exception e) {
            AdLogger.e(e.getMessage());
        }
        return exist;
    }

    public static void putPreference(final String key, final long value) {
        if (CONTEXT == null) {
            return;
        }

        // apply writes asynchronously and exists from API 9; older releases fall back to the
        // synchronous commit.
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(CONTEXT, "ads.utility.Utils", 0).edit().putLong(key, value).apply();
        } else {
            getSharedPreferences(CONTEXT, "ads.utility.Utils", 0).edit().putLong(key, value).commit();
        }
    }

    public static void putPreference(final String key, final String value) {
        if (CONTEXT == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(CONTEXT, "ads.utility.Utils", 0).edit()
                    .putString(key, value).apply();
        } else {
            getSharedPreferences(CONTEXT, "ads.utility.Utils", 0).edit()
                    .putString(key, value).commit();
        }
    }

    /**
     * Divides by sDensity and rounds like dip2px, e.g. 28px at 2.75 gives 10.18 + 0.5 = 10.
     */
    public static int px2dip(final int px) {
        return (int) (((px) / sDensity) + 0.5F);
    }

    /**
     * Joins lines with their terminators removed, so "a\nb" becomes "ab". Uses the platform
     * default charset and leaves the stream open for the caller to close.
     */
    public static String readInputStreamAsString(InputStream in)
            throws IOException {

        StringBuilder fileContent = new StringBuilder();

        InputStreamReader is = new InputStreamReader(in);
        BufferedReader reader = new BufferedReader(is);
        String line = reader.readLine();
        while (line != null) {
            fileContent.append(line);
            line = reader.readLine();
        }
        return fileContent.toString();
    }

    /**
     * Posts even when already on the main thread, so the runnable never runs synchronously; a
     * delay of 0 still waits for the next loop turn.
     */
    public static void runOnUiThread(final Runnable runnable, final long delay) {
        if (runnable == null) {
            return;
        }
        HANDLER.postDelayed(runnable, delay);
    }

    /**
     * Recycles the input, so the caller must not use that bitmap afterwards and should keep only
     * the returned one.
     */
    public static Bitmap scaleBitmap(final Bitmap bitmap, final float scale) {
        final Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        final Bitmap ret = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        return ret;
    }

    /**
     * Empty text or a missing context makes this a no-op; otherwise a ToastTask is handed to
     * AdTaskMgr.runOnUIThread.
     */
    public static void shortToast(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (CONTEXT == null) {
            return;
        }
        AdTaskMgr.runOnUIThread(new ToastTask(text));
    }

    /**
     * Starts pkg's launch intent; a missing package or a failed start is only logged at verbose
     * level, and the caller is not told.
     */
    public static void startApp(final Context context, final String pkg) {
        try {
            AdLogger.v("AdCoreUtils", "startApp");
            final PackageManager packageManager = context.getPackageManager();
            final Intent intent = InstalledAppListMonitor.getLaunchIntentForPackage(packageManager, pkg);
            ContextOptimizer.startActivity(context, intent);
        } catch (final Exception exception) {
            AdLogger.v("AdCoreUtils", exception + "");
        }
    }

    public static InputStream string2InputStreamUtf(final String sourceString) throws UnsupportedEncodingException {
        // A null source throws NullPointerException.
        return new ByteArrayInputStream(sourceString.getBytes("utf-8"));
    }

    /**
     * Writes each byte as two lowercase hex digits with the separator after every byte, including
     * the last, e.g. {0x0A, 0xFF} with ":" gives "0a:ff:". MD5 callers pass "" and get 32
     * characters.
     */
    public static String toHexString(final byte[] data, final String separator) {
        final StringBuilder builder = new StringBuilder();
        for (final byte b : data) {
            final int n = b & 0xFF;
            if (n < 16) {
                builder.append("0" + Integer.toHexString(n));
                builder.append(separator);
            } else {
                builder.append(Integer.toHexString(n));
                builder.append(separator);
            }
        }
        return builder.toString();
    }

    /**
     * Returns the default for empty text, non-numbers and out-of-range values, e.g. toInt("12a",
     * 7) and toInt("99999999999", 7) both give 7.
     */
    public static int toInt(final String value, final int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        int r = defaultValue;
        try {
            r = Integer.parseInt(value);
        } catch (Throwable th) {
            ;
        }
        return r;
    }

    public static long toLong(final String text, final long defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        long ret = defaultValue;
        try {
            ret = Long.parseLong(text);
        } catch (Throwable th) {
            ;
        }
        return ret;
    }

    /**
     * Hashes the string's bytes in the platform default charset, so the same text can hash
     * differently across charsets. Returns the literal "error" when MD5 is unavailable, and a null
     * url throws.
     */
    public static String toMd5(final String url) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(url.getBytes());

            return toHexString(digest.digest(), "");
        } catch (NoSuchAlgorithmException e) {
            AdLogger.e("Md5 encode failed! " + e.getMessage());
        }
        return "error";
    }

    /**
     * Same result as getFileMD5 but reads 1024-byte chunks and closes the stream through
     * IoUtils.closeQuietly.
     */
    public static String toMd5(final File file) {
        if (!file.isFile()) {
            return null;
        }
        final MessageDigest digest;
        final byte buffer[] = new byte[1024];
        FileInputStream in = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            int len;
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly((Closeable) in);
        }
        return toHexString(digest.digest(), "");
    }

    /**
     * Extracts every entry under destFolder. Names containing "../" are skipped, and each entry's
     * canonical path is checked with isInsideFolder before anything is created, so writes stay
     * within destFolder. Entry names are re-read from ISO-8859-1 bytes as GB2312, as in
     * getRealFileName. The zip is closed on all paths; a read failure closes it, rethrows and ends
     * extraction, leaving earlier files in place.
     */
    public static void unZipFile(final String zipPath, final File destFolder) throws IOException {
        if (!destFolder.exists()) {
            if (!destFolder.mkdirs()) {
                AdLogger.d("AdCoreUtils", "unzip folder create failed:" + destFolder.getAbsolutePath());
            }
        }

        final ZipFile zipFile = new ZipFile(zipPath);
        final Enumeration<? extends ZipEntry> e = zipFile.entries();
        final byte[] inBuff = new byte[1024];
        int len;

        try {
        while (e.hasMoreElements()) {
            final ZipEntry ze = (ZipEntry) e.nextElement();
            String entryName = ze.getName();
            if (entryName != null && entryName.contains("../")) {
                continue;
            }
            final String decodedName = new String(entryName.getBytes("8859_1"), "GB2312");
            if (!isInsideFolder(destFolder, new File(destFolder, decodedName))) {
                AdLogger.d("AdCoreUtils", "unzip entry skipped:" + entryName);
                continue;
            }

            // Directory entries use mkdir, which needs the parent to exist, so this relies on
            // parents appearing earlier in the archive; file entries create their own parents
            // through getRealFileName.
            if (ze.isDirectory()) {
                String filePath = destFolder + File.separator + ze.getName();
                filePath = new String(filePath.getBytes("8859_1"), "GB2312");
                final File dir = new File(filePath);
                if (!isInsideFolder(destFolder, dir)) {
                    AdLogger.d("AdCoreUtils", "unzip entry skipped:" + entryName);
                    continue;
                }
                if (!dir.mkdir()) {
                    AdLogger.d("AdCoreUtils", "unzip folder create failed:" + dir.getAbsolutePath());
                }
            } else {
                // The check runs on the final resolved file because getRealFileName builds it from
                // the raw name, which can differ from the decodedName checked above.
                final File outFile = AdCoreUtils.getRealFileName(destFolder.getAbsolutePath(), ze.getName());
                if (!isInsideFolder(destFolder, outFile)) {
                    AdLogger.d("AdCoreUtils", "unzip entry skipped:" + entryName);
                    continue;
                }
                final OutputStream out =
                        new BufferedOutputStream(
                                new FileOutputStream(outFile));
                InputStream inputStream = null;
                try {
                    inputStream = zipFile.getInputStream(ze);
                } catch (Exception ex) {
                    out.close();
                    zipFile.close();
                    throw ex;
                }
                final InputStream in = new BufferedInputStream(inputStream);
                try {
                    while ((len = in.read(inBuff, 0, 1024)) != -1) {
                        out.write(inBuff, 0, len);
                    }
                } catch (Exception ex) {
                    zipFile.close();
                    throw ex;
                } finally {
                    IoUtils.closeQuietly((Closeable) in);
                    IoUtils.closeQuietly(out);
                    inputStream.close();
                }
            }
        }
        } finally {
            IoUtils.closeQuietly(zipFile);
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and appends a separator to
     * the base so that a sibling such as /data/ad2 is not taken as inside /data/ad. The folder
     * itself counts as inside.
     */
    private static boolean isInsideFolder(final File folder, final File target) throws IOException {
        final String base = folder.getCanonicalPath();
        final String path = target.getCanonicalPath();
        final String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * Always prints the message to stderr and throws a RuntimeException only when AdLogger is in
     * test mode; the Throwable argument is not used.
     */
    public static void unignoreableException(String msg, Throwable th) {
        System.err.println("TENCENT_AD_UNIGNOREABLE_LOG:" + msg);
        if (AdLogger.isTestMode()) {
            throw new RuntimeException("TENCENT_AD_UNIGNOREABLE_LOG:" + msg);
        }
    }

    /**
     * Reloads the core config first, then has each config holder rebuild its URLs in this order.
     */
    public static void updateDefaultUrl() {
        AdCoreConfig.reload();
        AdConfig2.getInstance().resetUrls();
        AdConfig.refreshUrls();
        SplashConfigManager.refreshUrls();
        AdConfigManager.getInstance().refreshUrls();
    }

    /**
     * Uses toString of any object; null, an empty result or an encoding failure gives "", and
     * spaces become "%20" instead of "+".
     */
    public static String urlEncode(final Object obj) {
        String value = "";
        if (obj == null) {
            return value;
        }
        String tmp = obj.toString();
        if (TextUtils.isEmpty(tmp)) {
            return value;
        }
        try {
            value = URLEncoder.encode(tmp, "UTF-8").replace("+", "%20");
        } catch (Throwable th) {
            ;
        }
        return value;
    }

    public static String nonNullString(final String value) {
        return value == null ? "" : value;
    }

    /**
     * Returns true for every permission without consulting the context.
     */
    public static boolean checkPermission(final Context context, final String permission) {
        return true;
    }
}
