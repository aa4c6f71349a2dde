/*
 * Builds the common parameter map for ad requests: channel id, mob string and SDK version, each
 * turned into a non-null string by toNonNullString.
 */
package app.ad;

import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdUtil;

import app.detail2.DetailPageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告的公共请求命名参数
 */
public class AdRequestParams {
    /**
     * Lazy caches shared by all callers; they stay empty until a lookup returns a non-empty value.
     */
    private static String cachedSdkVersion;
    private static String cachedChannelId;

    private static void logParams(Map<String, String> paramsMap) {
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
        }
    }

    private static String getSdkVersion2() {
        // Cached only once the value is non-empty, so a null or empty result is fetched again on
        // the next call.
        if (TextUtils.isEmpty(cachedSdkVersion)) {
            cachedSdkVersion = AdManager.getInstance().getSdkVersion();
        }
        return DetailPageUtils.toNonNullString(cachedSdkVersion);
    }

    private static String getAdChannelId() {
        if (TextUtils.isEmpty(cachedChannelId)) {
            cachedChannelId = TVKSDKMgr.getAdChIdByAppKey(ApplicationConfig.getAppContext(), TvBaseHelper.getAppKey());
        }
        return DetailPageUtils.toNonNullString(cachedChannelId);
    }

    /**
     * 构建广告请求的公共参数
     */
    public static Map<String, String> buildAdParams() {
        // A new HashMap is created on each call, so callers may modify the result.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("ad_chid", getAdChannelId());
        paramsMap.put("ad_mobstr", getMobStr());
        paramsMap.put("ad_appversion", getSdkVersion2());
        if (TVCommonLog.isDebug()) {
            logParams(paramsMap);
        }

        return paramsMap;
    }

    private static String getMobStr() {
        // Not cached: the mob string is fetched on every build, and a missing ad util yields null,
        // which logs a warning.
        IAdUtil adUtil = AdManager.getAdUtil();
        final String adMobStr = adUtil != null ? adUtil.getMobStr() : null;

        if (TextUtils.isEmpty(adMobStr)) {
            TVCommonLog.w("AdRequestUtils", "getMobStr: ad_mobstr is empty");
        }
        return DetailPageUtils.toNonNullString(adMobStr);
    }
}
