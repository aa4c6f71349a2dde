/*
 * Keeps the child-profile watch history in three stores, an in-memory cache, a local database and
 * a cloud service, behind one lazily created singleton. Writes go to cache and DB first and then,
 * where requested, to the cloud. Reads come only from the cache, sorted newest first, with a
 * direct DB lookup as a fallback until the first DB load has filled the cache. A main-thread
 * runnable pulls up to two pages of cloud history, merges them into cache and DB, and then checks
 * on a worker thread whether flagged records remain for migration. Public write methods, and any
 * merge that changes data, post the same update event so listening views can refresh.
 */
package com.tencent.qqlivetv.model.record.utils;

import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.cloud.CloudResponseInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.localcache.LocalCache;
import com.tencent.qqlivetv.model.provider.request.DBQueryRequest;
import com.tencent.qqlivetv.model.record.cache.ICacheRecordManager;
import com.tencent.qqlivetv.model.record.cloud.ICloudRecordManager;
import com.tencent.qqlivetv.model.record.db.IDBRecordManager;
import com.tencent.qqlivetv.model.record.factory.ChildHistoryOperateFactory;
import com.tencent.qqlivetv.model.record.factory.IRecordOperateFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ChildHistoryManagerProxy {
    private static final String TAG = "ChildHistoryManagerProxy";
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile ChildHistoryManagerProxy sChildHistoryManageProxy = null;
    public static final int OPERATE_CLOUD_ADD = 1;
    public static final int OPERATE_LOCAL_ADD = 128;
    // 每个用户默认保存100条最新的记录
    private static final int MAX_RECORD_COUNT = 100;
    /**
     * Cloud pages hold 50 records each, so a sync fetches at most 2 × 50 = 100 cloud records,
     * matching MAX_RECORD_COUNT.
     */
    private static final int MAX_PAGE_COUNT = 2;
    /**
     * Loaded from LocalCache in the constructor and set to true, and persisted, once
     * checkChildHistoryMigration finds no flagged cover ids.
     */
    public static Boolean IS_CHILD_HISTORY_ALREADY_MIGRATED = false;
    public static final String CHILD_HISTORY_MIGRATION_KEY = "CHILD_HISTORY_MIGRATION_KEY";
    /**
     * Guards mUpdateChildFlagSet and the migration flag between the worker thread that refills the
     * set and callers that copy it.
     */
    public static final Object MIGRATION_LOCK = new Object();

    // 依赖的3个接口
    private ICacheRecordManager mICacheRecordManage = null;
    private ICloudRecordManager mICloudRecordManage = null;
    private IDBRecordManager mIDBRecordManage = null;

    /**
     * Last viewfraq returned by a successful cloud addRecord; it widens the gap that
     * getRealViewTime accepts as continuous viewing.
     */
    private int mViewFrag = 0;
    /**
     * Wall-clock seconds of the previous getRealViewTime call, so that consecutive reports can be
     * timed against each other.
     */
    private int mLastTime = 0;
    private String mLastVid = "";
    /**
     * v_time of the previous report; the values "-2" and "-3" are exempt from the
     * duplicate-position and bad-position rules in getRealViewTime.
     */
    private String mLastVidViewPosition = "";
    /**
     * Expected reporting interval in seconds, replaceable through setRecordFrequency.
     */
    private int mFrequency = 5;

    /**
     * Becomes true only after the DB records have been copied into the cache; until then an empty
     * cache does not mean there is no history.
     */
    private AtomicBoolean mDataInit = new AtomicBoolean(false);
    /**
     * Cover ids of DB rows that the migration query still matches; it is cleared and refilled on
     * each check.
     */
    private Set<String> mUpdateChildFlagSet = new HashSet<>();


    /**
     * Double-checked locking: the unsynchronized read keeps the common path lock-free, and the
     * second check inside the lock stops two threads from both creating an instance.
     */
    public static ChildHistoryManagerProxy getInstance() {
        if (sChildHistoryManageProxy == null) {
            synchronized (ChildHistoryManagerProxy.class) {
                if (sChildHistoryManageProxy == null) {
                    sChildHistoryManageProxy = new ChildHistoryManagerProxy();
                }
            }

        }
        return sChildHistoryManageProxy;
    }

    private ChildHistoryManagerProxy() {
        TVCommonLog.i(TAG, "init ChildHistory start");
        // All three stores come from the same factory, so cache, DB and cloud managers act on one
        // record type and one table.
        IRecordOperateFactory factory = new ChildHistoryOperateFactory();
        mICacheRecordManage = factory.createCacheManager();
        mICloudRecordManage = factory.createCloudManager();
        mIDBRecordManage = factory.createDBManager();
        IS_CHILD_HISTORY_ALREADY_MIGRATED = LocalCache.getItem(CHILD_HISTORY_MIGRATION_KEY,false);
        // 第一次请求时，从本地异步拉取数据放入缓存中
        mIDBRecordManage.getRecord(new DBQueryRequest.Listener<VideoInfo>() {
            @Override
            public boolean onParseCompleted(ArrayList<VideoInfo> dbVideoList) {
                // Runs when the DB read finishes: it fills the cache, marks the data as loaded,
                // and posts an update so views drawn from the still-empty cache can reload.
                TVCommonLog.i(TAG, "onParseCompleted=" + dbVideoList.size());
                mICacheRecordManage.addRecordBatch(dbVideoList);
                mDataInit.set(true);
                RecordCommonUtils.postRecordUpdate("WACTH_CHILDREN_HISPTORY_UPDATE");
                return false;
            }
        });

        TVCommonLog.i(TAG, "init ChildHistory end");
    }

    //-------------------------对外暴露的操作接口------------------------------

    /**
     * addRecord:增加播放记录，保存到缓存和DB，bOperateCloud为true时同时上报cloud。
     */
    public void addRecord(final VideoInfo videoInfo, final boolean bOperateCloud) {
        // 1. 先转换成一般播放记录，保存在本地
        int addTime = getRealViewTime(videoInfo);
        // A zero view time means a repeated report of the same position, and the whole call is
        // skipped, so nothing is written and no update is posted.
        if (addTime != 0) {
            videoInfo.sort = addTime;
            videoInfo.view_vid_long = addTime;
            videoInfo.datetime = RecordCommonUtils.getAlignedTimeSec();
            // The lookup key joins the vid with the aligned timestamp; if an entry already exists
            // under that key, its duration is added to this one, e.g. a stored 30 plus an addTime
            // of 1 gives view_vid_long = 31.
            VideoInfo oldVideoInfo = mICacheRecordManage.getRecordByKey(videoInfo.v_vid + videoInfo.datetime);
            if (null != oldVideoInfo) {
                videoInfo.view_vid_long += oldVideoInfo.view_vid_long;
            }
            TVCommonLog.e(TAG, "addRecord" + " realViewTime=" + addTime + "," + "view_vid_long=" + videoInfo.view_vid_long);
            ArrayList<VideoInfo> videoList = getRecord();
            if(videoList != null) {
                // The list is sorted newest first, so at 100 or more records the last element is
                // the oldest. It is removed from cache, DB and cloud before the new record is
                // stored.
                if (videoList.size() >= MAX_RECORD_COUNT) {
                    //如果播放记录超过最大值， 把最后一个删除。
                    deleteRecord(videoList.get(videoList.size() -1));
                }
            }
            mICacheRecordManage.addRecord(videoInfo);
            mIDBRecordManage.addRecord(videoInfo);
            // 2. 上传到cloud
            if (bOperateCloud) {
                TVCommonLog.i(TAG, "addRecord" + " realViewTime=" + addTime + "," + "view_vid_long=" + videoInfo.view_vid_long);
                mICloudRecordManage.addRecord(videoInfo, new AppResponseHandler() {

                    public void onSuccess(Object object, boolean fromCache) {
                        handleAddRecordResponse((CloudResponseInfo)object, fromCache);
                    }

                    public void onFailure(RespErrorData errData) {
                        TVCommonLog.e("AppResponseHandler", TAG + " addRecord onFailure errMsg=" + errData);
                    }

                    void handleAddRecordResponse(CloudResponseInfo respInfo, boolean fromCache) {
                        TVCommonLog.i("AppResponseHandler", TAG + " addRecord success");
                        if (null != respInfo) {
                            // 检查一下是否需要重登
                            if (0 != respInfo.ret) {
                                AccountProxy.checkLoginExpired(respInfo.ret);
                            } else {
                                // The server-provided fragment length is kept for later
                                // getRealViewTime calls; it is updated only when ret is 0.
                                mViewFrag = respInfo.viewfraq;
                            }
                        }
                    }
                });
            }
            // 通知watch history刷新
            RecordCommonUtils.postRecordUpdate("WACTH_CHILDREN_HISPTORY_UPDATE");
        }
    }

    /**
     * addRecordBatch:批量增加播放记录
     */
    public void addRecordBatch(final ArrayList<VideoInfo> videoList) {
        // Unlike addRecord, the batch is always sent to the cloud, receives no view-time
        // processing and does not enforce MAX_RECORD_COUNT.
        mICacheRecordManage.addRecordBatch(videoList);
        mIDBRecordManage.addRecordBatch(videoList);
        mICloudRecordManage.addRecordBatch(videoList, new AppResponseHandler() {

            public void onSuccess(Object object, boolean fromCache) {
                handleAddRecordBatchResponse((CloudResponseInfo)object, fromCache);
            }

            public void onFailure(final RespErrorData errData) {
                TVCommonLog.e("AppResponseHandler", TAG + " addRecordBatch onFailure errMsg=" +
                        errData);
            }

            void handleAddRecordBatchResponse(final CloudResponseInfo respInfo, boolean fromCache) {
                TVCommonLog.i("AppResponseHandler", TAG + " addRecordBatch success");
                if (null != respInfo) {
                    // 检查一下是否需要重登
                    if (0 != respInfo.ret) {
                        AccountProxy.checkLoginExpired(respInfo.ret);
                    }
                }
            }
        });
        RecordCommonUtils.postRecordUpdate("WACTH_CHILDREN_HISPTORY_UPDATE");
    }

    /**
     * deleteRecord:删除播放记录
     */
    public void deleteRecord(final VideoInfo videoInfo) {
        if (null != videoInfo) {
            TVCommonLog.i(TAG, "deleteRecord, cid:" + videoInfo.c_cover_id + " vid:" + videoInfo.v_vid);
        }
        // Cache, DB and cloud are all called even when videoInfo is null; the null check above
        // only guards the log line.
        mICacheRecordManage.deleteRecord(videoInfo);
        mIDBRecordManage.deleteRecord(videoInfo);
        mICloudRecordManage.deleteRecord(videoInfo, null);
        RecordCommonUtils.postRecordUpdate("WACTH_CHILDREN_HISPTORY_UPDATE");
    }

    /**
     * deleteRecordBatch:批量删除播放记录
     */
    public void deleteRecordBatch(final ArrayList<VideoInfo> videoList) {
        if (null != videoList) {
            TVCommonLog.i(TAG, "deleteRecordBatch size:" + videoList.size());
        }
        mICacheRecordManage.deleteRecordBatch(videoList);
        mIDBRecordManage.deleteRecordBatch(videoList);
        mICloudRecordManage.deleteRecordBatch(videoList, null);
        RecordCommonUtils.postRecordUpdate("WACTH_CHILDREN_HISPTORY_UPDATE");
    }

    /**
     * cleanRecord:清空本地、内存的播放记录，bCleanCloud为true时同时清空cloud的播放记录
     */
    public void cleanRecord(boolean bCleanCloud) {
        TVCommonLog.i(TAG, "cleanRecord");
        mICacheRecordManage.cleanRecord();
        mIDBRecordManage.cleanRecord();

        // Cache and DB are always emptied; the cloud copy survives unless asked, and a later sync
        // can then bring cloud records back.
        if (bCleanCloud) {
            mICloudRecordManage.cleanRecord();
        }
        // 通知刷新
        RecordCommonUtils.postRecordUpdate("WACTH_CHILDREN_HISPTORY_UPDATE");
    }

    /**
     * getRecord:获取缓存中的播放记录，按观看时间排序
     */
    public ArrayList<VideoInfo> getRecord() {
        // The cache list is sorted in place and returned as is, so callers see the cache's own
        // list object, not a copy.
        ArrayList<VideoInfo> videoList = mICacheRecordManage.getRecord();
        if (null != videoList) {
            RecordCommonUtils.sortByViewTimeDesc(videoList);
        }
        return videoList;
    }

    /**
     * getRecordByColumnid:按栏目id获取缓存中的播放记录，按观看时间排序
     */
    public ArrayList<VideoInfo> getRecordByColumnid(final String columnid) {
        ArrayList<VideoInfo> videoList = new ArrayList<VideoInfo>();
        // Filters the newest-first list, so matching records keep their order by view time; an
        // empty list, never null, is returned when nothing matches.
        ArrayList<VideoInfo> rawVideoList = mICacheRecordManage.getRecord();
        if (null != rawVideoList) {
            RecordCommonUtils.sortByViewTimeDesc(rawVideoList);
            for (VideoInfo videoInfo : rawVideoList) {
                if (TextUtils.equals(videoInfo.columnid, columnid)) {
                    videoList.add(videoInfo);
                }
            }
        }
        return videoList;
    }

    /**
     * getRecordByCidAndVid:按c_cover_id、v_vid获取播放记录信息
     */
    public VideoInfo getRecordByCidAndVid(final String cid, final String vid) {
        VideoInfo findVideoInfo = null;
        ArrayList<VideoInfo> videoList = getRecord();
        // An empty cache before the first DB load ends falls through to a direct DB lookup by cid
        // and vid. Once the cache is loaded, an empty cache means no record and null is returned.
        if (null == videoList || 0 == videoList.size()) {
            if(!mDataInit.get()) {
                findVideoInfo = mIDBRecordManage.getRecord(cid,vid);
                TVCommonLog.i(TAG,"getRecordByCidAndVid videoInfo == null, mIDBRecordManage.getRecord( " + cid + " ) == " +findVideoInfo);
            }
            return findVideoInfo;
        }
        // A vid match across the whole list wins over any cid match; because the list is newest
        // first, each pass returns the most recently viewed match.
        for (VideoInfo videoInfo : videoList) {
            if (TextUtils.equals(videoInfo.v_vid, vid)) {
                findVideoInfo = videoInfo;
                break;
            }
        }
        if(null == findVideoInfo) {
            for(VideoInfo videoInfo : videoList) {
                if(TextUtils.equals(videoInfo.c_cover_id, cid)) {
                    findVideoInfo = videoInfo;
                    break;
                }
            }
        }
        return findVideoInfo;
    }

    public ArrayList<VideoInfo> getRecordToday() {
        ArrayList<VideoInfo> videoList = getRecord();
        if (null != videoList) {
            int timeToday = RecordCommonUtils.getAlignedTimeSec();
            ArrayList<VideoInfo> videoListToday = new ArrayList<VideoInfo>();
            for (VideoInfo videoInfo : videoList) {
                TVCommonLog.i(TAG, "getRecordToday vid : " + videoInfo.v_vid + " viewTime : " + videoInfo.viewTime +
                        " todayTime : " + timeToday);
                // Depends on the descending sort: the first record older than today ends the scan,
                // since every later one is older still. With today's start at T, viewTime T+100 is
                // kept and T-5 stops the loop.
                if (videoInfo.viewTime < timeToday) {// 今天之前的
                    break;
                }
                // Records dated tomorrow or later are skipped but do not stop the loop, so today's
                // records that follow them are still collected.
                if (videoInfo.viewTime < timeToday + 86400) {//今天
                    TVCommonLog.i(TAG, "getRecordToday add vid : " + videoInfo.v_vid );
                    videoListToday.add(videoInfo);
                }
            }
            return videoListToday;
        } else {
            return null;
        }
    }

    public ArrayList<VideoInfo> getRecordYestoday() {
        ArrayList<VideoInfo> videoList = getRecord();
        if (null != videoList) {
            int timeToday = RecordCommonUtils.getAlignedTimeSec();
            int timeYestoday = timeToday - 86400;
            ArrayList<VideoInfo> videoListYestoday = new ArrayList<VideoInfo>();
            for (VideoInfo videoInfo : videoList) {
                // Keeps the half-open window [T-86400, T). Newer records are passed over, and the
                // first record older than T-86400 ends the scan.
                if (videoInfo.viewTime < timeYestoday) {// 昨天以前的
                    break;
                }
                if (videoInfo.viewTime >= timeYestoday && videoInfo.viewTime < timeToday ) {//昨天以后，今天以前
                    videoListYestoday.add(videoInfo);
                }
            }
            return videoListYestoday;
        } else {
            return null;
        }
    }

    public ArrayList<VideoInfo> getRecordYestodayBefore() {
        ArrayList<VideoInfo> videoList = getRecord();
        if (null == videoList) {
            return null;
        }
        int timeToday = RecordCommonUtils.getAlignedTimeSec();
        int timeYestoday = timeToday - 86400;
        ArrayList<VideoInfo> videoListYestodayBefore = new ArrayList<VideoInfo>();
        // No early exit here: the whole list is scanned, and every record older than the start of
        // yesterday is kept.
        for (VideoInfo videoInfo : videoList) {
            if (videoInfo.viewTime < timeYestoday) {// 昨天以前的
                videoListYestodayBefore.add(videoInfo);
            }
        }
        return videoListYestodayBefore;
    }

    public int getViewFrag() {
        return mViewFrag;
    }

    // ------------------------ 同步cloud和local数据的辅助函数 ----------------------

    public void syncRecordToLocal() {
        //防止多次调用，做防抖用
        RecordCommonUtils.mainHandler.removeCallbacks(mSyncRecordToLocalRunnable);
        RecordCommonUtils.mainHandler.post(mSyncRecordToLocalRunnable);
    }

     private void syncRecordToLocalTime() {
        TVCommonLog.i(TAG, "syncRecordToLocal start");
        // When there is no network, this round is skipped. The runnable still reschedules itself,
        // so the next attempt comes 15 minutes later.
        if (!NetworkUtils.isConnect(QQLiveApplication.mContext)) {
            //若无网络就不拉取
            return;
        }
        ArrayList<VideoInfo> videoList = new ArrayList<VideoInfo>();
        syncRecordByPageID(0,videoList);
    }

    /**
     * Pages are fetched one after another: each successful response either requests the next page
     * into the same shared list or, on the last page, merges. A failure or non-zero errcode on any
     * page ends the round without merging.
     */
    private void syncRecordByPageID(final int pageID, final ArrayList<VideoInfo> videoList) {
        mICloudRecordManage.getRecord(new AppResponseHandler() {

            @Override
            public void onSuccess(Object object, boolean fromCache) {
                handleSyncResponse((CloudResponseInfo) object, fromCache);
            }

            @Override
            public void onFailure(RespErrorData errData) {
                TVCommonLog.e("AppResponseHandler", "syncRecordToLocal onFailure errMsg=" +
                        errData + ",pageID=" + pageID);
            }

            void handleSyncResponse(final CloudResponseInfo respInfo, boolean fromCache) {
                if (null == respInfo) {
                    return;
                }
                // A non-zero ret triggers only the login-expiry check; whether the page is used
                // depends on errcode alone.
                if (0 != respInfo.ret) {
                    AccountProxy.checkLoginExpired(respInfo.ret);
                }
                if (0 != respInfo.errcode) {
                    TVCommonLog.i("AppResponseHandler", "syncRecordToLocal errMsg=" +
                            respInfo.toString() + ",pageID=" + pageID);
                } else {
                    TVCommonLog.i("AppResponseHandler", "syncRecordToLocal firstpage success msg=" +
                            respInfo.toString() + ",pageID=" + pageID);
                    if (null != respInfo.vecvidlist) {
                        videoList.addAll(respInfo.vecvidlist);
                    }
                    // 每页50条，最多拉取MAX_PAGE_COUNT页
                    if (MAX_PAGE_COUNT > pageID + 1 && respInfo.total > (pageID + 1)*50) {
                        syncRecordByPageID(pageID + 1, videoList);
                    } else {
                        ArrayList<VideoInfo> localVideoList = mICacheRecordManage.getRecord();
                        mergeRecordToLocal(videoList, localVideoList);
                        //查询当前历史记录中是否存在有子频道的标记
                        ThreadPoolUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                checkChildHistoryMigration();
                            }
                        });
                        TVCommonLog.i("AppResponseHandler", "syncRecordToLocal first end,pageID=" + pageID);
                    }
                }
            }
        }, pageID);
    }

    /**
     * Callers receive a copy taken under the same lock that checkChildHistoryMigration holds
     * while it clears and refills the set.
     */
    public Set<String> getUpdateChildFlagSet() {
        synchronized (MIGRATION_LOCK) {
            return new HashSet<>(mUpdateChildFlagSet);
        }
    }


    /**
     * The outer unlocked check lets callers skip the lock after migration is done; the inner check
     * stops two workers that both passed it from querying twice.
     */
    private void checkChildHistoryMigration() {
        TVCommonLog.i(TAG, "checkChildHistoryMigration enter flag : " + IS_CHILD_HISTORY_ALREADY_MIGRATED);
        if (!IS_CHILD_HISTORY_ALREADY_MIGRATED) {
            synchronized (MIGRATION_LOCK) {
                if (!IS_CHILD_HISTORY_ALREADY_MIGRATED) {
                    StringBuilder builder = new StringBuilder("");
                    // Selects rows whose c_type differs from the literal in the condition; the
                    // string is built as a raw SQL selection, not as a bound argument.
                    builder.append("c_type").append("<>").append("'").append("106").append("'");
                    DBQueryRequest<VideoInfo> request = new DBQueryRequest<VideoInfo>();
                    request.setTableName("child_view_historys");
                    request.setSelection(builder.toString());
                    List<VideoInfo> videoList = request.sendRequestSync();
                    mUpdateChildFlagSet.clear();
                    for (VideoInfo videoInfo : videoList) {
                        if (!TextUtils.isEmpty(videoInfo.c_cover_id)) { // cid为空的不计入
                            mUpdateChildFlagSet.add(videoInfo.c_cover_id);
                        }
                    }
                    // Only an empty result marks migration as done and persists the flag; while
                    // any flagged cover id remains, every later sync repeats this query.
                    if (mUpdateChildFlagSet.isEmpty()) {
                        IS_CHILD_HISTORY_ALREADY_MIGRATED = true;
                        LocalCache.setItem(CHILD_HISTORY_MIGRATION_KEY, true);
                    }
                } else {
                    TVCommonLog.i(TAG, "checkChildHistoryMigration already done before");
                }
            }
            TVCommonLog.i(TAG, "checkChildHistoryMigration finish");
        }
    }


    // ----------------------utilities start --------------------------------
    // 计算真正有效的观看时长
    private int getRealViewTime(VideoInfo videoInfo) {
        // Returns seconds to add for one progress report. A first report for a new vid counts 1. A
        // repeat within viewFrag + mFrequency + 2 seconds counts the actual gap: with viewFrag 0
        // and mFrequency 5, a 6-second gap counts 6 and a 9-second gap counts 1. A repeat at an
        // unchanged position counts 0.
        int curTime = (int)(System.currentTimeMillis() / 1000);
        int realTime = curTime - mLastTime;
        if (TextUtils.equals(videoInfo.v_vid, mLastVid)) { // 同样的视频

            if (realTime <= getViewFrag() + mFrequency + 2 && realTime > 0) {
                //时间差在正常范围内，但观看的片段v_time和上次一样，则不允许相加上报。
                if (TextUtils.equals(mLastVidViewPosition,videoInfo.v_time)) {
                    // When the previous position was "-2" or "-3", an unchanged position still
                    // counts, because those values repeat across consecutive reports.
                    if (!TextUtils.equals(mLastVidViewPosition, "-2") && !TextUtils.equals(mLastVidViewPosition, "-3")) {//广告会连续上报
                        realTime = 0;
                    }
                }
            } else {
                TVCommonLog.i(TAG, "getRealViewTime.timeDiff=" + realTime + ",frag=" + getViewFrag() + ",mFrequency=" + mFrequency);
                realTime = 1;
            }
            // v_time must parse as a long, or parseLong throws and the timing state below is left
            // unchanged. This check reads the previous position, since mLastVidViewPosition is
            // only overwritten afterwards.
            if (Long.parseLong(videoInfo.v_time) < 0) {
                if (!TextUtils.equals(mLastVidViewPosition, "-2") && !TextUtils.equals(mLastVidViewPosition, "-3")) {// 广告不更新v_vid
                    // Clearing the vid makes the next report count as a new video, so the
                    // following good report is recorded with 1.
                    mLastVid = "";//很可能是垃圾数据，清空mLastVid保证下一条会成功更新。
                    TVCommonLog.i(TAG, "getRealViewTime.vtime not right.v_time=" + videoInfo.v_time);
                }

            }
        } else { // 不同的视频，认为是第一次，return 1
            TVCommonLog.d(TAG, "getRealViewTime.vid not same.mLastVid=" + mLastVid + ",not vid=" + videoInfo.v_vid);
            mLastVid = videoInfo.v_vid;
            realTime = 1;
        }
        // Position and time are stored on every path that returns, so the next call always
        // measures against this report.
        mLastVidViewPosition = videoInfo.v_time;
        mLastTime = curTime;
        return realTime;
    }

    public void resetRecordTime() {
        TVCommonLog.i(TAG, "resetRecordTime");
        // Only the vid is cleared; with it gone, the next addRecord takes the new-video branch and
        // counts 1, whatever the elapsed time.
        mLastVid = "";
    }


    // 2. 将cloud播放记录添加到local播放记录
    private boolean addRecordToLocal(final ArrayList<VideoInfo> cloudVideoList, final ArrayList<VideoInfo> localVideoList) {
        boolean bNeedUpdate = false;
        // With an empty local list nothing is added, so a sync that runs while the cache is still
        // empty brings in no cloud records.
        if (null == localVideoList || localVideoList.isEmpty()) { // local为空时不处理
            TVCommonLog.e(TAG, "addRecordToLocal localVideoList empty or null");
            return bNeedUpdate;
        }
        // The result list starts from the getSameVideoListByCidVid entries, and
        // filterNewVideos(local, cloud) supplies the candidates appended below.
        ArrayList<VideoInfo> videoListToAdd = RecordCommonUtils.getSameVideoListByCidVid(localVideoList, cloudVideoList);
        ArrayList<VideoInfo> videoLisToAddtTmp = RecordCommonUtils.filterNewVideos(localVideoList, cloudVideoList);
        for (VideoInfo videoInfo : videoLisToAddtTmp) {
            TVCommonLog.i(TAG, "addRecordToLocal cloud not in local=" + videoInfo.c_title);
            // Candidates with an empty cover id, or a cover id equal to the vid, are never added.
            if (!TextUtils.isEmpty(videoInfo.c_cover_id) && !TextUtils.equals(videoInfo.c_cover_id, videoInfo.v_vid)) {// cid为空或cid与vid相同的不添加
                //TCL渠道不添加
                if(TextUtils.equals(TvBaseHelper.getPt(),"TCL")){
                    continue;
                }
                videoListToAdd.add(videoInfo);
                TVCommonLog.i(TAG, "addRecordToLocal success");
            }
        }

        if (!videoListToAdd.isEmpty()) {
            TVCommonLog.i(TAG, "addRecordToLocal videoListToAdd");
            mICacheRecordManage.addRecordBatch(videoListToAdd); // cache update
            mIDBRecordManage.addRecordBatch(videoListToAdd);    // db update
            bNeedUpdate = true;
        } else {
            TVCommonLog.i(TAG, "addRecordToLocal null");
        }
        return bNeedUpdate;
    }

    //3. 将local中cloud没有的记录删除
    private boolean deleteRecordToLocal(final ArrayList<VideoInfo> cloudVideoList, final ArrayList<VideoInfo> localVideoList) {
        boolean bNeedUpdate = false;
        // The arguments are in the opposite order from addRecordToLocal. The returned records are
        // removed only from cache and DB, never from the cloud.
        ArrayList<VideoInfo> videoListToDel = RecordCommonUtils.filterNewVideos(cloudVideoList, localVideoList);
        if (!videoListToDel.isEmpty()) {
            TVCommonLog.i(TAG, "deleteRecordToLocal videoListToDel");
            mICacheRecordManage.deleteRecordBatch(videoListToDel); // cache delete
            mIDBRecordManage.deleteRecordBatch(videoListToDel);    // db delete
            bNeedUpdate = true;
        } else {
            TVCommonLog.i(TAG, "deleteRecordToLocal null");
        }
        return bNeedUpdate;
    }


    // 合并播放记录 && 通知前台更新数据
    private void mergeRecordToLocal(final ArrayList<VideoInfo> cloudVideoList, final ArrayList<VideoInfo> localVideoList) {
        // Both steps always run, since the || below is evaluated only after each has returned; one
        // update is posted if either changed local data.
        boolean bCloudToLocal = addRecordToLocal(cloudVideoList, localVideoList);
        boolean bLocalToCloud = deleteRecordToLocal(cloudVideoList, localVideoList);

        if (bCloudToLocal || bLocalToCloud) { // 需要通知，至少有一个true
            TVCommonLog.i(TAG, "mergeRecordToLocal NOTIFICATION_FOLLOW_HISOTYR_UPDATE");
            RecordCommonUtils.postRecordUpdate("WACTH_CHILDREN_HISPTORY_UPDATE");
        }

    }

    /**
     * No range check is applied; the value directly widens or narrows the continuity window in
     * getRealViewTime.
     */
    public void setRecordFrequency(final int frequency) {
        mFrequency = frequency;
        TVCommonLog.i(TAG, "setRecordFrequency mFrequency=" + mFrequency);
    }

    /**
     * Each run syncs and then schedules itself again 15 × 60 × 1000 = 900000 ms later, on the same
     * main handler that syncRecordToLocal clears.
     */
    private Runnable mSyncRecordToLocalRunnable = new Runnable() {
        @Override
        public void run() {
            syncRecordToLocalTime();
            // 15分钟1次数据同步
            RecordCommonUtils.mainHandler.postDelayed(mSyncRecordToLocalRunnable, 15 * 60 * 1000L);
        }
    };
}
