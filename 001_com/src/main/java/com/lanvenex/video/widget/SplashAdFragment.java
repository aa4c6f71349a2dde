/*
 * Drives the launch splash: it asks the ad SDK for a splash ad and, when none comes, falls back to
 * the app's own splash image before going home. onCreateView starts either an SDK request, guarded
 * by a delayed timeout check on the main-thread handler, or the image path through SplashManager2.
 * SplashTadListener callbacks and the image path (onSplashData, showSplashOnMain, onStatusChanged)
 * share the flags adProcessed, adShowing and showingSplash. goHome copies ad data into the
 * activity intent and notifies splash_end. A local broadcast can restart the flow when the
 * stop-service state changes.
 */
package com.lanvenex.video.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.datong.AppEnvironment2;
import com.tencent.qqlivetv.datong.AppStartInfoProvider;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.advertisement.ADProxy;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.path.PathType;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.vip.PTagManager;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.main.ITadView;
import com.tencent.tads.main.ITadWrapper;
import com.tencent.tads.splash.SplashManager;

import app.bootstrap.AdLoadManager;
import app.config5.CommonCfgUtils;
import app.data3.HandlerHolder;
import app.keys.KeyEventUtils2;
import app.perf2.MainThreadIoOptHelper;
import ad.AdData;
import ad.AdUtil;
import ad.WeakAdRequestListener;
import model.SplashCover;
import app.splash.SplashManager2;
import app.splash.SplashUtils;
import app.util.AppStartTimer;

import java.lang.ref.WeakReference;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 开屏广告
 ***/
public class SplashAdFragment extends TvWidgetFragment implements SplashManager2.SplashStatusListener {

    /**
     * Every delayed step posted here (request timeout, minimum image show time, posted UI work)
     * runs on the main looper, so onDestroy can cancel them all with one
     * removeCallbacksAndMessages(null).
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Mirrors the SplashUtils stop-service state, read in onCreateView and updated by
     * updateReceiver; while true no ad request starts from onCreateView, the image gets no timed
     * dismissal, and back, escape or home exit the process.
     */
    public boolean appStopService = false;
    /**
     * 是否由后台唤醒进入
     */
    private boolean backToFront = false;
    /**
     * 是否已处理广告
     */
    public boolean adProcessed = false;
    /**
     * 是否正在显示开屏页
     */
    public boolean showingSplash = false;
    /**
     * A ViewStub can be inflated only once, so after this is set the code reuses splashView
     * instead of inflating again.
     */
    public boolean splashInflated = false;
    public ViewStub splashStub;
    public View splashView;
    private View focusView;
    private FrameLayout homeView;
    public boolean clickToJump = false;
    public boolean adShowing = false;
    /**
     * Set in onDestroy; splash data that arrives afterwards goes straight to onAdShowEnd and no
     * view work is done.
     */
    private boolean destroyed = false;
    /**
     * ads data
     */
    public AdData splashAdInfo = null;
    /**
     * Latest cover from SplashManager2; null means there is no image, which sends showSplashOnMain
     * towards an ad request or home.
     */
    private SplashCover splashData = null;
    private ViewStub homeStub;
    public String adUuid;
    public String adOid = "";
    /**
     * 广告SDK的回调
     */
    private SplashTadListener adListener = null;
    /**
     * State of the current SDK request, replaced on each requestSplashAd call and read by both the
     * timeout check and onTadReceived to decide which one wins.
     */
    private SplashRequestState requestState = null;
    /**
     * 是否发起请求
     */
    public boolean canShowAd = true;
    public ITadView tadView;
    /**
     * Static flag raised in onAttach and cleared in onDetach, readable without an instance through
     * isSplashAttached.
     */
    private static boolean sSplashAttached;

    /**
     * Posted with requestState.timeoutTime as its delay and removed by markAdReceived when the SDK
     * answers first.
     */
    private Runnable timeoutRunnable = () -> {
        onTimeout();
    };
    /**
     * Posted for the image's minimum show time in onStatusChanged; when it runs, the image path
     * either requests an ad or goes home.
     */
    private Runnable showRunnable = () -> {
        onShowTimeout();
    };

