/*
 * Keeps the watch history in three stores: an in-memory cache, a local database and a cloud
 * service. The three managers come from one factory, and the class is exposed as a lazily created
 * singleton. Writes go to the cache and database first and to the cloud only under login
 * conditions, after which an update event is posted. Reads come from the cache, with a single
 * database query as fallback until the initial database load has filled it. Cloud syncing uploads
 * local records, then pulls the cloud list on a repeating 15-minute main-handler timer and merges
 * it locally, treating the cloud as the reference. Cover and single-video metadata callbacks later
 * enrich records and write changes back, and a one-time pass marks child-mode records in the
 * database.
 */
package com.tencent.qqlivetv.model.record.utils;

import android.content.Context;
import android.text.TextUtils;

import com.LanmeVan.LanmeVan;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.cloud.CloudDataWrapper;
import com.tencent.qqlivetv.model.cloud.CloudResponseInfo;
import com.tencent.qqlivetv.model.cloud.CoverInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.localcache.LocalCache;
import com.tencent.qqlivetv.model.open.OpenBroadcastManager;
import com.tencent.qqlivetv.model.provider.request.DBQueryRequest;
import com.tencent.qqlivetv.model.provider.request.DBUpdateRequest;
import com.tencent.qqlivetv.model.record.utils.ChildHistoryManager;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.record.TrackHistoryManaer;
import com.tencent.qqlivetv.model.record.cache.ICacheRecordManager;
import com.tencent.qqlivetv.model.record.cloud.ICloudRecordManager;
import com.tencent.qqlivetv.model.record.db.IDBRecordManager;
import com.tencent.qqlivetv.model.record.factory.HistoryOperateFactory;
import com.tencent.qqlivetv.model.record.factory.IRecordOperateFactory;
import com.tencent.qqlivetv.tvplayer.model.SubVideo.SubVideoDataItem;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import app.subvideo.SubVideoData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Final and constructible only through getInstance, so every caller shares one set of store
 * managers and one initialisation flag.
 */
public final class HistoryManagerProxy {
    private final static String TAG = "HistoryManageProxy";

    /**
     * Bit flags for a record's operate field. Each is a distinct power of two (1, 32, 128), so
     * they can be OR-ed together. Only OPERATE_FIELD_ALIGN is set in this class, on cloud records
     * copied into local storage.
     */
    public static final int OPERATE_CLOUD_ADD = 1;

    public static final int OPERATE_FIELD_ALIGN = 1 << 5;

    public static final int OPERATE_LOCAL_ADD = 1 << 7;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile HistoryManagerProxy sHistoryManageProxy = null;
    private ICacheRecordManager mICacheRecordManage = null;// 内存缓存
    private ICloudRecordManager mICloudRecordManage = null; // 云端
    private IDBRecordManager mIDBRecordManage = null; // DB
    private CoverInfoManager mCoverInfoManager = null;

    private static final int MAX_RECORD_COUNT = 100;
    /**
     * Becomes true once the constructor's asynchronous database load has filled the cache. Until
     * then getRecordByCidOrVid queries the database directly on a cache miss.
     */
    private AtomicBoolean mDataInit = new AtomicBoolean(false);// 是否完成历史的初始化（DB）


    /**
     * Builds the cache, cloud and database managers from one history factory, then starts an
     * asynchronous database read. The constructor returns before that read completes, so callers
     * arriving early see an empty cache.
     */
    private HistoryManagerProxy() {
        TVCommonLog.i(TAG, "init History start");
        final IRecordOperateFactory historyOperateFactory = new HistoryOperateFactory();
        mICacheRecordManage = historyOperateFactory.createCacheManager();
        mICloudRecordManage = historyOperateFactory.createCloudManager();
        mIDBRecordManage = historyOperateFactory.createDBManager();
        mCoverInfoManager = new CoverInfoManager();
        mSingleVideoInfoManager = new SingleVideoInfoManager("history");

        // When the rows arrive they are loaded into the cache, the init flag is raised, a metadata
        // refresh starts for every record, and listeners are told the history changed. The refresh
        // has to follow the cache fill because it reads its records from the cache.
        mIDBRecordManage.getRecord(new DBQueryRequest.Listener<VideoInfo>() {
            @Override
            public boolean onParseCompleted(ArrayList<VideoInfo> pool) {
                TVCommonLog.i(TAG, "onParseCompleted=" + pool.size());
                mICacheRecordManage.addRecordBatch(pool);
                mDataInit.set(true);
                refreshCoverInfo();
                RecordCommonUtils.postRecordUpdate("WACTH_HISPTORY_UPDATE");
                return false;
            }
        });
        TVCommonLog.i(TAG, "init History end");
    }

    /**
     * The unsynchronised null test keeps later calls lock-free. The second test inside the lock
     * stops two threads that both saw null from building two instances.
     */
    public static HistoryManagerProxy getInstance() {
        if (sHistoryManageProxy == null) {
            synchronized (HistoryManagerProxy.class) {
                if (sHistoryManageProxy == null) {
                    sHistoryManageProxy = new HistoryManagerProxy();
                }
            }
        }
        return sHistoryManageProxy;
    }

