/*
 * Sends follow add, cancel, clean and list requests to the cloud. Typed records such as topics,
 * videos, stars, teams and pgc entries are wrapped into CloudRequestItem lists by
 * RecordCommonUtils. Adds and mixed cancels then go through processFollowByPage, which sends 50
 * items at a time and starts each next page from the previous page's success callback. Single-item
 * and video-list cancels are sent in one request without paging, and they pass a non-zero ret to
 * the user info before calling back. Clean and getFollowList send no items.
 */
package historyrecord;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.cloud.CloudRequestItem;
import com.tencent.qqlivetv.model.cloud.CloudRequestTask;
import com.tencent.qqlivetv.model.cloud.CloudRequestType.CloudReqType;
import com.tencent.qqlivetv.model.cloud.CloudResponse;
import com.tencent.qqlivetv.model.jce.Database.BxbkInfo;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import com.tencent.qqlivetv.model.jce.Database.StarInfo;
import com.tencent.qqlivetv.model.jce.Database.TeamInfo;
import com.tencent.qqlivetv.model.jce.Database.TopicInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FollowCloudManager {
    public void addFollowVideo(VideoInfo videoInfo, final ITVResponse<CloudResponse> response) {
        if (videoInfo == null) {
            return;
        }
        // A single video is routed through addFollowMixed, so it is wrapped exactly as a mixed
        // list would be. isRestore is false on this path.
        addFollowMixed(null,
                Collections.singletonList(videoInfo),
                null,
                null,
                null,
                null, response,false);
    }

    public <T> void addFollowItem(T info, final ITVResponse<CloudResponse> response) {
        if (info == null) {
            return;
        }
        // The item is wrapped by RecordCommonUtils without a type-specific list, so any record
        // type that the wrapper accepts can be followed here. isRestore is false.
        addFollowRecords(RecordCommonUtils.wrapInCloudItems(Collections.singletonList(info)), response, false);
    }

    public void addFollowRecords(ArrayList<CloudRequestItem> infoList, final ITVResponse<CloudResponse> response,boolean isRestore) {
        // Paging always starts at page 0, and this add path never asks for https to be forced.
        processFollowByPage(0, infoList, response, CloudReqType.CLOUD_REQUEST_FOLLOW_ADD,isRestore, false);
    }

    /**
     * Lists are appended in a fixed order: topics, videos, stars, bxbk, teams, then pgc. That
     * order decides which items share each page of 50. Null or empty lists are skipped.
     */
    public void addFollowMixed(List<TopicInfo> topicInfoList, List<VideoInfo> videoInfoList, List<StarInfo> starInfoList, List<BxbkInfo> bxbkInfoList, List<TeamInfo> teamInfoList, List<PgcInfo> pgcInfoList, final ITVResponse<CloudResponse> response,boolean isRestore) {
        ArrayList<CloudRequestItem> infoList = new ArrayList<CloudRequestItem>();
        if (topicInfoList != null && !topicInfoList.isEmpty()) {
            infoList.addAll(RecordCommonUtils.wrapInCloudItems(topicInfoList));
        }
        if (videoInfoList != null && !videoInfoList.isEmpty()) {
            infoList.addAll(RecordCommonUtils.wrapInCloudItems(videoInfoList));
        }
        if (starInfoList != null && !starInfoList.isEmpty()) {
            infoList.addAll(RecordCommonUtils.wrapInCloudItems(starInfoList));
        }
        if (bxbkInfoList != null && !bxbkInfoList.isEmpty()) {
            infoList.addAll(RecordCommonUtils.wrapInCloudItems(bxbkInfoList));
        }
        if (teamInfoList != null && !teamInfoList.isEmpty()) {
            infoList.addAll(RecordCommonUtils.wrapInCloudItems(teamInfoList));
        }
        if (pgcInfoList != null && !pgcInfoList.isEmpty()) {
            infoList.addAll(RecordCommonUtils.wrapInCloudItems(pgcInfoList));
        }
        // When every list is null or empty, no request is made and response is never called.
        if (infoList.isEmpty()) {
            return;
        }
        addFollowRecords(infoList, response,isRestore);
    }

    public void addFollowPgc(ArrayList<PgcInfo> pgcInfoList, final ITVResponse<CloudResponse> response) {
        if (pgcInfoList == null || pgcInfoList.isEmpty()) {
            return;
        }
        addFollowMixed(null, null, null, null, null, pgcInfoList, response,false);
    }

    public void cleanFollow(final ITVResponse<CloudResponse> response) {
        // No items are sent and the third argument is 0. The caller's response receives the result
        // directly.
        CloudRequestTask.sendVideoRequest(null, CloudReqType.CLOUD_REQUEST_FOLLOW_CLEAN, 0, response);
    }

    public void cancelFollowVideo(VideoInfo videoInfo, final ITVResponse<CloudResponse> response) {
        if (videoInfo == null) {
            return;
        }
        cancelFollowVideos(Collections.singletonList(videoInfo), response);
    }

    /**
     * A single cancelled item is sent directly instead of being paged, with the last two flags
     * both false.
     */
    public <T> void cancelFollowItem(T info, final ITVResponse<CloudResponse> response) {
        if (info == null) {
            return;
        }
        CloudRequestTask.sendCloudRequestTask(RecordCommonUtils.wrapInCloudItems(Collections.singletonList(info)), CloudReqType.CLOUD_REQUEST_FOLLOW_CANCEL, 0,
                new ITVResponse<CloudResponse>() {
                    @Override
                    public void onSuccess(CloudResponse cloudResponse, boolean fromCache) {
                        TVCommonLog.i("AppResponseHandler","FollowCloudManager deleteRecord success");
                        // A non-zero ret is passed to the user info's handleCloudRet under the
                        // "follow" key before the caller is notified. response may be null on this
                        // path, so every call to it is guarded.
                        if(cloudResponse != null && cloudResponse.ret != 0){
                            UserAccountInfoServer.getInstance().getUserInfo().handleCloudRet("follow",cloudResponse.ret);
                        }
                        if (response != null) {
                            response.onSuccess(cloudResponse, fromCache);
                        }
                    }
                    @Override
                    public void onFailure(TVRespErrorData errMsg) {
                        TVCommonLog.e("AppResponseHandler","FollowCloudManager deleteRecord onFailure errMsg=" + errMsg.toString());
                        if (response != null) {
                            response.onFailure(errMsg);
                        }
                    }
                }, false,false
        );
    }

    /**
     * Builds the item list in the same order as addFollowMixed, but pages it with the cancel
     * request type. isRestore and https forcing are both false.
     */
    public void cancelFollowMixed(ArrayList<TopicInfo> topicInfoList, ArrayList<VideoInfo> videoInfoList, ArrayList<StarInfo> starInfoList, ArrayList<BxbkInfo> bxbkInfoList, ArrayList<TeamInfo> teamInfoList, ArrayList<PgcInfo> pgcInfoList, final ITVResponse<CloudResponse> response) {
        ArrayList<CloudRequestItem> infoList = new ArrayList<CloudRequestItem>();
        if (topicInfoList != null && !topicInfoList.isEmpty()) {
            infoList.addAll(RecordCommonUtils.wrapInCloudItems(topicInfoList));
        }
        if (videoInfoList != null && !videoInfoList.isEmpty()) {
            infoList.addAll(RecordCommonUtils.wrapInCloudItems(videoInfoList));
        }
        if (starInfoList != null && !starInfoList.isEmpty()) {
            infoList.addAll(RecordCommonUtils.wrapInCloudItems(starInfoList));
        }
        if (bxbkInfoList != null && !bxbkInfoList.isEmpty()) {
            infoList.addAll(RecordCommonUtils.wrapInCloudItems(bxbkInfoList));
        }
        if (teamInfoList != null && !teamInfoList.isEmpty()) {
            infoList.addAll(RecordCommonUtils.wrapInCloudItems(teamInfoList));
        }
        if (pgcInfoList != null && !pgcInfoList.isEmpty()) {
            infoList.addAll(RecordCommonUtils.wrapInCloudItems(pgcInfoList));
        }
        if (infoList.isEmpty()) {
            return;
        }
        processFollowByPage(0,infoList,response,CloudReqType.CLOUD_REQUEST_FOLLOW_CANCEL, false,false);
    }

    /**
     * The whole list goes out in one request with no 50-item split, unlike cancelFollowMixed.
     */
    public void cancelFollowVideos(List<VideoInfo> videoInfoList, final ITVResponse<CloudResponse> response) {
        if (videoInfoList == null || videoInfoList.isEmpty()) {
            return;
        }
        CloudRequestTask.sendVideoRequest(videoInfoList, CloudReqType.CLOUD_REQUEST_FOLLOW_CANCEL, 0, new ITVResponse<CloudResponse>() {
            @Override
            public void onSuccess(CloudResponse cloudResponse, boolean fromCache) {
                TVCommonLog.i("AppResponseHandler","FollowCloudManager deleteRecord success");
                if(cloudResponse != null && cloudResponse.ret != 0){
                    UserAccountInfoServer.getInstance().getUserInfo().handleCloudRet("follow",cloudResponse.ret);
                }
                if (response != null) {
                    response.onSuccess(cloudResponse, fromCache);
                }
            }

            @Override
            public void onFailure(TVRespErrorData errMsg) {
                TVCommonLog.e("AppResponseHandler","FollowCloudManager deleteRecord onFailure errMsg=" + errMsg.toString());
                if (response != null) {
                    response.onFailure(errMsg);
                }

            }
        });

    }

    public void getFollowList(final ITVResponse<CloudResponse> response, final int sortType, boolean isRestore) {
        // sortType is sent in the slot where paged requests pass 0, and isRestore is forwarded
        // unchanged.
        CloudRequestTask.sendCloudRequestTask(null, CloudReqType.CLOUD_REQUEST_FOLLOW_GETLIST, sortType, response, false,isRestore);
    }

    /**
     * Shared paging routine for follow adds and mixed cancels. response is called without a null
     * check, so callers must supply one. isRestore and isForceUseHttps are passed unchanged to
     * every page's request.
     */
    public void processFollowByPage(final int page, final List<CloudRequestItem> videoInfos, final ITVResponse<CloudResponse> response, final CloudReqType cloudReqType, final boolean isRestore, final boolean isForceUseHttps){
        if (videoInfos == null || videoInfos.isEmpty()) {
            return;
        }

        TVCommonLog.isDebug();

        int pageId = page;
        List<CloudRequestItem> subList;
        // Example with 100 items: page 0 takes 0..49 because 100 > 50. Page 1 takes 50..99 because
        // 100 > 100 is false, so page 1 is the last page.
        if (videoInfos.size() > 50 * (pageId + 1)) {
            subList = videoInfos.subList(50 * pageId, 50 * (pageId + 1));
        } else {
            subList = videoInfos.subList(50 * pageId, videoInfos.size());
        }

        CloudRequestTask.sendCloudRequestTask(subList, cloudReqType, 0, new ITVResponse<CloudResponse>() {
            @Override
            public void onSuccess(CloudResponse cloudResponse, boolean fromCache) {
                // A null response or errcode 0 advances to the next page. A non-zero errcode ends
                // the chain and is reported through onSuccess, so the remaining pages are never
                // sent.
                if (cloudResponse == null || cloudResponse.errcode == 0) {
                    if (videoInfos.size() > 50 * (pageId + 1)) {
                        processFollowByPage(pageId + 1, videoInfos, response, cloudReqType, isRestore,isForceUseHttps);
                    } else {
                        response.onSuccess(cloudResponse, fromCache);
                    }
                } else {
                    response.onSuccess(cloudResponse, fromCache);
                }
            }

            @Override
            public void onFailure(TVRespErrorData errMsg) {
                // A transport failure on any page ends the chain, and pages sent before it stay
                // sent.
                TVCommonLog.e("AppResponseHandler", "FollowCloudManager processRecordByPage onFailure errMsg=" + errMsg.toString());
                response.onFailure(errMsg);
            }
        }, isRestore, isForceUseHttps);
    }
}
