/*
 * Drives the full-screen top bar's buffering view through TopAdapter, using the same three
 * notifications and two flags as the small-window observer. Here the view is shown only when full
 * screen, buffering and no ad is showing. The title text is refreshed on every update while in
 * full screen.
 */
package com.tencent.qqlivetv.windowplayer.module.statusRoll.observer;

import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.windowplayer.module.statusRoll.adapter.TopAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.state.BufferState;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.state.FullState;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.state.MediaPlayerState;

/**
 * 全屏播放器 顶部buff View刷新逻辑
 */
public class TopBuffObserver implements BufferState.BufferObserver,
        FullState.FullObserver, MediaPlayerState.MediaPlayerObserver {

    private boolean mIsBuffering = false;
    private boolean mIsFull = false;
    private TopAdapter mTopAdapter;
    private TVMediaPlayerMgr mTVMediaPlayerMgr;

    public TopBuffObserver(TopAdapter topAdapter, TVMediaPlayerMgr tvMediaPlayerMgr) {
        this.mTopAdapter = topAdapter;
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
     * Public, so callers may also force a refresh; with a null adapter or manager nothing happens.
     * For example, full screen with an ad showing hides the buffering view but still calls
     * updateTitleText, because the title step depends on mIsFull alone.
     */
    public void update() {
        if (null != mTopAdapter && mTVMediaPlayerMgr != null) {
            if (mIsFull && mIsBuffering && !mTVMediaPlayerMgr.isShowingAD()) {
                mTopAdapter.visualBuffingView(true);
            } else {
                mTopAdapter.visualBuffingView(false);
            }
            if (mIsFull) {
                mTopAdapter.updateTitleText();
            }
        }
    }
}
