/*
 * Builds the update-check URLs and the preference-file names that the Evvivo update flow uses, and
 * rewrites download URLs so they point at the currently registered host. Every method is static
 * and reads EvvivoCommonHolder.get() on each call, so results follow the holder's current state
 * rather than a cached value. getCdnDownloadUrl and the two replace methods share one parsing
 * rule: drop everything up to the first "//", keep the path from the next "/", then prepend a new
 * prefix. The class keeps no state apart from evvivoDebug.
 */
package com.lanvenex.video.evvivo.common;

import android.text.TextUtils;

import com.lanvenex.video.helper.DomainHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.plugincenter.proxy.EvvivoCommonHolder;

/**
 * Chooses debug or release endpoints and preference names from EvvivoCommonHolder's
 * isDebugVersion(); evvivoDebug is a separate flag that none of those methods read.
 */
public class EvvivoEnv {

    /**
     * Starts false and is changed only by changeEvvivoEnv(), which flips it on each call.
     */
    private static boolean evvivoDebug = false;

    /**
     * 切换Hippy调试/发布环境
     */
    @SuppressWarnings("unused")
    public static void changeEvvivoEnv() {
        // Each call inverts the flag, so two calls bring it back to its starting value.
        evvivoDebug = !evvivoDebug;
    }

    /**
     * 检查cdn地址
     */
    public static String getCDNUpdateUrl() {
        // The fixed path begins with "/", so the CGI prefix is expected to carry scheme and host
        // with no trailing slash.
        return EvvivoCommonHolder.get().getCGIPrefix() + "/x/magic-api/evvivo/getLatestVersion";
    }

    public static String getJsbundleSp() {
        // Debug and release builds use different preference names, so bundle records written by
        // one build type are not read by the other.
        return EvvivoCommonHolder.get().isDebugVersion() ?
                "evvivo_bundle_test_preferences" : "evvivo_bundle_preferences";
    }

    public static String getCdnBundleSp() {
        // Same split as getJsbundleSp, applied to the CDN bundle records.
        return EvvivoCommonHolder.get().isDebugVersion() ?
                "cdn_bundle_test_preferences" : "cdn_bundle_preferences";
    }

    /**
     * CDN记录的下载链接的CGI与注册中设置的CGI不一致
     */
    public static String getCdnDownloadUrl(String downloadUrl) {
        // Keeps only the path of the recorded URL and puts the current CGI prefix in front of it;
        // see replaceCgiPrefix for a worked case.
        return replaceCgiPrefix(downloadUrl, EvvivoCommonHolder.get().getCGIPrefix());
    }

    /**
     * 检查http地址
     */
    public static String getHttpUpdateUrl() {
        String updateUrl;
        // The two branches differ only in the config key and the fallback domain handed to
        // ConfigManager; both pass the domain through DomainHelper.getHttpConfigDomain and end in
        // "/update".
        if (EvvivoCommonHolder.get().isDebugVersion()) {
            String defaultEvvivoDomain = "update-test.example";
            String evvivoDomain = ConfigManager.getInstance().getConfig("EVVIVO_DOMAIN_TEST", defaultEvvivoDomain);
            evvivoDomain = DomainHelper.getHttpConfigDomain(evvivoDomain);
            updateUrl = EvvivoCommonHolder.get().getAPPRequestType() + evvivoDomain + "/update";
        } else {
            String defaultEvvivoDomian = "update.example";
            String evvivoDomain = ConfigManager.getInstance().getConfig("EVVIVO_DOMAIN_RELEASE", defaultEvvivoDomian);
            evvivoDomain = DomainHelper.getHttpConfigDomain(evvivoDomain);
            updateUrl = EvvivoCommonHolder.get().getAPPRequestType() + evvivoDomain + "/update";
        }

        return updateUrl;
    }

    /**
     * HTTP及FILE下载的URL的Domain域名与注册中设置的Domian域名不一致
     */
    public static String replaceUrlDomain(String downloadUrl, String domain) {

        // TextUtils.isEmpty is true for both null and "", so either one comes back unchanged.
        if (TextUtils.isEmpty(downloadUrl)) {
            return downloadUrl;
        }
        downloadUrl = downloadUrl.trim();
        // The first "//" in the string is taken as the end of the scheme; a URL with no scheme is
        // used from its start.
        if (downloadUrl.contains("//")) {
            downloadUrl = downloadUrl.substring(downloadUrl.indexOf("//") + 2);
        }
        int index = downloadUrl.indexOf("/");
        if (index != -1) {
            downloadUrl = HttpHelper.getAPPRequestType() + domain + downloadUrl.substring(index);
        } else {
            // With no "/" after the host, nothing of the old URL survives, including any query
            // text.
            downloadUrl = HttpHelper.getAPPRequestType() + domain;
        }
        return downloadUrl;
    }

    /**
     * HTTP及FILE下载的URL的scheme或易名与注册中设置的scheme和易名不一致
     */
    public static String replaceCgiPrefix(String downloadUrl, String prefix) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return downloadUrl;
        }
        downloadUrl = downloadUrl.trim();
        if (downloadUrl.contains("//")) {
            downloadUrl = downloadUrl.substring(downloadUrl.indexOf("//") + 2);
        }
        int index = downloadUrl.indexOf("/");
        if (index != -1) {
            downloadUrl = prefix + downloadUrl.substring(index);
        } else {
            // A bare host such as "cdn.x" maps to the prefix alone.
            downloadUrl = prefix;
        }

        return downloadUrl;
    }

    public static boolean isEvvivoDebug() {
        return evvivoDebug;
    }
}
