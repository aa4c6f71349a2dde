/*
 * Sends like and dislike changes, and like queries, to the cloud. Add and remove calls wrap
 * LikeInfo objects into CloudRequestItem lists and pass them to processLikeByPage. That method
 * picks the request type from the ClickLikeType and sends 50 items per request, starting the next
 * page from each success callback. Status queries, list queries and clean are each a single
 * request.
 */
package historyrecord;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.cloud.CloudRequestItem;
import com.tencent.qqlivetv.model.cloud.CloudRequestTask;
import com.tencent.qqlivetv.model.cloud.CloudRequestType.CloudReqType;
import com.tencent.qqlivetv.model.cloud.CloudResponse;
import com.tencent.qqlivetv.model.jce.Database.LikeInfo;
import com.tencent.qqlivetv.model.record.LikeManager.ClickLikeType;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;

public class LikeCloudManager {
    public void addLike(LikeInfo likeInfo, final ITVResponse<CloudResponse> response, ClickLikeType clickLikeType) {
        if (likeInfo == null) {
            return;
        }
        ArrayList<LikeInfo> infoList = new ArrayList<LikeInfo>();
        infoList.add(likeInfo);
        // isForceUseHttps is false for a single add.
        addLikeInfos(infoList, response, false, clickLikeType);
    }

    public void addLikeRecords(ArrayList<CloudRequestItem> infoList, final ITVResponse<CloudResponse> response, boolean isForceUseHttps, ClickLikeType clickLikeType) {
        // Paging starts at page 0, and isRestore is false on this path.
        processLikeByPage(0, infoList, response, isForceUseHttps, false, clickLikeType);
    }

    public void addLikeInfos(ArrayList<LikeInfo> likeInfoList, final ITVResponse<CloudResponse> response, boolean isForceUseHttps, ClickLikeType clickLikeType) {
        ArrayList<CloudRequestItem> infoList = new ArrayList<CloudRequestItem>();
        if (likeInfoList != null && !likeInfoList.isEmpty()) {
            infoList.addAll(RecordCommonUtils.wrapInCloudItems(likeInfoList));
        }
        if (infoList.isEmpty()) {
            return;
        }
        addLikeRecords(infoList, response, isForceUseHttps,clickLikeType);
    }

    public void cleanLike(final ITVResponse<CloudResponse> response) {
        // Sends no items, and the result goes straight to response.
        CloudRequestTask.sendVideoRequest(null, CloudReqType.CLOUD_REQUEST_LIKE_CLEAN, 0, response);
    }

    /**
     * Removal uses the same paging routine as adding. Whether it cancels a like or a dislike
     * depends only on clickLikeType, because processLikeByPage chooses the request type.
     */
    public void removeLike(LikeInfo likeInfo, final ITVResponse<CloudResponse> response, ClickLikeType clickLikeType) {
            if (likeInfo == null) {
                return;
            }
        ArrayList<LikeInfo> infoList = new ArrayList<LikeInfo>();
        infoList.add(likeInfo);
        removeLikes(infoList, response,clickLikeType);
    }

    public void removeLikes(ArrayList<LikeInfo> likeInfoList, final ITVResponse<CloudResponse> response, ClickLikeType clickLikeType)
    {
        ArrayList<CloudRequestItem> infoList = new ArrayList<CloudRequestItem>();
        if (likeInfoList != null && !likeInfoList.isEmpty()) {
            infoList.addAll(RecordCommonUtils.wrapInCloudItems(likeInfoList));
        }
        if (infoList.isEmpty()) {
            return;
        }
        processLikeByPage(0, infoList, response,false, false, clickLikeType);
    }

