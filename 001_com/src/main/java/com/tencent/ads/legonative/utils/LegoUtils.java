/*
 * Static helpers for unit conversion against the system display metrics, screen size, stream
 * opening for URLs and files, bitmap decoding with screen-width downsampling, scaled asset
 * drawables, network type checks, reflective field writes and MD5 hex digests. Image loading
 * chains getScreenWidth into getSampledOptions into loadBitmapFromFile, while getScaledDrawable
 * builds on loadAssetBitmap and stores its results in a static HashMap that is only ever added to.
 * URL fetching follows redirects by calling fetchStream recursively.
 */
package com.tencent.ads.legonative.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.tencent.ads.legonative.LNManager;
import com.tencent.ads.legonative.LNWidget;
import com.tencent.adcore.network.AdInternetService;
import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.ads.utility.ConnectionReporter;
import com.tencent.ads.utility.Utils;
import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;

import jq.ColorParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Random;

public class LegoUtils {

    /**
     * Passed as the tag to LegoLog, so these messages appear under "LegoNative_e".
     */
    private static final String tag = "e";

    /**
     * Keys join the asset name and the scale, e.g. "close.png" at 1.5 gives "close.png1.5";
     * entries are never removed, so cached drawables live as long as the class.
     */
    private static final HashMap<String, Drawable> drawableCache = new HashMap();

