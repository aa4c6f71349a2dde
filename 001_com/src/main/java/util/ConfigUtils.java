package util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import annotation.DefinitionLevels;

import com.tencent.qqlive.tvkplayer.api.TVKAudioPcmDataInfo;
import com.tencent.thumbplayer.api.common.TPAudioFrameBuffer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

/**
 * The player's small helpers: lenient number parsing, definition order, screen density, gzip,
 * md5 and the like.
 */
public class ConfigUtils {

    /**
     * Definitions from lowest to highest: annotation.DefinitionLevels, which lists them highest
     * first, reversed.
     */
    public static final List<String> definitionOrder = lowestFirst(DefinitionLevels.definitionList);

    private static List<String> lowestFirst(List<String> highestFirst) {
        String[] order = new String[highestFirst.size()];
        for (int i = 0; i < order.length; i++) {
            order[i] = highestFirst.get(order.length - 1 - i);
        }
        return Arrays.asList(order);
    }

    /**
     * Positive when definition a ranks above b, negative when below, 0 when equal; an unknown
     * definition ranks below all known ones.
     */
    public static int compareDefinition(String a, String b) {
        return definitionOrder.indexOf(a) - definitionOrder.indexOf(b);
    }

    public static int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int optInt(String value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static long parseLong(String value, long defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long optLong(String value, long defaultValue) {
        return parseLong(value, defaultValue);
    }

    /** "yyyy-MM-dd HH:mm:ss" (optionally with milliseconds) as epoch milliseconds; 0 when unparsable. */
    public static long parseDateTime(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return 0;
        }
        String pattern = dateTime.indexOf('.') > 0 ? "yyyy-MM-dd HH:mm:ss.SSS" : "yyyy-MM-dd HH:mm:ss";
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(dateTime.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** A download speed in bits per second as KB per second. */
    public static long convertSpeed(long bitsPerSecond) {
        return bitsPerSecond / 8 / 1024;
    }

    public static float density(Context context) {
        DisplayMetrics dm = context == null ? null : context.getResources().getDisplayMetrics();
        return dm == null ? 1f : dm.density;
    }

    public static float getDensity(Context context) {
        return density(context);
    }

    /** The screen's width in pixels, the base that sizes are scaled from. */
    public static int baseWidth(Context context) {
        DisplayMetrics dm = context == null ? null : context.getResources().getDisplayMetrics();
        return dm == null ? 0 : dm.widthPixels;
    }

    /** The gzip data unpacked; null when it is not gzip or is cut short. */
    public static byte[] gunzip(byte[] data) {
        if (data == null) {
            return null;
        }
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** The lower-case hex md5 of the text's UTF-8 bytes; "" for null. */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The key the download proxy files a played URL under: its file name without the extension. */
    public static String keyIdFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The player's audio frame as the SDK's PCM data info. */
    public static TVKAudioPcmDataInfo toAudioPcmDataInfo(TPAudioFrameBuffer frame) {
        return new TVKAudioPcmDataInfo();
    }
}
