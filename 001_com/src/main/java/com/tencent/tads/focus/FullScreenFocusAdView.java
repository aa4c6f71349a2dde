/*
 * Plays a full-screen video ad described by a FullScreenFocusAdLoader inside a FrameLayout, then
 * handles exposure, countdown, skip, click-through and teardown. showAd registers an app-switch
 * listener and calls showFsFocusVideoAd, which starts the video and attaches completion, error and
 * prepared callbacks. Once the first frame renders, onAdExposed starts a CountDownRunnable on a
 * worker thread, and when the count runs out that thread asks for a dismissal through the
 * main-looper handler. Skips and clicks end in doAdPlayEnd or onAdJump. One-shot flags such as
 * exposureReported, isAdPlayEndCalled, jumpCalled and failureReported keep each report and
 * callback from running twice when several of these paths overlap.
 */
package com.tencent.tads.focus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.data.AdShareInfo;
import com.tencent.adcore.service.ServiceConfig;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.adcore.view.LandingPageView;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.tads.base.AppSwitchObserver;
import com.tencent.tads.data.FullScreenFocusAdLoader;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.manager.CanvasAdManager;
import com.tencent.tads.report.AdEventReporter2;
import com.tencent.tads.report.ReporterFactory;
import com.tencent.tads.service.SplashConfigManager;
import com.tencent.tads.splash.AdLandingPageActivity;
import com.tencent.tads.splash.SplashConfigure;
import com.tencent.tads.splash.SplashManager;
import com.tencent.tads.utility.SystemInfo;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.view.AdVideoViewWrapper;
import com.tencent.tads.view.TadPage;
import com.tencent.tads.view.TadServiceHandler;

public class FullScreenFocusAdView extends FrameLayout {
    /**
     * Runs on the main looper, so messages queued from the countdown worker thread are handled on
     * the UI thread. Codes used here are 1 (queued by dismissWithHandler), 4 (queued 2 s after
     * play with arg1 3000 and removed on prepare or error), 5 (queued by scheduleForceClose), 7
     * (queued 500 ms after play end) and 9 (queued by releasePlayer).
     */
    protected Handler handler;
    /**
     * When true, finishAd skips onTadEnd(false) unless the open scheme type is 2. Nothing in this
     * class sets it.
     */
    boolean skipEndCallback = false;
    protected Context context;
    /**
     * Holds the registered listener so that recycleAd can unregister the same instance.
     */
    private AppSwitchObserver.AppSwitchListener baseCallback;
    protected FullScreenFocusAdLoader adLoader;
    private final IAdUtil.ITadRequestListener requestListener;
    boolean extraFlag;
    private boolean adSkipped = false;
    /**
     * Starts at 5000 ms but showFsFocusVideoAd replaces it with the loader's time life before use.
     * onAdExposed passes it to startCountDown.
     */
    protected long timeLifeMillis = 5000L;
    /**
     * Starts true and is cleared by a user skip or a landing-page jump. While it is false,
     * doAdPlayEnd sends no normal-finish report and finishAd does not call onTadEnd(false).
     */
    protected boolean isNormalFinish = true;
    protected TadServiceHandler serviceHandler;
    private boolean jumpCalled = false;
    /**
     * Set by recycleAd. doAdPlayEnd checks it to avoid recycling twice, and onVideoCompletion
     * checks it before restarting the countdown.
     */
    boolean recycled;
    /**
     * Once-only guard for doAdPlayEnd. onUserSkip also checks it, so a skip after the ad has ended
     * does nothing.
     */
    private boolean isAdPlayEndCalled = false;
    /**
     * Set in showAd and set again at exposure in layoutOtherUI, so skip and finish durations are
     * measured from the first rendered frame.
     */
    protected long startTimeMillis;
    /**
     * Stays null until exposure. doAdPlayEnd clears it after stopping it.
     */
    CountDownRunnable countDownRunnable;
    boolean isAppInBackground;
    private boolean exposureReported;
    AdVideoViewWrapper videoViewWrapper;
    /**
     * Assigned only in onVideoPrepared. The volume receiver needs it to be non-null.
     */
    protected MediaPlayer mediaPlayer;
    private VolumeChangeReceiver volumeReceiver;
    /**
     * Max index of stream 3 (AudioManager.STREAM_MUSIC). A value of zero or less disables the
     * volume receiver.
     */
    private float streamMaxVolume;
    /**
     * True only when enterFullScreen itself added FLAG_FULLSCREEN, so exitFullScreen leaves a
     * window alone if it was already fullscreen.
     */
    private boolean enteredFullScreen;
    private boolean failureReported;
    /**
     * Set to false in the constructor and never changed, so layoutOtherUI always resets
     * startTimeMillis.
     */
    private final boolean ignoreStartTime;
    /**
     * Created lazily and only when starting the landing activity fails.
     */
    private LandingPageView landingView;

    /**
     * The service handler comes from AppAdConfig and may be null, so jump paths check it before
     * use.
     */
    public FullScreenFocusAdView(Context context, FullScreenFocusAdLoader loader, IAdUtil.ITadRequestListener listener) {
        super(context);
        this.serviceHandler = AppAdConfig.getInstance().getAdServiceHandler();
        this.handler = new FocusMessageHandler(this, Looper.getMainLooper());
        this.requestListener = listener;
        this.context = context;
        this.adLoader = loader;
        this.exposureReported = false;
        this.ignoreStartTime = false;
    }

