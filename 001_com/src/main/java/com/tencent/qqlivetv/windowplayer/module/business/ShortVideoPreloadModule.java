/*
 * Preloads the short videos on either side of the one now playing in its collection, and remembers
 * in the preloaded flag whether the next item is ready. When preloading is allowed, isPreloadReady
 * calls preloadNextVideo until it succeeds and then caches that result. onOpenPlay clears the
 * flag. cancelPreload clears it and shows the player's error state when a ready preload is
 * dropped. When preloading is disabled or the player type is poster_play, every override here
 * falls back to the EpisodePreloadModule behaviour.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import ad2.TVMediaPlayerUtils;

import annotation.EnterTrack;

import app.player2.MediaPlayerManager;

import app.player4.PlayerVideoInfo;

import java.util.List;

/**
 * 短视频预播
 */
@EnterTrack(enterEvent = "media_state_changed", enterTime = EnterTime.custom)
public class ShortVideoPreloadModule extends EpisodePreloadModule {
    /**
     * Set once a preload of the next item succeeded; isPreloadReady then returns true without
     * preloading again until onOpenPlay clears it.
     */
    protected boolean preloaded = false;

    /**
     * True only when isPreloadEnabled holds and the current player type is not poster_play; the
     * overrides below use it to choose between short-video logic and the parent's.
     */
    protected boolean isPreloadAllowed() {
        boolean res = isPreloadEnabled();
        if (res && MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType()
            == PlayerType.poster_play) {
            res = false;
        }
        return res;
    }

    @Override
    protected void onOpenPlay() {
        // The flag is cleared before the parent runs, so the next isPreloadReady call preloads
        // again for the newly opened item.
        preloaded = false;
        super.onOpenPlay();
    }

    protected boolean preloadNextVideo() {
        // A null manager gives null info here, which ends in the missing-collection return below.
        PlayerVideoInfo videoInfo = mMediaPlayerMgr == null ? null : mMediaPlayerMgr.getCurrentVideoInfo();
        VideoCollection videoCollection = videoInfo != null ? videoInfo.getCollection() : null;
        if (videoCollection == null) {
            TVCommonLog.e("ShortVideoPreloadModule", "onAutoPreload: missing collection");
            return false;
        }
        List<Video> items = videoCollection.items;
        if (items == null) {
            TVCommonLog.e("ShortVideoPreloadModule", "onAutoPreload: missing videos");
            return false;
        }
        Video currentVideo = videoCollection.getCurrentVideo();
        if (currentVideo == null) {
            TVCommonLog.e("ShortVideoPreloadModule", "onAutoPreload: missing current");
            return false;
        }
        // Preloading goes ahead only while the manager reports isStarting.
        if (!mMediaPlayerMgr.isStarting()) {
            TVCommonLog.e("ShortVideoPreloadModule", "onAutoPreload: is not playing");
            return false;
        }

        String currentVid = TVMediaPlayerUtils.getVideoKey(currentVideo);
        int index = TVMediaPlayerUtils.indexOfVideoById(currentVid, items);
        // A negative index means the current video's key was not found in items.
        if ((index < 0) || (index >= items.size())) {
            TVCommonLog.i("ShortVideoPreloadModule", "onAutoPreload: out of range");
            return false;
        }

        Video targetVideo = items.get(index);
        // A mismatch is only logged; the code still uses this index.
        if (!TextUtils.equals(TVMediaPlayerUtils.getVideoKey(targetVideo), currentVid)) {
            TVCommonLog.e("ShortVideoPreloadModule", "onAutoPreload: not found");
        }

        boolean result = false;
        // Only the next item's outcome becomes the return value. With three items and the current
        // one at index 0, only index 1 is preloaded. With the current one at index 2, only index 1
        // is preloaded as the previous item, and the method returns false.
        if (index + 1 < items.size()) {
            // 预播下一条
            targetVideo = items.get(index + 1);
            // If the next item is already the player's current video, it counts as ready without
            // another preload.
            if (TVMediaPlayerUtils.isSameVideo(targetVideo, videoInfo.getCurrentVideo())) {
                // 下一条已经开播
                result = true;
            } else {
                result = mMediaPlayerMgr.preloadMediaPlayerForce(videoInfo,
                        videoCollection, targetVideo, null, true);
            }
        }
        // The previous item is preloaded with the last argument false, and its result is ignored.
        if (index - 1 >= 0) {
            // 预播上一条
            targetVideo = items.get(index - 1);
            if (!TVMediaPlayerUtils.isSameVideo(targetVideo, videoInfo.getCurrentVideo())) {
                mMediaPlayerMgr.preloadMediaPlayerForce(videoInfo,
                        videoCollection, targetVideo, null, false);
            }
        }

        return result;
    }

    @Override
    protected void cancelPreload() {
        if (!isPreloadAllowed()) {
            super.cancelPreload();
            return;
        }
        // If no preload was ready, nothing is done in allowed mode, and the parent's cancelPreload
        // is not called.
        if (preloaded) {
            onOpenPlay();

            MediaPlayerManager mgr = mMediaPlayerMgr;
            if (mgr != null) {
                mgr.showErrorState();
            }
        }
    }

    @Override
    public boolean isPreloadReady() {
        if (!isPreloadAllowed()) {
            return super.isPreloadReady();
        }
        if (preloaded) {
            return true;
        }
        if (mMediaPlayerMgr == null) {
            return false;
        }
        // On failure the flag stays false, so the next call tries again.
        boolean result = preloadNextVideo();
        if (result) {
            preloaded = true;
        }
        return preloaded;
    }

    @Override
    protected long getPreloadDelay() {
        if (!isPreloadAllowed()) {
            return super.getPreloadDelay();
        }
        // Allowed mode always uses the parent's minimum delay.
        return minDelayMs;
    }
}
