/*
 * Drives the startup full-screen ad through the states of its base state machine. onRequesting
 * asks the ad SDK for an ad and hands it a TadRequestListener, whose callbacks move the machine
 * into valid or empty order, showing, jump, skip, completion or released. The overridden state
 * hooks pair each state with startup-timer and ad-report calls and, when showing, put the ad view
 * into the container. adView and adWrapper are written by the listener and read later by the
 * hooks.
 */
package com.tencent.qqlivetv.model.splash;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.widget.BreakWindowAdReporter;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.main.ITadView;
import com.tencent.tads.main.ITadWrapper;

import ad.AppAdManager;
import app.util.AppStartTimer;

/**
 * 开屏广告播放控制协调器
 */
public class SplashAdPresenter extends SplashStateMachine {

    /**
     * Host for the ad view; it is emptied and refilled with the ad view on each onShowing.
     */
    private final ViewGroup container;
    /**
     * Written by onTadStart even when null; onReleased unregisters and clears it.
     */
    public ITadView adView;
    /**
     * Assigned only when a non-empty wrapper arrives; onValidOrder reads it for the ad type and
     * time life.
     */
    public ITadWrapper adWrapper;

    public SplashAdPresenter(ViewGroup container, boolean preRequest) {
        super(preRequest);
        this.container = container;
    }

    /**
     * Passed to the SDK on each request, and turns SDK callbacks into state transitions.
     */
    private class TadRequestListener implements IAdUtil.ITadRequestListener {

        @Override
        public boolean isHomeReady() {
            return true;
        }

        @Override
        public void onTadStart(ITadView tadView) {
            // Stored before the check so that onShowing works on this same view; a missing view
            // skips showing and releases the presenter.
            adView = tadView;
            if (tadView == null || tadView.getView() == null) {
                TVCommonLog.i(tag, "onTadStart: empty view");
                transferState(SplashState.SPLASH_RELEASED);
                return;
            }

            transferState(SplashState.SPLASH_SHOWING);

        }

        @Override
        public void onTadEnd(boolean bSplashAdExist) {
            // True moves to skip and false moves to completion, so onSkip and onCompletion report
            // onBreakWindowEnd with true and false.
            if (bSplashAdExist) {
                transferState(SplashState.SPLASH_SKIP);
            } else {
                transferState(SplashState.SPLASH_COMPLETION);
            }
        }

        @Override
        public boolean onTadReceived(ITadWrapper tadWrapper) {
            // A null or empty wrapper returns false to the SDK after moving to the empty-order
            // state; a filled one returns true.
            if (tadWrapper == null || tadWrapper.isEmpty()) {
                TVCommonLog.i(tag, "onTadReceived: empty order");
                transferState(SplashState.SPLASH_EMPTY_ORDER);
                return false;
            }
            transferState(SplashState.SPLASH_VALID_ORDER);
            adWrapper = tadWrapper;
            return true;
        }

        @Override
        public Bitmap retrieveSplashLogo() {
            return null;
        }

        @Override
        public String retrieveId() {
            return null;
        }

        @Override
        public int retrieveLoid() {
            return 0;
        }

        @Override
        public void onTadJump() {
            transferState(SplashState.SPLASH_JUMP);
        }
    }


    @Override
    protected void onEmptyOrder() {
        super.onEmptyOrder();
        BreakWindowAdReporter.reportReceiveBreakWindowAd(true);
        AppStartTimer.getInstance().setHasBreakWindowAd(false);
    }

    @Override
    protected void onValidOrder() {
        super.onValidOrder();
        BreakWindowAdReporter.reportReceiveBreakWindowAd(false);
        AppStartTimer.getInstance().setHasBreakWindowAd(true);
        // adWrapper may still be null here, so type and time life are recorded only when it is
        // set.
        if (null != adWrapper) {
            AppStartTimer.getInstance().setBreakWindowAdType(adWrapper.getType());
            AppStartTimer.getInstance().setBreakWindowDesignTime(adWrapper.getTimelife());
        }
    }

    @Override
    protected void onRequesting() {
        super.onRequesting();

        IAdUtil adUtil = AdManager.getAdUtil();
        // Without an initialised SDK the request is treated as an empty order, and none of the
        // request report or timer calls below run.
        if (adUtil == null) {
            TVCommonLog.i(tag, "requestSplash, sdk not init yet");
            transferState(SplashState.SPLASH_EMPTY_ORDER);
            return;
        }

        adUtil.requestFullScreenFocusAd(new TadRequestListener(), ApplicationConfig.getAppContext());
        BreakWindowAdReporter.reportRequestBreakWindowAd();
        AppStartTimer.getInstance().onBreakWindowRequest();
        AppStartTimer.getInstance().setSplashRequested(true);
    }

    @Override
    protected void onCompletion() {
        // The end is timed before the base completion handling runs; onSkip does the same with
        // true.
        AppStartTimer.getInstance().onBreakWindowEnd(false);
        super.onCompletion();
    }

    @Override
    protected void onJump() {
        AppStartTimer.getInstance().cancel();
        super.onJump();
        BreakWindowAdReporter.reportClickBreakWindowAd();
    }

    @Override
    protected void onReleased() {
        // Unregistering and nulling the view makes a second release skip this block.
        if (adView != null) {
            adView.unregisterRequestListener();
            adView = null;
        }
        super.onReleased();
    }

    @Override
    protected void onShowing() {
        super.onShowing();

        // The view is checked again here because this state can be reached without onTadStart's
        // check.
        if (adView == null || adView.getView() == null) {
            TVCommonLog.i(tag, "onSplashShowing: empty view");
            transferState(SplashState.SPLASH_RELEASED);
            return;
        }

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Clearing first leaves the ad view as the container's only child, at full size.
        container.removeAllViews();
        container.addView(adView.getView(), layoutParams);
        // Focus is taken so that remote-control keys reach the ad view instead of whatever was
        // focused before.
        adView.getView().setFocusableInTouchMode(true);
        adView.getView().requestFocus();

        BreakWindowAdReporter.reportShowBreakWindowAd();
        AppStartTimer.getInstance().onBreakWindowStart();

        AppAdManager.getInstance().onSplashShown();

    }

    @Override
    protected void onSkip() {
        AppStartTimer.getInstance().onBreakWindowEnd(true);
        super.onSkip();
    }

}
