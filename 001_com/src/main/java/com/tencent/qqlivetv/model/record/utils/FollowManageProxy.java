/*
 * Keeps a user's followed and chased video records, and followed topics, stars, Bxbk items, teams
 * and PGC items, in step across an in-memory RecordCache, a FollowDbManager database and the cloud
 * through FollowCloudManager. One lazily created singleton loads the database into the cache
 * asynchronously. Until that load finishes, lookups fall back to database queries and bulk clears
 * retry after one second. When the user is logged in, adds and deletes of a single record go to
 * the cloud first and reach the cache and database only on success, then post record-update
 * events. A self-rescheduling task on the main handler pages the cloud list and merges it into the
 * cache, while cover and single-video lookups refresh the titles and pictures of stored records.
 */
package com.tencent.qqlivetv.model.record.utils;

import com.tencent.qqlivetv.model.account.AccountProxy;
import android.app.Activity;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.cloud.CloudResponse;
import com.tencent.qqlivetv.model.cloud.CoverInfo;
import com.tencent.qqlivetv.model.jce.Database.BxbkInfo;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import com.tencent.qqlivetv.model.jce.Database.StarInfo;
import com.tencent.qqlivetv.model.jce.Database.TeamInfo;
import com.tencent.qqlivetv.model.jce.Database.TopicInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.open.OpenBroadcastManager;
import com.tencent.qqlivetv.model.record.FollowManager.FollowType;
import com.tencent.qqlivetv.model.record.cache.RecordCache;
import com.tencent.qqlivetv.model.record.utils.CoverInfoManager.CoverInfoCallback;
import com.tencent.qqlivetv.model.record.utils.SingleVideoInfoManager.SingleVideoInfoCallback;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import record.FollowDbManager;

import app.follow.event.TitlePair;

import followsync.RecordSyncNotifier;

import app.history.RefreshListener;

import historyrecord.FollowCloudManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.json2.AccountInfoJson;

import app.perf2.MainThreadIoOptHelper;

import app.subvideo.SubVideoData;

import app.data3.HandlerHolder;

public final class FollowManageProxy {
    /**
     * Double-checked singleton field. Volatile means a thread that reads a non-null reference also
     * sees the fields the constructor set.
     */
    private static volatile FollowManageProxy instance;
    /**
     * In-memory store that every getter reads first. onInitRecordsLoaded fills it from the
     * database, and the write paths here update it together with dbManager.
     */
    public final RecordCache cacheManager;
    /**
     * Cloud client for every remote add, cancel, clean and paged list request made by this class.
     */
    private final FollowCloudManager cloudManager;
    public final FollowDbManager dbManager;
    /**
     * Resolves records that have only a vid (no cover id) into SubVideoData pages, delivered to
     * singleVideoListener.
     */
    public final SingleVideoInfoManager videoInfoLoader;
    /**
     * Gets onFinish after the initial database load and onStart when a cloud-to-local sync chain
     * ends. The chain can end by merge, error, expired login or transport failure. May be null, so
     * each use checks it first.
     */
    public RefreshListener syncListener;
    /**
     * Set when a finished cover update batch had changes. consumeFollowChanged reads it and clears
     * it.
     */
    private boolean hasFollowChanged;
    /**
     * Set only when the changed cover batch was for chase records. consumeChaseChanged reads it
     * and clears it.
     */
    private boolean hasChaseChanged;
    /**
     * Marks that single-video pages changed stored records. postUpdateIfPageEnd posts one update
     * on the final page and clears it.
     */
    public boolean historyDirty = false;
    /**
     * Collects changes across updateCoverInfo calls until a call arrives with its second flag
     * true. A cover load split into several batches therefore posts at most one update, at its
     * end.
     */
    private boolean coverUpdated = false;
    /**
     * Becomes true once the async database load has filled the cache. While it is false, lookups
     * also query the database and the two clean methods defer themselves.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    // -- Internal state and runnables --
    private final CleanRecordTask cleanRecordTask = new CleanRecordTask();
    /**
     * Both clean tasks are single reusable instances. A deferred clean overwrites their fields and
     * removes any pending post first, so only the most recent request's arguments run.
     */
    private final CleanChaseTask cleanChaseTask = new CleanChaseTask();

    /**
     * Entry task posted by scheduleSyncToLocal(true). It runs a login-triggered sync, then hands
     * over to periodicSyncTask after a random delay from RecordCommonUtils.getRandomOffset.
     */
    private final Runnable loginSyncTask = () -> {
        doSyncRecordToLocal(false, true);
        RecordCommonUtils.mainHandler.postDelayed(this.periodicSyncTask, RecordCommonUtils.getRandomOffset(1));
    };

    /**
     * Entry task posted by scheduleSyncToLocal(false). It runs a non-regular, non-login sync and
     * then starts the periodic loop the same way.
     */
    private final Runnable syncTask = () -> {
        doSyncRecordToLocal(false, false);
        RecordCommonUtils.mainHandler.postDelayed(this.periodicSyncTask, RecordCommonUtils.getRandomOffset(1));
    };

    /**
     * Reposts itself after each run, which makes an open-ended sync loop on the main handler.
     * scheduleSyncToLocal removes pending posts of all three tasks before starting a new chain.
     */
    public final Runnable periodicSyncTask = () -> {
        doSyncRecordToLocal(true, false);
        RecordCommonUtils.mainHandler.postDelayed(this.periodicSyncTask, RecordCommonUtils.getRandomOffset(1));
    };

    /**
     * Used for the startup refresh of followed records that have a cover id. It asks for no extra
     * fields and passes false for both chase flags, so only the follow list is updated and no
     * broadcast is sent.
     */
    private final CoverInfoCallback coverListener = new CoverInfoCallback() {

        @Override
        public void fillRequestFields(ArrayList<String> modules) {

        }

        @Override
        public void onCoverInfoLoaded(List<CoverInfo> list, boolean finished, boolean isSuccessful) {
            updateCoverInfo(list, finished, false, false, isSuccessful);
        }
    };

    /**
     * Used for chase records. It asks for three extra fields and passes true for both chase flags,
     * so matches are searched in the poster list and online status is also copied. A single
     * changed record also triggers a follow broadcast.
     */
    private final CoverInfoCallback chaseCoverListener = new CoverInfoManager.CoverInfoCallback() {

        @Override
        public void fillRequestFields(ArrayList<String> modules) {
            // These field names are added to the cover request so the chase update can read the
            // title, vertical picture and online status of each cover.
            modules.add("title");
            modules.add("new_pic_vt");
            modules.add("ip_online_status_id");
        }

        @Override
        public void onCoverInfoLoaded(List<CoverInfo> list, boolean finished, boolean isSuccessful) {
            updateCoverInfo(list, finished, true, true, isSuccessful);
        }
    };

    /**
     * Used after a followed record is added. The chase-scene flag is true but the chase-video flag
     * is false, so matches are looked up in the follow list while a single change still
     * broadcasts.
     */
    public final CoverInfoCallback followCoverListener = new CoverInfoCallback() {

        @Override
        public void fillRequestFields(ArrayList<String> modules) {

        }

        @Override
        public void onCoverInfoLoaded(
            List<CoverInfo> list, boolean finished, boolean isSuccessful) {
            updateCoverInfo(list, finished, true, false, isSuccessful);
        }
    };

    // 获取单个视频信息回调
    public final SingleVideoInfoCallback singleVideoListener = new SingleVideoInfoCallback() {

        // Matches each page against cached records that have no cover id, by vid. Incoming
        // picture, title and duration values that are non-empty and differ are copied in, and the
        // changed records are written back to cache and database.
        @Override
        public void onPageLoaded(List<SubVideoData> modulePresenterList, boolean isPageEnd) {
            if (modulePresenterList != null) {
                TVCommonLog.i("FollowManageProxy",
                    "mSingleVideoInfoListener onSuccess data size : " + modulePresenterList.size() + " isFinalPage:" + isPageEnd);
            }
            // A null or empty page changes nothing, but it still reaches postUpdateIfPageEnd
            // below.
            if (modulePresenterList != null && !modulePresenterList.isEmpty()) {
                ArrayList<VideoInfo> videoListToRefresh = new ArrayList<>();
                ArrayList<VideoInfo> videoListToGet = cacheManager.getAllVideos();

                // The nested scan costs pages times cached records. Every cached record sharing
                // the vid is updated, so duplicates are each added to the refresh list.
                for (SubVideoData modulePresenter : modulePresenterList) {
                    for (int j = 0; j < videoListToGet.size(); j++) {
                        VideoInfo getVeedioInfo = videoListToGet.get(j);
                        // Records with a cover id are refreshed through the cover path instead, so
                        // they are skipped here even when the vid matches.
                        if (TextUtils.isEmpty(getVeedioInfo.c_cover_id)
                            && TextUtils.equals(getVeedioInfo.v_vid, modulePresenter.vid)) {
                            boolean hasChanged = false;
                            if (!TextUtils.isEmpty(modulePresenter.picUrl)
                                && !TextUtils.equals(modulePresenter.picUrl, getVeedioInfo.getHorizontalPic())) {
                                getVeedioInfo.setHorizontalPic(modulePresenter.picUrl);
                                hasChanged = true;
                            }
                            if (!TextUtils.isEmpty(modulePresenter.title)
                                && !TextUtils.equals(modulePresenter.title, getVeedioInfo.v_title)) {
                                getVeedioInfo.v_title = modulePresenter.title;
                                hasChanged = true;
                            }
                            // The SubVideoData duration string is stored into v_tl.
                            if (!TextUtils.isEmpty(modulePresenter.duration)
                                && !TextUtils.equals(modulePresenter.duration, getVeedioInfo.v_tl)) {
                                getVeedioInfo.v_tl = modulePresenter.duration;
                                hasChanged = true;
                            }
                            if (hasChanged) {
                                videoListToRefresh.add(getVeedioInfo);
                            }
                        }
                    }
                }
                TVCommonLog.i("FollowManageProxy",
                    "mSingleVideoInfoListener onSuccess refreshVideoList size : " + videoListToRefresh.size());
                // historyDirty stays set across pages, so the update notification is posted once,
                // on the final page, rather than once per page.
                if (videoListToRefresh.size() > 0) {
                    cacheManager.addVideos(videoListToRefresh);
                    dbManager.addFollows(videoListToRefresh);
                    historyDirty = true;
                }
            } else {
                TVCommonLog.e("FollowManageProxy", "mSingleVideoInfoListener onSuccess data is empty");
            }
            // Also runs for empty pages, so an empty final page still announces changes gathered
            // from earlier pages.
            postUpdateIfPageEnd(isPageEnd);

        }

        @Override
        public void onPageFailed(TVRespErrorData errInfo, boolean isPageEnd) {
            // A failed page contributes nothing. If it was the last page, changes from earlier
            // pages are still announced.
            TVCommonLog.e("FollowManageProxy", "mSingleVideoInfoListener onFailure errorInfoStr:" + errInfo.errMsg
                    + " isFinalPage:" + isPageEnd);
            postUpdateIfPageEnd(isPageEnd);
        }

        // Posts FOLLOW_HISPTORY_UPDATE only if some page changed records. It resets the flag on
        // the last page either way, so the next request starts clean.
        private void postUpdateIfPageEnd(boolean isPageEnd) {
            if (isPageEnd) {
                if (historyDirty) {
                    RecordCommonUtils.postRecordUpdate("FOLLOW_HISPTORY_UPDATE");
                }
                historyDirty = false;
            }
        }
    };

