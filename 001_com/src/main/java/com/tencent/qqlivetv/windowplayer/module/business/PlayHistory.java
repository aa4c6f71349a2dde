/*
 * Keeps the watch-history record for the current video up to date while a player session runs,
 * driven by player events on the media event bus. Events such as play, pause, stop, completion,
 * seek and scene changes start or cancel Runnables on the main Handler. Those Runnables
 * periodically call savePlayHistoryWithType for the main record and savePlayChildHistory for
 * seekable videos. Each save first passes doNotNeedToSaveHistory, then computes a progress value
 * and an operate flag from counters that are shared across saves, and hands the entry to
 * HistoryManager or RecordHelper on the Handler's thread. onEnter must run before events arrive,
 * because it picks the scene and registers the listeners.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.LanmeVan.LanmeVan;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.PrePlayVideo;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.projection.ProjectionHelper;
import com.tencent.qqlivetv.model.open.OpenBroadcastManager;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.record.utils.HistoryDisplayConfig;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.BaseDataPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;

import annotation.EnterTrack;

import app.keys.MediaEvent;

import app.config2.PlayerUtils;
import app.config2.PlayHistoryHelper;
import app.config2.HandlerHolder;

import app.history.RecordHelper;

import app.player4.PlayerVideoInfo;

import app.player.base.BasePlayerData;

import app.player2.MediaPlayerManager;

import playmodel.DetailCoverPlayModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@EnterTrack(enterEvent = "play", enterTime = EnterTime.custom)
public class PlayHistory extends BaseDataPlayerPresenter {

    private static final String TAG = "PlayHistory";

    /**
     * Static, so a positive value set through setFrequencyOverride replaces
     * mHistoryAddCloudFrequency for every instance; zero means no override.
     */
    private static int sFrequencyOverride = 0;

    public PlayerVideoInfo mPlayVideoInfo;
    private com.tencent.qqlivetv.model.jce.Database.VideoInfo mCachedVideoInfo;
    /**
     * Vid captured at play start; saves are refused while the player's current vid is a different
     * non-empty vid, so progress is not written against a video that changed meanwhile.
     */
    private String mExpectedVid;
    private int mVideoScene; // 0普通 1短视频
    /**
     * mUnchangedCount and mLastVTime stop repeated saves of an identical progress value; both are
     * reset on play and stop, and -1 means no value has been saved yet.
     */
    private int mUnchangedCount = 0;
    private long mLastVTime = -1;
    // 子选集上报计数器,每次播放放+n
    private int mChildLocalCounter = 0;
    // 长视频上报计数器,每次播放放+n
    private int mCloudCounter = 0;
    // 长视频上报中心计数器,每次播放放+n
    private int mBroadcastCounter = 0;
    // 中心上报的时间间隔，由配置控制
    private int mHistoryBroadcastInterval = 0;
    // 上报本地的时间间隔s
    public int mHistoryAddLocalFrequency = 0;
    // 上报server的时间间隔s
    private int mHistoryAddCloudFrequency = 0;

    // 播放是否已结束
    private boolean mIsCompleted = false;
    // 配置：是否播放的时候上报云端
    private int mIsStartAddCloud = 0;

    /**
     * Set at play start only for a video whose saveHistory is -1 and which has both a cover id and
     * a vid; until then subVideosUpdate events are ignored.
     */
    private boolean mNeedSubVideoUpdate = false;

    // start play call time
    private long mPlayStartTime = 0;
    // latest save or stop time
    public long mPlayEndTime = 0;

    // 首次保存的最小播放时长(s)
    private int mFirstSaveInterval = 5;

    /**
     * Every delayed save and every off-thread save is posted to this main-looper Handler, so
     * history writes and counter updates run on one thread.
     */
    public final Handler mHandler;

    /**
     * Configuration is read once here, so frequencies changed in ConfigManager later apply only to
     * new instances.
     */
    public PlayHistory() {
        TVCommonLog.i(TAG, "create");
        mHandler = HandlerHolder.getInstance().getMainHandler();

        loadHistoryConfig();
    }

    /**
     * Clearing the running flags as well as the queued callbacks matters because the periodic
     * Runnables repost themselves; a run already in progress would otherwise schedule itself
     * again.
     */
    private void removeAllCallbacks() {
        mHistoryRunnable.running = false;
        mChildHistoryRunnable.running = false;
        mHandler.removeCallbacks(mHistoryFirstRunnable);
        mHandler.removeCallbacks(mHistoryRunnable);
        mHandler.removeCallbacks(mChildHistoryRunnable);
        mHandler.removeCallbacks(mPauseRunnable);
        mHandler.removeCallbacks(mSeekTimeRunnable);
    }

    private void runChildHistorySave(com.tencent.qqlivetv.model.jce.Database.VideoInfo historyEntry, int type) {
        saveChildHistoryEntry(historyEntry, type);
    }

    /**
     * The boolean picks updateHistory or saveHistory in saveHistoryEntry, and the int is forwarded
     * as that call's delType.
     */
    private void runHistorySave(
            com.tencent.qqlivetv.model.jce.Database.VideoInfo historyEntry, boolean used, int delType) {
        saveHistoryEntry(historyEntry, used, delType);
    }

    private void saveChildHistoryEntry(com.tencent.qqlivetv.model.jce.Database.VideoInfo historyEntry, int delType) {
        TVCommonLog.i(TAG, "savePlayChildHistory historyEntry.v_time="
                + historyEntry.v_time + " vid : " + historyEntry.v_vid);
        // A positive delType always marks the entry operate 1. Otherwise the entry is operate 1
        // only when the local counter crosses getChildHistoryFrequency.
        if (delType > 0) {
            historyEntry.operate = 1;
            TVCommonLog.i(TAG, "rowan operate = 1 add to cloud");
        } else {
            TVCommonLog.i(TAG, "rowan operate = 1 add to local");
            // Example: frequency 5 and threshold 20 give counter values 5→6, 11→12, 17→18, then
            // 23, which resets to 0 with operate 1. So every fourth periodic child save carries
            // operate 1.
            mChildLocalCounter += mHistoryAddLocalFrequency;
            if (mChildLocalCounter < getChildHistoryFrequency()) {
                mChildLocalCounter++;
                historyEntry.operate = 0;
            } else {
                TVCommonLog.i(TAG, "rowan mChildCloudTime add to cloud");
                mChildLocalCounter = 0;
                historyEntry.operate = 1;
            }
        }
        RecordHelper.saveRecord(historyEntry);
    }

    /**
     * used=true routes to HistoryManager.updateHistory, false to HistoryManager.saveHistory;
     * delType is the caller's type code (-1 for savePlayHistory).
     */
    private void saveHistoryEntry(
            com.tencent.qqlivetv.model.jce.Database.VideoInfo historyEntry, boolean used, int delType) {
        if (used) {
            TVCommonLog.i(TAG, "SaveHistoryWithoutLogin");
            HistoryManager.updateHistory(historyEntry, delType);
        } else {
            HistoryManager.saveHistory(historyEntry, delType);
        }
    }

    /**
     * Missing or non-numeric keys make optInt return 0, and the clamps below then replace 0 with
     * the defaults.
     */
    private void loadHistoryConfig() {
        String strConfigInfo = ConfigManager.getInstance().getConfig("history_configuration");
        if (!TextUtils.isEmpty(strConfigInfo) && !TextUtils.equals(strConfigInfo, "{}")) {
            try {
                JSONObject jsonObject = new JSONObject(strConfigInfo);
                mHistoryBroadcastInterval = jsonObject.optInt("history_broadcast_interval");
                mHistoryAddLocalFrequency = jsonObject.optInt("history_add_local");
                mHistoryAddCloudFrequency = jsonObject.optInt("history_add_cloud");
                mIsStartAddCloud = jsonObject.optInt("history_start_add_cloud");
                TVCommonLog.i(TAG, "mHistoryBroadcastInterval=" + mHistoryBroadcastInterval
                        + ",mHistoryAddLocalFrequency=" + mHistoryAddLocalFrequency
                        + ",mHistoryAddCloudFrequency=" + mHistoryAddCloudFrequency
                        + ",mIsStartAddCloud = " + mIsStartAddCloud);
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "save JSONException:" + e);

            }
        }

        // Out-of-range values fall back to the lower bound. For example, a local frequency of 3 or
        // 90 becomes 5, while 30 is kept. The broadcast interval is kept only in 20..1000 and the
        // cloud frequency only in 60..1000.
        if (mHistoryBroadcastInterval < 20 || mHistoryBroadcastInterval > 1000) {
            mHistoryBroadcastInterval = 20;
        }
        if (mHistoryAddLocalFrequency < 5 || mHistoryAddLocalFrequency > 60) {
            mHistoryAddLocalFrequency = 5;
        }
        if (mHistoryAddCloudFrequency < 60 || mHistoryAddCloudFrequency > 1000) {
            mHistoryAddCloudFrequency = 60;
        }

        // Called with the clamped local frequency, the same call ChildHistoryRunnable makes before
        // each periodic child save.
        RecordHelper.removeRecord(mHistoryAddLocalFrequency);
    }

    // 修改历史上报云端的频率，仅大于0时生效
    public static void setFrequencyOverride(int freq) {
        if (freq > 0) {
            sFrequencyOverride = freq;
        }
    }

    /**
     * Stop and completion are registered at high priority; the other event types are added as one
     * batch at default priority.
     */
    private void registerEvents() {
        mMediaPlayerEventBus.addEventListener(
                "stop", MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this);
        mMediaPlayerEventBus.addEventListener(
                "completion", MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this);

        ArrayList<String> types = new ArrayList<>();
        types.add("RECORD_HISTORY_FORCE_PREPLAY");
        types.add("play");
        types.add("pause");
        types.add("error");
        types.add("vodReachEnd");
        types.add("subVideosUpdate");
        types.add("changePlayerScene");
        types.add("adPlay");
        types.add("seek_time");
        mMediaPlayerEventBus.addEventListeners(types, this);
    }


    /**
     * Every branch returns null, so this presenter never produces a sync result; it only reacts to
     * events.
     */
    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent action) {
        // This check also refreshes mPlayVideoInfo from the media player manager for every event
        // except vodReachEnd, so the handlers below see the player's current video.
        if (!isPlayerEventAvailable(action)) {
            TVCommonLog.i(TAG, "checkPlayerEventAvailable false.");
            return null;
        }
        // The play and stop timestamps bound the playback span that isPlayTimeValid checks; play
        // clears the end time so that a previous stop cannot validate the new span.
        if (TextUtils.equals(action.getName(), "play")) {
            mPlayStartTime = RenbeLixManager.getInstance().getCurrentTimeSync();
            mPlayEndTime = 0;
            dealPlayerStartEvent();
        } else if (TextUtils.equals(action.getName(), "stop")) {
            mPlayEndTime = RenbeLixManager.getInstance().getCurrentTimeSync();
            dealPlayerStopEvent();
        } else if (TextUtils.equals(action.getName(), "pause")) {
            dealPlayerPauseEvent();
        } else if (TextUtils.equals(action.getName(), "completion")) {
            dealPlayerCompleteEvent();
        } else if (TextUtils.equals(action.getName(), "error")) {
            dealPlayerErrorEvent();
        } else if (TextUtils.equals(action.getName(), "subVideosUpdate")) {
            if (mNeedSubVideoUpdate) {
                dealSubVideosUpdate();
            }
        } else if (TextUtils.equals(action.getName(), "vodReachEnd")) {
            try {
                // The first argument must be an Integer index; a missing or wrong-typed argument
                // is caught and only logged.
                sendVodReachEnd((Integer) action.getArgs().get(0));
            } catch (Exception e) {
                TVCommonLog.e(TAG, "### event VOD_REACH_END deal err:" + e);
            }
        } else if (TextUtils.equals(action.getName(), "RECORD_HISTORY_FORCE_PREPLAY")) {
            savePlayHistory(false, 1, true);
        } else if (TextUtils.equals(action.getName(), "changePlayerScene")) {
            List<Object> params = action.getArgs();
            // At least two arguments are required even though only the first, the PlayerScene, is
            // read.
            if (params.isEmpty() || params.size() <= 1) {
                return null;
            }
            MediaPlayerConstants.PlayerScene playerScene = (MediaPlayerConstants.PlayerScene) action.getArgs().get(0);
            TVCommonLog.i(TAG, "onEvent CHANGE_PLAYER_SCENE:" + playerScene);
            if (playerScene == MediaPlayerConstants.PlayerScene.LEAVE
                    || playerScene == MediaPlayerConstants.PlayerScene.HIDE) {
                dealPlayerPauseEvent();
            }
        } else if (TextUtils.equals(action.getName(), "adPlay")) {
            // The save is forced here only while an ad is actually playing; it passes used=true
            // and delType 1.
            MediaPlayerManager mediaPlayerManager = mMediaPlayerMgr;
            if (mediaPlayerManager != null && mediaPlayerManager.isAdPlaying()) {
                savePlayHistory(true, 1, true);
            }
        } else if (TextUtils.equals(action.getName(), "seek_time")) {
            // Debounces seeks: each seek restarts a 10-second delay, so a burst of seeks produces
            // one save 10 s after the last one.
            mHandler.removeCallbacks(mSeekTimeRunnable);
            mHandler.postDelayed(mSeekTimeRunnable, 10 * 1000);
        }
        return null;
    }

    private void updateVideoInPlayer(Video video) {
        if (mMediaPlayerMgr != null) {
            mMediaPlayerMgr.updateSubVideos(video);
        }
    }

    /**
     * Runs only when dealPlayerStartEvent set mNeedSubVideoUpdate, after updateVideoInPlayer asked
     * the player to refresh the video's sub-video data.
     */
    private void dealSubVideosUpdate() {
        if (mMediaPlayerMgr == null) {
            return;
        }

        mPlayVideoInfo = mMediaPlayerMgr.getCurrentVideoInfo();
        if (mPlayVideoInfo == null) {
            return;
        }

        Video newVideo = mPlayVideoInfo.getCurrentVideo();

        if (newVideo != null) {

            // saveHistory 0 means the refreshed video must not be in history; a differing
            // saveHistoryScene moves the record to the new scene.
            if (newVideo.saveHistory == 0) {
                // current video does not save history
                dealMsgHistoryNotSave();
            } else if (newVideo.saveHistoryScene != mVideoScene) {
                // current video changed to a different scene
                // delete the old one
                dealSceneUpdate(newVideo.saveHistoryScene);
            }
        }
    }

    /**
     * The record is built with the old mVideoScene before it is overwritten, so the deletion
     * targets the entry saved under the previous scene; later saves use the new scene.
     */
    private void dealSceneUpdate(int newVideoScene) {
        TVCommonLog.i(TAG, "dealHistorySceneUpdate " + mVideoScene + " ==> " + newVideoScene);

        if (mPlayVideoInfo != null && mPlayVideoInfo.getVideoCollection() != null
                && mPlayVideoInfo.getCurrentVideo() != null) {
            BasePlayerData<?> playerData = getPlayerData();
            if (playerData != null) {
                TVCommonLog.i(TAG, "dealHistorySceneUpdate deleteRecord:"
                        + mPlayVideoInfo.getCid() + " scene=" + mVideoScene);

                HistoryManager.deleteHistory(
                        PlayHistoryHelper.makeVideoInfo(mPlayVideoInfo, playerData, mIsCompleted, mVideoScene));
            }
        }

        mVideoScene = newVideoScene;
    }

    /**
     * If a record for the cover was cached at play start, it is added back, restoring what existed
     * before this playback. Otherwise the record built from the current video is deleted.
     */
    private void dealMsgHistoryNotSave() {
        TVCommonLog.i(TAG, "dealMsgHistoryNotSave ============ ");

        if (mCachedVideoInfo == null) {
            if (mPlayVideoInfo != null && mPlayVideoInfo.getVideoCollection() != null
                    && mPlayVideoInfo.getCurrentVideo() != null) {
                BasePlayerData<?> playerData = getPlayerData();
                if (playerData != null) {
                    TVCommonLog.i(TAG, "dealMsgHistoryNotSave deleteRecord:" + mPlayVideoInfo.getCid());

                    HistoryManager.deleteHistory(
                            PlayHistoryHelper.makeVideoInfo(mPlayVideoInfo, playerData, mIsCompleted, mVideoScene));
                }
            }
        } else {
            HistoryManager.addHistory(mCachedVideoInfo);
        }
        // All timers stop afterwards, so no periodic save rewrites the entry that was just
        // restored or deleted.
        removeAllCallbacks();
    }

    /**
     * The end time is stamped before the null check so isPlayTimeValid has a span even when there
     * is no video info.
     */
    private void dealPlayerCompleteEvent() {
        mPlayEndTime = RenbeLixManager.getInstance().getCurrentTimeSync();

        if (mPlayVideoInfo == null) {
            return;
        }
        TVCommonLog.i(TAG, "dealPlayerCompleteEvent enter.");

        mIsCompleted = true;

        // addToCloud=true makes the main save record vtime -2 unless the video is a preview or
        // live; the type code passed is 3.
        savePlayHistoryWithType(true, 1, true, 3);

        if (mPlayVideoInfo != null && mPlayVideoInfo.isSeekable()) {
            savePlayChildHistory(true, 1);
        }
        removeAllCallbacks();
    }

    /**
     * vodReachEnd skips the availability refresh in onEvent, so this uses whatever mPlayVideoInfo
     * the last other event left.
     */
    private void sendVodReachEnd(int index) {
        if (mPlayVideoInfo == null || mPlayVideoInfo.getVideoCollection() == null
                || mPlayVideoInfo.getCurrentVideo() == null) {
            TVCommonLog.e(TAG, "sendVodVideoReachEndBroadcast videoinfo null");
            return;
        }

        BasePlayerData<?> playerData = getPlayerData();
        if (playerData == null) {
            TVCommonLog.e(TAG, "sendVodVideoReachEndBroadcast playerData is null");
            return;
        }

        com.tencent.qqlivetv.model.jce.Database.VideoInfo historyEntry =
                PlayHistoryHelper.makeVideoInfo(mPlayVideoInfo, playerData, mIsCompleted, mVideoScene);
        OpenBroadcastManager.getInstance().sendVodVideoReachEnd(historyEntry, index);
    }

    private void dealPlayerErrorEvent() {
        TVCommonLog.i(TAG, "dealPlayerErrorEvent enter.");
        removeAllCallbacks();
    }

    /**
     * The save is deferred by 2 s so a pause that is quickly followed by play does not write a
     * record. The deferred save is skipped for the detail player while its layout is not ready.
     */
    private void dealPlayerPauseEvent() {
        mPlayEndTime = RenbeLixManager.getInstance().getCurrentTimeSync();
        TVCommonLog.i(TAG, "dealPlayerPauseEvent enter.");
        boolean isDetailAd = PlayerUtils.isCurrentPlayer(PlayerType.detail)
                && !MediaPlayerLifecycleManager.getInstance().isPlayerLayoutReady();
        if (!isDetailAd) {
            mHandler.removeCallbacks(mPauseRunnable);
            mHandler.postDelayed(mPauseRunnable, 2 * 1000);
        }
        // Only the periodic savers stop here; the first-save and seek callbacks stay queued.
        mHistoryRunnable.running = false;
        mChildHistoryRunnable.running = false;
        mHandler.removeCallbacks(mHistoryRunnable);
        mHandler.removeCallbacks(mChildHistoryRunnable);
    }

    /**
     * The expected-vid and unchanged-progress state is reset before the early returns, so stale
     * values never carry into a new playback.
     */
    private void dealPlayerStartEvent() {
        mExpectedVid = null;
        mLastVTime = -1;
        mUnchangedCount = 0;
        if (mPlayVideoInfo == null) {
            return;
        }

        if (isPosterFeedsPlayer()) {
            return;
        }

        TVCommonLog.i(TAG, "dealPlayerStartEvent enter.");
        mIsCompleted = false;
        mCachedVideoInfo = null;
        mNeedSubVideoUpdate = false;

        if ((mPlayVideoInfo.getVideoCollection() != null)) {
            Video v = mPlayVideoInfo.getCurrentVideo();
            if (v != null) {
                mExpectedVid = v.getVid();
                // -1 means the video carries no scene, and the scene chosen in onEnter is kept.
                if (v.saveHistoryScene != -1) {
                    //设置场景信息
                    mVideoScene = v.saveHistoryScene;
                }

                // For a video with saveHistory -1, the existing record for its cover (the video's
                // coverId, else the collection id) is cached. dealMsgHistoryNotSave can then
                // restore it if the refreshed video turns out not to save history.
                if (v.saveHistory == -1) {
                    String coverId = TextUtils.isEmpty(v.coverId)
                            ? mPlayVideoInfo.getVideoCollection().id : v.coverId;
                    if (!TextUtils.isEmpty(coverId) && !TextUtils.isEmpty(v.vid)) {
                        mNeedSubVideoUpdate = true;
                        mCachedVideoInfo = HistoryManager.getRecordByCoverId(coverId);
                        updateVideoInPlayer(v);
                    }
                }
            }
        }

        // With history_start_add_cloud unset (0), a one-off save is scheduled one second after the
        // minimum play time: 6000 ms for normal playback and 3000 ms for short video.
        if (mIsStartAddCloud == 0) {
            mHandler.removeCallbacks(mHistoryFirstRunnable);
            mHandler.postDelayed(mHistoryFirstRunnable, (mFirstSaveInterval + 1) * 1000L);
        }
        mHistoryRunnable.running = true;
        mHandler.removeCallbacks(mHistoryRunnable);
        // The first periodic save comes one local interval after play, for example 5000 ms with
        // the default frequency of 5.
        mHandler.postDelayed(mHistoryRunnable, mHistoryAddLocalFrequency * 1000L);
        if (mPlayVideoInfo.isSeekable()) {
            mChildHistoryRunnable.running = true;
            mHandler.removeCallbacks(mChildHistoryRunnable);
            mHandler.postDelayed(mChildHistoryRunnable, mHistoryAddLocalFrequency * 1000L);
        }
    }

    /**
     * Timers are cancelled before the null check, so a stop always halts periodic saving even
     * without video info.
     */
    private void dealPlayerStopEvent() {
        removeAllCallbacks();
        if (mPlayVideoInfo == null) {
            return;
        }
        TVCommonLog.i(TAG, "dealPlayerStopEvent enter.");

        mIsCompleted = true;

        mLastVTime = -1;
        mUnchangedCount = 0;
        // An empty TVS key gives a plain save (used=false, type -1). Otherwise the save uses
        // updateHistory with type 4, except for the poster-feeds player.
        if (TextUtils.isEmpty(LanmeVan.getTVSKey(ApplicationConfig.getAppContext()))) {
            savePlayHistory(false, 1, false);
        } else if (!isPosterFeedsPlayer()) {
            savePlayHistoryWithType(false, 1, true, 4);
        }

        if (mPlayVideoInfo.isSeekable()) {
            savePlayChildHistory(false, 1);
        }
    }

    // 判断是否不需要保存历史记录
    private boolean doNotNeedToSaveHistory(PlayerVideoInfo videoInfo, BasePlayerData<?> playerData) {
        // The checks run in a fixed order and the first match wins. The method returns false,
        // meaning save, only when every check passes, the video's saveHistory is non-zero, it has
        // at least one id, it is not blocked, and the playback is not a preview without DRM
        // protection.
        if (mVideoScene == 1 && !HistoryDisplayConfig.getInstance().isEnableShortVideo()) {
            TVCommonLog.i(TAG, "doNotNeedToSaveHistory short video disabled");
            return true;
        }

        if (videoInfo == null) {
            TVCommonLog.i(TAG, "doNotNeedToSaveHistory videoInfo = null");
            return true;
        }

        if (playerData == null) {
            TVCommonLog.i(TAG, "doNotNeedToSaveHistory playerData = null");
            return true;
        }

        if (!isPlayTimeValid()) {
            TVCommonLog.i(TAG, "doNotNeedToSaveHistory play time invalid");
            return true;
        }

        if (isPosterFeedsPlayer()) {
            return true;
        }

        if (TextUtils.equals(TvBaseHelper.getWatchHistoryTag(), "0")) {
            return true;
        }

        if (!videoInfo.isSaveHistory()) {
            TVCommonLog.i(TAG, "doNotNeedToSaveHistory saveHistory is off");
            return true;
        }

        VideoCollection videoCollection = videoInfo.getVideoCollection();
        if (videoCollection == null) {
            TVCommonLog.i(TAG, "doNotNeedToSaveHistory videoCollection = null");
            return true;
        }
        if (videoCollection.items == null) {
            TVCommonLog.i(TAG, "doNotNeedToSaveHistory videos = null");
            return true;
        }

        Video video = videoCollection.getCurrentVideo();
        if (video == null) {
            TVCommonLog.i(TAG, "doNotNeedToSaveHistory video = null");
            return true;
        }

        if (video instanceof PrePlayVideo) {
            TVCommonLog.i(TAG, "doNotNeedToSaveHistory video is PrePlayVideo");
            return true;
        }

        // The check applies only when both vids are non-empty, so a video without a vid is not
        // rejected here.
        if (!TextUtils.isEmpty(mExpectedVid)) {
            String vid = video.getVid();
            if (!TextUtils.isEmpty(vid) && !TextUtils.equals(vid, mExpectedVid)) {
                TVCommonLog.i(TAG, "doNotNeedToSaveHistory current vid is " + vid
                        + ", while the expected one is " + mExpectedVid);
                return true;
            }
        }

        if (videoInfo.isProjection()) {
            if (!ProjectionHelper.isSaveHistory()) {
                TVCommonLog.i(TAG, "doNotNeedToSaveHistory isProjection,config without save");
                return true;
            }
        }

        TVCommonLog.i(TAG, "isNeedSaveHistory video.vid = " + video.vid
                + " video.saveHistory = " + video.saveHistory
                + " video.saveHistoryScene = " + video.saveHistoryScene
                + " mVideoScene = " + mVideoScene);
        // saveHistory 0 always suppresses saving; any other value, including -1, continues to the
        // id, block and preview checks.
        if (video.saveHistory != 0) {
            if (TextUtils.isEmpty(video.coverId) && TextUtils.isEmpty(videoCollection.id)
                    && TextUtils.isEmpty(video.vid)) {
                TVCommonLog.i(TAG, "doNotNeedToSaveHistory cover_id = null");
                return true;
            }

            if (HistoryDisplayConfig.getInstance().isBlocked(videoCollection.id, video)) {
                TVCommonLog.i(TAG, "doNotNeedToSaveHistory blocked by configuration");
                return true;
            }
            MediaPlayerManager mediaPlayerManager = mMediaPlayerMgr;
            // Preview playback without a trial (isDrmProtected) is not saved; a trial is saved.
            if (mediaPlayerManager != null && mediaPlayerManager.isPreview()
                    && !mediaPlayerManager.isDrmProtected()) {
                TVCommonLog.i(TAG, "doNotNeedToSaveHistory PreViewtime = 0");
                return true;
            } else {
                return false;
            }

        } else {
            return true;
        }
    }

    /**
     * The deferred pause save uses delType 0, so it goes through the cloud and broadcast counters;
     * it passes used=true and type 2.
     */
    private Runnable mPauseRunnable = new Runnable() {
        @Override
        public void run() {
            savePlayHistoryWithType(false, 0, true, 2);
        }
    };

    // add for child select
    private ChildHistoryRunnable mChildHistoryRunnable = new ChildHistoryRunnable();

    /**
     * Reposts itself every mHistoryAddLocalFrequency seconds while running is true; clearing the
     * flag ends the chain at its next run.
     */
    private class ChildHistoryRunnable implements Runnable {
        boolean running = true;

        @Override
        public void run() {
            if (running) {
                mPlayEndTime = RenbeLixManager.getInstance().getCurrentTimeSync();
                RecordHelper.removeRecord(mHistoryAddLocalFrequency);
                savePlayChildHistory(false, 0);
                // The repost happens after the save, so the period is measured from the end of
                // each run.
                mHandler.postDelayed(this, mHistoryAddLocalFrequency * 1000L);
            } else {
                TVCommonLog.i(TAG, "mChildHistoryRunnable stopped");
            }
        }
    }

    private HistoryFirstRunnable mHistoryFirstRunnable = new HistoryFirstRunnable();

    /**
     * A one-shot save after the minimum play time that always passes delType 1, so the first
     * record is marked operate 5 rather than waiting for the counters.
     */
    private class HistoryFirstRunnable implements Runnable {
        @Override
        public void run() {
            TVCommonLog.i(TAG, "mHistoryFirstRunnable add to cloud");
            mPlayEndTime = RenbeLixManager.getInstance().getCurrentTimeSync();
            savePlayHistory(false, 1, false);

            // mPlayVideoInfo can be cleared by a later event before this runs, so it is checked here.
            if (mPlayVideoInfo != null && mPlayVideoInfo.isSeekable()) {
                savePlayChildHistory(false, 1);
            }
        }
    }

    public HistoryRunnable mHistoryRunnable = new HistoryRunnable();

    /**
     * Reposts itself every local interval. It stops on its own when the presenter is no longer
     * alive, by clearing running without reposting.
     */
    private class HistoryRunnable implements Runnable {
        boolean running = true;

        @Override
        public void run() {
            if (running) {
                mPlayEndTime = RenbeLixManager.getInstance().getCurrentTimeSync();
                // The periodic main save uses delType 0, so the cloud and broadcast counters
                // decide its operate value; it passes used=false and type 11.
                if (mIsAlive) {
                    savePlayHistoryWithType(false, 0, false, 11);
                    mHandler.postDelayed(mHistoryRunnable, mHistoryAddLocalFrequency * 1000L);
                } else {
                    TVCommonLog.i(TAG, "mHistoryRunnable stopped - not alive.");
                    running = false;
                }
            } else {
                TVCommonLog.i(TAG, "mHistoryRunnable stopped");
            }
        }
    }

    /**
     * The debounced seek save uses delType 1 and used=true, with type code 1.
     */
    private Runnable mSeekTimeRunnable = new Runnable() {
        @Override
        public void run() {
            savePlayHistoryWithType(false, 1, true, 1);
        }
    };

    /**
     * The threshold comes from RecordHelper's record count, clamped to 20..10000, with 20 also the
     * fallback.
     */
    private int getChildHistoryFrequency() {
        int frequency = RecordHelper.getRecordCount();
        TVCommonLog.i(TAG, "getChildHistoryFrequency = " + frequency);
        if (frequency < 20 || frequency > 10000) {
            frequency = 20;
        }
        return frequency;
    }

    /**
     * Example: override 0 with configured cloud frequency 60 gives 60; an override of 120 gives
     * 120.
     */
    private int getHistoryCloudFrequency() {
        return sFrequencyOverride > 0 ? sFrequencyOverride : mHistoryAddCloudFrequency;
    }

    /**
     * Either timestamp at 0 means play or stop/pause has not been stamped for this playback, so no
     * save is allowed.
     */
    private boolean isPlayTimeValid() {
        if (mPlayEndTime == 0 || mPlayStartTime == 0) {
            return false;
        }

        // Example: with interval 5, a start at 1000000 and an end at 1004000 give 4000 < 5000,
        // which is invalid; an end at 1005000 is valid.
        return (mPlayEndTime - mPlayStartTime) >= (mFirstSaveInterval * 1000L);
    }

    /**
     * vodReachEnd is accepted even without a media player manager or video info; sendVodReachEnd
     * does its own null checks.
     */
    private boolean isPlayerEventAvailable(MediaEvent action) {
        if (TextUtils.equals(action.getName(), "vodReachEnd")) {
            return true;
        }

        if (mMediaPlayerMgr == null) {
            TVCommonLog.i(TAG, "mTVMediaPlayerMgr == null.");
            return false;
        }

        mPlayVideoInfo = mMediaPlayerMgr.getCurrentVideoInfo();
        if (mPlayVideoInfo == null) {
            TVCommonLog.i(TAG, "mTvMediaPlayerVideoInfo == null.");
            return false;
        }

        return true;
    }

    /**
     * The scene also sets the minimum playable time: 5 for normal playback, 2 for short video.
     * This time gates isPlayTimeValid, the first-save delay and the smallest saved vtime.
     */
    private void setNormalScene() {
        mVideoScene = 0;
        mFirstSaveInterval = 5;
    }

    private void setShortVideoScene() {
        mVideoScene = 1;
        mFirstSaveInterval = 2;
    }

    private boolean isPosterFeedsPlayer() {
        return PlayerType.poster_feeds == getPlayerType();
    }

    /**
     * Shrinking a detail cover player to the small window saves progress, unless the model
     * auto-played.
     */
    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);

        if (windowType == MediaPlayerConstants.WindowType.SMALL) {
            BasePlayModel playModel = getPlayModel();

            if (playModel instanceof DetailCoverPlayModel) {
                DetailCoverPlayModel detailCoverPlayModel = (DetailCoverPlayModel) playModel;
                if (!detailCoverPlayModel.isAutoPlay()) {
                    savePlayHistory(false, 0, false);
                }
            }
        }
    }

    /**
     * The scene must be chosen before events are registered, because the first play event already
     * schedules saves based on mFirstSaveInterval.
     */
    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);

        if (getPlayerType() == PlayerType.short_video_immerse) {
            setShortVideoScene();
        } else {
            setNormalScene();
        }
        registerEvents();
    }

    /**
     * Runs the stop handling first, so timers are cancelled and a final save happens while the
     * base class state is still available.
     */
    @Override
    public void onExit() {
        dealPlayerStopEvent();
        super.onExit();
    }

    @Override
    public SyncEventPlayer.SyncEventResult onAsyncEvent(MediaEvent mediaEvent) {
        return null;
    }

    /**
     * Saves a record through RecordHelper for seekable videos, alongside the main record;
     * addToCloud forces v_time -2, and delType selects the operate rule in saveChildHistoryEntry.
     */
    public void savePlayChildHistory(boolean addToCloud, int delType) {
        PlayerVideoInfo videoInfo = mPlayVideoInfo;
        BasePlayerData<?> playerData = getPlayerData();
        if (playerData == null) {
            TVCommonLog.w(TAG, "savePlayChildHistory: missing data");
            return;
        }

        if (doNotNeedToSaveHistory(videoInfo, playerData)) {
            TVCommonLog.i(TAG, "savePlayChildHistory.isNeedSaveHistory = false.");
            return;
        }

        long currentTime = playerData.getRawStartPosition();
        // A raw position below 100 counts as no progress, so a non-cloud save at the very start is
        // dropped.
        if (!addToCloud && (currentTime / 100) <= 0) {
            TVCommonLog.i(TAG, "savePlayChildHistory mVideoView.getCurrentVideoTime() == " + currentTime);
            return;
        }

        com.tencent.qqlivetv.model.jce.Database.VideoInfo historyEntry =
                PlayHistoryHelper.makeVideoInfo(videoInfo, playerData, mIsCompleted, mVideoScene);

        if (historyEntry == null) {
            TVCommonLog.e(TAG, "child historyEntry is null");
            return;
        }

        long totalTime = playerData.getAdjustedPosition();
        // Example: a total of 600000 and a current position of 596000 leave 4000 < 5000, which is
        // treated as finished and forced to cloud.
        if ((totalTime > 0) && ((totalTime - currentTime) < (5 * 1000))) {
            addToCloud = true;
        }

        // isDrmProtected is the preview-movie (trial) flag, as in savePlayHistoryWithType below.
        if ((mMediaPlayerMgr != null) && mMediaPlayerMgr.isDrmProtected()) {
            // The DRM-protected case takes precedence: it is marked -3 even when addToCloud is
            // set. A cloud save is marked -2, and a normal save stores the position divided by
            // 1000.
            historyEntry.v_time = Integer.toString(-3);
        } else if (addToCloud) {
            historyEntry.v_time = Integer.toString(-2);
        } else {
            historyEntry.v_time = Long.toString(currentTime / 1000);
        }

        // Saving runs inline when already on the Handler's looper; otherwise it is posted, so
        // counters and saves stay on one thread.
        if (Looper.myLooper() == mHandler.getLooper()) {
            runChildHistorySave(historyEntry, delType);
        } else {
            mHandler.post(() -> runChildHistorySave(historyEntry, delType));
        }
    }

    /**
     * type -1 marks saves that did not come from a typed caller.
     */
    public void savePlayHistory(boolean addToCloud, int delType, boolean used) {
        savePlayHistoryWithType(addToCloud, delType, used, -1);
    }

    /**
     * addToCloud turns the saved progress into -2 (finished) for normal video; delType > 0 forces
     * operate 5; used selects updateHistory or saveHistory; type is forwarded as the
     * HistoryManager delType.
     */
    public void savePlayHistoryWithType(boolean addToCloud, int delType, boolean used, int type) {
        BasePlayerData<?> playerData = getPlayerData();
        if (playerData == null) {
            TVCommonLog.w(TAG, "savePlayHistory: missing player data");
            return;
        }

        PlayerVideoInfo videoInfo = mPlayVideoInfo;
        if (doNotNeedToSaveHistory(videoInfo, playerData)) {
            TVCommonLog.i(TAG, "savePlayHistory.isNeedSaveHistory = false.");
            return;
        }


        Video video = videoInfo.getCurrentVideo();
        long currentTime = playerData.getRawStartPosition();
        boolean bPlayableLive = PlayHistoryHelper.isPlayableLive(videoInfo);
        // A position below 100 skips the save unless the video is playable live, the save is for
        // cloud, or it is a pre-play video with a prePlayId, or with source type 1 and a share
        // URL.
        if (!bPlayableLive && !addToCloud && ((currentTime / 100) <= 0)) {
            if (video == null || !video.isPrePlay
                    || (TextUtils.isEmpty(video.prePlayId)
                    && (videoInfo.sourceType != 1
                    || TextUtils.isEmpty(videoInfo.shareUrl)))) {
                TVCommonLog.i(TAG, "mVideoView.getCurrentVideoTime() == " + currentTime);
                return;
            }
        }

        long totalTime = playerData.getAdjustedPosition();
        if ((totalTime > 0) && ((totalTime - currentTime) < (5 * 1000))) {
            addToCloud = true;
        }

        // A playing ad also forces the cloud value, so progress is not taken from the ad's
        // position.
        if (!addToCloud) {
            MediaPlayerManager mMediaPlayerManager = mMediaPlayerMgr;
            if (mMediaPlayerManager != null && mMediaPlayerManager.isAdPlaying()) {
                addToCloud = true;
            }
        }

        long vtime;
        boolean isPreViewMovie = playerData.isDrmProtected();
        boolean isLivePlay = playerData.isLive();
        // For preview or live playback, vtime is capped at 20 below the end, but never below the
        // minimum play time.
        if (isPreViewMovie || isLivePlay) {
            // 预览和直播：最多取结束前20s，且不少于首次保存间隔
            long endTime = Math.max(playerData.getAdjustedPosition() / 1000, 0);
            // Example: an adjusted position of 300000 gives an endTime of 300. A cloud save of a
            // preview then gives min(300, 280) = 280, while a live save at position 100000 gives
            // min(100, 280) = 100. With an endTime of 10 and an interval of 5, the cap is max(-10,
            // 5) = 5.
            vtime = !isLivePlay && addToCloud ? endTime : currentTime / 1000;
            vtime = Math.min(vtime, Math.max((endTime - 20), mFirstSaveInterval));
        } else if (!addToCloud) {
            vtime = currentTime / 1000;
        } else {
            vtime = -2;
        }

        // 播放时长不足首次保存间隔时不保存，可播放的直播例外
        if (!bPlayableLive && vtime >= 0 && vtime < mFirstSaveInterval) {
            // For example, vtime 3 with interval 5 is skipped. The -2 cloud value is not checked
            // because it is negative.
            TVCommonLog.i(TAG, "vTime " + vtime + " is less than first interval " + mFirstSaveInterval);
            return;
        }

        // Play time unchanged, accumulate unchanged count and return if thresh hold reached.
        if (!bPlayableLive && mLastVTime != -1 && vtime == mLastVTime) {
            // After 20 consecutive saves with the same vtime, further identical saves are skipped
            // until the value changes or play/stop resets the count.
            ++mUnchangedCount;
            TVCommonLog.i(TAG, "vTime unchanged for " + mUnchangedCount + " times.");
            if (mUnchangedCount >= 20) {
                TVCommonLog.i(TAG, "vTime unchanged count exceeded limitation, skip savePlayHistory.");
                return;
            }
        } else {
            mUnchangedCount = 0;
        }

        // Updated before the entry is built, so a null entry below still counts as the last value.
        mLastVTime = vtime;

        com.tencent.qqlivetv.model.jce.Database.VideoInfo historyEntry =
                PlayHistoryHelper.makeVideoInfo(videoInfo, playerData, mIsCompleted, mVideoScene);
        if (historyEntry == null) {
            TVCommonLog.e(TAG, "historyEntry is null");
            return;
        }

        // 预览视频，上报进度时记为首次保存间隔
        if ((video != null) && (video.isPrePlay) && (
                !TextUtils.isEmpty(video.prePlayId)
                        || (videoInfo.sourceType == 1
                        && !TextUtils.isEmpty(videoInfo.shareUrl)))) {
            // Qualifying pre-play videos always record the minimum play time instead of their
            // computed progress.
            historyEntry.v_time = Long.toString(mFirstSaveInterval);
        } else {
            historyEntry.v_time = Long.toString(vtime);
        }

        TVCommonLog.i(TAG, "historyEntry.v_tl=" + historyEntry.v_tl + ",viewTime=" + historyEntry.viewTime
                + ",isPreViewMovie=" + isPreViewMovie
                + ",vtime=" + historyEntry.v_time);

        // 预览视频上报为3
        if (isPreViewMovie) {
            // Preview (DRM-protected) playback is marked iSubType 3; everything else is marked 0.
            historyEntry.iSubType = 3;
        } else {
            historyEntry.iSubType = 0;
        }

        // Any positive delType marks operate 5 and leaves both counters untouched.
        if (delType > 0) {
            historyEntry.operate = 5;
        } else {
            // Each periodic save adds one local interval to both counters. Example: interval 5,
            // cloud threshold 60 and broadcast interval 20 give operate 1 on every 12th save and
            // add bit 4 on every 4th, so the 12th save is 5.
            int cloudThresh = getHistoryCloudFrequency();
            mCloudCounter = mCloudCounter + mHistoryAddLocalFrequency;
            mBroadcastCounter += mHistoryAddLocalFrequency;
            if (mCloudCounter >= cloudThresh) {
                mCloudCounter = 0;
                historyEntry.operate = 1;
            } else {
                historyEntry.operate = 0;
            }

            if (mBroadcastCounter >= mHistoryBroadcastInterval) {
                mBroadcastCounter = 0;
                historyEntry.operate |= 4; // broadcast to post
            }
        }

        // 在历史记录线程中保存
        if (Looper.myLooper() == mHandler.getLooper()) {
            // The entry is final once built, so the posted lambda saves exactly the values
            // computed here.
            runHistorySave(historyEntry, used, type);
        } else {
            mHandler.post(() -> runHistorySave(historyEntry, used, type));
        }
    }

}
