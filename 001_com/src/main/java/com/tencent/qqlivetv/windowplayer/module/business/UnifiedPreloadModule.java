/*
 * Preloads the current video of the play model ranked first in the multi-play model's priority
 * list, rather than neighbours inside one collection. onEnter attaches the window's MultiPlayModel
 * and observes its model-id LiveData. Each changed priority list stops preloads for models that
 * dropped out (the current model is kept), stores the list, and calls onOpenPlay so readiness is
 * worked out again. preloadNextVideo then builds a one-item collection from that model's playlist
 * group and has the manager preload it, recording the vid under the model id. onExit detaches the
 * model and its observer.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import app.pool.ObjectsCompat;

import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.PlayListPlayerPresenter;

import annotation.EnterTrack;

import app.detailcover.PlayParamBase;

import app.player2.MediaPlayerManager;

import app.player4.PlayerVideoInfo;

import app.playmodel.ViewStatePlayModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import playback.control.BasePlaylist;
import playback.control.PlaylistGroup;

import playmodel.MultiPlayModel;

/**
 * 统一预播
 * 根据播放列表的优先级预播
 */
@EnterTrack(enterEvent = "media_state_changed", enterTime = EnterTime.custom)
public class UnifiedPreloadModule extends ShortVideoPreloadModule {
    /**
     * playlist and videoCollection are reused by every preloadFeed call; the constructor links
     * them once.
     */
    private final PlayerVideoInfo playlist = new PlayerVideoInfo();
    private final VideoCollection videoCollection = new VideoCollection();
    private MultiPlayModel multiPlayModel = null;
    private LiveData<List<String>> priorityLive = null;
    private List<String> modelPriority = null;
    /**
     * Maps each model id to the vid preloaded for it, so setModelPriority can stop preloads for
     * models that leave the priority list.
     */
    private final HashMap<String, String> preloadedVideos = new HashMap<>();

    public UnifiedPreloadModule() {
        playlist.setCollection(videoCollection);
    }

    /**
     * True only when modelId resolves to the same instance that multiPlayModel reports as current.
     */
    private boolean isCurrentModel(String modelId) {
        if (TextUtils.isEmpty(modelId) || multiPlayModel == null) {
            return false;
        }
        BasePlayModel playModel = multiPlayModel.getCurrentModel();
        if (playModel == null) {
            return false;
        }
        return multiPlayModel.getModelById(modelId) == playModel;
    }

    private boolean isLowDevice() {
        // Devices whose player level is 30 or below skip feed preloading, because preloadFeed
        // returns null for them.
        return VcSystemInfo.getPlayerLevel() <= 30;
    }

    /**
     * Returns the vid that was preloaded, or null when preloading is skipped or fails. For the
     * first priority entry, null makes preloadPlaylist return false.
     */
    private String preloadFeed(final MediaPlayerManager playMgr, PlayParamBase paramBase, PlaylistGroup group) {
        if (isLowDevice()) {
            return null;
        }

        if (group == null) {
            TVCommonLog.i("UnifiedPreloadModule", "preloadFeed: can't find playlist. must be loading");
            return null;
        }
        if (group.getPlaylists().isEmpty()) {
            TVCommonLog.i("UnifiedPreloadModule", "preloadFeed: no playable data. done preload");
            return null;
        }

        final BasePlaylist playlist = group.getCurrent();
        if (playlist == null) {
            TVCommonLog.w("UnifiedPreloadModule", "preloadFeed: no select any playlist. done preload");
            return null;
        }
        // As the log says, a quick-open playlist is waited out; a later call preloads once the
        // real playlist replaces it.
        if (playlist.isTimedVideoTarget()) {
            TVCommonLog.i("UnifiedPreloadModule", "preloadFeed: still quick-open playlist. wait for real playlist");
            return null;
        }

        Video video = group.getCurrentVideo();
        if (video == null) {
            TVCommonLog.i("UnifiedPreloadModule", "preloadFeed: not select any video. done preload");
            return null;
        }

        // The shared collection is overwritten on each call with a single item, the group's
        // current video, which replaces any earlier items.
        videoCollection.id = group.getCoverId();
        videoCollection.items = new ArrayList<>();
        videoCollection.items.add(video);
        videoCollection.setCurrentVideo(video);
        videoCollection.playExternalParam = (paramBase == null) ? null : paramBase.buildExternalParam(playlist);

        // The start position comes from the same calcStartTime helper, fed the history setting,
        // this collection and its external param.
        this.playlist.setStartPosition(PlayListPlayerPresenter.calcStartTime(
                PlayListPlayerPresenter.isIgnoreHistory(),
                videoCollection, videoCollection.playExternalParam));
        boolean preloaded = playMgr.preloadMediaPlayerForce(
                this.playlist, videoCollection, video, null, true);
        if (preloaded) {
            return video.vid;
        }
        return null;
    }