    // -- Constructor and nested classes --
    private FollowManageProxy() {
        // The database load is asynchronous, so the constructor returns with an empty cache.
        // onInitRecordsLoaded fills the cache later and sets initialized.
        TVCommonLog.i("FollowManageProxy", "init Follow start");
        cacheManager = new RecordCache();
        cloudManager = new FollowCloudManager();
        dbManager = new FollowDbManager();
        videoInfoLoader = new SingleVideoInfoManager("follow");
        dbManager.loadFollowDataAsync(this::onInitRecordsLoaded);
    }

    /**
     * Runs on the main handler when cleanAllRecords was called before initialization. It calls
     * back through getInstance, and the call defers itself again if the load is still not done.
     */
    private static class CleanRecordTask implements Runnable {
        boolean needCleanToCloud;

        @Override
        public void run() {
            getInstance().cleanAllRecords(needCleanToCloud);
        }
    }

    /**
     * Deferred form of cleanChaseRecord. It carries the type, cloud flag and scene arguments of
     * the latest deferred call.
     */
    private static class CleanChaseTask implements Runnable {
        FollowType type;
        boolean allowCloud;
        String sceneArgs;

        @Override
        public void run() {
            getInstance().cleanChaseRecord(type, allowCloud, sceneArgs);
        }
    }

    // -- Singleton accessor --
    public static FollowManageProxy getInstance() {
        // The first call builds the proxy and so starts the database load. The lock is taken only
        // while instance is still null.
        if (instance == null) {
            synchronized (FollowManageProxy.class) {
                if (instance == null) {
                    instance = new FollowManageProxy();
                }
            }
        }
        return instance;
    }

    /**
     * Callback passed to loadFollowDataAsync. It copies the six follow lists into the cache item
     * stores and the chase list into the poster store, then marks the proxy initialized.
     */
    private void onInitRecordsLoaded(
        ArrayList<VideoInfo> followVideos,
            ArrayList<TopicInfo> followTopics,
            ArrayList<StarInfo> followStars,
            ArrayList<BxbkInfo> followBxbks,
            ArrayList<TeamInfo> followTeams,
            ArrayList<PgcInfo> followPgcs,
            ArrayList<VideoInfo> chaseVideos) {

        cacheManager.addVideos(followVideos);
        cacheManager.addItems(followTopics);
        cacheManager.addItems(followStars);
        cacheManager.addItems(followBxbks);
        cacheManager.addItems(followTeams);
        cacheManager.addItems(followPgcs);
        cacheManager.addPosterVideos(chaseVideos);

        TVCommonLog.i("FollowManageProxy", " mCacheRecordManage.getRecord().size() = " + cacheManager.getAllVideos().size());
        // Set before the cover refresh and the update post, so listeners reacting to the update
        // read a filled cache instead of the database fallback.
        initialized.set(true);

        // The cover loader's cache flag is false here. Results come back through coverListener,
        // chaseCoverListener and singleVideoListener.
        refreshCoverInfo(false);
        RecordCommonUtils.postRecordUpdate("FOLLOW_HISPTORY_UPDATE");
        TVCommonLog.i("FollowManageProxy", "init Follow end");
        if (syncListener != null) {
            // Tells the registered listener that the local load is done. Nothing is called if no
            // listener was set yet.
            syncListener.onFinish();
        }
    }

    // --- Begin: Cover info refresh ---
    private void refreshCoverInfo(boolean isFromCache) {
        // Splits followed records: those with a cover id go to CoverInfoManager, vid-only ones go
        // to videoInfoLoader, and records with neither are skipped. Chase records are refreshed
        // only when they have a cover id.
        TVCommonLog.i("FollowManageProxy", "refreshCoverInfo.");
        ArrayList<VideoInfo> videoListToGet = cacheManager.getAllVideos();
        ArrayList<VideoInfo> videoList = new ArrayList<>();
        ArrayList<String> vids = new ArrayList<>();
        for (VideoInfo videoInfo : videoListToGet) {
            // Example: records (cover c1, vid v1), (empty cover, vid v2) and (empty cover, empty
            // vid) give videoList = [the first] and vids = [v2], and the third is left out.
            if (!TextUtils.isEmpty(videoInfo.c_cover_id)) {
                videoList.add(videoInfo);
            } else if (!TextUtils.isEmpty(videoInfo.v_vid)) {
                vids.add(videoInfo.v_vid);
            }
        }
        if (!videoList.isEmpty()) {
            CoverInfoManager.fetchCoverInfosForVideos(videoList, this.coverListener, isFromCache);
        }
        if (!vids.isEmpty()) {
            videoInfoLoader.requestVideoInfos(vids, this.singleVideoListener);
        }

        // Chase records without a cover id have no vid fallback, so their details are not
        // refreshed here.
        ArrayList<VideoInfo> mVideoListToGetChase = cacheManager.getPosterVideos();
        ArrayList<VideoInfo> mVideoListChase = new ArrayList<>();
        for (VideoInfo videoInfo : mVideoListToGetChase) {
            if (!TextUtils.isEmpty(videoInfo.c_cover_id)) {
                mVideoListChase.add(videoInfo);
            }
        }
        if (!mVideoListChase.isEmpty()) {
            CoverInfoManager.fetchCoverInfosForVideos(mVideoListChase, this.chaseCoverListener, isFromCache);
        }
    }

    // --- Cloud add logic ---
    private <T> void addToCloud(T itemInfo, String realId, String itemInfoTag) {
        // The local write happens only inside the success callback. On failure nothing is stored,
        // and FOLLOW_CLOUD_ADD_FAIL carries realId.
        cloudManager.addFollowItem(itemInfo, new ITVResponse<CloudResponse>() {
            @Override
            public void onSuccess(CloudResponse arg0, boolean isPageEnd) {
                addRecordLocally(itemInfo, realId);
            }

            @Override
            public void onFailure(TVRespErrorData errInfo) {
                TVCommonLog.e("FollowManageProxy", "FollowManagerProxy add" + itemInfoTag + " onFailure errMsg=" + errInfo.toString());
                RecordCommonUtils.postRecordUpdateWithExtra("FOLLOW_CLOUD_ADD_FAIL", realId);
            }
        });
    }

    /**
     * Builds, for each type, a merged list and a to-add list with RecordCommonUtils, then appends
     * the filtered to-add entries to the merged lists. It notifies RecordSyncNotifier, writes the
     * merged lists to cache and database, and returns a SyncState with needsRefresh and needsSync
     * set.
     */
    private SyncState addRecordToLocal(ArrayList<VideoInfo> localVideo,
                                               ArrayList<VideoInfo> cloudVideo,
                                               ArrayList<TopicInfo> localTopic,
                                               ArrayList<TopicInfo> cloudTopic,
                                               ArrayList<StarInfo> localStar,
                                               ArrayList<StarInfo> cloudStar,
                                               ArrayList<BxbkInfo> localBxbk,
                                               ArrayList<BxbkInfo> cloudBxbk,
                                               ArrayList<TeamInfo> localTeam,
                                               ArrayList<TeamInfo> cloudTeam,
                                               ArrayList<PgcInfo> localPgc,
                                               ArrayList<PgcInfo> cloudPgc,
                                               ArrayList<VideoInfo> localChase,
                                               ArrayList<VideoInfo> cloudChase) {
        SyncState events = new SyncState();

        // Argument order matters: the video helpers take the cloud* list first, the item helpers
        // take the local* list first, and deleteRecordToLocal reverses each pair.
        ArrayList<VideoInfo> validVideoList = RecordCommonUtils.mergeVideoRecords(cloudVideo, localVideo);
        ArrayList<VideoInfo> videoListToAdd = RecordCommonUtils.filterNewVideos(cloudVideo, localVideo);
        ArrayList<VideoInfo> validChaseVideoList = RecordCommonUtils.mergeVideoRecords(cloudChase, localChase);
        ArrayList<VideoInfo> chaseVideoListToAdd = RecordCommonUtils.filterNewVideos(cloudChase, localChase);
        ArrayList<TopicInfo> validTopicList = RecordCommonUtils.mergeFollowItems(localTopic, cloudTopic);
        ArrayList<TopicInfo> topicListToAdd = RecordCommonUtils.excludeDuplicates(localTopic, cloudTopic);
        ArrayList<StarInfo> validStarList = RecordCommonUtils.mergeFollowItems(localStar, cloudStar);
        ArrayList<StarInfo> starListToAdd = RecordCommonUtils.excludeDuplicates(localStar, cloudStar);
        ArrayList<BxbkInfo> validBxbkList = RecordCommonUtils.mergeFollowItems(localBxbk, cloudBxbk);
        ArrayList<BxbkInfo> bxbkListToAdd = RecordCommonUtils.excludeDuplicates(localBxbk, cloudBxbk);
        ArrayList<TeamInfo> validTeamList = RecordCommonUtils.mergeFollowItems(localTeam, cloudTeam);
        ArrayList<TeamInfo> teamListToAdd = RecordCommonUtils.excludeDuplicates(localTeam, cloudTeam);
        ArrayList<PgcInfo> validPgcList = RecordCommonUtils.mergeFollowItems(localPgc, cloudPgc);
        ArrayList<PgcInfo> pgcListToAdd = RecordCommonUtils.excludeDuplicates(localPgc, cloudPgc);

        // Taken from the unfiltered to-add video list, before filterValidRecords runs.
        // mergeRecordToLocal uses it to decide whether cover info is fetched again.
        events.needsRefresh = !videoListToAdd.isEmpty();

        // The valid* fields point at the same list objects as validVideoList and its siblings. The
        // entries filterValidRecords appends therefore also reach the cache and database writes
        // below.
        RecordBundle records = new RecordBundle();
        records.validFollowVideos = validVideoList;
        records.followVideos = videoListToAdd;
        records.validChaseVideos = validChaseVideoList;
        records.chaseVideos = chaseVideoListToAdd;
        records.validFollowTopics = validTopicList;
        records.followTopics = topicListToAdd;
        records.validFollowStars = validStarList;
        records.followStars = starListToAdd;
        records.validFollowBxbk = validBxbkList;
        records.followBxbk = bxbkListToAdd;
        records.validFollowTeams = validTeamList;
        records.followTeams = teamListToAdd;
        records.validFollowPgcs = validPgcList;
        records.followPgcs = pgcListToAdd;
        // Computed before filtering. It is true when the merged Bxbk list is the only non-empty
        // list. In that case needsSync is forced false below, even though that list is still
        // written.
        boolean hasVideoRecordCloudOnly = isOnlyVideoRecord(records);

        // Appends the accepted to-add entries to the merged lists in place and returns the same
        // bundle.
        records = filterValidRecords(records);
        if (hasItems(records.validFollowVideos)) {
            TVCommonLog.i("FollowManageProxy", "sync addRecordToLocal follow");
            // This notifies with the to-add lists for both follow and chase videos.
            RecordSyncNotifier.onRecordsChanged(records.followVideos, true, false);
        }
        if (hasItems(records.validChaseVideos)) {
            TVCommonLog.i("FollowManageProxy", "sync addRecordToLocal chase");
            RecordSyncNotifier.onRecordsChanged(records.chaseVideos, true, true);
        }

        // Any non-empty merged list triggers the full write. All seven types are written to cache
        // and database together, even if only one of them has content.
        if (hasItems(records.validFollowVideos) || hasItems(records.validFollowTopics)
            || hasItems(records.validFollowStars) || hasItems(records.validFollowBxbk)
            || hasItems(records.validFollowTeams) || hasItems(records.validFollowPgcs)
            || hasItems(records.validChaseVideos)) {
            cacheManager.addVideos(validVideoList);
            cacheManager.addItems(validTopicList);
            cacheManager.addItems(validStarList);
            cacheManager.addItems(validBxbkList);
            cacheManager.addItems(validTeamList);
            cacheManager.addItems(validPgcList);
            cacheManager.addPosterVideos(validChaseVideoList);
            dbManager.addFollows(validVideoList);
            dbManager.addInfos(validTopicList);
            dbManager.addInfos(validStarList);
            dbManager.addInfos(validBxbkList);
            dbManager.addInfos(validTeamList);
            dbManager.addInfos(validPgcList);
            // Chase records go to the poster store in the cache and through addUniqueChases in the
            // database, separate from the follow videos.
            dbManager.addUniqueChases(validChaseVideoList);
            TVCommonLog.i("FollowManageProxy", "addRecordToLocal videoListToAdd");
            // needsSync tells mergeRecordToLocal that this step wrote something, which makes it
            // post one history update.
            events.needsSync = true;
        } else {
            TVCommonLog.i("FollowManageProxy", "addRecordToLocal null");
            events.needsSync = false;
        }

        if (hasVideoRecordCloudOnly) {
            events.needsSync = false;
        }
        return events;
    }

