package com.tencent.qqlive.mediaplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The player's small helpers: number parsing with defaults, typed reads of event maps, md5, definition
 * ordering, handler messages, screen facts and the CGI's JSON wrapper.
 */
public class Utils {
    /** Definitions from lowest to highest. */
    private static final List<String> DEFN_ORDER = Arrays.asList("msd", "sd", "mp4", "hd", "shd", "fhd", "uhd", "dolby");

    public static int optInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static long optLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static float optFloat(String value, float defaultValue) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static double optDouble(String value, double defaultValue) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static String getMapValueString(Map<?, ?> map, String key, String defaultValue) {
        Object value = map == null ? null : map.get(key);
        return value == null ? defaultValue : value.toString();
    }

    public static int getMapValueInteger(Map<?, ?> map, String key, int defaultValue) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? defaultValue : optInt(value.toString(), defaultValue);
    }

    public static long getMapValueLong(Map<?, ?> map, String key, long defaultValue) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null ? defaultValue : optLong(value.toString(), defaultValue);
    }

    public static float getMapValueFloat(Map<?, ?> map, String key, float defaultValue) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        return value == null ? defaultValue : optFloat(value.toString(), defaultValue);
    }

    public static boolean getMapValueBool(Map<?, ?> map, String key, boolean defaultValue) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null ? defaultValue : Boolean.parseBoolean(value.toString());
    }

    /** The lower-case hex md5 of a string; "" for null. */
    public static String getMd5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /** Compares two definitions by their level: positive when def1 is higher, 0 when equal or unknown. */
    public static int defLevelCompare(String def1, String def2) {
        int i1 = def1 == null ? -1 : DEFN_ORDER.indexOf(def1.toLowerCase());
        int i2 = def2 == null ? -1 : DEFN_ORDER.indexOf(def2.toLowerCase());
        if (i1 < 0 || i2 < 0) {
            return 0;
        }
        return i1 - i2;
    }

    /** The display name of a definition from the CGI's "cname" ("name;(size)"): the part before ';'. */
    public static String convertDefnName(String cname) {
        if (TextUtils.isEmpty(cname)) {
            return cname;
        }
        int i = cname.indexOf(';');
        return i < 0 ? cname : cname.substring(0, i);
    }

    /** Strips the CGI's "QZOutputJson=...;" wrapper from a JSON answer. */
    public static String escapeQZOutputJson(String json) {
        if (json == null) {
            return null;
        }
        String out = json.trim();
        if (out.startsWith("QZOutputJson=")) {
            out = out.substring("QZOutputJson=".length());
        }
        if (out.endsWith(";")) {
            out = out.substring(0, out.length() - 1);
        }
        return out;
    }

    public static String getHttpRequestParamValue(String url, String name) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            String value = Uri.parse(url).getQueryParameter(name);
            return value == null ? "" : value;
        } catch (Throwable e) {
            return "";
        }
    }

    /** Whether a url points at this device (a local proxy). */
    public static boolean isLocalHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return "localhost".equalsIgnoreCase(host) || (host != null && host.startsWith("127."));
    }

    public static void sendMessage(Handler handler, int what, int arg1, int arg2, Object obj) {
        sendMessageDelay(handler, what, arg1, arg2, obj, 0);
    }

    public static void sendMessageDelay(Handler handler, int what, int arg1, int arg2, Object obj, long delayMs) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(what, arg1, arg2, obj);
        handler.sendMessageDelayed(msg, delayMs);
    }

    /** The activity a view is shown in, else the view's context; null without a view. */
    public static Context getActivity(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return view.getContext();
    }

    public static float getDensity(Context context) {
        return context == null ? 1.0f : context.getResources().getDisplayMetrics().density;
    }

    public static int getsWidth(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Loads an asset picture into a new GL texture; 0 when it can't be read. */
    public static int getTextureFromBitmap(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return 0;
        }
        Bitmap bitmap;
        try (InputStream in = context.getAssets().open(fileName)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Throwable e) {
            return 0;
        }
        if (bitmap == null) {
            return 0;
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        return textures[0];
    }
}
