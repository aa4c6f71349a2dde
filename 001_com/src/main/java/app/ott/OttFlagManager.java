/*
 * Fetches the flag from the network and applies it to the player SDK and local storage.
 * refreshOttFlag posts requestOttFlag to the main thread, which pairs a new OttFlagRequest with an
 * OttFlagResponse callback and hands both to the network service. On success, ottFlag goes to
 * TVKSDKMgr and is saved asynchronously under "ott_flag". Failures and null data are only logged.
 */
package app.ott;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

/**
 * Ott_flag的管理类
 */
public class OttFlagManager {
    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed instance.
     */
    private volatile static OttFlagManager instance = null;

    public static OttFlagManager getInstance() {
        if (instance == null) {
            synchronized (OttFlagManager.class) {
                if (instance == null) {
                    instance = new OttFlagManager();
                }
            }
        }
        return instance;
    }

    public void refreshOttFlag() {
        ThreadPoolUtils.postRunnableOnMainThread(this::requestOttFlag);
    }

    private void requestOttFlag() {
        OttFlagRequest request = new OttFlagRequest();
        request.setRequestMode(3);
        InterfaceTools.netWorkService().get(request, new OttFlagResponse());
    }

    private class OttFlagResponse extends ITVResponse<OttFlagData> {

        @Override
        public void onSuccess(OttFlagData data, boolean b) {
            // OttFlagRequest.parse yields null for an empty body or a nonzero result.ret. If that
            // null arrives here, neither the SDK nor the stored flag is touched.
            if (data == null) {
                TVCommonLog.e("OttFlagManager", "data == null");
                return;
            }

            TVKSDKMgr.setOttFlag(data.ottFlag);
            TvBaseHelper.setIntegerForKeyAsync("ott_flag", data.ottFlag);

        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            // The defaults keep the log line well formed when errData is null.
            int errorCode = 0;
            int bizCode = 0;
            String requestUrl = "";
            if (errData != null) {
                errorCode = errData.errCode;
                bizCode = errData.bizCode;
                requestUrl = errData.reqUrl;
            }
            TVCommonLog.e("OttFlagManager", "onFailure: errorCode" + errorCode + " requestUrl: " + requestUrl + " bizCode: " + bizCode);
        }
    }
}