    /**
     * Reached from onNonAd through ThreadPoolUtils; the extra handler.post queues the fallback
     * behind work already waiting on the main looper.
     */
    private void checkLoadPlugin() {
        TVCommonLog.i("SplashAdFragment", "SplashAdFragment checkLoadPlugin");
        handler.post(this::onLoadPluginFinished);
    }

    private void checkTimeOut() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("SplashAdFragment", "requestSplashAd checkTimeOut");
        }
        // Fires only when no answer has arrived; a receiveTime still at 0 confirms markAdReceived
        // never ran for this request.
        if (requestState != null && !requestState.received.get() && requestState.receiveTime == 0L) {
            TVCommonLog.i("SplashAdFragment", "requestSplashAd checkTimeOut occur!!");
            // timedOut is set before the SDK is told to intercept, so a late onTadReceived returns
            // false through isRequestTimedOut and no ad is shown over the fallback.
            requestState.timedOut.set(true);
            AdManager.getAdUtil().interceptSplash();
            //optimal order
            AppStartTimer.getInstance().setTadOptOrder(AdManager.getAdUtil().isOptimalOrder());
            AppStartTimer.getInstance().setTadTimeOut(true);
            AppStartTimer.getInstance().onTadReceived(false);
            // onNonAd marks the ad as handled and schedules the image fallback; onTadEnd(false)
            // then clears the showing flags and asks SplashManager2 for splash data again.
            onNonAd();
            adListener.onTadEnd(false);
        }
    }

    public static boolean isSplashAttached() {
        return sSplashAttached;
    }

    /**
     * Hides the home layout, then asks SplashManager2 for splash data, which arrives in
     * onSplashData.
     */
    private void onLoadPluginFinished() {
        hideHomeLayout();
        refreshSplash();
    }

    private void onTimeout() {
        checkTimeOut();
    }

    /**
     * Runs when the image's minimum show time ends: if ads are allowed and none has been handled,
     * it moves on to an SDK request; otherwise it goes home.
     */
    private void onShowTimeout() {
        showingSplash = false;
        if (canShowAd && !adProcessed) {
            requestSplashAd();
        } else {
            goHome();
        }
    }

    /**
     * adShowing is cleared first because goHome returns early while it is true.
     */
    private void onAdShowEnd() {
        adShowing = false;
        goHome();
    }

    /**
     * Runs on the main thread after onSplashData. A null cover removes a showing image and then
     * chooses between an ad request and home. A cover with show status 1 is shown as an image. Any
     * other status does nothing here.
     */
    private void showSplashOnMain() {
        if (getActivity() == null || getActivity().isFinishing()) {
            //finishing
            return;
        }
        if (splashData == null) {
            // If an image is still on screen, its pending dismissal is cancelled and the home
            // layout is shown again before the next step is chosen.
            if (showingSplash) {
                handler.removeCallbacks(showRunnable);
                if (splashView != null) {
                    ((LinearLayout) splashView).removeAllViews();
                    showHomeLayout();
                }
            }
            // If the ad is already handled or ads are disallowed, the flow ends at home; otherwise
            // the SDK gets a chance first.
            if (adProcessed || !canShowAd) {
                goHome();
            } else {
                requestSplashAd();
            }
        } else {
            if (splashData.getShowStatus() == 1) {
                //图片
                if (splashStub == null) {
                    return;
                }
                if (!splashInflated) {
                    splashView = splashStub.inflate();
                    splashInflated = true;
                }
                if (splashView != null) {
                    hideHomeLayout();
                    showingSplash = true;
                    ImageView order2 = (ImageView) splashView.findViewById(R.id.splashImage);
                    // The image layout is built only on the first pass. Focus goes briefly to
                    // focusView and then to the new layout, and focusView is made unfocusable so
                    // key focus stays on the image.
                    if (order2 == null) {
                        //第一次
                        ViewGroup.LayoutParams order = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext( ));
                        View divider = inflater.inflate(ResourceIds2.splashImageLayout, null);
                        focusView.requestFocus();
                        ((LinearLayout) splashView).removeAllViews();
                        ((LinearLayout) splashView).addView(divider, order);
                        divider.setFocusable(true);
                        divider.setFocusableInTouchMode(true);
                        divider.requestFocus();
                        focusView.setFocusable(false);
                        order2 = (ImageView) splashView.findViewById(R.id.splashImage);
                    }

                    // Registering this fragment before loading lets SplashManager2 report the load
                    // result to onStatusChanged, which starts the minimum show timer.
                    SplashManager2.getInstance().setCallback(this);
                    SplashManager2.getInstance().loadSplashImage(splashData, order2, handler);
                }
            }
        }
    }

    /**
     * Receives splash data from SplashManager2.showSplash. It only stores the value and posts the
     * view work to the main-thread handler.
     */
    private void onSplashData(SplashCover value) {
        if (destroyed) {
            TVCommonLog.i("SplashAdFragment", "onCallback not resumed");
            handler.post(this::onAdShowEnd);
            return;
        }
        splashData = value;
        TVCommonLog.i("SplashAdFragment",
                "showSplash mShowingSplash is null=" + (splashData == null) + ", mIsShowingSplash="
                        + showingSplash + ", mIsADProcessed=" + adProcessed + ", misADShowing="
                        + adShowing);
        handler.post(this::showSplashOnMain);
    }

    /**
     * The back-to-front flag travels in the arguments bundle so onCreate can read it back;
     * onDestroy uses it to pass a handled ad to ADProxy.
     */
    public static SplashAdFragment newInstance(boolean isBackToFront) {
        SplashAdFragment fragment = new SplashAdFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_back_to_front", isBackToFront);
        fragment.setArguments(bundle);
        TVCommonLog.i("SplashAdFragment", "SplashAdFragment newInstance");
        return fragment;
    }

    /**
     * The home stub is inflated on first show; after that it is only switched between VISIBLE and
     * GONE.
     */
    private void showHomeLayout() {
        if (homeView == null) {
            homeView = (FrameLayout) homeStub.inflate();
        }
        if (homeView != null) {
            homeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends the splash flow. It does nothing while an ad is showing or once no activity is
     * attached. Otherwise it stops listening for splash updates, puts a handled ad's JSON and
     * display time into the activity intent as ad_params and ad_time, releases the SDK view and
     * notifies splash_end.
     */
    public void goHome() {
        TVCommonLog.i("SplashAdFragment",
                "goHome: mIsAppStopService=" + appStopService + ", mIsBackToFront=" + backToFront
                        + ", mIsClickToJump=" + clickToJump + ", mIsADProcessed=" + adProcessed
                        + ", misADShowing=" + adShowing);
        if (adShowing || getActivity() == null) {
            return;
        }

        LocalBroadcastManager.getInstance(getActivity().getApplicationContext( ))
                .unregisterReceiver(updateReceiver);

        if (adProcessed && splashAdInfo != null) {
            Activity localActivity = getActivity();
            Intent localIntent = (localActivity == null) ? null : localActivity.getIntent();
            if (localIntent != null) {
                localIntent.putExtra("ad_params", splashAdInfo.toJson());
                localIntent.putExtra("ad_time", splashAdInfo.bannerTimelife);
            }
        }

        if (tadView != null) {
            tadView.unregisterRequestListener();
            tadView = null;
        }

        notifyAdSplash("splash_end");
    }

    public void hideHomeLayout() {
        if (homeView != null) {
            homeView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs the requestState created by requestSplashAd; true only when the timeout check won,
     * meaning timedOut is set and nothing was received.
     */
    public boolean isRequestTimedOut() {
        return !requestState.received.get() && requestState.timedOut.get();
    }

    /**
     * Called both for an empty SDK answer and from the timeout check. Setting adProcessed makes
     * later image-path decisions go home instead of requesting again, and the call reports a show
     * with a null ad.
     */
    public void onNonAd() {
        TVCommonLog.i("SplashAdFragment", "requestSplashAd onNonAd");
        adProcessed = true;
        ThreadPoolUtils.postRunnableOnMainThread(this::checkLoadPlugin);
        SplashReporter.reportAdShow(null);
    }

    /**
     * Starts one SDK request: a fresh SplashRequestState, a timeout check posted after the
     * configured extra wait plus the SDK timeout, then the request itself. Nothing happens when
     * the activity is gone or finishing, when ads are disallowed, or when AdManager has no ad
     * util.
     */
    public void requestSplashAd() {
        TVCommonLog.i("SplashAdFragment",
                "requestSplashAd. mIsAppStopService=" + appStopService);
        if (getActivity() == null || getActivity().isFinishing()) {
            //finishing
            return;
        }
        if (!canShowAd) {
            return;
        }

        if (adListener == null) {
            adListener = new SplashTadListener();
        }

        if (AdManager.getAdUtil() != null) {

            // Request type 2 is used whenever AppEnvironment2.startTypeFlag is non-zero, and 1 otherwise.
            int requestType = AppEnvironment2.startTypeFlag != 0 ? 2 : 1;
            requestState = new SplashRequestState();
            long timeout = AdManager.getAdUtil().getRequestSplashTimeout();
            // For example, a configured 1000 plus an SDK timeout of 3000 posts the check 4000 ms
            // after the request.
            requestState.timeoutTime = CommonCfgUtils.getSplashAdTimeout() + timeout;
            AppStartTimer.getInstance().setTadMaxWaitTime(timeout);
            requestState.requestTime = SystemClock.elapsedRealtime();
            TVCommonLog.i("SplashAdFragment",
                    "requestSplashAd sdk timeOut = " + requestState.timeoutTime);
            handler.postDelayed(timeoutRunnable, requestState.timeoutTime);
            AdManager.getAdUtil()
                    .requestSplash(
                            new WeakAdRequestListener(adListener),
                            getActivity().getApplicationContext(),
                            false,
                            AppStartInfoProvider.getInstance( ).getCurrentBootType(),
                            requestType);
            AppStartTimer.getInstance().startTadRequest();
            SplashReporter.reportAdRequest();
        }
    }

    /**
     * Receives splash_start, splash_jump and splash_end from this fragment; notifyAdSplash does
     * nothing until a listener is set.
     */
    public interface AdSplashListener {

        void onAdSplash(String str);
    }

    private AdSplashListener adSplashListener;

    public void notifyAdSplash(String action) {
        if (adSplashListener != null) {
            adSplashListener.onAdSplash(action);
        }
    }

    public void setAdSplashListener(AdSplashListener adSplashListener) {
        this.adSplashListener = adSplashListener;
    }

    /**
     * Affects the choice in onCreateView only if called before the view is created; after that it
     * only changes what the timers and broadcasts decide.
     */
    public void setCanShowAd(boolean canShowAd) {
        this.canShowAd = canShowAd;
    }

    /**
     * received and timedOut are AtomicBooleans, so each side can read the other's flag without
     * locking; the flag that is set first decides whether the ad or the fallback is used.
     */
    public static class SplashRequestState {

        public AtomicBoolean received = new AtomicBoolean(false);

        public long receiveTime;

        public long requestTime;

        public long timeoutTime;

        public AtomicBoolean timedOut = new AtomicBoolean(false);
    }

    /**
     * Records only the first answer: repeated calls keep the original receiveTime, and the pending
     * timeout check is removed so it cannot fire after an answer.
     */
    public void markAdReceived() {
        if (!requestState.received.get()) {
            requestState.received.set(true);
            requestState.receiveTime = SystemClock.elapsedRealtime();
            handler.removeCallbacks(timeoutRunnable);
            TVCommonLog.i("SplashAdFragment", "requestSplashAd onTadReceived, update ResultTag");
        }
    }

    /**
     * SDK callback receiver, passed to the SDK wrapped in WeakAdRequestListener while the fragment
     * holds it in adListener.
     */
    class SplashTadListener implements IAdUtil.ITadRequestListener {

        /**
         * With no stub, no SDK view or a view-less SDK view, the ad counts as handled and the
         * image fallback takes over. Otherwise the SDK view fills splashView and takes focus, and
         * adShowing stays true until onTadJump or onTadEnd. In both cases adUuid gets a value if
         * it is still empty.
         */
        @Override
        public void onTadStart(ITadView adView) {
            TVCommonLog.i("SplashAdFragment", "[appstart] requestSplashAd onTadStart");
            AppStartTimer.getInstance().onAdBegin();
            AdLoadManager.markWaitStart();
            tadView = adView;
            if (splashStub == null || adView == null || adView.getView() == null) {
                adProcessed = true;
                registerSplashCallback();
            } else {
                hideHomeLayout();
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                if (!splashInflated) {
                    splashView = splashStub.inflate();
                    splashInflated = true;
                }
                ((LinearLayout) splashView).removeAllViews();
                ((LinearLayout) splashView).addView(adView.getView(), layoutParams);
                /**
                 * 将焦点给广告视图，以让广告具有焦点
                 * 注意，与focusableInTouchMode相关
                 */
                adView.getView().setFocusableInTouchMode(true);
                adView.getView().requestFocus();
                showingSplash = false;
                adProcessed = true;
                adShowing = true;
                if (AdManager.getAdUtil() != null) {
                    // When async ad reporting is on, the exposure report runs as a pool task
                    // through the static helper instead of on the main thread.
                    if (MainThreadIoOptHelper.isAdReportAsync( )) {
                        ThreadPoolUtils.execTask(
                                SplashTadListener::reportAdExposure
                        );
                    } else {
                        AdManager.getAdUtil().reportSplashAdExposure();
                    }
                }
            }

            if (TextUtils.isEmpty(adUuid)) {
                adUuid = UUID.randomUUID().toString();
            }

            notifyAdSplash("splash_start");
        }

        private static void reportAdExposure() {
            AdManager.getAdUtil().reportSplashAdExposure();
        }

        /**
         * Runs when the user follows the ad. It records the path and VIP source, cancels the start
         * timer, reports a click with the ad's properties, then goes home.
         */
        @Override
        public void onTadJump() {
            TVCommonLog.i("SplashAdFragment", "requestSplashAd onJump");
            notifyAdSplash("splash_jump");
            PathRecorder.getInstance().addPath(adUuid, "TVAdSplash", PathType.OTHER, null);
            VipSourceManager.getInstance().setFirstSource(725);
            PTagManager.setPTag("shanpin");
            AppStartTimer.getInstance().cancel();
            showingSplash = false;
            // Keeps the ad marked as handled and clears adShowing before goHome, so goHome does not
            // return early while an ad is still marked as showing.
            adProcessed = true;
            adShowing = false;
            if (splashAdInfo != null) {
                Properties prop = splashAdInfo.toProperties();
                UniformStatData statData = StatUtil.getInitedStatData();
                statData.setElementData("QQLiveTV", "module_splash", null, null, null, null,
                        "ad_splash_click");
                StatUtil.setUniformStatData(statData, prop,
                        PathRecorder.getInstance().getRecentPathsJson(),
                        "click", splashAdInfo.getPageType());
                StatUtil.reportUAStream(statData);
                SplashReporter.reportAdClick(splashAdInfo);
                // clickToJump is set for every openSchemeType except 0 and 3; a type of 3, for
                // example, leaves it false.
                if (splashAdInfo.openSchemeType != 0 && splashAdInfo.openSchemeType != 3) {
                    clickToJump = true;
                }
            }
            goHome();
        }

        /**
         * The return value tells the SDK whether to show the ad: false after a timeout or for an
         * empty answer, and true once splashAdInfo has been filled from the wrapper, with a
         * delayed show report queued.
         */
        @Override
        public boolean onTadReceived(ITadWrapper tadWrapper) {
            // Checked before markAdReceived, so a late answer cannot overturn a timeout that has
            // already happened.
            if (isRequestTimedOut()) {
                //timeOut 返回非广告数据，不显示广告
                TVCommonLog.i("SplashAdFragment", "requestSplashAd onTadReceived, timeOut");
                return false;
            }
            markAdReceived();
            boolean isEmptyAd = (tadWrapper == null || tadWrapper.isEmpty());
            AppStartTimer.getInstance().onTadReceived(!isEmptyAd);
            //optimal order
            boolean isOptimal = AdManager.getAdUtil().isOptimalOrder();
            AppStartTimer.getInstance().setTadOptOrder(isOptimal);
            if (isEmptyAd) {
                onNonAd();
                return false;
            } else {
                TVCommonLog.isDebug();
                AppStartTimer.getInstance().setStartAdType(tadWrapper.getType());
                AppStartTimer.getInstance().setAdDesignTime(tadWrapper.getTimelife());
                AdLoadManager.setWaitTimeout(tadWrapper.getTimelife());
                // An existing splashAdInfo is refilled in place; a new AdData is created only when
                // none exists.
                AdData ad = splashAdInfo;
                if (ad == null) {
                    ad = new AdData();
                    splashAdInfo = ad;
                }
                ad.fromWrapper(tadWrapper);
                TVCommonLog.i("SplashAdFragment", "requestSplashAd onStart.path=" + ad.bannerPath
                        + ",type=" + ad.openSchemeType + ",action=" + ad.openSchemeData + ",oid="
                        + ad.id + ",time=" + ad.bannerTimelife);
                //广告展示上报
                SplashReporter.reportAdShow(ad);
                //曝光延迟上报
                HandlerHolder.getHandler().postDelayed(
                        this::reportAdSplashShow,
                        10000L
                );

                return true;
            }
        }

        /**
         * Runs 10000 ms after a non-empty answer on HandlerHolder's handler, which onDestroy does
         * not clear. It reads splashAdInfo at that moment, skips the report if it is null, and
         * only logs any error raised while building the report.
         */
        private void reportAdSplashShow() {
            AdData ad = splashAdInfo;
            if (ad != null) {
                try {
                    Properties p = ad.toProperties();
                    UniformStatData stat = StatUtil.getInitedStatData();
                    stat.setElementData("QQLiveTV", "module_splash",
                            null, null, null, null, "ad_splash_show");
                    StatUtil.setUniformStatData(stat, p, PathRecorder.getInstance()
                                    .getRecentPathsJson(),
                            "show", "");
                    StatUtil.reportUAStream(stat);
                } catch (Exception e) {
                    TVCommonLog.e("SplashAdFragment",
                            "report ad splash show Exception = " + e.getMessage());
                }
            }
        }

        /**
         * Ends the SDK phase whether the ad finished or the timeout check forced it. It clears the
         * showing flags, asks for splash data again, drops the tracking path for adUuid and
         * releases the SDK view.
         */
        @Override
        public void onTadEnd(boolean succ) {
            TVCommonLog.i("SplashAdFragment", "requestSplashAd onEnd");
            AppStartTimer.getInstance().onAdEnd(succ);
            AdLoadManager.cancelWait();
            TVUtils.setIsJumpAd(succ);
            showingSplash = false;
            adShowing = false;
            refreshSplash();
            PathRecorder.getInstance().removePath(adUuid);
            if (tadView != null) {
                tadView.unregisterRequestListener();
                tadView = null;
            }
        }

        /**
         * The SDK is always told home is ready and given loid 0; retrieveId returns the oid read
         * from the fragment arguments.
         */
        @Override
        public boolean isHomeReady() {
            return true;
        }

        @Override
        public int retrieveLoid() {
            return 0;
        }

        @Override
        public String retrieveId() {
            return adOid;
        }

        /**
         * Loads the ad logo with the application context, or with a null context once detached; a
         * null bitmap is only logged and is still returned.
         */
        @Override
        public Bitmap retrieveSplashLogo() {
            Bitmap bmp = AdUtil.getAdLogoBitmap(
                    getActivity() != null ? getActivity().getApplicationContext() : null);
            if (bmp == null) {
                TVCommonLog.i("SplashAdFragment", "getSplashLogo.bmp is null.");
            } else {
                TVCommonLog.i("SplashAdFragment",
                        "getSplashLogo.bmp is not null.width=" + bmp.getWidth() + ",height="
                                + bmp.getHeight());
            }
            return bmp;
        }
    }

    /**
     * The first image path and every fallback go through here; each call asks SplashManager2
     * again, and the result arrives in onSplashData.
     */
    public void registerSplashCallback() {
        SplashManager2.getInstance().showSplash(value -> onSplashData(value));
    }

    public void refreshSplash() {
        registerSplashCallback();
    }

    /**
     * Handles splash_update_action by comparing the stored stop-service state with the current
     * one. A change from stopped to running starts an ad request when ads are allowed and none is
     * handled. With ads disallowed, any change reloads splash data. The new state is stored last,
     * so both checks see the old value.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("splash_update_action".equals(action)) {
                TVCommonLog.isDebug();
                boolean isStop = SplashUtils.getInstance().isAppStopService();
                if (canShowAd && !adProcessed && appStopService && !isStop) {
                    requestSplashAd();
                }
                if (!canShowAd && appStopService != isStop) {
                    registerSplashCallback();
                }
                appStopService = isStop;
            }
        }
    };

    /**
     * While the service is stopped, back, escape and home close all activities and end the
     * process, through System.exit or killProcess as the NDK helper decides. Volume keys are
     * passed on; every other key is consumed here.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        TVCommonLog.isDebug();
        if (appStopService && (
                keyCode == KeyEvent.KEYCODE_BACK
                        || keyCode == KeyEvent.KEYCODE_ESCAPE
                        || keyCode == KeyEvent.KEYCODE_MOVE_HOME
        )) {
            //退出应用
            TVCommonLog.isDebug();
            FrameManager.getInstance().finishAllActivity();
            DatongReportHelper.reportAppOut();
            if (AndroidNDKSyncHelper.isNeedSystemExit()) {
                System.exit(0);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }

        if (KeyEventUtils2.isVolumeKey(keyCode)) {
            return false;
        }
        return true;
    }

    /**
     * Called by SplashManager2 after loading the image. A non-zero loadType or a missing cover
     * ends the image display. On success, a minimum show time from 2 to 10 s is kept, so 5 gives a
     * 5000 ms delay, while 1 or 12 become 3 s.
     */
    @Override
    public void onStatusChanged(int loadType) {
        TVCommonLog.i("SplashAdFragment", "onSplashManagerLoad.mIsShowingSplash=" + showingSplash + ",loadStatus="
                        + loadType);
        if (loadType != 0 || splashData == null) {
            showingSplash = false;
        } else {
            int playTime = splashData.getMinShowTime();
            if (playTime < 2 || playTime > 10) {
                playTime = 3;
            }
            TVCommonLog.i("SplashAdFragment", "onSplashManagerLoad.mintime=" + playTime);
            // With the service stopped no dismissal is scheduled, so the image stays and the
            // report records a timespan of -1.
            if (!appStopService) {
                handler.postDelayed(showRunnable, playTime * 1000);
            }
            Properties prop = new NullableProperties();
            prop.put("url", splashData.getImageUrl());
            prop.put("timespan", appStopService ? -1 : playTime);
            UniformStatData statData = StatUtil.getInitedStatData();
            statData.setElementData(UniformStatConstants.Page.PAGE_QQ_LIVE_TV.pageName,
                    UniformStatConstants.Module.MODULE_SPLASH.name, null, null, null, null);
            StatUtil.setUniformStatData(statData, prop, null,
                    "show",
                    null);
            StatUtil.reportUAStream(statData);
            //上报开屏页的展示情况
            SplashReporter.reportSplashShow(splashData, appStopService);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        sSplashAttached = true;
        TVCommonLog.i("SplashAdFragment", "onAttach");
    }

    /**
     * Reads is_back_to_front and oid from the arguments and registers updateReceiver with the
     * application context; goHome or onDestroy unregister it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TVCommonLog.i("SplashAdFragment", "onCreate activity = " + getActivity());
        Bundle bundle = getArguments();
        if (null != bundle) {
            backToFront = bundle.getBoolean("is_back_to_front", false);
            adOid = bundle.getString("oid");
        }
        TVCommonLog.i("SplashAdFragment", "onCreate mAdOid = " + adOid);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("splash_update_action");
        LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext( ))
                .registerReceiver(updateReceiver, intentFilter);
        SplashManager.setNeedFullScreen(false);
    }

    /**
     * The splash stub is inflated at once so splashView exists before any callback. The ad request
     * path runs only when the service is not stopped and ads are allowed; otherwise the image path
     * starts directly.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        TVCommonLog.i("SplashAdFragment", "onCreateView");
        // Inflate the layout for this fragment
        View root = inflater.inflate(ResourceIds2.splashAdFragmentLayout, container, false);
        TVCommonLog.i("SplashAdFragment",
                "======================================== [APP Start] ========================================");
        splashStub = (ViewStub) root.findViewById(R.id.splashStub);
        if (!splashInflated) {
            splashView = splashStub.inflate();
            splashInflated = true;
        }
        focusView = root.findViewById(R.id.focusView);
        homeStub = (ViewStub) root.findViewById(R.id.homeStub);

        appStopService = SplashUtils.getInstance().isAppStopService();
        TVCommonLog.i("SplashAdFragment",
                "mIsAppStopService = " + appStopService + "，mCanShowAd=" + canShowAd);
        if (!appStopService && canShowAd) {
            AdLoadManager.waitConfigAd();
            requestSplashAd();
            // Gives adUuid a fresh value once earlier work on HandlerHolder's handler has run;
            // onTadStart creates one itself if it is still empty, so an id exists whichever runs
            // first.
            HandlerHolder.getHandler( ).post(new SplashUuidUpdater(this));
        } else {
            registerSplashCallback();
        }

        DatongReportHelper.setPageIdOnMain(root, "page_flash_ad");
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root);
        return root;
    }

    /**
     * Holds the fragment weakly, so the queued task does not keep a destroyed fragment reachable;
     * it does nothing if the fragment is gone.
     */
    private static class SplashUuidUpdater implements Runnable {
        final WeakReference<SplashAdFragment> activityRef;

        SplashUuidUpdater(SplashAdFragment fragment) {
            activityRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            SplashAdFragment fragment = activityRef.get();
            if (fragment != null) {
                fragment.adUuid = UUID.randomUUID().toString();
            }
        }
    }

    /**
     * Cancels every pending task on the handler, marks the fragment destroyed for late splash
     * data, and detaches from SplashManager2 before releasing it. If the fragment was opened from
     * the background and an ad was handled, that ad is passed to ADProxy to show. View, ad,
     * listener and receiver references are then cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy( );
        LocalBroadcastManager.getInstance( ApplicationConfig.getAppContext( ))
                .unregisterReceiver(updateReceiver);
        handler.removeCallbacksAndMessages(null);
        showRunnable = null;

        destroyed = true;
        SplashManager2.getInstance().setCallback(null);

        if (backToFront && adProcessed && splashAdInfo != null) {
            ADProxy.showSplashAd(splashAdInfo.toJson(), splashAdInfo.bannerTimelife);
        }
        if (splashView != null) {
            ((LinearLayout) splashView).removeAllViews();
        }

        splashStub = null;
        splashView = null;
        splashAdInfo = null;
        adListener = null;
        splashData = null;
        tadView = null;
        updateReceiver = null;

        SplashManager2.getInstance().release();
    }


    /**
     * The static attached flag is cleared before the superclass detach runs.
     */
    @Override
    public void onDetach() {
        sSplashAttached = false;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        TVCommonLog.i("SplashAdFragment", "onResume ");
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
