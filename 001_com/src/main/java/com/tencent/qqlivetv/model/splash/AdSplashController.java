/*
 * Runs one splash ad through the SplashStateMachine states by driving the ad SDK from AdManager.
 * onRequesting sends the request, possibly from a worker task, and arms a main-thread timeout. The
 * SDK then calls TadRequestListener, whose onTadReceived and onTadStart move the machine to an
 * empty or valid order and then to showing. onShowing attaches the SDK view, onTadEnd or onTadJump
 * end the run, and onReleased stops the SDK and drops the view. requestState is shared so that
 * whichever of the timeout and the response comes second backs off.
 */
package com.tencent.qqlivetv.model.splash;

import static com.tencent.qqlivetv.model.splash.SplashState.*;

import ad.AdData;
import ad.AdUtil;
import ad.WeakAdRequestListener;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.widget.SplashAdFragment;
import com.lanvenex.video.widget.SplashReporter;
import com.tencent.qqlivetv.datong.AppEnvironment2;
import com.tencent.qqlivetv.datong.AppStartInfoProvider;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.main.ITadView;
import com.tencent.tads.main.ITadWrapper;

import app.bootstrap.AdLoadManager;
import app.config5.CommonCfgUtils;
import app.perf2.MainThreadIoOptHelper;
import app.util.AppStartTimer;

public class AdSplashController extends SplashStateMachine {

    /**
     * received and timedOut decide whether the timeout task or onTadReceived wins; the request,
     * receive and timeout times are filled in here.
     */
    public final SplashAdFragment.SplashRequestState requestState = new SplashAdFragment.SplashRequestState();

    /**
     * The SDK receives this instance wrapped in WeakAdRequestListener, while this field keeps
     * referencing it.
     */
    private TadRequestListener requestListener = new TadRequestListener();

    public final String splashId;
    private final ViewGroup container;
    public AdData adInfo;
    public ITadView tadView;


    /**
     * One fixed Runnable, so markResponded removes exactly the task posted in onRequesting.
     */
    private final Runnable timeoutTask = this::checkRequestTimeout;

    private void checkRequestTimeout() {
        //如果超时了，sdk还没有回调，启动超时流程
        if (!requestState.received.get() && requestState.receiveTime == 0) {
            TVCommonLog.i(tag, "requestSplashAd checkTimeOut occur!!");
            requestState.timedOut.set(true);
            transferState(SPLASH_REQUEST_TIME_OUT);
        }
    }

    /**
     * synchronous goes to SplashStateMachine: when true, state callbacks run inside transferState
     * instead of being posted to the main thread.
     */
    public AdSplashController(String splashId, ViewGroup container, boolean synchronous) {
        super(synchronous);
        this.splashId = splashId;
        this.container = container;
    }

    //在任务线程中请求启动广告
    private void requestSplashAsync(int requestType) {
        requestSplashAd(requestType);
    }

    private static void reportSplashExposure() {
        IAdUtil adUtil = AdManager.getAdUtil();
        adUtil.reportSplashAdExposure();
    }

    private void requestSplashAd(int requestType) {
        AdManager.getAdUtil().requestSplash(new WeakAdRequestListener(requestListener), ApplicationConfig.getAppContext(), false, AppStartInfoProvider.getInstance().getCurrentBootType(), requestType);
    }

    /**
     * 标记已收到回调，并取消超时检测
     */
    public void markResponded() {
        // Only the first call records receiveTime and cancels the timeout, so repeated callbacks
        // keep the original time.
        if (!requestState.received.get()) {
            requestState.received.set(true);
            requestState.receiveTime = SystemClock.elapsedRealtime();
            ThreadPoolUtils.removeRunnableOnMainThread(timeoutTask);
        }
    }