    /**
     * Holds one pair per type. The valid* list starts as the merged list and also collects the
     * accepted to-add entries; the other list is the raw to-add list.
     */
    private static class RecordBundle {
        ArrayList<VideoInfo> validFollowVideos = new ArrayList<>();
        ArrayList<VideoInfo> followVideos = new ArrayList<>();
        ArrayList<VideoInfo> validChaseVideos = new ArrayList<>();
        ArrayList<VideoInfo> chaseVideos = new ArrayList<>();
        ArrayList<TopicInfo> validFollowTopics = new ArrayList<>();
        ArrayList<TopicInfo> followTopics = new ArrayList<>();
        ArrayList<StarInfo> validFollowStars = new ArrayList<>();
        ArrayList<StarInfo> followStars = new ArrayList<>();
        ArrayList<BxbkInfo> validFollowBxbk = new ArrayList<>();
        ArrayList<BxbkInfo> followBxbk = new ArrayList<>();
        ArrayList<TeamInfo> validFollowTeams = new ArrayList<>();
        ArrayList<TeamInfo> followTeams = new ArrayList<>();
        ArrayList<PgcInfo> validFollowPgcs = new ArrayList<>();
        ArrayList<PgcInfo> followPgcs = new ArrayList<>();
    }

    // true only when every list is empty except the merged Bxbk list
    private boolean isOnlyVideoRecord(RecordBundle records) {
        // Example: a merged Bxbk list with one item and every other list empty returns true. Add
        // one to-add Bxbk item, or any item of another type, and it returns false.
        if (records == null) {
            return false;
        }
        return records.validFollowVideos.isEmpty() && records.followVideos.isEmpty()
            && records.validChaseVideos.isEmpty() && records.chaseVideos.isEmpty()
            && records.validFollowTopics.isEmpty() && records.followTopics.isEmpty()
            && records.validFollowStars.isEmpty() && records.followStars.isEmpty()
            && records.validFollowTeams.isEmpty() && records.followTeams.isEmpty()
            && records.validFollowPgcs.isEmpty() && records.followPgcs.isEmpty()
            && records.followBxbk.isEmpty() && !records.validFollowBxbk.isEmpty();
    }

    /**
     * Changes the bundle in place: only the valid* lists grow, and follow-video entries also get
     * their picture paths rewritten. Item types need a non-empty id, and videos also need
     * TvBaseHelper.isSynLoginInfo() to be true.
     */
    private RecordBundle filterValidRecords(RecordBundle records) {
        if (records == null) {
            return null;
        }
        for (PgcInfo info : records.followPgcs) {
            TVCommonLog.isDebug();
            if (!TextUtils.isEmpty(info.pgc_id)) {
                records.validFollowPgcs.add(info);
            }
        }

        for (TeamInfo info : records.followTeams) {
            TVCommonLog.isDebug();
            if (!TextUtils.isEmpty(info.team_id)) {
                records.validFollowTeams.add(info);
            }
        }

        for (StarInfo info : records.followStars) {
            TVCommonLog.isDebug();
            if (!TextUtils.isEmpty(info.star_id)) {
                records.validFollowStars.add(info);
            }
        }

        for (BxbkInfo info : records.followBxbk) {
            TVCommonLog.isDebug();
            if (!TextUtils.isEmpty(info.bxbk_aid)) {
                records.validFollowBxbk.add(info);
            }
        }

        for (TopicInfo info : records.followTopics) {
            TVCommonLog.isDebug();
            if (!TextUtils.isEmpty(info.topic_id)) {
                records.validFollowTopics.add(info);
            }
        }

        for (VideoInfo info : records.followVideos) {
            // A video is kept when its cover id is non-empty, differs from its vid and is not the
            // literal text null, or when its cover id is empty but it has a vid. Example: cover c1
            // with vid v1 passes, cover v1 with vid v1 fails, and an empty cover with vid v2
            // passes.
            if (((!TextUtils.isEmpty(info.c_cover_id)
                && !TextUtils.equals(info.c_cover_id, info.v_vid)
                && !TextUtils.equals(info.c_cover_id, "null"))
                || (TextUtils.isEmpty(info.c_cover_id) && !TextUtils.isEmpty(info.v_vid)))
                && TvBaseHelper.isSynLoginInfo()) {
                // Only follow videos get their horizontal and vertical picture paths rewritten
                // with replacePathSuffix before storage. Chase videos below are kept as they are.
                info.setHorizontalPic(RecordCommonUtils.replacePathSuffix(info.getHorizontalPic(), "/408"));
                info.setVerticalPic(RecordCommonUtils.replacePathSuffix(info.getVerticalPic(), "/260"));
                records.validFollowVideos.add(info);
            }
        }

        for (VideoInfo info : records.chaseVideos) {
            if (((!TextUtils.isEmpty(info.c_cover_id)
                && !TextUtils.equals(info.c_cover_id, info.v_vid)
                && !TextUtils.equals(info.c_cover_id, "null"))
                || (TextUtils.isEmpty(info.c_cover_id) && !TextUtils.isEmpty(info.v_vid)))
                && TvBaseHelper.isSynLoginInfo()) {
                records.validChaseVideos.add(info);
            }
        }
        return records;
    }

    /**
     * Computes deletions with each helper's argument pair reversed relative to addRecordToLocal.
     * Returns true only when something was removed from cache and database.
     */
    private boolean deleteRecordToLocal(ArrayList<VideoInfo> localVideo,
                                        ArrayList<VideoInfo> cloudVideo,
                                        ArrayList<TopicInfo> localTopic,
                                        ArrayList<TopicInfo> cloudTopic,
                                        ArrayList<StarInfo> localStar,
                                        ArrayList<StarInfo> cloudStar,
                                        ArrayList<BxbkInfo> localBxbk,
                                        ArrayList<BxbkInfo> cloudBxbk,
                                        ArrayList<TeamInfo> localTeam,
                                        ArrayList<TeamInfo> cloudTeam,
                                        ArrayList<PgcInfo> localPgc,
                                        ArrayList<PgcInfo> cloudPgc,
                                        ArrayList<VideoInfo> localChase,
                                        ArrayList<VideoInfo> cloudChase) {
        ArrayList<VideoInfo> videoListToDel = RecordCommonUtils.filterNewVideos(localVideo, cloudVideo);
        ArrayList<VideoInfo> chaseVideoListToDel = RecordCommonUtils.filterNewVideos(localChase, cloudChase);
        ArrayList<TopicInfo> topicListToDel = RecordCommonUtils.excludeDuplicates(cloudTopic, localTopic);
        ArrayList<StarInfo> starListToDel = RecordCommonUtils.excludeDuplicates(cloudStar, localStar);
        ArrayList<BxbkInfo> bxbkListToDel = RecordCommonUtils.excludeDuplicates(cloudBxbk, localBxbk);
        ArrayList<TeamInfo> teamListToDel = RecordCommonUtils.excludeDuplicates(cloudTeam, localTeam);
        ArrayList<PgcInfo> pgcListToDel = RecordCommonUtils.excludeDuplicates(cloudPgc, localPgc);
        // When TvBaseHelper.isSynLoginInfo() is false, every deletion list is emptied, so nothing
        // is removed and the method returns false.
        if (!TvBaseHelper.isSynLoginInfo()) {
            videoListToDel.clear();
            topicListToDel.clear();
            starListToDel.clear();
            bxbkListToDel.clear();
            teamListToDel.clear();
            pgcListToDel.clear();
            chaseVideoListToDel.clear();
            TVCommonLog.i("FollowManageProxy", "TCL videoListToDel clear");
        }
        // Only video and chase deletions are reported to RecordSyncNotifier. Deletions of the item
        // types are applied silently.
        if (hasItems(videoListToDel)) {
            TVCommonLog.i("FollowManageProxy", "sync deleteRecordToLocal follow");
            RecordSyncNotifier.onRecordsChanged(videoListToDel, false, false);
        }
        if (hasItems(chaseVideoListToDel)) {
            TVCommonLog.i("FollowManageProxy", "sync deleteRecordToLocal chase");
            RecordSyncNotifier.onRecordsChanged(chaseVideoListToDel, false, true);
        }
        if (hasItems(videoListToDel) || hasItems(topicListToDel) || hasItems(starListToDel)
            || hasItems(bxbkListToDel) || hasItems(teamListToDel) || hasItems(pgcListToDel)
            || hasItems(chaseVideoListToDel)) {
            // Each removal is applied to the cache and then to the database, type by type, within
            // the same call.
            cacheManager.removeVideos(videoListToDel);
            cacheManager.removeItems(topicListToDel);
            cacheManager.removeItems(starListToDel);
            cacheManager.removeItems(bxbkListToDel);
            cacheManager.removeItems(teamListToDel);
            cacheManager.removeItems(pgcListToDel);
            cacheManager.removePosterVideos(chaseVideoListToDel);
            dbManager.deleteFollows(videoListToDel);
            dbManager.deleteTopics(topicListToDel);
            dbManager.deleteStars(starListToDel);
            dbManager.deleteBxbks(bxbkListToDel);
            dbManager.deleteTeams(teamListToDel);
            dbManager.deletePgcs(pgcListToDel);
            // Chase deletions leave the database through deleteFollowIds, and leave the cache
            // through removePosterVideos.
            dbManager.deleteFollowIds(chaseVideoListToDel);
            TVCommonLog.i("FollowManageProxy", "deleteRecordToLocal videoListToDel");
            return true;
        } else {
            TVCommonLog.i("FollowManageProxy", "deleteRecordToLocal null");
            return false;
        }
    }

    private <T> boolean hasItems(ArrayList<T> list) {
        // A null list counts as empty, so callers never need their own null check.
        if (list == null) {
            return false;
        }
        return !list.isEmpty();
    }