    /**
     * Saves one watch record; videoInfo must be non-null because its fields are read at once.
     * Empty fields are filled from the existing record with the same cid or vid. The record then
     * goes to the cache and database and optionally to the cloud, and an update event is posted.
     */
    public void addRecord(VideoInfo videoInfo, boolean isSyncCloud, boolean isSaveToCloudImmediately) {

        // Metadata is requested only for records the cache does not yet hold, so this check has to
        // run before the cache insert below or every record would look known. A record with only a
        // vid goes to the single-video lookup, one with a cid goes to the cover lookup, and one
        // with neither requests nothing.
        if (TextUtils.isEmpty(videoInfo.c_cover_id)) {
            if (!TextUtils.isEmpty(videoInfo.v_vid)
                    && mICacheRecordManage.getRecordByCidOrVid("", videoInfo.v_vid) == null) {
                mSingleVideoInfoManager.requestVideoInfo(videoInfo.v_vid,
                        mSingleVideoInfoListener);
            }
        } else {
            if (mICacheRecordManage.getRecordByCidOrVid(videoInfo.c_cover_id, "") == null) {
                // 有cid 是片库类的数据，通过cid获取key info
                CoverInfoManager.requestCoverInfoById(videoInfo.c_cover_id, mCoverInfoListener);
            }
        }


        // Uses the cache-then-database lookup, so before the initial load completes the previous
        // record can still come from the database.
        VideoInfo lastInfo = getRecordByCidOrVid(videoInfo.c_cover_id, videoInfo.v_vid);
        // A v_tl of "0" from the caller is replaced by the previous value, so an incoming zero
        // never overwrites a stored one. Example: stored "1200", incoming "0", saved "1200".
        if (lastInfo != null && TextUtils.equals(videoInfo.v_tl, "0")) {
            TVCommonLog.d(TAG, "addrecord.lastv_tl=" + lastInfo.v_tl);
            videoInfo.v_tl = lastInfo.v_tl;
        }

        // Each field below is copied from the previous record only when the new value is empty, so
        // a non-empty value supplied by the caller always wins.
        if (TextUtils.isEmpty(videoInfo.score) && lastInfo != null) {
            videoInfo.score = lastInfo.score;
        }
        if (lastInfo != null && TextUtils.isEmpty(videoInfo.c_pic_url)) {
            videoInfo.c_pic_url = lastInfo.c_pic_url;
        }
        if (TextUtils.isEmpty(videoInfo.episode_updated) && lastInfo != null) {
            videoInfo.episode_updated = lastInfo.episode_updated;
        }
        if (TextUtils.isEmpty(videoInfo.c_publish_date) && lastInfo != null) {
            videoInfo.c_publish_date = lastInfo.c_publish_date;
        }
        if (TextUtils.isEmpty(videoInfo.c_second_title) && lastInfo != null) {
            videoInfo.c_second_title = lastInfo.c_second_title;
        }
        // A tag list is inherited only when the new list is null or empty and the old one has at
        // least one entry. A null new list is created first so that addAll has a target.
        if ((videoInfo.ottTags == null || videoInfo.ottTags.size() < 1)
                && lastInfo != null && lastInfo.ottTags != null
                && lastInfo.ottTags.size() > 0) {
            if (videoInfo.ottTags == null) {
                videoInfo.ottTags = new ArrayList<>();
            }
            videoInfo.ottTags.addAll(lastInfo.ottTags);
        }
        if ((videoInfo.squareTags == null || videoInfo.squareTags.size() < 1)
                && lastInfo != null && lastInfo.squareTags != null
                && lastInfo.squareTags.size() > 0) {
            if (videoInfo.squareTags == null) {
                videoInfo.squareTags = new ArrayList<>();
            }
            videoInfo.squareTags.addAll(lastInfo.squareTags);
        }

        mICacheRecordManage.addRecord(videoInfo);

        mIDBRecordManage.addRecord(videoInfo);

        // isSaveToCloudImmediately uploads without checking login, while isSyncCloud uploads only
        // if the login has not expired. With both false the record stays local.
        if (isSaveToCloudImmediately ||
                (isSyncCloud && AccountProxy.isLoginNotExpired())) {
            addRecordToCloud(videoInfo);
        }

        RecordCommonUtils
                .postRecordUpdate("WACTH_HISPTORY_UPDATE");
    }

    /**
     * Uploads one record. The response handler only logs and reacts to error codes; it does not
     * change local data.
     */
    private void addRecordToCloud(VideoInfo videoInfo) {
        mICloudRecordManage.addRecord(videoInfo, new AppResponseHandler() {
            @Override
            public void onSuccess(Object obj, boolean isCacheData) {
                CloudResponseInfo response = (CloudResponseInfo) obj;
                handleResponse(response, isCacheData);
            }

            @Override
            public void onFailure(RespErrorData errObj) {
                TVCommonLog.e("AppResponseHandler",
                        "HistoryManagerProxy addRecord onFailure errMsg=" + errObj.toString());
            }

            public void handleResponse(CloudResponseInfo response, boolean isCacheData) {
                TVCommonLog.i("AppResponseHandler", "HistoryManagerProxy addRecord success");

                // ticket
                if (response != null) {
                    // A ret of -24 triggers LanmeVan.requestTvskeyFromNetwork with the application
                    // context. Any non-zero ret, -24 included, is then passed to
                    // AccountProxy.checkLoginExpired.
                    if (response.ret == -24) {
                        LanmeVan.requestTvskeyFromNetwork(QQLiveApplication.getAppContext());
                    }
                }
                if (response != null && response.ret != 0) {
                    AccountProxy.checkLoginExpired(response.ret);
                }
            }
        });
    }

