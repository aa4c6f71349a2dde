/*
 * Builds and sends the request for the reward center page data. getRewardCenterData takes a JSON
 * body from createRequestJson, which gathers platform, experiment, encrypted device and bundle
 * information. It then sets up the cookie manager and posts the body asynchronously to a fixed
 * endpoint. The response reaches the caller only through the HttpCallback it passes in.
 */
package com.tencent.tads.reward.data;

import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.service.AdCookieManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.ams.dsdk.core.DKBundleManager;
import com.tencent.tads.dynamic.DynamicAdManager;
import com.tencent.tads.http.HttpCallback;
import com.tencent.tads.http.HttpRequest;
import com.tencent.tads.http.HttpService;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.service.AdConfig2;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.view.CommonAdServiceHandler;

import org.json.JSONObject;

public class RewardCenterDataSource {

    /**
     * Built once when the class loads, so the reward base URL from AdConfig2 is read at that
     * moment and later changes to it are not picked up.
     */
    private static final String REWARD_CENTER_URL =
            AdConfig2.getRewardUrl()
                    + "/trpc.reward_ad_ssp.reward_ad_ssp_service.thttp"
                    + "/GetContinuationPage";

    // Time aligned with the server clock.
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private JSONObject createRequestJson(String pageSource) {
        final String uuid = AdCoreUtils.getUUID();
        final JSONObject json = new JSONObject();
        // Fields go into the same object in turn and any Throwable is only logged, so a failure
        // midway still returns the fields added before it. experiment_ids and jsbundle_ver are
        // optional and appear only when their conditions hold.
        try {
            json.put("pf", DeviceInfoUtil.getPlatform());

            CommonAdServiceHandler adServiceHandler = AppAdConfig.getInstance().getAdServiceHandler();
            if (adServiceHandler != null) {
                String experimentIds = adServiceHandler.getExperimentIds();
                if (!TextUtils.isEmpty(experimentIds)) {
                    json.put("experiment_ids", experimentIds);
                }
            }

            // The UUID goes into the body only in the encrypted form produced by TadUtil.
            json.put("ad_mobstr", TadUtil.getEncryptDataStr(uuid));
            json.put("dsdk_version", "250318");
            json.put("page_source", pageSource);

            if (DynamicAdManager.getInstance().isQuickJsSoLoaded()) {
                json.put("jsbundle_ver", DKBundleManager.getModuleVersion(
                        "ott-reward-center-mosaic"));
            }
        } catch (Throwable e) {
            AdLogger.error("RewardCenterDataSource", "createRequestJson", e);
        }
        return json;
    }

    public void getRewardCenterData(String pageSource, HttpCallback callback) {
        final JSONObject json = createRequestJson(pageSource);
        if (json == null) {
            AdLogger.debug("RewardCenterDataSource",
                    "sendRequest return, json == null.");
            return;
        }
        HttpRequest request = new HttpRequest();
        request.setUrl(REWARD_CENTER_URL);
        request.setBody(json);
        request.setListener(callback);
        // The cookie manager is initialized right before posting, and the elapsed time is logged
        // with the server-aligned clock. For example, a start of 1000 and a later reading of 1012
        // log a cost of 12.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            final long start = currentTimeMillis();
            AdCookieManager.getInstance().initCookieManager();
            AdLogger.debug("RewardCenterDataSource", "sendRequest, initCookie cost: " + (currentTimeMillis() - start));
        }
        HttpService.getInstance().post(request);
    }
}