    @Override
    protected void onRequesting() {
        super.onRequesting();

        // Without an initialised ad SDK the run ends as an empty order, which releases the
        // machine, and no timeout is armed.
        if (AdManager.getAdUtil() == null) {
            //广告系统还没初始化
            TVCommonLog.w(tag, "onRequestSplash: ad not init");
            transferState(SPLASH_EMPTY_ORDER);
            return;
        }

        int requestType;
        // requestType is 2 for a non-zero startTypeFlag, else 1.
        if (AppEnvironment2.startTypeFlag != 0) {
            requestType = 2;
        } else {
            requestType = 1;
        }


        // With main_io_opt enabled the SDK call runs in a worker task, so it may start after the
        // timeout below is armed.
        if (ConfigManager.getInstance().getConfigWithFlag("main_io_opt", "enable", false)) {
            int rt = requestType;
            ThreadPoolUtils.execTask(() -> {
                requestSplashAsync(rt);
            });
        } else {
            requestSplashAd(requestType);
        }


        long sdkSplashTimeOut = AdManager.getAdUtil().getRequestSplashTimeout();

        // Example: a configured 500 plus an SDK timeout of 1500 arms the task 2000 after
        // requestTime.
        long timeOut = CommonCfgUtils.getSplashAdTimeout() + sdkSplashTimeOut;

        requestState.timeoutTime = timeOut;
        requestState.requestTime = SystemClock.elapsedRealtime();

        ThreadPoolUtils.postDelayRunnableOnMainThread(timeoutTask, timeOut);

        TVCommonLog.i(tag, "onRequestSplash sdk timeOut = " + timeOut);

        AppStartTimer.getInstance().setTadMaxWaitTime(sdkSplashTimeOut);
        AppStartTimer.getInstance().startTadRequest();

        SplashReporter.reportAdRequest();
    }

    @Override
    protected void onTimeout() {
        super.onTimeout();

        // The base call has already notified listeners and requested release; this tells the SDK
        // to stop and records the timeout in the start timer.
        AdManager.getAdUtil().interceptSplash();
        AppStartTimer.getInstance().setTadOptOrder(AdManager.getAdUtil().isOptimalOrder());
        AppStartTimer.getInstance().setTadTimeOut(true);
        AppStartTimer.getInstance().onTadReceived(false);
        AppStartTimer.getInstance().onAdEnd(false);

    }

    @Override
    protected void onReleased() {
        // Done before super.onReleased, so the SDK is stopped and the listener unregistered before
        // listeners hear of the release and are cleared.
        IAdUtil adUtil = AdManager.getAdUtil();
        if (adUtil != null) {
            adUtil.interceptSplash();
        }
        if (tadView != null) {
            tadView.unregisterRequestListener();
            tadView = null;
        }

        super.onReleased();
    }

    @Override
    protected void onShowing() {
        super.onShowing();

        // A missing view ends the run with a direct release, since SHOWING has no transition to an
        // empty order.
        if ((tadView == null) || (tadView.getView() == null)) {
            TVCommonLog.w(tag, "onSplashShowing: empty ad view");
            transferState(SPLASH_RELEASED);
            return;
        }

        ViewGroup.LayoutParams adViewLayoutParam = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Cleared first so the ad view fills the container alone at MATCH_PARENT size.
        container.removeAllViews();
        container.addView(tadView.getView(), adViewLayoutParam);

        tadView.getView().setFocusableInTouchMode(true);
        tadView.getView().requestFocus();

        if (AdManager.getAdUtil() != null) {
            // Exposure is reported only after the view is attached, on a worker task when
            // asynchronous reporting is enabled.
            if (MainThreadIoOptHelper.isAdReportAsync()) {
                ThreadPoolUtils.execTask(AdSplashController::reportSplashExposure);
            } else {
                AdManager.getAdUtil().reportSplashAdExposure();
            }
        }
    }


    public AdData getAdInfo() {
        return adInfo;
    }

    private class TadRequestListener implements IAdUtil.ITadRequestListener {

        @Override
        public boolean isHomeReady() {
            return true;
        }

