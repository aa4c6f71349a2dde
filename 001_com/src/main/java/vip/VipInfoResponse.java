/*
 * Adapts the network layer's ITVResponse to a ResponseCallback, forwarding success and failure
 * only while a callback is set. clearCallback detaches it so later results are dropped. Failures
 * are also reported to statistics through TVErrorUtil and StatHelper.
 */
package vip;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.model.jce.Database.VipInfo;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;

public class VipInfoResponse extends ITVResponse<ArrayList<VipInfo>> {

    private ResponseCallback<ArrayList<VipInfo>> callback;

    public VipInfoResponse(ResponseCallback<ArrayList<VipInfo>> callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        this.callback = null;
    }

    public ResponseCallback getCallback() {
        return callback;
    }

    @Override
    public void onSuccess(ArrayList<VipInfo> response, boolean isCached) {
        TVCommonLog.isDebug();
        if (callback != null) callback.onSuccess(response);

    }

    @Override
    public void onFailure(TVRespErrorData errData) {
        TVCommonLog.isDebug();
        if (callback != null) callback.onFailure(errData);

        // The report is sent even after clearCallback, since it does not depend on the callback.
        if (errData != null) {
            TVErrorUtil.TVErrorData info = TVErrorUtil.getCgiErrorData(2060, errData.errCode,
                    errData.bizCode, errData.errMsg);
            StatHelper.reportEagleEye(ApplicationConfig.getAppContext(), 4,
                    "GetVipInfo", info.errType, info.errCode, errData.errMsg);
        }
    }
}
