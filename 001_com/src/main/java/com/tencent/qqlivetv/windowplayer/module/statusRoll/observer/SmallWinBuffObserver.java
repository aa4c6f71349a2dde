/*
 * Shows or hides the small-window buffering indicator in response to three notifications. A
 * buffering change or a full-screen change stores a flag, while a media-player change stores
 * nothing. All three then call update, which recomputes visibility from both flags plus the player
 * manager's current ad state. The indicator is visible only in the small window, while buffering,
 * with no ad showing.
 */
package com.tencent.qqlivetv.windowplayer.module.statusRoll.observer;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.windowplayer.module.view.SmallWindowBufferingView;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.state.BufferState;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.state.FullState;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.state.MediaPlayerState;

/**
 * 小窗播放器 视频buff View刷新逻辑
 */
public class SmallWinBuffObserver implements BufferState.BufferObserver,
        FullState.FullObserver, MediaPlayerState.MediaPlayerObserver {

    private static final String TAG = "SRL-SmallWinBuffObserver";

    /**
     * Both flags start false, so update hides the indicator until the first notifications arrive.
     */
    private boolean mIsBuffering = false;
    private boolean mIsFull = false;
    private SmallWindowBufferingView mBuffView;
    private TVMediaPlayerMgr mTVMediaPlayerMgr;

    public SmallWinBuffObserver(SmallWindowBufferingView buffView, TVMediaPlayerMgr tvMediaPlayerMgr) {
        this.mBuffView = buffView;
        this.mTVMediaPlayerMgr = tvMediaPlayerMgr;
    }

    @Override
    public void onMediaPlayerChanged() {
        update();
    }

    @Override
    public void onBufferingChanged(boolean isBuffering) {
        mIsBuffering = isBuffering;
        update();
    }

    @Override
    public void onFullChanged(boolean isFull) {
        mIsFull = isFull;
        update();
    }

    /**
     * Does nothing when the view or the manager is null. Otherwise, mIsFull=false,
     * mIsBuffering=true and no ad gives showBuffering, while entering full screen with the same
     * buffering flag gives hideBuffering.
     */
    private void update() {
        TVCommonLog.d(TAG, "UPDATE,mIsBuffering=" + mIsBuffering + ",mIsFull=" + mIsFull);
        if (mBuffView != null && mTVMediaPlayerMgr != null) {
            if (!mIsFull && mIsBuffering && !mTVMediaPlayerMgr.isShowingAD()) {
                TVCommonLog.d(TAG, "update show");
                mBuffView.showBuffering();
            } else {
                TVCommonLog.d(TAG, "update hide");
                mBuffView.hideBuffering();
            }
        }
    }
}
