/*
 * Shows a full-screen splash ad in one of three forms, picked by the loader's type: image (0),
 * video (1) or an unzipped HTML page in an MRAID view (2). Video or HTML that cannot be set up
 * falls back to the image form. showSplashAd builds the layout, picks the form and arms a
 * force-close timer. When content is ready, layoutOtherUI adds tag, skip button, logo, click
 * handling and the exposure ping. The timed dismissal is then driven by the host's pre-splash
 * animation callbacks or by a CountDownRunnable on a worker thread. Skip, click, timeout and
 * errors converge on doAdPlayEnd, which runs once and releases players, receivers and bitmaps.
 */
package com.tencent.tads.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.data.AdShareInfo;
import com.tencent.adcore.data.SpaParams;
import com.tencent.adcore.mraid.AdCoreMraidAdView;
import com.tencent.adcore.plugin.RichMediaController;
import com.tencent.adcore.service.ServiceConfig;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.adcore.view.LandingPageView;
import com.tencent.ads.data.OutPlayerReportItem;
import com.tencent.ads.utility.AdViewCompat;
import com.tencent.ads.utility.Utils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.tads.base.AppSwitchObserver;
import com.tencent.tads.data.SplashAdLoader;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.manager.CanvasAdManager;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.report.SplashLinkReportHelper;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.service.AppTadConfig;
import com.tencent.tads.service.SplashConfigManager;
import com.tencent.tads.utility.CostAnalysis;
import com.tencent.tads.utility.SplashHighSpeedFileUtils;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.view.AdVideoViewWrapper;
import com.tencent.tads.view.TadPage;
import com.tencent.tads.view.TadServiceHandler;

import java.io.File;
import java.util.HashSet;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Also serves as the RichMediaController for the MRAID view, which calls back into viewMore,
 * openCanvasAd, onRichMediaPageLoaded and the skip hooks. Delayed work is carried as integer
 * message codes on handler, with 5 as the force-close message.
 */
public class SplashAdView extends FrameLayout implements RichMediaController {

    private static final String TAG = "SplashAdView";

    /**
     * Used as the Activity for window full-screen flags when it is one, and as the context for
     * receivers and activity starts.
     */
    protected Context context;
    protected SplashLayout splashLayout;
    /**
     * Set only on the video path; releaseMediaPlay stops it, detaches its view and nulls it.
     */
    AdVideoViewWrapper videoViewWrapper;
    protected SplashAdLoader adLoader;
    /**
     * The volume receiver scales this player's volume; releaseMediaPlay stops and releases it.
     */
    protected MediaPlayer mediaPlayer;
    /**
     * Set by viewMore so a second MRAID click is ignored; onAdPlayEnd also reads it to decide
     * whether the host gets onEnd(0).
     */
    boolean isAdClicked = false;
    /**
     * doAdPlayEnd runs recycleAfterPlay only while this is false; openSystemBrowser resets it
     * before dismissing so the recycling runs again.
     */
    boolean isRecycled;
    boolean isAppInBackground;
    private boolean isAdSkipped = false;
    /**
     * Display duration in milliseconds fed to the countdown and the force-close timer; each show
     * path overwrites the 5000 default.
     */
    protected long homeTaskDelay = 5000L;
    /**
     * Cleared on user skip or click, so the elapsed-time report 1353 and onEnd(0) happen only when
     * the splash ends without either.
     */
    protected boolean isNormalFinish = true;
    protected SplashManager.OnSplashAdShowListener showListener;
    private ImageView splashImageView;
    private Bitmap splashBitmap;
    private BroadcastReceiver connectionReceiver;
    private AppSwitchObserver.AppSwitchListener splashImageListener;
    protected View skipImageView;
    private View bottomLogoView;
    protected long startShowTime;
    private FrameLayout splashFrameLayout;
    private VolumeChangeReceiver volumeReceiver;
    private float systemMaxVolume;
    private LandingPageView tadPage;
    protected View logoView;
    private FrameLayout.LayoutParams logoLayoutParams;
    protected View skipView;
    private FrameLayout.LayoutParams skipLayoutParams;
    /**
     * When isFromVideo is true, showSplashBitmap uses this in place of the loader's time life.
     */
    long videoSplashLeftTime = 0L;
    boolean hasVideoSplash;
    /**
     * May be null; every jump path checks it before asking it to handle an intent URI.
     */
    protected TadServiceHandler serviceHandler = AppAdConfig.getInstance().getAdServiceHandler();
    /**
     * Guards onRichMediaPageLoaded so the page is started once; informSplashAnimFinished also
     * reads it to decide whether an H5 splash can start playing.
     */
    private boolean isPageLoaded = false;
    private AdCoreMraidAdView mraidAdView;
    CountDownRunnable countDownRunnable;

    /**
     * Makes doPreVideoPlay run once per view.
     */
    private boolean isPreVideoPlayed;
    /**
     * Set by informSplashAnimFinished so a repeated callback from the host does not start playback
     * twice.
     */
    private boolean isPreSplashAnimFinished;
    /**
     * True from callPreSplashAnim until informSplashAnimFinished, so the host animation is
     * requested once at a time.
     */
    private boolean isCallingPreSplashAnim;
    boolean isFromVideo;
    /**
     * -1 means not yet computed; calcSkipBottomMargin fills it once and later calls keep the
     * value.
     */
    private int bottomMargin = -1;
    /**
     * Remembers whether the window lacked FLAG_FULLSCREEN before enterFullScreen, so
     * exitFullScreen only undoes flags this view added.
     */
    private boolean wasNotFullScreen;
    Dialog openExternalAppDialog;
    boolean isRecvVideoSplashLeftTime;
    /**
     * Start of H5 loading, used by onRichMediaPageLoaded to log how long the page took.
     */
    private long h5LoadStartTime;
    /**
     * Makes the exposure ping in layoutOtherUI fire once even though several show paths call it.
     */
    private boolean hasReportedShow;

    float layoutScaleX = 0.0F;
    float layoutScaleY = 0.0F;

    /**
     * onAdJump runs its body only once per view.
     */
    private boolean isAdJumpCalled = false;
    /**
     * Once set, doAdPlayEnd returns at once and onUserSkip is ignored.
     */
    boolean isAdPlayEndCalled = false;
    /**
     * Set by onAdJump; releaseMediaPlayerWithDelay then always takes the delayed release path.
     */
    private boolean isAdJumped;
    /**
     * Handle of the periodic delay-report task; cancelled by recycleAfterPlay or by reportDelay
     * once every item is sent.
     */
    private ScheduledFuture<?> delayReportFuture = null;
    long mpStartTime = 0L;
    /**
     * All delayed work in this class goes through integer message codes on this handler.
     */
    protected Handler handler = new SplashAdHandler(this);
    long externalDialogStartTime;
    long externalDialogTimeout;
    long splashPauseTime;

    /**
     * Only stores its arguments; nothing is shown until showSplashAd is called.
     */
    public SplashAdView(Context context, SplashAdLoader adLoader, SplashManager.OnSplashAdShowListener listener) {
        super(context);
        this.context = context;
        this.adLoader = adLoader;
        this.showListener = listener;
        isPreVideoPlayed = false;
        isPreSplashAnimFinished = false;
        isCallingPreSplashAnim = false;
        isFromVideo = false;
    }

    // Current time aligned with the server clock.
    public static long currentTimeMillis() {
        // Start times such as startShowTime and the countdown's runStartTime come from here, so
        // elapsed times must subtract a value from this same method.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private void showSplashLayout() {
        AdLogger.d(TAG, "showSplashViewAd invoked");
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Detaches the frame from any current parent first, since addView throws for a view that
        // already has one; this lets the H5 and image paths both call this method.
        TadUtil.safeRemoveChildView(splashFrameLayout);
        addView(splashFrameLayout, 0, layoutParams);
    }

    /**
     * Fills the info and tag texts from the order. The DSP name is shown only when non-empty. A
     * null ad icon becomes a default label, while an empty or "0" icon hides the tag, so null and
     * empty lead to different results.
     */
    private void showTag() {
        AdLogger.d(TAG, "showTag, mSplashLayout: " + splashLayout);
        if (splashLayout != null) {
            splashLayout.showInfoLayout();
            StrokeTextView infoTextView = splashLayout.getInfoText();
            TextView tagText = splashLayout.getTagText();
            if (adLoader != null && adLoader.getOrder() != null) {
                if (infoTextView != null) {
                    String dsp = adLoader.getOrder().dspName;
                    AdLogger.d(TAG, "showTag, dspName: " + dsp);
                    if (!TextUtils.isEmpty(dsp)) {
                        // The alpha byte 0x7F gives a stroke of about half-opaque black.
                        infoTextView.setStrokeColor(0x7F000000);
                        infoTextView.setText(dsp);
                        infoTextView.setVisibility(View.VISIBLE);
                    }
                }
                if (tagText != null) {
                    String adTag = adLoader.getOrder().adIcon;
                    AdLogger.d(TAG, "showTag, adIcon: " + adTag);
                    if (adTag == null) {
                        adTag = "广告";
                    }

                    // 广告标志为空或为0时隐藏
                    int visibility = VISIBLE;

                    if ("".equalsIgnoreCase(adTag) || "0".equalsIgnoreCase(adTag)) {
                        visibility = GONE;
                    }
                    tagText.setText(adTag);
                    tagText.setVisibility(visibility);
                }
            }
        }
    }

