/*
 * Keeps the user's followed videos and topics in three stores at once, an in-memory cache, a local
 * database and the cloud, and gives screens one entry point to read and change them. Each add or
 * delete writes the cache first, then the database, then sends the change to the cloud, whose
 * callbacks post update events named with FOLLOW_ prefixes so listeners can redraw. Reads go to
 * the cache, and fall back to the database only until the startup load has finished, as tracked by
 * mDataInit. Cloud sync pushes local records up, then pulls every cloud page and merges additions
 * and deletions into cache and database, repeating every 15 minutes on the main handler. After
 * records change, cover and single-video details are fetched and written back into the matching
 * records.
 */
package com.tencent.qqlivetv.model.record.utils;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.cloud.CloudResponseInfo;
import com.tencent.qqlivetv.model.cloud.CoverInfo;
import com.tencent.qqlivetv.model.jce.Database.TopicInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.open.OpenBroadcastManager;
import com.tencent.qqlivetv.model.record.cache.FollowCacheManager;
import com.tencent.qqlivetv.model.record.cloud.FollowCloudManager;
import com.tencent.qqlivetv.model.record.db.FollowDBManager;
import app.subvideo.SubVideoData;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FollowManagerProxy {
    private static final String TAG = "FollowManageProxy";
    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile FollowManagerProxy sFollowManageProxy = null;
    private FollowCacheManager mCacheRecordManage = null;
    private FollowCloudManager mCloudRecordManage = null;
    private FollowDBManager mDBRecordManage = null;
    private CoverInfoManager mCoverInfoManager = null;
    private SingleVideoInfoManager mSingleVideoInfoManager = null;
    /**
     * Becomes true once the database load started in the constructor has filled the cache. Until
     * then the lookup methods fall back to the database on a cache miss. Nothing here sets it back
     * to false.
     */
    private AtomicBoolean mDataInit = new AtomicBoolean(false);
    public static final int OPERATE_CLOUD_ADD = 1;
    public static final int OPERATE_LOCAL_ADD = 128;


    /**
     * Double-checked locking: the unsynchronized first test keeps later calls lock-free, and the
     * second test inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static FollowManagerProxy getInstance() {
        if (sFollowManageProxy == null) {
            synchronized (FollowManagerProxy.class) {
                if (sFollowManageProxy == null) {
                    sFollowManageProxy = new FollowManagerProxy();
                }
            }
        }
        return sFollowManageProxy;
    }

    /**
     * Building the instance starts an asynchronous database load. All managers are created before
     * getRecord is called, because its callback uses the cache and refreshCoverInfo.
     */
    private FollowManagerProxy() {
        TVCommonLog.i(TAG, "init Follow start");
        mCacheRecordManage = new FollowCacheManager();
        mCloudRecordManage = new FollowCloudManager();
        mDBRecordManage = new FollowDBManager();
        mCoverInfoManager = new CoverInfoManager();
        mSingleVideoInfoManager = new SingleVideoInfoManager("follow");
        mDBRecordManage.getRecord(new FollowDBManager.FollowLoadRecordListener() {

            @Override
            public void onFollowRecordLoadCompleted(ArrayList<VideoInfo> data, ArrayList<TopicInfo> topicData) {
                // The cache is filled before mDataInit is set, so a reader that sees the flag as
                // true finds the loaded records in the cache and does not need the database.
                mCacheRecordManage.addRecordBatch(data);
                mCacheRecordManage.addTopicRecordBatch(topicData);
                mDataInit.set(true);
                // Details can only be refreshed for records that exist, so this runs after
                // loading.
                refreshCoverInfo();
                RecordCommonUtils.postRecordUpdate("FOLLOW_HISPTORY_UPDATE");
                TVCommonLog.i(TAG, "init Follow end");
            }
        });
    }

    public void addTopicRecord(final TopicInfo topicInfo) {
        if (topicInfo == null) {
            TVCommonLog.i(TAG, "FollowManagerProxy addTopicRecord info is null");
            return;
        }
        // The time from RenbeLixManager is divided by 1000 and cut to int, so a value of 5,000,999
        // becomes 5,000. getTopicRecord sorts on this field.
        topicInfo.followTime = (int)(RenbeLixManager.getInstance().getCurrentTimeSync() / 1000);
        TVCommonLog.i(TAG, "FollowManagerProxy addTopicRecord topicId=" + topicInfo.topic_id);
        // Local stores change at once, before the cloud answers. A cloud failure only posts
        // FOLLOW_CLOUD_ADD_FAIL and leaves the local record in place.
        mCacheRecordManage.addTopicRecord(topicInfo);
        mDBRecordManage.addTopicRecord(topicInfo);
        mCloudRecordManage.addTopicRecord(topicInfo, new AppResponseHandler<CloudResponseInfo>() {
            @Override
            public void onSuccess(CloudResponseInfo arg0, boolean fromCache) {
                TVCommonLog.i(TAG, "FollowManagerProxy addTopicRecord success");
                RecordCommonUtils.postRecordUpdate(
                    "FOLLOW_HISPTORY_UPDATE");
                RecordCommonUtils.postRecordUpdateWithExtra(
                    "FOLLOW_CLOUD_ADD_SUCCESS", topicInfo.topic_id);
            }

            @Override
            public void onFailure(RespErrorData arg0) {
                TVCommonLog.e(TAG, "FollowManagerProxy addTopicRecord onFailure errMsg=" + arg0.toString());
                RecordCommonUtils.postRecordUpdateWithExtra(
                    "FOLLOW_CLOUD_ADD_FAIL", topicInfo.topic_id);
            }
        });
    }

    /**
     * Adds a followed video; a null video is logged and ignored. Like addTopicRecord, it writes
     * cache and database before the cloud call and does not wait for its answer.
     */
    public void addRecord(final VideoInfo video) {
        if (video == null) {
            TVCommonLog.i(TAG, "FollowManagerProxy addRecord video is null");
            return;
        }
        TVCommonLog.i(TAG, "FollowManagerProxy addRecord cid=" + video.c_cover_id + " ,vid=" + video.v_vid);
        mCacheRecordManage.addRecord(video);
        mDBRecordManage.addRecord(video);
        mCloudRecordManage.addRecord(video, new AppResponseHandler<CloudResponseInfo>() {
            @Override
            public void onSuccess(CloudResponseInfo arg0, boolean fromCache) {
                TVCommonLog.i(TAG, "FollowManagerProxy addRecord success");
                // Details are fetched only after the cloud confirms, using the listener that may
                // broadcast the follow. A record with neither cover id nor vid gets no detail
                // fetch.
                if (!TextUtils.isEmpty(video.c_cover_id)) {//取封面的coverinfo
                    CoverInfoManager.requestCoverInfoById(video.c_cover_id, mCoverInfoAddBrodcastListener);
                } else if (!TextUtils.isEmpty(video.v_vid)) {//取单视频的详情
                    mSingleVideoInfoManager.requestVideoInfo(video.v_vid, mSingleVideoInfoListener);
                }

                RecordCommonUtils.postRecordUpdate(
                    "FOLLOW_HISPTORY_UPDATE");
                if (arg0 != null) {
                    // get(0) is read only when vecvidlist is not empty. An empty list is skipped.
                    if (null != arg0.vecvidlist && !arg0.vecvidlist.isEmpty() && arg0.vecvidlist.get(0) != null) {
                        TVCommonLog.i(TAG, "FollowManagerProxy" + video.toString());
                        // A non-zero ret is handed to AccountProxy.checkLoginExpired; a zero ret
                        // needs no check.
                        if (arg0.ret != 0) {
                            AccountProxy.checkLoginExpired(arg0.ret);
                        }
                    }
                } else {
                    TVCommonLog.e(TAG, "FollowManagerProxy arg0 == null");
                }
                // The success event carries the cover id, which may be empty for a record known
                // only by vid.
                RecordCommonUtils.postRecordUpdateWithExtra(
                    "FOLLOW_CLOUD_ADD_SUCCESS", video.c_cover_id);
            }

            @Override
            public void onFailure(RespErrorData arg0) {
                TVCommonLog.e(TAG, "FollowManagerProxy addRecord onFailure errMsg=" + arg0.toString());
                RecordCommonUtils.postRecordUpdateWithExtra(
                    "FOLLOW_CLOUD_ADD_FAIL", video.c_cover_id);
            }
        });
    }

    /**
     * The update event below is posted right after the cloud call is started, not from its
     * callback, so listeners see the local change before the cloud answers.
     */
    public void addRecordBatch(ArrayList<VideoInfo> videoList) {
        mCacheRecordManage.addRecordBatch(videoList);
        mDBRecordManage.addRecordBatch(videoList);
        mCloudRecordManage.addRecordBatch(videoList, new AppResponseHandler<CloudResponseInfo>() {
            @Override
            public void onSuccess(CloudResponseInfo arg0, boolean fromCache) {
                TVCommonLog.i(TAG, "FollowManagerProxy addRecordBatch success");
                if (arg0 != null) {
                    if (arg0.ret != 0) {
                        AccountProxy.checkLoginExpired(arg0.ret);
                    }
                }
            }

            @Override
            public void onFailure(RespErrorData arg0) {
                TVCommonLog.e(TAG, "FollowManagerProxy addRecordBatch onFailure errMsg=" + arg0.toString());
            }
        });
        RecordCommonUtils.postRecordUpdate(
            "FOLLOW_HISPTORY_UPDATE");
    }

    /**
     * Runs only while AccountProxy reports the login as not expired. It uploads all local videos
     * and topics in one cloud batch, then pulls through syncRecordToLocal whether the upload
     * succeeded or failed. With nothing local it goes straight to the pull.
     */
    public void syncRecordToCloud() {
        if (!AccountProxy.isLoginNotExpired()) {
            TVCommonLog.i(TAG, "syncRecordToCloud AccountProxy.isLoginNotExpired() false");
            return;
        }
        TVCommonLog.i(TAG, "syncRecordToCloud start");
        ArrayList<VideoInfo> localVideoList = mCacheRecordManage.getRecord();
        ArrayList<TopicInfo> localTopicList = mCacheRecordManage.getTopicRecord();
        // Either list being non-empty is enough; for example, no videos and two topics still
        // uploads.
        if ((null != localVideoList && !localVideoList.isEmpty()) || (null != localTopicList && !localTopicList.isEmpty())) {
            mCloudRecordManage.addRecordBatch(localTopicList, localVideoList, new AppResponseHandler<CloudResponseInfo>() {
                @Override
                public void onSuccess(CloudResponseInfo arg0, boolean fromCache) {
                    TVCommonLog.i(TAG, "FollowManagerProxy addRecordBatch success");
                    if (arg0 != null) {
                        if (arg0.ret != 0) {
                            AccountProxy.checkLoginExpired(arg0.ret);
                        }
                    }
                    // The pull is started from inside the callback, so it never overlaps with the
                    // upload it follows.
                    syncRecordToLocal();
                    TVCommonLog.i(TAG, "syncRecordToCloud end");
                }

                @Override
                public void onFailure(RespErrorData arg0) {
                    syncRecordToLocal();
                    TVCommonLog.e(TAG, "FollowManagerProxy addRecordBatch onFailure errMsg=" + arg0.toString());
                }
            }, true);
        } else {
            TVCommonLog.i(TAG, "syncRecordToCloud localVideoList empty");
            syncRecordToLocal();
        }
    }

    /**
     * Removes a topic from cache and database at once and then from the cloud. topicInfo is read
     * for logging before anything else, so it must not be null.
     */
    public void deleteTopicRecord(final TopicInfo topicInfo) {
        TVCommonLog.i(TAG, "FollowManagerProxy deleteTopicRecord topic_id=" + topicInfo.topic_id);
        mCacheRecordManage.deleteTopicRecord(topicInfo);
        mDBRecordManage.deleteTopicRecord(topicInfo);
        mCloudRecordManage.deleteTopicRecord(topicInfo, new AppResponseHandler<CloudResponseInfo>() {

            @Override
            public void onSuccess(CloudResponseInfo arg0, boolean fromCache) {
                TVCommonLog.i(TAG, "FollowManagerProxy deleteTopicRecord success " + arg0);
                RecordCommonUtils.postRecordUpdateWithExtra(
                    "FOLLOW_CLOUD_DELETE_SUCCESS", topicInfo.topic_id);
            }

            @Override
            public void onFailure(RespErrorData arg0) {
                TVCommonLog.e(TAG, "FollowManagerProxy deleteTopicRecord onFailure errMsg=" + arg0.toString());
                RecordCommonUtils.postRecordUpdateWithExtra(
                    "FOLLOW_CLOUD_DELETE_FAIL", topicInfo.topic_id);
            }
        });
        // This event goes out right after the cloud call is started. The cloud result is reported
        // separately as FOLLOW_CLOUD_DELETE_SUCCESS or FOLLOW_CLOUD_DELETE_FAIL, carrying the
        // topic id.
        RecordCommonUtils.postRecordUpdate(
            "FOLLOW_HISPTORY_UPDATE");
    }

    /**
     * Same order as deleteTopicRecord, keyed by the video. video must not be null, because its
     * cover id is read first.
     */
    public void deleteRecord(final VideoInfo video) {
        TVCommonLog.i(TAG, "FollowManagerProxy deleteRecord cid=" + video.c_cover_id);
        mCacheRecordManage.deleteRecord(video);
        mDBRecordManage.deleteRecord(video);
        mCloudRecordManage.deleteRecord(video, new AppResponseHandler<CloudResponseInfo>() {

            @Override
            public void onSuccess(CloudResponseInfo arg0, boolean fromCache) {
                TVCommonLog.i(TAG, "FollowManagerProxy deleteRecord success " + arg0);
                RecordCommonUtils.postRecordUpdateWithExtra(
                    "FOLLOW_CLOUD_DELETE_SUCCESS", video.c_cover_id);
            }

            @Override
            public void onFailure(RespErrorData arg0) {
                TVCommonLog.e(TAG, "FollowManagerProxy deleteRecord onFailure errMsg=" + arg0.toString());
                RecordCommonUtils.postRecordUpdateWithExtra(
                    "FOLLOW_CLOUD_DELETE_FAIL", video.c_cover_id);
            }
        });
        RecordCommonUtils.postRecordUpdate(
            "FOLLOW_HISPTORY_UPDATE");
    }

    public void deleteRecordBatch(ArrayList<VideoInfo> videoList) {
        mCacheRecordManage.deleteRecordBatch(videoList);
        mDBRecordManage.deleteRecordBatch(videoList);
        // No handler is given, so a batch delete is followed by no success or failure event, only
        // by the immediate update event below.
        mCloudRecordManage.deleteRecordBatch(videoList, null);
        RecordCommonUtils.postRecordUpdate(
            "FOLLOW_HISPTORY_UPDATE");
    }

    /**
     * Always clears cache and database; the cloud copy is cleared only when deletCloud is true.
     */
    public void cleanRecord(boolean deletCloud) {
        mCacheRecordManage.cleanRecord();
        mDBRecordManage.cleanRecord();
        if (deletCloud) {
            mCloudRecordManage.cleanRecord();
        }
        RecordCommonUtils.postRecordUpdate(
            "FOLLOW_HISPTORY_UPDATE");
    }

    /**
     * Returns the cached list sorted in place with RecordCommonUtils.sortByViewTimeDesc, or null
     * when the cache returns null. The date-range methods below rely on this newest-first order.
     */
    public ArrayList<VideoInfo> getRecord() {
        ArrayList<VideoInfo> videoList = mCacheRecordManage.getRecord();
        if (videoList != null) {
            RecordCommonUtils.sortByViewTimeDesc(videoList);
        }
        return videoList;
    }

    public ArrayList<TopicInfo> getTopicRecord() {
        ArrayList<TopicInfo> topicList = mCacheRecordManage.getTopicRecord();
        if (topicList != null) {
            RecordCommonUtils.sortByFollowTime(topicList);
        }
        return topicList;
    }

    /**
     * A cache miss falls back to the database only while the startup load is still running. After
     * that, the cache counts as complete and a miss returns null.
     */
    public TopicInfo getTopicRecordByTopicId(String topicId) {
        TopicInfo topicInfo = mCacheRecordManage.getTopicRecordByTopicId(topicId);
        if (topicInfo == null && !mDataInit.get()) {
            topicInfo = mDBRecordManage.getTopicInfo(topicId);
            TVCommonLog.i(TAG, "getTopicRecordByTopicId videoInfo == null, mDBRecordManage.getRecord( 16842960 ) == "
                + topicInfo);
        }
        return topicInfo;
    }

    public VideoInfo getRecordByCid(String cid) {
        VideoInfo videoInfo = mCacheRecordManage.getRecordByKey(cid);
        if (videoInfo == null && !mDataInit.get()) {
            videoInfo = mDBRecordManage.getRecord(cid, null);
            TVCommonLog.i(TAG, "getRecordByCid videoInfo == null, mDBRecordManage.getRecord( " + cid + " ) == " + videoInfo);
        }
        return videoInfo;
    }

    /**
     * Same fallback rule as getRecordByCid, with both ids passed to each store.
     */
    public VideoInfo getRecordByCidOrVid(String cid, String vid) {
        VideoInfo videoInfo = mCacheRecordManage.getRecordByCidOrVid(cid, vid);
        return (videoInfo == null && !mDataInit.get()) ?
            mDBRecordManage.getRecord(cid, vid) : videoInfo;
    }

    /**
     * Collects records whose viewTime is at or after the aligned time. The loop stops at the first
     * older record, which is right only because getRecord orders the list newest first. It returns
     * null when there is no list and an empty list when nothing qualifies.
     */
    public ArrayList<VideoInfo> getRecordToday() {
        ArrayList<VideoInfo> videoListTotal = getRecord();
        if (videoListTotal != null) {
            int viewTime = RecordCommonUtils.getAlignedTimeSec();
            ArrayList<VideoInfo> videoList = new ArrayList<VideoInfo>();
            for (VideoInfo videoInfo : videoListTotal) {
                if (videoInfo.viewTime < viewTime) {
                    break;
                }
                videoList.add(videoInfo);
            }
            return videoList;
        }
        return null;
    }

    public ArrayList<VideoInfo> getRecordWeekIn() {
        ArrayList<VideoInfo> videoListTotal = getRecord();
        if (videoListTotal != null) {
            int viewTime = RecordCommonUtils.getAlignedTimeSec();
            // 86400 * 6 is six days in seconds. With an aligned time of 1,000,000, the window runs
            // from 481,600 up to but not including 1,000,000.
            int viewTimeThisWeek = viewTime - 86400 * 6;
            ArrayList<VideoInfo> videoList = new ArrayList<VideoInfo>();
            for (VideoInfo videoInfo : videoListTotal) {
                if (videoInfo.viewTime < viewTimeThisWeek) {
                    break;
                }
                // After the break, only the upper bound still filters, which leaves out the
                // records that getRecordToday returns.
                if (videoInfo.viewTime >= viewTimeThisWeek && videoInfo.viewTime < viewTime) {
                    videoList.add(videoInfo);
                }
            }
            return videoList;
        }
        return null;
    }

    /**
     * Records older than the six-day bound. There is no early break, so the whole list is scanned.
     * Together with getRecordToday and getRecordWeekIn, every record lands in exactly one of the
     * three lists.
     */
    public ArrayList<VideoInfo> getRecordWeekOut() {
        ArrayList<VideoInfo> videoListTotal = getRecord();
        if (videoListTotal == null) {
            return null;
        }
        int viewTime = RecordCommonUtils.getAlignedTimeSec();
        int viewTimeThisWeek = viewTime - 86400 * 6;
        ArrayList<VideoInfo> videoList = new ArrayList<VideoInfo>();
        for (VideoInfo videoInfo : videoListTotal) {
            if (videoInfo.viewTime < viewTimeThisWeek) {
                videoList.add(videoInfo);
            }
        }
        return videoList;
    }

    /**
     * Runs a pull, then reschedules itself 15 minutes (60 * 15 * 1000 ms) later on the main
     * handler. Once started, the chain is only removed by syncRecordToLocal, which reposts it at
     * once.
     */
    private Runnable mSyncRecordToLocalRunnable = new Runnable() {
        @Override
        public void run() {
            syncRecordToLocalTime();
            RecordCommonUtils.mainHandler.postDelayed(this, 60 * 15 * 1000);
        }
    };

    public void syncRecordToLocal() {
        TVCommonLog.i(TAG, "syncRecordToLocal.");
        // Removing first keeps a single pending copy. A second call drops the waiting run and
        // starts a new one now, restarting the 15-minute cycle instead of adding a second chain.
        RecordCommonUtils.mainHandler.removeCallbacks(mSyncRecordToLocalRunnable);
        RecordCommonUtils.mainHandler.post(mSyncRecordToLocalRunnable);
    }

    private void syncRecordToLocalTime() {
        TVCommonLog.i(TAG, "syncRecordToLocal start");
        // With no network the run just returns, but the runnable still reposts itself, so the next
        // try comes 15 minutes later.
        if (!NetworkUtils.isConnect(QQLiveApplication.mContext)) {
            return;
        }
        // Fresh lists for each run. syncRecordByPageID appends every page into them and merges
        // only after the last page.
        ArrayList<VideoInfo> cloudVideoList = new ArrayList<VideoInfo>();
        ArrayList<TopicInfo> cloudTopicList = new ArrayList<TopicInfo>();
        syncRecordByPageID(0, cloudVideoList, cloudTopicList);
    }

    /**
     * Fetches one cloud page and appends its videos and topics to the shared lists, then asks for
     * the next page or merges. A failure, a null response or a non-zero errcode ends the chain
     * without merging, so a partial set of pages never changes local data.
     */
    private void syncRecordByPageID(final int pageID, final ArrayList<VideoInfo> cloudVideoList, final ArrayList<TopicInfo> cloudTopicList) {
        mCloudRecordManage.getRecord(new AppResponseHandler<CloudResponseInfo>() {

            @Override
            public void onSuccess(CloudResponseInfo arg0, boolean fromCache) {
                if (arg0 != null) {
                    if (arg0.ret != 0) {
                        AccountProxy.checkLoginExpired(arg0.ret);
                    }
                    if (arg0.errcode != 0) {
                        TVCommonLog.i(TAG, "syncRecordToLocal errMsg=" + arg0.toString() + ",pageID=" + pageID);
                    } else {
                        TVCommonLog.i(TAG, "syncRecordToLocal firstpage success msg=" + arg0.toString() + ",pageID=" + pageID);
                        ArrayList<VideoInfo> videoList = arg0.vecvidlist;
                        if (videoList != null) {
                            cloudVideoList.addAll(videoList);
                        }
                        ArrayList<TopicInfo> topicList = arg0.vecTopicList;
                        if (topicList != null) {
                            cloudTopicList.addAll(topicList);
                        }

                        // Each page is counted as 50 entries. With total 120: page 0 checks 120 >
                        // 50 and goes on, page 1 checks 120 > 100 and goes on, page 2 checks 120 >
                        // 150, stops, and merges all three pages.
                        if (arg0.total > 50 * (pageID + 1)) {
                            syncRecordByPageID(pageID + 1, cloudVideoList, cloudTopicList);
                        } else {
                            // The local lists are read only now, after all pages have arrived, so
                            // the comparison uses the cache as it stands at merge time.
                            ArrayList<VideoInfo> localVideoList = mCacheRecordManage.getRecord();
                            ArrayList<TopicInfo> localTopicList = mCacheRecordManage.getTopicRecord();
                            mergeRecordToLocal(cloudVideoList, localVideoList, cloudTopicList, localTopicList);
                            TVCommonLog.i(TAG, "syncRecordToLocal first end,pageID=" + pageID);
                        }
                    }
                }
            }

            @Override
            public void onFailure(RespErrorData arg0) {
                TVCommonLog.e(TAG, "syncRecordToLocal onFailure errMsg=" + arg0.toString() + ",pageID=" + pageID);
            }
        }, pageID);
    }

    /**
     * First half of the merge. It asks RecordCommonUtils for two video lists and two topic lists
     * that compare local and cloud data, moves qualifying entries of the second list of each kind
     * into the add list, then writes the adds to cache and database. Returns true when anything
     * was added.
     */
    private boolean addRecordToLocal(ArrayList<VideoInfo> cloudVideoList, ArrayList<VideoInfo> localVideoList, ArrayList<TopicInfo> cloudTopicList, ArrayList<TopicInfo> localTopicList) {
        boolean hasChange = false;
        ArrayList<VideoInfo> videoListToAdd = RecordCommonUtils.getSameVideoListByCidVid(localVideoList, cloudVideoList);
        ArrayList<VideoInfo> videoListToDel = RecordCommonUtils.filterNewVideos(localVideoList, cloudVideoList);
        ArrayList<TopicInfo> topicListToAdd = RecordCommonUtils.getSameTopicListByTopicId(cloudTopicList, localTopicList);
        ArrayList<TopicInfo> topicListToDel = RecordCommonUtils.excludeDuplicates(cloudTopicList, localTopicList);
        // Topic entries from excludeDuplicates are kept only when their topic_id is non-empty.
        for (TopicInfo topicInfo : topicListToDel) {
            TVCommonLog.i(TAG, "addTopicRecordToLocal cloud not in local=" + topicInfo.title);
            if (!TextUtils.isEmpty(topicInfo.topic_id)) {
                topicListToAdd.add(topicInfo);
            }
        }
        for (VideoInfo videoInfo : videoListToDel) {
            TVCommonLog.i(TAG, "addRecordToLocal cloud not in local=" + videoInfo.c_title);
            // A video qualifies when its cover id is non-empty, differs from its vid and is not
            // the text "null", or when it has no cover id but has a vid. For example, cid "a1"
            // with vid "v9" passes, cid "v9" with vid "v9" fails, and cid "" with vid "v9" passes.
            if ((!TextUtils.isEmpty(videoInfo.c_cover_id) && !TextUtils.equals(videoInfo.c_cover_id, videoInfo.v_vid) && !TextUtils.equals(videoInfo.c_cover_id, "null")) || (TextUtils.isEmpty(videoInfo.c_cover_id) && !TextUtils.isEmpty(videoInfo.v_vid))) {
                // For this platform value, no such video is added at all.
                if (TextUtils.equals(TvBaseHelper.getPt(), "TCL")) {
                    continue;
                }
                // Both new values start empty, so a source that is empty, or whose last slash is
                // at position 0 or missing, leaves the record field empty. Otherwise the last path
                // segment is replaced; for example, "x/y/350" becomes "x/y/408".
                String c_pic_url = "";
                String c_pic3_url = "";
                if (!TextUtils.isEmpty(videoInfo.c_pic3_url)) {
                    int index = videoInfo.c_pic3_url.lastIndexOf("/");
                    if (index > 0) {
                        c_pic_url = videoInfo.c_pic3_url.substring(0, index) + "/408";
                    }
                }

                if (!TextUtils.isEmpty(videoInfo.c_pic_url)) {
                    int index = videoInfo.c_pic_url.lastIndexOf("/");
                    if (index > 0) {
                        c_pic3_url = videoInfo.c_pic_url.substring(0, index) + "/260";
                    }
                }

                videoInfo.c_pic_url = c_pic_url;
                videoInfo.c_pic3_url = c_pic3_url;
                videoListToAdd.add(videoInfo);
                TVCommonLog.i(TAG, "addRecordToLocal success");
            }
        }

        if (videoListToAdd.isEmpty() && topicListToAdd.isEmpty()) {
            TVCommonLog.i(TAG, "addRecordToLocal null");
        } else {
            hasChange = true;
            TVCommonLog.i(TAG, "sync OpenBroadcastManager OPERATE_BROCAST_ADD");
            // Each added video is broadcast before the stores are written.
            for (VideoInfo video : videoListToAdd) {
                OpenBroadcastManager.getInstance().sendFollowBroadcast(video, true, false);
            }
            mCacheRecordManage.addRecordBatch(videoListToAdd);
            mCacheRecordManage.addTopicRecordBatch(topicListToAdd);
            mDBRecordManage.addRecordBatch(videoListToAdd);
            mDBRecordManage.addTopicRecordBatch(topicListToAdd);
            TVCommonLog.i(TAG, "addRecordToLocal videoListToAdd");
        }
        return hasChange;
    }

    /**
     * Second half of the merge. It picks the video and topic lists to remove with
     * RecordCommonUtils, sends a delete broadcast with each video's cover id, and removes them
     * from cache and database. Returns true when anything was removed.
     */
    private boolean deleteRecordToLocal(ArrayList<VideoInfo> cloudVideoList, ArrayList<VideoInfo> localVideoList, ArrayList<TopicInfo> cloudTopicList, ArrayList<TopicInfo> localTopicList) {
        boolean hasChange = false;
        // The helper result is copied into a new ArrayList, so the clear() below empties only this
        // copy.
        ArrayList<VideoInfo> videoListToDel = new ArrayList<>(RecordCommonUtils.filterNewVideos(cloudVideoList, localVideoList));
        ArrayList<TopicInfo> topicListToDel = RecordCommonUtils.excludeDuplicates(localTopicList, cloudTopicList);
        // For this platform value, a sync never deletes anything locally.
        if (TextUtils.equals(TvBaseHelper.getPt(), "TCL")) {
            videoListToDel.clear();
            topicListToDel.clear();
            TVCommonLog.i(TAG, "TCL videoListToDel clear");
        }
        if (videoListToDel.isEmpty() && topicListToDel.isEmpty()) {
            TVCommonLog.i(TAG, "deleteRecordToLocal null");
        } else {
            hasChange = true;
            TVCommonLog.i(TAG, "sync OpenBroadcastManager OPERATE_BROCAST_DELETE");
            for (VideoInfo videoInfo : videoListToDel) {
                OpenBroadcastManager.getInstance().sendDeleteFollow(videoInfo.c_cover_id, "", false);
            }
            mCacheRecordManage.deleteRecordBatch(videoListToDel);
            mCacheRecordManage.deleteTopicRecordBatch(topicListToDel);
            mDBRecordManage.deleteRecordBatch(videoListToDel);
            mDBRecordManage.deleteTopicRecordBatch(topicListToDel);
            TVCommonLog.i(TAG, "deleteRecordToLocal videoListToDel");
        }
        return hasChange;
    }

    /**
     * Runs the add pass before the delete pass on the same input lists. An update event is posted
     * if either pass changed something, but cover details are refreshed only when records were
     * added, since deletions leave nothing new to fill in.
     */
    private void mergeRecordToLocal(ArrayList<VideoInfo> cloudVideoList, ArrayList<VideoInfo> localVideoList, ArrayList<TopicInfo> cloudTopicList, ArrayList<TopicInfo> localTopicList) {
        boolean hasChange = false;
        boolean needRefresh = false;
        hasChange = addRecordToLocal(cloudVideoList, localVideoList, cloudTopicList, localTopicList);
        needRefresh = hasChange;
        hasChange |= deleteRecordToLocal(cloudVideoList, localVideoList, cloudTopicList, localTopicList);
        if (hasChange) {
            TVCommonLog.i(TAG, "mergeRecordToLocal NOTIFICATION_FOLLOW_HISOTYR_UPDATE");
            RecordCommonUtils.postRecordUpdate(
                "FOLLOW_HISPTORY_UPDATE");
            if (needRefresh) {
                refreshCoverInfo();
            }
        }
    }

    /**
     * Used for the bulk refresh. It handles results like the add listener but never broadcasts.
     */
    private CoverInfoManager.CoverInfoCallback mCoverInfoListener = new CoverInfoManager.CoverInfoCallback() {

        // Adds no fields to the request.
        @Override
        public void fillRequestFields(ArrayList<String> fields) {
        }

        @Override
        public void onCoverInfoLoaded(List<CoverInfo> data, boolean mIsFinal, boolean isActiveRequest) {
            updateCoverInfo(data, mIsFinal, false);
        }
    };

    /**
     * Used after a single addRecord succeeds; it passes sendBroadcast as true.
     */
    private CoverInfoManager.CoverInfoCallback mCoverInfoAddBrodcastListener = new CoverInfoManager.CoverInfoCallback() {

        @Override
        public void fillRequestFields(ArrayList<String> fields) {
        }

        @Override
        public void onCoverInfoLoaded(List<CoverInfo> data, boolean mIsFinal, boolean isActiveRequest) {
            updateCoverInfo(data, mIsFinal, true);
        }
    };

    /**
     * Copies fresh cover details into every cached record whose cover id matches. A record is
     * marked changed only when a field really differs, and changed records are then written to
     * cache and database. Null or empty input returns at once.
     */
    private void updateCoverInfo(List<CoverInfo> coverInfoList, boolean mIsFinal, boolean sendBroadcast) {
        TVCommonLog.i(TAG, "updateCoverInfo.");
        if (coverInfoList == null || coverInfoList.size() < 1) {
            return;
        }
        ArrayList<VideoInfo> videoList = mCacheRecordManage.getRecord();
        ArrayList<VideoInfo> videoListToRefresh = new ArrayList<VideoInfo>();
        if (videoList != null && videoList.size() > 0) {
            for (int i = 0; i < coverInfoList.size(); i++) {
                CoverInfo coverInfo = coverInfoList.get(i);
                // Entries without a cover id are skipped, because an empty id could otherwise
                // match records whose cover id is also empty.
                if (TextUtils.isEmpty(coverInfo.coverId)) {
                    TVCommonLog.d(TAG, "cid is empty.i=" + i);
                    continue;
                }
                for (int j = 0; j < videoList.size(); j++) {
                    VideoInfo videoInfo = videoList.get(j);
                    if (videoInfo != null && TextUtils.equals(videoInfo.c_cover_id, coverInfo.coverId)) {
                        boolean needRefresh = false;
                        String score = "";
                        // Only scores strictly between 0 and 100 are used, divided by 10: 85
                        // becomes "8.5" and 80 becomes "8.0". Out-of-range scores leave the stored
                        // score alone, and the log below then shows an empty score.
                        if (coverInfo.score > 0 && coverInfo.score < 100) {
                            score = "" + (double) coverInfo.score / 10;
                            if (!TextUtils.equals(score, videoInfo.score)) {
                                videoInfo.score = score;
                                needRefresh = true;
                            }
                        }

                        if (!TextUtils.isEmpty(coverInfo.episodeUpdated) && !TextUtils.equals(coverInfo.episodeUpdated, videoInfo.episode_updated)) {
                            videoInfo.episode_updated = coverInfo.episodeUpdated;
                            needRefresh = true;
                        }

                        if (!TextUtils.isEmpty(coverInfo.title) && !TextUtils.equals(coverInfo.title, videoInfo.c_title)) {
                            videoInfo.c_title = coverInfo.title;
                            needRefresh = true;
                        }

                        // Picture URLs get their last path segment replaced, "x/y/350" becoming
                        // "x/y/408" here and "x/y/260" for the vertical one below. If the last
                        // slash is at position 0 or missing, the field is left unchanged.
                        if (!TextUtils.isEmpty(coverInfo.newPicHz)) {
                            int index = coverInfo.newPicHz.lastIndexOf("/");
                            if (index > 0) {
                                String c_pic_url_hz = coverInfo.newPicHz.substring(0, index) + "/408";
                                if (!TextUtils.equals(c_pic_url_hz, videoInfo.c_pic_url)) {
                                    videoInfo.c_pic_url = c_pic_url_hz;
                                    needRefresh = true;
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(coverInfo.newPicVt)) {
                            int index = coverInfo.newPicVt.lastIndexOf("/");
                            if (index > 0) {
                                String c_pic3_url = coverInfo.newPicVt.substring(0, index) + "/260";
                                // A picture change on this path sets needRefresh, so it is
                                // persisted even if no other field changed.
                                if (!TextUtils.equals(c_pic3_url, videoInfo.c_pic3_url)) {
                                    videoInfo.c_pic3_url = c_pic3_url;
                                    needRefresh = true;
                                }
                            }
                        }

                        if (!TextUtils.isEmpty(coverInfo.publishDate) && !TextUtils.equals(coverInfo.publishDate, videoInfo.c_publish_date)) {
                            videoInfo.c_publish_date = coverInfo.publishDate;
                            needRefresh = true;
                        }

                        if (!TextUtils.isEmpty(coverInfo.secondTitle) && !TextUtils.equals(coverInfo.secondTitle, videoInfo.c_second_title)) {
                            videoInfo.c_second_title = coverInfo.secondTitle;
                            needRefresh = true;
                        }

                        // The type is compared as its string form, so any difference in it marks
                        // the record changed.
                        String c_type = "" + coverInfo.type;
                        if (!TextUtils.isEmpty(c_type) && !TextUtils.equals(c_type, videoInfo.c_type)) {
                            videoInfo.c_type = c_type;
                            needRefresh = true;
                        }
                        // Tags are replaced in place. A null tag list from the cover info leaves
                        // the record with an empty, non-null list.
                        if (RecordCommonUtils.isOttTagsChanged(coverInfo.ottTags, videoInfo.ottTags)) {
                            TVCommonLog.i(TAG, "updateCoverInfo.otttag change.cid=" + videoInfo.c_cover_id + ",score=" + score + ",ep=" + coverInfo.episodeUpdated);
                            if (videoInfo.ottTags == null) {
                                videoInfo.ottTags = new ArrayList<>();
                            } else {
                                videoInfo.ottTags.clear();
                            }
                            if (coverInfo.ottTags != null) {
                                videoInfo.ottTags.addAll(coverInfo.ottTags);
                            }
                            needRefresh = true;
                        }

                        if (needRefresh) {
                            videoListToRefresh.add(videoInfo);
                        }
                    }
                }
            }
        }
        // Changed records are written to cache and database together.
        if (videoListToRefresh.size() > 0) {
            TVCommonLog.i(TAG, "updateCoverInfo videoListToRefresh.size=" + videoListToRefresh.size());
            mCacheRecordManage.addRecordBatch(videoListToRefresh);
            mDBRecordManage.addRecordBatch(videoListToRefresh);
            // The follow broadcast goes out only on the add path, and only when exactly one record
            // changed.
            if (sendBroadcast && videoListToRefresh.size() == 1) {
                OpenBroadcastManager.getInstance().sendFollowBroadcast(videoListToRefresh.get(0), true, false);
            }
        }

        // With paged results, the update event is posted once, on the final page, even when
        // nothing changed.
        if (mIsFinal) {
            RecordCommonUtils.postRecordUpdate(
                "FOLLOW_HISPTORY_UPDATE");
        }
    }

    /**
     * Handles details for records known only by vid. A record is updated only when its cover id is
     * empty and its vid matches. A non-empty, different picture URL goes into c_pic_url, and a
     * non-empty, different title goes into v_title.
     */
    private SingleVideoInfoManager.SingleVideoInfoCallback mSingleVideoInfoListener = new SingleVideoInfoManager.SingleVideoInfoCallback() {
        @Override
        public void onPageLoaded(List<SubVideoData> data, boolean mIsFinal) {
            if (data != null) {
                TVCommonLog.i(TAG, "mSingleVideoInfoListener onSuccess data size : " + data.size() + " isFinalPage:" + mIsFinal);
            }
            ArrayList<VideoInfo> refreshVideoList = null;
            if (data != null && !data.isEmpty()) {
                refreshVideoList = new ArrayList<VideoInfo>();
                // The cached list is read once per page and searched for every returned video, so
                // the cost grows with both sizes.
                ArrayList<VideoInfo> localVideoList = mCacheRecordManage.getRecord();
                for (SubVideoData newVideo : data) {
                    for (int i = 0; i < localVideoList.size(); i++) {//更新show24的video详情
                        VideoInfo videoInfo = localVideoList.get(i);
                        if (!TextUtils.isEmpty(videoInfo.c_cover_id)) {//选集只有当cid为空才更新
                            continue;
                        }
                        if (TextUtils.equals(videoInfo.v_vid, newVideo.vid)) {
                            boolean isChanged = false;
                            if (!TextUtils.isEmpty(newVideo.picUrl)&& !TextUtils.equals(newVideo.picUrl, videoInfo.c_pic_url)) {
                                videoInfo.c_pic_url = newVideo.picUrl;
                                isChanged = true;
                            }
                            if (!TextUtils.isEmpty(newVideo.title) && !TextUtils.equals(newVideo.title, videoInfo.v_title)) {
                                videoInfo.v_title = newVideo.title;
                                isChanged = true;
                            }
                            if (isChanged) {
                                refreshVideoList.add(videoInfo);
                            }
                        }
                    }
                }

                TVCommonLog.i(TAG, "mSingleVideoInfoListener onSuccess refreshVideoList size : " + refreshVideoList.size());
                if (refreshVideoList.size() > 0) {
                    mCacheRecordManage.addRecordBatch(refreshVideoList);
                    mDBRecordManage.addRecordBatch(refreshVideoList);
                }
                // The update event is posted only on the final page, and only when that page had
                // data.
                if (mIsFinal) {
                    RecordCommonUtils.postRecordUpdate("FOLLOW_HISPTORY_UPDATE");
                }
            } else {
                TVCommonLog.e(TAG, "mSingleVideoInfoListener onSuccess data is empty");
            }
        }
        @Override
        public void onPageFailed(TVRespErrorData errData, boolean mIsFinal) {
            // A failed page is only logged; records keep their old details.
            TVCommonLog.e(TAG, "mSingleVideoInfoListener onFailure errorInfoStr:" + errData.errMsg + " isFinalPage:" + mIsFinal);
        }
    };

    /**
     * Splits the cached records in two: those with a cover id get a cover-info fetch, those with
     * only a vid get a single-video fetch, and records with neither are skipped. Each fetch is
     * started only when its list is non-empty.
     */
    public void refreshCoverInfo() {
        TVCommonLog.i(TAG, "refreshCoverInfo.");
        ArrayList<VideoInfo> videoList = mCacheRecordManage.getRecord();
        ArrayList<VideoInfo> refreshVideoList = new ArrayList<VideoInfo>();
        ArrayList<String> refreshShow24VidList = new ArrayList<String>();

        for (VideoInfo videoInfo : videoList) {
            if (!TextUtils.isEmpty(videoInfo.c_cover_id)) {
                refreshVideoList.add(videoInfo);
            }
            else if (!TextUtils.isEmpty(videoInfo.v_vid)) {
                refreshShow24VidList.add(videoInfo.v_vid);
            }
        }

        if (refreshVideoList.isEmpty() == false) {
            // This listener never broadcasts, unlike the one used after a single add.
            CoverInfoManager.fetchCoverInfosForVideos(
                refreshVideoList, mCoverInfoListener, false);
        }

        if (refreshShow24VidList.isEmpty() == false) {
            mSingleVideoInfoManager.requestVideoInfos(
                refreshShow24VidList, mSingleVideoInfoListener);
        }
    }
}