    /**
     * Returns true only when the first priority entry was preloaded.
     */
    private boolean preloadPlaylist(final MediaPlayerManager playMgr, final MultiPlayModel multiPlayModel,
                                    final List<String> priority) {
        if (priority.isEmpty()) {
            return false;
        }

        // Math.min(1, ...) bounds the loop to the first model id in the list.
        for (int index = 0; index < Math.min(1, priority.size()); ++index) {
            final String modelId = priority.get(index);

            // castIfInstance yields null when the id is unknown or its model is not a
            // ViewStatePlayModel.
            ViewStatePlayModel model = CommonUtils2.<ViewStatePlayModel>castIfInstance(
                    multiPlayModel.getModelById(modelId), ViewStatePlayModel.class);
            if (model == null) {
                if (index == 0) {
                    return false;
                }
                continue;
            }

            String vid = preloadFeed(playMgr, model.getInfoLive().getValue(),
                    model.getDataLive().getValue());
            // 播放列表没有数据或者播放列表非法, 跳过后续的处理
            if (TextUtils.isEmpty(vid)) {
                if (index == 0) {
                    return false;
                }
                continue;
            }

            TVCommonLog.i("UnifiedPreloadModule", "preload: preload " + vid);
            // Recorded so that a later priority change can stop this preload.
            preloadedVideos.put(modelId, vid);
        }
        return true;
    }

    private void setModelPriority(List<String> priority) {
        // An equal list is ignored, so no preload is stopped and onOpenPlay is not called.
        if (ObjectsCompat.objectsEqual(modelPriority, priority)) {
            return;
        }
        TVCommonLog.i("UnifiedPreloadModule", "setModelPriority: " + priority);
        // The first list ever received (modelPriority still null) skips the stop loop.
        if (modelPriority != null) {
            // A copy is iterated so that removing entries from preloadedVideos inside the loop
            // does not break the iteration.
            for (Map.Entry<String, String> entry : new HashSet<>(preloadedVideos.entrySet())) {
                String modelId = entry.getKey();
                if (isCurrentModel(modelId)) {
                    TVCommonLog.i("UnifiedPreloadModule", "setModelPriority: skip 'stop' for current model");
                    continue;
                }
                if (priority != null && priority.contains(modelId)) {
                    continue;
                }
                String vid = entry.getValue();
                TVCommonLog.i("UnifiedPreloadModule", "setModelPriority: stop preload " + vid);
                getPresenter().stopPreload(vid);
                preloadedVideos.remove(modelId);
            }
        }
        modelPriority = priority;
        // Clearing preloaded through onOpenPlay makes the next isPreloadReady preload by the new
        // order. For example, going from [A, B] to [B] stops A's vid unless A is current, keeps
        // B's entry, and then preloads B.
        onOpenPlay();
    }

    private void observePriority(LiveData<List<String>> live) {
        // The same LiveData instance is a no-op, which keeps a single observer registered.
        if (priorityLive == live) {
            return;
        }
        if (priorityLive != null) {
            priorityLive.removeObservers(this);
        }
        priorityLive = live;
        if (priorityLive != null) {
            // Each emitted list is passed to setModelPriority, with this module as the lifecycle
            // owner.
            priorityLive.observe(this, this::setModelPriority);
        } else {
            TVCommonLog.w("UnifiedPreloadModule", "setModelPriorityLive: missing live priority");
        }
    }

    private void setMultiPlayModel(MultiPlayModel model) {
        if (multiPlayModel == model) {
            return;
        }
        if (multiPlayModel != null) {
            // The observer on the old model's priority is detached before the model is replaced.
            observePriority(null);
        }
        multiPlayModel = model;
        if (multiPlayModel != null) {
            observePriority(multiPlayModel.getModelIdsLiveData());
        } else {
            TVCommonLog.w("UnifiedPreloadModule", "setMultiPlayModel: missing multi play model");
        }
    }

    @Override
    protected boolean preloadNextVideo() {
        // Returning false with no priority makes isPreloadReady keep retrying on later calls.
        if (modelPriority == null || modelPriority.isEmpty()) {
            return false;
        }
        if (multiPlayModel == null) {
            return false;
        }

        MediaPlayerManager playMgr = mMediaPlayerMgr;
        if (playMgr == null) {
            TVCommonLog.e("UnifiedPreloadModule", "onAutoPreload: missing playMgr");
            // Returning true here would make isPreloadReady record the preload as ready.
            return true;
        }

        return preloadPlaylist(playMgr, multiPlayModel, modelPriority);
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        // The window's model is attached after the parent's enter has run.
        setMultiPlayModel(getPresenter().getPlayerModelOfWindow());
    }

    @Override
    public void onExit() {
        super.onExit();
        // Passing null detaches the priority observer; preloadedVideos and modelPriority are left
        // as they are.
        setMultiPlayModel(null);
    }

    @Override
    protected long getPreloadDelay() {
        if (modelPriority == null || modelPriority.isEmpty()) {
            // The maximum delay is used while no priority list has arrived; otherwise the parent's
            // choice applies.
            return maxDelayMs;
        }
        return super.getPreloadDelay();
    }
}