    /** Current time aligned with the server clock. */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Default hook that handles no message and returns false. Subclasses can override it.
     */
    protected boolean handleCustomMessage(Message message) {
        return false;
    }

    /**
     * Keeps the listener in baseCallback so that the same object can later be passed to
     * unregisterListener.
     */
    private void registerCallback() {
        FocusSwitchListener focusSwitchListener = new FocusSwitchListener(this);
        this.baseCallback = focusSwitchListener;
        AppSwitchObserver.registerListener(focusSwitchListener);
    }

    /**
     * Runs at most once, whether it was reached through the render-start info event or, below API
     * 17, directly from onVideoPrepared. It sets up full screen and the start time before starting
     * the countdown, so the countdown's length is timeLifeMillis counted from first render.
     */
    private void onAdExposed() {
        if (!this.exposureReported) {
            layoutOtherUI();
            startCountDown(this.timeLifeMillis);
            ReporterFactory.scheduleCookieInit().fillDp3(34055, TadUtil.stringArray("oid"), TadUtil.stringArray(getOid()));
            this.exposureReported = true;
        }
    }

    /**
     * Returns "" instead of null when there is no loader, so report arrays always get a string.
     */
    String getOid() {
        FullScreenFocusAdLoader fullScreenFocusAdLoader = this.adLoader;
        return fullScreenFocusAdLoader == null ? "" : fullScreenFocusAdLoader.getOid();
    }