    public VideoInfo getVideoRecord(String cover_id, String vid) {
        // Looks in the poster (chase) cache. The database is queried only before initialization;
        // afterwards a cache miss is the answer.
        VideoInfo videoInfo = cacheManager.getPosterVideo(cover_id, vid);
        if (videoInfo == null && !initialized.get()) {
            videoInfo = dbManager.queryUniqueChaseInfo(cover_id, vid);
        }
        return videoInfo;
    }

    // 获取本地缓存记录
    public VideoInfo getLocalVideoRecord(String cover_id, String vid) {
        // Cache only, with no database fallback, so before initialization it can return null for a
        // record that is stored in the database.
        return cacheManager.getPosterVideo(cover_id, vid);
    }

    public PgcInfo getPgcRecordByPgcId(String pgc_id) {
        // After initialization a cache miss returns null directly. The database query and its log
        // run only while the load is pending.
        PgcInfo pgcInfo = cacheManager.getPgc(pgc_id);
        if (pgcInfo == null && !initialized.get()) {
            pgcInfo = dbManager.queryPgcInfo(pgc_id);
            TVCommonLog.i("FollowManageProxy", "getPgcRecordByPgcId pgcInfo == null, mDBRecordManage.getPgcInfo( " + pgc_id + " ) == " + pgcInfo);
        }
        return pgcInfo;
    }

    public ArrayList<VideoInfo> getVideoRecordList() {
        // Sorted by view time, newest first. cleanRecordsByType uses this list as the set of
        // videos to cancel.
        ArrayList<VideoInfo> list = cacheManager.getAllVideos();
        RecordCommonUtils.sortByViewTimeDesc(list);
        return list;
    }

    public <T> ArrayList<T> getRecordListByType(Class<T> clazz) {
        // Returns the cached items of the given class, sorted by follow time.
        ArrayList<T> list = cacheManager.getItems(clazz);
        RecordCommonUtils.sortByFollowTime(list);
        return list;
    }

    public VideoInfo getRecordByCid(String cover_id) {
        // Looks up by cover id only. The database fallback passes a null vid to queryFollowInfo.
        VideoInfo videoInfo = cacheManager.getVideoById(cover_id);

        if (videoInfo == null && !initialized.get()) {
            videoInfo = dbManager.queryFollowInfo(cover_id, null);
            TVCommonLog.i("FollowManageProxy", "getRecordByCid videoInfo == null, mDBRecordManage.getRecord( " + cover_id + " ) == " + videoInfo);
        }

        return videoInfo;
    }

    /**
     * 查询录像
     */
    public VideoInfo getRecordByCidOrVid(String cover_id, String vid) {
        // Matches on cover id or vid through the cache, with the same pre-initialization database
        // fallback as the other getters.
        VideoInfo videoInfo = cacheManager.getVideo(cover_id, vid);
        if (videoInfo == null && !initialized.get()) {
            videoInfo = dbManager.queryFollowInfo(cover_id, vid);
        }
        return videoInfo;
    }

    public TeamInfo getTeamRecordByTeamId(String team_id) {
        TeamInfo teamInfo = cacheManager.getTeam(team_id);
        if (teamInfo == null && !initialized.get()) {
            teamInfo = dbManager.queryTeamInfo(team_id);
            TVCommonLog.i("FollowManageProxy", "getTeamRecordByTeamId topicInfo == null, " +
                    "mDBRecordManage.getTeamInfo( " + team_id + " ) == " + teamInfo);
        }
        return teamInfo;
    }

    public TopicInfo getTopicRecordByTopicId(String topic_id) {
        TopicInfo topicInfo = cacheManager.getTopic(topic_id);
        if (topicInfo == null && !initialized.get()) {
            topicInfo = dbManager.queryTopicInfo(topic_id);
            TVCommonLog.i("FollowManageProxy", "getTopicRecordByTopicId topicInfo == null, " +
                    "mDBRecordManage.getTopicInfo( " + topic_id + " ) == " + topicInfo);
        }
        return topicInfo;
    }

    /**
     * 初始化是否完成
     */
    public boolean isInitialized() {
        return initialized.get();
    }

    /**
     * Merges the fetched records into the local cache and database.
     * Local records missing from the fetched lists are removed unless isStartSyncReliable is set.
     */
    public void mergeRecordToLocal(ArrayList<VideoInfo> localVideo,
                                   ArrayList<VideoInfo> cloudVideo,
                                   ArrayList<TopicInfo> localTopic,
                                   ArrayList<TopicInfo> cloudTopic,
                                   ArrayList<StarInfo> localStar,
                                   ArrayList<StarInfo> cloudStar,
                                   ArrayList<BxbkInfo> localBxbk,
                                   ArrayList<BxbkInfo> cloudBxbk,
                                   ArrayList<TeamInfo> localTeam,
                                   ArrayList<TeamInfo> cloudTeam,
                                   ArrayList<PgcInfo> localPgc,
                                   ArrayList<PgcInfo> cloudPgc,
                                   ArrayList<VideoInfo> localChase,
                                   ArrayList<VideoInfo> cloudChase,
                                   boolean isStartSyncReliable) {
        // syncRecordToLocal passes the fetched cloud lists as local*, the cache snapshots as
        // cloud*, and its isTriggeredByLogin flag as isStartSyncReliable. A login-triggered sync
        // therefore only adds, while other syncs also run deleteRecordToLocal.
        boolean isSomethingAdded = false;
        boolean isSomethingDeleted = false;

        // 添加新纪录到本地
        SyncState events =
                addRecordToLocal(localVideo, cloudVideo, localTopic, cloudTopic, localStar, cloudStar, localBxbk, cloudBxbk,
                        localTeam, cloudTeam, localPgc, cloudPgc, localChase, cloudChase);
        // needsSync is false when nothing was written, or when only merged Bxbk items were
        // present.
        isSomethingAdded = events.needsSync;

        // 删除本地记录@deleteRecordToLocal
        if (!isStartSyncReliable && deleteRecordToLocal(localVideo, cloudVideo, localTopic, cloudTopic, localStar, cloudStar, localBxbk,
                cloudBxbk, localTeam, cloudTeam, localPgc, cloudPgc, localChase, cloudChase)) {
            isSomethingDeleted = true;
        }

        // One update post covers both the add and the delete results. Cover info is fetched again,
        // with the cache flag true, only when new follow videos arrived.
        if (isSomethingAdded || isSomethingDeleted) {
            TVCommonLog.i("FollowManageProxy", "mergeRecordToLocal NOTIFICATION_FOLLOW_HISOTYR_UPDATE hasVideoRecordCloudOnly = "
                + events.needsRefresh);
            RecordCommonUtils.postRecordUpdate("FOLLOW_HISPTORY_UPDATE");

            if (events.needsRefresh) {
                refreshCoverInfo(true);
            }
        }
    }

    public void setSyncListener(RefreshListener syncListener) {
        this.syncListener = syncListener;
    }

    /**
     * 拉取云端追剧记录，缓存在本地，与本地合并@syncRecordToLocal
     */
    public void syncRecordToLocal(final int pageID,
                                      final ArrayList<VideoInfo> videoListToStart,
                                      final ArrayList<TopicInfo> topicListToStart,
                                      final ArrayList<StarInfo> starListToStart,
                                      final ArrayList<BxbkInfo> bxbkListToStart,
                                      final ArrayList<TeamInfo> teamListToStart,
                                      final ArrayList<PgcInfo> pgcListToStart,
                                      final ArrayList<VideoInfo> recommendVideoListToStart, final boolean isRegularSync,
                                      final boolean isTriggeredByLogin) {
        // Fetches one page per call and recurses with pageID + 1, appending each page to the same
        // caller-supplied lists so the final merge sees all pages. A null response, a non-zero
        // errcode, an expired login or a transport failure ends the chain without merging and
        // drops the pages gathered so far.
        cloudManager.getFollowList(new ITVResponse<CloudResponse>() {
            // Handles every page, not only the first. It returns true when the chain ends here, by
            // error or after the merge, and false when another page was requested, so
            // syncListener.onStart fires once per chain.
            private boolean handleFirstPage(CloudResponse cloudResp) {
                if (cloudResp == null) {
                    return true;
                }
                // A non-zero ret only triggers the login-expiry check and processing goes on. A
                // non-zero errcode or an expired login stops the chain.
                if (cloudResp.ret != 0) {
                    AccountProxy.checkLoginExpired("follow", cloudResp.ret);
                }
                if (cloudResp.errcode != 0) {
                    TVCommonLog.i("FollowManageProxy", "syncRecordToLocal errMsg=" + cloudResp + ",pageID=" + pageID);
                    return true;
                }
                if (!UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired()) {
                    TVCommonLog.w("FollowManageProxy", "login expired");
                    return true;
                }
                TVCommonLog.i("FollowManageProxy", "syncRecordToLocal firstpage success msg=" + cloudResp + ",pageID=" + pageID);
                // Each non-null list from this page is appended to its accumulator. Null lists are
                // skipped, so a page may add to some types and not others.
                ArrayList<VideoInfo> videoList = cloudResp.videoList;
                if (videoList != null) {
                    videoListToStart.addAll(videoList);
                }
                ArrayList<TopicInfo> topicList = cloudResp.topicList;
                if (topicList != null) {
                    topicListToStart.addAll(topicList);
                }
                ArrayList<StarInfo> starList = cloudResp.starList;
                if (starList != null) {
                    starListToStart.addAll(starList);
                }
                ArrayList<BxbkInfo> bxbkList = cloudResp.bxbkList;
                if (bxbkList != null) {
                    bxbkListToStart.addAll(bxbkList);
                }
                ArrayList<TeamInfo> teamList = cloudResp.teamList;
                if (teamList != null) {
                    teamListToStart.addAll(teamList);
                }
                ArrayList<PgcInfo> pgcList = cloudResp.pgcList;
                if (pgcList != null) {
                    pgcListToStart.addAll(pgcList);
                }

                ArrayList<VideoInfo> recommendVideoList = cloudResp.recommendVideos;
                if (recommendVideoList != null) {
                    recommendVideoListToStart.addAll(recommendVideoList);
                }

                // 一般一次拉50个，拉完为止
                if (cloudResp.total > (pageID + 1) * 50) {
                    // Pages hold 50 records. For total 120: page 0 checks 120 > 50 and page 1
                    // checks 120 > 100, so both request another page; page 2 checks 120 > 150,
                    // which fails, so it merges. That makes three requests.
                    syncRecordToLocal(pageID + 1, videoListToStart,
                            topicListToStart,
                            starListToStart,
                            bxbkListToStart,
                            teamListToStart,
                            pgcListToStart,
                            recommendVideoListToStart,
                            isRegularSync, isTriggeredByLogin);
                } else {
                    // The cache snapshots are taken after the last page arrives, so records
                    // written locally during paging are part of the merge.
                    ArrayList<VideoInfo> videoList2 = cacheManager.getAllVideos();
                    ArrayList<TopicInfo> topicList2 = cacheManager.getItems(TopicInfo.class);
                    ArrayList<StarInfo> starList2 = cacheManager.getItems(StarInfo.class);
                    ArrayList<BxbkInfo> bxbkList2 = cacheManager.getItems(BxbkInfo.class);
                    ArrayList<TeamInfo> teamList2 = cacheManager.getItems(TeamInfo.class);
                    ArrayList<PgcInfo> pgcList2 = cacheManager.getItems(PgcInfo.class);
                    ArrayList<VideoInfo> recommendVideoList2 = cacheManager.getPosterVideos();

                    mergeRecordToLocal(
                            videoListToStart,
                            videoList2,
                            topicListToStart,
                            topicList2,
                            starListToStart,
                            starList2,
                            bxbkListToStart,
                            bxbkList2,
                            teamListToStart,
                            teamList2,
                            pgcListToStart,
                            pgcList2,
                            recommendVideoListToStart,
                            recommendVideoList2, isTriggeredByLogin);
                    TVCommonLog.i("FollowManageProxy", "syncRecordToLocal first end,pageID=" + pageID);
                    return true;
                }
                return false;
            }

            private void handleResponse(CloudResponse response) {
                if (handleFirstPage(response)) {
                    // The listener is read into a local first, so a concurrent setSyncListener
                    // cannot swap it between the null check and the call.
                    RefreshListener syncListener = FollowManageProxy.this.syncListener;
                    if (syncListener != null) {
                        syncListener.onStart();
                    }
                }
            }

            private void handleResponseOnMain(CloudResponse response) {
                handleResponse(response);
            }

            @Override
            public void onSuccess(final CloudResponse arg0, boolean isPageEnd) {
                // When MainThreadIoOptHelper.isHistoryFollowMerge() is true, the page is handled
                // on the HandlerHolder handler; otherwise it is handled on the callback's own
                // thread. The merge and the next page request run on whichever thread that is.
                if (MainThreadIoOptHelper.isHistoryFollowMerge()) {
                    HandlerHolder.getHandler().post(() -> handleResponseOnMain(arg0));
                } else {
                    handleResponse(arg0);
                }
            }

            @Override
            public void onFailure(TVRespErrorData errInfo) {
                // A transport failure also ends the chain with onStart. Pages gathered before it
                // are never merged.
                TVCommonLog.e("FollowManageProxy", "syncRecordToLocal onFailure errMsg=" + errInfo.toString() + ",pageID=" + pageID);
                RefreshListener syncListener = FollowManageProxy.this.syncListener;
                if (syncListener != null) {
                    syncListener.onStart();
                }
            }
        }, pageID, isRegularSync);
    }

