/*
 * Decides when and what to preload for the episode after the current one. getPreloadDelay
 * estimates how long until preloading is due. isPreloadReady applies the same remaining-time
 * formula and, once that reaches zero or below, calls preloadNextVideo until it reports success,
 * then latches preloadTriggered. An openPlay event or cancelPreload clears the latch.
 * preloadNextVideo takes one of three routes: a forced player preload of the current cached video,
 * a DetailRecord task handed to VODPreloadManager when only CGI preload is on, or a forced player
 * preload of the video chosen by getNextPreloadVideo.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.model.videoplayer.datapreload.VODPreloadManager;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import annotation.EnterTrack;

import java.util.concurrent.TimeUnit;

import ad2.TVMediaPlayerUtils;

import app.detail3.DetailRecord;

import app.perf2.MainThreadIoOptHelper;

import app.player2.MediaPlayerManager;
import app.player2.PreloadConfig;

import app.player.base.BasePlayerData;

import app.player4.PlayerVideoInfo;

import app.util.TimeUtils2;

/**
 * 电影、电视剧预加载模块
 */
@EnterTrack(
        enterEvent = "media_state_changed",
        enterTime = EnterTime.custom
)
public class EpisodePreloadModule extends VideoPreloadModule {
    private static final String TAG = "EpisodePreloadModule";
    /**
     * 最大限度延迟预加载下一个剧集
     */
    protected static final long maxDelayMs = TimeUnit.HOURS.toMillis(10L);
    private static final long defaultDelayMs = TimeUnit.MINUTES.toMillis(10L);
    /**
     * 最小限度延迟预加载下一个剧集
     */
    protected final long minDelayMs = TimeUnit.SECONDS.toMillis(1L);

    /**
     * While true, isPreloadReady returns true without recomputing, and cancelPreload has something
     * to undo. Only onOpenPlay sets it back to false.
     */
    private boolean preloadTriggered = false;

    private static void addPreloadTask(DetailRecord record) {
        VODPreloadManager.getInstance().addPreloadTask(record);
    }

    private long getEpisodePreloadThreshold() {
        return PreloadConfig.getEpisodePreloadThreshold();
    }

    /**
     * CGI预加载功能开关
     */
    protected boolean isCgiPreloadSupported() {
        return AndroidNDKSyncHelper.isSupportCgiPreload();
    }

    /**
     * 预加载功能开关
     */
    protected boolean isPreloadEnabled() {
        // Requires both the global switch and permission for the current player scene.
        return PreloadConfig.isEnabled()
                && PreloadConfig.isSceneAllowed(MediaPlayerLifecycleManager.getInstance().getCurrentPlayerOldTypeName());
    }

    protected boolean preloadNextVideo() {
        // Gives up only when both player preload and CGI preload are off; either one alone lets
        // the method continue.
        if (!isPreloadEnabled() && !isCgiPreloadSupported()) return false;
        VideoCollection videoCollection;
        PlayerVideoInfo videoInfo = mMediaPlayerMgr == null ? null : mMediaPlayerMgr.getCurrentVideoInfo();
        // 数据错乱，需要检查原因
        videoCollection = videoInfo == null ? null : videoInfo.getCollection();
        // Returning false leaves the latch unset, so a later isPreloadReady call tries again.
        if (videoCollection == null) {
            TVCommonLog.e(TAG, "preloadNextVideo: illegal state");
            return false;
        }

        // A cached video preloads itself rather than the next one. This route needs player preload
        // enabled; with CGI alone it returns false.
        if (videoInfo.isCached()) {
            // 预加载后台播放中的视频
            Video video = videoInfo.getCurrentVideo();
            if (video == null || !isPreloadEnabled()) return false;
            return mMediaPlayerMgr.preloadMediaPlayerForce(videoInfo, videoCollection, video, null, true);
        }
        Video nextPreloadVideo;
        nextPreloadVideo = getNextPreloadVideo(mMediaPlayerMgr, videoInfo);
        if (nextPreloadVideo == null) {
            // if preloadFinished when no next, return true
            TVCommonLog.i(TAG, "preloadNextVideo: no next");
            // Returning true here sets the latch, so no further attempts happen until openPlay.
            return true;
        }
        // Reaching this point with player preload off means CGI preload is supported. The record
        // takes the next video's title, the current player's cover URL, and times parsed from the
        // next video's cover and name fields, with 0 as the fallback.
        if (!isPreloadEnabled()) {
            DetailRecord.DetailRecordBuilder detailBuilder = new DetailRecord.DetailRecordBuilder();
            DetailRecord detailRecord = detailBuilder.setTitle(nextPreloadVideo.title)
                    .setPath(mMediaPlayerMgr.getPlayerData().getPlayer().getCoverUrl())
                    .setStartTime(TimeUtils2.parseTimeOrDefault(nextPreloadVideo.cover, 0L))
                    .setEndTime(TimeUtils2.parseTimeOrDefault(nextPreloadVideo.name, 0L))
                    .build();
            // Either way the method returns true without waiting for the task to be added.
            if(MainThreadIoOptHelper.isPreloadVodEnabled()) {
                ThreadPoolUtils.execTask(() -> addPreloadTask(detailRecord));

            } else {
                addPreloadTask(detailRecord);
            }
            return true;
        }
        return mMediaPlayerMgr.preloadMediaPlayerForce(videoInfo, videoCollection, nextPreloadVideo, null, true);
    }

