/*
 * Supplies one User-Agent string per process, resolved on the first getUserAgent call and cached
 * in a volatile field under double-checked locking. It first tries the http.agent system property.
 * Next, on API 17 and above and only when AdCoreUtils.CONTEXT is set, it tries WebView's default
 * agent. Last, it builds a Dalvik-style string from Build values, logging each failure before
 * moving to the next source.
 */
package com.tencent.adcore.network.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.DeviceInfoUtil;

public class UserAgentProvider {

    /**
     * Cached result; getUserAgent treats null and empty alike as not yet resolved.
     */
    private volatile String userAgent;

    public static UserAgentProvider getInstance() {
        return UserAgentHolder.INSTANCE;
    }


    /**
     * Holder idiom: INSTANCE is created lazily and thread-safely when getInstance first loads this
     * class.
     */
    private static class UserAgentHolder {

        private static final UserAgentProvider INSTANCE = new UserAgentProvider();
    }

    /**
     * 私有构造函数，防止外部实例化。
     */
    private UserAgentProvider() {

    }


    /**
     * 获取系统默认的User-Agent
     *
     * @return 系统默认的User-Agent，如果获取失败则生成自定义UA
     */
    private String resolveUserAgent() {
        // Any Throwable from the property lookup is caught, so resolution still reaches the later
        // sources.
        try {
            // 方法1：尝试从系统属性获取
            String userAgent = System.getProperty("http.agent");
            if (!TextUtils.isEmpty(userAgent)) {
                AdLogger.debug("SystemUA","Got UA from system property: " + userAgent);
                return userAgent;
            }
        } catch (Throwable e) {
            AdLogger.error("SystemUA","getSystemUserAgent failed", e);
        }

        // 方法2：尝试从WebSettings获取（API 17+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Skipped when AdCoreUtils.CONTEXT is null. WebSettings.getDefaultUserAgent receives
            // the application context rather than the stored context itself.
            try {
                // 获取当前上下文
                if (AdCoreUtils.CONTEXT != null) {
                    String webSettingsUA = WebSettings.getDefaultUserAgent(AdCoreUtils.CONTEXT.getApplicationContext());
                    if (!TextUtils.isEmpty(webSettingsUA)) {
                        AdLogger.debug("SystemUA","Got UA from WebSettings: " + webSettingsUA);
                        return webSettingsUA;
                    }
                }
            } catch (Throwable e) {
                AdLogger.error("SystemUA","getWebSettingsUserAgent failed", e);
            }
        }

        // 方法3：生成自定义UA，使用系统版本信息
        String customUA = buildCustomUserAgent();
        // Reached only when both earlier sources were empty or failed.
        AdLogger.debug("SystemUA","Built custom UA: " + customUA);
        return customUA;
    }

    /**
     * 根据系统版本构建自定义UA
     *
     * @return 自定义的User-Agent
     */
    private String buildCustomUserAgent() {
        // Example: release "13", model "M1" and Build.ID "ABC1" give "Dalvik/2.1.0 (Linux; U;
        // Android 13; M1 Build/ABC1)". An empty model drops the "; M1" part, and an empty ID
        // prints "UNKNOWN".
        try {
            StringBuilder userAgentBuilder = new StringBuilder();
            // 添加基础UA前缀
            userAgentBuilder.append("Dalvik/2.1.0 (Linux; U; Android ");
            // 添加Android版本
            userAgentBuilder.append(Build.VERSION.RELEASE);

            // 添加设备型号
            String model = DeviceInfoUtil.getHwModel();
            if (!TextUtils.isEmpty(model)) {
                userAgentBuilder.append("; ");
                userAgentBuilder.append(model);
            }

            // 添加Build ID
            userAgentBuilder.append(" Build/");
            if (!TextUtils.isEmpty(Build.ID)) {
                userAgentBuilder.append(Build.ID);
            } else {
                userAgentBuilder.append("UNKNOWN");
            }

            // 闭合UA
            userAgentBuilder.append(")");

            return userAgentBuilder.toString();
        } catch (Throwable e) {
            // Falls back to the prefix plus release only, so the method returns a string instead
            // of throwing.
            AdLogger.error("SystemUA","buildCustomUserAgent failed", e);
            // 极端情况下的默认值
            return "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + ")";
        }
    }

    /**
     * The outer check skips locking once a value exists, and the inner one stops a waiting thread
     * from resolving again. Both earlier sources return only non-empty text and both custom
     * results start with "Dalvik", so the first resolution is kept.
     */
    public String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            synchronized (this) {
                if (TextUtils.isEmpty(userAgent)) {
                    userAgent = resolveUserAgent();
                    if (!TextUtils.isEmpty(userAgent)) {
                        AdLogger.debug("SystemUA","Successfully got new UA: " + userAgent);
                    }
                }
            }
        }
        return userAgent;
    }
}
