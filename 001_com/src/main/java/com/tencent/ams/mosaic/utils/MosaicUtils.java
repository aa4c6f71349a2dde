package com.tencent.ams.mosaic.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MosaicUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /** Reads a whole asset file as UTF-8 text; null when it can't be read. */
    public static String stringFromAssets(Context context, String fileName) {
        if (context == null || fileName == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            MLog.e("MosaicUtils", "stringFromAssets failed: " + fileName, e);
            return null;
        }
    }

    /** Runs the task at once on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** The colour at ratio (0..1) on the way from startColor to endColor, each ARGB channel apart. */
    public static int calculateColor(int startColor, int endColor, float ratio) {
        int a = mix(startColor >>> 24, endColor >>> 24, ratio);
        int r = mix((startColor >> 16) & 0xff, (endColor >> 16) & 0xff, ratio);
        int g = mix((startColor >> 8) & 0xff, (endColor >> 8) & 0xff, ratio);
        int b = mix(startColor & 0xff, endColor & 0xff, ratio);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int mix(int from, int to, float ratio) {
        return Math.round(from + (to - from) * ratio);
    }

    /** Hex MD5 of the string's UTF-8 bytes; null for null. */
    public static String toMd5(String string) {
        if (string == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte d : digest) {
                sb.append(Character.forDigit((d >> 4) & 0xf, 16)).append(Character.forDigit(d & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Compares dotted version strings part by part as numbers (a missing part counts as 0); a null
     * or empty version is the lowest.
     */
    public static int compareVersion(String v1, String v2) {
        boolean empty1 = v1 == null || v1.isEmpty();
        boolean empty2 = v2 == null || v2.isEmpty();
        if (empty1 || empty2) {
            return empty1 == empty2 ? 0 : (empty1 ? -1 : 1);
        }
        String[] p1 = v1.split("\\.");
        String[] p2 = v2.split("\\.");
        for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
            long n1 = i < p1.length ? parse(p1[i]) : 0;
            long n2 = i < p2.length ? parse(p2[i]) : 0;
            if (n1 != n2) {
                return n1 > n2 ? 1 : -1;
            }
        }
        return 0;
    }

    private static long parse(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
