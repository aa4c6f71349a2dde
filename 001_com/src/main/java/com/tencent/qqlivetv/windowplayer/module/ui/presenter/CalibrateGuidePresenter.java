/*
 * Shows a calibration guide over the full-screen player, but only when CalibrateConfig is enabled,
 * because otherwise no events are listened to. "calibrate_guide_show" inflates and shows the guide
 * and pauses playback. "calibrate_guide_hide", "play", a released back/escape key, or starting
 * calibration hide it, remove the view and resume playback. Leaving full screen posts the hide
 * event so the same path runs.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.android.calibrate.CalibrateHelper;
import com.tencent.qqlivetv.android.calibrate.CalibrateConfig;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.helper.EventListenerBuilder;
import com.tencent.qqlivetv.windowplayer.module.ui.view.CalibrateGuideView;

public class CalibrateGuidePresenter extends BasePresenter<CalibrateGuideView> implements CalibrateGuideView.CalibrateGuideListener {

    public CalibrateGuidePresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext, TVCommonLog.isDebug());
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_calibrate_guide_view);
    }

    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
        // Starts hidden after inflation; the guide only appears through mView.show in showGuide.
        mView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreateEventHandler() {
        if(CalibrateConfig.isEnabled()) {
            listenTo("calibrate_guide_show").doAction(this::showGuide);
            // The hide handler also runs on "play", so playback resuming by other means removes
            // the guide.
            listenTo("calibrate_guide_hide", "play").doAction((EventListenerBuilder.Action) this::hideGuide);
        }
    }



    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType toType) {
        TVCommonLog.i("CalibrateGuidePresenter", "### doSwitchWindows type:" + toType);
        super.doSwitchWindows(toType);
        // Posts the event rather than calling hideGuide directly, so the registered hide listener
        // does the work.
        if(!mIsFull) {
            notifyEventBus("calibrate_guide_hide");
        }
    }

        /**
         * A repeat show request while already showing is ignored, so playback is not paused twice.
         */
        private void showGuide() {
            if (isShowing()) {
                return;
            }
            createView();
            if (mView != null) {
                mView.show();
            }

            if(mMediaPlayerMgr != null) {
                mMediaPlayerMgr.pausePlayback();
            }
        }

    /**
     * Returns false when there is no view or it isn't showing, which lets dispatchKeyEvent pass
     * the key on. Otherwise it hides and removes the view, announces the hide and resumes
     * playback, then returns true.
     */
    private boolean hideGuide() {
            if (mView == null) {
                return false;
            }

            if (!isShowing()) {
                return false;
            }
            mView.hide();
            notifyEventBus("calibrate_guide_hide");
            removeView();

        if(mMediaPlayerMgr != null) {

            mMediaPlayerMgr.resumePlay();
        }

            return true;

    }

    @Override
    protected boolean onAssignedFocus() {
        if (isShowing() && mIsFull && mView != null) {
            return mView.hasFocus() || mView.requestFocus();
        }
        return false;
    }

    /**
     * The guide is hidden, and playback resumed, before calibration is started.
     */
    public void onStartCalibrate() {
        hideGuide();
        CalibrateHelper.startCalibrate();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both back and escape close the guide. Consuming the down press keeps other handlers from
        // acting on it, and the up press closes the guide.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
            // 按下事件直接消费，抬起时关闭引导
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
            return hideGuide();
        }
        return false;
    }

    /**
     * Left empty, so key events are neither forwarded nor reported from here.
     */
    @Override
    public void notifyKeyEvent(KeyEvent event) {

    }

    @Override
    public void reportKeyEvent(KeyEvent event) {

    }

}