    /**
     * Batch form of addRecord without the field inheritance or metadata requests: the list goes to
     * the cache and database as given. It reaches the cloud only when isSyncCloud is true and the
     * login has not expired; there is no login-free cloud path here.
     */
    public void addRecordBatch(ArrayList<VideoInfo> videoList, boolean isSyncCloud) {
        mICacheRecordManage.addRecordBatch(videoList);

        mIDBRecordManage.addRecordBatch(videoList);

        if (isSyncCloud && AccountProxy.isLoginNotExpired()) {
            mICloudRecordManage.addRecordBatch(videoList, new AppResponseHandler() {
                @Override
                public void onSuccess(Object obj, boolean isCacheData) {
                    CloudResponseInfo response = (CloudResponseInfo) obj;
                    handleResponse(response, isCacheData);
                }

                @Override
                public void onFailure(RespErrorData errObj) {
                    TVCommonLog.e("AppResponseHandler",
                            "HistoryManagerProxy addRecordBatch onFailure errMsg=" + errObj.toString());
                }

                public void handleResponse(CloudResponseInfo response, boolean isCacheData) {
                    TVCommonLog.i("AppResponseHandler", "HistoryManagerProxy addRecordBatch success");

                    if (response != null && response.ret != 0) {
                        AccountProxy.checkLoginExpired(response.ret);
                    }
                }
            });
        }

        RecordCommonUtils
                .postRecordUpdate("WACTH_HISPTORY_UPDATE");
    }


    /**
     * Removes the record from the cache and database unconditionally and from the cloud only while
     * logged in. No response handler is given, so the cloud result is not inspected here.
     */
    public void deleteRecord(VideoInfo videoInfo) {
        mICacheRecordManage.deleteRecord(videoInfo);

        mIDBRecordManage.deleteRecord(videoInfo);

        if (AccountProxy.isLoginNotExpired()) { // 不登入不同步
            mICloudRecordManage.deleteRecord(videoInfo, null);
        }

        RecordCommonUtils
                .postRecordUpdate("WACTH_HISPTORY_UPDATE");
    }

    /**
     * Same store order and login rule as deleteRecord, applied to a list of records.
     */
    public void deleteRecordBatch(ArrayList<VideoInfo> videoList) {
        mICacheRecordManage.deleteRecordBatch(videoList);

        mIDBRecordManage.deleteRecordBatch(videoList);

        if (AccountProxy.isLoginNotExpired()) { // 不登入不同步
            mICloudRecordManage.deleteRecordBatch(videoList, null);
        }

        RecordCommonUtils
                .postRecordUpdate("WACTH_HISPTORY_UPDATE");
    }

    /**
     * Empties the cache and database. The cloud copy is cleared only when asked and logged in, so
     * after a local-only clear a later sync may bring cloud records back.
     */
    public void cleanRecord(boolean isNeedCleanToCloud) {
        TVCommonLog.i(TAG, "cleanRecord isNeedCleanToCloud=" + isNeedCleanToCloud);

        mICacheRecordManage.cleanRecord();

        mIDBRecordManage.cleanRecord();

        if (isNeedCleanToCloud && AccountProxy.isLoginNotExpired()) { // 不登入不同步
            mICloudRecordManage.cleanRecord();
        }

        RecordCommonUtils
                .postRecordUpdate("WACTH_HISPTORY_UPDATE");
    }

    /**
     * Returns the cache's list sorted newest first by viewTime, or null when the cache returns
     * null. The day and week filters below depend on this order.
     */
    public ArrayList<VideoInfo> getRecord() {
        ArrayList<VideoInfo> list = mICacheRecordManage.getRecord();
        if (list != null) {
            RecordCommonUtils.sortByViewTimeDesc(list);
        }
        return list;
    }

    public VideoInfo getRecordByCid(String cid) {
        return getRecordByCidOrVid(cid, "");
    }

    /**
     * Looks in the cache first. Only before the initial database load finishes does a miss fall
     * back to a direct database query; afterwards a cache miss returns null without touching the
     * database.
     */
    public VideoInfo getRecordByCidOrVid(String cid, String vid) {
        VideoInfo videoInfo = mICacheRecordManage.getRecordByCidOrVid(cid, vid);
        // 过早查询，DB还没初始化完成进行单次查询
        if (videoInfo == null && !mDataInit.get()) {
            videoInfo = mIDBRecordManage.getRecord(cid, vid);
            TVCommonLog.i(TAG,
                    "getRecordByCid videoInfo == null, mIDBRecordManage.getRecord( cid:" + cid
                            + " vid:" + vid + " ) == " + videoInfo);
        }

        return videoInfo;
    }

    /**
     * 根据专辑来获取播放历史
     */
    public ArrayList<VideoInfo> getRecordByColumnid(String columnId) {
        // Returns an empty list, never null, when the cache has no list. Matches keep newest-first
        // order because sorting happens before filtering.
        ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
        ArrayList<VideoInfo> recordList = mICacheRecordManage.getRecord();
        if (recordList != null) {
            RecordCommonUtils.sortByViewTimeDesc(recordList);
            for (VideoInfo videoInfo : recordList) {
                if (TextUtils.equals(videoInfo.columnid, columnId)) {
                    list.add(videoInfo);
                }
            }
        }
        return list;
    }

    /**
     * 根据topic id查询历史记录
     */
    public ArrayList<VideoInfo> getRecordByTopicId(String topicId) {
        // Same as getRecordByColumnid but matching topic_id. A null topicId matches records whose
        // topic_id is also null, since TextUtils.equals treats two nulls as equal.
        ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
        ArrayList<VideoInfo> recordList = mICacheRecordManage.getRecord();
        if (recordList != null) {
            RecordCommonUtils.sortByViewTimeDesc(recordList);
            for (VideoInfo videoInfo : recordList) {
                if (TextUtils.equals(videoInfo.topic_id, topicId)) {
                    list.add(videoInfo);
                }
            }
        }
        return list;
    }

    /**
     * Returns the records viewed since the start of today, narrowed by type, or null when there is
     * no record list.
     */
    public ArrayList<VideoInfo> getRecordToday(HistoryManager.HistoryFilterType type) {
        ArrayList<VideoInfo> list = getRecord();
        if (list != null) {
            int todayBeginTime = RecordCommonUtils.getAlignedTimeSec();
            ArrayList<VideoInfo> videoInfoList = new ArrayList<VideoInfo>();

            // getRecord sorted the list newest first, so the loop stops at the first record older
            // than today's start; every record after it is older still.
            for (final VideoInfo videoInfo : list) {
                if (videoInfo.viewTime >= todayBeginTime) {
                    videoInfoList.add(videoInfo);
                } else {
                    break;
                }
            }
            filterRecords(videoInfoList, type);

            return videoInfoList;
        } else {
            return null;
        }
    }

