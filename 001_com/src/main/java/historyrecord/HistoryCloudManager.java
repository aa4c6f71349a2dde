/*
 * Sends play-history adds, deletes and list fetches to the cloud. Adds and deletes both run
 * through processHistoryByPage, which sends 50 records per request; each following page is started
 * from the previous page's success callback through addHistoryRecords. deleteHistoryBatch wraps
 * the caller's callback. After a fully successful response, the wrapper updates PlayHistory's
 * frequency override and hands the response to HistoryCloudReport.
 */
package historyrecord;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.cloud.CloudRequestTask;
import com.tencent.qqlivetv.model.cloud.CloudRequestType.CloudReqType;
import com.tencent.qqlivetv.model.cloud.CloudResponse;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.windowplayer.module.business.PlayHistory;

import app.history2.HistoryCloudReport;

import java.util.Collections;
import java.util.List;

public class HistoryCloudManager {

    /**
     * 单条数据上报
     */
    public void addHistory(VideoInfo videoInfo, int reportMightBeDeleted, ITVResponse<CloudResponse> response) {
        if (videoInfo == null) {
            return;
        }
            addHistoryList(Collections.singletonList(videoInfo), reportMightBeDeleted, response);
    }

    /**
     * 批量数据上报
     */
    public void addHistoryList(List<VideoInfo> videoInfoList, int reportMightBeDeleted, ITVResponse<CloudResponse> response) {
        if (videoInfoList == null || videoInfoList.isEmpty()) {
            return;
        }
        addHistoryByPage(0, videoInfoList, reportMightBeDeleted, response);
    }

    /**
     * The first page sends reportMightBeDeleted in the updateData slot and Integer.MIN_VALUE as
     * reportMightBeDeleted. Later pages go through addHistoryRecords, which sends -1 as updateData
     * and forwards the MIN_VALUE. Example: 60 records with reportMightBeDeleted 1 give page 0 with
     * updateData 1 and page 1 with updateData -1.
     */
    public void addHistoryByPage(final int pageId, final List<VideoInfo> videoInfos, int reportMightBeDeleted, final ITVResponse<CloudResponse> response) {
        processHistoryByPage(pageId, videoInfos, response, CloudReqType.CLOUD_REQUEST_HISTORY_ADD, reportMightBeDeleted, Integer.MIN_VALUE);
    }

    /**
     * 分批上报记录集
     */
    public void addHistoryRecords(final int pageId, final List<VideoInfo> videoInfos, final ITVResponse<CloudResponse> response,
                                  final CloudReqType cloudReqType,int reportMightBeDeleted) {
        // When called from processHistoryByPage, this sends page pageId with updateData -1 and
        // keeps the incoming reportMightBeDeleted.
        processHistoryByPage(pageId, videoInfos, response, cloudReqType, -1,reportMightBeDeleted);
    }

