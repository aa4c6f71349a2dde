/*
 * Keeps a user's like and dislike records consistent across an in-memory cache, a local database
 * and the cloud, and keeps a bounded map of per-video like counts for display. A single shared
 * instance loads the database asynchronously at creation, and until that load finishes, lookups
 * that miss the cache fall back to the database. The add and delete methods adjust the count map,
 * post a CountLabel on the event bus, write the cache and database, then send the change to the
 * cloud. A sync uploads cached likes, then schedules a main-handler chain that pages the cloud
 * list and merges it into the cache and database.
 */
package com.tencent.qqlivetv.model.record.utils;

import com.tencent.qqlivetv.model.account.AccountProxy;
import android.text.TextUtils;

import historyrecord.LikeCloudManager;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.cloud.CloudResponse;
import com.tencent.qqlivetv.model.jce.Database.LikeInfo;
import com.tencent.qqlivetv.model.record.LikeManager;
import com.tencent.qqlivetv.model.record.cache.LikeCacheManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import record.LikeDbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.follow.event.CountLabel;

/**
 * Listens to the cache so that records the cache evicts are also deleted from the database.
 */
public class LikeManagerProxy implements LikeCacheManager.EvictionListener {
    private static final String TAG = "LikeManagerProxy";
    public LikeCacheManager cacheManager;
    public LikeDbManager dbManager;
    private LikeCloudManager cloudManager;
    /**
     * Volatile so the double-checked locking in getInstance never sees a half-built instance.
     */
    private static volatile LikeManagerProxy instance;
    /**
     * Set only after the database load has been added to the cache; getLikeInfo reads it to decide
     * whether the database must still be consulted.
     */
    private AtomicBoolean dbLoaded = new AtomicBoolean(false);
    // Keeps at most 500 like counts, dropping the oldest entries first
    private static final LinkedHashMap<String, Integer> likeCountMap =
            new LinkedHashMap<String, Integer>() {
                @Override
                protected boolean removeEldestEntry(Map.Entry eldest) {
                    // A new key that pushes the size past 500 removes the earliest-inserted key.
                    // Because the map uses insertion order, a put on an existing key keeps that
                    // key's position, so updating a count does not protect it from removal.
                    return size() > 500;
                }
            };

    /**
     * The listener is registered before the load starts, so evictions caused by loading the stored
     * likes also reach the database.
     */
    private LikeManagerProxy() {
        TVCommonLog.i(TAG, "init like start");
        cacheManager = new LikeCacheManager();
        cacheManager.setListener(this);
        cloudManager = new LikeCloudManager();
        dbManager = new LikeDbManager();
        dbManager.loadLikesAsync(this::onLikesLoaded);
    }

    /**
     * Double-checked locking: the unsynchronized check avoids locking once the instance exists,
     * and the second check inside the lock stops two threads from both creating one.
     */
    public static LikeManagerProxy getInstance() {
        if (instance == null) {
            synchronized (LikeManagerProxy.class) {
                if (instance == null) {
                    instance = new LikeManagerProxy();
                }
            }
        }
        return instance;
    }

    /**
     * Callback for the asynchronous database load; the records are sorted oldest first by view
     * time before going into the cache.
     */
    private void onLikesLoaded(ArrayList<LikeInfo> likeInfos) {
        if (likeInfos != null && !likeInfos.isEmpty()) {
            RecordCommonUtils.sortByLikeViewTimeAsc(likeInfos);
        }
        cacheManager.addLikes(likeInfos);
        // Set after the cache is filled, so getLikeInfo keeps using the database fallback until
        // every loaded record can be found in the cache.
        dbLoaded.set(true);
        TVCommonLog.i(TAG, "init like end");
    }

