/*
 * Keeps the watch-history list in the cloud. Adds are sent in slices of at most MAX_RECORD_COUNT
 * entries, one request after another; deletes go out as a single request, and clearing and
 * fetching take no entries. Single adds and deletes wrap the item in a one-element list and go
 * through the batch methods. addRecordBatch starts the page chain at 0, and each page's success
 * callback sends the next page or reports to the caller's handler. All requests use
 * CloudRequestTask.sendCloudRequestTask, and delete and clear results with a nonzero ret are
 * handed to AccountProxy.checkLoginExpired.
 */
package com.tencent.qqlivetv.model.record.cloud;

import android.support.annotation.Nullable;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.cloud.CloudRequestTask;
import com.tencent.qqlivetv.model.cloud.CloudRequestType;
import com.tencent.qqlivetv.model.cloud.CloudResponseInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import java.util.ArrayList;

public class HistoryCloudManager implements ICloudRecordManager {

    private static final String TAG = "HistoryCloudManager";
    /**
     * Upper bound on entries per add request; page n covers list positions 50n to 50n + 49.
     */
    private static final int MAX_RECORD_COUNT = 50;

    @Override
    public void addRecord(VideoInfo info, final AppResponseHandler<CloudResponseInfo> handler) {
        if (info != null) {
            ArrayList<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
            videoInfos.add(info);
            addRecordBatch(videoInfos, handler);
        }
    }

    @Override
    public void addRecordByPage(final int pageId, final ArrayList<VideoInfo> list, final AppResponseHandler<CloudResponseInfo> handler) {
        // A null handler means nothing is sent, so adds without a handler do nothing. 50 * pageId
        // must stay within the list size, or subList throws IndexOutOfBoundsException.
        if (list != null && !list.isEmpty() && handler != null) {
            TVCommonLog.i(TAG, "HistoryCloudManager addRecordBatch by page,pageid = " + pageId);
            ArrayList<VideoInfo> tmpListInfo;
            // With 75 entries, page 0 takes 0..49 (75 > 50) and page 1 takes 50..74; the success
            // check 75 > 100 then fails and the handler is told. The copy detaches the slice from
            // the subList view of list.
            if (list.size() > (MAX_RECORD_COUNT * pageId) + MAX_RECORD_COUNT) {
                tmpListInfo = new ArrayList<VideoInfo>(list.subList(MAX_RECORD_COUNT * pageId, MAX_RECORD_COUNT * pageId + MAX_RECORD_COUNT));
            } else {
                tmpListInfo = new ArrayList<VideoInfo>(list.subList(MAX_RECORD_COUNT * pageId, list.size()));
            }
            CloudRequestTask.sendCloudRequestTask(tmpListInfo, CloudRequestType.CloudReqType.CLOUD_REQUEST_HISTORY_ADD, 0, new AppResponseHandler<CloudResponseInfo>() {
                @Override
                public void onSuccess(CloudResponseInfo data, boolean isCache) {
                    handleAddResult(data, isCache);
                }

                @Override
                public void onFailure(RespErrorData errData) {
                    TVCommonLog.e("AppResponseHandler", "HistoryCloudManager addRecordBatch onFailure errMsg=" + errData.toString());
                    // Failure ends the chain: pages already sent stay sent and later ones are not
                    // sent.
                    handler.onFailure(errData);
                }

                private void handleAddResult(CloudResponseInfo data, boolean isCache) {
                    // Null data counts as success. A nonzero errcode stops further pages but is
                    // still reported through onSuccess, so callers must check errcode.
                    if (data == null || data.errcode == 0) {
                        if (list.size() > (MAX_RECORD_COUNT * pageId) + MAX_RECORD_COUNT) {
                            // Recursing from the callback sends pages strictly in order, each
                            // after the previous one succeeds.
                            addRecordByPage(pageId + 1, list, handler);
                        } else {
                            handler.onSuccess(data, isCache);
                        }
                    } else {
                        handler.onSuccess(data, isCache);
                    }
                }
            });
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
    public void deleteRecordBatch(ArrayList<VideoInfo> list, @Nullable final AppResponseHandler<CloudResponseInfo> handler) {
        // A null or empty list sends nothing and the handler is not called; otherwise the whole
        // list goes in one request.
        if (list != null && !list.isEmpty()) {
            CloudRequestTask.sendCloudRequestTask(list, CloudRequestType.CloudReqType.CLOUD_REQUEST_HISTORY_DEL, 0, new AppResponseHandler<CloudResponseInfo>() {
                @Override
                public void onSuccess(CloudResponseInfo data, boolean isCache) {
                    handleDeleteResult(data, isCache);
                }

                @Override
                public void onFailure(RespErrorData errData) {
                    TVCommonLog.e("AppResponseHandler", "HistoryCloudManage deleteRecord onFailure errMsg=" + errData.toString());
                    if (handler != null) {
                        handler.onFailure(errData);
                    }
                }

                private void handleDeleteResult(CloudResponseInfo data, boolean isCache) {
                    TVCommonLog.i("AppResponseHandler", "HistoryCloudManage deleteRecord success");
                    if (data != null) {
                        if (data.ret != 0) {
                            // A nonzero ret is handed to AccountProxy.checkLoginExpired first; the
                            // caller still gets the data through onSuccess.
                            AccountProxy.checkLoginExpired(data.ret);
                        }
                    }
                    if (handler != null) {
                        handler.onSuccess(data, isCache);
                    }
                }
            });
        }
    }

    @Override
    public void cleanRecord() {
        // There is no handler: the result is only logged and its ret checked.
        CloudRequestTask.sendCloudRequestTask(null, CloudRequestType.CloudReqType.CLOUD_REQUEST_HISTORY_CLEAN, 0, new AppResponseHandler<CloudResponseInfo>() {
            @Override
            public void onSuccess(CloudResponseInfo data, boolean isCache) {
                handleCleanResult(data, isCache);
            }

            @Override
            public void onFailure(RespErrorData errData) {
                TVCommonLog.e("AppResponseHandler", "HistoryCloudManage cleanRecord onFailure errMsg=" + errData.toString());
            }

            private void handleCleanResult(CloudResponseInfo data, boolean isCache) {
                TVCommonLog.i("AppResponseHandler", "HistoryCloudManage cleanRecord success");
                if (data != null) {
                    if (data.ret != 0) {
                        AccountProxy.checkLoginExpired(data.ret);
                    }
                }
            }
        });
    }

    @Override
    public void getRecord(final AppResponseHandler<CloudResponseInfo> handler, int pageContext) {
        // pageContext goes through unchanged, and handler receives the response directly.
        CloudRequestTask.sendCloudRequestTask(null, CloudRequestType.CloudReqType.CLOUD_REQUEST_HISTORY_GETALL, pageContext, handler);
    }
}
