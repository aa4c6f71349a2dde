/*
 * Keeps the follow list in the cloud. An add may carry videos, topics or both; they are treated as
 * one sequence, videos first, and sent in slices of at most MAX_RECORD_COUNT entries, one request
 * after another. Single video or topic adds and both addRecordBatch forms funnel into the
 * five-argument addRecordByPage, whose success callback sends the next page or reports to the
 * caller's handler. Adds and topic deletes go through CloudRequestTask.sendCloudRequestTask with a
 * CloudResponseInfo handler. Video deletes, clearing and fetching use sendVideoRequest wrapped by
 * ChildHistoryCloudManager.toCloudResponse. Delete and clear results with a nonzero ret are handed
 * to AccountProxy.checkLoginExpired.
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
import com.tencent.qqlivetv.model.jce.Database.TopicInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import java.util.ArrayList;

public class FollowCloudManager implements ICloudRecordManager {

    private static final String TAG = "FollowCloudManager";
    /**
     * Upper bound on entries per add request, counted over videos and topics together.
     */
    private static final int MAX_RECORD_COUNT = 50;

    @Override
    public void addRecord(VideoInfo info, final AppResponseHandler<CloudResponseInfo> handler) {
        if (info != null) {
            ArrayList<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
            videoInfos.add(info);
            // No topics are sent, and useLifeSolution is false for single adds.
            addRecordBatch(null, videoInfos, handler, false);
        }
    }

    public void addTopicRecord(TopicInfo info, final AppResponseHandler<CloudResponseInfo> handler) {
        if (info != null) {
            ArrayList<TopicInfo> topicInfos = new ArrayList<TopicInfo>();
            topicInfos.add(info);
            // Topic-only add; the video list is null.
            addRecordBatch(topicInfos, null, handler, false);
        }
    }

    /**
     * Page n covers positions 50n to 50n + 49 of the sequence "all videos, then all topics", so
     * one page may finish the videos and start the topics. useLifeSolution is handed to each
     * page's request unchanged. Nothing is sent when both lists are empty or handler is null.
     */
    public void addRecordByPage(final int pageId, final ArrayList<VideoInfo> videolist, final ArrayList<TopicInfo> topiclist, final AppResponseHandler<CloudResponseInfo> handler, final boolean useLifeSolution) {
        if ((videolist != null && !videolist.isEmpty()) || (topiclist != null && !topiclist.isEmpty())) {
            if (handler != null) {
                TVCommonLog.i(TAG, "FollowCloudManager addRecordBatch by page,pageid = " + pageId);
                ArrayList<VideoInfo> tmpListInfo = null;
                ArrayList<TopicInfo>  tmpListTopicInfo = null;
                if (videolist != null && !videolist.isEmpty()) {
                    // The test is greater-or-equal, for a page made only of videos. With exactly
                    // 50 videos and no topics, page 0 takes them all and the success check 50 > 50
                    // then ends the chain.
                    if (videolist.size() >= ((MAX_RECORD_COUNT * pageId) + MAX_RECORD_COUNT)) {
                        tmpListInfo = new ArrayList<VideoInfo>(videolist.subList(MAX_RECORD_COUNT * pageId, MAX_RECORD_COUNT * pageId + MAX_RECORD_COUNT));
                    } else if (topiclist != null && !topiclist.isEmpty()) {
                        // Some videos remain for this page: take the rest of them, then topics
                        // from index 0 to fill up to 50 entries.
                        if (videolist.size() > (MAX_RECORD_COUNT * pageId)) {
                            tmpListInfo = new ArrayList<VideoInfo>(videolist.subList(MAX_RECORD_COUNT * pageId, videolist.size()));
                            if ((videolist.size() + topiclist.size()) > (MAX_RECORD_COUNT * pageId) + MAX_RECORD_COUNT) {
                                // Worked example with 70 videos and 60 topics: page 1 takes videos
                                // 50..69 and, since 130 > 100, topics 0..29 (end index 100 - 70 =
                                // 30).
                                tmpListTopicInfo = new ArrayList<TopicInfo>(topiclist.subList(0, MAX_RECORD_COUNT * pageId + MAX_RECORD_COUNT - videolist.size()));
                            } else {
                                tmpListTopicInfo = new ArrayList<TopicInfo>(topiclist.subList(0, topiclist.size()));
                            }
                        } else {
                            // All videos went on earlier pages, so topic index = sequence position
                            // minus video count. Page 2 of the same 70+60 case takes topics from
                            // 100 - 70 = 30 to the end at 60, because 130 > 150 is false.
                            if ((videolist.size() + topiclist.size()) > (MAX_RECORD_COUNT * pageId) + MAX_RECORD_COUNT) {
                                tmpListTopicInfo = new ArrayList<TopicInfo>(topiclist.subList(MAX_RECORD_COUNT * pageId - videolist.size(), MAX_RECORD_COUNT * pageId + MAX_RECORD_COUNT - videolist.size()));
                            } else {
                                tmpListTopicInfo = new ArrayList<TopicInfo>(topiclist.subList(MAX_RECORD_COUNT * pageId - videolist.size(), topiclist.size()));
                            }
                        }
                    } else {
                        // Videos only, and fewer than a full page remain: send the tail.
                        tmpListInfo = new ArrayList<VideoInfo>(videolist.subList(MAX_RECORD_COUNT * pageId, videolist.size()));
                    }
                } else {
                    // topiclist is non-null and non-empty here because the first check needs one
                    // of the two lists to hold entries.
                    if (topiclist.size() > (MAX_RECORD_COUNT * pageId) + MAX_RECORD_COUNT) {
                        tmpListTopicInfo = new ArrayList<TopicInfo>(topiclist.subList(MAX_RECORD_COUNT * pageId, MAX_RECORD_COUNT * pageId + MAX_RECORD_COUNT));
                    } else {
                        tmpListTopicInfo = new ArrayList<TopicInfo>(topiclist.subList(MAX_RECORD_COUNT * pageId, topiclist.size()));
                    }
                }
                // A page made of one list only sends null for the other.
                CloudRequestTask.sendCloudRequestTask(tmpListTopicInfo, tmpListInfo, CloudRequestType.CloudReqType.CLOUD_REQUEST_FOLLOW_ADD, 0, new AppResponseHandler<CloudResponseInfo>() {
                    @Override
                    public void onSuccess(CloudResponseInfo data, boolean isCache) {
                        handleAddResult(data, isCache);
                    }

                    @Override
                    public void onFailure(RespErrorData errData) {
                        TVCommonLog.e("AppResponseHandler", "FollowCloudManager addRecordBatch onFailure errMsg=" + errData.toString());
                        // A failed page stops the chain; later pages are not sent.
                        handler.onFailure(errData);
                    }

                    private void handleAddResult(CloudResponseInfo data, boolean isCache) {
                        // Null data counts as success. A nonzero errcode ends the chain through
                        // onSuccess, so callers must read errcode.
                        if (data == null || data.errcode == 0) {
                            if (videolist != null && !videolist.isEmpty()) {
                                if (topiclist != null && !topiclist.isEmpty()) {
                                    // The total count decides whether the sequence extends beyond
                                    // this page, using the same page bounds as the slicing above.
                                    // The 70+60 case sends pages 0, 1 and 2 and reports after page
                                    // 2.
                                    if ((videolist.size() + topiclist.size()) > (MAX_RECORD_COUNT * pageId) + MAX_RECORD_COUNT) {
                                        // Sent from inside the callback, so pages go strictly one
                                        // after another, each after the previous one succeeds.
                                        addRecordByPage(pageId + 1, videolist, topiclist, handler, useLifeSolution);
                                    } else {
                                        handler.onSuccess(data, isCache);
                                    }
                                } else {
                                    // Strictly greater here matches the >= slice test: 100 videos
                                    // give exactly two pages.
                                    if (videolist.size() > (MAX_RECORD_COUNT * pageId) + MAX_RECORD_COUNT) {
                                        addRecordByPage(pageId + 1, videolist, topiclist, handler, useLifeSolution);
                                    } else {
                                        handler.onSuccess(data, isCache);
                                    }
                                }
                            } else {
                                if (topiclist.size() > (MAX_RECORD_COUNT * pageId) + MAX_RECORD_COUNT) {
                                    addRecordByPage(pageId + 1, videolist, topiclist, handler, useLifeSolution);
                                } else {
                                    handler.onSuccess(data, isCache);
                                }
                            }
                        } else {
                            handler.onSuccess(data, isCache);
                        }
                    }
                }, useLifeSolution);
            }
        }
    }

    @Override
    public void addRecordByPage(final int pageId, final ArrayList<VideoInfo> videolist, final AppResponseHandler<CloudResponseInfo> handler) {
        // Interface form: videos only, with useLifeSolution false.
        addRecordByPage(pageId, videolist, null, handler, false);
    }

    @Override
    public void addRecordBatch(final ArrayList<VideoInfo> list, final AppResponseHandler<CloudResponseInfo> handler) {
        if (list != null && !list.isEmpty()) {
            addRecordByPage(0, list, handler);
        }
    }

    /**
     * The topic list comes first in this overload, unlike in the paging method.
     */
    public void addRecordBatch(final ArrayList<TopicInfo> topiclist, final ArrayList<VideoInfo> videolist,  final AppResponseHandler<CloudResponseInfo> handler, final boolean useLifeSolution) {
        if ((videolist != null && !videolist.isEmpty()) || (topiclist != null && !topiclist.isEmpty())) {
            addRecordByPage(0, videolist, topiclist, handler, useLifeSolution);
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

    public void deleteTopicRecord(TopicInfo info, final AppResponseHandler<CloudResponseInfo> handler) {
        if (info != null) {
            ArrayList<TopicInfo> topicInfos = new ArrayList<TopicInfo>();
            topicInfos.add(info);
            // One topic per request, with no paging and useLifeSolution false.
            CloudRequestTask.sendCloudRequestTask(topicInfos, null, CloudRequestType.CloudReqType.CLOUD_REQUEST_FOLLOW_CANCEL, 0, new AppResponseHandler<CloudResponseInfo>() {
                @Override
                public void onSuccess(CloudResponseInfo data, boolean isCache) {
                    handleDeleteResult(data, isCache);
                }

                @Override
                public void onFailure(RespErrorData errData) {
                    TVCommonLog.e("AppResponseHandler", "FollowCloudManager deleteRecord onFailure errMsg=" + errData.toString());
                    // handler is nullable for deletes, so each callback checks it.
                    if (handler != null) {
                        handler.onFailure(errData);
                    }
                }

                private void handleDeleteResult(CloudResponseInfo data, boolean isCache) {
                    TVCommonLog.i("AppResponseHandler", "FollowCloudManager deleteRecord success");
                    if (data != null) {
                        // Any nonzero ret is handed to AccountProxy.checkLoginExpired before the
                        // caller hears of the result; the result is still delivered through
                        // onSuccess.
                        if (data.ret != 0) {
                            AccountProxy.checkLoginExpired(data.ret);
                        }
                    }
                    if (handler != null) {
                        handler.onSuccess(data, isCache);
                    }
                }
            }, false);
        }
    }

    @Override
    public void deleteRecordBatch(ArrayList<VideoInfo> list, @Nullable final AppResponseHandler<CloudResponseInfo> handler) {
        if (list != null && !list.isEmpty()) {
            // All of list goes in a single cancel request; unlike adds, deletes are not split into
            // pages.
            CloudRequestTask.sendVideoRequest(list, CloudRequestType.CloudReqType.CLOUD_REQUEST_FOLLOW_CANCEL, 0, ChildHistoryCloudManager.toCloudResponse(new AppResponseHandler<CloudResponseInfo>() {
                @Override
                public void onSuccess(CloudResponseInfo data, boolean isCache) {
                    handleDeleteResult(data, isCache);
                }

                @Override
                public void onFailure(RespErrorData errData) {
                    TVCommonLog.e("AppResponseHandler", "FollowCloudManager deleteRecord onFailure errMsg=" + errData);
                    if (handler != null) {
                        handler.onFailure(errData);
                    }
                }

                private void handleDeleteResult(CloudResponseInfo data, boolean isCache) {
                    TVCommonLog.i("AppResponseHandler", "FollowCloudManager deleteRecord success");
                    if (data != null) {
                        if (data.ret != 0) {
                            AccountProxy.checkLoginExpired(data.ret);
                        }
                    }
                    if (handler != null) {
                        handler.onSuccess(data, isCache);
                    }
                }
            }));
        }
    }

    @Override
    public void cleanRecord() {
        // There is no caller handler: the outcome is only logged, plus the ret check below.
        CloudRequestTask.sendVideoRequest(null, CloudRequestType.CloudReqType.CLOUD_REQUEST_FOLLOW_CLEAN, 0, ChildHistoryCloudManager.toCloudResponse(new AppResponseHandler<CloudResponseInfo>() {
            @Override
            public void onSuccess(CloudResponseInfo data, boolean isCache) {
                handleCleanResult(data, isCache);
            }

            @Override
            public void onFailure(RespErrorData errData) {
                TVCommonLog.e("AppResponseHandler", "FollowCloudManager cleanRecord onFailure errMsg=" + errData);
            }

            private void handleCleanResult(CloudResponseInfo data, boolean isCache) {
                TVCommonLog.i("AppResponseHandler", "FollowCloudManager cleanRecord success");
                if (data != null) {
                    if (data.ret != 0) {
                        AccountProxy.checkLoginExpired(data.ret);
                    }
                }
            }
        }));
    }

    @Override
    public void getRecord(final AppResponseHandler<CloudResponseInfo> handler, int pageContext) {
        // pageContext is passed through unchanged; the answer reaches handler through the
        // CloudResponse conversion.
        CloudRequestTask.sendVideoRequest(null, CloudRequestType.CloudReqType.CLOUD_REQUEST_FOLLOW_GETLIST, pageContext, ChildHistoryCloudManager.toCloudResponse(handler));
    }
}