    /**
     * Asks the cloud for one video's like state and count. Each returned record is stored in the
     * cache and database, its count is cached, and a CountLabel is posted so listeners can
     * refresh. An empty vid makes no request.
     */
    private void fetchLikeFromServer(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        TVCommonLog.i(TAG, "requestLikeNumFromServer " + videoId);
        LikeInfo likeInfo = new LikeInfo();
        likeInfo.v_vid = videoId;
        cloudManager.getLikeStatus(
                likeInfo,
                new ITVResponse<CloudResponse>() {
                    @Override
                    public void onSuccess(CloudResponse cloudResponse, boolean b) {
                        if (cloudResponse == null) {
                            return;
                        }
                        // A nonzero ret only triggers the login-expiry check; whether the records
                        // are applied depends on errcode alone.
                        if (cloudResponse.ret != 0) {
                            AccountProxy.checkLoginExpired("like", cloudResponse.ret);
                        }

                        if (cloudResponse.errcode != 0) {
                            TVCommonLog.i(
                                    TAG,
                                    "syncLikeRecordToLocal errMsg=" + cloudResponse.toString());
                        } else {
                            ArrayList<LikeInfo> likeList = cloudResponse.likeList;
                            if (likeList != null && likeList.size() > 0) {
                                for (int i = 0; i < cloudResponse.likeList.size(); i++) {
                                    LikeInfo videoRecordDict1 = cloudResponse.likeList.get(i);
                                    cacheManager.addLike(videoRecordDict1);
                                    dbManager.addLike(videoRecordDict1);
                                    if (videoRecordDict1 != null) {
                                        // Read after the cache write above, so it can reflect the
                                        // record the server just returned.
                                        boolean isLike = isLiked(videoId);
                                        // cacheLikeCount raises the stored count to at least 1
                                        // when the video is liked locally.
                                        cacheLikeCount(
                                                videoId, videoRecordDict1.thumb_up_number);
                                        CountLabel countLabel = new CountLabel();
                                        countLabel.text = videoId;
                                        countLabel.isNew = isLike;
                                        // The label's isNew carries the liked state, and isHot
                                        // carries the disliked state.
                                        countLabel.isHot = videoRecordDict1.dislikeStatus == 1;
                                        countLabel.count = videoRecordDict1.thumb_up_number;
                                        if (TVCommonLog.isDebug()) {}
                                        InterfaceTools.getEventBus().post(countLabel);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(TVRespErrorData tvRespErrorData) {
                        TVCommonLog.e(
                                TAG,
                                "syncLikeRecordToLocal onFailure errMsg="
                                        + tvRespErrorData.toString());
                    }
                },
                0);
    }

    /**
     * Only adjusts videos that already have a cached count. An unknown vid stays absent, so
     * getLikeCount keeps returning -100 for it and buildLikeLabel can still ask the server.
     */
    private void updateLikeCount(String vid, Boolean isNew) {
        if (likeCountMap.containsKey(vid)) {
            if (isNew) {
                likeCountMap.put(vid, likeCountMap.get(vid) + 1);
            } else {
                likeCountMap.put(vid, likeCountMap.get(vid) - 1);
            }
        }
    }

    @Override
    public void onEvicted(LikeInfo info) {
        dbManager.deleteLike(info);
    }

    /**
     * Applies a like or dislike click locally, then uploads it. The previous state is read through
     * getLikeInfo, so a like and a dislike on the same video are mutually exclusive. For example,
     * with a cached liked record and a count of 10, ADD_DISLIKE clears thumb_up_status and lowers
     * the count to 9. The label is posted before the cache, database and cloud writes.
     */
    public void addRecordInfo(LikeInfo videoInfo, LikeManager.ClickLikeType clickState) {
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.v_vid)) {
            TVCommonLog.i(TAG, "LikeManagerProxy addRecord videoInfo is null");
            return;
        }

        final String vid = videoInfo.v_vid;

        LikeInfo cachedRecordDict1 = getLikeInfo(vid);
        CountLabel countLabel = new CountLabel();
        countLabel.text = vid;
        countLabel.visible = false;
        if (clickState == LikeManager.ClickLikeType.ADD_LIKE) {
            // Increments only when the video was not already liked.
            if (cachedRecordDict1 == null || cachedRecordDict1.thumb_up_status != 1) {
                // Example: a count of 10 for a video not yet liked becomes 11, while a second
                // ADD_LIKE on a liked video leaves it at 10.
                updateLikeCount(vid, true);
            }
            videoInfo.thumb_up_status = 1;
            if (cachedRecordDict1 != null && cachedRecordDict1.dislikeStatus == 1) {
                videoInfo.dislikeStatus = 0;
            }
            // Returns -100 when the video has no cached count, and that value goes into the label
            // as is.
            final int count = getLikeCount(vid);
            if (TVCommonLog.isDebug()) {}
            countLabel.count = count;
            countLabel.isNew = true;
            countLabel.isHot = false;
            countLabel.isHighlighted = true;
        } else if (clickState == LikeManager.ClickLikeType.ADD_DISLIKE) {
            videoInfo.dislikeStatus = 1;
            // A dislike changes the like flag and count only when the previous record was liked;
            // otherwise thumb_up_status on videoInfo is left as the caller set it.
            if (cachedRecordDict1 != null && cachedRecordDict1.thumb_up_status == 1) {
                videoInfo.thumb_up_status = 0;
                updateLikeCount(vid, false);
            }
            final int count = getLikeCount(vid);
            if (TVCommonLog.isDebug()) {}
            countLabel.count = count;
            countLabel.isNew = false;
            countLabel.isHot = true;
            countLabel.isHighlighted = false;
        }
        InterfaceTools.getEventBus().post(countLabel);
        cacheManager.addLike(videoInfo);
        dbManager.addLike(videoInfo);
        TVCommonLog.i(TAG, "LikeManagerProxy addRecord vid=" + videoInfo.v_vid);
        // The synced time divided by 1000 is narrowed to int. It is assigned after the cache and
        // database writes and before the cloud call.
        videoInfo.viewTime =
                (int) (RenbeLixManager.getInstance().getCurrentTimeSync() / 1000);
        cloudManager.addLike(
                videoInfo,
                new ITVResponse<CloudResponse>() {
                    @Override
                    public void onSuccess(CloudResponse cloudResponse, boolean b) {
                        TVCommonLog.i(TAG, "LikeManagerProxy addRecord success");
                    }

                    @Override
                    public void onFailure(TVRespErrorData tvRespErrorData) {
                        TVCommonLog.e(
                                TAG,
                                "LikeManagerProxy addRecord onFailure errMsg="
                                        + tvRespErrorData.toString());
                    }
                },
                clickState);
    }

    /**
     * Accepts a LikeInfo, which is used and modified in place, or a vid string, which is wrapped
     * in a new LikeInfo. Any other type is ignored without logging.
     */
    public <T> void addRecord(T obj, LikeManager.ClickLikeType clickState) {
        if (obj == null) {
            TVCommonLog.i(TAG, "LikeManagerProxy addRecord record is null");
            return;
        }
        LikeInfo record = new LikeInfo();
        if (obj instanceof LikeInfo) {
            record = (LikeInfo) obj;
        } else if (obj instanceof String) {
            record.v_vid = (String) obj;
        } else {
            return;
        }
        addRecordInfo(record, clickState);
    }

    /**
     * The cache and database are always cleared, but the cloud is cleared only on request. The
     * like-count map is not touched, so counts cached earlier stay in it.
     */
    public void cleanLikeRecord(boolean isNeedCleanToCloud) {
        TVCommonLog.i(TAG, "cloud cleanLikeRecord isNeedCleanToCloud:" + isNeedCleanToCloud);
        cacheManager.clear();
        dbManager.clearLikes();
        if (isNeedCleanToCloud) {
            cloudManager.cleanLike(
                    new ITVResponse<CloudResponse>() {
                        @Override
                        public void onSuccess(CloudResponse cloudResponse, boolean b) {
                            TVCommonLog.i(TAG, "cloud cleanLikeRecord success");
                        }

                        @Override
                        public void onFailure(TVRespErrorData tvRespErrorData) {
                            TVCommonLog.e(
                                    TAG,
                                    "cloud cleanLikeRecord onFailure errMsg="
                                            + tvRespErrorData.toString());
                        }
                    });
        }
    }

    /**
     * Clears the like or dislike flag but keeps the record, writing it back to the cache and
     * database with the flag reset. The posted label has every state flag false, whichever flag
     * was cleared.
     */
    public void deleteRecordInfo(LikeInfo videoInfo, LikeManager.ClickLikeType clickState) {
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.v_vid)) {
            return;
        }
        TVCommonLog.i(
                TAG,
                "LikeManagerProxy deleteRecord  vid="
                        + videoInfo.v_vid
                        + "c_title="
                        + videoInfo.title);

        final String vid = videoInfo.v_vid;
        if (clickState == LikeManager.ClickLikeType.DELETE_LIKE) {
            // Decrements only when the video was liked before.
            LikeInfo cachedLike = getLikeInfo(vid);
            // Example: a liked video with a count of 10 drops to 9, while deleting a like that was
            // never set leaves the count unchanged.
            if (cachedLike != null && cachedLike.thumb_up_status == 1) {
                updateLikeCount(vid, false);
            }
            videoInfo.thumb_up_status = 0;
        } else if (clickState == LikeManager.ClickLikeType.DELETE_DISLIKE) {
            videoInfo.dislikeStatus = 0;
        }
        cacheManager.addLike(videoInfo);
        dbManager.addLike(videoInfo);
        final int count = getLikeCount(vid);
        if (TVCommonLog.isDebug()) {}
        InterfaceTools.getEventBus().post(new CountLabel(vid, count, false, false, false));
        cloudManager.removeLike(
                videoInfo,
                new ITVResponse<CloudResponse>() {
                    @Override
                    public void onSuccess(CloudResponse cloudResponse, boolean b) {
                        TVCommonLog.i(
                                TAG, "LikeManagerProxy deleteRecord success " + cloudResponse);
                    }

                    @Override
                    public void onFailure(TVRespErrorData tvRespErrorData) {
                        TVCommonLog.e(
                                TAG,
                                "LikeManagerProxy deleteRecord onFailure errMsg="
                                        + tvRespErrorData.toString());
                    }
                },
                clickState);
    }

    /**
     * Unlike addRecord, an argument of another type is not rejected here; a fresh LikeInfo goes on
     * to deleteRecordInfo, whose vid check then decides.
     */
    public <T> void deleteRecord(T obj, LikeManager.ClickLikeType clickState) {
        if (obj == null) {
            TVCommonLog.i(TAG, "LikeManagerProxy addRecord record is null");
            return;
        }
        LikeInfo recordDict = new LikeInfo();
        if (obj instanceof LikeInfo) {
            recordDict = (LikeInfo) obj;
        } else if (obj instanceof String) {
            recordDict.v_vid = (String) obj;
        }
        deleteRecordInfo(recordDict, clickState);
    }

    /**
     * Reads the cache only, with no database fallback, so it reports false for every video before
     * the initial load completes.
     */
    public boolean isDisliked(String vid) {
        if (TextUtils.isEmpty(vid)) {
            return false;
        }
        LikeInfo like = cacheManager.getLike(vid);
        if (like == null) {
            return false;
        }
        return like.dislikeStatus == 1;
    }

    /**
     * Returns 0 for an empty vid. It returns -100 when the vid has no cached count, a sentinel
     * that buildLikeLabel tests to decide on a server fetch.
     */
    public int getLikeCount(String vid) {
        if (TextUtils.isEmpty(vid)) {
            TVCommonLog.isDebug();
            return 0;
        }
        return likeCountMap.get(vid) != null ? likeCountMap.get(vid) : -100;
    }

    /**
     * Returns the cache's records sorted newest first by view time.
     */
    public ArrayList<LikeInfo> getAllLikesDesc() {
        final ArrayList<LikeInfo> allLikes = cacheManager.getAllLikes();
        if (allLikes != null) {
            RecordCommonUtils.sortByLikeViewTimeDesc(allLikes);
        }
        return allLikes;
    }

    /**
     * The database is consulted only on a cache miss while the initial load is still running;
     * after that, the cache alone answers.
     */
    public LikeInfo getLikeInfo(String videoId) {
        LikeInfo like = cacheManager.getLike(videoId);
        return like == null && !dbLoaded.get() ? dbManager.getLike(videoId) : like;
    }

    /**
     * Like isDisliked, this checks the cache only.
     */
    public boolean isLiked(String vid) {
        if (TextUtils.isEmpty(vid)) {
            return false;
        }
        LikeInfo favRecord = cacheManager.getLike(vid);
        if (favRecord == null) {
            return false;
        }
        return favRecord.thumb_up_status == 1;
    }

    public ArrayList<LikeInfo> getAllLikesAsc() {
        final ArrayList<LikeInfo> allLikes = cacheManager.getAllLikes();
        if (allLikes != null) {
            RecordCommonUtils.sortByLikeViewTimeAsc(allLikes);
        }
        return allLikes;
    }

    /**
     * Builds a label from local state and may start a server fetch whose result arrives later as a
     * separate event. The count shown is the cached count when positive, otherwise 1 if liked,
     * otherwise 0. For example, an unknown count (-100) on a liked video displays 1.
     */
    public CountLabel buildLikeLabel(String vid, boolean forceAllState) {
        if (TextUtils.isEmpty(vid)) {
            return null;
        }
        boolean likeState = isLiked(vid);
        boolean dislikeState = isDisliked(vid);
        int count = this.getLikeCount(vid);
        if (TVCommonLog.isDebug()) {}
        CountLabel countLabel = new CountLabel();
        countLabel.isNew = likeState;
        countLabel.isHot = dislikeState;
        countLabel.text = vid;
        if (count > 0) {
            countLabel.count = count;
        } else if (likeState) {
            countLabel.count = 1;
        } else {
            countLabel.count = 0;
        }
        // With forceAllState set, a fetch happens only when the count is unknown. Without it, a
        // fetch happens for a logged-in user when the video is not disliked.
        if (count == -100 && forceAllState) {
            fetchLikeFromServer(vid);
        } else if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()
                        && !dislikeState
                        && !forceAllState) {
            fetchLikeFromServer(vid);
        }
        return countLabel;
    }

