/*
 * Play helper for a CalleLorPageFragment page. On the page's ON_CREATE it builds a LiveCoverModel
 * from the page's player bundle, wraps it in an OnePlayHelper bound to the page, and routes
 * PreviewListener2 data to the one-page message view model. On ON_DESTROY it releases the player
 * and the model observers. Instances are created only through install, which registers the helper
 * on the page lifecycle.
 */
package com.tencent.qqlivetv.windowplayer.playhelper;

import playback.PlayModelStorage;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ui.callelor.CalleLorPageFragment;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.IgnoreStateRule;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.PlayerWindowOwner;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

import app.config2.AutoPlayWatcher;
import app.config2.OnePlayerUtils;
import app.config2.PendingStringHolder;

import app.listdata.ListData2;

import playmodel.LiveCoverModel;

import player.callback.PreviewListener2;

import ui.onepage.OnePageMessageViewModel;

/**
 * {@link CalleLorPageFragment} 视频播放辅助类
 * <p>
 * 创建辅助类，会自动管理播放视频的Model，并且接入播放器
 * </p>
 */
public class CalleLorPlayHelper implements TvLifecycleObserver {
    private final PlayerWindowOwner page;
    private OnePlayHelper<LiveCoverModel> playHelper = null;

    private CalleLorPlayHelper(PlayerWindowOwner page) {
        this.page = page;
        // Registering in the constructor lets install discard the instance; events from this
        // lifecycle then drive initPlayer and releasePlayer.
        page.getTVLifecycle().addObserver(this);
    }

    /**
     * 安装播放帮助类到每日推荐页
     *
     * @param fragment 每日推荐页
     */
    public static void install(CalleLorPageFragment fragment) {
        TVCommonLog.i("CalleLorPlayHelper", "install in " + fragment);
        new CalleLorPlayHelper(fragment);
    }

    private void handleEvent(ListData2 payload) {
        // The payload goes through ListData2.orEmpty before its style source is dispatched to the
        // message view model of the page's player activity.
        OnePageMessageViewModel.dispatch(OnePlayerUtils.getPlayerActivity(page), ListData2.orEmpty(payload).style.getSource());
    }

    private void initPlayer() {
        ActionValueMap map = TvVideoUtils.getActionValueMapFromBundle(OnePlayerUtils.getPlayerBundle(this.page), "extra_data");
        // A missing "extra_data" action map is logged and replaced with an empty one, so model
        // setup still proceeds.
        if (map == null) {
            TVCommonLog.w("CalleLorPlayHelper", "unable to get page argument");
            map = new ActionValueMap();
        }
        LiveCoverModel model = PlayModelStorage.obtainModelWithType(LiveCoverModel.class, this.page, map, PlayerType.poster_play);
        model.loadModel(map);
        model.reportArgs(map);
        model.updatePlayable(true);
        model.setLifecycleOwner(this.page);
        // The model is loaded, reported, marked playable and bound to the page before the
        // first-play mark is set and the OnePlayHelper wrapper is created.
        AutoPlayWatcher.getInstance().markFirstPlay();
        PendingStringHolder.getInstance().setPending("0");
        playHelper = new OnePlayHelper<>(model);
        playHelper.setPlayerPage(this.page);
        playHelper.observeModel(PreviewListener2.class, this::handleEvent);
    }

    private void releasePlayer() {
        // Null when ON_DESTROY arrives without an earlier ON_CREATE; the player is released before
        // its model observers are dropped.
        if (playHelper != null) {
            playHelper.getPlayer().release();
            playHelper.releaseModelObserver();
        }
    }

    @Override
    public void onStateChanged(TVLifecycleOwner source, TVLifecycle.Callback2 event) {
        switch (event.getEvent()) {
            case ON_CREATE: {
                initPlayer();
                break;
            }
            case ON_DESTROY: {
                releasePlayer();
                break;
            }
        }
    }

    @Override
    public boolean isIgnoreAddingStates() {
        return IgnoreStateRule.isIgnored(this);
    }
}
