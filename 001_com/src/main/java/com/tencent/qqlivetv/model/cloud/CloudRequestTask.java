/*
 * Dispatches cloud record requests. Each entry point maps the request type to an operate type
 * through CloudDataWrapper and builds the matching request object. It then sets request mode 3 and
 * method 1 and posts the network get call, with the caller's ITVResponse, to the main thread.
 * sendCloudRequestTask serves follow and child history requests, while history requests go only
 * through sendHistoryRequestTask, and a type that does not match returns without calling the
 * callback.
 */
package com.tencent.qqlivetv.model.cloud;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CloudRequestTask {

    /**
     * Child history is off unless the config key child_history_enable is exactly 1, and an absent
     * key reads as 0.
     */
    private static boolean isChildHistoryEnabled() {
        ConfigManager manager = ConfigManager.getInstance();
        int childHistory = manager.getConfigIntValue("child_history_enable", 0);
        return childHistory == 1;
    }

    private static void postRequest(BaseTvRequest request, ITVResponse itvResponse) {
        InterfaceTools.netWorkService().get(request, itvResponse);
    }

    private static void postHistoryRequest(CloudHistoryRequest request, ITVResponse itvResponse) {
        InterfaceTools.netWorkService().get(request, itvResponse);
    }

    public static void sendVideoRequest(List<VideoInfo> infoList, CloudRequestType.CloudReqType type, int mode, ITVResponse<CloudResponse> resp) {
        // The VideoInfo list is wrapped into CloudRequestItems, with subscribedOnly and
        // emptyResult both false.
        sendCloudRequestTask(RecordCommonUtils.wrapInCloudItems(infoList), type, mode, resp, false, false);
    }

    public static void sendCloudRequestTask(final List<CloudRequestItem> items,
                                            final CloudRequestType.CloudReqType cloudReqType,
                                            final int mode,
                                            final ITVResponse<CloudResponse> resp,
                                            final boolean subscribedOnly,
                                            final boolean emptyResult) {
        CloudRequestType.CloudOperateType operateType = CloudDataWrapper.toOperateType(cloudReqType);
        // An unknown type returns after a log only, so resp is not called.
        if (operateType == null) {
            TVCommonLog.e("CloudRequestTask", "sendCloudRequestTask unknown type " + cloudReqType);
            return;
        }
        BaseTvRequest<CloudResponse> request;
        switch (operateType) {
            case CLOUD_REQUEST_FOLLOW:
                // mode is passed into the constructor's limit parameter.
                request = new CloudFollowRequest(cloudReqType, mode, items, subscribedOnly, emptyResult);
                break;
            // Like requests are dropped without a callback.
            case CLOUD_REQUEST_LIKE:
                TVCommonLog.i("CloudRequestTask", "sendCloudRequestTask CLOUD_REQUEST_LIKE ignored.");
                return;
            case CLOUD_REQUEST_CHILD_HISTORY:
                if (!isChildHistoryEnabled()) {
                    TVCommonLog.w("CloudRequestTask", "sendCloudRequestTask CLOUD_REQUEST_CHILD_HISTORY ignored.");
                    return;
                }
                // The child history request takes plain VideoInfo objects, unwrapped from the
                // items.
                request = new CloudChildHistoryRequest(cloudReqType, mode, RecordCommonUtils.unwrapCloudItems(items, VideoInfo.class));
                break;
            case CLOUD_REQUEST_HISTORY:
                // When TVCommonLog.isDebug() is true, a history type throws on the caller's
                // thread. Otherwise it falls through to the warning and returns.
                if(TVCommonLog.isDebug()) {
                    throw new UnsupportedOperationException("sendCloudRequestTask does not support " + cloudReqType);
                }
                // fall through
            default:
                String error = String.format(Locale.US, "sendCloudRequestTask requestType is unrecognised, value-->%s", cloudReqType);
                TVCommonLog.w("CloudRequestTask", error);
                return;
        }
        request.setRequestMode(3);
        request.setMethod(1);
        // Every path that reaches here assigns request exactly once, so it is effectively final
        // and the lambda can capture it.
        ThreadPoolUtils.postRunnableOnMainThread(() ->  postRequest(request, resp));
    }

    public static void sendHistoryRequest(
            final ArrayList<VideoInfo> infoList, final CloudRequestType.CloudReqType type, final ITVResponse<CloudResponse> resp, String sessionKey, int mode) {
        // This entry point uses an operateScene of -1 and a fromCast of false.
        sendHistoryRequestTask(infoList, type, -1, resp, sessionKey, mode, false);
    }

    public static void sendHistoryRequestTask(final List<VideoInfo> infoList,
                                              final CloudRequestType.CloudReqType cloudReqType,
                                              final int operateScene,
                                              final ITVResponse<CloudResponse> resp,
                                              String sessionKey, int mode, boolean fromCast) {
        CloudRequestType.CloudOperateType operateType = CloudDataWrapper.toOperateType(cloudReqType);
        // Any non-history type is ignored with no log and no callback.
        if (operateType != CloudRequestType.CloudOperateType.CLOUD_REQUEST_HISTORY) {
            return;
        }
        CloudHistoryRequest request = new CloudHistoryRequest(cloudReqType, infoList, sessionKey, operateScene, mode, fromCast);
        request.setRequestMode(3);
        request.setMethod(1);
        ThreadPoolUtils.postRunnableOnMainThread(() -> postHistoryRequest(request, resp));
    }

}