    /**
     * Combines cloud and local records by vid. Local records are the base, and cloud-only records
     * are added. On a clash, a cloud record with a later viewTime replaces the local one only if
     * it has both a title and a picture. Otherwise the local record stays, with its title or
     * picture refreshed from any non-empty cloud value that differs. Local records missing from
     * the cloud are kept. The result replaces the cache and database content in ascending
     * view-time order.
     */
    public void mergeLikes(
            ArrayList<LikeInfo> cloudLikes, ArrayList<LikeInfo> localLikes) {
        Map<String, LikeInfo> mergeLikeMap = new HashMap<>();
        for (LikeInfo like : localLikes) {
            mergeLikeMap.put(like.v_vid, like);
        }
        for (LikeInfo like : cloudLikes) {
            // Within either list, a later record with the same vid overwrites an earlier one.
            if (mergeLikeMap.get(like.v_vid) == null) {
                mergeLikeMap.put(like.v_vid, like);
            } else {
                LikeInfo localLike = mergeLikeMap.get(like.v_vid);
                int cloudTime = like.viewTime;
                String cloudTitle = like.title;
                String cloudPic = like.pic_url;
                if (localLike != null) {
                    int localTime = localLike.viewTime;
                    String localTitle = localLike.title;
                    String localPic = localLike.pic_url;
                    // Example: local viewTime 100 and cloud viewTime 200 with a title and picture
                    // means the cloud record wins. If that cloud picture is empty, the local
                    // record stays unchanged, because the refresh branch below is skipped whenever
                    // the cloud time is later.
                    if (localTime < cloudTime) {
                        if (!TextUtils.isEmpty(cloudTitle) && !TextUtils.isEmpty(cloudPic)) {
                            mergeLikeMap.put(like.v_vid, like);
                        }
                    } else if ((!TextUtils.isEmpty(cloudPic) && !TextUtils.equals(localPic, cloudPic))
                            || (!TextUtils.isEmpty(cloudTitle)
                                    && !TextUtils.equals(localTitle, cloudTitle))) {
                        if (!TextUtils.isEmpty(cloudTitle)) {
                            localLike.title = cloudTitle;
                        }
                        // Only non-empty cloud values replace the local ones.
                        if (!TextUtils.isEmpty(cloudPic)) {
                            localLike.pic_url = cloudPic;
                        }
                        mergeLikeMap.put(localLike.v_vid, localLike);
                    }
                }
            }
        }
        ArrayList<LikeInfo> mergeLikes = new ArrayList<>(mergeLikeMap.values());
        if (!mergeLikes.isEmpty()) {
            RecordCommonUtils.sortByLikeViewTimeAsc(mergeLikes);
        }
        cacheManager.addLikes(mergeLikes);
        dbManager.saveLikes(mergeLikes);
    }

