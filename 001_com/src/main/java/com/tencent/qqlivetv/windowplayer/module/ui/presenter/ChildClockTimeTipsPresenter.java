/*
 * Shows the child-lock clock countdown tips. "CHILD_CLOCK_TIME_TIPS" inflates the view and starts
 * the countdown, and "openPlay" stops it. Leaving full screen stops it as well, passing false to
 * stopCountDown rather than the true the "openPlay" path passes.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.view.ChildClockTimeTipsView;

public class ChildClockTimeTipsPresenter extends BasePresenter<ChildClockTimeTipsView> {
    public ChildClockTimeTipsPresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext, TVCommonLog.isDebug());
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_child_clock_time_tips_view);
    }

    @Override
    protected void onCreateEventHandler() {
        listenTo("CHILD_CLOCK_TIME_TIPS").doAction(this::showTips);
        listenTo("openPlay").doAction(this::hideTips);
    }

    /**
     * A stop request before the view exists is ignored.
     */
    private void hideTips() {
        if (mView != null) {
            mView.stopCountDown(true);
        }
    }

    /**
     * createView runs on every show request, so the tips are built the first time they are needed.
     */
    private void showTips() {
        createView();
        if (mView != null) {
            mView.startCountDown(true);
        }
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType toType) {
        super.doSwitchWindows(toType);

        // Checks isInflatedView so that switching windows never builds the view just to stop a
        // countdown that can't be running.
        if (isInflatedView() && !mIsFull) {
            mView.stopCountDown(false);
        }
    }
}
