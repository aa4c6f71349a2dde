/*
 * Static entry points over the FollowManageProxy singleton for follow records: chase and reserve
 * videos, bxbk, pgc, star, team and topic records. Add and remove calls ignore null input, and the
 * two video removals also broadcast through OpenBroadcastManager. syncFollowRecords sets the
 * shared syncing flag, registers a RefreshListener with the proxy and, if the proxy is
 * initialized, runs the completion step at once. Each step ends either in resetAndSync
 * (finishSync, then pushing both video lists to ThirdFollowSync), in finishSync alone, or in
 * scheduleSyncToLocal. A new sync can start only after finishSync clears the flag.
 */
package com.tencent.qqlivetv.model.record;

import android.text.TextUtils;

import app.history.RefreshListener;
import thirdparty.ThirdFollowSync;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.jce.Database.BxbkInfo;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import com.tencent.qqlivetv.model.jce.Database.StarInfo;
import com.tencent.qqlivetv.model.jce.Database.TeamInfo;
import com.tencent.qqlivetv.model.jce.Database.TopicInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;
import com.tencent.qqlivetv.model.open.OpenBroadcastManager;
import com.tencent.qqlivetv.model.record.utils.FollowManageProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Static entry points for follow records (videos, pgc, stars, teams, topics and bxbk records).
 **/
public final class FollowManager {
    /**
     * Set by syncFollowRecords and cleared only by finishSync. finishSync and the listener
     * callbacks run outside the class lock, so volatile makes the cleared value visible to the
     * next caller.
     */
    private static volatile boolean syncing = false;
    

    /**
     * Returns null rather than an empty list when no valid record exists. Otherwise it returns the
     * first maxCount records in the proxy's order, and a maxCount of 0 or less gives an empty
     * list.
     */
    public static ArrayList<VideoInfo> getRecentRecords(int maxCount) {
        ArrayList<VideoInfo> videoList = FollowManager.getValidVideoRecords();

        if (videoList.isEmpty()) {
            TVCommonLog.i("FollowManager", "getRecentRecords videoList == null");
            return null;
        }

        ArrayList<VideoInfo> recentVideoList = new ArrayList<VideoInfo>();

        for (int i = 0; i < videoList.size() && i < maxCount; ++i) {
            VideoInfo videoRecord = videoList.get(i);
            recentVideoList.add(videoRecord);
            TVCommonLog.i("FollowManager", "getRecentRecords video" + videoRecord.c_title);
        }

        return recentVideoList;
    }

    /**
     * 获取全部追看数据
     */
    public static ArrayList<VideoInfo> getVideoRecords() {
        return FollowManageProxy.getInstance().getVideoRecordList();
    }

    /**
     * 获取今天的追看数据: the records viewed since the start of today (RecordCommonUtils.getAlignedTimeSec()).
     */
    public static ArrayList<VideoInfo> getRecordToday() {
        // todayBegin is passed as the lower bound and Integer.MAX_VALUE as the upper bound, so the
        // range holds everything from the aligned start onward.
        int todayBegin = RecordCommonUtils.getAlignedTimeSec();
        return RecordCommonUtils.selectByViewTime(getVideoRecords(), todayBegin, Integer.MAX_VALUE);
    }

    /**
     * 获取一周内的追看数据: the six days before today (today itself is in getRecordToday).
     */
    public static ArrayList<VideoInfo> getRecordWeekIn() {
        int todayBegin = RecordCommonUtils.getAlignedTimeSec();
        // The window starts 6 * 86400 = 518400 seconds before todayBegin. Its lower bound is the
        // same value getRecordWeekOut uses as its upper bound.
        return RecordCommonUtils.selectByViewTime(getVideoRecords(), todayBegin - 6 * 86400, todayBegin);
    }

    /**
     * 获取一周以前的追看数据: everything viewed before the six days ahead of today.
     */
    public static ArrayList<VideoInfo> getRecordWeekOut() {
        int todayBegin = RecordCommonUtils.getAlignedTimeSec();
        return RecordCommonUtils.selectByViewTime(getVideoRecords(), Integer.MIN_VALUE, todayBegin - 6 * 86400);
    }


    /**
     * 获取某个追看数据
     */
    public static VideoInfo getVideoRecordById(String cid) {
        return FollowManageProxy.getInstance().getRecordByCid(cid);
    }
    