    // -- Sync logic: local cache -> cloud, and cloud -> local --

    public void syncRecordToCloud() {
        // Uploads cached videos, topics, Bxbk items and teams in one mixed request, with the star
        // and PGC slots null. It then starts a cloud-to-local sync whether the upload succeeds or
        // fails.
        if (!UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired()) {
            TVCommonLog.i("FollowManageProxy", "syncRecordToCloud LoginModule.isLoginNotExpired() false");
            return;
        }
        TVCommonLog.i("FollowManageProxy", "syncRecordToCloud start");
        ArrayList<VideoInfo> videoList = cacheManager.getAllVideos();
        ArrayList<TopicInfo> topicList = cacheManager.getItems(TopicInfo.class);
        ArrayList<BxbkInfo> bxbkList = cacheManager.getItems(BxbkInfo.class);
        ArrayList<TeamInfo> teamList = cacheManager.getItems(TeamInfo.class);

        // With nothing to upload it goes straight to a login-style sync, which skips local
        // deletions in mergeRecordToLocal.
        if (videoList.isEmpty() && topicList.isEmpty() && bxbkList.isEmpty() && teamList.isEmpty()) {
            TVCommonLog.i("FollowManageProxy", "syncRecordToCloud localRecordList empty");
            scheduleSyncToLocal(true);
        } else {
            cloudManager.addFollowMixed(
                topicList,
                videoList,
                null,
                bxbkList,
                teamList,
                null,
                new ITVResponse<CloudResponse>() {
                    @Override
                    public void onSuccess(final CloudResponse arg0, boolean isPageEnd) {
                        TVCommonLog.i("FollowManageProxy", "FollowManagerProxy addRecordBatch success");
                        // A non-zero ret on an otherwise successful upload triggers the
                        // login-expiry check before the follow-up sync is scheduled.
                        if (arg0 != null && arg0.ret != 0) {
                            AccountProxy.checkLoginExpired("follow", arg0.ret);
                        }
                        scheduleSyncToLocal(false);
                        TVCommonLog.i("FollowManageProxy", "syncRecordToCloud end");
                    }

                    @Override
                    public void onFailure(TVRespErrorData errInfo) {
                        scheduleSyncToLocal(false);
                        TVCommonLog.e("FollowManageProxy", "FollowManagerProxy addRecordBatch onFailure errMsg=" + errInfo.toString());
                    }
                },
                true);
        }
    }

    /**
     * Does nothing when the login has expired. Otherwise it removes pending posts of all three
     * sync tasks and posts the login or regular entry task, so a call replaces whatever run of the
     * loop was pending.
     */
    public void scheduleSyncToLocal(boolean isTriggeredByLogin) {
        if (!UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired()) {
            return;
        }
        TVCommonLog.i("FollowManageProxy", "syncRecordToLocal. isTriggeredByLogin = " + isTriggeredByLogin);
        RecordCommonUtils.mainHandler.removeCallbacks(syncTask);
        RecordCommonUtils.mainHandler.removeCallbacks(periodicSyncTask);
        RecordCommonUtils.mainHandler.removeCallbacks(loginSyncTask);
        if (isTriggeredByLogin) {
            RecordCommonUtils.mainHandler.post(loginSyncTask);
        } else {
            RecordCommonUtils.mainHandler.post(syncTask);
        }
    }

    /**
     * Checks login and network when it runs, since it is called from delayed tasks. An early
     * return here still lets the calling task reschedule periodicSyncTask, so the loop keeps
     * ticking while logged out or offline.
     */
    public void doSyncRecordToLocal(final boolean isRegularSync, final boolean isTriggeredByLogin) {
        TVCommonLog.i("FollowManageProxy", "syncRecordToLocal start isRegularSync = " + isRegularSync
            + ", isTriggeredByLogin = " + isTriggeredByLogin);
        if (!UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired()) {
            TVCommonLog.w("FollowManageProxy", "login expired");
            return;
        }
        if (!NetworkUtils.isNetworkConnected(ApplicationConfig.getAppContext())) {
            return;
        }
        // Starts at page 0 with seven fresh, empty accumulators that the paged requests fill.
        syncRecordToLocal(0, new ArrayList<VideoInfo>(), new ArrayList<TopicInfo>(), new ArrayList<StarInfo>(), new ArrayList<BxbkInfo>(),
                new ArrayList<TeamInfo>(), new ArrayList<PgcInfo>(), new ArrayList<VideoInfo>(), isRegularSync, isTriggeredByLogin);
    }

    // --- Begin: Internal callbacks and change-detection helpers ---
    public void updateCoverInfo(List<CoverInfo> coverInfoList, boolean isFromCache, boolean isChaseScene, boolean isChaseVideo, boolean isSuccessful) {
        // Matches each cover that has a non-empty coverId against the chosen list by c_cover_id.
        // RecordCommonUtils.updateVideoInfo copies the fields and reports whether anything
        // changed, and chase videos also take a differing online status. The change flags and
        // update post wait for a call whose second argument is true.
        TVCommonLog.i("FollowManageProxy", "updateCoverInfo.");
        // An empty or null list returns here, before the flag handling at the end. A finishing
        // call with no covers therefore neither posts nor resets coverUpdated.
        if (coverInfoList == null || coverInfoList.size() < 1) {
            return;
        }
        ArrayList<VideoInfo> listToGet;
        // Chase callbacks search the poster list; the other callbacks search the follow list.
        if (isChaseVideo) {
            listToGet = cacheManager.getPosterVideos();
        } else {
            listToGet = cacheManager.getAllVideos();
        }

        ArrayList<VideoInfo> videoListToRefresh = new ArrayList<>();
        if (listToGet.size() > 0) {
            for (int i = 0; i < coverInfoList.size(); ++i) {
                CoverInfo coverInfo = coverInfoList.get(i);
                if (TextUtils.isEmpty(coverInfo.coverId)) {
                    TVCommonLog.isDebug();
                    continue;
                }
                for (int j = 0; j < listToGet.size(); j++) {
                    VideoInfo getVeedioInfo = listToGet.get(j);
                    if (getVeedioInfo == null) {
                        continue;
                    }
                    if (TextUtils.equals(getVeedioInfo.c_cover_id, coverInfo.coverId)) {
                        boolean hasChanged = RecordCommonUtils.updateVideoInfo(coverInfo, getVeedioInfo);
                        // Only chase updates copy online_status_id, which chaseCoverListener
                        // requests as an extra field.
                        if (isChaseVideo && !TextUtils.isEmpty(coverInfo.onlineStatusId)
                            && !TextUtils.equals(coverInfo.onlineStatusId, getVeedioInfo.online_status_id)) {
                            getVeedioInfo.online_status_id = coverInfo.onlineStatusId;
                            hasChanged = true;
                        }
                        if (hasChanged) {
                            videoListToRefresh.add(getVeedioInfo);
                        }
                    }
                }
            }
        }
        if (videoListToRefresh.size() > 0) {
            TVCommonLog.i("FollowManageProxy", "updateCoverInfo videoListToRefresh.size=" + videoListToRefresh.size());
            coverUpdated = true;
            // Chase changes go to the poster store and database and also to the follow store and
            // database. Follow changes go only to the follow store and database.
            if (isChaseVideo) {
                cacheManager.addPosterVideos(videoListToRefresh);
                dbManager.addUniqueChases(videoListToRefresh);
            }
            cacheManager.addVideos(videoListToRefresh);
            dbManager.addFollows(videoListToRefresh);

            // Exactly one changed record in a chase-scene call sends an open broadcast carrying
            // isSuccessful. With two or more changes no broadcast is sent.
            if (isChaseScene && videoListToRefresh.size() == 1) {
                OpenBroadcastManager.getInstance().sendFollowBroadcast(videoListToRefresh.get(0), isSuccessful, isChaseVideo);
            }
        }
        // The listeners pass their finished flag here, so coverUpdated gathers changes across
        // batches and the update is posted once, when the last batch arrives.
        if (isFromCache) {
            if (coverUpdated) {
                hasFollowChanged = true;
                // The chase flag is set only when the changed records are chase videos. The follow
                // flag is set for any change.
                hasChaseChanged |= isChaseVideo;
                RecordCommonUtils.postRecordUpdate("FOLLOW_HISPTORY_UPDATE");
            }
            // Reset on every finishing call, so the next cover load starts with no carried-over
            // change.
            coverUpdated = false;
        }

    }

    public void addChaseRecord(final VideoInfo videoInfo) {
        addChaseRecordInternal(videoInfo, false);
    }

