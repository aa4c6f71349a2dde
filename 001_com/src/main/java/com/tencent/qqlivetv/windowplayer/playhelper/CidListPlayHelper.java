/*
 * Play helper for a BasePlayerActivity. On ON_CREATE it reuses a SimpleCidPlayModel already held
 * for the activity, or creates one from the intent's action map. It anchors playback to the full
 * screen rectangle and binds the model to the activity through OnePlayHelper. On ON_DESTROY it
 * releases the player and the model observers.
 */
package com.tencent.qqlivetv.windowplayer.playhelper;

import android.graphics.Rect;

import playback.PlayModelStorage;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.IgnoreStateRule;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerActivity;

import playmodel.SimpleCidPlayModel;

import anchor.AnchorConfig;

/**
 * {@link BasePlayerActivity} 视频播放辅助类
 * <p>
 * 创建辅助类，会自动管理播放视频的Model，并且接入播放器
 * </p>
 */
public class CidListPlayHelper implements TvLifecycleObserver {
    private final BasePlayerActivity activity;
    private OnePlayHelper<SimpleCidPlayModel> playHelper = null;

    /**
     * Public, unlike the constructor of the other page helper; either way, the constructor
     * registers itself on the activity lifecycle.
     */
    public CidListPlayHelper(BasePlayerActivity activity) {
        this.activity = activity;
        activity.getTVLifecycle().addObserver(this);
    }

    /**
     * 安装播放帮助类到一个Activity
     *
     * @param activity 播放页Activity
     */
    public static void install(BasePlayerActivity activity) {
        TVCommonLog.i("CidListPlayHelper", "install in " + activity);
        new CidListPlayHelper(activity);
    }

    private void initPlayer() {
        // An existing model for this activity takes precedence, so the intent's extra data is read
        // only when none is found.
        SimpleCidPlayModel model = PlayModelStorage.findModelInPlayer(SimpleCidPlayModel.class, activity);
        if (model == null) {
            ActionValueMap map = TvVideoUtils.getActionValueMapExtra(activity.getIntent(), "extra_data");
            // Missing extra data is logged and an empty map is used instead.
            if (map == null) {
                TVCommonLog.w("CidListPlayHelper", "unable to get activity data");
                map = new ActionValueMap();
            }
            model = PlayModelStorage.obtainModelWithMap(SimpleCidPlayModel.class, activity, map);
        }
        model.setLifecycleOwner(activity);
        playHelper = new OnePlayHelper<>(model);
        // The rect runs from (0,0) to the current screen width and height, so the anchor covers
        // the whole screen; it is set before setPlayerPage binds the controller to the activity.
        model.setPlayConfig(AnchorConfig.forRect(new Rect(0, 0, AppUtils.getScreenWidth(), AppUtils.getScreenHeight())));
        playHelper.setPlayerPage(activity);
    }

    private void releasePlayer() {
        // Skipped if ON_CREATE never ran.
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