    /**
     * Uses the system Resources rather than an app context; at density 3.0, 10dp gives 30px.
     */
    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Divides by density without rounding; 45px at density 3.0 gives 15.0.
     */
    public static float pxToDp(int px) {
        return (float) px / Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * scaledDensity includes the font scale: with density 3.0 and font scale 1.15, 69px gives
     * 20sp.
     */
    public static float pxToSp(int px) {
        return (float) px / Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    /**
     * Goes through pixels, so the result is dp times density over scaledDensity; at font scale 1.0
     * it equals the input.
     */
    public static float dpToSp(float dp) {
        // The result keeps its fraction.
        return dpToPx(dp) / Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    /**
     * Rounds to two decimals: density 2.625 becomes 262.5, Math.round gives 263, and 2.63 is
     * returned.
     */
    public static float getDensity() {
        return Math.round(Resources.getSystem().getDisplayMetrics().density * 100.0F) / 100.0F;
    }

    public static int getScreenWidth() {
        return getScreenSize().x;
    }

    public static int getScreenHeight() {
        return getScreenSize().y;
    }

    /**
     * Starts from the system display metrics and, when an app context and display are available,
     * replaces each axis with the display's real size if that is at least as large. Without a
     * context the metrics values are returned unchanged.
     */
    private static Point getScreenSize() {
        Point size = new Point();
        size.x = Resources.getSystem().getDisplayMetrics().widthPixels;
        size.y = Resources.getSystem().getDisplayMetrics().heightPixels;
        if (LNManager.getAppContext() != null) {
            WindowManager windowManager = (WindowManager)LNManager.getAppContext().getSystemService("window");
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    int min = 0;
                    int max;
                    Point realSize = new Point();
                    // API 17 and up use getRealSize; API 14 to 16 read the raw size by reflection;
                    // below 14 realSize stays 0 on both axes, so the metrics size is kept.
                    if (Build.VERSION.SDK_INT >= 17) {
                        display.getRealSize(realSize);
                    } else if (Build.VERSION.SDK_INT >= 14) {
                        try {
                            // If the method lookup, call or cast throws, the error is logged and
                            // realSize keeps 0 for the axes not yet set.
                            realSize.x = ((Integer) ReflectMonitor.invoke(Display.class.getMethod("getRawWidth", new Class[0]), display, new Object[0])).intValue();
                            realSize.y = ((Integer) ReflectMonitor.invoke(Display.class.getMethod("getRawHeight", new Class[0]), display, new Object[0])).intValue();
                        } catch (Exception e) {
                            LegoLog.error(tag, (Throwable) e);
                        }
                    }

                    min = Math.min(size.x, size.y);
                    max = Math.max(size.x, size.y);
                    // Each axis is compared on its own: metrics 1080x2160 and real 1080x2340 give
                    // 1080x2340, while a real value left at 0 never replaces a positive metrics
                    // value.
                    if (realSize.x >= size.x) {
                        size.x = realSize.x;
                    }

                    if (realSize.y >= size.y) {
                        size.y = realSize.y;
                    }
                }
            }
        }

        return size;
    }

    /**
     * Starts the redirect count at 0. Returns null on an empty URL, any failure or too long a
     * redirect chain; on success the connection stays open and the caller must close the stream.
     */
    public static InputStream openUrlStream(String url) {
        return fetchStream(url, 0);
    }

    /**
     * Each redirect disconnects and recurses with the Location header and redirectCount + 1. Only
     * counts 0 to 4 connect, so for A to B to C to D to E to F, A through E are requested and the
     * redirect from E gives null: at most four redirects are followed.
     */
    private static InputStream fetchStream(String url, int redirectCount) {
        HttpURLConnection conn;

        if (!TextUtils.isEmpty(url) && redirectCount < 5) {
            conn = null;
            ConnectionReporter connectionReporter = null;
            try {
                // Nothing is fetched unless the configured redirect maximum is positive; only its
                // sign matters here, as depth is bounded by the literal 5 above.
                if (AdCoreConfig.getInstance().getMaxRedirectNum() > 0) {
                    conn = AdInternetService.openConnection(url);
                    if (conn != null) {
                        connectionReporter = new ConnectionReporter(conn);
                        // markStart runs only for the first request; each later hop creates its
                        // own reporter without it.
                        if (redirectCount == 0) {
                            connectionReporter.markStart();
                        }
                        conn.setConnectTimeout(6000);
                        conn.setDoInput(true);
                        conn.setUseCaches(false);
                        conn.connect();
                        int code = conn.getResponseCode();
                        String header;
                        if (isRedirectCode(code)) {
                            // A missing Location header yields null, which the next call rejects
                            // through the isEmpty check, so the result is null.
                            header = conn.getHeaderField("Location");
                            conn.disconnect();
                            return fetchStream(header, redirectCount + 1);
                        }
                        connectionReporter.markSuccess();
                        return conn.getInputStream();
                    }
                }
            } catch (Exception e) {
                // On any exception the error goes to the reporter if one was created and to Utils,
                // the connection is dropped, and control falls through to return null.
                if (connectionReporter != null) {
                    connectionReporter.reportError(e);
                }
                Utils.reportUrlConnectException(conn, e, url);
                if (conn != null) {
                    conn.disconnect();
                }
                LegoLog.info(tag, "getStreamFromUrl: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Covers 301, 302, 303, 307 and 308; other 3xx codes such as 304 are returned as ordinary
     * responses.
     */
    public static boolean isRedirectCode(int code) {
        return code == 301 || code == 302 || code == 303 || code == 307 || code == 308;
    }

    /**
     * Null comes back for an empty path, a missing file or any open failure; a directory exists
     * but fails to open, so it also gives null.
     */
    public static InputStream openFileStream(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream fileInputStream;
        try {
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            fileInputStream = new FileInputStream(file);
            return fileInputStream;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * First decodes only the bounds, then picks a power-of-two inSampleSize so the decoded width
     * fits the screen width, and returns the options ready for a full decode. A failed bounds
     * decode is logged and leaves outWidth unset, so inSampleSize keeps its default.
     */
    private static BitmapFactory.Options getSampledOptions(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int maxWidth = getScreenWidth();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            // FileInputStream does not support mark, so it is wrapped in an 8 KB buffer to give
            // decodeStream a markable stream.
            if (!inputStream.markSupported()) {
                inputStream = new BufferedInputStream(inputStream, 8192);
            }
            BitmapFactory.decodeStream(inputStream, null, options);
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        } catch (Exception e) {
            LegoLog.error(e.getMessage());
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        } catch (Throwable t) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            // Errors and other non-Exception Throwables are rethrown after the stream is closed.
            throw t;
        }
        // Each step doubles the sample size and the width limit. With a 1080 screen, a
        // 3000 wide image gives 2 (limit 2160), then 4 (limit 4320).
        if (options.outHeight > 0 && options.outWidth > 0) {
            int n = 1;
            options.inSampleSize = 1;
            while (true) {
                if (options.outWidth <= maxWidth) {
                    break;
                }
                n <<= 1;
                options.inSampleSize = n;
                maxWidth <<= 1;
            }
        }
        // Turned off so the same options object drives a real pixel decode in loadBitmapFromFile.
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * Opens the file twice: once inside getSampledOptions for the bounds, then here for the
     * downsampled decode. Returns null for a missing file, out of memory, a bad argument or a file
     * that vanishes in between; any other Throwable is rethrown after closing.
     */
    public static Bitmap loadBitmapFromFile(String filePath) {
        LegoLog.debug(tag, "fromFileToBitmap: " + filePath);
        Bitmap bitmap = null;
        if (new File(filePath).exists()) {
            InputStream inputStream = null;
            try {
                BitmapFactory.Options options = getSampledOptions(filePath);
                inputStream = new BufferedInputStream(new FileInputStream(filePath));
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } catch (OutOfMemoryError oom) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (IllegalArgumentException iae) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (FileNotFoundException fnf) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Throwable t) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception ignored) {
                    }
                }
                throw t;
            }
            // Closes the stream on the success path; after a handled error it was already closed
            // once in the catch.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {

                }
            }
        }
        return bitmap;
    }

