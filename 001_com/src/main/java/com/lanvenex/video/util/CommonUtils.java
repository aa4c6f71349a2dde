package com.lanvenex.video.util;

import android.net.Uri;
import android.text.TextUtils;

import com.lanvenex.video.helper.DeviceHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Small helpers of the app: plain HTTP requests, URL and text clean-up, file removal.
 */
public class CommonUtils {
    private static final int TIMEOUT_MS = 10 * 1000;

    public static HttpURLConnection getCommonHttpsConn(URL url) {
        return HttpUtils.getCommonHttpsConn(url);
    }

    /**
     * The device's function flags, sent with the account cookie.
     */
    public static String getKtFuncFlag() {
        return DeviceHelper.getStringForKey("kt_func_flag", "");
    }

    /**
     * Drops control characters and the characters that break a cookie or a header value.
     */
    public static String filterSpecialAndControlCharacter(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isISOControl(c) && c != ';' && c != '=' && c != ',' && c != '"') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * A URL given without its scheme ("//host/path") gets https.
     */
    public static String urlCheck(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        return trimmed.startsWith("//") ? "https:" + trimmed : trimmed;
    }

    /**
     * The value of a query parameter in a URL or in a bare query string, or null.
     */
    public static String parseValueInUrl(String key, String url) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(url)) {
            return null;
        }
        String query = url;
        int q = url.indexOf('?');
        if (q >= 0) {
            query = url.substring(q + 1);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && key.equals(pair.substring(0, eq))) {
                return Uri.decode(pair.substring(eq + 1));
            }
        }
        return null;
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * "%d" style formats get the number of seconds; any other format gets "HH:mm:ss" or "mm:ss"
     * parts filled from the seconds.
     */
    public static String timeFormate(int second, String format) {
        int h = second / 3600;
        int m = second % 3600 / 60;
        int s = second % 60;
        if (TextUtils.isEmpty(format)) {
            return h > 0 ? String.format("%02d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
        }
        return format.replace("HH", String.format("%02d", h)).replace("mm", String.format("%02d", m))
                .replace("ss", String.format("%02d", s));
    }

    public static boolean recursionDeleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                recursionDeleteFile(child);
            }
        }
        return file.delete();
    }

    public static byte[] doHttpGet4Bytes(String url, String cookie) throws IOException {
        HttpURLConnection conn = getCommonHttpsConn(new URL(url));
        if (conn == null) {
            return null;
        }
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (!TextUtils.isEmpty(cookie)) {
                conn.setRequestProperty("Cookie", cookie);
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                IOUtils.copyBytes(in, out);
                return out.toByteArray();
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * The body as text, or null when the request fails.
     */
    public static String doHttpGet(String url, String cookie) {
        try {
            byte[] data = doHttpGet4Bytes(url, cookie);
            return data == null ? null : new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /** Same as {@link #doHttpGet(String, String)}. */
    public static String connentUrl(String url, String cookie) {
        return doHttpGet(url, cookie);
    }

    public static boolean isHttpGetOk(String url) {
        try {
            HttpURLConnection conn = getCommonHttpsConn(new URL(url));
            if (conn == null) {
                return false;
            }
            try {
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Posts the parameters form-encoded; the answer as text, or null when the request fails.
     */
    public static String doHttpPost(String url, Map<String, Object> params) {
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                }
            }
            HttpURLConnection conn = getCommonHttpsConn(new URL(url));
            if (conn == null) {
                return null;
            }
            try {
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    IOUtils.copyBytes(in, out);
                    return new String(out.toByteArray(), "UTF-8");
                }
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