    /**
     * Stores the larger of the server count and the local liked state. For example, a liked video
     * with a server count of 0 is cached as 1. A new key may push the map past its limit and drop
     * the earliest entry.
     */
    public void cacheLikeCount(String lid, int count) {
        final int likeState = isLiked(lid) ? 1 : 0;
        likeCountMap.put(lid, Math.max(likeState, count));
    }

    /**
     * Fetches one page, appends it to the shared cloudLikes list, and calls itself for the next
     * page until the total is covered, then merges everything. An errcode failure or onFailure on
     * any page ends the sync without merging, and the pages collected so far are discarded.
     */
    public void fetchLikePages(
            final int pageID,
            final ArrayList<LikeInfo> cloudLikes,
            final boolean syncAllPage) {
        cloudManager.getLikeList(
                new ITVResponse<CloudResponse>() {
                    @Override
                    public void onSuccess(CloudResponse cloudResponse, boolean b) {
                        if (cloudResponse == null) {
                            return;
                        }
                        if (cloudResponse.ret != 0) {
                            AccountProxy.checkLoginExpired("like", cloudResponse.ret);
                        }

                        if (cloudResponse.errcode != 0) {
                            TVCommonLog.i(
                                    TAG,
                                    "syncLikeRecordToLocal errMsg="
                                            + cloudResponse.toString()
                                            + ",pageID="
                                            + pageID);
                            return;
                        } else {
                            TVCommonLog.i(
                                    TAG,
                                    "syncLikeRecordToLocal firstpage success msg="
                                            + cloudResponse.toString()
                                            + ",pageID="
                                            + pageID);
                            ArrayList<LikeInfo> likeList = cloudResponse.likeList;
                            if (likeList != null && !likeList.isEmpty()) {
                                cloudLikes.addAll(cloudResponse.likeList);
                                // The whole accumulated list is re-sorted after each page, not
                                // just the new records.
                                RecordCommonUtils.sortByLikeViewTimeAsc(cloudLikes);
                            }
                            // Pages hold 50 records; keep fetching until the total is covered
                            if (cloudResponse.total > (pageID + 1) * 50) {
                                fetchLikePages(pageID + 1, cloudLikes, syncAllPage);
                            } else {
                                // Local records are read only when the last page arrives, so local
                                // changes made while paging are included in the merge.
                                final ArrayList<LikeInfo> localLikes = getAllLikesAsc();
                                mergeLikes(cloudLikes, localLikes);
                                TVCommonLog.i(
                                        TAG, "syncLikeRecordToLocal first end,pageID=" + pageID);
                                RecordCommonUtils.postRecordUpdate("LIKE_HISTORY_UPDATE");
                            }
                        }
                    }

                    @Override
                    public void onFailure(TVRespErrorData tvRespErrorData) {
                        TVCommonLog.e(
                                TAG,
                                "syncLikeRecordToLocal onFailure errMsg="
                                        + tvRespErrorData.toString()
                                        + ",pageID="
                                        + pageID);
                    }
                },
                pageID,
                syncAllPage);
    }

