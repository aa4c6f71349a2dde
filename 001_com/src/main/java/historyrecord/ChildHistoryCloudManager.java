/*
 * Sends child-profile watch records to the cloud through CloudRequestTask, 50 records per request.
 * addRecord and addRecords both lead into addRecordsByPage. That method sends one page and starts
 * the next page from its own success callback, so pages go out one after another and the caller is
 * called back once. Deletion only logs a message, and syncRecords sends a single request that
 * carries no items.
 */
package historyrecord;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.cloud.CloudRequestType.CloudReqType;
import com.tencent.qqlivetv.model.cloud.CloudRequestTask;
import com.tencent.qqlivetv.model.cloud.CloudResponse;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.Collections;
import java.util.List;

public class ChildHistoryCloudManager {

    public void addRecord(VideoInfo videoInfo, final ITVResponse<CloudResponse> response) {
        if (videoInfo == null) {
            return;
        }
        addRecords(Collections.singletonList(videoInfo), response);
    }

    public void addRecords(List<VideoInfo> videoInfos, final ITVResponse<CloudResponse> response) {
        if (videoInfos == null || videoInfos.isEmpty()) {
            return;
        }
        addRecordsByPage(0, videoInfos, response);
    }

    /**
     * Page pageId covers indices 50*pageId up to 50*(pageId+1), capped at the list size. With 120
     * records, page 0 is 0..49, page 1 is 50..99 and page 2 is 100..119. A null response makes the
     * whole call a no-op, so addRecord and addRecords with a null callback send nothing.
     */
    public void addRecordsByPage(final int pageId, final List<VideoInfo> videoInfos, final ITVResponse<CloudResponse> response) {
        if (videoInfos == null || videoInfos.isEmpty() || response == null) {
            return;
        }

        TVCommonLog.i("ChildHistoryCloudManager","ChildHistoryCloudManager addRecordBatch by page,pageId = " + pageId);

        List<VideoInfo> subList;

        if (videoInfos.size() > 50 * (pageId + 1)) {
            subList = videoInfos.subList(50 * pageId, 50 * (pageId + 1));
        } else {
            subList = videoInfos.subList(50 * pageId, videoInfos.size());
        }

        CloudRequestTask.sendVideoRequest(subList, CloudReqType.CLOUD_REQUEST_HISTORY_CHILD_ADD, 0, new ITVResponse<CloudResponse>() {
            @Override
            public void onSuccess(CloudResponse cloudResponse, boolean fromCache) {
                // A null response or errcode 0 counts as success and moves on to the next page. A
                // non-zero errcode stops paging and is handed to the caller through onSuccess, not
                // onFailure. Only the last page's response, or the first failing page's response,
                // reaches the caller.
                if (cloudResponse == null || cloudResponse.errcode == 0) {
                    if (videoInfos.size() > 50 * (pageId + 1)) {
                        addRecordsByPage(pageId + 1, videoInfos, response);
                    } else {
                        response.onSuccess(cloudResponse, fromCache);
                    }
                } else {
                    response.onSuccess(cloudResponse, fromCache);
                }
            }

            @Override
            public void onFailure(TVRespErrorData errMsg) {
                TVCommonLog.e("AppResponseHandler","ChildHistoryCloudManager addRecordBatch onFailure errMsg=" + errMsg.toString());
                response.onFailure(errMsg);
            }
        });


    }

    public void deleteRecord(VideoInfo videoInfo, final ITVResponse<CloudResponse> response) {
        if (videoInfo == null) {
            return;
        }
        deleteRecords(Collections.singletonList(videoInfo), response);
    }

    /**
     * No request is sent and the response is never called, so deleteRecord also does nothing
     * beyond this log line.
     */
    public void deleteRecords(List<VideoInfo> videoInfos, final ITVResponse<CloudResponse> response) {
        TVCommonLog.i("ChildHistoryCloudManager","ChildHistoryCloudManager deleteRecord not support");
    }

    public void syncRecords(ITVResponse<CloudResponse> response, int frequencyOverride) {
        // No items are sent, and frequencyOverride goes in the slot where the add path passes 0.
        CloudRequestTask.sendVideoRequest(null, CloudReqType.CLOUD_REQUEST_HISTORY_CHILD_SYNC, frequencyOverride, response);
    }
}