    /**
     * Records from the six days before today, excluding today. Example: if today starts at
     * 1,000,000 s, weekBeginTime is 1,000,000 - 6 * 86400 = 481,600. A record at 900,000 is kept,
     * one at 1,000,500 is skipped as today's, and one at 400,000 ends the loop.
     */
    public ArrayList<VideoInfo> getRecordWeekIn(HistoryManager.HistoryFilterType type) {
        ArrayList<VideoInfo> list = getRecord();
        if (list != null) {
            int todayBeginTime = RecordCommonUtils.getAlignedTimeSec();
            int weekBeginTime = todayBeginTime - 6 * 86400;
            ArrayList<VideoInfo> videoInfoList = new ArrayList<VideoInfo>();

            for (final VideoInfo videoInfo : list) {
                if (videoInfo.viewTime >= weekBeginTime) {
                    if (videoInfo.viewTime < todayBeginTime) {
                        videoInfoList.add(videoInfo);
                    }
                } else {
                    break;
                }
            }

            filterRecords(videoInfoList, type);
            return videoInfoList;
        } else {
            return null;
        }
    }

    /**
     * Records older than the six-day window's start; before type filtering, this is what
     * getRecordToday and getRecordWeekIn leave out. The loop has no early exit, so it scans the
     * whole list.
     */
    public ArrayList<VideoInfo> getRecordWeekOut(HistoryManager.HistoryFilterType type) {
        ArrayList<VideoInfo> list = getRecord();
        if (list == null) {
            return null;
        }

        int todayBeginTime = RecordCommonUtils.getAlignedTimeSec();
        int weekBeginTime = todayBeginTime - 6 * 86400;
        ArrayList<VideoInfo> videoInfoList = new ArrayList<VideoInfo>();

        for (final VideoInfo videoInfo : list) {
            if (videoInfo.viewTime < weekBeginTime) {
                videoInfoList.add(videoInfo);
            }
        }

        filterRecords(videoInfoList, type);
        return videoInfoList;
    }