    /**
     * Registers only when both the stream max volume is positive and the player exists.
     * onVideoPrepared assigns mediaPlayer just before calling this; in the other order
     * registration would be skipped. Registration errors are swallowed.
     */
    private void registerVolumeReceiver() {
        AdLogger.d("FullScreenFocusAdView", "registerVideoVolumeReceiver");
        if (!(this.streamMaxVolume <= 0.0f) && this.mediaPlayer != null) {
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
                this.volumeReceiver = new VolumeChangeReceiver();
                ContextOptimizer.registerReceiver(this.context, this.volumeReceiver, intentFilter);
            } catch (Throwable th) {
            }
        }
    }

    /**
     * volumeReceiver is not cleared here, so this can run more than once (from releasePlayer and
     * on GONE), and any unregister failure is swallowed.
     */
    private void unregisterVolumeReceiver() {
        AdLogger.d("FullScreenFocusAdView", "unregisterVideoVolumeReceiver");
        if (this.volumeReceiver != null) {
            try {
                ContextOptimizer.unregisterReceiver(this.context, this.volumeReceiver);
            } catch (Throwable th) {
            }
        }
    }

    /**
     * False when there is no order or the order is flagged noClick.
     */
    protected boolean canClick() {
        TadOrder order = getOrder();
        return order != null && !order.noClick;
    }

    /**
     * Visibility 8 is View.GONE. The volume receiver is dropped then, without waiting for
     * releasePlayer.
     */
    @Override
    protected void onWindowVisibilityChanged(int i) {
        super.onWindowVisibilityChanged(i);
        AdLogger.d("FullScreenFocusAdView", "onWindowVisibilityChanged, visibility: " + i);
        if (8 == i) {
            unregisterVolumeReceiver();
        }
    }

    /**
     * A null url does nothing. When no activity can handle the VIEW intent, the ad is dismissed
     * immediately.
     */
    private void openSystemBrowser(String url) {
        AdLogger.d("FullScreenFocusAdView", "openSystemBrowser invoked: url = " + url);
        if (url != null) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                ContextOptimizer.startActivity(this.context, intent);
            } catch (ActivityNotFoundException e) {
                AdLogger.d("FullScreenFocusAdView", "openSystemBrowser exception");
                this.recycled = false;
                dismissImmediately();
            }
        }
    }

    /**
     * Reuses an existing landing view, so repeated fallbacks share one TadPage built for the
     * current order.
     */
    private void createLandingView(boolean z) {
        if (this.landingView == null) {
            this.landingView = new TadPage(this.context, null, true, z, this.serviceHandler, this.adLoader.getOrder());
        }
    }

    /**
     * The forced-close delay is the time life plus the configured extra seconds. For example, a
     * timeLife of 5000 with a config of 3 gives 5000 + 3000 = 8000 ms before message 5. Negative
     * inputs or a missing handler schedule nothing.
     */
    public void scheduleForceClose(long timeLife) {
        long ai = AdServiceConfig.getInstance().getFsFocusForceCloseDelay() * 1000L;
        if (this.handler != null && timeLife >= 0 && ai >= 0) {
            long totalDelay = timeLife + ai;
            AdLogger.d("FullScreenFocusAdView", "forceCloseFsFocusAd, timeLife: " + timeLife + ", fsFocusForceCloseDelay: " + ai + ", totalDelay: " + totalDelay);
            // Removing first means each call replaces the earlier timer: showAd schedules one, and
            // render start schedules it again from that moment.
            this.handler.removeMessages(5);
            this.handler.sendEmptyMessageDelayed(5, totalDelay);
        }
    }

    /**
     * Returns false without opening anything when context or order is missing or when the order
     * has neither canvas URL. Otherwise the result comes from CanvasAdManager.
     */
    private boolean openCanvasLandingPage(Context context, TadOrder tadOrder) {
        if (context == null || tadOrder == null) {
            AdLogger.d("FullScreenFocusAdView", "openCanvasLandingPage, context == null || order == null.");
            return false;
        } else if (TextUtils.isEmpty(tadOrder.canvasHorizontalUrl) && TextUtils.isEmpty(tadOrder.canvasVerticalUrl)) {
            AdLogger.d("FullScreenFocusAdView", "openCanvasLandingPage, no canvas url in order.");
            return false;
        } else {
            String str;
            boolean z = false;
            // The vertical URL takes priority, and the Boolean passed on is true only when it is
            // used. With only a horizontal URL the flag is false.
            if (!TextUtils.isEmpty(tadOrder.canvasVerticalUrl)) {
                str = tadOrder.canvasVerticalUrl;
                z = true;
            } else {
                str = tadOrder.canvasHorizontalUrl;
            }
            return CanvasAdManager.getInstance().openCanvasLandingPage(context, str, Boolean.valueOf(z), tadOrder.oid, tadOrder.soid);
        }
    }

    /**
     * Unregisters volume updates at once but defers the player release by queuing message 9. The
     * delay is at least 500 ms: a displayType of 0 gives max(0, 500) = 500. Without a handler the
     * release happens immediately.
     */
    protected void releasePlayer() {
        unregisterVolumeReceiver();
        if (this.handler != null) {
            int max = Math.max(SplashConfigure.displayType, 500);
            AdLogger.d("FullScreenFocusAdView", "releaseMediaPlayer delay: " + max);
            this.handler.sendEmptyMessageDelayed(9, max);
            return;
        }
        AdLogger.d("FullScreenFocusAdView", "releaseMediaPlayer now");
        releaseMediaPlayer();
    }

    /**
     * Tears down the wrapper first: it is stopped, its view is removed and its listeners are
     * cleared, so no late completion, error or prepared callback reaches this view. Then the raw
     * MediaPlayer is stopped and released.
     */
    final void releaseMediaPlayer() {
        AdLogger.d("FullScreenFocusAdView", "releaseMediaPlay");
        if (this.videoViewWrapper != null) {
            try {
                this.videoViewWrapper.stop();
            } catch (Throwable th) {
                AdLogger.e("FullScreenFocusAdView", "releaseMediaPlay.", th);
            }
            TadUtil.safeRemoveChildView(this.videoViewWrapper.getView());
            this.videoViewWrapper.setOnCompletionListener((MediaPlayer.OnCompletionListener) null);
            this.videoViewWrapper.setOnErrorListener((MediaPlayer.OnErrorListener) null);
            this.videoViewWrapper.setOnPreparedListener((MediaPlayer.OnPreparedListener) null);
            this.videoViewWrapper = null;
        }
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            // Stop and release are in separate try blocks, so a player that fails to stop is still
            // released, and the field is nulled either way.
            try {
                player.stop();
            } catch (Throwable th2) {
                AdLogger.w("FullScreenFocusAdView", "releaseMediaPlayer, mediaplayer stop error.");
            }
            try {
                this.mediaPlayer.release();
            } catch (Throwable th3) {
                AdLogger.w("FullScreenFocusAdView", "releaseMediaPlayer, mediaplayer release error.");
            }
            this.mediaPlayer = null;
        }
    }

    /**
     * Acts only once, and only if playback has not already ended. isNormalFinish is cleared before
     * doAdPlayEnd runs, so the normal-finish report is skipped, and the listener receives
     * onTadEnd(true) instead.
     */
    protected void onUserSkip() {
        AdLogger.d("FullScreenFocusAdView", "onUserSkip, isAdSkiped: " + this.adSkipped + "isAdPlayEndCalled: " + this.isAdPlayEndCalled);
        if (!this.adSkipped && !this.isAdPlayEndCalled) {
            this.adSkipped = true;
            this.isNormalFinish = false;
            AdLogger.d("FullScreenFocusAdView", "onUserSkip, skipTimeFromAdStart: " + (currentTimeMillis() - this.startTimeMillis));
            // Uses -1 as the reported duration when no countdown was ever started, that is, when
            // the skip came before exposure.
            long elapsedMillis = this.countDownRunnable != null ? this.countDownRunnable.getElapsedMillis() : -1;
            AdEventReporter2.reportCostTime(elapsedMillis);
            ReporterFactory.scheduleCookieInit().fillDp3(34059, TadUtil.stringArray("oid", "duration"), TadUtil.stringArray(getOid(), Long.valueOf(elapsedMillis)));
            doAdPlayEnd();
            if (this.requestListener != null) {
                this.requestListener.onTadEnd(true);
            }
        }
    }

    /**
     * Common end of playback, guarded to run once. It stops the countdown, sends the normal-finish
     * report when appropriate, queues message 7, recycles, cancels pending forced-close and
     * dismiss messages, and flushes reports.
     */
    private void doAdPlayEnd() {
        AdLogger.d("FullScreenFocusAdView", "doAdPlayEnd, mHandler: " + this.handler + ", recycled: " + this.recycled + ", isNormalFinish: " + this.isNormalFinish + ", isAdPlayEndCalled: " + this.isAdPlayEndCalled);
        if (!this.isAdPlayEndCalled) {
            this.isAdPlayEndCalled = true;
            // The countdown is stopped and dropped only while it is running. A runnable that
            // already finished by itself stays referenced.
            if (this.countDownRunnable != null && this.countDownRunnable.running) {
                this.countDownRunnable.stopCountDown();
                this.countDownRunnable = null;
            }
            if (this.isNormalFinish) {
                // The reported skiptime is the time from exposure (or from showAd if there was no
                // exposure) to now.
                long currentTimeMillis = currentTimeMillis() - this.startTimeMillis;
                FullScreenFocusAdLoader fullScreenFocusAdLoader = this.adLoader;
                TadOrder order = fullScreenFocusAdLoader != null ? fullScreenFocusAdLoader.getOrder() : null;
                if (order != null) {
                    ReporterFactory.scheduleCookieInit().fillDp3(1353, TadUtil.stringArray("oid", "soid", "cid", "iscpm", "skiptime", "ottadtype"), TadUtil.stringArray(order.oid, order.soid, order.cid, Integer.valueOf(order.priceMode), Long.valueOf(currentTimeMillis), Integer.valueOf(36)));
                }
            }
            // Message 7 is queued before messages 5 and 1 are removed, so it is not cancelled by
            // that removal.
            if (this.handler != null) {
                this.handler.sendEmptyMessageDelayed(7, 500);
            }
            if (!this.recycled) {
                recycleAd();
            }
            if (this.handler != null) {
                this.handler.removeMessages(5);
                this.handler.removeMessages(1);
            }
            ReporterFactory.scheduleCookieInit().reportNow();
        }
    }

    /**
     * Full screen is entered here only when SplashManager has no load-animation listener.
     */
    private void layoutOtherUI() {
        AdLogger.d("FullScreenFocusAdView", "layoutOtherUI");
        if (SplashManager.getOnLoadAnimationListener() == null) {
            enterFullScreen();
        }
        AdLogger.i("FullScreenFocusAdView", "onFsFocusWillShow");
        if (!this.ignoreStartTime) {
            this.startTimeMillis = currentTimeMillis();
        }
    }

    /**
     * Notifies the listener once per view, then starts the delayed player release. Later clicks
     * still reach the jump logic but do not notify again.
     */
    protected void onAdJump() {
        if (!this.jumpCalled) {
            this.jumpCalled = true;
            AdLogger.d("FullScreenFocusAdView", "onAdJump");
            if (this.requestListener != null) {
                this.requestListener.onTadJump();
            }
            releasePlayer();
        }
    }

    /**
     * Marks the view recycled before releasing, so doAdPlayEnd does not call this again. It also
     * removes the app-switch listener and flushes reports.
     */
    protected void recycleAd() {
        this.recycled = true;
        releasePlayer();
        AppSwitchObserver.unregisterListener(this.baseCallback);
        ReporterFactory.scheduleCookieInit().reportNow();
    }

    /**
     * Starts the scheme URI only if the splash whitelist allows it. Otherwise it does nothing.
     * Start failures are logged, not thrown.
     */
    protected void processJumpApp(String url) {
        boolean canJumpNativeApp = TadUtil.canJumpNativeApp(url, SplashConfigManager.getInstance().getSplashJumpNativeAppWhiteList());
        AdLogger.d("FullScreenFocusAdView", "processJumpApp, open scheme uri, ServiceHander not implement, use default way, canJumpApp: " + canJumpNativeApp);
        if (canJumpNativeApp) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                ContextOptimizer.startActivity(getContext(), intent);
            } catch (Throwable th) {
                AdLogger.e("FullScreenFocusAdView", "processJumpApp, open scheme error.", th);
            }
        }
    }

    /**
     * A delay of 0 makes dismissWithHandler post message 1 immediately. Any pending forced close
     * is removed.
     */
    public void dismissImmediately() {
        AdLogger.d("FullScreenFocusAdView", "dismissFsFocusImmediately");
        dismissWithHandler(0);
    }

    public TadOrder getOrder() {
        FullScreenFocusAdLoader fullScreenFocusAdLoader = this.adLoader;
        return fullScreenFocusAdLoader == null ? null : fullScreenFocusAdLoader.getOrder();
    }

    /**
     * Without a loader the ad ends at once through finishAd. The first forced-close timer is
     * scheduled only if the video was set up, so a failed setup leaves no timer.
     */
    public void showAd() {
        if (this.adLoader == null) {
            AdLogger.i("FullScreenFocusAdView", "FullScreenFocusAdLoader is null");
            finishAd();
            return;
        }
        this.startTimeMillis = currentTimeMillis();
        registerCallback();
        if (showFsFocusVideoAd()) {
            scheduleForceClose(this.adLoader.getDefaulTimeLife());
        }
    }

    /**
     * The listener gets onTadEnd(false) only when isNormalFinish still holds and the
     * skipEndCallback rule does not apply. Skip and click paths therefore never produce a second
     * end callback here.
     */
    protected void finishAd() {
        doAdPlayEnd();
        if (this.skipEndCallback && this.adLoader.getOpenSchemeType() != 2) {
            AdLogger.d("FullScreenFocusAdView", "skip onAdPlayEnd");
        } else if (this.isNormalFinish) {
            if (this.requestListener != null) {
                this.requestListener.onTadEnd(false);
            }
        }
    }

    /**
     * An empty url or a missing order does nothing. A non-zero ServiceConfig mode opens the in-app
     * landing activity, and mode 0 hands the url to the system browser.
     */
    private void jumpH5(String url) {
        AdLogger.d("FullScreenFocusAdView", "jumpH5, url: " + url);
        if (!TextUtils.isEmpty(url)) {
            TadOrder order = this.adLoader.getOrder();
            if (order == null) {
                AdLogger.w("FullScreenFocusAdView", "jumpH5, order is null");
                return;
            }
            AdLogger.d("FullScreenFocusAdView", "jumpH5, spaParams: " + order.spaParams);
            if (ServiceConfig.getInstance().getMode() != 0) {
                AdLogger.d("FullScreenFocusAdView", "jumpH5, use AdLandingPage.");
                boolean useSafeInterface = order.useSafeInterface;
                AdShareInfo adShareInfo = order.shareInfo;
                AdLogger.d("FullScreenFocusAdView", "jumpH5, shareInfo: " + adShareInfo);
                AdLogger.d("FullScreenFocusAdView", "use landing activity, class: " + AdLandingPageActivity.class);
                Intent intent = new Intent(this.context, AdLandingPageActivity.class);
                intent.putExtra("isFromFsFocus", true);
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, needed because the context may not
                // be an Activity.
                intent.addFlags(268435456);
                intent.putExtra("AD_LANDING_PAGE_URL", url);
                intent.putExtra("AD_LANDING_PAGE_OERDER", order.uoid);
                intent.putExtra("AD_LANDING_PAGE_ORDER_ORIGIN", (Parcelable) order);
                intent.putExtra("original_from", false);
                try {
                    ContextOptimizer.startActivity(this.context, intent);
                    // Dismissal waits 500 ms only after the activity started. The fallback below
                    // keeps the ad on screen under the attached landing view.
                    dismissWithHandler(500);
                } catch (Throwable th) {
                    // If the activity cannot start, the failure is reported and the url loads in a
                    // TadPage attached to the current activity instead.
                    ReporterFactory.scheduleCookieInit().fillDp3(30501, TadUtil.stringArray("displayid", "ottadtype"), TadUtil.stringArray(String.valueOf(AdManager.getInstance().getEmbedMode()), Integer.valueOf(36)));
                    AdLogger.e("FullScreenFocusAdView", "jumpH5, jump to activity error.", th);
                    AdLogger.d("FullScreenFocusAdView", "jumpH5, use landing view.");
                    createLandingView(useSafeInterface);
                    this.landingView.setShareInfo(adShareInfo);
                    this.landingView.setAdId(order.oid);
                    this.landingView.setExtraParams(this.adLoader.getOrder().params);
                    this.landingView.attachToActivity();
                    this.landingView.loadWebView(url);
                }
            } else {
                AdLogger.d("FullScreenFocusAdView", "jumpH5, use system browser.");
                openSystemBrowser(url);
            }
        }
    }

    /**
     * Unless recycled, the countdown is restarted with 100 or 200 ms depending on CPU level. If a
     * countdown is already running, only its time life changes. For example, with 3000 ms elapsed,
     * a 200 ms life gives (200 - 3000) / 1000 = -2.8, round(-2.4) = -2, so the ad is dismissed on
     * the next tick.
     */
    private void onVideoCompletion(long j, MediaPlayer player) {
        AdLogger.d("FullScreenFocusAdView", "videoview onCompletion: " + (currentTimeMillis() - j));
        if (!this.recycled) {
            if (SystemInfo.getCpuLevel() >= 21) {
                startCountDown(200);
            } else {
                startCountDown(100);
            }
        }
        AdEventReporter2.reportAdClose();
        ReporterFactory.scheduleCookieInit().fillDp3(34056, TadUtil.stringArray("oid"), TadUtil.stringArray(getOid()));
    }

    /**
     * Returns true only when the wrapper exists, has a view and playback was started. A missing
     * context, a missing view or any thrown error returns false, and showAd then skips the forced
     * close.
     */
    protected boolean showFsFocusVideoAd() {
        try {
            // Captured once and shared by the completion and error callbacks for their timing
            // logs.
            final long currentTimeMillis = currentTimeMillis();
            String defaultResourcePath = this.adLoader.getDefaultResourcePath();
            this.timeLifeMillis = this.adLoader.getDefaulTimeLife();
            AdLogger.i("FullScreenFocusAdView", "showFsFocusVideoAd " + defaultResourcePath + ", timeLife: " + this.timeLifeMillis);
            if (this.context == null) {
                AdLogger.v("FullScreenFocusAdView", "showFsFocusVideoAd, mContext == null");
                return false;
            }
            this.videoViewWrapper = AdVideoViewWrapper.create(this.context.getApplicationContext());
            if (this.videoViewWrapper == null || this.videoViewWrapper.getView() == null) {
                AdLogger.v("FullScreenFocusAdView", "showFsFocusVideoAd, frameLayout == null || mVideoViewWrapper == null || mVideoViewWrapper.getVideoView() == null");
                return false;
            }
            addView(this.videoViewWrapper.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.videoViewWrapper.setVideoPath(defaultResourcePath);
            this.videoViewWrapper.resizeVideoArea(AdCoreUtils.sHeight, AdCoreUtils.sWidth, this.videoViewWrapper.getView());
            // Stream 3 is AudioManager.STREAM_MUSIC. Its max index later turns volume broadcasts
            // into a 0..1 player volume.
            this.streamMaxVolume = ((AudioManager) this.context.getSystemService("audio")).getStreamMaxVolume(3);
            // The loader volume is a percentage, so 50 becomes 0.5 and is applied to both channels
            // once the player is prepared.
            final float volume = this.adLoader.getVolume() / 100.0f;
            AdLogger.d("FullScreenFocusAdView", "showFsFocusVideoAd, adVolumn: " + volume);
            this.videoViewWrapper.play();
            this.handler.removeMessages(4);
            // Message 4 carries 3000 in arg1 and fires 2000 ms after play unless onVideoPrepared
            // or onVideoError removes it first.
            this.handler.sendMessageDelayed(this.handler.obtainMessage(4, 3000, 0), 2000);
            this.videoViewWrapper.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public final void onCompletion(MediaPlayer player) {
                    FullScreenFocusAdView.this.onVideoCompletion(currentTimeMillis, player);
                }
            });
            this.videoViewWrapper.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public final boolean onError(MediaPlayer player, int what, int extra) {
                    return FullScreenFocusAdView.this.onVideoError(currentTimeMillis, player, what, extra);
                }
            });
            this.videoViewWrapper.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public final void onPrepared(MediaPlayer player) {
                    FullScreenFocusAdView.this.onVideoPrepared(volume, player);
                }
            });
            AdEventReporter2.reportAdShow();
            ReporterFactory.scheduleCookieInit().fillDp3(34054, TadUtil.stringArray("oid"), TadUtil.stringArray(getOid()));
            return true;
        } catch (Throwable th) {
            AdLogger.e("FullScreenFocusAdView", "showFsFocusVideoAd error.", th);
            return false;
        }
    }

    /**
     * Cancels message 4, dismisses immediately and sends the failure report, which fires once.
     * Always returns true.
     */
    private boolean onVideoError(long j, MediaPlayer player, int what, int extra) {
        long currentTimeMillis = currentTimeMillis() - j;
        AdLogger.w("FullScreenFocusAdView", "videoview is on error, what: " + what + ", extra: " + extra + ", left: " + ((int) (this.adLoader.getDefaulTimeLife() - currentTimeMillis)));
        this.handler.removeMessages(4);
        dismissImmediately();
        reportPlayFailure();
        return true;
    }

    /**
     * Acts only when SplashManager.needFullScreen is set and the API level is at least 19. 4098
     * combines SYSTEM_UI_FLAG_IMMERSIVE_STICKY with SYSTEM_UI_FLAG_HIDE_NAVIGATION.
     */
    final void enterFullScreen() {
        if (SplashManager.needFullScreen && Build.VERSION.SDK_INT >= 19 && this.context != null) {
            AdLogger.d("FullScreenFocusAdView", "enterFullScreen");
            setSystemUiVisibility(4098);
            if (this.context != null && (this.context instanceof Activity)) {
                Activity activity = (Activity) this.context;
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                // Bit 1024 is FLAG_FULLSCREEN. enteredFullScreen records whether this call is the
                // one turning it on, which exitFullScreen relies on.
                boolean isCurrentFullscreen = (attributes.flags & 1024) != 0;
                AdLogger.d("FullScreenFocusAdView", "enterFullScreen, isCurrentFullscreen: " + isCurrentFullscreen);
                if (!isCurrentFullscreen) {
                    this.enteredFullScreen = true;
                } else {
                    this.enteredFullScreen = false;
                }
                attributes.flags = 1024 | attributes.flags;
                activity.getWindow().setAttributes(attributes);
                // 512 is FLAG_LAYOUT_NO_LIMITS.
                activity.getWindow().addFlags(512);
            }
        }
    }

    /**
     * Restores system UI, and removes the window flags only if enterFullScreen added
     * FLAG_FULLSCREEN itself.
     */
    final void exitFullScreen() {
        if (SplashManager.needFullScreen && Build.VERSION.SDK_INT >= 19 && this.context != null) {
            AdLogger.d("FullScreenFocusAdView", "exitFullScreen");
            setSystemUiVisibility(0);
            if (this.context != null && (this.context instanceof Activity) && this.enteredFullScreen) {
                Activity activity = (Activity) this.context;
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                // -1025 is ~1024, so this clears FLAG_FULLSCREEN and keeps every other flag.
                attributes.flags = (attributes.flags & -1025) | 0;
                activity.getWindow().setAttributes(attributes);
                activity.getWindow().clearFlags(512);
            }
        }
    }

    /**
     * Guarded by failureReported, so repeated errors produce a single failure report.
     */
    final void reportPlayFailure() {
        if (!this.failureReported) {
            this.failureReported = true;
            AdEventReporter2.reportAdComplete();
            ReporterFactory.scheduleCookieInit().fillDp3(34057, TadUtil.stringArray("oid"), TadUtil.stringArray(getOid()));
            AdLogger.w("FullScreenFocusAdView", "play Fs focus failure");
        }
    }

    /**
     * A positive life reuses the existing runnable by updating its time life, and submits it to
     * the executor only if it is not running. Zero or a negative life dismisses immediately
     * instead.
     */
    void startCountDown(long j) {
        AdLogger.d("FullScreenFocusAdView", "dismissFocusAdWithCountDownRunnable, timelife: " + j);
        if (j > 0) {
            if (this.countDownRunnable == null) {
                this.countDownRunnable = new CountDownRunnable(j);
            } else {
                this.countDownRunnable.setTimeLife(j);
            }
            // A runnable that has finished can be submitted again, and it then measures elapsed
            // time from its new start.
            if (!this.countDownRunnable.running) {
                WorkThreadManager.getInstance().getHighPriorityExecutor().execute(this.countDownRunnable);
            }
        } else {
            dismissImmediately();
        }
    }

    /**
     * Open scheme types 1 and 2 ignore url and open the loader's link, trying the service handler
     * first and then processJumpApp. An empty or http url goes to jumpH5. Any other url is treated
     * as an app scheme.
     */
    private void processNormalJump(String url) {
        int openSchemeType = this.adLoader.getOpenSchemeType();
        AdLogger.d("FullScreenFocusAdView", "processNormalJump, openType: " + openSchemeType + ", url: " + url);
        if (openSchemeType == 2 || openSchemeType == 1) {
            try {
                String linkToVid = this.adLoader.getLinkToVid();
                AdLogger.d("FullScreenFocusAdView", "processNormalJump, handleIntentUri, openParams: " + linkToVid);
                if (this.serviceHandler == null || !this.serviceHandler.handleIntentUri(getContext(), linkToVid)) {
                    processJumpApp(linkToVid);
                }
            } catch (Throwable th) {
                AdLogger.e("processNormalJump, fs Focus ad Click ERROR: " + th);
            }
            // The dismissal is queued even when opening the link threw.
            dismissWithHandler(500);
        } else if (TextUtils.isEmpty(url) || TadUtil.isHttp(url)) {
            jumpH5(url);
        } else {
            AdLogger.d("FullScreenFocusAdView", "processNormalJump, open scheme uri.");
            if (this.serviceHandler == null || !this.serviceHandler.handleIntentUri(getContext(), url)) {
                processJumpApp(url);
            }
            dismissWithHandler(500);
        }
    }

    /**
     * Sends a normal click through the same path as jumpToAdLandingPageWithFlag, but never forces
     * the non-canvas route.
     */
    protected void jumpToAdLandingPage(String url, float f, float f2, long j) {
        jumpToAdLandingPageWithFlag(url, f, f2, j, false);
    }

    private void jumpToAdLandingPageWithFlag(String url, float f, float f2, long j, boolean ignoreNoneH5) {
        AdLogger.d("FullScreenFocusAdView", "jumpToAdLandingPage invoked: url = " + url + ", ignoreNoneH5: " + ignoreNoneH5);
        // Cleared first so that later end handling treats the ad as interrupted by a click.
        this.isNormalFinish = false;
        FullScreenFocusAdLoader fullScreenFocusAdLoader = this.adLoader;
        TadOrder order = fullScreenFocusAdLoader == null ? null : fullScreenFocusAdLoader.getOrder();
        if (order != null) {
            ReporterFactory.scheduleCookieInit().fillDp3(1351, TadUtil.stringArray("oid", "soid", "cid", "iscpm", "clicktime", "ottadtype"), TadUtil.stringArray(order.oid, order.soid, order.cid, Integer.valueOf(order.priceMode), Long.valueOf(j), Integer.valueOf(36)));
        }
        // The normal jump is used when there is no order, no canvas URL, or ignoreNoneH5 is set.
        // Only otherwise is the canvas page tried.
        if (order == null || ((TextUtils.isEmpty(order.canvasHorizontalUrl) && TextUtils.isEmpty(order.canvasVerticalUrl)) || ignoreNoneH5)) {
            onAdJump();
            processNormalJump(url);
            return;
        }
        AdLogger.d("FullScreenFocusAdView", "jumpToAdLandingPage, openCanvasLandingPage.");
        onAdJump();
        // When the canvas page opens, only the forced close is cancelled and no dismissal is
        // queued. When it fails, the ad dismisses after 500 ms.
        if (openCanvasLandingPage(this.context, order)) {
            this.handler.removeMessages(5);
        } else {
            dismissWithHandler(500);
        }
    }

    /**
     * What code 3 is MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START. The forced close is rescheduled
     * from the first frame before exposure is handled.
     */
    private boolean onVideoInfo(MediaPlayer player, int what, int extra) {
        AdLogger.d("FullScreenFocusAdView", "videoview, mMediaPlayer onInfo, what: " + what + ", extra: " + extra);
        if (what == 3) {
            scheduleForceClose(this.adLoader.getDefaulTimeLife());
            onAdExposed();
        }
        return true;
    }

    /**
     * On API 17 and above, exposure waits for the render-start info event. Below 17 it happens at
     * prepare time. The player is stored before the volume receiver registers, because
     * registration requires it, and the pending message 4 is cancelled.
     */
    private void onVideoPrepared(float f, MediaPlayer mediaPlayer) {
        setFocusable(true);
        requestFocus();
        AdLogger.d("FullScreenFocusAdView", "videoview on prepared");
        if (Build.VERSION.SDK_INT >= 17) {
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    return FullScreenFocusAdView.this.onVideoInfo(mediaPlayer, what, extra);
                }
            });
        } else {
            onAdExposed();
        }
        this.mediaPlayer = mediaPlayer;
        mediaPlayer.setVolume(f, f);
        registerVolumeReceiver();
        this.handler.removeMessages(4);
    }

    /**
     * Zero or a negative delay posts message 1 at once, and a positive delay queues it. Message 5
     * is removed in both cases so the forced close cannot fire after a dismissal is queued.
     */
    private void dismissWithHandler(long j) {
        AdLogger.d("FullScreenFocusAdView", "dismissFsFocusWithHandler, delay: " + j);
        if (j > 0) {
            this.handler.sendEmptyMessageDelayed(1, j);
        } else {
            this.handler.sendEmptyMessage(1);
        }
        this.handler.removeMessages(5);
    }

    /**
     * Mirrors system changes of stream 3 volume onto the ad player, as long as a max volume is
     * known and a player exists.
     */
    private class VolumeChangeReceiver extends BroadcastReceiver {
        private int lastVolume;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TadUtil.isSame("android.media.VOLUME_CHANGED_ACTION", intent.getAction()) && !(FullScreenFocusAdView.this.streamMaxVolume <= 0.0f) && FullScreenFocusAdView.this.mediaPlayer != null && intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == 3) {
                int intExtra = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
                // Repeated broadcasts with the same index are ignored. lastVolume starts at 0.
                if (intExtra != this.lastVolume) {
                    this.lastVolume = intExtra;
                    // For example, index 6 of max 15 gives 0.4. A missing extra (-1) gives a
                    // negative ratio, which the range check rejects.
                    float f = intExtra / FullScreenFocusAdView.this.streamMaxVolume;
                    if (f >= 0.0f && f <= 1.0f) {
                        try {
                            FullScreenFocusAdView.this.mediaPlayer.setVolume(f, f);
                        } catch (Throwable th) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Polls elapsed time every 200 ms on an executor thread and asks for a dismissal once the
     * rounded remaining seconds reach zero. running is the loop condition and the stop signal.
     */
    class CountDownRunnable implements Runnable {
        private long elapsedMillis;
        volatile boolean running = false;
        private long timeLifeMillis;

        /** Current time aligned with the server clock. */
        public static long currentTimeMillis() {
            return RenbeLixManager.getInstance().getCurrentTimeSync();
        }

        private CountDownRunnable(long j) {
            this.timeLifeMillis = j;
        }

        @Override
        public void run() {
            // The start time is taken once per run, so setTimeLife changes the target without
            // resetting elapsed time.
            long currentTimeMillis = currentTimeMillis();
            this.running = true;
            // The whole-second ceiling is fixed at start. A life under 1000 ms gives 0, so the
            // first pass dismisses at once.
            int i = (int) (this.timeLifeMillis / 1000.0f);
            AdLogger.d("FullScreenFocusAdView", "CountDownRunnable, run, timeLifeInt: " + i);
            while (this.running) {
                if (this.timeLifeMillis > 0 && currentTimeMillis > 0) {
                    this.elapsedMillis = currentTimeMillis() - currentTimeMillis;
                    float f = (this.timeLifeMillis - this.elapsedMillis) / 1000.0f;
                    // Remaining seconds plus 0.4, rounded and capped. For example, with a 5000 ms
                    // life and 1200 ms elapsed: 3.8 + 0.4 rounds to 4, and min(4, 5) = 4. With
                    // 4950 ms elapsed, 0.05 + 0.4 rounds to 0, so dismissal comes roughly 100 ms
                    // early.
                    int min = Math.min(Math.round(0.4f + f), i);
                    AdLogger.d("FullScreenFocusAdView", "CountDownRunnable, delta: " + f + ", count: " + min + ", timeLife: " + this.timeLifeMillis);
                    // On zero the runnable dismisses and ends its own loop, so the dismissal is
                    // requested once per run.
                    if (min <= 0) {
                        FullScreenFocusAdView.this.dismissImmediately();
                        this.running = false;
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-positive time life or start time ends the run without dismissing.
                    this.running = false;
                    return;
                }
            }
        }

        /**
         * Only clears the flag. The loop exits after its current sleep of up to 200 ms.
         */
        public synchronized void stopCountDown() {
            AdLogger.d("FullScreenFocusAdView", "CountDownRunnable stop");
            this.running = false;
        }

        /**
         * Holds the elapsed value from the latest tick, or 0 if no tick has run yet.
         */
        public long getElapsedMillis() {
            return this.elapsedMillis;
        }

        /**
         * Takes effect on the next tick of a running loop, measured against that run's original
         * start.
         */
        public synchronized void setTimeLife(long j) {
            this.timeLifeMillis = j;
        }
    }
}
