/*
 * Base for small-window player fragments. When the view is created, it adds the subclass modules,
 * sets the loading view to non-full mode, builds the status roll view and records itself for the
 * current activity. Entering and leaving attach and detach the menu's login and hover listeners in
 * pairs. Opening a video first passes the info to the presenter, then has the player logic open it
 * with the subclass's report JSON.
 */
package com.tencent.qqlivetv.windowplayer.ui;

import android.content.Context;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.BaseActivity;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.base.BaseFragmentPresenter;
import com.tencent.qqlivetv.windowplayer.base.BaseWindowPlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;

import org.json.JSONObject;

/**
 * 小窗模式下的播放器视图控制器.
 */
public abstract class SmallPlayerFragment<P extends BaseFragmentPresenter> extends BaseWindowPlayerFragment {
    private static final String TAG = "SmallPlayerFragment";

    public SmallPlayerFragment(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ModuleStub moduleStub) {
        super.onCreateView(moduleStub);

        // Subclass modules are added before the shared presenters below are set up.
        addLazyModuleSpecial();

        mLoadingViewPresenter.setFull(false);
        mStatusRollPresenter.createView();

        Context context = MediaPlayerContextManager.getInstance().getCurentContext();
        // Only a BaseActivity context is recorded; a null or other context is logged as an error,
        // and the fragment stays unrecorded.
        if (context != null && context instanceof BaseActivity) {
            MediaPlayerContextManager.getInstance().updateRecordFragment((BaseActivity) context, this);
        } else {
            TVCommonLog.e(TAG, "Invalid Context!!! [" + context + "]");
        }
    }

    @Override
    public void onEnter() {
        super.onEnter();

        mMenuViewPresenter.setDefSwitchLoginLsn(mSwitchLoginListener);
        setMenuHoverListener();
    }

    @Override
    public void onExit() {
        super.onExit();

        // Clearing the listener matches onEnter, so the menu keeps no reference after exit.
        mMenuViewPresenter.setDefSwitchLoginLsn(null);
        unsetMenuHoverListener();
    }

    @Override
    public void setFocus(boolean focus) {
        // Focus here only shows or hides the small-window tips.
        if (mSmallWindowTipsPresenter != null) {
            mSmallWindowTipsPresenter.showTips(focus);
        }
    }

    public void openVideo(TVMediaPlayerVideoInfo videoInfo) {
        openPlayer(videoInfo, getReportString());
    }

    public void openPlayer(TVMediaPlayerVideoInfo videoInfo, JSONObject reportString) {
        if (mMediaPlayerLogic != null) {
            // Without player logic nothing happens at all, not even the presenter update.
            if(mPlayerPresenter!=null){
                mPlayerPresenter.updateVideoInfo(videoInfo);
            }

            mMediaPlayerLogic.openPlayer(videoInfo, reportString);
        }
    }

    public TVMediaPlayerVideoInfo getTvMediaPlayerVideoInfo() {
        return mMediaPlayerLogic == null ? null : mMediaPlayerLogic.getVideoInfo();
    }

    public boolean isCanPlayVideo() {
        // Playable only when the logic, its manager and its event bus all exist.
        return !(mMediaPlayerLogic == null
                || mMediaPlayerLogic.getTVMediaPlayerMgr() == null
                || mMediaPlayerLogic.getTVMediaPlayerEventBus() == null);
    }

    public void doStop(boolean stopBySelf) {
        if (mMediaPlayerLogic != null) {
            mMediaPlayerLogic.doStop(stopBySelf);
        }
    }

    /**
     * 添加子类特有的模块
     */
    public abstract void addLazyModuleSpecial();

    public abstract JSONObject getReportString();

}