    /**
     * Clears the latch, then calls checkPlayerState.
     */
    protected void onOpenPlay() {
        preloadTriggered = false;
        checkPlayerState();
    }

    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        dispatcher().subscribeAll("openPlay").setAction(this::onOpenPlay);
    }

    @Override
    protected void cancelPreload() {
        // Acts only after a preload was triggered. It first resets the latch through onOpenPlay,
        // then takes the player-preload or CGI branch.
        if (preloadTriggered) {
            onOpenPlay();
            if (isPreloadEnabled()) {
                if (mMediaPlayerMgr != null) {
                    mMediaPlayerMgr.showErrorState();
                }
            } else if (isCgiPreloadSupported()) {
                VODPreloadManager.getInstance().clearPreloadTask();
            }
        }
    }

    @Override
    public boolean isPreloadReady() {
        if (preloadTriggered) return true;
        BasePlayerData playerData = getPlayerData();
        if (playerData == null) {
            TVCommonLog.e(TAG, "doPreload: missing data");
            return false;
        }
        long duration = playerData.getRawPosition();
        if (duration <= 0) {
            TVCommonLog.e(TAG, "doPreload: missing duration");
            return false;
        }
        // For example, getRawPosition 600000, getVideoDuration 500000, threshold 60000 and
        // getStartPosition 0 give 40000, which is greater than 0, so the method is not ready yet.
        long leftTime = duration - playerData.getVideoDuration() - getEpisodePreloadThreshold() - playerData.getStartPosition();
        if (leftTime > 0) {
            if (TVCommonLog.isDebug()) TVCommonLog.e(TAG, "doPreload: leftTime = [" + leftTime + "]");
            return false;
        }
        // A failed attempt leaves the latch false, so this returns false and the next call
        // retries.
        if (preloadNextVideo()) preloadTriggered = true;
        return preloadTriggered;
    }

    @Override
    protected long getPreloadDelay() {
        // With both switches off, the ten-hour maximum keeps the next check far away.
        if (!isPreloadEnabled() && !isCgiPreloadSupported()) return maxDelayMs;
        BasePlayerData playerData = getPlayerData();
        if (playerData == null) {
            TVCommonLog.e(TAG, "getLeftTime: missing data");
            // Missing data or duration returns the one-second minimum so the check repeats soon.
            return minDelayMs;
        }
        if (playerData.isSubtitleOn()) {
            // 开启字幕时，不进行电影/电视剧预加载
            return maxDelayMs;
        }
        long duration = playerData.getRawPosition();
        if (duration <= 0) {
            TVCommonLog.e(TAG, "getLeftTime: missing duration");
            return minDelayMs;
        }
        long leftTime = duration - playerData.getVideoDuration() - getEpisodePreloadThreshold() - playerData.getStartPosition();
        // Same formula as isPreloadReady, clamped from below. For example, a leftTime of -5000
        // becomes 1000.
        leftTime = Math.max(minDelayMs, leftTime);
        return leftTime;
    }

    protected Video getNextPreloadVideo(MediaPlayerManager playerMgr, PlayerVideoInfo videoInfo) {
        // isPlayable is passed on to getNextVideo; the next video is then rejected if it is
        // pre-play or the same as the current one.
        Video nextPreloadVideo = videoInfo.getNextVideo(videoInfo.isPlayable());
        // A next video that is not playable (non-zero status, not forced playable) is skipped.
        if (nextPreloadVideo != null && !nextPreloadVideo.forcePlayable && nextPreloadVideo.status != 0) {
            return null;
        }
        if (nextPreloadVideo != null && nextPreloadVideo.isPrePlay) {
            return null;
        }
        if (TVMediaPlayerUtils.isSameVideo(nextPreloadVideo, videoInfo.getCurrentVideo())) {
            return null;
        }
        return nextPreloadVideo;
    }
}