    /**
     * Asks about one entry in a single request, passing sortType where paged requests pass 0.
     */
    public void getLikeStatus(LikeInfo likeInfo, final ITVResponse<CloudResponse> response, final int sortType) {
        if (likeInfo == null) {
            return;
        }
        ArrayList<LikeInfo> temp = new ArrayList<LikeInfo>();
        temp.add(likeInfo);
        ArrayList<CloudRequestItem> infoList = new ArrayList<CloudRequestItem>();
        infoList.addAll(RecordCommonUtils.wrapInCloudItems(temp));

        CloudRequestTask.sendCloudRequestTask(infoList, CloudReqType.CLOUD_REQUEST_LIKE_STATUS, sortType, response, false,false);
    }

    public void getLikeList(final ITVResponse<CloudResponse> response, final int sortType, boolean isRestore) {
        CloudRequestTask.sendCloudRequestTask(null, CloudReqType.CLOUD_REQUEST_LIKE_GETLIST, sortType, response, false,isRestore);
    }

    /**
     * response is called without a null check, so callers must supply one.
     */
    public void processLikeByPage(final int page, final ArrayList<CloudRequestItem> likeInfos, final ITVResponse<CloudResponse> response, final boolean isForceUseHttps, final boolean isRestore, final ClickLikeType clickLikeType) {
        if (likeInfos == null || likeInfos.isEmpty()) {
            return;
        }

        TVCommonLog.i("LikeCloudManager","LikeCloudManager processRecordByPage, pageid = " + page);
        CloudReqType cloudReqType;
        // ADD_LIKE, ADD_DISLIKE and DELETE_LIKE each map to their own request type. Any other
        // value, null included, falls through to dislike cancel.
        if (clickLikeType == ClickLikeType.ADD_LIKE) {
            cloudReqType = CloudReqType.CLOUD_REQUEST_LIKE_ADD;
        } else if (clickLikeType == ClickLikeType.ADD_DISLIKE) {
            cloudReqType = CloudReqType.CLOUD_REQUEST_DISLIKE_ADD;
        } else if (clickLikeType == ClickLikeType.DELETE_LIKE) {
            cloudReqType = CloudReqType.CLOUD_REQUEST_LIKE_CANCEL;
        } else {
            cloudReqType = CloudReqType.CLOUD_REQUEST_DISLIKE_CANCEL;
        }
        int pageId = page;
        ArrayList<CloudRequestItem> subList;
        // Each page is copied into a new ArrayList rather than kept as a view of likeInfos. With
        // 51 items, page 0 copies 0..49 and page 1 copies item 50 alone.
        if (likeInfos.size() > 50 * (pageId + 1)) {
            subList = new ArrayList<>(likeInfos.subList(50 * pageId, 50 * (pageId + 1)));
        } else {
            subList = new ArrayList<>(likeInfos.subList(50 * pageId, likeInfos.size()));
        }

        // The request type is recomputed on every page from the same clickLikeType, so all pages
        // of one call share it.
        CloudRequestTask.sendCloudRequestTask(subList, cloudReqType, 0, new ITVResponse<CloudResponse>() {
            @Override
            public void onSuccess(CloudResponse cloudResponse, boolean fromCache) {
                // A null response or errcode 0 moves on to the next page. A non-zero errcode ends
                // the chain and is still delivered through onSuccess.
                if (cloudResponse == null || cloudResponse.errcode == 0) {
                    if (likeInfos.size() > 50 * (pageId + 1)) {
                        processLikeByPage(pageId + 1, likeInfos, response, isForceUseHttps, isRestore, clickLikeType);
                    } else {
                        response.onSuccess(cloudResponse, fromCache);
                    }
                } else {
                    response.onSuccess(cloudResponse, fromCache);
                }
            }

            @Override
            public void onFailure(TVRespErrorData errMsg) {
                // A failure on any page ends the chain, and pages already sent stay sent.
                TVCommonLog.e("LikeCloudManager","LikeCloudManager processRecordByPage onFailure errMsg=" + errMsg.toString());
                response.onFailure(errMsg);
            }
        }, isForceUseHttps, isRestore);
    }

}
