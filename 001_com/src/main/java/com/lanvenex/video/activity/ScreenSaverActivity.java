/*
 * Full-screen screen saver that requests a splash-style ad when created, shows the ad view once
 * the ad SDK delivers it, and finishes on almost any input, on a finish broadcast, on onStop or
 * when the ad fails. onCreate sets up the wake lock or keep-screen-on flag, registers the finish
 * receiver and calls requestSplashAd. The SDK then drives ScreenSaverAdListener: onTadReceived
 * reports a show event or exits on an empty ad, onTadStart places the ad view, and onTadJump
 * reports a click and exits. Every exit path goes through goHome, which releases the wake lock,
 * finishes only once and picks a fade animation from mIsADProcessed, a flag the listener callbacks
 * set. The wake lock is acquired in onResume and onPause and released in goHome and onDestroy.
 */
package com.lanvenex.video.activity;

import ad.AdUtil;
import ad.AdData;
import ad.WeakAdRequestListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.evvivo.EvvivoPreloadManager;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.main.ITadView;
import com.tencent.tads.main.ITadWrapper;

import screensaver.TadSupportUtil;

import java.util.Properties;

/**
 * 用来相应屏幕保护时间到的Activity。
 */
public class ScreenSaverActivity extends BaseActivity {

    private Handler handler;
    private View loadingView;

    private static final String TAG = "ScreenSaverActivity";

    /**
     * The stub is inflated at most once, tracked by mInflate; the inflated layout is cast to
     * LinearLayout wherever it is used.
     */
    public ViewStub mSplashContainer;
    public View mSplashLayout;
    /**
     * Stays null unless initWakeLock chose the wake-lock path, and the acquire and release helpers
     * check for that.
     */
    private PowerManager.WakeLock wakeLock;
    private boolean isAppStopService = false;
    /**
     * True once an ad was shown or failed to load; goHome then uses the fade transition. onTadJump
     * sets it back to false.
     */
    public boolean mIsADProcessed = false;
    public boolean mInflate = false;
    public boolean mIsADShowing = false;
    public boolean mIsFinishByBroadcast = false;

    /**
     * Created on the first non-empty ad and refilled from each later wrapper; the show and click
     * reports both read it.
     */
    public AdData mStatusbarAdData = null;
    /**
     * Comes from the "oid" intent extra and is returned to the SDK by retrieveId.
     */
    public String mAdOid = "";

    /**
     * Keeps the listener reachable from the activity, while the request itself receives it wrapped
     * in WeakAdRequestListener; onDestroy sets it to null.
     */
    private IAdUtil.ITadRequestListener adRequestListener = null;
    public ITadView mTadView = null;

    /**
     * Makes finish run at most once even though many events call goHome.
     */
    private boolean isGoingHome = false;

