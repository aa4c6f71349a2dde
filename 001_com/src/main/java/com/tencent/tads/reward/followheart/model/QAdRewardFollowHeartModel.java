/*
 * Sends at most one permission request per instance to the reward service and reports the outcome
 * to the listener. sendRequest builds a JSON body with the platform, optional experiment IDs, an
 * encrypted string from the request ID, the scene and the synced time. It posts that body with the
 * reward headers, and the HTTP layer calls back into onReceived or onFailed. onReceived parses the
 * body and reports success with the constructor's scene, or reports failure when the body is empty
 * or does not parse.
 */
package com.tencent.tads.reward.followheart.model;

import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.service.AdCookieManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.tads.http.HttpCallback;
import com.tencent.tads.http.HttpRequest;
import com.tencent.tads.http.HttpService;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.main.SLog;
import com.tencent.tads.reward.bean.AdPermissionRequestScene;
import com.tencent.tads.reward.bean.RewardAdPermissionResponse;
import com.tencent.tads.reward.service.process.utils.RewardRequestUtils;
import com.tencent.tads.reward.service.utils.RewardUtils;
import com.tencent.tads.service.AdConfig2;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.view.CommonAdServiceHandler;

import org.json.JSONObject;

public class QAdRewardFollowHeartModel implements HttpCallback {

    private final IPermissionRequestListener mCallback;
    /**
     * Guards sendRequest so each instance posts at most once.
     */
    private boolean hasRequest = false;
    @AdPermissionRequestScene
    private final int mRequestScene;

    public QAdRewardFollowHeartModel(IPermissionRequestListener callback, @AdPermissionRequestScene int requestScene) {
        mCallback = callback;
        mRequestScene = requestScene;
    }

    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Any exception while filling the body yields null, which makes sendRequest stop.
     */
    private JSONObject createRequestJson(String requestId, int requestScene) {
        JSONObject json = new JSONObject();
        try {
            json.put("pf", DeviceInfoUtil.getPlatform());
            CommonAdServiceHandler handler = AppAdConfig.getInstance().getAdServiceHandler();
            if (handler != null) {
                String ids = handler.getExperimentIds();
                if (!TextUtils.isEmpty(ids)) {
                    json.put("experiment_ids", ids);
                }
            }

            // The encrypted string and request_id come from the same UUID, so they belong to one
            // request.
            json.put("ad_mobstr", TadUtil.getEncryptDataStr(requestId));
            json.put("request_id", requestId);
            json.put("request_scene", requestScene);
            // Uses the synced wall-clock time, so the value is a calendar timestamp.
            json.put("request_time_ms", currentTimeMillis());

            RewardRequestUtils.assembleCallerInfo(json);

            return json;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Appends the service path to the configured reward base URL.
     */
    private String getUrl() {
        return AdConfig2.getRewardUrl() + "/trpc.reward_ad_ssp.reward_ad_ssp_service.thttp/GetOTTRewardAdPermission";
    }

    @Override
    public void onFailed() {
        SLog.i("QAdRewardFollowHeartModel", "onFailed");
        mCallback.onAdLoadInfoFail();
    }

    @Override
    public void onReceived(String jsonStr) {
        SLog.i("QAdRewardFollowHeartModel", "onReceived jsonStr = " + jsonStr);
        // An empty body is reported to the listener as a failure.
        if (TextUtils.isEmpty(jsonStr)) {
            SLog.i("QAdRewardFollowHeartModel", "onReceived jsonStr is empty!");
            mCallback.onAdLoadInfoFail();
            return;
        }

        RewardAdPermissionResponse response = RewardAdPermissionResponse.fromJson(jsonStr);
        // A body that fromJson cannot turn into a response is reported as a failure, the same as
        // an empty body.
        if (response == null) {
            mCallback.onAdLoadInfoFail();
        } else {
            // The scene passed back is the constructor's, not the one given to sendRequest; the
            // manager passes the same value to both.
            mCallback.onAdLoadInfoSuccess(mRequestScene, response);
        }
    }

    @Override
    public void onStart() {

    }

    public void sendRequest(@AdPermissionRequestScene int requestScene) {
        // A second call on the same instance only logs and returns, with no listener callback.
        if (hasRequest) {
            SLog.i("QAdRewardFollowHeartModel", "sendRequest return ,hasRequest = true");
            return;
        }
        SLog.i("QAdRewardFollowHeartModel", "sendRequest requestScene = " + requestScene);
        // The flag is set before the body is built, so a failed build still uses up this
        // instance's one request.
        hasRequest = true;

        String requestId = AdCoreUtils.getUUID();

        JSONObject json = createRequestJson(requestId, requestScene);
        // Returns without calling the listener, so no success or failure is reported for this
        // attempt.
        if (json == null) {
            AdLogger.d("QAdRewardFollowHeartModel", "sendRequest return, json == null.");
            return;
        }

        HttpRequest request = new HttpRequest(requestId);
        request.setUrl(getUrl());
        request.setBody(json);
        request.setHeaders(RewardUtils.getRewardReqHeads());
        request.setListener(this);

        // The cookie manager is initialised before posting; its elapsed time, measured with the
        // synced clock, is only logged.
        if (Build.VERSION.SDK_INT >= 9) {
            long start = currentTimeMillis();
            AdCookieManager.getInstance().initCookieManager();
            SLog.i("QAdRewardFollowHeartModel", "sendRequest, initCookie cost: "
                    + (currentTimeMillis() - start));
        }
        HttpService.getInstance().post(request);
    }

    public interface IPermissionRequestListener {
        void onAdLoadInfoFail();

        void onAdLoadInfoSuccess(@AdPermissionRequestScene int requestScene, RewardAdPermissionResponse info);
    }
}