        @Override
        public void onTadEnd(boolean isJumped) {
            TVCommonLog.i(tag, "requestSplashAd onEnd");
            AppStartTimer.getInstance().onAdEnd(isJumped);

            AdLoadManager.cancelWait();

            TVUtils.setIsJumpAd(isJumped);

            // A jumped end leads to SPLASH_SKIP, a normal end to SPLASH_COMPLETION; both then
            // release through their callbacks.
            if (isJumped) {

                transferState(SPLASH_SKIP);
            } else {
                transferState(SPLASH_COMPLETION);

            }

        }

        @Override
        public void onTadJump() {
            TVCommonLog.i(tag, "requestSplashAd onJump");
            AppStartTimer.getInstance().cancel();


            AdData ad = adInfo;
            if (ad != null) {
                SplashReporter.reportAdClick(ad);
            }

            transferState(SPLASH_JUMP);
        }

        //返回是否展示
        @Override
        public boolean onTadReceived(ITadWrapper tadWrapper) {
            boolean show = false;

            // Ignored only when the timeout fired before any response; returning false tells the
            // SDK not to show.
            if (!requestState.received.get() && requestState.timedOut.get()) {
                //已经超时，这里不再处理
                TVCommonLog.i(tag, "requestSplashAd onTadReceived, timeOut");
            } else {

                markResponded();

                // A null or empty wrapper is an empty order: nothing is shown and the machine
                // releases itself.
                boolean isNonAd = (tadWrapper == null || tadWrapper.isEmpty());
                if (isNonAd) {
                    TVCommonLog.i(tag, "onTadReceived onNonAd");
                    transferState(SPLASH_EMPTY_ORDER);
                } else {
                    transferState(SPLASH_VALID_ORDER);

                    // The existing AdData is reused and refilled from each wrapper.
                    AdData adData = adInfo;
                    if (adData == null) {
                        adData = new AdData();
                        adInfo = adData;
                    }
                    adData.fromWrapper(tadWrapper);
                    show = true;
                    TVCommonLog.i(tag, "requestSplashAd onTadReceived.path=" + adData.bannerPath + ",type=" + adData.openSchemeType + ",action=" + adData.openSchemeData + ",oid=" + adData.id + ",time=" + adData.bannerTimelife);
                    AppStartTimer.getInstance().setTadOptOrder(AdManager.getAdUtil().isOptimalOrder());
                    AppStartTimer.getInstance().setStartAdType(tadWrapper.getType());
                    AppStartTimer.getInstance().setAdDesignTime(tadWrapper.getTimelife());
                    // The ad's time life also bounds the AdLoadManager wait, which onTadStart
                    // marks as started.
                    AdLoadManager.setWaitTimeout(tadWrapper.getTimelife());
                }

                AppStartTimer.getInstance().onTadReceived(show);

                SplashReporter.reportAdShow(isNonAd ? null : adInfo);

            }
            return show;
        }

        @Override
        public void onTadStart(final ITadView view) {

            TVCommonLog.i(tag, "[appstart] requestSplashAd onTadStart");
            AppStartTimer.getInstance().onAdBegin();

            //标记广告开始
            AdLoadManager.markWaitStart();

            // Stored before the state change because onShowing reads tadView.
            tadView = view;

            if ((view == null) || (view.getView() == null)) {
                transferState(SPLASH_EMPTY_ORDER);
            } else {
                transferState(SPLASH_SHOWING);
            }

        }

        @Override
        public int retrieveLoid() {
            return 0;
        }

        @Override
        public String retrieveId() {
            // The SDK identifies this request by the constructor's splashId.
            return splashId;
        }

        @Override
        public Bitmap retrieveSplashLogo() {
            Bitmap bmp = AdUtil.getAdLogoBitmap(ApplicationConfig.getApplication());
            if (bmp == null) {
                TVCommonLog.i(tag, "retrieveSplashLogo.bmp is null.");
            } else {
                TVCommonLog.i(tag, "retrieveSplashLogo.bmp is not null.width=" + bmp.getWidth() + ",height=" + bmp.getHeight());
            }
            return bmp;
        }
    }
}