    /**
     * When logged out, it opens the login page with the record serialized into the action map and
     * stores nothing. When logged in, it stamps viewTime in seconds, adds the record to the cloud,
     * and stores it locally only on success.
     */
    public void addChaseRecordInternal(final VideoInfo videoInfo, final boolean isFromLogin) {
        if (videoInfo == null) {
            TVCommonLog.i("FollowManageProxy", "FollowManagerProxy addChaseRecord video is null");
            return;
        }

        if (!UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired()) {
            TVCommonLog.i("FollowManageProxy", "FollowManagerProxy addChaseRecord need go to login");
            ActionValueMap actionValueMap = new ActionValueMap();
            actionValueMap.put("login_success_do_action", true);
            // The from_login value is chosen by videoInfo.isOnline, while the page id passed to
            // startH5PageLogin is fixed.
            actionValueMap.put("from_login", videoInfo.isOnline ? "808" : "809"); // 追剧
            actionValueMap.put("video_info", AccountInfoJson.toJson(videoInfo));
            Activity activity = FrameManager.getInstance().getTopActivity();
            if (activity != null) {
                H5Helper.startH5PageLogin(activity, "808", actionValueMap);
            }
            return;
        }
        TVCommonLog.i("FollowManageProxy", "FollowManagerProxy addChaseRecord cid=" + videoInfo.c_cover_id + ",isFromLogin=" + isFromLogin);
        // viewTime holds whole seconds from the synced clock; for example 12,345 ms becomes 12
        // after the long division and int cast.
        videoInfo.viewTime = (int) (RenbeLixManager.getInstance().getCurrentTimeSync() / 1000L);
        if (UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired()) {
            cloudManager.addFollowVideo(videoInfo, new ITVResponse<CloudResponse>() {
                @Override
                public void onSuccess(final CloudResponse arg0, boolean isPageEnd) {
                    onChaseRecordAdded(videoInfo, isFromLogin);
                }

                @Override
                public void onFailure(TVRespErrorData errInfo) {
                    TVCommonLog.e("FollowManageProxy", "FollowManagerProxy addChaseRecord onFailure errMsg=" + errInfo.toString());
                    // The failure event identifies the record by cover id when it has one, else by
                    // vid. The same rule is used by every success and failure event below.
                    if (TextUtils.isEmpty(videoInfo.c_cover_id)) {
                        RecordCommonUtils.postRecordUpdateWithExtra("CHASE_CLOUD_ADD_FAIL", videoInfo.v_vid);
                    } else {
                        RecordCommonUtils.postRecordUpdateWithExtra("CHASE_CLOUD_ADD_FAIL", videoInfo.c_cover_id);
                    }
                    InterfaceTools.getEventBus().post(new FollowEvent(false));
                }
            });
        } else {
            onChaseRecordAdded(videoInfo, isFromLogin);
        }
    }

    /**
     * Writes the record to both the follow store and the poster store, in cache and database. It
     * then requests cover details for records with a cover id, so titles and pictures arrive
     * through chaseCoverListener.
     */
    public void onChaseRecordAdded(final VideoInfo videoInfo, boolean isFromLogin) {
        TVCommonLog.i("FollowManageProxy", "FollowManagerProxy addChaseRecord success");
        cacheManager.addVideo(videoInfo);
        dbManager.addFollow(videoInfo);
        cacheManager.addPosterVideo(videoInfo);
        dbManager.addUniqueChase(videoInfo);
        if (!TextUtils.isEmpty(videoInfo.c_cover_id)) {
            CoverInfoManager.requestCoverInfoById(videoInfo.c_cover_id, chaseCoverListener);
        }
        // The success event also carries isFromLogin, so receivers can tell a record added after a
        // login redirect from a direct add.
        RecordCommonUtils.postRecordUpdate("FOLLOW_HISPTORY_UPDATE");
        RecordCommonUtils.postRecordEvent("CHASE_CLOUD_ADD_SUCCESS",
                TextUtils.isEmpty(videoInfo.c_cover_id) ? videoInfo.v_vid : videoInfo.c_cover_id,
                isFromLogin);
    }

    /**
     * Same login gate as addChaseRecordInternal, with a fixed from_login value. The record is
     * stored only in the follow store, not the poster store.
     */
    public void addVideoRecord(final VideoInfo videoInfo) {
        if (videoInfo == null) {
            TVCommonLog.i("FollowManageProxy", "FollowManagerProxy addRecord video is null");
            return;
        }
        if (!UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired()) {
            TVCommonLog.i("FollowManageProxy", "FollowManagerProxy addRecord need go to login");
            ActionValueMap actionValueMap = new ActionValueMap();
            actionValueMap.put("login_success_do_action", true);
            actionValueMap.put("from_login", "807");
            actionValueMap.put("video_info", AccountInfoJson.toJson(videoInfo));
            Activity activity = FrameManager.getInstance().getTopActivity();
            if (activity != null) {
                H5Helper.startH5PageLogin(activity, "807", actionValueMap);
            }
            return;
        }
        TVCommonLog.i("FollowManageProxy", "FollowManagerProxy addRecord cid=" + videoInfo.c_cover_id + " ,vid=" + videoInfo.v_vid);
        videoInfo.viewTime = (int) (RenbeLixManager.getInstance().getCurrentTimeSync() / 1000L);
        if (!UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired()) {
            TVCommonLog.i("FollowManageProxy", "FollowManagerProxy addRecord success");
            cacheManager.addVideo(videoInfo);
            dbManager.addFollow(videoInfo);
            if (!TextUtils.isEmpty(videoInfo.c_cover_id)) {
                CoverInfoManager.requestCoverInfoById(videoInfo.c_cover_id, followCoverListener);
            } else if (!TextUtils.isEmpty(videoInfo.v_vid)) {
                videoInfoLoader.requestVideoInfo(videoInfo.v_vid, singleVideoListener);
            }
            RecordCommonUtils.postRecordUpdate("FOLLOW_HISPTORY_UPDATE");
            InterfaceTools.getEventBus().post(new FollowEvent(true));
            if (TextUtils.isEmpty(videoInfo.c_cover_id)) {
                RecordCommonUtils.postRecordUpdateWithExtra("FOLLOW_CLOUD_ADD_SUCCESS", videoInfo.v_vid);
            } else {
                RecordCommonUtils.postRecordUpdateWithExtra("FOLLOW_CLOUD_ADD_SUCCESS", videoInfo.c_cover_id);
            }
        } else {
            // Cloud first. On success the record is stored, details are requested by cover id or
            // else by vid, and a history update and FollowEvent(true) are posted.
            cloudManager.addFollowVideo(videoInfo, new ITVResponse<CloudResponse>() {
                @Override
                public void onSuccess(final CloudResponse arg0, boolean isPageEnd) {
                    TVCommonLog.i("FollowManageProxy", "FollowManagerProxy addRecord success");
                    cacheManager.addVideo(videoInfo);
                    dbManager.addFollow(videoInfo);
                    if (!TextUtils.isEmpty(videoInfo.c_cover_id)) {
                        CoverInfoManager.requestCoverInfoById(videoInfo.c_cover_id, followCoverListener);
                    } else if (!TextUtils.isEmpty(videoInfo.v_vid)) {
                        videoInfoLoader.requestVideoInfo(videoInfo.v_vid, singleVideoListener);
                    }
                    RecordCommonUtils.postRecordUpdate("FOLLOW_HISPTORY_UPDATE");
                    InterfaceTools.getEventBus().post(new FollowEvent(true));
                    // A non-zero ret with a non-empty video list triggers the login-expiry check.
                    // The success event is posted in every success case.
                    if (arg0 != null) {
                        ArrayList<VideoInfo> videoList = arg0.videoList;
                        if (videoList != null && !videoList.isEmpty() && arg0.videoList.get(0) != null) {
                            TVCommonLog.i("FollowManageProxy", "FollowManagerProxy" + videoInfo);
                            if (arg0.ret != 0) {
                                AccountProxy.checkLoginExpired("follow", arg0.ret);
                            }
                        }
                    } else {
                        TVCommonLog.e("FollowManageProxy", "FollowManagerProxy arg0 == null");
                    }
                    RecordCommonUtils.postRecordUpdateWithExtra("FOLLOW_CLOUD_ADD_SUCCESS",
                        TextUtils.isEmpty(videoInfo.c_cover_id) ? videoInfo.v_vid : videoInfo.c_cover_id);
                }

                @Override
                public void onFailure(TVRespErrorData errInfo) {
                    TVCommonLog.e("FollowManageProxy", "FollowManagerProxy addRecord onFailure errMsg=" + errInfo.toString());
                    if (TextUtils.isEmpty(videoInfo.c_cover_id)) {
                        RecordCommonUtils.postRecordUpdateWithExtra("FOLLOW_CLOUD_ADD_FAIL", videoInfo.v_vid);
                    } else {
                        RecordCommonUtils.postRecordUpdateWithExtra("FOLLOW_CLOUD_ADD_FAIL", videoInfo.c_cover_id);
                    }
                    InterfaceTools.getEventBus().post(new FollowEvent(false));
                }
            });
        }
    }

    /**
     * Recognises five item types: it stamps followTime in seconds and picks an id, with Bxbk items
     * using RecordCommonUtils.getBxbkKey. Logged out with a known type, it opens the login page
     * carrying the item and its tag; logged in, the item goes to the cloud through addToCloud and
     * is stored locally on success.
     */
    public <T> void addFollowRecord(T t) {
        if (t == null) {
            TVCommonLog.i("FollowManageProxy", "FollowManagerProxy addRecord record is null");
            return;
        }
        String itemInfoTag = "";
        String itemInfoId = "";
        if (t instanceof TopicInfo) {
            itemInfoTag = "TopicInfo";
            itemInfoId = ((TopicInfo) t).topic_id;
            ((TopicInfo) t).followTime = (int) (RenbeLixManager.getInstance().getCurrentTimeSync() / 1000L);
        } else if (t instanceof StarInfo) {
            itemInfoTag = "StarInfo";
            itemInfoId = ((StarInfo) t).star_id;
            ((StarInfo) t).followTime = (int) (RenbeLixManager.getInstance().getCurrentTimeSync() / 1000L);
        } else if (t instanceof BxbkInfo) {
            itemInfoTag = "BxbkInfo";
            itemInfoId = RecordCommonUtils.getBxbkKey((BxbkInfo) t);
            ((BxbkInfo) t).followTime = (int) (RenbeLixManager.getInstance().getCurrentTimeSync() / 1000L);
        } else if (t instanceof TeamInfo) {
            itemInfoTag = "TeamInfo";
            itemInfoId = ((TeamInfo) t).team_id;
            ((TeamInfo) t).followTime = (int) (RenbeLixManager.getInstance().getCurrentTimeSync() / 1000L);
        } else if (t instanceof PgcInfo) {
            itemInfoTag = "PgcInfo";
            itemInfoId = ((PgcInfo) t).pgc_id;
            ((PgcInfo) t).followTime = (int) (RenbeLixManager.getInstance().getCurrentTimeSync() / 1000L);
        }

        // The login redirect applies only to recognised types, because itemInfoTag stays empty for
        // anything else.
        if (!TextUtils.isEmpty(itemInfoTag) && !UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired()) {
            TVCommonLog.i("FollowManageProxy", "FollowManagerProxy addRecord T need go to login");
            ActionValueMap actionValueMap = new ActionValueMap();
            actionValueMap.put("login_success_do_action", true);
            actionValueMap.put("from_login", "807");
            actionValueMap.put("record_info", AccountInfoJson.toJson(t));
            actionValueMap.put("record_info_tag", itemInfoTag);
            Activity activity = FrameManager.getInstance().getTopActivity();
            if (activity != null) {
                H5Helper.startH5PageLogin(activity, "807", actionValueMap);
            }
            return;
        }
        TVCommonLog.i("FollowManageProxy", "FollowManagerProxy add" + itemInfoTag + " id=" + itemInfoId);
        final String realId = itemInfoId;
        if (!UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired()) {
            if (t instanceof TopicInfo || t instanceof BxbkInfo) {
                addRecordLocally(t, realId);
            }
        } else {
            addToCloud(t, itemInfoId, itemInfoTag);
        }
    }

