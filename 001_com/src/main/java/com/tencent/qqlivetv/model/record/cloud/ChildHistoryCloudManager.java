/*
 * Sends a child watch-history list to the cloud in slices of at most MAX_RECORD_COUNT entries, one
 * request at a time, and fetches the list back by page context; deleting and clearing are only
 * logged here. A single add becomes a one-element list and goes through addRecordBatch, which
 * starts the page chain at 0. Each page's success callback then either sends the next page or
 * reports to the caller's handler. Every request goes out through
 * CloudRequestTask.sendVideoRequest, and toCloudResponse turns its CloudResponse callbacks into
 * the CloudResponseInfo form the handlers take.
 */
package com.tencent.qqlivetv.model.record.cloud;

import android.support.annotation.Nullable;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlivetv.model.cloud.CloudRequestTask;
import com.tencent.qqlivetv.model.cloud.CloudRequestType;
import com.tencent.qqlivetv.model.cloud.CloudResponse;
import com.tencent.qqlivetv.model.cloud.CloudResponseInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;

public class ChildHistoryCloudManager implements ICloudRecordManager {

    private static final String TAG = "ChildHistoryCloudManager";
    /**
     * Upper bound on entries per add request; page n covers list positions from 50n up to, but not
     * including, 50n + 50.
     */
    private static final int MAX_RECORD_COUNT = 50;

    @Override
    public void addRecord(VideoInfo info, final AppResponseHandler<CloudResponseInfo> handler) {
        // A null info sends nothing and never calls the handler.
        if (info != null) {
            ArrayList<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
            videoInfos.add(info);
            addRecordBatch(videoInfos, handler);
        }
    }


    @Override
    public void addRecordByPage(final int pageId, final ArrayList<VideoInfo> list, final AppResponseHandler<CloudResponseInfo> handler) {
        // With a null handler nothing is sent, so addRecord and addRecordBatch without a handler
        // do nothing. Callers start at pageId 0; a pageId whose first position lies beyond the
        // list end makes subList throw IndexOutOfBoundsException.
        if (list != null && !list.isEmpty() && handler != null) {
            TVCommonLog.i(TAG, "ChildHistoryCloudManager addRecordBatch by page,pageid = " + pageId);
            ArrayList<VideoInfo> tmpListInfo;
            // The test is strictly greater. With 120 entries, page 0 takes 0..49 and page 1 takes
            // 50..99 because 120 > 100; page 2 fails 120 > 150 and takes 100..119. Exactly 100
            // entries give two pages.
            if (list.size() > (MAX_RECORD_COUNT * pageId) + MAX_RECORD_COUNT) {
                // subList is only a view of list, so the slice is copied into its own ArrayList
                // before it is handed to the request.
                tmpListInfo = new ArrayList<VideoInfo>(list.subList(MAX_RECORD_COUNT * pageId, MAX_RECORD_COUNT * pageId + MAX_RECORD_COUNT));
            } else {
                tmpListInfo = new ArrayList<VideoInfo>(list.subList(MAX_RECORD_COUNT * pageId, list.size()));
            }
            CloudRequestTask.sendVideoRequest(tmpListInfo, CloudRequestType.CloudReqType.CLOUD_REQUEST_HISTORY_CHILD_ADD, 0, toCloudResponse(new AppResponseHandler<CloudResponseInfo>() {
                @Override
                public void onSuccess(CloudResponseInfo data, boolean isCache) {
                    handleAddResult(data, isCache);
                }

                @Override
                public void onFailure(RespErrorData errData) {
                    TVCommonLog.e("AppResponseHandler", "ChildHistoryCloudManager addRecordBatch onFailure errMsg=" + errData);
                    // A failed page stops the chain: later pages are not sent and earlier pages
                    // stay sent.
                    handler.onFailure(errData);
                }

                private void handleAddResult(CloudResponseInfo data, boolean isCache) {
                    // Null data counts as success. A nonzero errcode also ends the chain, but
                    // through onSuccess, so callers must read errcode to tell the two outcomes
                    // apart.
                    if (data == null || data.errcode == 0) {
                        // This is the same test used when the slice was cut, so the next page is
                        // sent only when this one was not the last.
                        if (list.size() > (MAX_RECORD_COUNT * pageId) + MAX_RECORD_COUNT) {
                            // Recursing from the callback keeps pages strictly sequential: page
                            // n+1 is sent only after page n succeeds.
                            addRecordByPage(pageId + 1, list, handler);
                        } else {
                            handler.onSuccess(data, isCache);
                        }
                    } else {
                        handler.onSuccess(data, isCache);
                    }
                }
            }));
        }
    }

    @Override
    public void addRecordBatch(final ArrayList<VideoInfo> list, final AppResponseHandler<CloudResponseInfo> handler) {
        if (list != null && !list.isEmpty()) {
            addRecordByPage(0, list, handler);
        }

    }

    @Override
    public void deleteRecord(VideoInfo info, @Nullable final AppResponseHandler<CloudResponseInfo> handler) {
        if (info != null) {
            ArrayList<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
            videoInfos.add(info);
            deleteRecordBatch(videoInfos, handler);
        }

    }

    @Override
    public void deleteRecordBatch(ArrayList<VideoInfo> list, @Nullable AppResponseHandler<CloudResponseInfo> handler) {
        // The handler is never called, so a caller waiting on it gets no answer.
        TVCommonLog.i(TAG, "ChildHistoryCloudManager deleteRecord not support");
    }

    @Override
    public void cleanRecord() {
        TVCommonLog.i(TAG, "ChildHistoryCloudManager cleanRecord not support");
    }

    @Override
    public void getRecord(final AppResponseHandler<CloudResponseInfo> handler, int pageContext) {
        // No entries are sent; pageContext is passed through unchanged.
        CloudRequestTask.sendVideoRequest(null, CloudRequestType.CloudReqType.CLOUD_REQUEST_HISTORY_CHILD_SYNC, pageContext, toCloudResponse(handler));
    }

    /**
     * CloudRequestTask answers with CloudResponse and TVRespErrorData; this hands them on to the
     * handler as the CloudResponseInfo and RespErrorData it expects, field by field. FollowCloudManager
     * hands its follow requests' handlers on through it too.
     */
    static ITVResponse<CloudResponse> toCloudResponse(final AppResponseHandler<CloudResponseInfo> handler) {
        return new ITVResponse<CloudResponse>() {
            @Override
            public void onSuccess(CloudResponse response, boolean fromCache) {
                // A null response reaches the handler as null info, which the add chain above
                // treats as success.
                CloudResponseInfo info = null;
                if (response != null) {
                    info = new CloudResponseInfo();
                    info.ret = response.ret;
                    info.errcode = response.errcode;
                    info.errmsg = response.errmsg;
                    info.uin = response.uin;
                    info.timestamp = response.timestamp;
                    info.total = response.total;
                    info.viewlong = response.viewLong;
                    info.update_flag = response.updateFlag;
                    info.viewfraq = response.viewFrac;
                    info.vecvidlist = response.videoList;
                    info.vecTopicList = response.topicList;
                }
                handler.onSuccess(info, fromCache);
            }

            @Override
            public void onFailure(TVRespErrorData error) {
                // A null error is handed on as null rather than wrapped.
                handler.onFailure(error == null ? null
                        : new RespErrorData(error.errCode, error.bizCode, error.reqUrl, error.errMsg));
            }
        };
    }

}