    /**
     * Decodes with ColorParser.decodeStream and applies no sampling. Any Exception, such as a
     * missing asset, is logged as a warning and gives null; other Throwables are rethrown after
     * closing the stream.
     */
    public static Bitmap loadAssetBitmap(Context context, String fileName) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = context.getAssets().open(fileName);
            bitmap = ColorParser.decodeStream(inputStream);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            LegoLog.warn(tag, "bitmapFromAssets error." + e.toString());
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
        } catch (Throwable t) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            throw t;
        }
        return bitmap;
    }

    /**
     * Returns the cached drawable for the same asset and scale, else decodes the asset, rescales
     * it when scale is not 1.0 and caches the result. A null context, empty name or failed decode
     * gives null, and failures are not cached, so the next call tries again. Callers share the
     * cached Drawable instances.
     */
    public static Drawable getScaledDrawable(Context context, String assetName, float scale) {
        if (context != null && !TextUtils.isEmpty(assetName)) {
            String cacheKey = assetName + scale;
            HashMap<String, Drawable> hashMap = drawableCache;
            if (hashMap.containsKey(cacheKey)) {
                return hashMap.get(cacheKey);
            }
            Bitmap baseBitmap = loadAssetBitmap(context, assetName);
            if (scale != 1.0f && baseBitmap != null) {
                try {
                    // Sizes are truncated: a 90x90 asset at 1.5 gives 135x135, at 0.33 gives 29x29
                    // (29.7). A scale that makes a side 0 throws, which is logged and the unscaled
                    // bitmap is kept.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(baseBitmap, (int) (((float) baseBitmap.getWidth()) * scale), (int) (((float) baseBitmap.getHeight()) * scale), true);
                    // createScaledBitmap can hand back the source itself when the size is
                    // unchanged; recycling it then would destroy the bitmap about to be returned.
                    if (scaledBitmap != baseBitmap) {
                        baseBitmap.recycle();
                        baseBitmap = scaledBitmap;
                    }
                } catch (Exception e) {
                    LegoLog.error(e.getMessage());
                }
            }
            if (baseBitmap != null) {
                Drawable drawable = new BitmapDrawable(context.getResources(), baseBitmap);
                drawableCache.put(cacheKey, drawable);
                return drawable;
            }
        }
        return null;
    }

    /**
     * Looks the name up among the app's own drawables; getIdentifier returns 0 when none matches.
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    // Scales a size given for a 1080-wide layout by the factor.
    public static int scaleToScreen(int size, int factor) {
        // The int product is divided in float, then truncated: 540 with factor 60 gives 30, and
        // 100 with factor 60 gives 5 (5.55).
        return (int) (factor * size * 1.0F / 1080.0F);
    }

    public static int scaleBy60(int size) {
        return scaleToScreen(size, 60);
    }

    public static int scaleBy90(int size) {
        return scaleToScreen(size, 90);
    }

    /**
     * Joins the simple class name, milliseconds since boot and a random value from 0 to 98, e.g.
     * "TextWidget" with 123456 and 42 gives "TextWidget12345642".
     */
    public static String generateId(LNWidget widget) {
        return widget.getClass().getSimpleName() +
                SystemClock.elapsedRealtime() +
                new Random().nextInt(99);
    }

    /**
     * Returns "wifi", "2g", "3g", "4g" or "unknown".
     */
    public static String getNetworkType(Context context) {
        // Wi-Fi wins when its state is CONNECTED; otherwise the mobile subtype picks the label.
        // 1xRTT, CDMA, iDEN, GPRS and EDGE give "2g", LTE gives "4g", an unknown subtype gives
        // "unknown", and any other subtype, HSPA or NR for example, reports "3g". Any Throwable
        // gives "unknown".
        if (context == null) {
            return "unknown";
        } else {
            try {
                ConnectivityManager m = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (m == null) {
                    return "unknown";
                }
                NetworkInfo networkInfo = m.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return "wifi";
                }

                networkInfo = m.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // A mobile network that is neither connected nor connecting is reported as
                // "unknown".
                if (networkInfo == null || (!networkInfo.isConnected() && !networkInfo.isConnectedOrConnecting())) {
                    return "unknown";
                }
                int type = NetworkMonitor.getSubtype(networkInfo);
                switch (type) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2g";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4g";
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return "2g";
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        return "unknown";
                    default:
                        return "3g";
                }
            } catch (Throwable e) {
            }
        }
        return "unknown";
    }

    /**
     * Uses the same Wi-Fi test as getNetworkType; a null context, no service or any Throwable
     * gives false.
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        } else {
            try {
                ConnectivityManager m = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (m != null) {
                    NetworkInfo networkInfo = m.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            } catch (Throwable t) {
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        return true;
    }

    /**
     * Finds the field anywhere in the object's class chain and forces access, so private fields
     * declared in superclasses can be set. Returns false with a log when no field matches or the
     * set throws, for example on a value of the wrong type.
     */
    public static boolean setFieldValue(Object object, String field, Object value) {
        Field f = findField(object, field);
        if (f == null) {
            LegoLog.error(tag, "getDeclaredField faile, not find field:" + field);
            return false;
        } else {
            try {
                f.setAccessible(true);
                f.set(object, value);
                return true;
            } catch (Throwable t) {
                LegoLog.error(tag, t);
                return false;
            }
        }
    }

    /**
     * Walks from the runtime class up through its superclasses and returns the first declared
     * field with that name, so a subclass field hides a parent field of the same name. Fields of
     * Object itself are never searched, and a null object throws NullPointerException.
     */
    public static Field findField(Object object, String name) {
        Class objClass = object.getClass();
        while (objClass != Object.class) {
            try {
                return objClass.getDeclaredField(name);
            } catch (Exception e) {
                objClass = objClass.getSuperclass();
            }
        }
        return null;
    }

    /***************************** For MD5 ******************************/
    /**
     * MD5 encode.
     */
    public static String md5(String text) {
        try {
            MessageDigest sMd5Digest = MessageDigest.getInstance("MD5");
            sMd5Digest.reset();
            sMd5Digest.update(text.getBytes());
            return bytesToHex(sMd5Digest.digest(), "");
        } catch (NoSuchAlgorithmException e) {
            LegoLog.error("Md5 encode failed! " + e.getMessage());
            return null;
        }
    }

    /**
     * Hex encode, appending the connector after each byte.
     *
     * @return hexString
     */
    public static String bytesToHex(byte[] bytes, String connector) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i] & 255;
            if (value < 16) {
                stringBuilder.append("0" + Integer.toHexString(value));
                stringBuilder.append(connector);
            } else {
                stringBuilder.append(Integer.toHexString(value));
                stringBuilder.append(connector);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * create file MD5
     *
     * @return md5 Value
     */
    public static String fileMd5(File file) {
        if (!file.isFile()) {
            return null;
        }
        int byteArrayLength = 4096;
        byte[] buffer = new byte[byteArrayLength];
        FileInputStream input = null;
        try {
            MessageDigest sMd5Digest = MessageDigest.getInstance("MD5");
            input = new FileInputStream(file);
            while (true) {
                int byteCount = input.read(buffer, 0, byteArrayLength);
                // read returns -1 only at end of file; each chunk of up to 4096 bytes is fed in,
                // and the stream is closed before the digest is taken.
                if (byteCount != -1) {
                    sMd5Digest.update(buffer, 0, byteCount);
                } else {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            return bytesToHex(sMd5Digest.digest(), "");
        } catch (Exception e) {
            e.printStackTrace();
            if (input != null) {
                try {
                    input.close();
                    return null;
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                    return null;
                }
            }
        } catch (Throwable t) {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            throw t;
        }
        return null;
    }
}