    /**
     * Requires a login that has not expired. It uploads the cached records of ADD_LIKE type in one
     * batch, then schedules the pull from the cloud whether the upload succeeds, fails, or has
     * nothing to send.
     */
    public void syncLikeRecordToCloud() {
        if (!UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired()) {
            TVCommonLog.i(TAG, "syncLikeRecordToCloud LoginModule.isLoginNotExpired() false");
            return;
        }
        TVCommonLog.i(TAG, "syncLikeRecordToCloud start");
        LikeManager.ClickLikeType clickLikeType = LikeManager.ClickLikeType.ADD_LIKE;
        final ArrayList<LikeInfo> localRecordList = cacheManager.getLikesByType(clickLikeType);
        if (localRecordList == null || localRecordList.isEmpty()) {
            TVCommonLog.i(TAG, "syncLikeRecordToCloud localRecordList empty");
            scheduleSyncToLocal();
        } else {
            cloudManager.addLikeInfos(
                    localRecordList,
                    new ITVResponse<CloudResponse>() {

                        @Override
                        public void onSuccess(CloudResponse cloudResponse, boolean b) {
                            TVCommonLog.i(TAG, "LikeManagerProxy addLikeRecordBatch success");
                            if (cloudResponse != null && cloudResponse.ret != 0) {
                                AccountProxy.checkLoginExpired("like", cloudResponse.ret);
                            }
                            scheduleSyncToLocal();
                            TVCommonLog.i(TAG, "syncLikeRecordToCloud end");
                        }

                        @Override
                        public void onFailure(TVRespErrorData tvRespErrorData) {
                            scheduleSyncToLocal();
                            TVCommonLog.e(
                                    TAG,
                                    "LikeManagerProxy addLikeRecordBatch onFailure errMsg="
                                            + tvRespErrorData.toString());
                        }
                    },
                    true,
                    clickLikeType);
        }
    }