    /**
     * 通用方法，按页处理历史记录请求
     */
    public void processHistoryByPage(final int pageId, final List<VideoInfo> videoInfos, final ITVResponse<CloudResponse> response,
                                      final CloudReqType cloudReqType, final int updateData, final int reportMightBeDeleted) {
        // A null response makes the call a no-op. deleteHistoryBatch always passes its own
        // wrapper, so deletes are sent even when the caller's own callback is null.
        if (videoInfos == null || videoInfos.isEmpty() || response == null) {
            return;
        }
        TVCommonLog.i("HistoryCloudManager","HistoryCloudManager addRecordBatch by page,pageId = " + pageId);
        List<VideoInfo> subList;
        if (videoInfos.size() > 50 * (pageId + 1)) {
            subList = videoInfos.subList(50 * pageId, 50 * (pageId + 1));
        } else {
            subList = videoInfos.subList(50 * pageId, videoInfos.size());
        }

        // Each page passes an empty string, the reportMightBeDeleted value and false as its
        // trailing arguments.
        CloudRequestTask.sendHistoryRequestTask(subList, cloudReqType, updateData, new ITVResponse<CloudResponse>() {
            @Override
            public void onSuccess(CloudResponse cloudResponse, boolean fromCache) {
                // A null response is treated as success, as the other managers do.
                if (cloudResponse == null) {
                    TVCommonLog.i("AppResponseHandler","onSuccess CloudResponseInfo is null!");
                }
                if (cloudResponse == null || cloudResponse.errcode == 0) {
                    // A non-zero errcode ends paging and is passed to the caller through
                    // onSuccess. Only the last page's response, or the failing page's response, is
                    // delivered.
                    if (videoInfos.size() > 50 * (pageId + 1)) {
                        addHistoryRecords(pageId+1, videoInfos, response, cloudReqType, reportMightBeDeleted);
                    } else {
                        response.onSuccess(cloudResponse, fromCache);
                    }
                } else {
                    response.onSuccess(cloudResponse, fromCache);
                }
            }

            @Override
            public void onFailure(TVRespErrorData errMsg) {
                TVCommonLog.e("AppResponseHandler","HistoryCloudManager addRecordBatch onFailure errMsg=" + errMsg);
                response.onFailure(errMsg);
            }
        }, "",reportMightBeDeleted, false);
    }

    /**
     * 删除播放历史
     */
    public void deleteHistoryBatch(final List<VideoInfo> videoInfos, final ITVResponse<CloudResponse> response, String reportSrc, int reportMightBeDeleted) {
        if (videoInfos == null || videoInfos.isEmpty()) {
            return;
        }

        // The caller's reportMightBeDeleted goes into the first page's updateData slot, and
        // Integer.MIN_VALUE goes into the reportMightBeDeleted slot.
        processHistoryByPage(0, videoInfos, new ITVResponse<CloudResponse>() {
            @Override
            public void onSuccess(CloudResponse cloudResponse, boolean fromCache) {
                TVCommonLog.i("AppResponseHandler","HistoryCloudManage deleteRecordBatch success");
                // This wrapper runs once per batch, because processHistoryByPage calls back only
                // after the last page, after a non-zero errcode, or on failure.
                if(cloudResponse != null && cloudResponse.ret != 0){
                    UserAccountInfoServer.getInstance().getUserInfo().handleCloudRet("history",cloudResponse.ret);
                }
                if (response != null) {
                    response.onSuccess(cloudResponse, fromCache);
                }
                // Only when both ret and errcode are zero does the response's status become
                // PlayHistory's frequency override. In that case the delete is also reported, with
                // reportSrc and the caller's reportMightBeDeleted.
                if (cloudResponse != null && cloudResponse.ret == 0 && cloudResponse.errcode == 0) {
                    PlayHistory.setFrequencyOverride(cloudResponse.status);
                    //开始上报
                    HistoryCloudReport.reportHistory(cloudResponse, reportSrc, reportMightBeDeleted, CloudReqType.CLOUD_REQUEST_HISTORY_DEL, "",Integer.MIN_VALUE);
                }
            }
            @Override
            public void onFailure(TVRespErrorData errMsg) {
                TVCommonLog.e("AppResponseHandler","HistoryCloudManage deleteRecordBatch onFailure errMsg=" + errMsg.toString());
                if (response != null) {
                    response.onFailure(errMsg);
                }
            }
        }, CloudReqType.CLOUD_REQUEST_HISTORY_DEL, reportMightBeDeleted,Integer.MIN_VALUE);
    }

    /**
     * 拉最新记录
     */
    public void getHistoryList(String reportSrc, final int sortType, boolean isRestore, ITVResponse<CloudResponse> response) {
        // A single unpaged request. sortType goes in the updateData slot, and the result is passed
        // straight to response.
        CloudRequestTask.sendHistoryRequestTask(null, CloudReqType.CLOUD_REQUEST_HISTORY_GETLIST, sortType, response, reportSrc, 2, isRestore);
    }
}
