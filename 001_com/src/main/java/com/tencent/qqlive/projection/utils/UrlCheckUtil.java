/*
 * Rewrites incoming media URLs into a fetchable form and matches URL and bundle-id pairs for
 * interception. checkUrl tries four rewrites in a fixed order: custom scheme prefixes, then local
 * paths and loopback hosts re-pointed at the sender's ip and port, then a URL wrapped in ["..."],
 * then regex repairs. It returns the first non-empty result, or the input unchanged when none
 * applies.
 */
package com.tencent.qqlive.projection.utils;

import android.text.TextUtils;

import com.lanvenex.icbase.log.ICLog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class UrlCheckUtil {
    private static final Pattern PATTERN_HTTP_S_START = Pattern.compile("^http(s?)://");
    private static final Pattern PATTERN_HTTP_S = Pattern.compile("http(s?)://");
    private static final Pattern PATTERN_HTTP_START_DOUBLE_SLASH = Pattern.compile("^http://((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})(\\.((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})){3}:\\d+//");
    private static final Pattern PATTERN_IP4_6_START = Pattern.compile("^((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})(\\.((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})){3}|^([\\da-fA-F]{1,4}:){7}([\\da-fA-F]{1,4})$");
    private static final Pattern PATTERN_LOCAL_ADDR_START = Pattern.compile("^(http(s?)://127.0.0.1)");
    private static final Pattern PATTERN_LOCAL_HOST_START = Pattern.compile("^(http(s?)://localhost)");

    private static final Map<String, String> ERROR_URL_MAP = new HashMap<>();
    static {
        ERROR_URL_MAP.put("mlhls://localhost/master.m3u8", "com.google.ios.youtube");
        ERROR_URL_MAP.put("wcplayerstream://wechat.com/streaming.mp4", "com.tencent.xin");
    }

    private UrlCheckUtil() {
    }

    public static String checkUrl(String url, String ip, int port) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (ip != null && ip.startsWith("/")) {
            ip = ip.replaceFirst("/", "");
        }

        String checkUrlProtocol = checkUrlProtocol(url);
        if (!checkUrlProtocol.isEmpty()) {
            return checkUrlProtocol;
        }

        String checkUrlWithIp = checkUrlWithIp(url, ip, port);
        if (!checkUrlWithIp.isEmpty()) {
            return checkUrlWithIp;
        }

        String checkUrlSubstring = checkUrlSubstring(url);
        if (!checkUrlSubstring.isEmpty()) {
            return checkUrlSubstring;
        }

        String checkUrlWithRegex = checkUrlWithRegex(url);
        if (!checkUrlWithRegex.isEmpty()) {
            return checkUrlWithRegex;
        }

        return url;
    }

    private static String checkUrlProtocol(String url) {
        if (url.startsWith("RTDATA")) {
            return url.replace("RTDATA", "http");
        } else if (url.startsWith("QMVSCHEME")) {
            return url.replace("QMVSCHEME", "http");
        } else if (url.startsWith("MVPStreaming")) {
            return url.replace("MVPStreaming", "http");
        } else if (url.startsWith("streaming")) {
            return url.replaceFirst("streaming", "http");
        } else if (url.startsWith("systemCannotRecognition")) {
            return url.replace("systemCannotRecognition", "http");
        }
        return "";
    }

    private static String checkUrlSubstring(String url) {
        int pos = url.indexOf("[\"");
        if (pos > 0 && url.endsWith("\"]")) {
            int lastPos = url.lastIndexOf("\"]");
            return url.substring(pos + 2, lastPos);
        }

        return "";
    }

    private static String checkUrlWithIp(String url, String ip, int port) {
        if (TextUtils.isEmpty(ip)) {
            return "";
        }
        if (url.startsWith("/storage/emulated")) {
            return "http://" + ip + ":" + port + url;
        } else if (url.startsWith("file:///")) {
            int cutPos = url.indexOf("file:///") + 8;
            return "file://" + ip + ":" + port + "/" + url.substring(cutPos);
        } else if (PATTERN_LOCAL_ADDR_START.matcher(url).find()) {
            return url.replaceFirst("127\\.0\\.0\\.1", ip);
        } else if (PATTERN_LOCAL_HOST_START.matcher(url).find()) {
            return url.replaceFirst("localhost", ip);
        }
        return "";
    }

    private static String checkUrlWithRegex(String url) {
        // Matches an http URL whose dotted IPv4 host and port are followed by //; every other //
        // in the URL is collapsed too.
        if (PATTERN_HTTP_START_DOUBLE_SLASH.matcher(url).find()) {
            url = url.replace("//", "/");             //  将 http://**:**// -> http:/**:**/
            url = url.replace("http:/", "http://");   // 将 http:/ -> http://
            return url;
        } else if (!PATTERN_HTTP_S_START.matcher(url).find() && PATTERN_HTTP_S.matcher(url).find()) {
            int pos = url.indexOf("http");
            return url.substring(pos);
        } else if (!PATTERN_HTTP_S_START.matcher(url).find() && PATTERN_IP4_6_START.matcher(url).find()) {
            return "http://" + url;
        }
        return "";
    }

    public static boolean needIntercept(String url, String bundleId) {
        ICLog.i("UrlCheckUtil", "needIntercept, url=" + url + " bundleId=" + bundleId + " map=" + ERROR_URL_MAP);
        return TextUtils.equals(bundleId, ERROR_URL_MAP.get(url));
    }
}
