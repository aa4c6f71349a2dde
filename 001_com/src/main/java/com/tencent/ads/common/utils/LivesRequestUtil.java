/*
 * Builds LiveRequest wrappers for ad requests and adds request parameters based on ad type, play
 * mode and service config. buildLivesRequest copies the reporter parameters, adds offline fields
 * in play mode 2, and stores the request id as response data for the fodder handler. It also sets
 * the preload, timeout and cache flags, and returns null when there is nothing to request.
 * applyRequestParams is a separate step that edits the wrapper's parameter map afterwards.
 */
package com.tencent.ads.common.utils;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.common.dataservice.lives.RequestCallback;
import com.tencent.ads.common.dataservice.lives.impl.LiveRequestImpl;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdConfigManager;
import com.tencent.ads.service.AdPlayController;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.utility.AdUtils;
import com.tencent.ads.utility.OfflineCacheUtil;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.videoad.VideoAdView;
import com.tencent.ads.view.AdRequest;
import com.tencent.ams.dsdk.core.DKBundleManager;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.util.ArrayList;
import java.util.Map;

public class LivesRequestUtil {

    /**
     * Current time from the RenbeLixManager clock, used to measure time since the last play.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public static LiveRequest buildLivesRequest(AdRequest request, RequestCallback converter) {
        if (request == null) {
            // A null request yields a null wrapper.
            return null;
        }

        LiveRequestImpl requestWrapper = new LiveRequestImpl(request.getAdType());
        Map<String, String> extraParams = AdReporter.getRequestParams(request, true);

        if (request.getPlayMode() == 2) {
            if (request.isOfflineCPM()) {
                ArrayList<String> cacheVids = OfflineCacheUtil.getCacheVids();
                AdLogger.d("LivesRequestUtil", "cache vids = " + cacheVids);
                // In offline CPM mode, when Utils.isEmpty reports the cached vid list empty, null
                // is returned and no request is made.
                if (Utils.isEmpty(cacheVids)) {
                    return null;
                }
                // Vids are joined with underscores, e.g. ["v1","v2"] gives "v1_v2".
                extraParams.put("vids", TextUtils.join("_", cacheVids));
            }
            extraParams.put("offline", String.valueOf(request.getOffline()));
        }

        // putAll copies a fresh getRequestParams map over the current one, and any key it shares
        // with the entries added above takes its value.
        extraParams.putAll(AdReporter.getRequestParams(request, true));
        requestWrapper.setExtraParams(extraParams);
        requestWrapper.setService(request.getAdMonitor());
        requestWrapper.setReporter(request.getAdReporter());
        // 存放requestId给fodderHandler使用
        requestWrapper.setRespData(request.getRequestId());
        requestWrapper.setFodderHandler(converter);
        // Preload follows isContinuePlay, and the long timeout is set only when a cached video is
        // playing.
        requestWrapper.setPreload(isContinuePlay(request));
        requestWrapper.setLongTimeout(request.isPlayCacheVideo());
        requestWrapper.setSkipCache(AdUtils.isSkipCacheType(request.getAdType()));
        request.getAdMonitor().setRequestTime(-1);
        requestWrapper.setAdRequest(request);
        return requestWrapper;
    }

    private static boolean isContinuePlay(AdRequest request) {
        // Forced continue play wins over every other check.
        if (AdPlayController.getInstance().isForceContinuePlay()) {
            return true;
        }
        boolean isLive = (request.getLive() == 1);
        AdPlayController.AdPlayInfo adPlayInfo = AdPlayController.getInstance().getPlayInfo(request.getVid());
        // A vid with no play record is never treated as continue play.
        if (adPlayInfo == null) {
            return false;
        }

        int expDuration;
        if (isLive) {
            expDuration = AdConfig.getInstance().getLiveVidPlayInterval();
        } else {
            expDuration = AdConfig.getInstance().getVidPlayInterval();
        }
        long diff = currentTimeMillis() - adPlayInfo.getPlayTime().getTime();
        AdLogger.d("LivesRequestUtil", "isContinuePlay - diff: " + diff + ", expDuration: " + expDuration * 1000);

        // Intervals are in seconds: with an interval of 30, a play 10,000 ms ago gives true, while
        // 500 ms ago (not over 1 s) or 45,000 ms ago gives false.
        return (diff > 1000 && diff < expDuration * 1000L);
    }

    public static void applyRequestParams(int adType, AdRequest request, LiveRequest requestWrapper) {
        // With no wrapper or no parameter map, nothing is changed.
        if (requestWrapper == null) {
            return;
        }
        if (requestWrapper.getExtraParams() == null) {
            return;
        }
        Map<String, String> extraParams = requestWrapper.getExtraParams();
        // Render and display type parameters are added only for types 1 and 3.
        if (adType == 1 || adType == 3) {
            extraParams.put("supported_render_types", "1_2");
            extraParams.put("supported_display_types", String.valueOf(1));
        }
        // Phone cast adds two parameters and reports event 22059 with the display id for this ad
        // type.
        if (Utils.isPhoneCast(request)) {
            extraParams.put("phone_cast", "1");
            extraParams.put("mobile_pf_id", request.getMobilePfId());
            AdLogger.d("LivesRequestUtil", "phone cast when video ad request");
            SplashReporter.getInstance2().fillDp3(22059, new String[]{"displayid"}, new String[]{VideoAdView.getDisplayId(adType)});
        }

        // s_hevc is sent only when HEVC is enabled, the type is 1 or 3, a service handler exists
        // and its capability value is positive.
        if (AdConfigManager.getInstance().isHevcEnabled() && (adType == 1 || adType == 3)) {
            CommonAdServiceHandler adServiceHandler = AppAdConfig.getInstance().getAdServiceHandler();
            if (adServiceHandler != null) {
                int s_hevc = adServiceHandler.getVideoHevcCap();
                if (s_hevc > 0) {
                    // 用于在开启H265时标记s字段
                    extraParams.put("s_hevc", String.valueOf(s_hevc));
                }
            }
        }

        CommonAdServiceHandler adServiceHandler = AppAdConfig.getInstance().getAdServiceHandler();
        // s_m3u8 can come from this check for type 1 or from the next one for types 3 and 4; both
        // write the same value "true".
        if (adServiceHandler != null && adServiceHandler.enablePreRollM3U8Detailed() && AdConfigManager.getInstance().isM3u8Enabled() && adType == 1) {
            extraParams.put("s_m3u8", Boolean.TRUE.toString());
        }

        if (AdServiceConfig.getInstance().isM3u8Supported() && (adType == 4 || adType == 3)) {
            extraParams.put("s_m3u8", Boolean.TRUE.toString());
        }

        // 为动态加载模块添加依赖参数
        if ((adType == 1 || adType == 4 || adType == 3)
                && AdServiceConfig.getInstance().isDynamicSdkEnabled()) {
            // 当前动态加载模块依赖的dsdk版本
            extraParams.put("dsdk_version", "250318");
            // The bundle version for the named module comes from DKBundleManager and is sent
            // beside the fixed dsdk version for types 1, 3 and 4 when the dynamic SDK is enabled.
            extraParams.put("jsbundle_ver", DKBundleManager.getModuleVersion("ott-videoad-mosaic"));
        }
    }
}