    public static VideoInfo getVideoRecordByIds(String cid, String vid) {
        return FollowManageProxy.getInstance().getRecordByCidOrVid(cid, vid);
    }

    /**
     * 获取有效（cover id 不为空）的追看数据
     */
    public static ArrayList<VideoInfo> getValidVideoRecords() {
        // Removes entries through the iterator from the very list the proxy returned.
        ArrayList<VideoInfo> videoList = FollowManager.getVideoRecords();

        Iterator<VideoInfo> videoListIt = videoList.iterator();
        while (videoListIt.hasNext()) {
            VideoInfo videoRecord = videoListIt.next();

            // TextUtils.isEmpty treats null and "" alike, so both are dropped.
            if (TextUtils.isEmpty(videoRecord.c_cover_id)) {
                videoListIt.remove();
            }
        }

        return videoList;
    }

    /**
     * 获取某个俱乐部数据
     */
    public static TeamInfo getTeamInfo(String teamId) {
        return FollowManageProxy.getInstance().getTeamRecordByTeamId(teamId);
    }

    /**
     * 获取所有话题
     */
    public static ArrayList<TopicInfo> getTopicInfos() {
        return FollowManageProxy.getInstance().getRecordListByType(TopicInfo.class);
    }

    /**
     * 获取某个话题
     */
    public static TopicInfo getTopicInfo(String topicId) {
        return FollowManageProxy.getInstance().getTopicRecordByTopicId(topicId);
    }

    /**
     * support 为 true 时，若 isForce 与 isLocalSync 相同，则结束同步并同步到第三方，返回 true
     */
    public static boolean clearIfNeeded(boolean isForce, boolean support, boolean isLocalSync) {
        // With support true, this resets and returns true exactly when isForce equals isLocalSync:
        // both false or both true. When exactly one is true it returns false and does nothing;
        // with support false it always returns false.
        if (!support) {
            return false;
        }
        if (isForce || isLocalSync) {
            if (isForce && isLocalSync) {
                resetAndSync();
                return true;
            }
            return false;
        } else {
            resetAndSync();
            return true;
        }
    }

    /**
     * Reports whether the proxy is initialized; when true, syncFollowRecords also runs the
     * completion step immediately besides registering the listener.
     */
    private static boolean isSyncNeeded() {
        return FollowManageProxy.getInstance().isInitialized();
    }

    /**
     * The listener is dropped before the flag is cleared.
     */
    public static void finishSync() {
        setSyncCallback(null);
        FollowManager.syncing = false;
    }

    private static void setSyncCallback(RefreshListener callback) {
        FollowManageProxy.getInstance().setSyncListener(callback);
    }

    /**
     * Both calls pass true as the second argument; the third distinguishes the full follow list
     * (false) from the local chase-reserve list (true).
     */
    private static void syncToThird() {
        ArrayList<VideoInfo> followVideos = FollowManager.getVideoRecords();
        ArrayList<VideoInfo> localVideos = FollowManager.getLocalVideoRecords();
        ThirdFollowSync.syncVideoRecords(followVideos, true, false);
        ThirdFollowSync.syncVideoRecords(localVideos, true, true);
    }

    /**
     * sync follow records
     */
    public synchronized static void syncFollowRecords(final boolean isForce, final boolean support) {
        // A call made while a sync is running is logged and dropped, not queued.
        if (FollowManager.syncing) {
            TVCommonLog.e("FollowManager", "syncFollowRecordToThird has dealing");
            return;
        }
        FollowManager.syncing = true;
        setSyncCallback(new RefreshListener() {

            @Override
            public void onStart() {
                // onStart passes isLocalSync true. With support and isForce both true it resets
                // and syncs to the third party; otherwise it just ends the sync, so for example
                // syncFollowRecords(false, true) finishes here without any local sync.
                boolean single = true;
                if (clearIfNeeded(isForce, support, single)) {
                    return;
                }
                FollowManager.finishSync();
            }

            @Override
            public void onFinish() {
                // onFinish passes false. With support true and isForce false it resets and syncs
                // to the third party; otherwise it schedules a local sync and leaves syncing set.
                boolean single = false;
                if (clearIfNeeded(isForce, support, single)) {
                    return;
                }
                FollowManager.syncLocalRecords();
            }
        });
        // Same decision as onFinish, run right away when the proxy is already initialized.
        if (isSyncNeeded()) {
            boolean single = false;
            if (clearIfNeeded(isForce, support, single)) {
                return;
            }
            FollowManager.syncLocalRecords();
        }
    }
    