    /**
     * PGC batches are written to cache and database before the cloud call, and the update is
     * posted right away. A cloud failure is only logged, and the local copies stay.
     */
    public void addPgcRecords(ArrayList<PgcInfo> pgcVideoInfos) {
        cacheManager.addItems(pgcVideoInfos);
        dbManager.addInfos(pgcVideoInfos);
        cloudManager.addFollowPgc(pgcVideoInfos, new ITVResponse<CloudResponse>() {
            @Override
            public void onSuccess(final CloudResponse arg0, boolean isPageEnd) {
                TVCommonLog.i("FollowManageProxy", "FollowManagerProxy addRecordBatch success");
                if (arg0 != null && arg0.ret != 0) {
                    AccountProxy.checkLoginExpired("follow", arg0.ret);
                }
            }

            @Override
            public void onFailure(TVRespErrorData errInfo) {
                TVCommonLog.e("FollowManageProxy", "FollowManagerProxy addRecordBatch onFailure errMsg=" + errInfo.toString());
            }
        });
        RecordCommonUtils.postRecordUpdate("FOLLOW_HISPTORY_UPDATE");
    }

    /**
     * Stores one item in cache and database, then posts both the general update and the per-item
     * success event keyed by realId.
     */
    public <T> void addRecordLocally(T itemInfo, String realId) {
        cacheManager.addItem(itemInfo);
        dbManager.addInfo(itemInfo);
        RecordCommonUtils.postRecordUpdate("FOLLOW_HISPTORY_UPDATE");
        RecordCommonUtils.postRecordUpdateWithExtra("FOLLOW_CLOUD_ADD_SUCCESS", realId);
    }

    /**
     * Before initialization, the call is deferred by one second through the shared cleanChaseTask,
     * and a newer call replaces a pending one. After initialization, the matching poster records
     * are removed locally at once, while the optional cloud cancel runs alongside and its result
     * is only logged.
     */
    public void cleanChaseRecord(FollowType type, boolean allowCloud, String sceneArgs) {
        TVCommonLog.i("FollowManageProxy", "cleanChaseRecord");
        if (!initialized.get()) {
            RecordCommonUtils.mainHandler.removeCallbacks(cleanChaseTask);
            cleanChaseTask.type = type;
            cleanChaseTask.allowCloud = allowCloud;
            cleanChaseTask.sceneArgs = sceneArgs;
            RecordCommonUtils.mainHandler.postDelayed(cleanChaseTask, 1000L);
        } else {
            // getRecordsByTypeAndScene also writes sceneArgs into each matched record before the
            // records are removed.
            ArrayList<VideoInfo> chaseListToDel = getRecordsByTypeAndScene(type, sceneArgs);
            if (allowCloud) {
                cloudManager.cancelFollowVideos(chaseListToDel, new ITVResponse<CloudResponse>() {
                    @Override
                    public void onSuccess(final CloudResponse arg0, boolean isPageEnd) {
                        TVCommonLog.i("FollowManageProxy", "cloud cleanChaseRecord success");
                    }

                    @Override
                    public void onFailure(TVRespErrorData errInfo) {
                        TVCommonLog.e("FollowManageProxy", "cloud cleanChaseRecord onFailure errMsg=" + errInfo.toString());
                    }
                });
            }
            // Matched records leave both the follow store and the poster store, in cache and
            // database, and the chase removal is reported to RecordSyncNotifier.
            cacheManager.removeVideos(chaseListToDel);
            dbManager.deleteFollows(chaseListToDel);

            cacheManager.removePosterVideos(chaseListToDel);
            dbManager.deleteFollowIds(chaseListToDel);
            RecordCommonUtils.postRecordUpdate("FOLLOW_HISPTORY_UPDATE");
            RecordSyncNotifier.onRecordsChanged(chaseListToDel, false, true);
        }
    }

    public void cleanChaseReserveRecord(boolean allowCloud) {
        // CHASE_RESERVE falls into the catch-all branch of filterRecordsByType, so every poster
        // record is cleared.
        cleanChaseRecord(FollowType.CHASE_RESERVE, allowCloud, "");
    }

    /**
     *
     * @param classList 清除的记录类型
     * @param needClean 为 false 时不做任何清除
     */
    public void cleanRecordsByType(final List<Class<?>> classList, boolean needClean) {
        // When needClean is false the method returns at once, so no cloud request is made and
        // nothing changes locally.
        if (!needClean) {
            return;
        }
        ArrayList<VideoInfo> videoListToDel = null;
        ArrayList<TopicInfo> topicListToDel = null;
        ArrayList<StarInfo> starListToDel = null;
        ArrayList<BxbkInfo> bxbkListToDel = null;
        ArrayList<TeamInfo> teamListToDel = null;
        ArrayList<PgcInfo> pgcListToDel = null;
        boolean needCleanChase = false;

        // Each requested class selects the cached list to cancel, and types not requested stay
        // null in the cloud call. Requesting VideoInfo also marks chase records for clearing.
        for (Class<?> clazz : classList) {
            if (clazz.equals(VideoInfo.class)) {
                videoListToDel = getVideoRecordList();
                needCleanChase = true;
                continue;
            }
            if (clazz.equals(TopicInfo.class)) {
                topicListToDel = getRecordListByType(TopicInfo.class);
                continue;
            }
            if (clazz.equals(BxbkInfo.class)) {
                bxbkListToDel = getRecordListByType(BxbkInfo.class);
                continue;
            }
            if (clazz.equals(StarInfo.class)) {
                starListToDel = getRecordListByType(StarInfo.class);
                continue;
            }
            if (clazz.equals(TeamInfo.class)) {
                teamListToDel = getRecordListByType(TeamInfo.class);
                continue;
            }
            if (clazz.equals(PgcInfo.class)) {
                pgcListToDel = getRecordListByType(PgcInfo.class);
            }
        }

        final boolean needCleanChaseFinal = needCleanChase;
        // Local data changes only after the cloud call succeeds. On failure only
        // FOLLOW_CLOUD_DELETE_FAIL is posted, and the cache and database keep the records.
        cloudManager.cancelFollowMixed(
            topicListToDel,
            videoListToDel,
            starListToDel,
            bxbkListToDel,
            teamListToDel,
            pgcListToDel,
            new ITVResponse<CloudResponse>() {
                @Override
                public void onSuccess(final CloudResponse arg0, boolean isPageEnd) {
                    TVCommonLog.i("FollowManageProxy", "FollowManagerProxy cleanRecord success ");
                    cacheManager.clearByTypes(classList);
                    dbManager.clearByClasses(classList);
                    // Clearing VideoInfo also clears every chase record, in the cloud as well,
                    // through cleanChaseReserveRecord(true).
                    if (needCleanChaseFinal) {
                        cleanChaseReserveRecord(true);
                    }
                    RecordCommonUtils.postRecordUpdate("FOLLOW_HISPTORY_UPDATE");
                    InterfaceTools.getEventBus().post(new com.tencent.qqlivetv.arch.viewmodels.event.FollowEvent("FOLLOW_CLOUD_DELETE_SUCCESS"));
                }

                @Override
                public void onFailure(TVRespErrorData errInfo) {
                    TVCommonLog.i("FollowManageProxy", "FollowManagerProxy cleanRecord fail ");
                    InterfaceTools.getEventBus().post(new com.tencent.qqlivetv.arch.viewmodels.event.FollowEvent("FOLLOW_CLOUD_DELETE_FAIL"));
                }
            });
    }

    /**
     * Three paths: defer by one second through cleanRecordTask before initialization, clear the
     * cloud and then the local stores when needCleanToCloud is true, or clear the local stores
     * only.
     */
    public void cleanAllRecords(boolean needCleanToCloud) {
        TVCommonLog.i("FollowManageProxy", "cloud cleanRecord isNeedCleanToCloud:" + needCleanToCloud);
        if (!initialized.get()) {
            RecordCommonUtils.mainHandler.removeCallbacks(cleanRecordTask);
            cleanRecordTask.needCleanToCloud = needCleanToCloud;
            RecordCommonUtils.mainHandler.postDelayed(cleanRecordTask, 1000L);
        } else if (needCleanToCloud) {
            // The cache and database are cleared only in the success callback. A cloud failure is
            // only logged, and local records stay.
            cloudManager.cleanFollow(new ITVResponse<CloudResponse>() {
                @Override
                public void onSuccess(final CloudResponse arg0, boolean isPageEnd) {
                    TVCommonLog.i("FollowManageProxy", "cloud cleanRecord success");
                    cacheManager.clearAll();
                    dbManager.clearAllFollows();
                    RecordCommonUtils.postRecordUpdate("FOLLOW_HISPTORY_UPDATE");
                    if (arg0 != null && arg0.ret != 0) {
                        AccountProxy.checkLoginExpired("follow", arg0.ret);
                    }
                }

                @Override
                public void onFailure(TVRespErrorData errInfo) {
                    TVCommonLog.e("FollowManageProxy", "cloud cleanRecord onFailure errMsg=" + errInfo.toString());
                }
            });
        } else {
            cacheManager.clearAll();
            dbManager.clearAllFollows();
            RecordCommonUtils.postRecordUpdate("FOLLOW_HISPTORY_UPDATE");
        }
    }

    /**
     * Read-and-reset: a second call with no new cover change in between returns false.
     */
    public boolean consumeFollowChanged() {
        boolean localHasFollowChanged = hasFollowChanged;
        hasFollowChanged = false;
        return localHasFollowChanged;
    }

    /**
     * Read-and-reset of the chase flag, which only chase cover batches set.
     */
    public boolean consumeChaseChanged() {
        boolean localHasChaseChanged = hasChaseChanged;
        hasChaseChanged = false;
        return localHasChaseChanged;
    }

