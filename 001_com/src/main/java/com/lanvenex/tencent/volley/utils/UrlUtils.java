/*
 * Parses URL strings by hand with indexOf and substring to pull out the host part and the path. It
 * also builds a cached User-Agent string in the style of an Android browser from platform build
 * and locale values. getUserAgent builds that string on its first call through initUserAgent,
 * which escapes each piece through getValidValue, and returns the stored value after that.
 */
package com.lanvenex.tencent.volley.utils;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class UrlUtils {

    /**
     * Null until initUserAgent first runs; after that it holds the finished string and is not
     * rebuilt.
     */
    private static String USER_AGENT = null;

    public static String getDomainFromUrl(String url) {
        String domain = "";
        int index = -1;
        index = url.indexOf("://");
        if (index != -1) {
            int tmp = url.indexOf("/", index + 3);
            int query = url.indexOf("?", index + 3);
            if (query != -1 && (tmp == -1 || query < tmp)) {
                tmp = query;
            }
            if (tmp != -1) {
                domain = url.substring(index + 3, tmp);
            } else {
                domain = url.substring(index + 3);
            }
        }
        return domain;
    }

    public static String getUrlPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String path = null;

        int index = url.indexOf("://");
        if (index == -1) {
            TvNetworkLog.w("UrlUtils", "getUrlPath, domain \"://\" NOT found!");
            return path;
        }

        index = url.indexOf("/", index + 3);
        if (index == -1) {
            TvNetworkLog.w("UrlUtils", "getUrlPath, domain \"/\" NOT found!");
            return path;
        }

        path = getUrlPathImpl(index, url);
        return path;
    }

    private static String getUrlPathImpl(int startIndex, String urlPath) {
        String path = null;
        int index = urlPath.indexOf("?", startIndex);
        if (index == -1) {
            path = urlPath.substring(startIndex);
        } else {
            path = urlPath.substring(startIndex, index);
        }

        // 某些特殊的url，比如rtmp://live.example:8335/4953_64_, 获取不到路径
        if (TextUtils.isEmpty(path)) {
            int i = urlPath.indexOf("://");
            if (i >= 0) {
                int j = urlPath.indexOf("/", i + 3);
                // With no "/" after the scheme, the path is taken to start right after "://".
                if (j < 0) {
                    j = i + 3;
                }

                // 有问号的话，抛去问号的部分
                if (index > j) {
                    path = urlPath.substring(j, index);
                } else {
                    path = urlPath.substring(j);
                }
            }
        }

        return path;
    }

    public static String getUserAgent() {
        initUserAgent();
        return USER_AGENT;
    }

    /**
     * Strips newlines first. If any character outside printable ASCII (32 to 126) is seen, it
     * URL-encodes the whole string once as UTF-8 and stops scanning. An encoding failure gives an
     * empty result.
     */
    private static String getValidValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        String result = value.replace("\n", "");
        int length = result.length();
        for (int i = 0; i < length; ++i) {
            char ch = value.charAt(i);
            if (ch > 31 && ch < 127) {
                continue;
            }

            try {
                result = URLEncoder.encode(result, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                TvNetworkLog.e("UrlUtils", e.getMessage());
                result = "";
            }

            break;
        }

        return result;
    }

    /**
     * Assembles "release; language-country; model Build/id" and wraps it in a fixed Mozilla
     * template. For example, release 9, locale zh_CN, model X1 and id ABC give "(Linux; U; Android
     * 9; zh-cn; X1 Build/ABC)" inside that template.
     */
    private static void initUserAgent() {
        if (USER_AGENT == null) {
            Locale locale = Locale.getDefault();
            StringBuffer buffer = new StringBuffer();
            // Add version
            final String version = Build.VERSION.RELEASE;
            if (version.length() > 0) {
                buffer.append(getValidValue(version));
            } else {
                // default to "1.0"
                buffer.append("1.0");
            }
            buffer.append("; ");
            final String language = locale.getLanguage();
            if (language != null) {
                buffer.append(getValidValue(language.toLowerCase()));
                final String country = locale.getCountry();
                if (country != null) {
                    buffer.append("-");
                    buffer.append(getValidValue(country.toLowerCase()));
                }
            } else {
                // default to "en"
                buffer.append("en");
            }
            // add the model for the release build
            if ("REL".equals(Build.VERSION.CODENAME)) {
                // Reached only when the codename is "REL". An empty model adds nothing, not even
                // the "; " separator.
                final String model = DeviceInfoMonitor.getModel();
                if (model.length() > 0) {
                    buffer.append("; ");
                    buffer.append(getValidValue(model));
                }
            }
            final String id = Build.ID;
            if (id.length() > 0) {
                buffer.append(" Build/");
                buffer.append(getValidValue(id));
            }
            USER_AGENT = String
                    .format("Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Mobile %s",
                            buffer, "TvNetLib/0.1.7");
        }
    }
}