    /**
     * Only asks the proxy to sync records to the cloud.
     */
    public static void clearFollowRecords() {
        FollowManageProxy.getInstance().syncRecordToCloud();
    }

    public static void syncLocalRecords() {
        FollowManageProxy.getInstance().scheduleSyncToLocal(false);
    }

    /**
     * 添加稍后看
     */
    public static void addBxbkInfo(BxbkInfo bxbkInfo) {
        if (bxbkInfo == null) {
            return;
        }

        FollowManageProxy.getInstance().addFollowRecord(bxbkInfo);
    }

    /**
     * 以追看数据添加，并且记录下来
     */
    public static void addVideoInfo(VideoInfo video) {
        if (video == null) {
            return;
        }
        // addVideoInfo goes through addChaseRecord; addVideoInfoWithFlag instead calls
        // addChaseRecordInternal with an explicit cloud flag, and addTaggedVideo uses
        // addVideoRecord.
        FollowManageProxy.getInstance().addChaseRecord(video);
    }

    /**
     * 批量添加追看数据: each record is added as addVideoInfo adds one.
     */
    public static void addRecordBatch(ArrayList<VideoInfo> videoList) {
        // A null list is ignored, and null elements are skipped by addVideoInfo.
        if (videoList == null) {
            return;
        }
        for (VideoInfo video : videoList) {
            addVideoInfo(video);
        }
    }

    /**
     * 以追看添加
     */
    public static void addVideoInfoWithFlag(VideoInfo video, boolean cloud) {
        if (video == null) {
            return;
        }
        FollowManageProxy.getInstance().addChaseRecordInternal(video, cloud);
    }

    /**
     * 增加pgc数据
     */
    public static void addPgcInfos(ArrayList<PgcInfo> infos) {
        // An empty list is skipped too, so the proxy never receives an empty batch.
        if (infos == null || infos.isEmpty()) {
            return;
        }

        FollowManageProxy.getInstance().addPgcRecords(infos);
    }

    /**
     * 添加pgc数据
     */
    public static void addPgcInfo(PgcInfo info) {
        if (info == null) {
            return;
        }
        FollowManageProxy.getInstance().addFollowRecord(info);
    }

    /**
     * 设置 0x80 标记后以追看数据添加
     */
    public static void addTaggedVideo(VideoInfo video) {
        if (video == null) {
            return;
        }
        // Sets bit 0x80 on the caller's own object and keeps the other bits, so an operate of 0x01
        // becomes 0x81.
        video.operate |= 0x80;
        FollowManageProxy.getInstance().addVideoRecord(video);
    }

    /**
     * 将明星数据添加到记录中
     */
    public static void addStarInfo(StarInfo starInfo) {
        if (starInfo == null) {
            return;
        }
        FollowManageProxy.getInstance().addFollowRecord(starInfo);
    }

    /**
     * 将俱乐部数据添加到记录中
     */
    public static void addTeamInfo(TeamInfo teamInfo) {
        if (teamInfo == null) {
            return;
        }
        FollowManageProxy.getInstance().addFollowRecord(teamInfo);
    }

    /**
     * 将话题数据添加到记录中
     */
    public static void addTopicInfo(TopicInfo topicInfo) {
        if (topicInfo == null) {
            return;
        }
        FollowManageProxy.getInstance().addFollowRecord(topicInfo);
    }

    /**
     * 修改某个数据
     */
    public static void updateFollowType(FollowType followType, boolean cloud, String cid) {
        // Passes the type, cloud flag and cid straight to the proxy's cleanChaseRecord.
        FollowManageProxy.getInstance().cleanChaseRecord(followType, cloud, cid);
    }

    /**
     * 清空某个种类的追看数据
     */
    public static void cleanFollowsByClasses(List<Class<?>> classes, boolean cloud) {
        FollowManageProxy.getInstance().cleanRecordsByType(classes, cloud);
        // The clean broadcast goes out after the type-based cleanup, always with false.
        OpenBroadcastManager.getInstance().sendCleanFollow(false);
    }