    /**
     * Removes records in place through the iterator, which avoids a
     * ConcurrentModificationException but needs a list that supports removal. Only CHILD and OLD
     * filter anything; any other type, null included, leaves the list unchanged.
     */
    public void filterRecords(List<VideoInfo> list, HistoryManager.HistoryFilterType type) {

        if (list != null && list.size() > 0) {
            for (final Iterator<VideoInfo> iterator = list.iterator(); iterator.hasNext(); ) {
                VideoInfo videoInfo = iterator.next();

                //儿童版中，儿童态历史记录过滤处理
                if (type == HistoryManager.HistoryFilterType.CHILD) {
                    if (!TextUtils.equals(videoInfo.c_type, "106")
                            && videoInfo.isChildMode == 0) { // c_type非106且非儿童态的记录不显示
                        iterator.remove();
                    }
                }
                //儿童版长辈态历史记录过滤处理
                else if (type == HistoryManager.HistoryFilterType.OLD) {
                    // 剔除c_type为3、106以及儿童态的记录
                    if (TextUtils.equals(videoInfo.c_type, "3")
                            || TextUtils.equals(videoInfo.c_type, "106")
                            || videoInfo.isChildMode == 1) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Self-rescheduling task: each run makes one pull-and-merge attempt, then posts itself again
     * 15 * 60 * 1000 = 900,000 ms later. It keeps repeating even when the attempt returns early
     * for lack of network or login.
     */
    private Runnable mSyncRecordToLocalRunnable = new Runnable() {
        @Override
        public void run() {
            //每隔 15 分中，强制拉取数据
            syncRecordToLocalTime();

            RecordCommonUtils.mainHandler.postDelayed(mSyncRecordToLocalRunnable, 15 * 60 * 1000);

        }
    };

    /**
     * 及时同步到本地
     */
    public void syncRecordToLocal() {
        // Removing pending posts before posting keeps a single repeating chain. Calling this again
        // syncs now and restarts the 15-minute delay rather than starting a second chain.
        RecordCommonUtils.mainHandler.removeCallbacks(mSyncRecordToLocalRunnable);
        RecordCommonUtils.mainHandler.post(mSyncRecordToLocalRunnable);
    }

    /**
     * One pull attempt: skipped when offline or logged out. Otherwise it requests the cloud list
     * and merges it into local storage in the response handler.
     */
    private void syncRecordToLocalTime() {
        Context ctx = QQLiveApplication.mContext;
        if (!NetworkUtils.isConnect(ctx)) {
            return;
        }

        if (!AccountProxy.isLoginNotExpired()) {
            TVCommonLog.i(TAG, "syncRecordToLocalTime AccountProxy.isLoginNotExpired() false");
            return;
        }

        TVCommonLog.i(TAG, "syncRecordToLocal start");

        mICloudRecordManage.getRecord(new AppResponseHandler() {
            @Override
            public void onSuccess(Object obj, boolean isCacheData) {
                CloudResponseInfo response = (CloudResponseInfo) obj;
                handleResponse(response, isCacheData);
            }

            @Override
            public void onFailure(RespErrorData errObj) {
                TVCommonLog.e("AppResponseHandler",
                        "syncRecordToLocal onFailure errMsg=" + errObj.toString());
            }

            public void handleResponse(CloudResponseInfo response, boolean isCacheData) {
                // A non-zero ret is reported for login-expiry handling but does not stop
                // processing. Only a non-zero errcode aborts, before both the merge and the
                // track-list update.
                if (response == null) {
                    return;
                }

                if (response.ret != 0) {
                    AccountProxy.checkLoginExpired(response.ret);
                }

                if (response.errcode != 0) {
                    TVCommonLog.i("AppResponseHandler",
                            "syncRecordToLocal errMsg=" + response.toString());
                    return;
                }

                // Reached only with errcode 0. The response's record list feeds the merge, and its
                // track list goes to TrackHistoryManaer whether or not the login check below
                // passes.
                TVCommonLog.i("AppResponseHandler",
                        "syncRecordToLocal success msg=" + response.toString());

                ArrayList<VideoInfo> cloudList = response.vecvidlist;
                // The local snapshot is taken from the cache when the response arrives, not when
                // the request was sent, so records added while the request was in flight take part
                // in the merge.
                ArrayList<VideoInfo> localList = mICacheRecordManage.getRecord();

                // Login is checked again because it may have expired while the asynchronous
                // request was pending. After the merge, the child-flag pass is handed to the
                // thread pool instead of running in the callback.
                if (AccountProxy.isLoginNotExpired()) { // 登入态才同步
                    mergeRecordToLocal(cloudList, localList);
                    ThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            updateChildFlag(ChildHistoryManagerProxy.getInstance().getUpdateChildFlagSet());
                        }
                    });

                } else {
                    TVCommonLog.i("AppResponseHandler",
                            "syncRecordToLocal onSuccess AccountProxy.isLoginNotExpired() false");
                }

                // 足迹
                TrackHistoryManaer.getInstance().onResponseTrackList(response.vecTraceList);
                TVCommonLog.i("AppResponseHandler", "syncRecordToLocal end");
            }
        }, 0);
    }

    /**
     * 先本地同步到云端 再同步到本地
     */
    public void syncRecordToCloud() {
        // Uploads every cached record, then pulls from the cloud. The pull is started from the
        // upload's response, success or failure, so the merge follows the upload; with nothing to
        // upload it starts at once.
        if (!AccountProxy.isLoginNotExpired()) {
            TVCommonLog.i(TAG, "syncRecordToCloud AccountProxy.isLoginNotExpired() false");
            return;
        }

        TVCommonLog.i(TAG, "syncRecordToCloud start");

        ArrayList<VideoInfo> localVideoList = mICacheRecordManage.getRecord(); // 所有本地的历史记录
        if (localVideoList != null && !localVideoList.isEmpty()) {
            mICloudRecordManage.addRecordBatch(localVideoList, new AppResponseHandler() {
                @Override
                public void onSuccess(Object obj, boolean isCacheData) {
                    CloudResponseInfo response = (CloudResponseInfo) obj;
                    handleResponse(response, isCacheData);
                }

                @Override
                public void onFailure(RespErrorData errObj) {
                    syncRecordToLocal();//不管失败成功，都要同步到本地
                    TVCommonLog.e("AppResponseHandler",
                            "HistoryManagerProxy addRecordBatch onFailure errMsg=" + errObj.toString());
                }

                public void handleResponse(CloudResponseInfo response, boolean isCacheData) {
                    TVCommonLog.i("AppResponseHandler", "HistoryManagerProxy addRecordBatch success");

                    if (response != null && response.ret != 0) {
                        AccountProxy.checkLoginExpired(response.ret);
                    }
                    syncRecordToLocal();//不管失败成功，都要同步到本地
                    TVCommonLog.i("AppResponseHandler", "syncRecordToCloud end");
                }
            });
        } else {
            TVCommonLog.i(TAG, "syncRecordToCloud localVideoList empty");
            syncRecordToLocal();
        }
    }

    /**
     * 此处主要把cloudList比local多的数据补充到local
     *
     * @return 如果有补充就返回true, 没有补充就是false
     */
    private boolean addRecordToLocal(ArrayList<VideoInfo> cloudList,
            ArrayList<VideoInfo> localList) {
        // Starts from the records the helper finds in both lists, so those are written locally
        // again. Cloud-only records that pass the filter below are appended to the same list
        // before a single batch write.
        ArrayList<VideoInfo> sameVideoList = RecordCommonUtils.getSameVideoListByCidVid(localList,
                cloudList);

        // The delete path calls this helper with the two arguments swapped.
        ArrayList<VideoInfo> videoListToAdd = RecordCommonUtils.filterNewVideos(
                localList, cloudList);

        // 过滤([cid,!=vid] 或 (cid为空，vid不为空))的数据
        for (VideoInfo info : videoListToAdd) {
            TVCommonLog.i(TAG, "addRecordToLocal cloud not in local=" + info.c_title);
            // A record qualifies when it has a cid that differs from its vid, or no cid but a vid.
            // A record whose cid equals its vid, or with both empty, is neither flagged nor added.
            // OPERATE_FIELD_ALIGN is OR-ed into operate before the platform check, so the flag is
            // set even on records that are then skipped.
            if ((!TextUtils.isEmpty(info.c_cover_id) && !TextUtils
                    .equals(info.c_cover_id, info.v_vid))
                    || (TextUtils.isEmpty(info.c_cover_id) && !TextUtils.isEmpty(info.v_vid))) {
                info.operate |= OPERATE_FIELD_ALIGN;

                // TCL平台不补充云端记录，其余平台转换图片url后补充
                if (TextUtils.equals(TvBaseHelper.getPt(), "TCL")) {
                    continue;
                }

                // The picture URLs swap size templates: c_pic_url is built from c_pic3_url's path
                // plus "/408", and c_pic3_url from c_pic_url's path plus "/260". Example:
                // c_pic3_url "a/b/260" gives c_pic_url "a/b/408". An empty source, or one whose
                // only slash is its first character, gives an empty result, and both fields are
                // assigned either way.
                String c_pic3_url = "";
                String c_pic_url = "";
                if (!TextUtils.isEmpty(info.c_pic3_url)) {
                    int index = info.c_pic3_url.lastIndexOf("/");
                    if (index > 0) {
                        String templetPath = info.c_pic3_url.substring(0, index);
                        c_pic_url = templetPath + "/408";
                    }
                }

                if (!TextUtils.isEmpty(info.c_pic_url)) {
                    int index = info.c_pic_url.lastIndexOf("/");
                    if (index > 0) {
                        String templetPath = info.c_pic_url.substring(0, index);
                        c_pic3_url = templetPath + "/260";
                    }
                }
                info.c_pic_url = c_pic_url;
                info.c_pic3_url = c_pic3_url;
                sameVideoList.add(info);
                TVCommonLog.i(TAG, "addRecordToLocal success");
            }
        }

        // Every record to be stored first triggers a history broadcast, then the batch is written
        // to the cache and database. The returned flag tells mergeRecordToLocal whether a cover
        // refresh is needed.
        if (!sameVideoList.isEmpty()) {
            TVCommonLog.i(TAG, "sync OpenBroadcastManager OPERATE_BROCAST_ADD");
            for (VideoInfo videoInfo : sameVideoList) {
                OpenBroadcastManager.getInstance().sendHistoryBroadcast(videoInfo, false); // 历史同步
            }

            TVCommonLog.i(TAG, "addRecordToLocal videoListToAdd");
            mICacheRecordManage.addRecordBatch(sameVideoList);
            mIDBRecordManage.addRecordBatch(sameVideoList);

            return true;
        } else {
            TVCommonLog.i(TAG, "addRecordToLocal null");

            return false;
        }
    }

    private boolean deleteRecordToLocal(ArrayList<VideoInfo> cloudList,
            ArrayList<VideoInfo> localList) {
        // Copied into a new list so that clearing it below cannot alter the list the helper
        // returned.
        ArrayList<VideoInfo> videoListToDel = new ArrayList<>(RecordCommonUtils.filterNewVideos(
                cloudList, localList));

        // TCL平台不删本地历史
        if (TextUtils.equals(TvBaseHelper.getPt(), "TCL")) {
            videoListToDel.clear();
            TVCommonLog.i(TAG, "TCL videoListToDel clear");
        }

        if (!videoListToDel.isEmpty()) {
            TVCommonLog.i(TAG, "deleteRecordToLocal videoListToDel");

            TVCommonLog.i(TAG, "sync OpenBroadcastManager OPERATE_BROCAST_DELETE");
            // Each deletion is broadcast by cid alone, with an empty vid, before the cache and
            // database are updated.
            for (VideoInfo videoInfo : videoListToDel) {
                OpenBroadcastManager.getInstance()
                        .sendDeleteHistory(videoInfo.c_cover_id, ""); // 历史同步
            }

            mICacheRecordManage.deleteRecordBatch(videoListToDel);
            mIDBRecordManage.deleteRecordBatch(videoListToDel);

            return true;
        } else {
            TVCommonLog.i(TAG, "deleteRecordToLocal null");
            return false;
        }
    }

    /**
     * 以云端为准,补充本地缺少的数据,把比云端多的数据删除
     */
    private void mergeRecordToLocal(ArrayList<VideoInfo> cloudList,
            ArrayList<VideoInfo> localList) {
        // Both steps run regardless of each other's result, on the same cloud and local lists. One
        // update event covers both, and cover metadata is refreshed only after additions, since
        // records copied from the cloud may lack it.
        boolean isAddRecord = addRecordToLocal(cloudList, localList);
        boolean isDeleteRecord = deleteRecordToLocal(cloudList, localList);

        if (isAddRecord || isDeleteRecord) {
            TVCommonLog.i(TAG, "" +
                    "mergeRecordToLocal NOTIFICATION_WATCH_HISOTYR_UPDATE");
            RecordCommonUtils
                    .postRecordUpdate("WACTH_HISPTORY_UPDATE");
            if (isAddRecord) {
                refreshCoverInfo();
            }
        }
    }

    //region "刷新ottflag   score各个key的值"
    public void refreshCoverInfo() {
        TVCommonLog.i(TAG, "refreshCoverInfo.");
        // Splits cached records into two groups. Records with a cid go to the cover lookup as
        // whole records; records with only a vid go to the single-video lookup as vid strings.
        // Records with neither are skipped, and results arrive later through the two listeners
        // below.
        ArrayList<VideoInfo> videoList = mICacheRecordManage.getRecord();

        final ArrayList<VideoInfo> videoListCid = new ArrayList<>();
        final ArrayList<String> videoListVid = new ArrayList<>();
        for (VideoInfo videoInfo : videoList) {
            if (!TextUtils.isEmpty(videoInfo.c_cover_id)) {
                videoListCid.add(videoInfo);
            } else if (!TextUtils.isEmpty(videoInfo.v_vid)) {
                videoListVid.add(videoInfo.v_vid);
            }
        }
        if (!videoListCid.isEmpty()) {
            CoverInfoManager.fetchCoverInfosForVideos(videoListCid, mCoverInfoListener, false);
        }

        if (!videoListVid.isEmpty()) {
            mSingleVideoInfoManager.requestVideoInfos(videoListVid,
                    mSingleVideoInfoListener);
        }
    }

    /**
     * Cover lookup callback shared by addRecord and refreshCoverInfo. It adds no extra request
     * fields and hands each loaded page to updateCoverInfo.
     */
    private CoverInfoManager.CoverInfoCallback mCoverInfoListener = new CoverInfoManager.CoverInfoCallback() {

        @Override
        public void fillRequestFields(ArrayList<String> fields) {
        }

        @Override
        public void onCoverInfoLoaded(List<CoverInfo> coverList, boolean isFinalPage, boolean isActiveRequest) {
            updateCoverInfo(coverList, isFinalPage);
        }
    };

    /**
     * Applies one page of cover data to every cached record with the same cid and keeps only the
     * records where something changed. Those are written back to the cache and database in one
     * batch. The update event is posted only for the final page, so a paged fetch notifies once.
     */
    private void updateCoverInfo(List<CoverInfo> coverList, boolean isFinalPage) {
        TVCommonLog.i(TAG, "updateCoverInfo. isFinalPage:" + isFinalPage);
        if (coverList == null || coverList.size() < 1) {
            return;
        }

        ArrayList<VideoInfo> videoList = mICacheRecordManage.getRecord();
        ArrayList<VideoInfo> videoListToRefresh = new ArrayList<VideoInfo>();

        if (videoList != null && videoList.size() > 0) {
            for (int i = 0; i < coverList.size(); i++) {
                CoverInfo cover = coverList.get(i);
                String cid = cover.coverId;
                // Covers without an id are skipped. Every cached record is compared against each
                // remaining cover, so the cost grows with covers times records.
                if (TextUtils.isEmpty(cid)) {
                    TVCommonLog.d(TAG, "cid is empty.i=" + i);
                    continue;
                }
                for (int j = 0; j < videoList.size(); j++) {
                    VideoInfo dbInfo = videoList.get(j);
                    if (dbInfo != null && TextUtils.equals(dbInfo.c_cover_id, cover.coverId)) {
                        boolean isChange = false;

                        String score = "";
                        // Scores strictly between 0 and 100 are divided by ten before formatting;
                        // for example, 85 becomes "8.5" before CloudDataWrapper.formatScore. A
                        // score of 0, or 100 and above, leaves score empty, and an empty score
                        // never overwrites the stored one.
                        if (cover.score > 0 && cover.score < 100) {
                            score = "" + (double) cover.score / 10;
                            score = CloudDataWrapper.formatScore(score);
                        }

                        // When the helper reports a tag difference, the stored tag list is
                        // replaced entirely by the cover's list, or left empty if the cover has
                        // none.
                        if (RecordCommonUtils.isOttTagsChanged(cover.ottTags, dbInfo.ottTags)) {
                            isChange = true;
                            if (dbInfo.ottTags == null) {
                                dbInfo.ottTags = new ArrayList<>();
                            } else {
                                dbInfo.ottTags.clear();
                            }
                            if (cover.ottTags != null) {
                                dbInfo.ottTags.addAll(cover.ottTags);
                            }
                        }

                        if (!TextUtils.isEmpty(score) && !TextUtils
                                .equals(score, dbInfo.score)) {
                            isChange = true;
                            dbInfo.score = score;
                        }

                        // Episode, publish date and second title follow one rule: a non-empty
                        // cover value that differs from the stored value replaces it, and an empty
                        // cover value never clears it.
                        if (!TextUtils.isEmpty(cover.episodeUpdated)
                                && !TextUtils
                                .equals(cover.episodeUpdated, dbInfo.episode_updated)) {
                            isChange = true;
                            dbInfo.episode_updated = cover.episodeUpdated;
                        }

                        if (!TextUtils.isEmpty(cover.publishDate)
                                && !TextUtils
                                .equals(cover.publishDate, dbInfo.c_publish_date)) {
                            isChange = true;
                            dbInfo.c_publish_date = cover.publishDate;
                        }

                        if (!TextUtils.isEmpty(cover.secondTitle)
                                && !TextUtils
                                .equals(cover.secondTitle, dbInfo.c_second_title)) {
                            isChange = true;
                            dbInfo.c_second_title = cover.secondTitle;
                        }

                        //横版封面，只要刷到横版就更新
                        if (!TextUtils.isEmpty(cover.newPicHz)) {
                            String c_pic_url = "";

                            // Keeps everything before the last slash of the horizontal picture
                            // path and appends "/408"; for example, "p/q/350" becomes "p/q/408".
                            // An index of 0 or -1 leaves the stored picture unchanged.
                            int index = cover.newPicHz.lastIndexOf("/");
                            if (index > 0) {
                                String templetPath = cover.newPicHz.substring(0, index);
                                c_pic_url = templetPath + "/408";
                                if (!TextUtils.equals(c_pic_url, dbInfo.c_pic_url)) {
                                    isChange = true;
                                    dbInfo.c_pic_url = c_pic_url;
                                }
                            }
                        }

                        if (isChange) {
                            TVCommonLog.i(TAG, "updateCoverInfo.otttag change." +
                                    "cid=" + dbInfo.c_cover_id
                                    + ",score=" + score
                                    + ",ep=" + dbInfo.episode_updated
                                    + ",sectitle=" + dbInfo.c_second_title
                                    + ",pic=" + dbInfo.c_pic_url
                                    + ",publish_date=" + dbInfo.c_publish_date);
                            videoListToRefresh.add(dbInfo);
                        }

                    }
                }
            }
        }

        if (videoListToRefresh.size() > 0) {
            TVCommonLog.i(TAG, "updateCoverInfo videoListToRefresh.size=" + videoListToRefresh.size());
            mICacheRecordManage.addRecordBatch(videoListToRefresh);
            mIDBRecordManage.addRecordBatch(videoListToRefresh);
        }
        if (isFinalPage) {
            RecordCommonUtils
                    .postRecordUpdate("WACTH_HISPTORY_UPDATE");
        }
    }

    /**
     * Assigned in the constructor. Field initialisers run before the constructor body, so this
     * null initialiser does not overwrite that assignment.
     */
    private SingleVideoInfoManager mSingleVideoInfoManager = null;
    /**
     * Single-video lookup callback. For each returned item it updates cached records that have no
     * cid and the same vid, taking a non-empty picture URL and title when they differ. Changed
     * records are then batch-written to the cache and database.
     */
    private SingleVideoInfoManager.SingleVideoInfoCallback mSingleVideoInfoListener = new SingleVideoInfoManager.SingleVideoInfoCallback() {

        @Override
        public void onPageLoaded(List<SubVideoData> list, boolean isFinalPage) {
            if (list != null) {
                TVCommonLog.i(TAG, "mSingleVideoInfoListener onSuccess data size : " + list.size() + " isFinalPage:" + isFinalPage);
            }
            // A null or empty page returns before the final-page check, so a last page with no
            // data posts no update event.
            if (list == null || list.isEmpty()) {
                TVCommonLog.e(TAG, "mSingleVideoInfoListener onSuccess data is empty");
                return;
            }
            ArrayList<VideoInfo> refreshVideoList = new ArrayList<>();
            ArrayList<VideoInfo> videoInfos = mICacheRecordManage.getRecord();

            for (SubVideoData item : list) {
                for (int i = 0; i < videoInfos.size(); i++) {
                    VideoInfo videoInfo = videoInfos.get(i);
                    if (TextUtils.isEmpty(videoInfo.c_cover_id) && TextUtils.equals(videoInfo.v_vid, item.vid)) {
                        boolean isChanged = false;
                        if (!TextUtils.isEmpty(item.picUrl)) {
                            if (!TextUtils.equals(item.picUrl, videoInfo.c_pic_url)) {
                                videoInfo.c_pic_url = item.picUrl;
                                isChanged = true;
                            }
                        }
                        if (!TextUtils.isEmpty(item.title)) {
                            if (!TextUtils.equals(item.title, videoInfo.v_title)) {
                                videoInfo.v_title = item.title;
                                isChanged = true;
                            }
                        }
                        if (isChanged) {
                            refreshVideoList.add(videoInfo);
                        }
                    }
                }
            }
            TVCommonLog.i(TAG, "mSingleVideoInfoListener onSuccess refreshVideoList size : " + refreshVideoList.size());
            if (refreshVideoList.size() > 0) {
                mICacheRecordManage.addRecordBatch(refreshVideoList);
                mIDBRecordManage.addRecordBatch(refreshVideoList);
            }
            // As with cover data, listeners are notified only on the final page.
            if (isFinalPage) {
                RecordCommonUtils
                        .postRecordUpdate("WACTH_HISPTORY_UPDATE");
            }
        }

        // Failures are only logged: nothing is retried and no update event is posted, even for the
        // final page.
        @Override
        public void onPageFailed(TVRespErrorData error, boolean isFinalPage) {
            TVCommonLog.e(TAG, "mSingleVideoInfoListener onFailure errorInfoStr:"
                    + error.errMsg
                    + " isFinalPage:" + isFinalPage);
        }
    };

    /**
     * One-time pass that sets isChildMode to 1 for the records whose cids are in the given set.
     * The change is made on the cached object and in the view_history database table, and the
     * migration is then marked as done.
     */
    private void updateChildFlag(final Set<String> cidSet) {
        if (ChildHistoryManagerProxy.IS_CHILD_HISTORY_ALREADY_MIGRATED) {
            return;
        }

        // While the set is null or empty, the method reschedules itself on the thread pool every
        // 1000 ms and fetches the set again each time. It stops only when the set has entries or
        // the migration flag has been set.
        if (cidSet == null || cidSet.isEmpty()) {
            //集合为空时延迟1秒重试
            ThreadPoolUtils.excuteWithDelay(new Runnable() {
                public void run() {
                    updateChildFlag(ChildHistoryManagerProxy.getInstance().getUpdateChildFlagSet());
                }
            }, 1000, TimeUnit.MILLISECONDS);
            return;
        }

        // The flag is tested again under the lock, so two threads that both passed the first check
        // cannot both run the migration.
        synchronized (ChildHistoryManagerProxy.MIGRATION_LOCK) {
            if (!ChildHistoryManagerProxy.IS_CHILD_HISTORY_ALREADY_MIGRATED) {
                for (String cid : cidSet) {
                    TVCommonLog.i(TAG, "updateChildFlag cid : " + cid);
                    if (TextUtils.isEmpty(cid)) {
                        continue;
                    }
                    // Builds the selection c_cover_id='cid' with single quotes doubled; for
                    // example, cid a'b gives c_cover_id='a''b', so a quote inside the cid cannot
                    // end the string literal.
                    StringBuilder where = new StringBuilder("");

                    where.append("c_cover_id");
                    where.append("=");
                    where.append("'").append(cid.replace("'", "''")).append("'");

                    DBUpdateRequest<VideoInfo> dbUpdateRequest = new DBUpdateRequest<VideoInfo>();
                    dbUpdateRequest.setTableName("view_history");
                    // Only cids present in the cache produce a database update. The cached record
                    // is changed in place and sent as the new row data.
                    VideoInfo videoInfo = mICacheRecordManage.getRecordByKey(cid);
                    if (videoInfo != null) {
                        TVCommonLog.i(TAG, "updateChildFlag send dbUpdateRequest cid : " + cid);
                        videoInfo.isChildMode = 1;
                        dbUpdateRequest.setData(videoInfo);
                        dbUpdateRequest.setSelection(where.toString());
                        dbUpdateRequest.setIsNotify(true);
                        dbUpdateRequest.sendRequest();
                    }
                }
                // Set after the loop whether or not any cid matched, and also saved under a local
                // cache key, so this pass does not run again while the flag holds.
                ChildHistoryManagerProxy.IS_CHILD_HISTORY_ALREADY_MIGRATED = true;
                LocalCache.setItem("CHILD_HISTORY_MIGRATION_KEY", true);
            }
        }
    }
    //endregion
}