    /**
     * 进入全屏：隐藏系统栏，并设置Activity窗口为全屏
     */
    final void enterFullScreen() {
        // Acts only when the host asked for full screen and on API 19 or later, where immersive
        // sticky mode exists.
        if (SplashManager.needFullScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && context != null) {
            AdLogger.d(TAG, "enterFullScreen");
            // View的方法
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                boolean isCurrentFullscreen = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
                AdLogger.d(TAG, "enterFullScreen, isCurrentFullscreen: " + isCurrentFullscreen);
                // If the window was already full screen, exitFullScreen will leave its window
                // flags untouched.
                if (!isCurrentFullscreen) {
                    wasNotFullScreen = true;
                } else {
                    wasNotFullScreen = false;
                }
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setAttributes(attrs);
                // Activity 的方法
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

    /**
     * 退出全屏
     */
    final void exitFullScreen() {
        if (SplashManager.needFullScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && context != null) {
            AdLogger.d(TAG, "exitFullScreen");
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            // Window flags are cleared only when enterFullScreen added them; the system UI
            // visibility is reset in either case.
            if (context != null && context instanceof Activity && wasNotFullScreen) {
                Activity activity = (Activity) context;
                WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().setAttributes(attrs);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

    /**
     * Hands the start of playback to the host's load animation. The skip bottom margin is computed
     * first so the host can place its own skip area, and the skip flag is false for H5 splashes.
     * The host must later call informSplashAnimFinished. Without a registered listener nothing
     * happens and the caller's countdown never starts.
     */
    private void callPreSplashAnim() {
        AdLogger.d(TAG, "callPreSplashAnim, isPreSplashAnimFinish: " + isPreSplashAnimFinished
                + ", isCallingPreSplashAnim: " + isCallingPreSplashAnim);
        if (isCallingPreSplashAnim) {
            return;
        }

        SplashManager.OnLoadAnimationListener onLoadAnimationListener = SplashManager.getOnLoadAnimationListener();
        if (onLoadAnimationListener != null) {
            isPreSplashAnimFinished = false;
            isCallingPreSplashAnim = true;
            calcSkipBottomMargin(-1, -1, -1.0F);
            AdLogger.d(TAG, "callPreSplashAnim, onLoadAnim, mBottomMargin: " + bottomMargin);
            boolean isSkipShow = adLoader.type != 2;
            if (handler != null) {
                // 调用预开屏动画后，4s超时则强制结束动画等待
                handler.sendEmptyMessageDelayed(8, 4000L);
            }
            CostAnalysis.timestampN = currentTimeMillis();
            onLoadAnimationListener.onLoadAnim(isSkipShow, bottomMargin);
            SplashReporter.getInstance2().fillCustomError(40, "call app animation.");
        }
    }

    @Override
    public void cancelSplashAdCountdown() {
        AdLogger.d(TAG, "cancelSplashAdCountdown");
        if (countDownRunnable != null && countDownRunnable.isRunning) {
            countDownRunnable.stop();
        }

        if (handler != null) {
            AdLogger.d(TAG, "removeMessages MSG_FORCE_CLOSE");
            handler.removeMessages(5);
        }
        SplashManager.OnSplashPlayingListener playingListener = SplashManager.getOnSplashPlayingListener();
        if (playingListener != null) {
            playingListener.onCountDownStoped();
        }
    }

    public void dismissSplashImmediately() {
        AdLogger.d(TAG, "dismissSplashImmediately");
        dismissSplashWithHandler(0L);
    }

    /**
     * Schedules message 5 after the time life plus the configured delay, which is in seconds. For
     * example, a time life of 5000 with a configured 2 gives 7000 ms. Any earlier message 5 is
     * removed so the latest call wins. A negative time life or delay leaves the old timer as it
     * is.
     */
    public void forceCloseSplash(long timelife) {
        long forceCloseDelay = SplashConfigManager.getInstance().getSplashForceCloseDelay() * 1000;
        if (handler != null && timelife >= 0L && forceCloseDelay >= 0L) {
            long totalDelay = timelife + forceCloseDelay;
            AdLogger.d(TAG, "forceCloseSplash, timelife: " + timelife + ", splashForceCloseDelay: "
                    + forceCloseDelay + ", totalDelay: " + totalDelay);
            // MSG_FORCE_CLOSE
            handler.removeMessages(5);
            handler.sendEmptyMessageDelayed(5, totalDelay);
        }
    }

    /**
     * Called by the host when its load animation ends. It clears the 4-second timeout and starts
     * the real timing. Image splashes, and H5 splashes whose page has not loaded yet, start a
     * countdown of homeTaskDelay. Video resumes playback and gets 500 ms more, so 5000 becomes
     * 5500. A loaded H5 page starts playing with the same extra 500 ms.
     */
    public void informSplashAnimFinished() {
        CostAnalysis.timestampO = currentTimeMillis();
        AdLogger.d(TAG, "informSplashAnimFinished, isPreSplashAnimFinish: " + isPreSplashAnimFinished);
        handler.removeMessages(8);
        isCallingPreSplashAnim = false;
        // A second call only clears the calling flag; startShowTime and the countdown are not
        // restarted.
        if (isPreSplashAnimFinished) {
            return;
        }

        SplashReporter.getInstance2().fillCustomError(41, "app inform animation finished.");
        isPreSplashAnimFinished = true;
        // Re-stamped here so skip and end timings exclude the time the host animation took.
        startShowTime = currentTimeMillis();
        AdLogger.d(TAG, "informSplashAnimFinished, mStartShowTime: " + startShowTime
                + ", mStartHomeTaskDelay: " + homeTaskDelay);
        enterFullScreen();

        int type = adLoader.type;
        if (type == 0 || (type == 2 && !isPageLoaded)) {
            dismissSplashWithCountDown(homeTaskDelay);
        } else if (type == 1) {
            try {
                AdLogger.d(TAG, "informSplashAnimFinished, mVideoViewWrapper: " + videoViewWrapper);
                // Without a video view, the countdown uses the plain time life and the method
                // returns before arming the force-close timer.
                if (videoViewWrapper == null) {
                    dismissSplashWithCountDown(homeTaskDelay);
                    return;
                }
                videoViewWrapper.play();
            } catch (Throwable e) {
                AdLogger.e(TAG, "mMediaPlayer start error." + e);
            }
            dismissSplashWithCountDown(homeTaskDelay + 500L);
        } else if (type == 2) {
            startMraidPlay();
            dismissSplashWithCountDown(homeTaskDelay + 500L);
        } else {
            AdLogger.e(TAG, "informSplashAnimFinished, splash type error.");
        }
        // 开屏开始播放时设置强制关闭的计时
        forceCloseSplash(homeTaskDelay);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        AdLogger.d(TAG, "onWindowVisibilityChanged, visibility: " + visibility);
        // GONE means the window is going away, so the volume broadcast is no longer needed.
        if (View.GONE == visibility) {
            unregisterVideoVolumeReceiver();
        }
    }

    /**
     * Mirrors changes of the music-stream volume onto the splash player by dividing the new index
     * by the stream maximum. For example, index 9 of 15 gives 0.6 on both channels. Broadcasts for
     * other streams, or with no player or no known maximum, are ignored.
     */
    private class VolumeChangeReceiver extends BroadcastReceiver {
        private int lastVolume;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TadUtil.isSame("android.media.VOLUME_CHANGED_ACTION", intent.getAction())
                    && !(systemMaxVolume <= 0.0F) && mediaPlayer != null
                    && intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC) {
                int value = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
                // lastVolume starts at 0, so a first broadcast reporting index 0 is also skipped
                // as a repeat.
                if (value == lastVolume) {
                    return;
                }
                lastVolume = value;

                float newValue = value / systemMaxVolume;
                // A missing extra yields -1 and a negative ratio, which this range check drops.
                if (newValue >= 0.0F && newValue <= 1.0F) {
                    try {
                        mediaPlayer.setVolume(newValue, newValue);
                    } catch (Throwable e) {
                    }
                }
            }
        }
    }

    final void registerVideoVolumeReceiver() {
        AdLogger.d(TAG, "registerVideoVolumeReceiver");
        // systemMaxVolume is only set by showSplashVideoAd, so this does nothing until a video
        // splash has started.
        if (systemMaxVolume <= 0) {
            return;
        }
        if (mediaPlayer != null) {
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.media.VOLUME_CHANGED_ACTION");
                volumeReceiver = new VolumeChangeReceiver();
                // Registration errors are swallowed; the splash then simply ignores volume keys.
                ContextOptimizer.registerReceiver(context, volumeReceiver, filter);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 取消监测MediaVolumeChange广播
     */
    private void unregisterVideoVolumeReceiver() {
        AdLogger.d(TAG, "unregisterVideoVolumeReceiver");
        // The field is not cleared afterwards, so a later call tries to unregister the same
        // receiver again and any error is swallowed.
        if (volumeReceiver != null) {
            try {
                ContextOptimizer.unregisterReceiver(context, volumeReceiver);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Starts the MRAID page and makes it visible over a hidden welcome image. layoutOtherUI(2)
     * then adds the chrome and fires the one-time exposure ping.
     */
    private void startMraidPlay() {
        if (mraidAdView != null) {
            mraidAdView.startPlay("splash");
            mraidAdView.setVisibility(View.VISIBLE);
        }
        if (splashLayout != null) {
            splashLayout.hideWelcomeImage();
        }
        layoutOtherUI(2);
    }

    /**
     * Single exit path for every way the splash ends; a flag makes later calls return at once. It
     * closes an open-external-app dialog and reports it, stops the countdown, reports
     * normal-finish time, recycles resources, cancels pending dismiss and force-close messages,
     * drops the touch listener so no click lands after the end, and flushes reports.
     */
    private void doAdPlayEnd() {
        AdLogger.d(TAG, "doAdPlayEnd, mHandler: " + handler + ", recycled: " + isRecycled
                + ", isNormalFinish: " + isNormalFinish + ", isAdPlayEndCalled: " + isAdPlayEndCalled);
        if (isAdPlayEndCalled) {
            return;
        }

        isAdPlayEndCalled = true;
        if (openExternalAppDialog != null && openExternalAppDialog.isShowing()) {
            openExternalAppDialog.dismiss();
            // 上报
            TadOrder order = adLoader.getOrder();
            if (order != null) {
                String type;
                // Report type is "0" when opening an app is enabled, otherwise "1" when a
                // mini-program username is set; with neither, no report is sent.
                if (order.openAppEnable) {
                    type = "0";
                } else if (!TextUtils.isEmpty(order.miniProgramUsername)) {
                    type = "1";
                } else {
                    type = null;
                }
                if (type != null) {
                    SplashReporter.getInstance2().fillOpenApp(1359, order, type);
                }
            }
        }
        // stop count down
        if (countDownRunnable != null && countDownRunnable.isRunning) {
            countDownRunnable.stop();
            countDownRunnable = null;
        }
        // stop count down callback
        SplashManager.setOnSplashPlayingListener(null);

        if (isNormalFinish && adLoader != null) {
            // Only reached for a normal finish; a skip reports its own time under 1352 in
            // onUserSkip.
            long costTime = currentTimeMillis() - startShowTime;
            SplashReporter.getInstance2().fillResourceCheckSkipTime(1353, adLoader.getOrder(), costTime);
        }
        if (handler != null) {
            handler.sendEmptyMessageDelayed(7, 500L);
        }
        if (!isRecycled) {
            // Runs once, because recycleAfterPlay sets isRecycled before anything else.
            recycleAfterPlay();
        }
        if (handler != null) {
            // Drops a queued force close and message 1, so neither runs against the ended splash.
            handler.removeMessages(5);
            handler.removeMessages(1);
        }
        if (adLoader != null) {
            adLoader.recycleImageBitmap();
        }
        if (splashFrameLayout != null) {
            AdLogger.d(TAG, "onAdPlayEnd, remove frameLayout click listener.");
            splashFrameLayout.setOnTouchListener(null);
        }
        if (adLoader != null) {
            SplashReporter.getInstance2().loadSharedPreferences(adLoader.selectId);
        }
        SplashReporter.getInstance2().reportNow();
        CostAnalysis.prepare();
    }

    /**
     * Releases what the show paths acquired: the connection receiver, the players (possibly
     * delayed), the app-switch listener and the delay-report task. The MRAID view is detached
     * first, and message 3 is queued for later cleanup only when a live bitmap or MRAID view
     * exists. Its delay is SplashConfigure.playType, raised to at least 1000 ms.
     */
    private void recycleAfterPlay() {
        isRecycled = true;
        unregisterConnectionChangeReceiver();
        connectionReceiver = null;

        releaseMediaPlayerWithDelay();

        AppSwitchObserver.unregisterListener(splashImageListener);
        if ((splashBitmap != null && !splashBitmap.isRecycled()) || mraidAdView != null) {
            if (mraidAdView != null) {
                detachRichMediaView();
            }

            int delayTime = SplashConfigure.playType;
            if (delayTime < 1000) {
                delayTime = 1000;
            }
            AdLogger.d(TAG, "recycle, MSG_RECYCLE delay: " + delayTime);
            handler.sendEmptyMessageDelayed(3, delayTime);
        }

        if (delayReportFuture != null) {
            // Cancelled without interrupting, so a tick already running finishes.
            delayReportFuture.cancel(false);
        }
    }

    private void detachRichMediaView() {
        mraidAdView.setRichMediaAdView(null);
    }

    /**
     * Runs once per view. It tells the host a jump is happening and lowers the full-screen focus
     * ad. isAdJumped is set before the release call so the player is released with a delay rather
     * than at once.
     */
    protected void onAdJump() {
        if (isAdJumpCalled) {
            return;
        }
        isAdJumpCalled = true;
        AdLogger.d(TAG, "onAdJump");
        if (showListener != null) {
            showListener.onJump();
        }
        isAdJumped = true;
        TadManager.downgradeFullScreenFocusAd();
        // release Media Player
        releaseMediaPlayerWithDelay();
    }

    /**
     * After the common cleanup, the host gets onEnd(0) only for a normal finish. A click whose
     * open scheme type is not 2 gets no callback here; user skips report onEnd(1) in onUserSkip
     * instead.
     */
    protected void onAdPlayEnd() {
        doAdPlayEnd();

        if (isAdClicked && adLoader.getOpenSchemeType() != 2) {
            AdLogger.d(TAG, "skip onAdPlayEnd");
        } else if (isNormalFinish) {
            if (showListener != null) {
                showListener.onEnd(0);
            }
        }
    }

    /**
     * Default returns false, meaning not handled; subclasses may override it.
     */
    protected boolean handleSplashMessage(Message msg) {
        return false;
    }

    /**
     * Computes, once, the skip button's distance from the bottom. A width or height of -1 means
     * use the loader's creative size, with 1080x1920 when that is missing. The margin is
     * ceil(splashMargin * height / 1920) scaled by the resize ratio, plus 5 for video. For
     * example, a margin of 100 on a 1920-high creative with ratio 1.0 gives 100, or 105 for video.
     */
    private void calcSkipBottomMargin(int contentWidth, int contentHeight, float resizeRatio) {
        if (bottomMargin == -1 && adLoader != null) {
            if (contentWidth == -1 || contentHeight == -1) {
                contentWidth = adLoader.getWidth();
                contentHeight = adLoader.getHeight();
                // 如果分辨率未正常取到
                if (contentWidth < 1 || contentHeight < 1) {
                    contentWidth = 1080;
                    contentHeight = 1920;
                }
            }

            double splashMargin = (double) (adLoader.getSplashMargin() * contentHeight);
            int skipVertical = (int) Math.ceil(splashMargin / 1920.0);
            if (resizeRatio == -1) {
                resizeRatio = calcResizeRatio(contentWidth, contentHeight);
            }
            // The int cast truncates, so a ratio of 1.21875 turns 100 into 121.
            skipVertical = (int) (skipVertical * resizeRatio);
            bottomMargin = skipVertical;
            if (adLoader.type == 1) {
                bottomMargin += 5;
            }
        }

        AdLogger.d(TAG, "calcSkipBottomMargin, contentWidth: " + contentWidth
                + ", contentHeight: " + contentHeight + ", scale: " + resizeRatio
                + ", mBottomMargin: " + bottomMargin);
    }

    /**
     * Computes the skip margin, which showSkipAndLogo needs right after this in layoutOtherUI, and
     * attaches the touch listener that handles image and video clicks. H5 splashes get no listener
     * because the MRAID page reports clicks itself through viewMore and openCanvasAd.
     */
    private void processClickable(int splashDisplayType) {
        AdLogger.d(TAG, "processClickable, splashDisplayType: " + splashDisplayType);
        if (adLoader == null || adLoader.getOrder() == null || splashFrameLayout == null) {
            return;
        }

        calcSkipBottomMargin(-1, -1, -1.0F);
        // MRAID广告内部控制广告点击
        if (splashDisplayType == 2) {
            AdLogger.d(TAG, "processClickable, H5 does not support click.");
            return;
        }

        splashFrameLayout.setOnTouchListener(new SplashTouchListener(this));
    }

    protected void jumpToAdLandingPage(String url, float downX, float downY, long timeFromSplashStart) {
        jumpToAdLandingPageIgnoringNone(url, downX, downY, timeFromSplashStart, false);
    }

    /**
     * Routes a click. Orders with a canvas URL open the canvas landing page, unless ignoreNone is
     * set. Otherwise a normal jump runs only when the order has no mini-program username and
     * open-app is off; ignoreNone lifts both limits. With neither branch taken, only the click
     * report is sent here.
     */
    private void jumpToAdLandingPageIgnoringNone(String url, float downX, float downY, long timeFromSplashStart, boolean ignoreNone) {
        AdLogger.d(TAG, "jumpToAdLandingPage invoked: url = " + url + ", ignoreNoneH5: " + ignoreNone);
        // Cleared before anything else so the end of this splash is not counted as a normal
        // finish.
        isNormalFinish = false;
        SplashReporter.getInstance2().fillSplashAdClicked(adLoader.getOrder(), downX, downY, timeFromSplashStart);

        TadOrder order = adLoader.getOrder();
        if (order != null && (!TextUtils.isEmpty(order.canvasHorizontalUrl) || !TextUtils.isEmpty(order.canvasVerticalUrl)) && !ignoreNone) {
            AdLogger.d(TAG, "jumpToAdLandingPage, openCanvasLandingPage.");
            onAdJump();

            if (openCanvasLandingPage(context, order)) {
                // 画布跳转成功
                handler.removeMessages(5);
            } else {
                // 画布跳转失败
                dismissSplashWithHandler(500L);
            }
        } else if ((order == null || TextUtils.isEmpty(order.miniProgramUsername) || ignoreNone) && (order == null || !order.openAppEnable || ignoreNone)) {
            onAdJump();
            processNormalJump(url);
        }
    }

    /**
     * Destroys the MRAID view and deletes its unzipped folder, which is the H5 path without ".zip"
     * plus a separator: ".../ad.zip" becomes ".../ad/". A path not ending in ".zip" leaves the
     * folder on disk. The bitmap reference is only dropped here; the loader recycles it in
     * doAdPlayEnd.
     */
    protected void recycleMraidView() {
        AdLogger.d(TAG, "recycle");
        if (mraidAdView != null) {
            mraidAdView.destroy();

            // 删除解压后的H5文件
            String path = adLoader.getH5Path();
            if (path.endsWith(".zip")) {
                String key = path.substring(0, path.length() - 4);
                path = key + File.separator;
                try {
                    AdCoreUtils.deleteFile(new File(path));
                } catch (Exception e) {
                    AdLogger.e(TAG, "Unzip h5file ERROR: " + e);
                }
            }
            mraidAdView = null;
        }

        if (splashBitmap != null) {
            AdLogger.d(TAG, "recycle:" + splashImageView);
            if (splashImageView != null) {
                splashImageView.setImageBitmap(null);
            }
            AdLogger.d(TAG, "recycle:" + splashBitmap);
            splashBitmap = null;
        }
    }

    /**
     * Handles a skip from the skip button or the host. It is ignored once skipped or ended. It
     * reports time since startShowTime under 1352 and the countdown's last elapsed time, or -1
     * with no countdown. doAdPlayEnd then sees isNormalFinish false and skips the normal-finish
     * report before the host gets onEnd(1).
     */
    protected void onUserSkip() {
        AdLogger.d(TAG, "onUserSkip, isAdSkiped: " + isAdSkipped + "isAdPlayEndCalled: " + isAdPlayEndCalled);
        if (isAdSkipped || isAdPlayEndCalled) {
            return;
        }

        isAdSkipped = true;
        isNormalFinish = false;
        long timeFromSplashStart = currentTimeMillis() - startShowTime;
        AdLogger.d(TAG, "onUserSkip, skipTimeFromSplashStart: " + timeFromSplashStart);
        SplashReporter.getInstance2().fillResourceCheckSkipTime(1352, adLoader.getOrder(), timeFromSplashStart);
        // 上报跳过耗时
        long elapsed = countDownRunnable != null ? countDownRunnable.lastElapsed : -1L;
        SplashLinkReportHelper.reportCostTime(elapsed);
        doAdPlayEnd();
        if (showListener != null) {
            showListener.onEnd(1);
        }
    }

    /**
     * Opens an H5 landing page in priority order. First comes the SPA listener for SPA types 2 and
     * 3, then the plain landing listener, then the system browser in service mode 0. Otherwise a
     * landing activity is used when either config enables it, and the in-view TadPage when neither
     * does or the start throws. The splash is dismissed after 500 ms only when a listener accepts
     * or the activity starts.
     */
    private void jumpH5(String jumpH5Url) {
        AdLogger.d(TAG, "jumpH5, url: " + jumpH5Url);
        if (TextUtils.isEmpty(jumpH5Url)) {
            return;
        }

        TadOrder order = adLoader.getOrder();
        SplashManager.OnOpenLandingPageListener onOpenLandingPageListener = SplashManager.getOnOpenLandingPageListener();
        SplashManager.OnOpenSpaLandingPageListener onOpenSpaLandingPageListener = SplashManager.getOnOpenSpaLandingPageListener();
        SpaParams spaParams = order == null ? null : order.spaParams;
        AdLogger.d(TAG, "jumpH5, onOpenLandingPageListener: " + onOpenLandingPageListener
                + ", onOpenSpaLandingPageListener: " + onOpenSpaLandingPageListener + ", spaParams: " + spaParams);
        if (onOpenSpaLandingPageListener != null && spaParams != null
                && (spaParams.spaType == 2 || spaParams.spaType == 3)) {
            AdLogger.d(TAG, "jumpH5, use onOpenSpaLandingPageListener.");
            if (onOpenSpaLandingPageListener.jumpToSpaLandingPage(jumpH5Url, spaParams)) {
                dismissSplashWithHandler(500L);
            }
        } else if (onOpenLandingPageListener != null) {
            AdLogger.d(TAG, "jumpH5, use onOpenLandingPageListener.");
            if (onOpenLandingPageListener.jumpToAdLandingPage(jumpH5Url, order)) {
                dismissSplashWithHandler(500L);
            }
        } else {
            if (ServiceConfig.getInstance().getMode() == 0) {
                AdLogger.d(TAG, "jumpH5, use system browser.");
                openSystemBrowser(jumpH5Url);
            } else {
                AdLogger.d(TAG, "jumpH5, use AdLandingPage.");
                boolean useSafeJumpInterface = order.useSafeInterface;
                AdShareInfo shareInfo = order.shareInfo;
                AdLogger.d(TAG, "jumpH5, shareInfo: " + shareInfo);

                boolean useLandingActivity = SplashConfigManager.getInstance().isUseLandingActivity();
                boolean isUseLandingActivty = AppTadConfig.getInstance().getEnabled();
                AdLogger.d(TAG, "jumpH5, useLandingActivity: " + useLandingActivity + ", isUseLandingActivty: " + isUseLandingActivty);
                if (useLandingActivity || isUseLandingActivty) {
                    Class landingActivityClz = SplashManager.landingActivityClass;
                    if (landingActivityClz == null) {
                        landingActivityClz = AdLandingPageActivity.class;
                    }
                    AdLogger.d(TAG, "use landing activity, class: " + landingActivityClz);
                    Intent intent = new Intent(context, landingActivityClz);
                    intent.putExtra("isFromSplash", true);
                    // Needed because the context may not be an Activity, and Android rejects such
                    // starts without a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("AD_LANDING_PAGE_URL", jumpH5Url);
                    intent.putExtra("AD_LANDING_PAGE_OERDER", order.uoid);
                    intent.putExtra("AD_LANDING_PAGE_ORDER_ORIGIN", (Parcelable) order);
                    intent.putExtra("original_from", false);
                    try {
                        ContextOptimizer.startActivity(context, intent);
                        dismissSplashWithHandler(500L);
                        return;
                    } catch (Throwable e) {
                        String displayId = String.valueOf(AdManager.getInstance().getEmbedMode());
                        // Start failures are reported under 30501 with the embed mode, and the
                        // code falls through to the in-view landing page.
                        SplashReporter.getInstance2().fillDp3(30501,
                                new String[]{"displayid"},
                                new String[]{displayId});
                        AdLogger.e(TAG, "jumpH5, jump to activity error.", e);
                    }
                }

                AdLogger.d(TAG, "jumpH5, use landing view.");
                // createLandingView keeps an existing page, so a second jump reuses the first
                // TadPage.
                createLandingView(useSafeJumpInterface);
                tadPage.setShareInfo(shareInfo);
                tadPage.setAdId(order.oid);
                tadPage.setExtraParams(adLoader.getOrder().params);
                tadPage.attachToActivity();
                tadPage.loadWebView(jumpH5Url);
            }
        }
    }

    @Override
    public String getParams() {
        // Returns an empty string instead of null when the loader, order or params are missing.
        if (adLoader == null || adLoader.getOrder() == null || adLoader.getOrder().params == null) {
            return "";
        }

        return adLoader.getOrder().params;
    }

    public TadOrder getOrder() {
        return adLoader == null ? null : adLoader.getOrder();
    }

    @Override
    public float getVideoPlayedProgress() {
        // Video calls from the controller interface have no meaning for a splash page; these log
        // and return fixed values.
        AdLogger.e(TAG, "UnsupportedOperationException for splash h5 ad: getProgress");
        return 0.0F;
    }

    @Override
    public int getPlayedPosition() {
        return 0;
    }

    @Override
    public String getRequestId() {
        return "";
    }

    @Override
    public int getTickerIndex() {
        return -1;
    }

    @Override
    public int getTickerTime() {
        return -1;
    }

    @Override
    public boolean isFullScreen() {
        // Always reported as full screen to the rich-media view.
        return true;
    }

    @Override
    public String getUserKey() {
        return TadUtil.getEncryptDataStr();
    }

    @Override
    public void setRichmediaVideoPlaying(boolean isRichmediaVideoPlaying) {
    }

    @Override
    public void setObjectViewable(int objectType, boolean viewable) {
        AdLogger.e(TAG, "UnsupportedOperationException for splash h5 ad: setObjectViewable");
    }

    @Override
    public void getUrlsForVids(String[] vids, String type) {
        AdLogger.e(TAG, "UnsupportedOperationException for splash h5 ad: getUrlsForVids");
    }

    @Override
    public void seekVideo(int msec) {
    }

    @Override
    public void pause() {
        AdLogger.e(TAG, "UnsupportedOperationException for splash h5 ad: pause");
    }

    @Override
    public void resume() {
        AdLogger.e(TAG, "UnsupportedOperationException for splash h5 ad: resume");
    }

    @Override
    public void onH5SkipAd() {
        AdLogger.d(TAG, "onH5SkipAd invoked");
        // 跳过广告点击，关闭广告
        dismissSplashImmediately();
    }

    @Override
    public void onH5StageReady() {
        AdLogger.e(TAG, "UnsupportedOperationException for splash h5 ad: stageReady");
    }

    @Override
    public void richMediaClickPing(boolean isVideoClick) {
    }

    @Override
    public void richMediaViewPing() {
        AdLogger.e(TAG, "UnsupportedOperationException for splash h5 ad: richMediaViewPing");
    }

    @Override
    public void removeRichAd() {
        // Handled the same way as a skip from the H5 page.
        onH5SkipAd();
    }

    public void setLogoView(View logoView, FrameLayout.LayoutParams logoLayoutParams) {
        // Must be called before showSplashAd, which passes these views to the SplashLayout it
        // builds.
        this.logoView = logoView;
        this.logoLayoutParams = logoLayoutParams;
    }

    public void setSkipView(View skipView, FrameLayout.LayoutParams skipLayoutParams) {
        this.skipView = skipView;
        this.skipLayoutParams = skipLayoutParams;
    }

    /**
     * Entry point. It stamps startShowTime, builds the layout and registers the app-switch
     * listener, then tries video for type 1 and H5 for type 2. If either fails it falls back to
     * the image and arms the force close from the image time life. Without a loader or order it
     * goes straight to onAdPlayEnd, which with isNormalFinish still true calls onEnd(0).
     */
    public void showSplashAd() {
        CostAnalysis.timestampJ = CostAnalysis.getCurrentTime();
        if (adLoader != null && adLoader.getOrder() != null) {
            startShowTime = currentTimeMillis();
            splashLayout = new SplashLayout(context, logoView, logoLayoutParams, skipView, skipLayoutParams);
            registerSplashListener();
            int type = adLoader.type;
            AdLogger.i(TAG, "showSplashAd, splashAdType: " + type);
            if (type == 1 && showSplashVideoAd()) {
                forceCloseSplash(adLoader.getDefaulTimeLife());
                return;
            }
            if (type == 2) {
                splashFrameLayout = splashLayout.getImageLayout();
                // Kept invisible until layoutOtherUI shows it, so the half-built H5 view is not
                // seen.
                splashFrameLayout.setVisibility(View.INVISIBLE);
                showSplashLayout();
                if (showSplashH5View(new File(adLoader.getH5Path()))) {
                    forceCloseSplash(adLoader.getDefaulTimeLife());
                    return;
                }
            }
            // 视频或H5展示失败时回退到图片开屏
            showSplashImageAd();
            // Armed even when showSplashImageAd returned early without showing anything, so
            // message 5 still ends the splash.
            forceCloseSplash(adLoader.getTimelife());
            return;
        }
        AdLogger.i(TAG, "SplashAdLoader is null or order is null");
        onAdPlayEnd();
    }

    /**
     * Public skip entry with the same once-only checks as the skip button.
     */
    public void skipSplashAd() {
        AdLogger.d(TAG, "skipSplashAd");
        onUserSkip();
    }

    /**
     * Freezes the splash while an external-app dialog is up: the countdown stops, the force close
     * is re-armed for the dialog timeout (in seconds) plus the configured delay, and a video is
     * paused. For example, a timeout of 10 gives 10000 ms before the added delay. Without a dialog
     * it does nothing.
     */
    private void processOpenExternalDialogSplashPause(int timeout) {
        AdLogger.d(TAG, "processOpenExternalDialogSplashPause, timeout: " + timeout
                + ", openExternalAppDialog: " + openExternalAppDialog);
        if (openExternalAppDialog != null) {
            cancelSplashAdCountdown();
            externalDialogTimeout = timeout * 1000;
            externalDialogStartTime = currentTimeMillis();
            forceCloseSplash(externalDialogTimeout);

            if (adLoader.type == 1) {
                // 暂停视频
                if (videoViewWrapper != null) {
                    videoViewWrapper.pause();
                }
            }
        }
    }

    /**
     * Shows a ready bitmap. The time life comes from the video's remaining time when falling back
     * from video, otherwise from the loader. The host animation is requested only outside a video
     * fallback; otherwise the countdown starts at once. Exposure is then reported, with a separate
     * report for the video-fallback case.
     */
    protected void showSplashBitmap(Bitmap bitmap) {
        long startTime = CostAnalysis.getCurrentTime();
        homeTaskDelay = isFromVideo ? videoSplashLeftTime : adLoader.getTimelife();
        AdLogger.i(TAG, "showSplashAd invoked: bm = " + bitmap
                + ", mVideoSplashLeftTime: " + videoSplashLeftTime
                + ", mStartHomeTaskDelay: " + homeTaskDelay + ", isFromVideo: " + isFromVideo);
        splashBitmap = bitmap;
        if (SplashManager.getOnLoadAnimationListener() != null && !isFromVideo) { // 视频播放中不再调用预开屏动画
            callPreSplashAnim();
        } else {
            dismissSplashWithCountDown(homeTaskDelay);
        }
        CostAnalysis.logCost("[showSplashAd] callPreSplashAnim", CostAnalysis.getCurrentTime() - startTime);
        startTime = CostAnalysis.getCurrentTime();

        try {
            splashImageView.setImageBitmap(splashBitmap);
        } catch (Throwable e) {
            AdLogger.e(TAG, "showSplashAd, setImageBitmap error.", e);
        }
        // Made visible even when setting the bitmap failed, so layoutOtherUI still runs and the
        // chrome and exposure appear.
        splashImageView.setVisibility(View.VISIBLE);
        // layout其它UI
        layoutOtherUI(0);
        CostAnalysis.timestampK = currentTimeMillis();
        CostAnalysis.logCost("[showSplashAd] draw image", CostAnalysis.getCurrentTime() - startTime);
        if (isFromVideo) {
            CostAnalysis.reportExposureEndCustom(adLoader != null ? adLoader.getOrder() : null, 0, hasVideoSplash);
        } else {
            CostAnalysis.reportExposureEndWithDisplay(adLoader != null ? adLoader.getOrder() : null, 0);
        }
    }

    /**
     * Fetches the splash bitmap and hands it to msg's target in msg.obj. The time is measured from
     * timestampS, set in showSplashImageAd. With a null msg the bitmap is only fetched and the
     * timing logged.
     */
    protected void onSplashImageBitmapReady(Message msg) {
        Bitmap bitmap = adLoader.getSplashImageBitmap();
        CostAnalysis.timestampT = CostAnalysis.getCurrentTime();
        long dt = CostAnalysis.timestampT - CostAnalysis.timestampS;
        CostAnalysis.logCost("[showSplashImageAd] getSplashImageBitmap", dt);
        if (msg != null) {
            msg.obj = bitmap;
            msg.sendToTarget();
        }
    }

    /**
     * Opens the URL with ACTION_VIEW. When no activity can take it, isRecycled is reset and the
     * splash is dismissed at once, so doAdPlayEnd recycles again. Other exceptions are not caught
     * here.
     */
    private void openSystemBrowser(String jumpUrl) {
        AdLogger.d(TAG, "openSystemBrowser invoked: url = " + jumpUrl);
        if (jumpUrl == null)
            return;
        Intent intent;
        try {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(jumpUrl);
            intent.setData(content_url);
            ContextOptimizer.startActivity(context, intent);
        } catch (ActivityNotFoundException e) {
            AdLogger.d(TAG, "openSystemBrowser exception");
            isRecycled = false;
            dismissSplashImmediately();
        }
    }

    /**
     * Stops listening to volume keys at once, then releases the players. With a full-screen focus
     * ad present and no jump, release is immediate. Otherwise message 9 is queued after
     * SplashConfigure.displayType ms, raised to at least 500. Without a handler, release is
     * immediate.
     */
    protected void releaseMediaPlayerWithDelay() {
        unregisterVideoVolumeReceiver();
        boolean hasFullScreenFocus = TadManager.hasFullScreenFocusAd();
        if (hasFullScreenFocus && !isAdJumped) {
            releaseMediaPlay();
        } else if (handler != null) {
            int delay = SplashConfigure.displayType;
            if (delay < 500) {
                delay = 500;
            }
            AdLogger.d(TAG, "releaseMediaPlayer delay: " + delay);
            if (delay > 0) {
                handler.sendEmptyMessageDelayed(9, delay);
            } else {
                releaseMediaPlay();
            }
        } else {
            AdLogger.d(TAG, "releaseMediaPlayer now");
            releaseMediaPlay();
        }
    }

    /**
     * 释放开屏持有的视频Player
     */
    final void releaseMediaPlay() {
        // Stops and detaches the video view and clears its listeners so no completion or error
        // callback arrives after release. The MediaPlayer's stop and release are in separate try
        // blocks so a failing stop still lets release run.
        AdLogger.d(TAG, "releaseMediaPlay");
        if (videoViewWrapper != null) {
            try {
                videoViewWrapper.stop();
            } catch (Throwable e) {
                AdLogger.e(TAG, "releaseMediaPlay.", e);
            }
            TadUtil.safeRemoveChildView(videoViewWrapper.getView());

            videoViewWrapper.setOnCompletionListener(null);
            videoViewWrapper.setOnErrorListener(null);
            videoViewWrapper.setOnPreparedListener(null);
            videoViewWrapper = null;
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Throwable e) {
                AdLogger.w(TAG, "releaseMediaPlayer, mediaplayer stop error.");
            }
            try {
                mediaPlayer.release();
            } catch (Throwable e) {
                AdLogger.w(TAG, "releaseMediaPlayer, mediaplayer release error.");
            }
            mediaPlayer = null;
        }
    }

    /**
     * Undone in recycleAfterPlay, which unregisters this same listener.
     */
    private void registerSplashListener() {
        splashImageListener = new SplashSwitchListener(this);
        AppSwitchObserver.registerListener(splashImageListener);
    }

    /**
     * Reuses an existing receiver, so a repeat call registers the same object again. Only the H5
     * path calls this; the receiver forwards network changes to the MRAID view.
     */
    final void registerConnectionChangeReceiver() {
        if (connectionReceiver == null) {
            connectionReceiver = new ConnectionChangeReceiver();
        }
        try {
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            ContextOptimizer.registerReceiver(context, connectionReceiver, intentFilter);
            AdLogger.d(TAG, "registerConnectionChangeReceive:");
        } catch (Throwable e) {
            AdLogger.e(TAG, "registerConnectionReceiver error.", e);
        }
    }

    final void unregisterConnectionChangeReceiver() {
        if (connectionReceiver != null) {
            try {
                ContextOptimizer.unregisterReceiver(context, connectionReceiver);
                AdLogger.d(TAG, "unregisterConnectionReceiver");
            } catch (Throwable e) {
                AdLogger.e(TAG, "unregisterConnectionReceiver error.", e);
            }
        }
    }

    /**
     * Prefers the vertical canvas URL and passes true for it, otherwise the horizontal URL with
     * false; returns false when the order has neither.
     */
    private boolean openCanvasLandingPage(Context context, TadOrder order) {
        if (context == null || order == null) {
            AdLogger.d(TAG, "openCanvasLandingPage, context == null || order == null.");
            return false;
        }
        if (TextUtils.isEmpty(order.canvasHorizontalUrl) && TextUtils.isEmpty(order.canvasVerticalUrl)) {
            AdLogger.d(TAG, "openCanvasLandingPage, no canvas url in order.");
            return false;
        }

        String url;
        boolean isScreenVertical = false;
        if (!TextUtils.isEmpty(order.canvasVerticalUrl)) {
            url = order.canvasVerticalUrl;
            isScreenVertical = true;
        } else {
            url = order.canvasHorizontalUrl;
        }
        return CanvasAdManager.getInstance().openCanvasLandingPage(context, url, Boolean.valueOf(isScreenVertical), order.oid, order.soid);
    }

    /**
     * Starts an external app for the scheme only when it passes the configured native-app allow
     * list; otherwise, or when the start fails, it only logs.
     */
    protected void processJumpApp(String jumUrl) {
        boolean canJumpApp = TadUtil.canJumpNativeApp(jumUrl,
                SplashConfigManager.getInstance().getSplashJumpNativeAppWhiteList());
        AdLogger.d(TAG, "processJumpApp, open scheme uri," +
                " ServiceHander not implement, use default way, canJumpApp: " + canJumpApp);
        if (canJumpApp) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(jumUrl));
                ContextOptimizer.startActivity(getContext(), intent);
            } catch (Throwable e) {
                AdLogger.e(TAG, "processJumpApp, open scheme error.", e);
            }
        }
    }

    /**
     * Runs every 200 ms on the scheduled executor. Each tick passes the current video position and
     * both item sets to the reporter. When the set sizes equal the totals fixed at scheduling, the
     * task cancels itself; with 3 other and 2 inner items that is sizes 3 and 2. A null set counts
     * as 0, matching a total of 0.
     */
    private void reportDelay(HashSet<OutPlayerReportItem> outPlayerReportItems, HashSet<Long> innerPlayerReportItems, int reportTimesTotal, int reportTimesTotalInner) {
        // A detached view skips this tick without cancelling, so the task keeps polling until
        // recycleAfterPlay cancels it.
        if (!AdViewCompat.isAttachedToWindow(this)) {
            AdLogger.i("delayReport, not attachedToWindow");
            return;
        }
        TadOrder order = getOrder();
        if (videoViewWrapper == null || order == null) {
            return;
        }
        int currentPos = videoViewWrapper.getCurrentPosition();
        AdLogger.i("delayReport, currentPosition:" + currentPos);

        int reportTimesRemained = null == outPlayerReportItems ? 0 :
                outPlayerReportItems.size();
        int reportTimesRemainedInner = null == innerPlayerReportItems ? 0 :
                innerPlayerReportItems.size();

        if (reportTimesRemained != reportTimesTotal ||
                reportTimesRemainedInner != reportTimesTotalInner) {
            SplashReporter.getInstance2().delayPingInner(currentPos, order, innerPlayerReportItems);
            SplashReporter.getInstance2().delayPingOthers(currentPos, order, outPlayerReportItems);
        } else {
            //全部上报完成后,退出任务
            AdLogger.i("after all reports are completed, exit the task");
            if (null != delayReportFuture) {
                delayReportFuture.cancel(false);
            }
        }
    }

    /**
     * @param delayTime >0, send message; other, dismiss splash
     */
    void dismissSplashWithHandler(long delayTime) {
        AdLogger.d(TAG, "dismissSplashWithHandler, delay: " + delayTime);
        if (delayTime > 0) {
            handler.sendEmptyMessageDelayed(1, delayTime);
        } else {
            handler.sendEmptyMessage(1);
        }
        handler.removeMessages(5);
    }

    /**
     * 处理进入全屏，显示Tag/SkipButton/Logo，设置点击监听，上报曝光
     *
     * @param splashDisplayType 将要显示的开屏类型
     */
    private void layoutOtherUI(int splashDisplayType) {
        AdLogger.d(TAG, "layoutOtherUI, splashDisplayType: " + splashDisplayType);
        if (SplashManager.getOnLoadAnimationListener() == null) {
            enterFullScreen();
        }
        showTag();
        processClickable(splashDisplayType);
        showSkipAndLogo();
        splashFrameLayout.setVisibility(View.VISIBLE);
        if (showListener != null) {
            showListener.onSplashWillShow();
        }
        if (!isFromVideo) {
            startShowTime = currentTimeMillis();
        }
        if (!hasReportedShow) {
            SplashReporter.getInstance2().pingExp(adLoader.getOrder(), true);
            hasReportedShow = true;
        }
    }

    /**
     * Lays out the skip button unless the order hides it, using the bottomMargin that
     * processClickable just computed. A non-zero skip style leaves the button invisible but still
     * clickable. The bottom logo follows the order's hide flag.
     */
    private void showSkipAndLogo() {
        if (adLoader == null || adLoader.getOrder() == null) {
            AdLogger.d(TAG, "showSkipAndLogo, mAd == null || mAd.getOrder() == null");
            return;
        } else {
            // Skip
            boolean hideSkip = adLoader.getOrder().hideSplashSkip;
            AdLogger.d(TAG, "showSkipAndLogo, hideSplashSkip: " + hideSkip);
            if (!hideSkip) {
                splashLayout.layoutSkipButton(bottomMargin, adLoader.getIcon());
                skipImageView = splashLayout.getSkipView();
                if (skipImageView == null) {
                    AdLogger.v(TAG, "showSkipAndLogo, mSkipImg got null");
                } else {
                    if (adLoader != null && adLoader.skipStyle != 0) {
                        skipImageView.setVisibility(View.INVISIBLE);
                    } else {
                        skipImageView.setVisibility(View.VISIBLE);
                    }
                    skipImageView.setOnClickListener(new SplashClickListener(this));
                }
            }

            bottomLogoView = splashLayout.getBottomLogo();
            if (bottomLogoView == null) {
                AdLogger.v(TAG, "showSkipAndLogo, mBottomLogo got null");
            } else {
                boolean hideLogo = adLoader.getOrder().hideSplashLogo;
                AdLogger.d(TAG, "showSkipAndLogo, hideLogo: " + hideLogo);
                if (hideLogo) {
                    bottomLogoView.setVisibility(View.GONE);
                } else {
                    bottomLogoView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Shows the image splash. With the loader, order, handler or image invalid it returns
     * silently, leaving only the force close to end the splash. A bitmap available within the
     * short try is shown at once. Otherwise a worker task loads it and sends message 2 carrying
     * the bitmap.
     */
    protected void showSplashImageAd() {
        if (adLoader == null || adLoader.getOrder() == null || handler == null
                || !adLoader.isValidImageAd()) {
            return;
        }
        long startTime = CostAnalysis.getCurrentTime();
        AdLogger.i(TAG, "showSplashImageAd invoked");
        splashFrameLayout = splashLayout.getImageLayout();
        splashFrameLayout.setVisibility(View.INVISIBLE);
        splashImageView = splashLayout.getWelcomeImageView();
        if (splashFrameLayout == null || splashImageView == null) {
            AdLogger.v(TAG, "Weclome image and view got null, return.");
            return;
        }
        showSplashLayout();
        CostAnalysis.logCost("[showSplashImageAd] prepare view", CostAnalysis.getCurrentTime() - startTime);
        CostAnalysis.timestampS = CostAnalysis.getCurrentTime();
        Bitmap bitmap = adLoader.tryGetSplashImageBitmap(10);
        CostAnalysis.timestampT = CostAnalysis.getCurrentTime();
        long dt = CostAnalysis.getCurrentTime() - CostAnalysis.timestampS;
        CostAnalysis.logCost("[showSplashImageAd] tryGetSplashImageBitmap", dt);

        if (bitmap != null) {
            showSplashBitmap(bitmap);
            // Submitted even after the bitmap has been shown synchronously.
            WorkThreadManager.getInstance().getHighPriorityExecutor().execute(
                    new SplashNullMessageTask(this));
        } else {
            // 图片未就绪时在工作线程加载，加载完成后通过Handler展示
            Message msg = Message.obtain(handler, 2);
            SplashMessageTask task = new SplashMessageTask(this, msg);
            WorkThreadManager.getInstance().getHighPriorityExecutor().execute(task);
        }
    }

    /**
     * Starts a video splash. The frame stays fully transparent until doPreVideoPlay sets alpha 1,
     * so nothing shows before the video is ready. Ad volume is a percentage turned into 0..1, so
     * 60 becomes 0.6 for the prepared listener. A play check (message 4, arg1 3000) is queued
     * after 2000 ms. Any exception returns false and showSplashAd falls back to the image.
     */
    protected boolean showSplashVideoAd() {
        try {
            long startTime = currentTimeMillis();
            String videoPath = adLoader.getDefaultResourcePath();
            homeTaskDelay = adLoader.getDefaulTimeLife();
            AdLogger.i(TAG, "showSplashVideoAd " + videoPath + ", timeLife: " + homeTaskDelay);

            splashFrameLayout = splashLayout.createAdLayout();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                splashFrameLayout.setAlpha(0.0F);
            }
            videoViewWrapper = splashLayout.getTadView();
            if (splashFrameLayout == null || videoViewWrapper == null || videoViewWrapper.getView() == null) {
                AdLogger.v(TAG, "showSplashVideoAd, frameLayout == null || mVideoViewWrapper == null"
                        + " || mVideoViewWrapper.getVideoView() == null");
                return false;
            }
            showSplashLayout();
            videoViewWrapper.setVideoPath(videoPath);
            // Height is passed before width, in the order the wrapper's method takes them.
            videoViewWrapper.resizeVideoArea(AdCoreUtils.sHeight, AdCoreUtils.sWidth, videoViewWrapper.getView());

            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            systemMaxVolume = audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float adVolumn = adLoader.getVolume() / 100.0F;
            AdLogger.d(TAG, "showSplashVideoAd, adVolumn: " + adVolumn);
            videoViewWrapper.play();

            // for delay report
            scheduleDelayReport();

            // 2s后检查视频是否在播放
            handler.removeMessages(4);
            Message playCheckMsg = handler.obtainMessage(4, 3000, 0);
            handler.sendMessageDelayed(playCheckMsg, 2000L);

            videoViewWrapper.setOnCompletionListener(new SplashVideoCompletionListener(this, startTime));
            videoViewWrapper.setOnErrorListener(new SplashVideoErrorListener(this, startTime));
            videoViewWrapper.setOnPreparedListener(new SplashVideoPreparedListener(this, adVolumn));

            return true;
        } catch (Throwable e) {
            AdLogger.e(TAG, "showSplashVideoAd error.", e);
        }
        return false;
    }

    /**
     * Unzips the H5 package next to itself, deleting any earlier copy, and loads index.html into a
     * new MRAID view. The folder strips the extension: "/d/ad.zip" unzips to "/d/ad/". Returns
     * true once the page starts loading; the view stays invisible until startMraidPlay. Unzip
     * failure (error 9), view creation failure (1256) and a missing index.html (1254) are reported
     * and return false.
     */
    protected boolean showSplashH5View(File zipFile) {
        AdLogger.i(TAG, "showSplashH5View, invoked");
        long time_a = currentTimeMillis();
        String zipPath = zipFile.getAbsolutePath();
        int dotIndex = zipPath.lastIndexOf(".");
        String outputPath = dotIndex > 0 ? zipPath.substring(0, dotIndex) + File.separator :
                zipPath + File.separator;
        // unzip
        try {
            File outputFolder = new File(outputPath);
            AdCoreUtils.deleteFile(outputFolder);
            AdCoreUtils.unZipFile(zipPath, outputFolder);
        } catch (Exception e) {
            SplashReporter.getInstance2().fillCustomError(9, "H5 splash cannot play, due to unzip failed.");
            return false;
        }
        long time_b = currentTimeMillis();
        AdLogger.d(TAG, "showSplashH5View, h5 unzip cost: " + (time_b - time_a));

        // Registered before the null-frame check, so it stays registered on that failure until
        // recycleAfterPlay.
        registerConnectionChangeReceiver();
        long time_c = currentTimeMillis();
        CostAnalysis.logCost("[showSplashH5View] registerConnectionChangeReceiver", time_c - time_b);
        if (splashFrameLayout == null) {
            AdLogger.d(TAG, "showSplashH5View, frameLayout got null");
            return false;
        }

        try {
            // Create MRAID AD View
            mraidAdView = new AdCoreMraidAdView(context, this, null, serviceHandler,
                    adLoader.getOrder().useSafeInterface, true,
                    SplashHighSpeedFileUtils.useX5() ? 1 : 2);

            mraidAdView.setBackgroundColor(Color.WHITE);
        } catch (Throwable e) {
            AdLogger.e(TAG, "showSplashH5View, H5 mraid ad view create error.", e);
            SplashReporter.getInstance2().fillResourceCheck(1256, adLoader.getOrder());
            SplashReporter.getInstance2().reportException(e, "showSplashH5 Failed");
            return false;
        }
        // 检查文件是否存在
        File file = new File(outputPath + File.separator + "index.html");
        long time_d = currentTimeMillis();
        CostAnalysis.logCost("[showSplashH5View] createMraidAdView", time_d - time_c);
        h5LoadStartTime = time_d;
        if (file.exists()) {
            if (mraidAdView != null) {
                // Load url
                String indexUrl = "file://" + outputPath + File.separator + "index.html";
                mraidAdView.loadRichAdUrl(indexUrl);
                mraidAdView.setVisibility(View.INVISIBLE);
                // add View to splash view
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Index 1 places the page above the welcome image inside the frame.
                splashFrameLayout.addView(mraidAdView, 1, layoutParams);
                homeTaskDelay = adLoader.getDefaulTimeLife();
                AdLogger.d(TAG, "showSplashH5View, timeLife: " + homeTaskDelay);
                // Posted after 3000 ms; onRichMediaPageLoaded acts only on its first call.
                handler.postDelayed(new RichMediaPageLoadedTask(this), 3000L);
                AdLogger.d(TAG, "showSplashH5View, h5 load html cost: " + (currentTimeMillis() - time_d));
                CostAnalysis.reportExposureEndWithDisplay(adLoader == null ? null : adLoader.getOrder(), 2);
                return true;
            } else {
                AdLogger.d(TAG, "showSplashH5View, mBaseMraidAdView == null");
            }
        } else {
            AdLogger.d(TAG, "showSplashH5View, index.html is not exist.");
            SplashReporter.getInstance2().fillResourceCheck(1254, adLoader.getOrder());
        }
        return false;
    }

    private void createLandingView(boolean isUseSafeInterface) {
        if (tadPage != null) {
            return;
        }

        tadPage = new TadPage(context, null, true, isUseSafeInterface, serviceHandler, adLoader.getOrder());
    }

    /**
     * Starts or extends the worker-thread countdown. An existing runnable only gets a new time
     * life, and a new task is submitted only when none is running, so at most one loop runs. Its
     * start time is kept, so a running 5000 ms countdown changed to 5500 after 1000 ms has 4500 ms
     * left. A non-positive time life dismisses at once.
     */
    private void dismissSplashWithCountDown(long timeLife) {
        AdLogger.d(TAG, "dismissSplashWithCountDownRunnable, timelife: " + timeLife);
        if (timeLife > 0) {
            if (countDownRunnable == null) {
                countDownRunnable = new CountDownRunnable(timeLife);
            } else {
                countDownRunnable.setTimeLife(timeLife);
            }
            if (!countDownRunnable.isRunning) {
                countDownRunnable.isRunning = true;
                WorkThreadManager.getInstance().getHighPriorityExecutor().execute(countDownRunnable);
            }
        } else {
            dismissSplashImmediately();
        }
    }

    /**
     * MRAID click. It runs once per view and pings the click. A real URL from the page sets
     * ignoreNone, which skips the canvas and app gating in the jump. An empty or "undefined" URL
     * falls back to the loader's landing URL, and if that is empty too, nothing else happens.
     */
    @Override
    public void viewMore(String url) {
        AdLogger.d(TAG, "mraid viewMore:" + url + ", isAdClicked: " + isAdClicked);
        if (isAdClicked) {
            return;
        }
        isAdClicked = true;

        SplashReporter.getInstance2().pingClick(adLoader.getOrder(), true);

        boolean ignoreNone = false;
        if (!TextUtils.isEmpty(url) && !url.equalsIgnoreCase("undefined")) {
            ignoreNone = true;
        } else {
            // 使用本地着陆页url
            url = adLoader.getUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }
        }
        this.jumpToAdLandingPageIgnoringNone(url, -1.0F, -1.0F, currentTimeMillis() - startShowTime, ignoreNone);
    }

    /**
     * Only the first call starts the H5 splash: through the host animation when one is registered,
     * otherwise by starting the countdown and playing the page at once.
     */
    @Override
    public void onRichMediaPageLoaded() {
        long cost = currentTimeMillis() - h5LoadStartTime;
        AdLogger.d(TAG, "onRichMediaPageLoaded cost: " + cost + ", pageLoaded: " + isPageLoaded);
        // 防止多次展示
        if (!isPageLoaded) {
            isPageLoaded = true;
            if (SplashManager.getOnLoadAnimationListener() != null) {
                callPreSplashAnim();
            } else {
                // 启动MRAID开屏计时
                dismissSplashWithCountDown(homeTaskDelay);
                startMraidPlay();
            }
        }
    }

    /**
     * Opens a canvas page requested by the H5 page. The URL is the page's own when it is real,
     * otherwise the order's vertical URL, then its horizontal URL. Orientation is passed as null.
     * Unlike the click path, a successful open dismisses the splash at once. There is no once-only
     * click guard here.
     */
    @Override
    public void openCanvasAd(String horizontalUrl) {
        SplashReporter.getInstance2().pingClick(adLoader.getOrder(), true);

        String oid = null;
        String soid = null;
        String verticalUrl = null;
        String horizontalUrlInOrder = null;
        if (adLoader != null) {
            TadOrder order = adLoader.getOrder();
            if (order != null) {
                oid = order.oid;
                soid = order.soid;
                verticalUrl = order.canvasVerticalUrl;
                horizontalUrlInOrder = order.canvasHorizontalUrl;
            }
        }
        AdLogger.d(TAG, "openCanvasAd, url: " + horizontalUrl + ", oid: " + oid + ", soid: " + soid + ", orderCanvasVerticalUrl: " + verticalUrl + ", orderCanvasHorizontalUrl: " + horizontalUrlInOrder);
        String jsUrl;
        if (!TextUtils.isEmpty(horizontalUrl) && !horizontalUrl.equalsIgnoreCase("undefined")) { // 使用传递的着陆页url
            jsUrl = horizontalUrl;
        } else if (!TextUtils.isEmpty(verticalUrl)) { // 默认使用vertical url
            AdLogger.d(TAG, "url is empty, use order canvas vertical url.");
            jsUrl = verticalUrl;
        } else {
            AdLogger.d(TAG, "url & orderCanvasVerticalUrl is empty, use order canvas horizontal url.");
            jsUrl = horizontalUrlInOrder;
        }

        onAdJump();
        boolean isSuccess = CanvasAdManager.getInstance().openCanvasLandingPage(context, jsUrl, null, oid, soid);
        AdLogger.d(TAG, "openCanvasAd, isCanvasOpenSuccess: " + isSuccess);
        if (isSuccess) {
            dismissSplashImmediately();
        }
    }

    /**
     * Forwards network changes to the MRAID view while it exists.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mraidAdView != null) {
                mraidAdView.onNetworkStatusChange(
                        DeviceInfoUtil.getNetworkStatusOrOffline(SplashAdView.this.context));
            }
        }
    }

    public int getSplashType() {
        // -1 when there is no loader, otherwise 0 image, 1 video or 2 H5.
        return adLoader == null ? -1 : adLoader.type;
    }

    /**
     * Starts periodic delay reporting for a video when the strategy feature is on. Totals come
     * from the order's other-item and inner-time arrays, and sets are created only for non-empty
     * lists. The task starts at once and repeats every 200 ms until reportDelay or
     * recycleAfterPlay cancels it. With no items, or no scheduled executor, nothing is scheduled.
     */
    private void scheduleDelayReport() {
        if (!AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.SplashDelayReport)) {
            AdLogger.i(TAG, "disable splashDelayReport");
            return;
        }
        //监播上报
        TadOrder order = getOrder();
        if (null == order) {
            return;
        }

        int reportTimesTotal = Utils.isEmpty(order.delayReportOtherItems) ?
                0 : order.delayReportOtherItems.length;
        long[] delayReportInnerTimes = order.delayReportInnerTimes;
        int reportTimesTotalInner = null == delayReportInnerTimes || delayReportInnerTimes.length == 0 ?
                0 : delayReportInnerTimes.length;

        if (reportTimesTotal > 0 || reportTimesTotalInner > 0) {
            Runnable task = createDelayReportTask(
                    reportTimesTotal > 0 ? new HashSet<>(reportTimesTotal) : null,
                    reportTimesTotalInner > 0 ? new HashSet<>(reportTimesTotalInner) : null,
                    reportTimesTotal, reportTimesTotalInner);

            ScheduledThreadPoolExecutor executor = WorkThreadManager.getInstance().getScheduledExecutor();
            if (null != executor) {
                delayReportFuture = executor.scheduleWithFixedDelay(task, 0L, 200L, TimeUnit.MILLISECONDS);
            }
        } else {
            AdLogger.i("no delay report");
        }
    }

    private Runnable createDelayReportTask(HashSet<OutPlayerReportItem> outPlayerReportItems,
            HashSet<Long> innerPlayerReportItems, int reportTimesTotal, int reportTimesTotalInner) {
        // The totals are fixed here; reportDelay compares the growing set sizes against them.
        return () -> reportDelay(outPlayerReportItems, innerPlayerReportItems, reportTimesTotal, reportTimesTotalInner);
    }

    /**
     * Reveals the video splash once: it adds the chrome, makes the frame opaque and hides the
     * welcome image. With a host animation the video is paused until informSplashAnimFinished
     * plays it again; otherwise the countdown starts now. Exposure is reported once, marked as the
     * video display.
     */
    private void doPreVideoPlay() {
        if (!isPreVideoPlayed) {
            layoutOtherUI(1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                splashFrameLayout.setAlpha(1.0F);
            }
            ImageView imageView = splashLayout.getWelcomeImageView();
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            if (SplashManager.getOnLoadAnimationListener() != null) {
                // 预开屏动画情况下，视频广告需要暂停
                if (videoViewWrapper != null) {
                    AdLogger.d(TAG, "doPreVideoPlay, hasPreSplashAnim pause videoView");
                    videoViewWrapper.pause();
                }
                callPreSplashAnim();
            } else {
                dismissSplashWithCountDown(homeTaskDelay);
            }
            isPreVideoPlayed = true;
            CostAnalysis.reportExposureEndWithDisplay(adLoader != null ? adLoader.getOrder() : null, 1);
        }
    }

    /**
     * Open scheme types 1 and 2 open the loader's link-to-vid target through the service handler,
     * or through processJumpApp when it declines. A non-empty non-HTTP URL is treated as a scheme
     * the same way. Both app paths dismiss after 500 ms whether the app opened or not. Anything
     * else goes to the H5 landing page.
     */
    private void processNormalJump(String jumpUrl) {
        int openType = adLoader.getOpenSchemeType();
        AdLogger.d(TAG, "processNormalJump, openType: " + openType + ", url: " + jumpUrl);
        if (openType == 2 || openType == 1) {
            try {
                String openParams = adLoader.getLinkToVid();
                AdLogger.d(TAG, "processNormalJump, handleIntentUri, openParams: " + openParams);
                if (serviceHandler == null ||
                        !serviceHandler.handleIntentUri(getContext(), openParams)) {
                    processJumpApp(openParams);
                }
            } catch (Throwable e) {
                AdLogger.e("processNormalJump, Splash Click ERROR: " + e);
            }
            dismissSplashWithHandler(500L);
        } else if (!TextUtils.isEmpty(jumpUrl) && !TadUtil.isHttp(jumpUrl)) {// 判断是否是URI
            AdLogger.d(TAG, "processNormalJump, open scheme uri.");
            if (serviceHandler == null ||
                    !serviceHandler.handleIntentUri(getContext(), jumpUrl)) {
                processJumpApp(jumpUrl);
            }
            dismissSplashWithHandler(500L);
        } else {
            jumpH5(jumpUrl);
        }
    }

    /**
     * Reports under 1258 how long the player took since mpStartTime, with a flag telling success
     * from timeout.
     */
    void reportMpOnInfo(boolean isVideoStart) {
        long duration = currentTimeMillis() - mpStartTime;
        String flag = isVideoStart ? "mpOnInfo success,duration=" : "mpOnInfo timeout,duration=";
        SplashReporter.getInstance2().fillDp3(1258,
                TadUtil.stringArray("duration", "errortype"),
                TadUtil.stringArray(Long.valueOf(duration), SplashReporter.boolToFlag(isVideoStart)));
        AdLogger.d(TAG, flag + duration);
    }

    /**
     * Scale from creative height to the height it fills on this screen. The creative is widened to
     * the screen width, then raised to at least the screen height. For 1080x1920 on a 1080x2340
     * screen, 1080/0.5625 = 1920 < 2340, so 2340/1920 = 1.21875. Without a creative size, the
     * screen height is divided by 1280 at or below 1280, otherwise by 1920; 2400 gives 1.25.
     */
    private float calcResizeRatio(int newWidth, int newHeight) {
        if (newWidth > 0 || newHeight > 0) {
            float heightF = newHeight * 1.0F;
            float ratio = newWidth / heightF;
            int width = AdCoreUtils.sWidth;
            int height = AdCoreUtils.sHeight;
            AdLogger.d(TAG, "calcResizeRatio, displayWidth: " + width + ", displayHeight: " + height);
            if (newWidth == width && newHeight == height) { // 此设备的逻辑尺寸就是目标尺寸
                return 1;
            }

            // 填充满屏幕宽度时的高度，不足屏幕高度时按屏幕高度放大
            int displayWidth = (int) (width / ratio);
            if (displayWidth < height) {
                displayWidth = height;
            }
            return displayWidth / heightF;
        } else {
            int height = AdCoreUtils.sHeight;
            if (height <= 1280) {
                return height / 1280.0F;
            } else {
                return height / 1920.0F;
            }
        }
    }

    /**
     * Worker-thread countdown that ticks every 200 ms, gives the host the whole seconds left and
     * dismisses the splash when time runs out. stop from another thread ends the loop at its next
     * check, within about 200 ms.
     */
    class CountDownRunnable implements Runnable {
        private long runStartTime;
        private long lastElapsed;
        volatile boolean isRunning = false;
        // 4秒、2秒时间点只上报一次
        private boolean isFourSecondReported = false;
        private boolean isTwoSecondReported = false;
        private long timeLife;

        private CountDownRunnable(long timeLife) {
            this.timeLife = timeLife;
        }

        @Override
        public void run() {
            runStartTime = currentTimeMillis();
            SplashManager.OnSplashPlayingListener playingListener = SplashManager.getOnSplashPlayingListener();
            // Counts shown are capped at this whole-second value taken at start, so setTimeLife
            // later cannot raise the displayed number.
            int timeLifeInt = (int) (timeLife / 1000.0f);
            AdLogger.d(TAG, "CountDownRunnable, run, timeLifeInt: " + timeLifeInt);
            while (isRunning) {
                if (timeLife > 0 && runStartTime > 0) {
                    lastElapsed = currentTimeMillis() - runStartTime;
                    float delta = (timeLife - lastElapsed) / 1000.0f;
                    // The 0.4 bias rounds most fractions up and reaches 0 only under 100 ms left.
                    // With 5000 ms: elapsed 1300 gives round(4.1) = 4, elapsed 4700 gives
                    // round(0.7) = 1, elapsed 4950 gives round(0.35) = 0.
                    int count = Math.min(Math.round(0.4f + delta), timeLifeInt);

                    AdLogger.d(TAG, "CountDownRunnable, delta: " + delta + ", count: " + count + ", timeLife: " + timeLife);
                    // Each threshold is reported at most once per runnable, even though the count
                    // passes it over several ticks.
                    if (count >= 4) {
                        if (!isFourSecondReported) {
                            isFourSecondReported = true;
                            SplashReporter.getInstance2().fillCustomError(29,
                                    "splash play count greater than 4s.");
                            if (adLoader != null) {
                                SplashReporter.getInstance2().loadSharedPreferences(adLoader.selectId);
                            }
                        }
                    } else if (count >= 2 && !isTwoSecondReported) {
                        isTwoSecondReported = true;
                        SplashReporter.getInstance2().fillCustomError(30,
                                "splash play count greater than 2s and less then 4s.");
                    }
                    // Reaching zero dismisses the splash and ends the loop after one last
                    // onCountDown(0).
                    if (count <= 0) {
                        dismissSplashImmediately();
                        isRunning = false;
                        // 矫正为0
                        count = 0;
                    }
                    if (playingListener != null) {
                        playingListener.onCountDown(count);
                    }

                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                // A non-positive time life or start time ends the loop without dismissing.
                isRunning = false;
            }
        }

        /**
         * Only clears the flag; the worker notices it at its next loop check.
         */
        public synchronized void stop() {
            AdLogger.d(TAG, "CountDownRunnable stop");
            isRunning = false;
        }

        public long getLastElapsed() {
            return lastElapsed;
        }

        /**
         * Changes the total only; runStartTime stays, so the remaining time shifts by the
         * difference.
         */
        public synchronized void setTimeLife(long timeLife) {
            this.timeLife = timeLife;
        }
    }
}
