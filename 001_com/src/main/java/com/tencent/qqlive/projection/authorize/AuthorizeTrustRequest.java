/*
 * Sends a single set_vu_tv_trust request that pairs the given phone with this TV's info and UUID,
 * serialized with Gson and posted through ProjectionHttpApi.requestCommonPair. Both success and
 * failure are only logged, so the caller never learns the outcome.
 */
package com.tencent.qqlive.projection.authorize;

import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.http.IResponseCallback;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.wan.https.body.request.CommonReq;
import com.lanvenex.projection.wan.https.body.response.CommonRes;
import com.lanvenex.transmissionsdk.config.TransmissionCommonConfig;
import com.tencent.qqlive.core.RespErrorData;

import projection.api.ProjectionHttpApi;

/**
 * 设置授权信任，不再提醒
 */
public class AuthorizeTrustRequest {

    public void sendRequest(PhoneInfo playerPhoneInfo) {
        // With no phone there is nothing to pair, so the request is skipped after logging.
        if (playerPhoneInfo == null) {
            ICLog.e("AuthorizeTrustRequest", "check param");
            return;
        }
        CommonReq commonReq = new CommonReq();
        commonReq.type = "set_vu_tv_trust";
        commonReq.phone = playerPhoneInfo;
        commonReq.tv = DataManager.getTvInfo();
        // The uuid is set on the object getTvInfo returned, after that object is attached to the
        // request.
        commonReq.tv.uuid = TransmissionCommonConfig.getInstance().getUUID();
        String jsonString = JSON.GSON().toJson(commonReq);

        ICLog.i("AuthorizeTrustRequest", "send " + jsonString);
        IResponseCallback<CommonRes> requestCallback = new IResponseCallback<CommonRes>() {
            @Override
            public void onFailure(RespErrorData error) {
                ICLog.i("AuthorizeTrustRequest", "onFailure，data:" + error);
            }

            @Override
            public void onSuccess(CommonRes respData, boolean isCache) {
                ICLog.i("AuthorizeTrustRequest", "onSuccess，data:" + respData + " fromCache:" + isCache);
            }
        };
        // The %s host placeholder is not filled here; the URL template is passed on as is.
        ProjectionHttpApi.requestCommonPair(jsonString, "https://%s/tv/cast/set_info", requestCallback);
    }
}