    /**
     * Lets other components close the screen saver through the "com.lanvenex.video.screensaver.finish"
     * action.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TVCommonLog.isDebug();
            String action = intent.getAction();
            // Only this action closes the screen saver; other intents are ignored.
            if (TextUtils.equals(action, "com.lanvenex.video.screensaver.finish")) {
                mIsFinishByBroadcast = true;
                goHome();
            }
        }
    };

    class ScreenSaverAdListener implements IAdUtil.ITadRequestListener {
        @Override
        public String retrieveId() {
            return mAdOid;
        }

        @Override
        public boolean isHomeReady() {
            return true;
        }

        @Override
        public Bitmap retrieveSplashLogo() {
            Bitmap bmp = AdUtil.getAdLogoBitmap(getApplicationContext());
            if (bmp == null) {
                TVCommonLog.i(TAG, "sskey getSplashLogo.bmp is null.");
            } else {
                TVCommonLog.i(TAG, "sskey getSplashLogo.bmp is not null.width=" + bmp.getWidth() + ",height=" + bmp.getHeight());
            }

            return bmp;
        }

        @Override
        public int retrieveLoid() {
            return 19;
        }

        @Override
        public boolean onTadReceived(ITadWrapper wrapper) {
            // For a null or empty ad, TadSupportUtil may still show a non-null wrapper, and
            // returning true keeps the screen saver open; otherwise the ad counts as processed,
            // the activity exits and false is returned.
            if (wrapper == null || wrapper.isEmpty()) {
                TVCommonLog.isDebug();
                if (TadSupportUtil.isOpen() && wrapper != null) {
                    if (TadSupportUtil.show(wrapper)) {
                        return true;
                    }
                }
                mIsADProcessed = true;
                goHome();
                return false;
            }

            TVCommonLog.isDebug();
            if (mStatusbarAdData == null) {
                mStatusbarAdData = new AdData();
            }
            mStatusbarAdData.fromWrapper(wrapper);
            TVCommonLog.i(TAG, "sskey requestSplashAd onStart." + "path=" + mStatusbarAdData.bannerPath
                    + ", type=" + mStatusbarAdData.openSchemeType
                    + ", action=" + mStatusbarAdData.openSchemeData
                    + ",oid=" + mStatusbarAdData.id
                    + ",time=" + mStatusbarAdData.bannerTimelife
            );

            // The same properties go to two reports, the UA stream and the tech event.
            Properties properties = mStatusbarAdData.toProperties();
            UniformStatData initedStatData = StatUtil.getInitedStatData();
            initedStatData.setElementData("ScreenSaver", "module_screen_saver", null, null, null, null, "ad_screen_saver_show");
            StatUtil.setUniformStatData(initedStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", "");
            StatUtil.reportUAStream(initedStatData);
            StatHelper.dtReportTechEvent("ad_screen_saver_show", properties);

            return true;
        }

        @Override
        public void onTadStart(ITadView tadView) {
            TVCommonLog.isDebug();
            // The container is null after onDestroy, so a late callback just exits, and goHome's
            // guard makes that harmless.
            if (mSplashContainer == null || tadView == null || tadView.getView() == null) {
                mIsADProcessed = true;
                goHome(); //异常处理，直接退出
                return;
            }
            mTadView = tadView;
            stopLoading();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Later ads reuse the inflated layout; clearing it first keeps exactly one ad view
            // inside it.
            if (!mInflate) {
                mSplashLayout = mSplashContainer.inflate();
                mInflate = true;
            }
            ((LinearLayout) mSplashLayout).removeAllViews();
            ((LinearLayout) mSplashLayout).addView(tadView.getView(), layoutParams);
            mIsADProcessed = true;
            mIsADShowing = true;
        }

        @Override
        public void onTadEnd(boolean successful) {
            TVCommonLog.isDebug();
            // An ending ad only clears the showing flag; it does not close the screen saver.
            mIsADShowing = false;
        }

        @Override
        public void onTadJump() {
            TVCommonLog.isDebug();

            mIsADProcessed = false; //等于没处理广告
            mIsADShowing = false;
            // The click is reported only if an ad was received earlier; leaving happens either
            // way, without the fade.
            if (mStatusbarAdData != null) {
                //统计
                Properties properties = mStatusbarAdData.toProperties();
                UniformStatData initedStatData = StatUtil.getInitedStatData();
                initedStatData.setElementData("ScreenSaver", "module_screen_saver", null, null, null, null, "ad_screen_saver_click");
                StatUtil.setUniformStatData(initedStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", mStatusbarAdData.getPageType());
                StatUtil.reportUAStream(initedStatData);

                StatHelper.dtReportTechEvent("ad_screen_saver_click", properties);
            }
            goHome();
        }
    }

    /**
     * The listener is created once and reused; if there is no ad utility no request is made, and
     * the loading view stays until input or a broadcast closes the screen.
     */
    private void requestSplashAd() {
        TVCommonLog.i(TAG, "sskey requestSplashAd. mIsAppStopService=" + isAppStopService);
        if (adRequestListener == null) {
            adRequestListener = new ScreenSaverAdListener();
        }
        if (AdManager.getAdUtil() != null) {
            AdManager.getAdUtil().requestTad(new WeakAdRequestListener(adRequestListener), this.getApplicationContext());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TVCommonLog.i(TAG, "onCreate() called");
        setContentView(ResourceIds2.activityScreenSaver);

        Intent intent = getIntent();
        // Without the extra the value is false, so only an explicit immediate start can choose the
        // wake lock.
        initWakeLock(intent.getBooleanExtra("isImmediatelyStart", false));

        Window win = getWindow();
        if (win != null) {
            // Keep-screen-on is added here in every case, including the wake-lock path.
            win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        mAdOid = intent.getStringExtra("oid");
        handler = new Handler();
        loadingView = findViewById(R.id.screenSaverLoading);
        mSplashContainer = (ViewStub) findViewById(R.id.splashContainer);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lanvenex.video.screensaver.finish");
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        this.registerReceiver(finishReceiver, intentFilter);

        requestSplashAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
        TVCommonLog.i(TAG, "onStart() called");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TVCommonLog.i(TAG, "onResume() called");
        // Acquiring in both onResume and onPause is harmless because the lock is not reference
        // counted, so one release frees it.
        acquireWakeLock();
        //预加载Hippy插件
        EvvivoPreloadManager.getInstance().preloadEvvivoPlugin();
    }


    @Override
    protected void onPause() {
        super.onPause();
        TVCommonLog.i(TAG, "onPause() called");
        acquireWakeLock();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TVCommonLog.i(TAG, "onStop() called");
        // Leaving the foreground always ends the screen saver.
        goHome();
    }


    @Override
    protected void onDestroy() {
        TVCommonLog.i(TAG, "onDestroy() called");
        adRequestListener = null;
        mTadView = null;
        mAdOid = null;
        loadingView = null;
        releaseWakeLock();
        if (mSplashLayout != null) {
            ((LinearLayout) mSplashLayout).removeAllViews();
            mSplashLayout = null;
        }
        mSplashContainer = null;
        mStatusbarAdData = null;
        handler = null;
        // Unregistering before super.onDestroy matches the registration in onCreate; the nulled
        // fields above make late ad callbacks take their exit paths.
        unregisterReceiver(finishReceiver);
        finishReceiver = null;

        super.onDestroy();
    }

    /**
     * 屏保页面自身不再触发屏保
     */
    @Override
    public boolean isCanShowScreenSaver() {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        TVCommonLog.i(TAG, "dispatchKeyEvent() called");
        // Only key releases are handled: the ad view gets the key first, and an unconsumed key
        // closes the screen and is consumed so it goes no further; presses pass to super.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (mTadView == null || !mTadView.onKeyEvent(event)) {
                TVCommonLog.i(TAG, "sskey keycode=" + event.getKeyCode());
                goHome();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        TVCommonLog.i(TAG, "dispatchTouchEvent() called");
        // A touch starts the exit before normal dispatch, but the event is still dispatched and
        // reported.
        goHome();
        boolean rtn = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, rtn, false);
        return rtn;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        TVCommonLog.i(TAG, "dispatchTrackballEvent() called");
        goHome();
        return super.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        TVCommonLog.i(TAG, "dispatchGenericMotionEvent() called");
        goHome();
        return super.dispatchGenericMotionEvent(event);
    }

    /**
     * The wake lock is released on every call, even repeated ones; finish and the transition
     * happen only on the first.
     */
    public void goHome() {
        TVCommonLog.i(TAG, "sskey goHome: mIsADProcessed=" + mIsADProcessed + ", misADShowing=" + mIsADShowing);

        releaseWakeLock();
        if (isGoingHome) {
            return;
        }
        isGoingHome = true;

        finish();
        if (mIsADProcessed) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Called only from onTadStart after its null check on mSplashContainer, which is set up and
     * cleared together with loadingView.
     */
    public void stopLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public String getPageExtra() {
        return null;
    }

    @Override
    public int getActionId() {
        return 0;
    }

    @Override
    protected String getExtras() {
        return null;
    }

    void initWakeLock(boolean isImmediatelyStart) {
        if (TvBaseHelper.isSupportOpenScreenProtection() && isImmediatelyStart) {//直接进入屏保时使用唤醒锁，否则保持屏幕常亮
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A dim-screen lock that wakes the device when acquired and keeps the screen on
            // briefly after release.
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "LauncherScreenSaver");
            // Not reference counted, so several acquire calls are undone by one release.
            wakeLock.setReferenceCounted(false);
        } else {
            Window win = getWindow();
            if (win != null) {
                win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    void acquireWakeLock() {
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }

    void releaseWakeLock() {
        // A failing release is logged and never propagates, so goHome and onDestroy keep going.
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Throwable th) {
            TVCommonLog.e(TAG, "releaseWakeLock : " + th.getMessage());
        }
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    protected String getDTReportPageId() {
        // Page id sent with reports for this screen.
        return "page_screensaver_ad";
    }

    @Override
    protected String getPathName() {
        return TAG;
    }

}