    // -- End: Internal callbacks and change-detection --
    public void deleteChaseRecord(final VideoInfo videoInfo) {
        // videoInfo must be non-null, because its fields are read for the log before anything
        // else. Logged out, it removes the record from both stores at once and reports success;
        // logged in, it removes the record only after the cloud confirms.
        TVCommonLog.i("FollowManageProxy", "FollowManagerProxy deleteChaseRecord cid=" + videoInfo.c_cover_id
                + ", vid=" + videoInfo.v_vid + "c_title=" + videoInfo.c_title);
        if (!UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired()) {
            cacheManager.removeVideo(videoInfo);
            dbManager.deleteFollow(videoInfo);
            cacheManager.removePosterVideo(videoInfo);
            dbManager.deleteUniqueChase(videoInfo);
            if (TextUtils.isEmpty(videoInfo.c_cover_id)) {
                RecordCommonUtils.postRecordUpdateWithExtra("CHASE_CLOUD_DELETE_SUCCESS", videoInfo.v_vid);
            } else {
                RecordCommonUtils.postRecordUpdateWithExtra("CHASE_CLOUD_DELETE_SUCCESS", videoInfo.c_cover_id);
            }
            RecordCommonUtils.postRecordUpdate("FOLLOW_HISPTORY_UPDATE");
        } else {
            // On failure nothing local changes. A CHASE_CLOUD_DELETE_FAIL event and
            // FollowEvent(false) are posted instead.
            cloudManager.cancelFollowVideo(videoInfo, new ITVResponse<CloudResponse>() {
                @Override
                public void onSuccess(final CloudResponse arg0, boolean isPageEnd) {
                    TVCommonLog.i("FollowManageProxy", "FollowManagerProxy deleteChaseRecord success " + isPageEnd);
                    cacheManager.removeVideo(videoInfo);
                    dbManager.deleteFollow(videoInfo);
                    cacheManager.removePosterVideo(videoInfo);
                    dbManager.deleteUniqueChase(videoInfo);
                    if (TextUtils.isEmpty(videoInfo.c_cover_id)) {
                        RecordCommonUtils.postRecordUpdateWithExtra("CHASE_CLOUD_DELETE_SUCCESS", videoInfo.v_vid);
                    } else {
                        RecordCommonUtils.postRecordUpdateWithExtra("CHASE_CLOUD_DELETE_SUCCESS", videoInfo.c_cover_id);
                    }
                    RecordCommonUtils.postRecordUpdate("FOLLOW_HISPTORY_UPDATE");
                }

                @Override
                public void onFailure(TVRespErrorData errInfo) {
                    TVCommonLog.e("FollowManageProxy", "FollowManagerProxy deleteChaseRecord onFailure errMsg=" + errInfo.toString());
                    if (TextUtils.isEmpty(videoInfo.c_cover_id)) {
                        RecordCommonUtils.postRecordUpdateWithExtra("CHASE_CLOUD_DELETE_FAIL", videoInfo.v_vid);
                    } else {
                        RecordCommonUtils.postRecordUpdateWithExtra("CHASE_CLOUD_DELETE_FAIL", videoInfo.c_cover_id);
                    }
                    InterfaceTools.getEventBus().post(new FollowEvent(false));
                }
            });
        }
    }

    /**
     * Same store handling as deleteChaseRecord, removing the record from both the follow and
     * poster stores, but it reports with the FOLLOW_CLOUD_DELETE event names.
     */
    public void deleteRecord(final VideoInfo videoInfo) {
        TVCommonLog.i("FollowManageProxy", "FollowManagerProxy deleteRecord cid=" + videoInfo.c_cover_id
            + ", vid=" + videoInfo.v_vid + "c_title=" + videoInfo.c_title);

        if (!UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired()) {
            cacheManager.removeVideo(videoInfo);
            dbManager.deleteFollow(videoInfo);
            cacheManager.removePosterVideo(videoInfo);
            dbManager.deleteUniqueChase(videoInfo);
            if (TextUtils.isEmpty(videoInfo.c_cover_id)) {
                RecordCommonUtils.postRecordUpdateWithExtra("FOLLOW_CLOUD_DELETE_SUCCESS", videoInfo.v_vid);
            } else {
                RecordCommonUtils.postRecordUpdateWithExtra("FOLLOW_CLOUD_DELETE_SUCCESS", videoInfo.c_cover_id);
            }
            RecordCommonUtils.postRecordUpdate("FOLLOW_HISPTORY_UPDATE");
        } else {
            cloudManager.cancelFollowVideo(videoInfo, new ITVResponse<CloudResponse>() {
                @Override
                public void onSuccess(final CloudResponse arg0, boolean isPageEnd) {
                    TVCommonLog.i("FollowManageProxy", "FollowManagerProxy deleteRecord success " + arg0);
                    cacheManager.removeVideo(videoInfo);
                    dbManager.deleteFollow(videoInfo);
                    cacheManager.removePosterVideo(videoInfo);
                    dbManager.deleteUniqueChase(videoInfo);
                    if (TextUtils.isEmpty(videoInfo.c_cover_id)) {
                        RecordCommonUtils.postRecordUpdateWithExtra("FOLLOW_CLOUD_DELETE_SUCCESS", videoInfo.v_vid);
                    } else {
                        RecordCommonUtils.postRecordUpdateWithExtra("FOLLOW_CLOUD_DELETE_SUCCESS", videoInfo.c_cover_id);
                    }
                    RecordCommonUtils.postRecordUpdate("FOLLOW_HISPTORY_UPDATE");
                }

                @Override
                public void onFailure(TVRespErrorData errInfo) {
                    TVCommonLog.e("FollowManageProxy", "FollowManagerProxy deleteRecord onFailure errMsg=" + errInfo.toString());
                    if (TextUtils.isEmpty(videoInfo.c_cover_id)) {
                        RecordCommonUtils.postRecordUpdateWithExtra("FOLLOW_CLOUD_DELETE_FAIL", videoInfo.v_vid);
                    } else {
                        RecordCommonUtils.postRecordUpdateWithExtra("FOLLOW_CLOUD_DELETE_FAIL", videoInfo.c_cover_id);
                    }
                    InterfaceTools.getEventBus().post(new FollowEvent(false));

                }
            });
        }
    }

    /**
     * Calls the cloud regardless of login state. On success the cache removal is generic but the
     * database delete is chosen by type, so an item of an unrecognised type leaves only the cache.
     */
    public <T> void deleteRecordItem(T t) {
        if (t == null) {
            TVCommonLog.i("FollowManageProxy", "FollowManagerProxy addRecord record is null");
            return;
        }
        String itemInfoTag = "";
        String itemInfoId = "";
        if (t instanceof TopicInfo) {
            itemInfoTag = "TopicInfo";
            itemInfoId = ((TopicInfo) t).topic_id;
        } else if (t instanceof StarInfo) {
            itemInfoTag = "StarInfo";
            itemInfoId = ((StarInfo) t).star_id;
        } else if (t instanceof BxbkInfo) {
            itemInfoTag = "BxbkInfo";
            itemInfoId = RecordCommonUtils.getBxbkKey((BxbkInfo) t);
        } else if (t instanceof TeamInfo) {
            itemInfoTag = "TeamInfo";
            itemInfoId = ((TeamInfo) t).team_id;
        } else if (t instanceof PgcInfo) {
            itemInfoTag = "PgcInfo";
            itemInfoId = ((PgcInfo) t).pgc_id;
        }
        TVCommonLog.i("FollowManageProxy", "FollowManagerProxy delete" + itemInfoTag + " id=" + itemInfoId);
        final String realTag = itemInfoTag;
        final String realId = itemInfoId;
        cloudManager.cancelFollowItem(t, new ITVResponse<CloudResponse>() {
            @Override
            public void onFailure(TVRespErrorData errInfo) {
                TVCommonLog.e("FollowManageProxy", "FollowManagerProxy delete" + realTag + " onFailure errMsg=" + errInfo.toString());
                // The failure event carries the id computed above, which is empty for an
                // unrecognised type.
                RecordCommonUtils.postRecordUpdateWithExtra("FOLLOW_CLOUD_DELETE_FAIL", realId);
            }

            @Override
            public void onSuccess(final CloudResponse arg0, boolean isPageEnd) {
                TVCommonLog.i("FollowManageProxy", "FollowManagerProxy delete" + realTag + " success " + arg0);
                cacheManager.removeItem(t);
                if (t instanceof TopicInfo) {
                    dbManager.deleteTopic((TopicInfo) t);
                } else if (t instanceof StarInfo) {
                    dbManager.deleteStar((StarInfo) t);
                } else if (t instanceof BxbkInfo) {
                    dbManager.deleteBxbk((BxbkInfo) t);
                } else if (t instanceof TeamInfo) {
                    dbManager.deleteTeam((TeamInfo) t);
                } else if (t instanceof PgcInfo) {
                    dbManager.deletePgc((PgcInfo) t);
                }
                RecordCommonUtils.postRecordUpdateWithExtra("FOLLOW_CLOUD_DELETE_SUCCESS", realId);
                RecordCommonUtils.postRecordUpdate("FOLLOW_HISPTORY_UPDATE");
            }
        });
    }

    /**
     * 查询录像
     */
    public BxbkInfo getBxbkRecordByBxbkId(String bxbk_aid, String bxbk_pid) {
        // Bxbk items are keyed by both aid and pid. The database is queried only while
        // initialization is pending.
        BxbkInfo bxbkInfo = cacheManager.getBxbk(bxbk_aid, bxbk_pid);
        if (bxbkInfo == null && !initialized.get()) {
            bxbkInfo = dbManager.queryBxbkInfo(bxbk_aid, bxbk_pid);
            TVCommonLog.i("FollowManageProxy", "getBxbkRecordByBxbkId bxbkInfo == null, " +
                    "mDBRecordManage.getBxbkInfo( " + bxbk_aid + "," + bxbk_pid + " ) == " + bxbkInfo);
        }
        return bxbkInfo;
    }

    // 获取预约/追剧录像
    public ArrayList<VideoInfo> getChaseReserveRecords() {
        // CHASE_RESERVE matches every poster record, sorted by view time.
        return getRecordsByType(FollowType.CHASE_RESERVE);
    }

    public ArrayList<VideoInfo> getRecordsByType(FollowType chaseType) {
        return getRecordsByTypeAndScene(chaseType, "");
    }

    // 获取预约/追剧录像
    public ArrayList<VideoInfo> getRecordsByTypeAndScene(FollowType chaseType, String follow_video_scene_args) {
        // A maxCount of -1 means no limit.
        return filterRecordsByType(chaseType, follow_video_scene_args, -1);
    }

    // 获取预约/追剧录像
    public ArrayList<VideoInfo> filterRecordsByType(FollowType chaseType, String follow_video_scene_args, int maxCount) {
        // CHASE keeps subscribed records that are online, RESERVE keeps subscribed records that
        // are not online, and any other type keeps every poster record. Each kept record gets
        // follow_video_scene_args overwritten.
        ArrayList<VideoInfo> videoList = cacheManager.getPosterVideos();
        ArrayList<VideoInfo> resultList = new ArrayList<>();
        for (VideoInfo videoInfo : videoList) {
            if (chaseType == FollowType.CHASE) {
                if (videoInfo.has_subscribed && videoInfo.isOnline) {
                    videoInfo.follow_video_scene_args = follow_video_scene_args;
                    resultList.add(videoInfo);
                }
            } else if (chaseType == FollowType.RESERVE) {
                if (videoInfo.has_subscribed && !videoInfo.isOnline) {
                    videoInfo.follow_video_scene_args = follow_video_scene_args;
                    resultList.add(videoInfo);
                }
            } else {
                videoInfo.follow_video_scene_args = follow_video_scene_args;
                resultList.add(videoInfo);
            }
        }
        // RESERVE results sort by publish time; every other type sorts by view time, newest first.
        if (chaseType != FollowType.RESERVE) {
            RecordCommonUtils.sortByViewTimeDesc(resultList);
        } else {
            RecordCommonUtils.sortByPublishTime(resultList);
        }
        // The list is trimmed only when 0 ≤ maxCount < size. With five matches, maxCount 3 returns
        // the first three, maxCount 0 returns an empty list, and -1 or 5 returns all five.
        if (maxCount >= 0 && maxCount < resultList.size()) {
            ArrayList<VideoInfo> limitResultList = new ArrayList<>();
            for (int i = 0; i < maxCount; i++) {
                limitResultList.add(resultList.get(i));
            }
            return limitResultList;
        }
        return resultList;
    }

    /**
     * Posted on the event bus with false when a video add or delete fails in the cloud, and with
     * true after a successful addVideoRecord. cleanRecordsByType posts a different FollowEvent
     * type that carries a string.
     */
    public static final class FollowEvent {
        public final boolean success;

        public FollowEvent(boolean success) {
            this.success = success;
        }
    }
}