    /**
     * Runs one sync that passes false for syncAllPage, then hands over to forceSyncTask after a
     * random delay.
     */
    private Runnable periodicSyncTask =
            new Runnable() {
                @Override
                public void run() {
                    syncLikeRecordToLocal(false);
                    RecordCommonUtils.mainHandler.postDelayed(
                            forceSyncTask, RecordCommonUtils.getRandomOffset(5));
                }
            };
    /**
     * Runs a sync that passes true for syncAllPage and reposts itself, so it repeats until
     * scheduleSyncToLocal removes it.
     */
    public Runnable forceSyncTask =
            new Runnable() {
                @Override
                public void run() {
                    syncLikeRecordToLocal(true);
                    RecordCommonUtils.mainHandler.postDelayed(
                            forceSyncTask, RecordCommonUtils.getRandomOffset(5));
                }
            };

    /**
     * Removing both pending tasks first stops repeated calls from stacking parallel sync chains;
     * the periodic task is then posted to run as soon as the handler is free.
     */
    public void scheduleSyncToLocal() {
        TVCommonLog.i(TAG, "syncLikeRecordToLocal.");
        RecordCommonUtils.mainHandler.removeCallbacks(periodicSyncTask);
        RecordCommonUtils.mainHandler.removeCallbacks(forceSyncTask);
        RecordCommonUtils.mainHandler.post(periodicSyncTask);
    }

    /**
     * Does nothing when offline, though a forceSyncTask chain already running reposts regardless.
     * Each sync gets its own list, so pages from different runs never mix.
     */
    public void syncLikeRecordToLocal(final boolean syncAllPage) {
        TVCommonLog.i(TAG, "syncLikeRecordToLocal start");
        if (!NetworkUtils.isNetworkConnected(ApplicationConfig.getAppContext())) {
            return;
        }
        final ArrayList<LikeInfo> cloudLikes = new ArrayList<>();
        fetchLikePages(0, cloudLikes, syncAllPage);
    }
}
