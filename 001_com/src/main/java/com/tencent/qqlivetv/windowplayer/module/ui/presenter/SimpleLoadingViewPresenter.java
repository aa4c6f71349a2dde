/*
 * Shows or hides a simple loading view driven by the MATCH_DETAIL_LOADING_SHOW event, whose first
 * argument carries the on/off state. The view is created lazily on first use. It is forced hidden
 * when a new play opens, when the player switches to a floating or small window, and on exit.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.ui.view.SimpleLoadingView;

import app.keys.MediaEvent;

import annotation.EnterTrack;

@EnterTrack(enterEvent = "MATCH_DETAIL_LOADING_SHOW", enterTime = EnterTime.custom)
public class SimpleLoadingViewPresenter extends BasePresenter<SimpleLoadingView> {

    /**
     * 构造方法
     *
     * @param moduleStub module的容器
     */
    public SimpleLoadingViewPresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub);
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        // Only full screen keeps the loading state; floating and small windows hide it.
        if (mIsFloat || mIsSmall) {
            resetLoading();
        }
    }

    @Override
    protected void onCreateEventHandler() {
        // 重置状态
        listenTo("openPlay").handle(this::resetLoading);
        // match播放加载
        listenTo("MATCH_DETAIL_LOADING_SHOW").handleEvent(this::onLoadingEvent);
    }

    /**
     * The first event argument must be a Boolean. A missing, null or differently typed argument
     * makes this cast or unboxing throw.
     */
    private void onLoadingEvent(MediaEvent event) {
        boolean loading = (boolean) event.getArgs().get(0);
        handleLoading(loading);
    }

    private void resetLoading() {
        handleLoading(false);
    }

    /**
     * Creates the view on demand. Returns false and changes nothing when mView is still null after
     * creation, and returns true after showing or hiding.
     */
    private boolean handleLoading(boolean loading) {
        if (!isInflatedView()) {
            createView();
        }

        if (mView == null) {
            TVCommonLog.w("SimpleLoadingViewPresenter", "handleLoading: inflate view failed !");
            return false;
        }
        if (loading) {
            mView.show();
        } else {
            mView.hide();
        }
        return true;
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.resIdLowerX2);
    }

    @Override
    public void onExit() {
        super.onExit();
        if (mView != null) {
            mView.hide();
        }
    }
}