    /**
     * 全量清理追看数据
     */
    public static void cleanFollows(boolean cloud) {
        // Clears all records, then the chase-reserve records, then sends a single broadcast.
        FollowManageProxy.getInstance().cleanAllRecords(cloud);
        FollowManageProxy.getInstance().cleanChaseReserveRecord(cloud);
        OpenBroadcastManager.getInstance().sendCleanFollow(false);
    }

    private static void resetAndSync() {
        // The flag is cleared before the third-party push, so a failure inside syncToThird still
        // leaves a new sync able to start.
        FollowManager.finishSync();
        FollowManager.syncToThird();
        
    }

    /**
     * 删除稍后看数据
     */
    public static void removeBxbkInfo(BxbkInfo bxbkInfo) {
        if (bxbkInfo == null) {
            return;
        }
        FollowManageProxy.getInstance().deleteRecordItem(bxbkInfo);
    }

    /**
     * 删除追看数据
     */
    public static void removeVideoInfo(VideoInfo video) {
        if (video == null) {
            return;
        }
        FollowManageProxy.getInstance().deleteChaseRecord(video);
        // Broadcasts the cover id with true; removeVideoFromLocal uses deleteRecord and broadcasts
        // with false.
        OpenBroadcastManager.getInstance().sendDeleteFollow(video.c_cover_id, "", true);
    }

    /**
     * 批量删除追看数据: each record is removed (and broadcast) as removeVideoInfo removes one.
     */
    public static void deleteRecordBatch(ArrayList<VideoInfo> videoList) {
        if (videoList == null) {
            return;
        }
        for (VideoInfo video : videoList) {
            // Null elements are skipped by removeVideoInfo, and each removed record sends its own
            // broadcast.
            removeVideoInfo(video);
        }
    }

    /**
     * 删除pgc数据
     */
    public static void removePgcInfo(PgcInfo info) {
        if (info == null) {
            return;
        }
        FollowManageProxy.getInstance().deleteRecordItem(info);
    }

    /**
     * 删除本地追看数据
     */
    public static void removeVideoFromLocal(VideoInfo video) {
        if (video == null) {
            return;
        }
        FollowManageProxy.getInstance().deleteRecord(video);
        OpenBroadcastManager.getInstance().sendDeleteFollow(video.c_cover_id, "", false);
    }

    /**
     * 删除话题记录数据
     */
    public static void removeTopicInfo(TopicInfo topicInfo) {
        if (topicInfo == null) {
            return;
        }
        FollowManageProxy.getInstance().deleteRecordItem(topicInfo);
    }

    /**
     * 获取所有稍后看数据
     */
    public static ArrayList<BxbkInfo> getBxbkInfos() {
        return FollowManageProxy.getInstance().getRecordListByType(BxbkInfo.class);
    }

    /**
     * 获取某个稍后看数据
     */
    public static BxbkInfo getBxbkInfo(String type, String id) {
        return FollowManageProxy.getInstance().getBxbkRecordByBxbkId(type, id);
    }

    /**
     * 获取全量本地追看数据
     */
    public static ArrayList<VideoInfo> getLocalVideoRecords() {
        return FollowManageProxy.getInstance().getChaseReserveRecords();
    }

    /**
     * 获取某个种类的追看数据
     */
    public static ArrayList<VideoInfo> getVideoFollows(FollowType followType) {
        return FollowManageProxy.getInstance().getRecordsByType(followType);
    }

    /**
     * 获取某些视频的追看数据
     */
    public static ArrayList<VideoInfo> getVideoFollowsLimited(FollowType followType, int count) {
        // Passes an empty string as the filter argument together with the count.
        return FollowManageProxy.getInstance().filterRecordsByType(followType, "", count);
    }

    /**
     * 获取某个追看数据
     */
    public static VideoInfo getVideoFollow(String cid, String vid) {
        return FollowManageProxy.getInstance().getVideoRecord(cid, vid);
    }

    /**
     * 获取所有pgc记录
     */
    public static ArrayList<PgcInfo> getPgcInfos() {
        return FollowManageProxy.getInstance().getRecordListByType(PgcInfo.class);
    }

    /**
     * 获取某个pgc记录
     */
    public static PgcInfo getPgcInfo(String pgcId) {
        return FollowManageProxy.getInstance().getPgcRecordByPgcId(pgcId);
    }

    public enum FollowType {
        CHASE_RESERVE, CHASE, RESERVE
    }
}
