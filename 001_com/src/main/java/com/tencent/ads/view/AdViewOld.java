/*
 * Loads, shows and tracks one ad request at a time inside a FrameLayout that attaches itself to a
 * host ViewGroup. loadAd binds the request, runs the per-type checks and either applies a
 * preloaded response through applyAdResponse or sends a DataRequest with a DataRequestCallback.
 * applyAdResponse sorts and filters the items, sums their durations, lowers the volume and hands
 * the video items to the listener. Once onAdPrepared is called, a background CountDownRunnable
 * polls the player position every 200 ms to switch items, update the countdown and send pings. UI
 * work is sent to mainHandler, and stopAd or close end the request through destroyAd. adResponse,
 * currentIndex, adItemRecords, adMonitor and errorCode are shared state that most methods read or
 * write.
 */
package com.tencent.ads.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.data.AdShareInfo;
import com.tencent.adcore.data.PlaySeqItem;
import com.tencent.adcore.network.AdInternetService;
import com.tencent.adcore.plugin.AdCoreBaseMraidAdView;
import com.tencent.adcore.plugin.RichMediaController;
import com.tencent.adcore.service.AdCookieManager;
import com.tencent.adcore.service.AdCoreEnvironment;
import com.tencent.adcore.service.AdCoreQuality;
import com.tencent.adcore.service.AsyncDataGetter;
import com.tencent.adcore.strategy.AdStrategyEntry;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.ads.data.AdConstants;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.data.PreloadAd;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.service.AdCache;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdConfigManager;
import com.tencent.ads.service.AdItemRecord;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.service.AdPlayController;
import com.tencent.ads.service.AdQuality;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.AdService;
import com.tencent.ads.service.DataRequest;
import com.tencent.ads.service.LoadService;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.ui.AdCountDownLayout;
import com.tencent.ads.view.barrage.BarrageViewListener;
import com.tencent.ads.view.supercorner.AdSuperCornerManager;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.service.AdConfig2;
import com.tencent.tads.splash.AdLandingPageActivity;
import com.tencent.tads.view.CommonAdServiceHandler;
import com.tencent.tads.view.TadServiceHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jq.ColorParser;

import org.json.JSONObject;

/**
 * Besides showing ads, the view acts as the RichMediaController for the mraid view it creates. The
 * rich media page calls the overridden getters to read the current item, position and ticker data,
 * and calls back through richMediaViewPing, richMediaClickPing, viewMore and removeRichAd.
 */
@SuppressLint("RtlHardcoded")
public class AdViewOld extends FrameLayout implements RichMediaController {
    // 广告展示回调
    protected AdListener listener;
    // 广告播放引擎
    protected AdVideoPlayerFactory videoPlayerFactory;

    /**
     * Set by applyAdResponse, and its item array is replaced there by the sorted and filtered
     * array. From then on every index into getAdItemArray(), including currentIndex, refers to
     * that filtered order and not to the server order.
     */
    public AdResponse adResponse;
    /**
     * Index of the item now playing in the filtered array. Only informCurrentAdIndex moves it, and
     * bindRequest sets it back to 0 for each new request.
     */
    public int currentIndex;
    /**
     * Lifecycle marker. destroyAd returns at once when it is DESTROYED, close does nothing once it
     * is CLOSED, and requestAd first skips the running ad when it is OPENED.
     */
    private ViewState viewState;
    /**
     * Time of the last click that was accepted, read and written only by isClickWaiting for its
     * 500 ms debounce.
     */
    private long lastClickTime;
    /**
     * Per-view wrapper set by setServiceHandler. When it is null, getServiceHandler falls back to
     * the handler held by AppAdConfig.
     */
    private CommonAdServiceHandler serviceHandler;
    /**
     * The runnable that the countdown thread runs. startCountdownThread replaces it, and stopAd
     * stops it through its volatile flag.
     */
    private CountDownRunnable countDownRunnable;
    private Thread countDownThread;
    /**
     * Sum of item durations in ms. applyAdResponse adds to it, so reset must zero it before each
     * request or the totals of two responses would add up.
     */
    private int totalDuration;
    AdRequest adRequest;

    // 广告监测
    private AdMonitor adMonitor;
    /**
     * Items with no video whose oid is 1, gathered by sortItems. reportPendingAds pings them as
     * empty ads, either all at once or as playback passes their order.
     */
    private ArrayList<AdItem> pendingAds;
    /**
     * Set by onAdPrepared. Until it is true the countdown loop only sleeps, so no positions, index
     * switches or pings happen.
     */
    private boolean adPrepared;
    /**
     * One record per item, parallel to the filtered item array. Show time and play position are
     * written into it as items finish, and adMonitor reports it.
     */
    private AdItemRecord[] adItemRecords;
    /**
     * The reduced stream volume this view set, which VolumeReceiver updates whenever the music
     * stream changes. restoreVolume compares it with the reduced value to tell whether the user
     * changed the volume during the ad.
     */
    private int currentVolume;
    /**
     * Last non-zero music volume seen. restoreVolume returns to it after a mute during the ad.
     */
    private int lastUnmuteVolume;
    private boolean shouldBeResumed;
    /**
     * Music stream volume read before the reduction, which restoreVolume puts back.
     */
    private int videoVolume;
    /**
     * First item of the unsorted response, used as the item for the error reports in reportError.
     */
    private AdItem firstAdItem;
    private AdCache adCache;
    private AdConfig2 tadConfig;
    AppAdConfig appConfig;
    private boolean testUser;
    private boolean fullscreenEnabled;
    private BroadcastReceiver volumeReceiver;
    private BroadcastReceiver installReceiver;
    private BroadcastReceiver landingReceiver;
    /**
     * Latest overall player position in ms across all items, written by the countdown thread.
     */
    private int playedPosition;

    // 广告宽版时长
    private int warnerDuration;
    /**
     * Smallest countdown in seconds sent to the UI so far. updateCountdown only sends values below
     * it, so the shown number never goes back up.
     */
    private int lastCountdown;
    /**
     * Last position value accepted by updateCountdownSeconds, so the countdown loop only works
     * when the player position has changed.
     */
    private int countdownSeconds;
    ImageView tvTipImage;
    private ImageView pauseImage;
    private ImageView pauseTipImage;
    private Button pauseButton;
    private View pauseTipView;
    AdCountDownLayout countdownView;

    // 角标DSP标签
    DSPTagView dspTagView;
    /**
     * Blurred copy of the player frame made by blurBitmap, shown behind the ad that addPauseAd
     * builds and recycled in removeAdView.
     */
    private Bitmap blurredBitmap;
    private FrameLayout blurLayout;
    /**
     * adLoaded is set when a response is applied and adStarted on the first tick with a new
     * position. stopAd reads the pair: loaded but never started turns into error 301.
     */
    private boolean adLoaded;
    private boolean adStarted;
    private boolean sponsoredPlayed;
    private AudioManager audioManager;
    AdCoreBaseMraidAdView mraidView;
    private BroadcastReceiver screenReceiver;
    private BroadcastReceiver connectionReceiver;
    /**
     * trueView holds when isTrueViewAd accepts the single item. trueViewCountdown is the number of
     * seconds left before the right key may skip, counted down from skipPosition, which is also in
     * seconds.
     */
    private boolean trueView;
    private int trueViewCountdown;
    private boolean trueViewAllowed;
    private int skipPosition;
    private boolean adjustVolume;
    private boolean fullScreen;
    private LinearLayout infoLayout;
    TextView infoText;
    private AnimationDrawable clickAnimation;
    AdSuperCornerManager cornerAdController;
    /**
     * Set by setMiniMode. While it is true, loadAd fails with 121 and showAd leaves the view
     * hidden.
     */
    private boolean miniView = false;

    // 判断广告是否已经播放完成
    boolean finished = false;
    /**
     * Host container that the view adds itself to, set by attachTo and cleared by destroyAd.
     */
    ViewGroup parentGroup = null;
    private SkipCause skipCause = null;
    boolean preloaded = false;
    private ImageView clickCoverView = null;
    private Bitmap tvTipBitmap = null;
    /**
     * Oids of the items that have video, each followed by "|". It is never cleared, so it grows
     * over every response this view sorts.
     */
    private StringBuffer adIdBuffer = new StringBuffer();
    public int adType = -1;
    /**
     * Sent as ordinal + 1 with the next detailed start report and then set back to normal, so each
     * sponsored, rich media or trueview mark tags one start report.
     */
    private SubType subType = SubType.normal;
    private long playStartTime = 0L;
    /**
     * Factor for the reduced volume. The 0.7 default is replaced by tadConfig.getVolumeReduceTo()
     * in applyAdResponse.
     */
    private float volumeReduceRatio = 0.7F;
    ErrorCode errorCode = null;
    /**
     * Keeps reportFinalState to one monitor report per request. bindRequest clears it.
     */
    private boolean monitorReported = false;

    /**
     * Only stores the code, unlike setError, which also dispatches it.
     */
    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }
    private boolean paused = false;
    /**
     * -1 makes resumeCornerAd do nothing. Otherwise it stamps the time and sends message 1103 to
     * mainHandler after cornerDelay ms.
     */
    private long cornerResumeTime = -1L;
    private long cornerDelay = 15000L;
    /**
     * True once the rich media view has pinged or the view is closed. For adType 8, key events
     * reach the mraid view and click handling only after this is set.
     */
    boolean pinged = false;
    /**
     * Key presses recorded as PlaySeqItems with the gap since the previous press, matched against
     * keyStrategies in onKeyEvent. lastKeyTime of -1 makes the next gap 0.
     */
    private ArrayList<PlaySeqItem> keyEvents = null;
    private long lastKeyTime = -1L;

    // AdSelector
    private AdSelectorView keyTriggerView = null;
    /**
     * Set only when the skip comes on the last item. informAdFinished then marks the monitor as
     * skipped and sends a skip end instead of a normal end.
     */
    private boolean forceSkipped = false;
    private ArrayList<AdStrategyEntry> keyStrategies = null;
    /**
     * Index for which a start report was last sent. Pause, resume, end and skip reports are sent
     * only when it equals the item in question, so each end pairs with a start.
     */
    private int lastReportedIndex = -1;
    private boolean warnerVideo = false;
    /**
     * Handler on the main looper. The countdown thread and the rich media callbacks post UI work
     * through it, because they may run off the UI thread.
     */
    private Handler mainHandler = new AdViewHandler(this, Looper.getMainLooper());
    protected Context context;

    /**
     * The context passed here is kept until attachTo swaps in the activity of the host container.
     */
    public AdViewOld(Context context) {
        super(context);
        this.context = context;
        init();
        AdLogger.d("new AdView:" + context);
    }

    /**
     * Initialises the shared core parameters and cookie manager, takes the singleton cache and
     * configs, then reads the config flags once. reset reads them again for each request.
     */
    private void init() {
        initAdUtil(context);
        adCache = AdCache.getInstance();
        tadConfig = AdConfig2.getInstance();
        appConfig = AppAdConfig.getInstance();

        loadConfigFlags();
    }

    /**
     * Per-request state is cleared before each video request. lastCountdown = MAX_VALUE means
     * "nothing shown yet" and is checked in updateCountdown and reportFullScreen. The countdown
     * runnable is replaced each time the countdown thread starts.
     */
    private void reset() {
        lastCountdown = Integer.MAX_VALUE;
        totalDuration = 0;
        warnerDuration = 0;
        playedPosition = 0;
        countdownSeconds = 0;
        playStartTime = 0L;
        currentVolume = 0;
        skipCause = null;
        pendingAds = null;

        adLoaded = false;
        adStarted = false;
        sponsoredPlayed = false;
        trueView = false;

        // Created here only the first time. startCountdownThread always swaps in a fresh runnable,
        // because a stopped one can't run again.
        if (countDownRunnable == null) {
            countDownRunnable = new CountDownRunnable(this);
        }

        // Reloaded for every request so that changed config, such as trueview or volume settings,
        // applies to the next ad.
        loadConfigFlags();
    }

    /**
     * Every time value in this class, such as show times, play intervals, click debounce and key
     * gaps, comes from this clock. Mixing it with System.currentTimeMillis would give wrong
     * deltas.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private void loadConfigFlags() {
        testUser = tadConfig.isTestUser();
        fullscreenEnabled = tadConfig.isFullscreen();
        trueViewAllowed = tadConfig.isTrueViewAllowed();
        skipPosition = tadConfig.getTrueViewSkipPos();

        adjustVolume = AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TVolume);
    }

    /**
     * Package-level entry point for reporting the current errorCode, used by the checks in loadAd,
     * applyAdResponse and addPauseAd.
     */
    final void dispatchResult() {
        notifyFailure();
    }

    /**
     * Sends the failure to the listener and decides whether the view is torn down. For code 101
     * with adType 1, 3 or 4 the view stays alive, and destruction waits for informVideoPlayed,
     * informVideoResumed or informVideoFinished. Any other code, or a missing one, destroys at
     * once.
     */
    private void notifyFailure() {
        // The local copy can be swapped for code 200 when a vip user gets 101 on a normal video.
        // The listener sees 200, but the teardown check below still reads the stored 101.
        ErrorCode errorCode = this.errorCode;
        // adType 1 always receives the ticker list, even on failure, so the player can still place
        // its markers.
        if (listener != null && adType == 1) {
            if (adResponse != null) {
                listener.onGetTickerInfoList(AdResponse.toTickerInfoList(adResponse.getTickerItems(), false));
            }
        }
        if (errorCode != null && errorCode.getCode() == 101 && isVipUser() && !isWarnerOrHbo()) {
            errorCode = new ErrorCode(200, "User is vip.");
        }
        if (listener != null && errorCode != null) {
            listener.onFailed(errorCode);
            AdLogger.d("AdView", "Failed: " + errorCode.getMsg());
        }
        if (this.errorCode != null && this.errorCode.getCode() == 101) {
            if (adType != 1 && adType != 3 && adType != 4) {
                destroyAd();
            }
        } else {
            destroyAd();
        }
        // With adType 4, informVideoResumed then either skips with REQUEST_TIMEOUT, when nothing
        // was preloaded, or, for a stored 101, reports pending ads and destroys.
        if (adType == 4) {
            informVideoResumed();
        }
    }

    public void cancelLoading() {
        AdLogger.d("AdView", "cancelLoading");
        AdService.getInstance().cancelRequest();
    }

    /**
     * Returns null, not an exception, when no response is bound or currentIndex is past the array.
     */
    private String getCurrentClickUrl() {
        if (adResponse == null) {
            return null;
        }
        if (adResponse.getAdItemArray().length > currentIndex) {
            return adResponse.getAdItemArray()[currentIndex].getClickUrl();
        }
        return null;
    }

    private String getCurrentNativeUrl() {
        if (adResponse == null) {
            return null;
        }
        if (adResponse.getAdItemArray().length > currentIndex) {
            return adResponse.getAdItemArray()[currentIndex].getNativeUrl();
        }
        return null;
    }

    /**
     * Unlike getCurrentClickUrl, this doesn't check currentIndex against the array length.
     */
    private boolean isCurrentH5() {
        if (adResponse != null) {
            return adResponse.getAdItemArray()[currentIndex].isClickable();
        }
        return false;
    }

    /**
     * Debounce: clicks at t=1000 and t=1300 give false and then true. lastClickTime is only
     * updated on accepted clicks, so the 500 ms window counts from the last accepted click.
     */
    private boolean isClickWaiting() {
        long timeNow = currentTimeMillis();
        if (timeNow - lastClickTime < 500) {
            return true;
        }
        lastClickTime = timeNow;
        return false;
    }

    /**
     * Registers at most once per request, because destroyAd unregisters and clears it. The
     * receiver handles the broadcasts from AdLandingPageActivity for close, quality and return.
     */
    private void registerLandingReceiver() {
        if (landingReceiver != null) {
            return;
        }
        landingReceiver = new LandingReceiver();
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("landing_broadcast_action");
            LocalBroadcastManager.getInstance(context).registerReceiver(landingReceiver, filter);
            AdLogger.v("AdView", "registerLandingReceiver");
        } catch (Throwable e) {
        }
    }

    /**
     * Reschedules message 1103 after cornerDelay ms when the landing page closes. The call is
     * skipped while cornerResumeTime is -1 or the delay is not positive.
     */
    private void resumeCornerAd() {
        if (cornerResumeTime != -1 && cornerDelay > 0) {
            AdLogger.d("AdView", "cornerAd resume");
            if (mainHandler != null) {
                cornerResumeTime = currentTimeMillis();
                mainHandler.sendEmptyMessageDelayed(1103, cornerDelay);
            }
        }
    }

    /**
     * getWindowOrientation returns 2 only when the display is wider than tall, so an adType 2 view
     * is closed when the user returns in any other orientation.
     */
    private void onLandingReturn() {
        if (getWindowOrientation() != 2 && adType == 2) {
            closeAd();
        }
    }

    /**
     * Builds the UI for the bound response according to adType. Types that match no case only get
     * their visibility changed. Exceptions are reported rather than thrown, so a layout failure
     * can't crash the host player.
     */
    final void showAd() {
        try {
            AdLogger.d("AdView", "show ad");
            setFocusable(false);
            switch (adType) {
                case 1:
                case 3:
                case 4:
                    addNormalAd();
                    break;
                case 2:
                    addPauseAd();
                    break;
                case 5:
                case 6:
                case 8:
                    // The playing flag set for adType 8 is cleared again in destroyAd and at the
                    // start of loadAd.
                    if (adType == 8) {
                        AppAdConfig.getInstance().setIsPlayingAd(true);
                    }
                    addIvbAd();
                    break;
                case 9:
                    addSuperCornerAd();
                    break;
            }
            // In mini mode the view stays hidden. A later setMiniMode(false) sends the restore
            // message to mainHandler.
            if (!miniView) {
                setVisibility(VISIBLE);
            }
            AdLogger.d("AdView", "finish show ad:" + miniView);
        } catch (Exception e) {
            AdReporter.reportException(e, "AdView showAd");
        }
    }

    // 加载超级角标广告
    private void addSuperCornerAd() {
        AdLogger.d("AdView", "addSuperCornerAd");
        if (parentGroup != null && getParent() == null) {
            FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            parentGroup.addView(this, rlp);
            if (cornerAdController != null) {
                cornerAdController.start();
            }
        }
    }

    // 加载普通视频广告
    private void addNormalAd() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (parentGroup != null) {
            parentGroup.addView(AdViewOld.this, lp);
        }

        addCountdownView();

        if (warnerDuration > 0) {
            addTvTipImage();
        }

        addDspTagView();

        updateInfoView();

        // Selects item 0, which also opens rich media for it and stamps playStartTime.
        informCurrentAdIndex(0);

        // First countdown value, without the WK_AD_TYPE items. For example, totalDuration 30000
        // and warnerDuration 5000 give round(25.0) = 25 seconds.
        lastCountdown = (int) Math.round((totalDuration - warnerDuration) / 1000.0);
        AdLogger.d("AdView", "addNormalAd mLastCountdown:" + lastCountdown);

        if (countdownView != null) {
            countdownView.updateCountdownValue(lastCountdown);
        }

        startCountdownThread();

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAd();
            }
        });
        // Clickable only when isClickEnabled allows full-screen clicks for the current item.
        // informCurrentAdIndex sets it again on every item switch.
        setClickable(isClickEnabled());
        // VolumeReceiver keeps currentVolume and lastUnmuteVolume up to date while the ad plays,
        // so restoreVolume can tell whether the user changed the volume.
        if (adjustVolume) {
            if (volumeReceiver == null) {
                volumeReceiver = new VolumeReceiver();
            }
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.media.VOLUME_CHANGED_ACTION");
                filter.addAction(Intent.ACTION_HEADSET_PLUG);
                ContextOptimizer.registerReceiver(context, volumeReceiver, filter);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Sends message 1002 to the main handler and marks the view OPENED, which makes the next
     * requestAd skip this ad first.
     */
    private void addIvbOnReady() {
        mainHandler.sendEmptyMessage(1002);
        viewState = ViewState.OPENED;
    }

    private void sendRestoreMessage() {
        mainHandler.sendEmptyMessage(1003);
    }

    private void sendMinimizeMessage() {
        mainHandler.sendEmptyMessage(1004);
    }

    private void setDefaultState() {
        viewState = ViewState.DEFAULT;
    }

    /**
     * Uses only item 0. It gives the monitor one record, then posts ActionInfo on the main handler
     * so the item is handled on the UI thread.
     */
    private void addIvbAd() {
        AdLogger.d("addIvbAd");
        if (adResponse == null || adResponse.getAdItemArray().length == 0) {
            return;
        }

        AdItem adItem = adResponse.getAdItemArray()[0];
        adItemRecords = new AdItemRecord[1];
        adMonitor.addOid(String.valueOf(adItem.getOid()));
        adMonitor.setItemRecords(adItemRecords);
        adItemRecords[0] = new AdItemRecord(adItem.getVid(), adItem.getOid(), "");
        mainHandler.post(new ActionInfo(this, adItem));
    }

    /**
     * Builds the ad shown for adType 2: the image scaled to fit, a tip image below it, and a close
     * hint, an optional DSP tag, rich media and a blurred backdrop. pausePaddings holds three gap
     * proportions in entries 0 to 2 and an optional height in entry 3, where -1 means the image
     * height.
     */
    private void addPauseAd() {
        // Server-side spec first, falling back to the app's UI spec when the server gives none.
        int[] pausePaddings = AdConfigManager.getInstance().getPauseAdSpec();
        if (pausePaddings == null) {
            pausePaddings = AppAdConfig.getInstance().getPauseAdUiSpec();
        }

        // A parent with zero height can't be laid out, so this path reports 221 instead.
        if (parentGroup != null && parentGroup.getHeight() != 0) {
            if (null == adResponse || adResponse.getAdItemArray().length == 0) {
                return;
            }
            AdItem adItem = adResponse.getAdItemArray()[0];

            adItemRecords = new AdItemRecord[1];
            adMonitor.setItemRecords(adItemRecords);
            adItemRecords[0] = new AdItemRecord(adItem.getVid(), adItem.getOid(), "");
            adMonitor.addOid(String.valueOf(adItem.getOid()));

            boolean isH5Ad = false;
            if (adItem.isRichMedia() && AdCoreUtils.isH5Supported()) {
                isH5Ad = true;
            }

            Bitmap imgBitmap = adItem.getImageBitmap();

            // Without a bitmap and without H5 support there is nothing to show. The method returns
            // silently and no error code is set.
            if (!isH5Ad && null == imgBitmap) {
                return;
            }

            FrameLayout rootLayout = new FrameLayout(context);
            // Fallback size when only rich media is shown. It fixes the aspect ratio that
            // pauseWidth is computed from.
            int width = 1152;
            int height = 558;

            if (imgBitmap != null) {
                width = imgBitmap.getWidth();
                height = imgBitmap.getHeight();
            }

            int pauseHeight = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth
                    , pausePaddings[3] > -1 ? pausePaddings[3] : height);

            int parentHeight = AdCoreUtils.sWidth;
            if (parentGroup != null) {
                parentHeight = parentGroup.getHeight();
                // 暂停广告本身高度比广告容器要高
                if (pauseHeight * 1.12F >= parentHeight) {
                    pauseHeight = (int) ((float) parentHeight / 1.12F);
                }
            }

            AdLogger.d("addPauseAd:pauseSpec["
                    + Arrays.toString(pausePaddings) + "]parentHeight["
                    + parentHeight + "]scrennHeight" + AdCoreUtils.sWidth
                    + "]imageHeight[" + height + "]height[" + pauseHeight + "]");

            // Keeps the image aspect ratio. For example, a 1152×558 image shown 446 high gives
            // 1152 × 446 / 558 = 920 wide, with integer division.
            int pauseWidth = width * pauseHeight / height;

            if (imgBitmap != null) {
                pauseImage = new ImageView(context);
                pauseImage.setImageBitmap(imgBitmap);
                FrameLayout.LayoutParams pauseImageRlp = new FrameLayout.LayoutParams(pauseWidth, pauseHeight);
                pauseImageRlp.gravity = Gravity.CENTER;
                rootLayout.addView(pauseImage, pauseImageRlp);
                if (isCurrentH5() && getCurrentClickUrl() != null) {
                    pauseImage.setOnClickListener(new DownloadParams(this));
                }
            }

            if (parentGroup != null) {
                Bitmap clickTipsBitmap = AdCoreUtils.bitmapFromAssets("images/ad_tv_tips.png");
                Bitmap closeBitmap = AdCoreUtils.bitmapFromAssets("images/ad_tv_tip.png");

                if (clickTipsBitmap == null || closeBitmap == null) {
                    AdReporter.reportException(new Exception(),
                            "pause image is null");
                    return;
                }

                // The tip image scales by the same ratio as the ad against
                // AppAdConfig.DEFAULT_PAUSE_HEIGHT.
                int tipsHeight = clickTipsBitmap.getHeight() * pauseHeight / AppAdConfig.DEFAULT_PAUSE_HEIGHT;
                int totalProportion = pausePaddings[0] + pausePaddings[1] + pausePaddings[2];
                int totalGap = parentHeight - pauseHeight - tipsHeight;
                // Splits the free height by the three proportions. Paddings {2,1,1} with totalGap
                // 400 give top 200 and middle 100, and bottom takes the rest, 100, so rounding
                // loss always goes to the bottom gap. All three set to 0 divides by zero in float
                // and gives NaN, which casts to 0.
                int topGap = (int) (pausePaddings[0] * totalGap * 1F / totalProportion);
                int middleGap = (int) (pausePaddings[1] * totalGap * 1F / totalProportion);
                int bottomGap = totalGap - topGap - middleGap;

                AdLogger.d("Pause ad dimension:"
                        + "height[" + pauseHeight + "]"
                        + "width[" + pauseWidth + "]"
                        + "tipHeight[" + tipsHeight + "]"
                        + "total[" + totalProportion + "]"
                        + "totalGap[" + totalGap + "]"
                        + "gap1[" + topGap + "]"
                        + "gap2[" + middleGap + "]"
                        + "gap3[" + bottomGap + "]"
                );

                LinearLayout containerLayout = new LinearLayout(context);
                containerLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams adBgParams = new LinearLayout.LayoutParams(pauseWidth, pauseHeight);
                adBgParams.topMargin = topGap;
                containerLayout.addView(rootLayout, adBgParams);

                pauseTipImage = new ImageView(context);
                pauseTipImage.setImageBitmap(clickTipsBitmap);
                LinearLayout.LayoutParams adClickTipParams
                        = new LinearLayout.LayoutParams(
                        clickTipsBitmap.getWidth() * tipsHeight / clickTipsBitmap.getHeight(),
                        tipsHeight);
                adClickTipParams.topMargin = middleGap;
                adClickTipParams.bottomMargin = bottomGap;
                adClickTipParams.gravity = Gravity.CENTER_HORIZONTAL;
                containerLayout.addView(pauseTipImage
                        , adClickTipParams);

                FrameLayout.LayoutParams containerRlp = new FrameLayout.LayoutParams(
                        pauseWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                containerRlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                this.addView(containerLayout, containerRlp);

                ImageView closeTipImage = new ImageView(context);
                closeTipImage.setImageBitmap(closeBitmap);
                FrameLayout.LayoutParams closeTipRlp = new FrameLayout.LayoutParams(
                        closeBitmap.getWidth(),
                        closeBitmap.getHeight());
                closeTipRlp.leftMargin = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 10);
                closeTipRlp.bottomMargin = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 10);
                closeTipRlp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                rootLayout.addView(closeTipImage, closeTipRlp);

                pauseTipView = closeTipImage;

                if (!TextUtils.isEmpty(adItem.getDspName())) {
                    FrameLayout.LayoutParams clickTagParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    clickTagParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    clickTagParams.bottomMargin
                            = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 11);
                    clickTagParams.leftMargin
                            = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 20) + closeBitmap.getWidth();
                    rootLayout.addView(new DSPTagView(context).setTagText(adItem.getDspName()), clickTagParams);
                }

                // Rich media starts with error 240 stored. Only richMediaViewPing clears it, so if
                // the page never pings before the 5000 ms timeout set by scheduleTimeout, the
                // stored 240 is what destroyAd reports.
                if (isH5Ad) {
                    String url = adItem.getRichMediaUrl();
                    errorCode = new ErrorCode(240, "Richmedia is not pinged.");

                    pinged = false;

                    FrameLayout pauseBgLayout = new FrameLayout(context);
                    // Inserted at index 0 so the rich media background sits behind the image and
                    // tips in rootLayout.
                    rootLayout.addView(pauseBgLayout, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    FrameLayout pauseRichMediaContainer = new FrameLayout(context);
                    addView(pauseRichMediaContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    openRichMediaView(url, adItem.isUseSafeInterface(), pauseBgLayout, pauseRichMediaContainer);
                    scheduleTimeout();

                    if (pauseImage != null) {
                        pauseImage.setVisibility(View.GONE);
                    }
                    setPauseTipVisible(false);
                }
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                if (parentGroup != null) {
                    if (adItem.isBlurBackground()) {
                        blurLayout = new FrameLayout(context);

                        FrameLayout cover = new FrameLayout(context);

                        // set blurred image
                        if (blurredBitmap != null) {
                            ImageView imageView = new ImageView(context);
                            imageView.setImageBitmap(blurredBitmap);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            blurLayout.addView(imageView, lp);

                            // 0x7F000000 is half-transparent black that darkens the blurred frame.
                            // Without a blur the cover is opaque dark grey.
                            cover.setBackgroundColor(0x7F000000);
                        } else {
                            cover.setBackgroundColor(0xFF111111);
                        }

                        blurLayout.addView(cover, lp);
                        this.addView(blurLayout, lp);
                    }

                    parentGroup.addView(AdViewOld.this, lp);
                    // Image ads count as shown as soon as they are attached, so position 0 is
                    // pinged and a start reported now. Rich media waits for richMediaViewPing to
                    // do the same.
                    if (!isH5Ad) {
                        setPauseTipVisible(true);
                        AdReporter.pingPosition(adRequest, 0,
                                0, true, false);
                        if (getServiceHandler() != null && adResponse != null && (adResponse.getAdItemArray() != null) && adResponse.getAdItemArray().length > currentIndex) {
                            lastReportedIndex = currentIndex;
                            getServiceHandler().reportStart(adResponse.getAdItemArray()[currentIndex].getOid(), adType);
                        }
                    }
                }
            }
        } else {
            errorCode = new ErrorCode(221,
                    "Failed loading AdSelector images.");
            dispatchResult();
        }
    }

    /**
     * Skipped for play modes 7, 8 and 9. Otherwise it first tears down any running rich media
     * through stopAdPlayback, then opens the current item's page over the whole view and tags the
     * next start report as richmedia.
     */
    private void openRichMedia() {
        if (!AdCoreUtils.isH5Supported()) {
            return;
        }

        if (adRequest != null) {
            int playMode = adRequest.getPlayMode();
            if (playMode == 7
                    || playMode == 8
                    || playMode == 9) {
                return;
            }
        }
        stopAdPlayback();
        AdItem adItem = adResponse.getAdItemArray()[currentIndex];
        if (adItem != null && adItem.isRichMedia()) {
            String url = adItem.getRichMediaUrl();
            subType = SubType.richmedia;
            openRichMediaView(url, adItem.isUseSafeInterface(), this, null);
        }
    }

    private static String getClickUrl(AdResponse adResponse, int index) {
        if (adResponse == null) {
            return null;
        }

        if (adResponse.getAdItemArray().length > index) {
            return adResponse.getAdItemArray()[index].getClickUrl();
        }
        return null;
    }

    /**
     * Full-screen click is allowed either by the app flag alone, or by the three-way AND of app
     * support, tadConfig full-screen and the item's own flag.
     */
    private boolean isClickEnabled() {
        if (adResponse == null
                || adResponse.getAdItemArray() == null
                || adResponse.getAdItemArray()[currentIndex] == null) {
            return false;
        }

        return appConfig.useFullSrcnClickable() ||
                (appConfig.isSupportFullscreenClick() && fullscreenEnabled && (adResponse.getAdItemArray()[currentIndex].isFullScreenClickable()));
    }

    /**
     * adResponse.getUserType() == 1 marks a vip. Before a response exists this is false.
     */
    final boolean isVipUser() {
        return adResponse != null && adResponse.getUserType() == 1;
    }

    /**
     * Trusts the request's pu value of 2 only when the config says pu is credible.
     */
    final boolean isVipWithAd() {
        if (AdConfig2.getInstance().isPuCredible() && adRequest != null && adRequest.getPu() == 2) {
            return true;
        }

        return false;
    }

    /**
     * Removes the view on the UI thread. An Activity context lets runOnUiThread run removeAdView.
     * Otherwise the view is marked REMOVED and message 1005 is sent to mainHandler. It runs at the
     * start of every request and in stopAd and close.
     */
    private void cancelPendingRequest() {
        if (context != null && context instanceof Activity) {
            ((Activity) context).runOnUiThread(
                    new Runnable() {
                        public void run() {
                            removeAdView();
                        }
                    }
            );
        } else {
            AdLogger.d("AdView", "request remove in handler");
            viewState = ViewState.REMOVED;
            mainHandler.sendEmptyMessage(1005);
        }
    }

    /**
     * Adds the top-right countdown only while attached. It is shown when countdowns are enabled or
     * when a vip gets an ad on a video where isWarnerOrHbo() holds and the app allows ads on such
     * videos.
     */
    private void addCountdownView() {
        if (getParent() != null && getParent() instanceof View) {
            // 是否是宽版广告
            boolean isWarnerWithAd = isWarnerOrHbo() && appConfig.shouldWarnerHaveAd() && isVipUser();
            // 是否显示倒计时
            boolean showCountdown = appConfig.isShowCountDown();
            if (!showCountdown && !isWarnerWithAd) {
                return;
            }
            boolean enableVipCountdown = AppAdConfig.getInstance().isEnableVipCountdown();
            // For adType 4 the vip countdown also needs the tadConfig flag. The same rule is used
            // again in onKeyEvent for the right-key skip.
            if (adType == 4) {
                enableVipCountdown = enableVipCountdown && AdConfig2.getInstance().isVipCountdown();
            }
            AdLogger.d("AdView", "isEnableVipCountdown:" + AppAdConfig.getInstance().isEnableVipCountdown() + "-" + AdConfig2.getInstance().isVipCountdown());
            countdownView = new AdCountDownLayout(context, enableVipCountdown);
            boolean showAdTitle = AdManager.getInstance().isBaseEmbedMode() && adResponse.getTitleMode() == 1;
            countdownView.setModeFlags(trueView, isVipUser(), adResponse.getPayType() == 2, false);
            countdownView.setRemainingSeconds(trueViewCountdown);
            countdownView.createViews(showCountdown, isWarnerWithAd);
            // Equal totals mean every item is a WK_AD_TYPE item, so there is no countdown to show.
            if (totalDuration == warnerDuration) {
                countdownView.hideCountdownViews();
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.RIGHT | Gravity.TOP;
            this.addView(countdownView, lp);
            // Mode 0 is used in full screen and 1 otherwise. reportFullScreen switches it when the
            // parent size changes.
            countdownView.applyMode(fullScreen ? 0 : 1);

            // Only when the vip tip is actually visible, so that the exposure is reported once per
            // view creation. JSON errors are logged and not passed on.
            if (null != AppAdConfig.getInstance().getAdServiceHandler() && countdownView.isVipTipVisible()) {
                AdLogger.d("AdView", "has Golbal Handler");
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status_type", "status_type_vip_tips_exposure");
                    jsonObject.put("vid", adResponse.getVid());
                    jsonObject.put("cid", adResponse.getCid());

                    AppAdConfig.getInstance().getAdServiceHandler().onTadStatusUpdate(jsonObject.toString());
                } catch (Throwable e) {
                    AdLogger.d("AdView", "onTadStatusUpdate ERROR:" + e);
                }
            }
        }
    }

    /**
     * The tip starts GONE. layoutDspTagView moves the DSP tag to its right only while the tip is
     * visible.
     */
    private void addTvTipImage() {
        if (getParent() == null || !(getParent() instanceof View)) {
            return;
        }
        tvTipBitmap = AdCoreUtils.bitmapFromAssets("images/ad_tv_tip.png");
        if (tvTipBitmap == null) {
            return;
        }
        tvTipImage = new ImageView(context);
        tvTipImage.setImageBitmap(tvTipBitmap);
        tvTipImage.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
        this.addView(tvTipImage, lp);
        layoutTvTipImage();
    }

    /**
     * Scales the tip to the parent height and keeps the bitmap aspect ratio. It changes the
     * existing FrameLayout params in place and relies on the next layout pass, which
     * reportFullScreen asks for, to apply them.
     */
    private void layoutTvTipImage() {
        if (tvTipImage == null || getParent() == null || tvTipBitmap == null) {
            return;
        }
        int parentHeight = ((View) getParent()).getHeight();

        int toolbarHeight = AdCoreUtils.getValueRelativeTo1080P(parentHeight, tvTipBitmap.getHeight());
        if (tvTipImage.getLayoutParams() == null || !(tvTipImage.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tvTipImage.getLayoutParams();
        lp.width = tvTipBitmap.getWidth() * toolbarHeight / tvTipBitmap.getHeight();
        lp.height = toolbarHeight;
        lp.bottomMargin = Math.round(AdCoreUtils.getVerticalSafeMargin(parentHeight));
        lp.leftMargin = Math.round(AdCoreUtils.getHorizontalSafeMargin(parentHeight));
    }

    /**
     * Fixed pixel offsets and text sizes for the debug info strip, larger in full screen.
     */
    private void updateInfoLayout() {
        if (infoLayout == null || infoText == null || getParent() == null || infoLayout.getLayoutParams() == null || !(infoLayout.getLayoutParams() instanceof LayoutParams)) {
            return;
        }

        LayoutParams lp = (LayoutParams) infoLayout.getLayoutParams();

        if (fullScreen) {
            lp.bottomMargin = 50;
            lp.leftMargin = 70;
            infoText.setTextSize(15);
            infoText.setTextColor(ColorParser.parseColor("#CCCCCC"));
        } else {
            lp.bottomMargin = 0;
            lp.leftMargin = 10;
            infoText.setTextSize(11);
            infoText.setTextColor(ColorParser.parseColor("#CCCCCC"));
        }
    }

    // 角标上的DSP标签
    private void addDspTagView() {
        // The single space is placeholder tag text. Only the text size and position are set here,
        // and the real tag text is not set in this method.
        dspTagView = new DSPTagView(context).setTagText(" ");
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
        this.addView(dspTagView, lp);
        layoutDspTagView();
    }

    final void layoutDspTagView() {
        if (dspTagView == null || getParent() == null) {
            return;
        }

        // All sizes scale with the parent height, so this is called again on every full-screen
        // change.
        int parentHeight = ((View) getParent()).getHeight();
        float textSize = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 20);
        dspTagView.setTagTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        if (dspTagView.getLayoutParams() == null || !(dspTagView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dspTagView.getLayoutParams();
        int margin = AdCoreUtils.getHorizontalSafeMargin(parentHeight);

        // 角标提示可见时，标签排在提示图片右侧
        if (tvTipImage != null && tvTipImage.getVisibility() == VISIBLE && tvTipBitmap != null) {
            int toolbarWidth = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 100);
            int toolbarHeight = AdCoreUtils.getValueRelativeTo1080P(parentHeight, tvTipBitmap.getHeight());
            // Pushes the tag past the tip. With the scaled width 100 and a tip scaled to 60×30,
            // the margin becomes 100 + 60 = 160.
            margin = toolbarWidth + tvTipBitmap.getWidth() * toolbarHeight / tvTipBitmap.getHeight();
        }
        lp.bottomMargin = Math.round(Math.round(AdCoreUtils.getVerticalSafeMargin(parentHeight)));
        lp.leftMargin = Math.round(margin);
    }

    // 从父级删除AdView
    final void removeAdView() {
        AdLogger.d("AdView", "remove adview");
        try {
            setVisibility(INVISIBLE);
        } catch (Throwable throwable) {
            AdLogger.e("removeAdView: " + throwable);
        }
        resume();

        if (getParent() != null) {
            AdLogger.d("AdView", "remove from parent");
            removeAllViews();
            ((ViewGroup) getParent()).removeView(this);
        }
        if (clickCoverView != null) {
            clickCoverView.setBackgroundDrawable(null);
        }
        if (clickAnimation != null) {
            clickAnimation.stop();
            clickAnimation = null;
        }

        if (blurLayout != null) {
            blurLayout.removeAllViews();
            if (blurLayout.getParent() != null) {
                ((ViewGroup) blurLayout.getParent()).removeView(blurLayout);
            }
            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                blurredBitmap.recycle();
                blurredBitmap = null;
            }
        }
        AdLogger.d("AdView", "finish remove adview");
    }

    /**
     * Starts a thread when there is none, the thread has ended, or the runnable was stopped. The
     * old runnable is stopped first, so at most one loop keeps ticking after its next 200 ms
     * sleep.
     */
    private void startCountdownThread() {
        if (countDownThread == null || !countDownThread.isAlive() || !countDownRunnable.isRunning()) {
            try {
                countDownRunnable.stop();
                countDownRunnable = new CountDownRunnable(this);
                countDownThread = new Thread(countDownRunnable);
                AdTaskMgr.getInstance().runImmediately(countDownThread);
            } catch (Throwable t) {
                AdLogger.e("AdView", t.getMessage());
            }
        }
    }

    /**
     * Ends playback in order: detach the view, restore the volume, stop the countdown, record the
     * show time of the current item, set 301 when the ad loaded but never started, then destroy
     * and report.
     */
    private void stopAd() {
        AdLogger.d("AdView", "stopAd");
        cancelPendingRequest();
        if (adjustVolume) {
            restoreVolume();
        }
        if (countDownRunnable != null) {
            countDownRunnable.stop();
        }

        if (adItemRecords != null) {
            if (currentIndex < adItemRecords.length && playStartTime > 0) {
                adItemRecords[currentIndex].setShowTime(currentTimeMillis() - playStartTime);
            }
        }

        // In the system_single decode mode for adType 4, 301 replaces only an empty error. In
        // every other case a stored 101 is also turned into 301.
        if (adType == 4 && AdStrategyManager.getInstance().getDefaultTZCDecode() == AdStrategyManager.Decode.system_single) {
            if (adLoaded && !adStarted && (errorCode == null)) {
                AdLogger.d("EC301");
                errorCode = new ErrorCode(301, "ad not played.");
            }
        } else {
            if (adLoaded && !adStarted && (errorCode == null || errorCode.getCode() == 101)) {
                AdLogger.d("EC301");
                errorCode = new ErrorCode(301, "ad not played.");
            }
        }

        adLoaded = false;
        adStarted = false;

        destroyAd();
    }

    // 按错误码分别上报
    private void reportError() {
        ErrorCode errorCode = this.errorCode;
        if (errorCode != null && adRequest != null) {
            int code = errorCode.getCode();
            switch (code) {
                case 102:
                case 111:
                case 112:
                case 115:
                case 116:
                case 119:
                case 120:
                case 121:
                case 122:
                case 123:
                case 124:
                case 125:
                case 126:
                case 127:
                case 206:
                case 209:
                case 601:
                case 603:
                    if (adRequest != null && !adRequest.isLivewRequested()) {
                        AdReporter.reportRequestError(adRequest, code);
                    }
                    break;
                case 128:
                case 200:
                case 201:
                case 203:
                case 205:
                case 208:
                case 220:
                case 221:
                case 300:
                case 605:
                    reportAdError(code);
                    break;
                case 210:
                case 230:
                case 240:
                case 301:
                case 602:
                    AdReporter.reportItemError(firstAdItem, adRequest, code);
                    break;
                case 204:
                    if (currentIndex == 0) {
                        AdReporter.reportItemError(firstAdItem, adRequest, code);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Pauses playback before covering the view with the selector overlay, inset by the safe
     * margins of the parent.
     */
    private void addSelectorView() {
        this.pause();

        keyTriggerView = new AdSelectorView(context, this);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (getParent() != null) {
            int parentHeight = ((View) getParent()).getHeight();
            lp.leftMargin = AdCoreUtils.getHorizontalSafeMargin(parentHeight);
            lp.rightMargin = AdCoreUtils.getHorizontalSafeMargin(parentHeight);
            lp.topMargin = AdCoreUtils.getVerticalSafeMargin(parentHeight);
            lp.bottomMargin = AdCoreUtils.getVerticalSafeMargin(parentHeight);
        }
        this.addView(keyTriggerView, lp);
    }

    /**
     * Called when the player may have changed size. It works out full screen from the parent size,
     * resumes a paused ad that drops back to a small window, and lays out every overlay again for
     * the new mode.
     */
    final void reportFullScreen() {
        if (getParent() != null && context != null) {
            int width = ((View) getParent()).getWidth();
            int height = ((View) getParent()).getHeight();
            boolean isFullScree = AdCoreUtils.isFullScreenView(width, height);
            // 播放器切回小窗，并且当前状态是暂停，那么恢复视频
            if (!isFullScree && fullScreen && paused) {
                AdLogger.d("AdView", "change to mini window and resume video");
                this.resume();
            }
            fullScreen = isFullScree;
            if (countdownView != null) {
                boolean isMiniView = !isFullScree;
                countdownView.applyMode(isMiniView ? 1 : 0);
                // MAX_VALUE means no countdown has been shown yet, so nothing is sent again.
                if (lastCountdown < Integer.MAX_VALUE) {
                    countdownView.updateCountdownValue(lastCountdown);
                }
            }
            updateClickCover();
            updateInfoLayout();
            layoutTvTipImage();
            layoutDspTagView();
            updateMiniView();

            this.requestLayout();
        }
    }

    /**
     * Unless TMiniShow is enabled, rich media is visible only in full screen. With it enabled, the
     * rich media view is always kept visible.
     */
    private void updateMiniView() {
        if (mraidView != null) {
            if (!AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TMiniShow)) {
                AdLogger.d("AdView", "updateRichMedia:" + fullScreen);
                mraidView.setVisibility(fullScreen ? View.VISIBLE : View.INVISIBLE);
            } else {
                if (mraidView.getVisibility() != View.VISIBLE) {
                    mraidView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Creates the click hint on demand and shows it only when the current item is clickable and
     * the view is full screen.
     */
    final void updateClickCover() {
        boolean isClickable = isAdClickable(adResponse, currentIndex);
        if (isClickable && (clickCoverView == null || clickAnimation == null)) createClickAnimation();

        if (clickCoverView != null)
            if (isClickable & fullScreen) {
                clickCoverView.setVisibility(View.VISIBLE);
            } else {
                clickCoverView.setVisibility(View.INVISIBLE);
            }
    }

    // 3: 方屏, 1: 竖屏, 2: 横屏
    private int getWindowOrientation() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        Display display = windowManager.getDefaultDisplay();
        int result;
        if (display.getWidth() == display.getHeight()) {
            result = 3;
        } else {
            if (display.getWidth() < display.getHeight()) {
                result = 1;
            } else {
                result = 2;
            }
        }
        return result;
    }

    private int getStreamVolume() {
        if (audioManager != null) {
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return 0;
    }

    /**
     * Puts back the volume set before the ad unless the user changed it. With videoVolume 10 and
     * ratio 0.7 the reduced value is 7. If it is still 7, 10 is restored. If the user picked 5,
     * nothing is changed. After a mute with shouldBeResumed, 10 is restored when lastUnmuteVolume
     * is 7, otherwise lastUnmuteVolume.
     */
    private void restoreVolume() {
        if (audioManager == null) {
            return;
        }
        int tempVolume = (int) (videoVolume * volumeReduceRatio + 0.5f);
        AdLogger.d("AdView", "system volume resumed:" + "mCurrentVolume[" + currentVolume + "]shouldBeResumed[" + shouldBeResumed + "]tempVolume[" + tempVolume + "]mLastUnmuteVolume[" + lastUnmuteVolume + "]mVideoVolume[" + videoVolume + "]");
        if (currentVolume == 0 && shouldBeResumed) {
            if (tempVolume == lastUnmuteVolume) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, videoVolume, 0);
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lastUnmuteVolume, 0);
            }
        } else if (currentVolume == tempVolume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, videoVolume, 0);
        }
    }

    /**
     * Timeouts in ms for types 2, 8, 5 and 6. Other types get none. TimeoutRunnable is posted on
     * this view, so it only runs while the view's handler can deliver it.
     */
    final void scheduleTimeout() {
        int timeout = 0;
        switch (adType) {
            case 2:
                timeout = 5000;
                break;
            case 8:
                timeout = 30000;
                break;
            case 5:
                timeout = 15000;
                break;
            case 6:
                timeout = 90000;
                break;
        }

        if (timeout > 0) {
            this.postDelayed(new TimeoutRunnable(this), timeout);
        }
    }

    /**
     * For adType 2 with an image, the ad is shown again and counted as a new exposure with a ping
     * and a start report. Any other case tears playback down.
     */
    final void resumeAfterPause() {
        if (adType == 2 && pauseImage != null) {
            errorCode = null;
            if (pauseImage != null) {
                pauseImage.setVisibility(VISIBLE);
                setPauseTipVisible(true);
                AdReporter.pingPosition(adRequest, 0,
                        0, true, false);
                if (getServiceHandler() != null && adResponse != null && (adResponse.getAdItemArray() != null) && adResponse.getAdItemArray().length > currentIndex) {
                    lastReportedIndex = currentIndex;
                    getServiceHandler().reportStart(adResponse.getAdItemArray()[currentIndex].getOid(), adType);
                }
                return;
            }
        }
        stopAdPlayback();
    }

    /**
     * Opens the URL with ACTION_VIEW. When no activity can handle it, a short toast is shown
     * instead of throwing.
     */
    private void openUrl(String url) {
        if (url != null) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                ContextOptimizer.startActivity(context, intent);
            } catch (ActivityNotFoundException e) {
                AdCoreUtils.shortToast("您还没安装浏览器");
            }
        }
    }

    /**
     * Runs only once per request, guarded by DESTROYED. It releases the mraid, selector and corner
     * views, unregisters every receiver, reports the monitor, stops LoadService, queues
     * HeavyCleanupTask and then drops the listener and the parent.
     */
    final void destroyAd() {
        AdLogger.d("AdView", "ad is destroyed");
        if (viewState == ViewState.DESTROYED) {
            return;
        }

        AppAdConfig.getInstance().setIsPlayingAd(false);

        if (mraidView != null) {
            mraidView.destroy();
            mraidView = null;
        }

        if (keyTriggerView != null) {
            keyTriggerView.destroy();
            keyTriggerView = null;
        }

        if (cornerAdController != null) {
            cornerAdController.destroy();
        }

        if (volumeReceiver != null) {
            try {
                ContextOptimizer.unregisterReceiver(context, volumeReceiver);
                volumeReceiver = null;
                AdLogger.v("unregisterVolumeReceiver");
            } catch (Throwable e) {
            }
        }
        if (installReceiver != null) {
            try {
                ContextOptimizer.unregisterReceiver(context, installReceiver);
                installReceiver = null;
                AdLogger.v("unregisterInstallReceiver");
            } catch (Throwable e) {
            }
        }
        if (screenReceiver != null) {
            try {
                ContextOptimizer.unregisterReceiver(context, screenReceiver);
                screenReceiver = null;
                AdLogger.v("unregisterScreenLockReceiver");
            } catch (Throwable e) {
            }
        }
        if (connectionReceiver != null) {
            try {
                ContextOptimizer.unregisterReceiver(context, connectionReceiver);
                connectionReceiver = null;
                AdLogger.v("unregister ConnectionChangeReceiver");
            } catch (Throwable e) {
            }
        }
        if (landingReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(landingReceiver);
                landingReceiver = null;
                AdLogger.v("unregister mLandingReceiver");
            } catch (Throwable e) {
            }
        }
        // Must come before destroyListener and the DESTROYED state. It attaches errorCode to the
        // monitor and sends the error report.
        reportFinalState();
        LoadService.getInstance().stop();
        try {
            AdTaskMgr.getInstance().addHeavyTask(new HeavyCleanupTask(this));
        } catch (Throwable t) {
            AdLogger.e("AdView", t.getMessage());
        }
        destroyListener();
        parentGroup = null;
        viewState = ViewState.DESTROYED;
    }

    private void reportFinalState() {
        if (!monitorReported && adMonitor != null) {
            if (errorCode != null) {
                adMonitor.setErrorCode(errorCode);
                reportError();
            }
            AdReporter.reportMonitor(adMonitor);
            monitorReported = true;
        }
    }

    private void setStateDefault() {
        viewState = ViewState.DEFAULT;
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    public Context getContextValue() {
        return context;
    }

    /**
     * Played position minus the durations before the current item.
     */
    public int getItemElapsedTime() {
        // For example, item durations 15000 and 20000 with currentIndex 1 and playedPosition 18000
        // give 18000 - 15000 = 3000.
        return playedPosition - getPreviousDuration(currentIndex);
    }

    /**
     * Any exception, such as a null response or a bad index, yields an empty string instead of
     * propagating to the rich media page.
     */
    @Override
    public String getParams() {
        String params = "";
        try {
            AdItem adItem = adResponse.getAdItemArray()[currentIndex];
            if (adItem != null && adItem.isRichMedia()) {
                params = adItem.getParams();
            }
        } catch (Exception e) {
        }
        return params;
    }

    /**
     * Asks the listener directly instead of using the cached playedPosition, so the rich media
     * page sees the player's current value.
     */
    @Override
    public int getPlayedPosition() {
        int playedPosition = 0;
        if (listener != null) {
            playedPosition = listener.reportPlayPosition();
        }
        return playedPosition;
    }

    @Override
    public String getRequestId() {
        if (adResponse != null) {
            return adResponse.getRequestId();
        }
        return "";
    }

    /**
     * Ticker fields are filled only for types 5, 6 and 8, and only when the request has both a
     * time and an index. Otherwise -1 is returned.
     */
    @Override
    public int getTickerIndex() {
        int tickerIndex = -1;
        if (adType == 5 || adType == 6 || adType == 8) {
            if (adRequest != null && adRequest.getZCTime() > -1 && adRequest.getZCIndex() > -1) {
                tickerIndex = adRequest.getZCIndex();
            }
        }
        return tickerIndex;
    }

    @Override
    public int getTickerTime() {
        int tickerTime = -1;
        if (adType == 5 || adType == 6 || adType == 8) {
            if (adRequest != null && adRequest.getZCTime() > -1 && adRequest.getZCIndex() > -1) {
                tickerTime = adRequest.getZCTime();
            }
        }
        return tickerTime;
    }

    /**
     * Work is done on a light background task so the rich media callback returns at once.
     */
    @Override
    public void getUrlsForVids(String[] vids, String params) {
        AdTaskMgr.getInstance().addLightTask(new FollowEvent(this, vids, params));
    }

    @Override
    public String getUserKey() {
        AdRequest adRequest = this.adRequest;
        String requestId = null;
        if (adRequest != null) {
            requestId = adRequest.getRequestId();
        }

        return AdCoreUtils.getUserData(requestId);
    }

    /**
     * Item-relative progress. With items of 15000 and 20000, index 1 and playedPosition 25000,
     * (25000 - 15000) / 20000 = 0.5. A zero duration gives Infinity or NaN, because this is float
     * division.
     */
    @Override
    public float getVideoPlayedProgress() {
        float progress = 0.0f;
        if (playedPosition > 0) {
            int position;
            int duration;
            try {
                position = playedPosition - getPreviousDuration(currentIndex);
                duration = adResponse.getAdItemArray()[currentIndex].getDuration();
            } catch (Exception e) {
                return progress;
            }
            progress = (float) position / duration;
        }
        return progress;
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public void onH5SkipAd() {
        skipCurrentAd();
    }

    /**
     * Tells the page the item length in whole seconds, so 15500 ms becomes 15.
     */
    @Override
    public void onH5StageReady() {
        if (mraidView != null) {
            if (adResponse != null
                    && adResponse.getAdItemArray() != null
                    && adResponse.getAdItemArray().length > currentIndex) {
                AdItem adItem = adResponse.getAdItemArray()[currentIndex];

                if (adItem != null) {
                    mraidView.onVideoDurationChanged(adItem.getDuration() / 1000);
                }
            }
        }
    }

    /**
     * The first layout, with a zero old size, is ignored. Real size changes for types 1, 3 and 4
     * post SizeChangedRunnable to the main handler.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if ((adType == 1 || adType == 3 || adType == 4) && oldw != 0 && oldh != 0) {
            AdLogger.d("AdView", "onSizeChanged: , w: " + w + ", h: " + h + ", oldw: " + oldw + ", oldh: " + oldh);
            mainHandler.post(new SizeChangedRunnable(this));
        }
    }

    /**
     * For types 1, 3 and 4 every touch is consumed, and parents are kept from intercepting between
     * down and up or cancel, so a click on the ad can't be taken by a scrolling parent.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (adType) {
            case 1:
            case 3:
            case 4:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    requestDisallowInterceptTouchEvent(false);
                }
                super.onTouchEvent(event);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Idempotent through paused. The pause report is sent only for an item whose start was
     * reported.
     */
    @Override
    public void pause() {
        if (!paused) {
            paused = true;
            if (listener != null) {
                listener.onPauseApplied();
            }
            if (getServiceHandler() != null && adResponse != null && (adResponse.getAdItemArray() != null) && adResponse.getAdItemArray().length > currentIndex) {
                if (lastReportedIndex == currentIndex) {
                    getServiceHandler().reportPause(adResponse.getAdItemArray()[currentIndex].getOid());
                }
            }
        }
    }

    @Override
    public void removeRichAd() {
        mainHandler.post(new RemoveRichRunnable(this));
    }

    /**
     * Mirror of pause. The listener is called before paused is cleared, and resume reports are
     * sent only for the item that was started.
     */
    @Override
    public void resume() {
        if (paused) {
            if (listener != null) {
                listener.onResumeApplied();
            }
            paused = false;
            if (getServiceHandler() != null && adResponse != null && (adResponse.getAdItemArray() != null) && adResponse.getAdItemArray().length > currentIndex) {
                if (lastReportedIndex == currentIndex) {
                    getServiceHandler().reportResume(adResponse.getAdItemArray()[currentIndex].getOid());
                }
            }
        }
    }

    /**
     * The local playedPosition is the item's order, not a time, and it is passed as the click
     * parameter. Third-party click items are pinged only when ping is true.
     */
    @Override
    public void richMediaClickPing(boolean ping) {
        if (adResponse != null) {
            AdItem adItem = adResponse.getAdItemArray()[currentIndex];
            String clickUrl = getClickUrl(adResponse, currentIndex);
            int playedPosition = adResponse.getAdItemArray()[currentIndex].getOrder();

            clickUrl = AdInternetService.buildUrl(clickUrl, AdReporter.getClickParams(
                    adResponse, playedPosition), true, adResponse.getAdRequest().getRequestId());
            clickUrl += "&busi=ping";
            AdReporter.pingUrl(clickUrl);
            if (ping) {
                AdReporter.pingClickItems(adItem.getReportClickItems());
            } else {
                AdLogger.d("AdView", "richMediaClickPing needThirdParty ping == false.");
            }
        }
    }

    /**
     * Marks the rich media as seen. The pause tips are shown, the pending 240 error is cleared,
     * pinged is set, and the position-0 ping and the start report follow.
     */
    @Override
    public void richMediaViewPing() {
        if (adType == 2) {
            setPauseTipVisible(true);
        }
        errorCode = null;
        pinged = true;
        AdReporter.pingPosition(adRequest, 0, 0, true, false);
        if (getServiceHandler() != null && adResponse != null && (adResponse.getAdItemArray() != null) && adResponse.getAdItemArray().length > currentIndex) {
            lastReportedIndex = currentIndex;
            getServiceHandler().reportStart(adResponse.getAdItemArray()[currentIndex].getOid(), adType);
        }
    }

    @Override
    public void setObjectViewable(int uiNumber, boolean viewable) {
        AdLogger.d("AdView", "mraid uiNumber:" + uiNumber + " viewable:" + viewable);
        if (uiNumber == 1) {
            mainHandler.post(new ViewableRunnable(this, viewable));
        }
    }

    /**
     * An empty or "undefined" URL falls back to the current click URL, with click parameters
     * added. The resulting URL is posted to the main handler.
     */
    @Override
    public void viewMore(String url) {
        AdLogger.d("AdView", "mraid viewMore:" + url);
        if (TextUtils.isEmpty(url) || url.equalsIgnoreCase("undefined")) {
            url = getCurrentClickUrl();
            if (adResponse != null && url != null) {
                int playedTime = adResponse.getAdItemArray()[currentIndex].getOrder();
                url = AdInternetService.buildUrl(url, AdReporter.getClickParams(adResponse, playedTime), true, adRequest.getRequestId());
            }
        }
        mainHandler.post(new ViewMoreRunnable(this, url));
    }

    public int getAdType() {
        return adType;
    }

    public boolean isHboVideo() {
        return getVideoType() == VideoType.HBO;
    }

    /**
     * A response wkType of 1 maps to WARNER and 2 to HBO. Any other value, or no response, gives
     * NORMAL.
     */
    public VideoType getVideoType() {
        VideoType ret = VideoType.NORMAL;

        if (adResponse != null) {
            int wkType = adResponse.getWkType();
            if (wkType == 1) {
                ret = VideoType.WARNER;
            } else if (wkType == 2) {
                ret = VideoType.HBO;
            }
        }

        return ret;
    }

    public void closeAd() {
        close(false);
    }

    /**
     * Called by the player when the media is ready. It unlocks the countdown loop and starts the
     * show-time clock of the first item.
     */
    public void onAdPrepared() {
        AdLogger.d("AdView", "informAdPrepared");
        adPrepared = true;
        playStartTime = currentTimeMillis();
        adMonitor.markPrepared();
    }

    /**
     * For adType 1 this is where a request that failed with 101, and was kept alive by
     * notifyFailure, finally reports its empty ads and is destroyed.
     */
    public void informVideoPlayed() {
        AdLogger.d("AdView", "informVideoPlayed");
        if (adType == 1) {
            reportPendingAds(true);
            destroyAd();
        }
    }

    public void informVideoResumed() {
        AdLogger.d("AdView", "informVideoResumed");
        if (adType == 4) {
            if (!preloaded) {
                informAdSkipped(SkipCause.REQUEST_TIMEOUT);
                return;
            }

            if (errorCode != null && errorCode.getCode() == 101) {
                reportPendingAds(true);
                destroyAd();
            }
        }
    }

    /**
     * Without a preloaded response, the request is still pending, so it is cancelled as a timeout.
     * With adType 3, a kept 101 failure is reported and destroyed here.
     */
    public void informVideoFinished() {
        AdLogger.d("AdView", "informVideoFinished");
        if (!preloaded) {
            informAdSkipped(SkipCause.REQUEST_TIMEOUT);
            return;
        }
        if (adType == 3) {
            if (errorCode != null && errorCode.getCode() == 101) {
                reportPendingAds(true);
                destroyAd();
            }
        }
    }

    /**
     * Normal end of the ad. It marks the monitor, reports pending ads, records the play time for
     * interval control and the loop play time for play mode 8, sends the final ping and end report
     * for the current item, and ends through stopAd.
     */
    public void informAdFinished() {
        AdLogger.d("AdView", "informAdFinished:mSkipped[" + forceSkipped + "]");
        if (forceSkipped) {
            adMonitor.setSkipped(true);
        } else {
            adMonitor.setSkipped(false);
        }
        finished = true;
        reportPendingAds(true);
        adCache.onAdFinished();
        AdConfig2 adConfig2 = tadConfig;
        if (adConfig2 != null) {
            adConfig2.updateLastAdPlayTime();
            if (adRequest != null
                    && adRequest.getPlayMode() == 8) {
                AdConfig.getInstance().updateLastLoopPreAdPlayTime();
            }
        }
        if (adResponse != null && adResponse.getAdItemArray().length > currentIndex) {
            checkLastFramePing(currentIndex);

            if (getServiceHandler() != null && adResponse != null && (adResponse.getAdItemArray() != null) && adResponse.getAdItemArray().length > currentIndex) {
                if (lastReportedIndex == currentIndex) {
                    if (forceSkipped) {
                        getServiceHandler().reportSkipEnd(adResponse.getAdItemArray()[currentIndex].getOid(), SkipCause.FORCE_SKIP.ordinal(), SkipCause.FORCE_SKIP.name());
                    } else {
                        getServiceHandler().reportEnd(adResponse.getAdItemArray()[currentIndex].getOid());
                    }
                }
            }
            adCache.recordPlayed(adResponse.getAdItemArray()[currentIndex].getOid());
            adCache.flush();
            // A finished item counts as played in full, whatever the last tick wrote.
            adItemRecords[currentIndex].setPlayPosition(adResponse.getAdItemArray()[currentIndex].getDuration());

            // adType 1 saves the ticker items under the video id. applyAdResponse reads them back
            // through getPlayInfo to block ads on continued play within the interval.
            if (adType == 1) {
                AdPlayController.getInstance().savePlayInfo(adRequest.getVid(),
                        adResponse.getTickerItems());
            }

            stopAd();
        } else {
            if (adType == 1) {
                AdPlayController.getInstance().savePlayInfo(adRequest.getVid(), null);
            }

            stopAd();
        }
    }

    public boolean hasLandingView() {
        AdLogger.d("AdView", "hasLandingView false");
        return false;
    }

    /**
     * Removes the selector overlay and clears the key sequence. keyTriggerView must not be null
     * here, because destroy() is called without a check.
     */
    public void resetAd() {
        this.resume();
        if (keyEvents != null) {
            keyEvents.clear();
            keyEvents = null;
        }
        lastKeyTime = -1;
        this.removeView(keyTriggerView);
        keyTriggerView.destroy();
        keyTriggerView = null;
    }

    /**
     * Shows or hides the debug strip according to AdLogger.isVideoInfoOn. The openInfo key
     * strategy flips that flag.
     */
    public void updateInfoView() {
        if (AdLogger.isVideoInfoOn) {
            if (infoLayout == null) {
                infoLayout = new LinearLayout(context);
                infoLayout.setBackgroundColor(0x88000000);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                this.addView(infoLayout, lp);

                infoText = new TextView(context);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llp.leftMargin = 10;
                llp.rightMargin = 10;
                infoLayout.addView(infoText, llp);
            }

            if (infoLayout.getVisibility() != VISIBLE) {
                infoLayout.setVisibility(VISIBLE);
            }

            updateInfoLayout();
            updateInfoText();
        } else {
            if (infoLayout != null && infoLayout.getVisibility() == VISIBLE) {
                infoLayout.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Builds the text on the calling thread, which may be the countdown thread, and posts it with
     * InfoTextRunnable so the TextView is only touched on the main thread.
     */
    public void updateInfoText() {
        if (infoText != null) {
            StringBuffer buffer = new StringBuffer();
            if (adRequest != null) {
                buffer.append("vid:").append(adRequest.getVid()).append("-cid:")
                        .append(adRequest.getCid());
                if (adResponse != null && adResponse.getAdItemArray() != null
                        && adResponse.getAdItemArray().length > currentIndex) {
                    buffer.append("-adoid:")
                            .append(adResponse.getAdItemArray()[currentIndex].getOid())
                            .append("-advid:")
                            .append(adResponse.getAdItemArray()[currentIndex].getVid());
                    if (adType == 4) {
                        buffer.append("-").append(
                                AdStrategyManager.getInstance()
                                        .getDefaultTZCDecode().ordinal());
                    }
                }
            }
            if (mainHandler != null) {
                mainHandler.post(new InfoTextRunnable(this, buffer));
            }
        }
    }

    /**
     * Resumes first so that pause listeners are balanced. The mraid view is destroyed now, and its
     * removal from the hierarchy is posted. Types 5, 6 and 8 close with force, which gives an end
     * report rather than a skip, and adType 2 closes normally.
     */
    public void stopAdPlayback() {
        resume();
        if (mraidView != null) {
            mraidView.destroy();
            mraidView = null;
            mainHandler.post(new RemoveMraidRunnable(this));
        }

        if (adType == 5 || adType == 6 || adType == 8) {
            if (listener != null) {
                listener.onIvbDestoryed();
            }
            close(true);
        } else if (adType == 2) {
            closeAd();
        }
    }

    /**
     * Asks the listener to skip. The view itself doesn't stop here: it stops when the player calls
     * back, for example with informAdFinished.
     */
    public void skipCurrentAd() {
        AdLogger.d("AdView", "skipCurAd");
        if (adResponse != null && adResponse.getAdItemArray() != null && currentIndex == adResponse.getAdItemArray().length - 1) {
            forceSkipped = true;
        }

        if (trueView) {
            adMonitor.trueViewState = 1;
        }

        if (null != listener) {
            listener.onForceSkipAd(false);
        }
    }

    public AdListener getListener() {
        return listener;
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }

    /**
     * Returns true when a preload fully settles the request, either as an applied response or as a
     * final error. Error codes 201, 202, 203 and 205 instead restart the request timing and return
     * false, so requestAd goes on to fetch from the network.
     */
    private boolean preloadAdIfReady(final AdRequest request) {
        if (!AdService.getInstance().hasPreLoadAd(request)) return false;
        PreloadAd ad = AdService.getInstance().getPreLoadAd(request);
        if (ad == null) {
            return false;
        }
        if (ad.getAdResponse() != null) {
            preloaded = true;
            request.setAdResponse(ad.getAdResponse());
            try {
                applyAdResponse(ad.getAdResponse());
            } catch (Exception e) {
                if (request.getAdType() == 1) {
                    AdReporter.reportException(e, "loadPreRollAd preLoad");
                } else {
                    AdReporter.reportException(e, "loadPostRollAd preLoad");
                }
            }
            return true;
        }
        if (ad.getErrorCode() != null) {
            errorCode = ad.getErrorCode();
            switch (errorCode.getCode()) {
                case 201:
                case 202:
                case 203:
                case 205:
                    adMonitor.markRequestStart();
                    break;
                default:
                    preloaded = true;
                    dispatchResult();
                    return true;
            }
        }
        return false;
    }

    // 上报没有视频的空单
    private void reportPendingAds(boolean overall) {
        ArrayList<AdItem> ads = pendingAds;
        if (adResponse == null || ads == null || ads.size() == 0) {
            return;
        }

        if (overall) {
            for (AdItem adItem : ads) {
                AdReporter.pingEmptyAd(adResponse, adItem);
                adMonitor.addOid("1");
            }
            ads.clear();
        } else {
            if (adResponse.getAdItemArray().length > 0) {
                int playedTime = adResponse.getAdItemArray()[currentIndex].getOrder();
                Iterator<AdItem> iterator = ads.iterator();
                while (iterator.hasNext()) {
                    AdItem adItem = iterator.next();
                    if (adItem.getOrder() < playedTime) {
                        AdReporter.pingEmptyAd(adResponse, adItem);
                        adMonitor.addOid("1");
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * If the request hasn't requested Livew, the error counts at request level. Otherwise it is
     * reported against item 0 of the response that the request holds.
     */
    private void reportAdError(int errorCode) {
        if (adRequest != null) {
            if (!adRequest.isLivewRequested()) {
                AdReporter.reportRequestError(adRequest, errorCode);
            } else {
                AdResponse resp = adRequest.getAdResponse();
                if (resp != null && resp.getAdItemArray() != null) {
                    if (resp.getAdItemArray().length > 0) {
                        AdReporter.reportItemError(resp.getAdItemArray()[0], adRequest, errorCode);
                    }
                }
            }
        }
    }

    public int getTotalDuration() {
        if (adResponse != null) {
            return adResponse.getTotalDuration();
        }
        return 0;
    }

    public boolean isWarnerOrHbo() {
        return getVideoType() != VideoType.NORMAL;
    }

    public boolean isWarnerVideo() {
        return warnerVideo;
    }

    /**
     * Skips an ad that is still open, removes the old view, clears the per-request state, and then
     * uses a preload when there is one. Only otherwise does it send a DataRequest whose callback
     * feeds back into this view.
     */
    private void requestAd(AdRequest request) {
        if (viewState == ViewState.OPENED) {
            informAdSkipped(SkipCause.OTHER_REASON);
        }
        cancelPendingRequest();
        reset();

        if (preloadAdIfReady(request)) {
            return;
        }

        DataRequest dataRequest = new DataRequest(request);
        dataRequest.setCallback(new DataRequestCallback(this, dataRequest));
        AdService.getInstance().doRequest(dataRequest);
    }

    /**
     * Sends the last position ping for an item that has ended, relative to that item's start.
     */
    private void checkLastFramePing(int index) {
        if (listener != null) {
            AdLogger.d("AdView", "checkLastFramePing index " + index);
            int playerTime = listener.reportPlayPosition() - getPreviousDuration(index);
            AdReporter.pingPosition(adRequest, index, playerTime,
                    false, true);
        }
    }

    /**
     * Switches to item index. Out-of-range values are ignored. For index > 0 the previous item is
     * closed first: pending ads, final ping, cache record, show time and full play position, and
     * an end report when its start was reported. Only then is the show-time clock restarted.
     */
    private void informCurrentAdIndex(int index) {
        AdLogger.d("AdView", "informCurrentAdIndex: " + index);

        if (adResponse != null) {
            int arrayCount = adResponse.getAdItemArray().length;
            if (index >= 0 && index < arrayCount) {
                int previousIndex = index - 1;
                currentIndex = index;
                adMonitor.setCurrentIndex(index);
                openRichMedia();

                // 已经是第二段以后的广告，就报上一段广告的一些信息
                if (index > 0) {
                    reportPendingAds(false);
                    checkLastFramePing(previousIndex);

                    adCache.recordPlayed(adResponse.getAdItemArray()[previousIndex].getOid());
                    mainHandler.sendEmptyMessage(1008);

                    adItemRecords[previousIndex].setShowTime(currentTimeMillis() - playStartTime);
                    adItemRecords[previousIndex].setPlayPosition(adResponse.getAdItemArray()[previousIndex].getDuration());
                    if (getServiceHandler() != null
                            && adResponse != null
                            && (adResponse.getAdItemArray() != null)
                            && adResponse.getAdItemArray().length > currentIndex) {
                        if (lastReportedIndex == previousIndex) {
                            getServiceHandler().reportEnd(adResponse.getAdItemArray()[previousIndex].getOid());
                        }
                    }
                }

                playStartTime = currentTimeMillis();

                AdItem item = adResponse.getAdItemArray()[currentIndex];
                adMonitor.addOid(String.valueOf(item.getOid()));
                // The first WK_AD_TYPE item in a request tags the next start report as sponsored
                // and sends message 1012. Later ones don't.
                if (!sponsoredPlayed && AdConstants.WK_AD_TYPE.equals(item.getType())) {
                    sponsoredPlayed = true;
                    subType = SubType.sponsored;
                    mainHandler.sendEmptyMessage(1012);
                }
                if (mainHandler != null) {
                    mainHandler.post(new ScrollToAdRunnable(this));
                }
                setClickable(isClickEnabled());
                if (AdLogger.isVideoInfoOn) {
                    updateInfoText();
                }
            }
        }
    }

    public void destroyListener() {
        listener = null;
    }

    /**
     * Makes the request current and clears the previous response, error and index. When a preload
     * exists, the preload's monitor and request id are adopted, so its timing continues instead of
     * restarting.
     */
    private void bindRequest(AdRequest request) {
        if (request == null) {
            return;
        }

        if (listener != null) {
            request.setAdListener(listener);
        }

        adRequest = request;
        adMonitor = request.getAdMonitor();
        adMonitor.setPu(request.getPu());
        adMonitor.setLive(request.getLive());

        // 为请求设置适配信息
        adRequest.setAdaptor(AdConfig.getInstance().getLviewAdaptor());
        // 更新最新的配置信息
        AdConfig2.getInstance().refreshConfig();

        adMonitor.setRequestId(request.getRequestId());
        adMonitor.setRequestInfo(request.getRequestInfoMap());

        if (!AdService.getInstance().hasPreLoadAd(request)) {
            adMonitor.markRequestStart();
        } else {
            PreloadAd ad = AdService.getInstance().getPreLoadAd(request);
            if (ad != null && ad.getAdRequest() != null) {
                request.setRequestId(ad.getAdRequest().getRequestId());
                adMonitor = ad.getAdRequest().getAdMonitor();
            }
            adMonitor.setRequestId(request.getRequestId());
            adMonitor.setStartTime(currentTimeMillis());
        }

        adResponse = null;
        errorCode = null;
        monitorReported = false;
        preloaded = false;
        currentIndex = 0;
        firstAdItem = null;
    }

    /**
     * Sends countdown seconds to the main handler as message 1000 with the value in arg1. With
     * totalDuration 30000, warnerDuration 5000 and playerTime 12400, round(12.6) = 13 is sent
     * once, and only if it is below lastCountdown and above 0.
     */
    private void updateCountdown(int playerTime) {
        int singleAdPosition = playerTime - getPreviousDuration(currentIndex);
        int playedTime = (int) Math.round(singleAdPosition / 1000.0);
        if (trueView) {
            // Uses the overall position, so a trueview with skipPosition 5 at 3600 ms gives
            // round(1.4) = 1 second left.
            int duration = skipPosition * 1000 - playerTime;
            trueViewCountdown = (int) Math.round(duration / 1000.0);

            if (countdownView != null) {
                countdownView.setRemainingSeconds(trueViewCountdown);
            }
        }
        int countdown = (int) Math.round((totalDuration - warnerDuration - playerTime) / 1000.0);
        AdLogger.d("AdView",
                "position: " + playerTime + " singleAdPosition: "
                        + singleAdPosition + " mAdTotalDuration: "
                        + totalDuration + " mAdWKDuration: "
                        + warnerDuration + " playedTime: "
                        + playedTime + " mLastCountdown: "
                        + lastCountdown + " countdown: "
                        + countdown);
        if (countdown > 0 && countdown < lastCountdown) {
            lastCountdown = countdown;
            Message msg = mainHandler.obtainMessage(1000);
            msg.arg1 = countdown;
            mainHandler.sendMessage(msg);
        }
    }

    private void setVolume(int volume) {
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    /**
     * Sets the event listener for this <code>AdView</code> object.
     *
     * @param listener The listener to be invoked back when we receive an ad or an error.
     */
    public void setListener(AdListener listener) {
        this.listener = listener;
        // A listener that is also an AsyncDataGetter becomes the device data source for the shared
        // environment.
        if (listener != null) {
            if (listener instanceof AsyncDataGetter) {
                AdCoreEnvironment.getInstance().setDataGetter((AsyncDataGetter) listener);
            }
        }
    }

    public void setVideoPlayerFactory(AdVideoPlayerFactory videoPlayerFactory) {
        this.videoPlayerFactory = videoPlayerFactory;
    }

    /**
     * A null handler is ignored and keeps the previous one.
     */
    public void setServiceHandler(TadServiceHandler handler) {
        if (handler != null) {
            serviceHandler = new CommonAdServiceHandler(handler);
        }
    }

    protected CommonAdServiceHandler getServiceHandler() {
        CommonAdServiceHandler handler = serviceHandler;
        return handler == null ? AppAdConfig.getInstance().getAdServiceHandler() : handler;
    }

    /**
     * Load
     *
     * @param request The <code>AdRequest</code> object to load.
     */
    public void loadAd(AdRequest request) {
        AdLogger.d("AdView", "loadAd: " + request + "," + adjustVolume);
        AppAdConfig.getInstance().setIsPlayingAd(false);
        if (request != null && request.getAdType() == 2) {
            if (getWindowOrientation() != 2) {
                return;
            }
        }
        bindRequest(request);
        // Stays unclickable until an item is shown and isClickEnabled allows clicks.
        setClickable(false);
        if (request == null || TextUtils.isEmpty(request.getVid())) {
            errorCode = new ErrorCode(113,
                    "request is null or vid is null or vid is empty.");
            dispatchResult();
            return;
        }

        AdLogger.d("AdView", "needAd: " + request.getNeedAdFlag() + ",configVersion:" + AdConfig2.getInstance().getVersion());

        if (!request.getNeedAdFlag()) {
            errorCode =
                    new ErrorCode(116,
                            "no ad due to operating closed.");
            dispatchResult();
            return;
        }

        adType = request.getAdType();
        adMonitor.setAdType(adType, false, Utils.isPhoneCast(request));
        adMonitor.setTpid(request.getTpid());

        keyStrategies = AdStrategyManager.getInstance().getKeyStrategies(0, adType, adRequest.getVid(), adRequest.getCid());

        if (miniView) {
            errorCode =
                    new ErrorCode(121,
                            "no ad due to mini view.");
            dispatchResult();
            return;
        }

        // 若为超级会员且不支持，则返回错误
        if (AdCoreSetting.getApp() == AdCoreSetting.APP.WUTUOBANG) {
            if (request.getPu() == 2) {
                errorCode =
                        new ErrorCode(200,
                                "User is vip.");
                dispatchResult();
                return;
            }
        }

        ErrorCode errorCode = AdService.getInstance().checkPlayModeForAd(request);
        this.errorCode = errorCode;
        switch (adType) {
            case 1:
            case 3:
            case 4:
                // Types 1, 3 and 4 also run the app-config pre-check, unless the user is a test
                // user or pre-checks are disabled. The pre-check runs only when the play-mode
                // check passed.
                if (errorCode == null && !testUser &&
                        !AdCoreEnvironment.getInstance().isPreCheckDisabled()) {
                    this.errorCode = AdService.getInstance().preCheckAppConfig();
                }
                if (this.errorCode == null) {
                    requestAd(request);
                } else {
                    dispatchResult();
                }
                break;
            case 2:
                if (errorCode == null) {
                    requestWithMode(request, true);
                } else {
                    dispatchResult();
                }
                break;
            case 9:
                // Either the switch or the SDK check can set 128, and both set the same code.
                if (!AdStrategyManager.getInstance().checkSwitch(9, true)) {
                    this.errorCode = new ErrorCode(128, "no ad due to silver config");
                }
                if (Build.VERSION.SDK_INT < 14) {
                    this.errorCode = new ErrorCode(128, "no ad due to silver config");
                }
                if (this.errorCode == null) {
                    if (cornerAdController == null) {
                        cornerAdController = new AdSuperCornerManager(this, videoPlayerFactory);
                    }
                    cornerAdController.loadAd(request);
                } else {
                    dispatchResult();
                }
                break;
            case 5:
            case 6:
            case 8:
                // When H5 is unsupported nothing is requested and no error is dispatched, so the
                // listener gets no callback.
                if (errorCode == null) {
                    if (AdCoreUtils.isH5Supported()) {
                        requestWithMode(request, false);
                    }
                } else {
                    dispatchResult();
                }
                break;
            default:
                this.errorCode = new ErrorCode(101,
                        "no ad for this vid.");
                dispatchResult();
                break;
        }
    }

    protected void onClickAd() {
        if (isClickWaiting()) {
            AdLogger.d("AdView", "return due to click-wait");
            AdLogger.d("AdBarrageManager", "return due to click-wait");
            return;
        }
        handleClick(adResponse, currentIndex);
    }

    public int getCurrentPosition() {
        return playedPosition;
    }

    /**
     * Drops items played within the last interval seconds, using the cache. An interval of -99
     * turns the filter off.
     */
    private AdItem[] filterSameAds(AdItem[] adItemArray) {
        int interval = appConfig.getMaxSameAdInterval();
        AdLogger.d("AdView", "MaxSameAdInterval: " + interval);

        if (interval == -99) {
            return adItemArray;
        }

        List<AdItem> list = new ArrayList<AdItem>();
        for (AdItem item : adItemArray) {
            if (!isRecentlyPlayed(item.getOid(), interval)) {
                list.add(item);
            }
        }

        return list.toArray(new AdItem[list.size()]);
    }

    /**
     * Takes the player position in ms. It returns true only for a positive value that differs from
     * the last one seen, so a stalled or paused player makes the countdown loop skip its work.
     */
    private boolean updateCountdownSeconds(int millisecond) {
        int seconds = millisecond;
        if (seconds <= 0) {
            return false;
        }
        if (seconds != countdownSeconds) {
            countdownSeconds = seconds;
            return true;
        }
        return false;
    }

    /**
     * The tip image also needs both config flags to be shown. The button and the close hint only
     * follow the visible argument.
     */
    private void setPauseTipVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;

        boolean showTip = AppAdConfig.getInstance().isShowPauseTip()
                && AdConfig2.getInstance().isShowPauseTip();

        if (pauseTipImage != null) {
            pauseTipImage.setVisibility(
                    showTip ? visibility : View.GONE);
        }

        if (pauseButton != null) {
            pauseButton.setVisibility(visibility);
        }

        if (pauseTipView != null) {
            pauseTipView.setVisibility(visibility);
        }
    }

    /**
     * Four asset frames of 200 ms each, looping and scaled by screen width / 1080. Missing assets
     * are left out. The view is made VISIBLE just long enough to start the animation and then set
     * INVISIBLE, and updateClickCover decides when it shows.
     */
    protected void createClickAnimation() {
        if (clickAnimation == null) {
            clickAnimation = new AnimationDrawable();
            clickAnimation.setOneShot(false);

            float scaleFactor = AdCoreUtils.sWidth * 1.0f / 1080;

            Drawable cover1 = AdCoreUtils.drawableFromAssets(
                    "images/ad_tv_splash_click_cover1.png", scaleFactor, false);
            if (cover1 != null) {
                clickAnimation.addFrame(cover1, 200);
            }

            Drawable cover2 = AdCoreUtils.drawableFromAssets(
                    "images/ad_tv_splash_click_cover2.png", scaleFactor, false);
            if (cover2 != null) {
                clickAnimation.addFrame(cover2, 200);
            }

            Drawable cover3 = AdCoreUtils.drawableFromAssets(
                    "images/ad_tv_splash_click_cover3.png", scaleFactor, false);
            if (cover3 != null) {
                clickAnimation.addFrame(cover3, 200);
            }

            Drawable cover4 = AdCoreUtils.drawableFromAssets(
                    "images/ad_tv_splash_click_cover4.png", scaleFactor, false);
            if (cover4 != null) {
                clickAnimation.addFrame(cover4, 200);
            }
        }

        if (clickCoverView == null && context != null) {
            clickCoverView = new ImageView(context);
            clickCoverView.setVisibility(GONE);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            lp.rightMargin = AdCoreUtils.getHorizontalSafeMargin(AdCoreUtils.sWidth);
            lp.bottomMargin = AdCoreUtils.getVerticalSafeMargin(AdCoreUtils.sWidth);
            clickCoverView.setVisibility(VISIBLE);
            clickCoverView.setBackgroundDrawable(clickAnimation);
            clickAnimation.start();
            clickCoverView.setVisibility(INVISIBLE);
            this.addView(clickCoverView, lp);
        }
    }

    /**
     * Runs once, until the state becomes CLOSED. For types 2, 5, 6, 8 and 9 it destroys the ad and
     * reports the end for a started item. Types 5, 6, 8 and 9 give a USER_RETURN skip unless
     * isForce is true.
     */
    public void close(boolean isForce) {
        AdLogger.d("AdView", "close");
        if (viewState != ViewState.CLOSED) {
            AdLogger.d("AdView", "closed");
            cancelPendingRequest();
            pinged = true;
            if (adType == 2 || adType == 5 || adType == 6 || adType == 8 || adType == 9) {
                destroyAd();
                if (getServiceHandler() != null && adResponse != null && (adResponse.getAdItemArray() != null)
                        && adResponse.getAdItemArray().length > currentIndex) {
                    if (lastReportedIndex == currentIndex) {
                        if (!isForce && adType != 2) {
                            getServiceHandler().reportSkipEnd(adResponse.getAdItemArray()[currentIndex].getOid(),
                                    SkipCause.USER_RETURN.ordinal(), SkipCause.USER_RETURN.name());
                        } else {
                            getServiceHandler().reportEnd(adResponse.getAdItemArray()[currentIndex].getOid());
                        }
                    }
                }
            }
            viewState = ViewState.CLOSED;
        }
    }

    /**
     * Static so doClick can check any response it is given, not only the bound one.
     */
    private static boolean isAdClickable(AdResponse adResponse, int index) {
        if (adResponse == null) {
            return false;
        }
        if (adResponse.getAdItemArray().length > index) {
            return adResponse.getAdItemArray()[index].isClickable();
        }
        return false;
    }

    /**
     * Turns a response into playable items. It sorts, then blocks continued play, then filters by
     * same-ad interval, amount and vip rules, skipping those filters for test users. It then
     * detects trueview, builds the records and durations, lowers the volume and hands AdVideoItems
     * to the listener. Every rejection sets an error code and dispatches it.
     */
    void applyAdResponse(AdResponse resp) {
        if (resp == null) return;
        adResponse = resp;
        this.warnerVideo = Utils.isWarnerVideo(resp);
        if (adResponse != null && adResponse.getPayType() == 2) {
            this.warnerVideo = true;
        }

        AdItem[] adItemArray = adResponse.getAdItemArray();
        AdLogger.d("AdView", "original adItemArray length: " + adItemArray.length);

        if (adItemArray.length > 0) {
            firstAdItem = adItemArray[0];
        }

        adItemArray = sortItems(adItemArray);

        // Streaming is decided from the first item after sorting. That item's URL list then stands
        // for the whole ad.
        boolean streaming = adItemArray.length > 0 && adItemArray[0].getVideoItem() != null
                && adItemArray[0].getVideoItem().isStreaming();

        AdLogger.d("AdView", "valid adItemArray length: " + adItemArray.length);
        adLoaded = true;
        adStarted = false;
        AdLogger.v("ad load suc");

        if (adItemArray.length == 0) {
            errorCode = new ErrorCode(101, "no ad for this vid.");
            dispatchResult();
            return;
        }

        // 连播策略控制
        if (adType == 1 && null != adRequest.getPrevid()) {
            boolean isLiveVideo = getAdRequest() != null && getAdRequest().getLive() == 1;
            AdPlayController.AdPlayInfo adPlayInfo = AdPlayController.getInstance().getPlayInfo(getAdRequest().getVid());
            if (null != adPlayInfo) {
                int controlInterval = isLiveVideo ? AdConfig2.getInstance().getLiveVidPlayInterval()
                        : AdConfig2.getInstance().getVidPlayInterval();
                Date playTime = adPlayInfo.getPlayTime();
                Date timePoint = new Date(currentTimeMillis() - controlInterval * 1000);
                if (playTime.compareTo(timePoint) > 0) {
                    AdLogger.d("AdView", "User is vip with Ad.");
                    errorCode = new ErrorCode(210, "no ad for continued play.");
                    dispatchResult();
                    return;
                }
            }
        }

        if (!testUser) {
            adItemArray = filterSameAds(adItemArray);
            AdLogger.d("AdView", "removePlayedAd adItemArray length: " + adItemArray.length);
            if (adItemArray.length == 0) {
                errorCode = new ErrorCode(602, "No proper ad due to same ad interval control.");
                dispatchResult();
                return;
            }

            adItemArray = limitAdAmount(adItemArray);
            AdLogger.d("AdView", "checkAdAmount adItemArray length: " + adItemArray.length);

            if (adItemArray.length == 0) {
                errorCode = new ErrorCode(604, "MaxAdAmount is 0.");
                dispatchResult();
                return;
            }

            boolean needCheck = AdConfig2.getInstance().isVipCheckPassed(Utils.getAdType(adType));

            AdLogger.d("AdView", "check 230:" + "needCheck[" + needCheck + "]"
                    + "pu[" + (adRequest != null ? (Object) Integer.valueOf(adRequest.getPu()) : "null") + "]"
                    + "isVip[" + isVipUser() + "]"
                    + "credible[" + AdConfig2.getInstance().isPuCredible() + "]");
            if (needCheck) {
                // When needCheck holds, a vip-with-ad user fails with 230 unless the video passes
                // isWarnerOrHbo() and the app allows ads on such videos. Otherwise 230 applies
                // only when the response doesn't mark the user as vip.
                if (isVipWithAd() && ((!isWarnerOrHbo() || !appConfig.shouldWarnerHaveAd())
                        && (adItemArray.length > 0))) {
                    AdLogger.d("AdView", "User is vip with Ad.");
                    errorCode = new ErrorCode(230, "User is vip with Ad.");
                    dispatchResult();
                    return;
                }
            } else {
                if (isVipWithAd() && !isVipUser() && (adItemArray.length > 0)) {
                    AdLogger.d("AdView", "User is vip with Ad.");
                    errorCode = new ErrorCode(230, "User is vip with Ad.");
                    dispatchResult();
                    return;
                }
            }
        }

        trueView = isTrueViewAd(adItemArray);
        if (trueView) {
            trueViewCountdown = skipPosition;

            // A trueview is rejected with 128 when the TTrueview feature is off.
            if (!AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TTrueview)) {
                adMonitor.trueViewState = 0;
                errorCode = new ErrorCode(128, "no ad due to silver config");
                dispatchResult();
                return;
            }

            AdLogger.d("AdView", "Trueview:" + trueView
                    + ";adDuration:" + adItemArray[0].getDuration()
                    + ";skipPos:" + skipPosition);
        } else {
            AdLogger.d("AdView", "cIsTrueViewAllowed:" + trueViewAllowed + ";adItemArray:" + (adItemArray != null ? "" + adItemArray.length : "null"));
        }

        // From here on the response holds only the filtered items, so indexes line up with
        // adItemRecords.
        adResponse.setAdItemArray(adItemArray);
        // 广告播放记录
        adItemRecords = new AdItemRecord[adItemArray.length];
        for (int i = 0, arrayLength = adItemArray.length; i < arrayLength; i++) {
            AdItem item = adItemArray[i];
            totalDuration += item.getDuration();

            if (AdConstants.WK_AD_TYPE.equals(item.getType())) {
                warnerDuration += item.getDuration();
            }
            adItemRecords[i] = new AdItemRecord(item.getVid(), item.getOid(), "");
        }
        adMonitor.setItemRecords(adItemRecords);

        volumeReduceRatio = tadConfig.getVolumeReduceTo();

        if (adjustVolume) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            videoVolume = getStreamVolume();

            // Rounds the reduced volume. 10 × 0.7 + 0.5 = 7.5 gives 7, and 1 × 0.7 + 0.5 = 1.2
            // gives 1.
            currentVolume = (int) (videoVolume * volumeReduceRatio + 0.5f);
            AdLogger.d("AdView", "reduce system volume:" + "mVideoVolume[" + videoVolume + "]mCurrentVolume[" + currentVolume + "]volueReduceTo[" + volumeReduceRatio + "]");

            if (currentVolume > 0) {
                lastUnmuteVolume = currentVolume;
            }
            setVolume(currentVolume);
        }
        if (!AdLogger.isDebug()) {
            mainHandler.sendEmptyMessage(1004);
        }

        adMonitor.markResponseReceived();
        AdVideoItem[] adVideoItems;

        // A streaming ad is handed over as one AdVideoItem whose duration excludes the WK_AD_TYPE
        // time.
        if (streaming) {
            adVideoItems = new AdVideoItem[]{
                    new AdVideoItem(true,
                            adItemArray[0].getVideoItem().getUrlList(), this.totalDuration - this.warnerDuration)};
        } else {
            int length = adItemArray.length;
            adVideoItems = new AdVideoItem[length];

            for (int i = 0; i < length; i++) {
                adVideoItems[i] = adItemArray[i].getVideoItem();

                // When countdowns are hidden, WK_AD_TYPE items get a duration of 0 in what the
                // listener sees.
                if (AdConstants.WK_AD_TYPE.equals(adItemArray[i].getType()) &&
                        !AppAdConfig.getInstance().isShowCountDown()) {
                    adVideoItems[i].setDuration(0);
                }
            }
        }

        if (listener != null) {
            if (adType == 1) {
                ArrayList<AdTickerInfo> tickerList = AdResponse.toTickerInfoList(resp.getTickerItems(), false);
                listener.onGetTickerInfoList(tickerList);
            }

            listener.onReceiveAd(adVideoItems, adType);
        }
    }

    protected void onSwitchAd(int index) {
        AdLogger.d("AdView", "onSwitchAd, index:" + index);
    }

    /**
     * 根据Adconfig对广告数量进行控制
     *
     * @param adItemArray
     * @return
     */
    private AdItem[] limitAdAmount(AdItem[] adItemArray) {
        // -99 keeps everything, as does any negative value. With 5 items and a maximum of 3, the
        // first 3 in sorted order are kept, and a maximum of 0 leads to error 604.
        int maxAmount = appConfig.getMaxAdAmount();
        AdLogger.d("AdView", "MaxAdAmount: " + maxAmount);

        if (maxAmount == -99) {
            return adItemArray;
        }

        if (adItemArray.length > maxAmount && maxAmount >= 0) {
            AdItem[] result = new AdItem[maxAmount];
            System.arraycopy(adItemArray, 0, result, 0, maxAmount);
            return result;
        }

        return adItemArray;
    }

    /**
     * Sum of the durations before index, capped at the array length. For durations {15000, 20000,
     * 10000}, index 2 gives 35000.
     */
    private int getPreviousDuration(int index) {
        int previousDuration = 0;
        if (adResponse != null) {
            AdItem[] adItemArray = adResponse.getAdItemArray();
            for (int i = 0; i < index && i < adItemArray.length; i++) {
                previousDuration += adItemArray[i].getDuration();
            }
        }
        return previousDuration;
    }

    public void setError(ErrorCode error) {
        errorCode = error;
        dispatchResult();
    }

    /**
     * A native URL goes to the service handler, and the click is pinged only when that call didn't
     * throw. Otherwise the web click URL goes through doClick.
     */
    public void handleClick(AdResponse adResponse, int index) {
        String nativeUrl = getCurrentNativeUrl();
        if (!TextUtils.isEmpty(nativeUrl)) {
            boolean handled = false;
            try {
                getServiceHandler().handleIntentUri(getContext(), nativeUrl);
                handled = true;
            } catch (Exception e) {
                AdLogger.e("AdView", e);
            }
            if (handled) {
                richMediaClickPing(true);
            }
        } else {
            doClick(getClickUrl(adResponse, index), adResponse, index);
        }
    }

    public void doClick(final String url, final AdResponse adResponse, final int index) {
        doClick(url, adResponse, index, null);
    }

    /**
     * Does nothing for a null URL or an item that isn't clickable. The URL gets the click
     * parameters for the item's order before the landing page opens.
     */
    public void doClick(final String url, final AdResponse adResponse, final int index, final ReportClickItem[] reportClickItems) {
        AdLogger.d("AdView", "doClick: " + url);
        if (isAdClickable(adResponse, index) && url != null) {
            final String adjustUrl = AdInternetService.buildUrl(url, AdReporter.getClickParams(adResponse, adResponse.getAdItemArray()[index].getOrder()), true, adResponse.getAdRequest().getRequestId());
            AdLogger.d("AdView", "doClick: " + adjustUrl);
            openLandingPage(adjustUrl, false, adResponse, index, reportClickItems);
        }
    }

    /**
     * Chooses how to open the landing page. If the item's open type is "1" or openLandingPageWay
     * is 0, or the URL has one of the app schemes, it opens through openUrl and records the shown
     * time. Otherwise it opens in AdLandingPageActivity when that is enabled, and a launch failure
     * is reported and then dropped.
     */
    private void openLandingPage(final String url, boolean openWithBrowser, final AdResponse adResponse, int index, final ReportClickItem[] reportClickItems) {
        AdLogger.v("AdView", "openLandingPage: " + url);
        if (listener != null) {
            listener.onLandingViewWillPresent();
        }
        final AdItem item = adResponse.getAdItemArray()[index];

        int openLandingPageWay = appConfig.getOpenLandingPageWay();
        String strSocialType = "1";
        boolean useSafeInterface = ((strSocialType.equals(item.getOpenType())) || (openLandingPageWay == 0));

        if (!openWithBrowser) {
            // An intercepted URL turns off the safe interface. Click pings are skipped when the
            // caller asks to open with a browser.
            useSafeInterface &= !AdCoreUtils.isIntercepted(url);
            if (reportClickItems == null) {
                AdReporter.pingClickItems(item.getReportClickItems());
            } else {
                AdReporter.pingClickItems(reportClickItems);
            }
        }
        long shownTime = 0;
        if (listener != null) {
            shownTime = listener.reportPlayPosition() - getPreviousDuration(index);
        }
        String splittedUrl = appendSender(url);
        if (!useSafeInterface && splittedUrl == null) {
            if (mraidView != null) {
                mraidView.onApplicationResignActive(AdCoreBaseMraidAdView.ActiveType.LANDING_PAGE);
            }
            final String adOid = String.valueOf(item.getOid());
            final boolean postInfo = item.isUseSafeInterface();
            final AdShareInfo shareInfo = item.getShareInfo();

            if (tadConfig.isLandingActivityEnabled()) {
                final Intent intent = new Intent(context, AdLandingPageActivity.class);

                intent.putExtra("landing_page_oid", adOid);
                intent.putExtra("landing_page_params", item.getParams());
                intent.putExtra("use_safe_interface", postInfo);
                intent.putExtra("AD_LANDING_PAGE_URL", url);
                intent.putExtra("played_index", index);
                intent.putExtra("played_time", shownTime);
                intent.putExtra("landing_page_player", true);
                intent.putExtra("share_info", (CharSequence) shareInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (adResponse.getAdRequest() != null)
                    intent.putExtra("request_id", adResponse.getAdRequest().getRequestId());
                try {
                    AdLogger.d("AdView", "try to openLandingPage in independent activity");
                    ContextOptimizer.startActivity(context, intent);
                    // Registered only after a successful start, so close and return broadcasts
                    // from the landing page reach this view.
                    registerLandingReceiver();
                    AdLogger.d("AdView", "openLandingPage in independent activity");
                    return;
                } catch (Throwable t) {
                    String displayid = String.valueOf(AdManager.getInstance().getEmbedMode());
                    SplashReporter.getInstance().fillDp3(30501, new String[]{"displayid"}, new String[]{displayid});

                    if (AdLogger.isDebug()
                            && !"com.tencent.ads".equals(DeviceInfoUtil.getPackageName())) {
                        AdCoreUtils.unignoreableException("OpenLandingPageFailed, try to use single View", t);
                    }
                    return;
                }
            }
            return;
        }
        String openUrl = splittedUrl != null ? splittedUrl : url;
        AdCoreQuality adQuality = new AdCoreQuality();
        adQuality.setAdShownTime(shownTime);
        adResponse.getQualities()[index].update(adQuality);
        openUrl(openUrl);
    }

    protected void openLanding(final String url, boolean needThirdParty) {
        openLandingPage(url, needThirdParty, adResponse, currentIndex, null);
    }

    /**
     * Returns null for URLs without one of the three scheme prefixes, which openLandingPage reads
     * as "not an app link". Matching URLs get "&sender=self" appended once.
     */
    private String appendSender(String url) {
        if (url.startsWith("txvideo")
                || url.startsWith("tenvideo2")
                || url.startsWith("qqlive")) {
            if (!url.contains("sender=self")) {
                url += "&sender=self";
            }
            return url;
        }
        return null;
    }

    /**
     * Passes player status codes on to the corner controller. Codes 8 and 9 act only in the
     * system_single decode mode, and code 1 does nothing.
     */
    public void onPlayerStatus(int what, Object extra) {
        AdLogger.i("AdView", "informPlayerStatus: " + what);
        switch (what) {
            case 1:
                break;
            case 2:
                if (cornerAdController != null) {
                    cornerAdController.start();
                }
                break;
            case 3:
                if (cornerAdController != null) {
                    cornerAdController.resume(false);
                }
                break;
            case 8:
                if (cornerAdController != null &&
                        AdStrategyManager.getInstance().getDefaultTZCDecode() == AdStrategyManager.Decode.system_single) {
                    cornerAdController.resume(true);
                }
                break;
            case 9:
                if (cornerAdController != null &&
                        AdStrategyManager.getInstance().getDefaultTZCDecode() == AdStrategyManager.Decode.system_single) {
                    cornerAdController.pause(true);
                }
                break;
            case 4:
                if (cornerAdController != null) {
                    cornerAdController.pause(false);
                }
                break;
            case 5:
                if (cornerAdController != null) {
                    cornerAdController.stop();
                }
                break;
            case 6:
                if (cornerAdController != null) {
                    cornerAdController.stop();
                }
                break;
            case 7:
                if (cornerAdController != null) {
                    cornerAdController.resume();
                }
                break;
        }
    }

    // 宽版广告排在普通广告之后，没有视频的空单留待上报
    private AdItem[] sortItems(AdItem[] adItems) {
        List<AdItem> items = new ArrayList<AdItem>();
        List<AdItem> warnerItems = new ArrayList<AdItem>();

        pendingAds = new ArrayList<AdItem>();
        int nonWarnerIndex = 1;
        int warnerIndex = 1;

        for (AdItem adItem : adItems) {
            if (AdConstants.WK_AD_TYPE.equals(adItem.getType())) {
                adItem.setOrder(warnerIndex);
                warnerIndex++;
            } else {
                adItem.setOrder(nonWarnerIndex);
                nonWarnerIndex++;
            }
            if (adItem.getVideoItem() != null) {
                adIdBuffer.append(adItem.getOid()).append("|");
                if (AdConstants.WK_AD_TYPE.equals(adItem.getType())) {
                    warnerItems.add(adItem);
                } else {
                    items.add(adItem);
                }
            } else if (adItem.getOid() == 1L) {
                pendingAds.add(adItem);
            }
        }

        if (!warnerItems.isEmpty()) {
            items.addAll(warnerItems);
        }

        return items.toArray(new AdItem[items.size()]);
    }

    /**
     * Only a single trueview item qualifies, when config allows it and the play mode is neither 8
     * nor 9. Acceptance also tags the next start report as trueview.
     */
    private boolean isTrueViewAd(final AdItem[] adItems) {
        if (!trueViewAllowed) {
            return false;
        }

        if (adItems.length != 1) {
            return false;
        }

        if (adItems[0] == null || !adItems[0].isTrueView()) {
            return false;
        }
        if (adRequest != null && (adRequest.getPlayMode() == 8 || adRequest.getPlayMode() == 9)) {
            AdLogger.e("AdView", "no trueview for loop");
            return false;
        }
        subType = SubType.trueview;
        return true;
    }

    public void setMiniMode(boolean mode) {
        if (mode) {
            this.miniView = true;
            sendMinimizeMessage();
        } else {
            this.miniView = false;
            sendRestoreMessage();
        }
    }

    /**
     * True when the last play lies within the interval. With an interval of 600 s and a play 120 s
     * ago, delta 120000 ≤ 600000 gives true. A delta of zero or less, such as a future time, gives
     * false.
     */
    private boolean isRecentlyPlayed(long adid, int interval) {
        long videoTime = adCache.getLastPlayTime(adid);
        long delta = currentTimeMillis() - videoTime;

        return delta > 0 && delta <= interval * 1000;
    }

    protected void onStartAd(int index) {
        AdLogger.d("AdView", "onStartAd, index:" + index);
    }

    /**
     * Re-attaching to the same parent is a no-op. The context becomes the activity behind the
     * container when one can be found, and AdCoreUtils.CONTEXT otherwise. adType 2 becomes OPENED
     * only while it is not closed or destroyed.
     */
    public void attachTo(ViewGroup viewGroup) {
        AdLogger.d("AdView", "attachTo:" + viewGroup);
        if (parentGroup != null && getParent() == parentGroup) {
            return;
        }
        if (viewGroup == null) {
            return;
        }
        parentGroup = viewGroup;
        Context parentContext = viewGroup.getRootView().getContext();
        if (parentContext instanceof Activity) {
            context = parentContext;
        } else {
            context = Utils.getActivity(viewGroup);
            AdLogger.e("AdView", "attachTo: not activity:" + parentContext);
        }
        if (context == null) {
            context = AdCoreUtils.CONTEXT;
            AdLogger.e("AdView", "attachTo: get view attached activity failed");
        }

        // Width and height are passed in swapped order here, compared with reportFullScreen.
        fullScreen = AdCoreUtils.isFullScreenView(viewGroup.getHeight(), viewGroup.getWidth());

        AdLogger.d("AdView", String.format("attachTo:[%s]isFullScreenView[%s]mViewState[%s]", context, fullScreen, viewState));
        if (adType == 2) {
            if (viewState != ViewState.CLOSED && viewState != ViewState.DESTROYED) {
                addIvbOnReady();
            }
        } else {
            addIvbOnReady();
        }
    }

    /**
     * 某段广告被跳过
     *
     * @param cause SkipCause 跳过原因
     */
    public void informAdSkipped(SkipCause cause) {
        AdLogger.d("AdView", "informAdSkipped: " + cause.toString());
        skipCause = cause;
        if (cause == SkipCause.PLAY_FAILED) {
            errorCode = new ErrorCode(204,
                    "player played ad failed.");
            if (adMonitor != null && adResponse != null
                    && adResponse.getAdItemArray() != null && adResponse.getAdItemArray().length > 0) {
                adMonitor.setFailReason(cause.getValue());
                boolean streaming = adResponse.getAdItemArray().length > 0
                        && adResponse.getAdItemArray()[0].getVideoItem() != null
                        && adResponse.getAdItemArray()[0].getVideoItem().isStreaming();
                if (streaming) {
                    // For a streaming ad, currentIndex is checked against the URL count, but the
                    // first URL is recorded.
                    if (currentIndex < adResponse.getAdItemArray()[0].getVideoItem()
                            .getUrlList().size())
                        adMonitor.setVideoUrl(adResponse.getAdItemArray()[0].getVideoItem()
                                .getUrlList().get(0));
                } else {
                    AdVideoItem adVideo = adResponse.getAdItemArray()[currentIndex].getVideoItem();
                    if (adVideo.getUrlList().size() > 0) {
                        adMonitor.setVideoUrl(adVideo.getUrlList()
                                .get(0));
                    }
                }
            }
        } else if (cause == SkipCause.PLAY_STUCK) {
            errorCode = new ErrorCode(207,
                    "AD is closed by partner.");
        } else if (cause == SkipCause.REQUEST_TIMEOUT) {
            cancelLoading();
            errorCode = new ErrorCode(300,
                    "ad request is canceled by app.");
        } else if (cause == SkipCause.USER_RETURN && !preloaded) {
            cancelLoading();
            errorCode = new ErrorCode(208,
                    "AD request is closed by user.");
        }
        if (getServiceHandler() != null && adResponse != null && (adResponse.getAdItemArray() != null) && adResponse.getAdItemArray().length > currentIndex) {
            if (lastReportedIndex == currentIndex) {
                if (skipCause == null) {
                    skipCause = SkipCause.OTHER_REASON;
                }
                if (skipCause != null) {
                    getServiceHandler().reportSkipEnd(adResponse.getAdItemArray()[currentIndex]
                            .getOid(), skipCause.ordinal(), skipCause.name());
                }
            }
        }
        adMonitor.setSkipped(true);
        stopAd();
    }

    public void informAppStatus(int status) {
        AdLogger.w("AdView", "informAppStatus called with status code: " + status);
    }

    /**
     * Returns whether the key was consumed. The selector overlay goes first, then the secret key
     * sequences. Then comes the common handling for types 1, 3, 4 and 8: trueview skip, mraid
     * dispatch, click, vip skip and config interception. adType 2 maps back, menu and arrows to
     * onReturnClicked.
     */
    public boolean onKeyEvent(KeyEvent event) {
        boolean isHandled = false;

        if (event == null) {
            AdLogger.e("AdView", "ad received null key event");
            return false;
        }

        AdLogger.v("AdView", "onKeyEvent:" + event);

        // Types 1, 3 and 4 ignore keys outside full screen so that the host player keeps them.
        if (!fullScreen && (adType == 1
                || adType == 3
                || adType == 4)) {
            AdLogger.e("AdView",
                    "ad received key event when is not fullscreen, "
                            + "isFullScreenView[" + fullScreen + "]"
                            + "adType[" + adType + "]");
            return false;
        }

        int action = event.getAction();
        int keyCode = event.getKeyCode();
        boolean handled = false;
        if (keyTriggerView != null) {
            handled = keyTriggerView.onKeyEvent(event);
        } else if (keyStrategies != null) {
            if (keyEvents == null) {
                keyEvents = new ArrayList<PlaySeqItem>();
            }
            long eventTime = currentTimeMillis();
            // The gap is 0 for the first key after a reset and the elapsed ms otherwise. For
            // example, presses at t=1000 and t=1450 give 0 and then 450.
            PlaySeqItem seqItem = new PlaySeqItem(keyCode, action, (int) (lastKeyTime > 0 ? (eventTime - lastKeyTime) : 0));
            keyEvents.add(seqItem);
            lastKeyTime = eventTime;

            AdStrategyManager.Action strategyAction = AdStrategyManager.getInstance().checkKeyTrigger(keyStrategies, keyEvents);

            if (strategyAction == AdStrategyManager.Action.openSecret
                    || strategyAction == AdStrategyManager.Action.openSilver
                    || strategyAction == AdStrategyManager.Action.openInfo) {
                if (keyEvents != null) {
                    keyEvents.clear();
                }
                lastKeyTime = -1;
                if (strategyAction == AdStrategyManager.Action.openSecret) {
                    addSelectorView();

                    if (AdManager.getAdUtil() != null) {
                        AdManager.getAdUtil().addReportItem(0, 902);
                    }
                } else if (strategyAction == AdStrategyManager.Action.openSilver) {
                    AdConfig2.getInstance().applyAdService(true, false);

                    if (AdManager.getAdUtil() != null) {
                        AdManager.getAdUtil().addReportItem(0, 905);
                    }
                } else if (strategyAction == AdStrategyManager.Action.openInfo) {
                    AdLogger.isVideoInfoOn = !AdLogger.isVideoInfoOn;
                    updateInfoView();
                }
                handled = true;
            } else if (strategyAction == AdStrategyManager.Action.clear) {
                keyEvents.clear();
                lastKeyTime = -1;
            } else if (strategyAction == AdStrategyManager.Action.pending) {
                handled = true;
            }
        }

        isHandled = handled;

        if (!handled && (adType == 1
                || adType == 8
                || adType == 4
                || adType == 3)) {

            boolean commonKey = false;
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    commonKey = true;
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    AdLogger.d("AdView", "onKeyEvent right");
                    // The right key skips only once the trueview countdown reaches 0. The key is
                    // consumed on both down and up, but the skip fires on up.
                    if (this.trueView && this.trueViewCountdown <= 0 && listener != null) {
                        if (action == KeyEvent.ACTION_UP) {
                            skipCurrentAd();
                        }
                        isHandled = true;
                    } else {
                        commonKey = true;
                    }
                    break;
            }

            if (commonKey) {
                // adType 8 ignores these keys until the rich media has pinged.
                if (adType != 8 || pinged) {
                    if (mraidView != null) {
                        handled = mraidView.dispatchKeyEvent(event);
                    }

                    if (!handled && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                            || keyCode == KeyEvent.KEYCODE_ENTER
                            || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
                            && action == KeyEvent.ACTION_UP
                            && isAdClickable(adResponse, currentIndex)) {
                        onClickAd();
                        handled = true;
                    }
                    boolean enableCountdown = AppAdConfig.getInstance().isEnableVipCountdown();
                    if (adType == 4) {
                        enableCountdown = enableCountdown && AdConfig2.getInstance().isVipCountdown();
                    }
                    isHandled = handled;
                    if (!handled && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                            && enableCountdown) {
                        if (countdownView != null && countdownView.isVipTipVisible()) {
                            if (listener != null && action == KeyEvent.ACTION_UP) {
                                listener.onSkipAdClicked();
                                AdLogger.d("AdView", "onSkipAdClicked");
                                isHandled = true;
                            }
                        }
                    }
                }

                // 根据配置拦截keyevent
                if (!isHandled && adType != 8) {
                    // Unhandled keys are consumed or passed on according to the app config. adType
                    // 8 is excluded.
                    isHandled = AppAdConfig.getInstance().getInterceptVideoAdKeyevent();
                }
            }
        } else if (!handled && adType == 2) {
            boolean adReturnTipsShown = pauseTipImage != null && pauseTipImage.getVisibility() == View.VISIBLE;

            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (action == KeyEvent.ACTION_UP) {
                        if (listener != null) {
                            listener.onReturnClicked();
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (action == KeyEvent.ACTION_DOWN) {
                        if (listener != null) {
                            listener.onReturnClicked();
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (action == KeyEvent.ACTION_DOWN) {
                        if (listener != null) {
                            listener.onReturnClicked();
                        }
                    }
                    // Left and right are consumed only while the return tip is visible, so the
                    // host keeps arrow navigation otherwise.
                    isHandled = adReturnTipsShown;
                    break;

                default:
                    break;
            }
        }

        AdLogger.d("AdView", "ad received keyevent "
                + "isFullScreenView[" + fullScreen + "]"
                + "adType[" + adType + "]"
                + "keycode[" + keyCode + "]"
                + "action[" + action + "]"
                + "isHandled[" + isHandled + "]"
                + "isPinged[" + pinged + "]");

        return isHandled;
    }

    /**
     * Sets up the core parameters. The cookie manager is set up only on API 9 and above.
     */
    private void initAdUtil(final Context context) {
        AdCoreUtils.initParams(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            AdCookieManager.getInstance().initCookieManager();
        }
    }

    /**
     * Used by adType 2 and by types 5, 6 and 8. It removes the old view and resets the state to
     * DEFAULT, and either branch sets the same state. Unlike requestAd, it never looks for a
     * preload.
     */
    private void requestWithMode(final AdRequest request,
                                 boolean cancelPending) {
        cancelPendingRequest();
        if (cancelPending) {
            setStateDefault();
        } else {
            setDefaultState();
        }
        DataRequest dataRequest = new DataRequest(request);
        dataRequest.setCallback(new DataRequestCallback(this, dataRequest));
        AdService.getInstance().doRequest(dataRequest);
    }

    /**
     * Blurs the frame only when item 0 asks for a blurred background. The original is recycled
     * only when no blurred copy exists, so the caller must not use the bitmap after the call.
     */
    public void blurBitmap(final Bitmap originBitmap) {
        if (originBitmap != null && adResponse != null
                && adResponse.getAdItemArray() != null
                && adResponse.getAdItemArray().length > 0) {
            AdItem item = adResponse.getAdItemArray()[0];
            if (item != null && item.isBlurBackground()) {
                AdLogger.d("AdView", "origin blur image: "
                        + originBitmap.getWidth() + "&"
                        + originBitmap.getHeight());
                AdLogger.d("AdView", "Start blur image: "
                        + currentTimeMillis());
                try {
                    blurredBitmap = Utils.blurImage(originBitmap);
                } catch (Exception e) {
                    AdLogger.e("AdView", e.getMessage());
                }
                AdLogger.d("AdView", "End blur image: "
                        + currentTimeMillis());
            }
        }

        if (null == blurredBitmap && originBitmap != null) {
            originBitmap.recycle();
        }
    }

    /**
     * Screen and network receivers are registered once per request and unregistered in destroyAd.
     * The page itself is built on the main thread by RichMediaRunnable with the given containers.
     */
    public void openRichMediaView(final String richMediaUrl, final boolean usePackage, final FrameLayout viewContainer, final FrameLayout touchLayout) {
        if (screenReceiver == null) {
            screenReceiver = new ScreenStateReceiver();

            try {
                // 注册屏幕唤醒时的广播
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_USER_PRESENT);
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);

                ContextOptimizer.registerReceiver(context, screenReceiver, filter);
                AdLogger.v("AdView", "registerScreenLockReceiver:");
            } catch (Throwable t) {
            }
        }

        if (connectionReceiver == null) {
            connectionReceiver = new ConnectionChangeReceiver();

            try {
                // 注册监听网络变化的广播
                IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                ContextOptimizer.registerReceiver(context, connectionReceiver, filter);
                AdLogger.v("AdView", "registerConnectionChangeReceive:");
            } catch (Throwable t) {
            }
        }
        AdLogger.d("AdView", "richMediaUrl: " + richMediaUrl);
        mainHandler.post(new RichMediaRunnable(this, touchLayout, usePackage, viewContainer, richMediaUrl));
    }

    public void setAdResponse(AdResponse adResponse) {
        this.adResponse = adResponse;
    }

    public void onAdEndedStub() {
    }

    public void onPausedStub() {
    }

    public void onResumedStub() {
    }

    public void onBarrageCreated(BarrageViewListener barrageViewListener) {
    }

    public void onExtras(Map<String, Object> extrasMap) {
    }

    public void onVisibilityStub(boolean visible) {
    }

    public boolean onViewTouch(View view, MotionEvent event) {
        return false;
    }

    @Override
    public void cancelSplashAdCountdown() {
    }

    void onFocusStub(boolean focus) {
    }

    public void onStartedStub() {
    }

    @Override
    public void onRichMediaPageLoaded() {
    }

    @Override
    public void openCanvasAd(String url) {
    }

    public void onStoppedStub() {
    }

    @Override
    public void seekVideo(int position) {
    }

    @Override
    public void setRichmediaVideoPlaying(boolean playing) {
    }

    /**
     * Passes screen on, unlock and screen off to the mraid view as the page becoming active or
     * inactive. Screen off resigns both states.
     */
    private class ScreenStateReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            AdLogger.d("MraidAdView", "screen received:" + action);

            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (mraidView != null) {
                    mraidView.onApplicationBecomeActive(AdCoreBaseMraidAdView.ActiveType.SCREEN_LIGTH);
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (mraidView != null) {
                    mraidView.onApplicationBecomeActive(AdCoreBaseMraidAdView.ActiveType.SCREEN_LOCK);
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action) && mraidView != null) {
                mraidView.onApplicationResignActive(AdCoreBaseMraidAdView.ActiveType.SCREEN_LIGTH);
                mraidView.onApplicationResignActive(AdCoreBaseMraidAdView.ActiveType.SCREEN_LOCK);
            }
        }
    }

    /**
     * Passes every connectivity change to the mraid view as the current network status.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mraidView != null) {
                mraidView.onNetworkStatusChange(DeviceInfoUtil.getNetworkStatus(AdViewOld.this.context));
            }
        }
    }

    /**
     * Tracks only the music stream. When the volume equals the last value it is ignored, and
     * non-zero values also become the volume to return to after a mute.
     */
    private class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC) {
                int volume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
                AdLogger.d("AdView", "system volume changed:" + volume);
                if (volume == currentVolume) {
                    return;
                }
                if (volume > 0) {
                    lastUnmuteVolume = volume;
                }
                currentVolume = volume;
            }
        }
    }

    /**
     * Polls the player every 200 ms off the UI thread. It holds the view through a WeakReference,
     * so a collected view ends the loop. Each tick with a new position switches items when the
     * position passes the current item's end, updates the countdown, sends one detailed start
     * report per item, and pings and records the item position.
     */
    static class CountDownRunnable implements Runnable {
        private volatile boolean running = true;
        private final WeakReference<AdViewOld> adViewRef;

        CountDownRunnable(AdViewOld view) {
            adViewRef = new WeakReference<>(view);
        }

        public void stop() {
            running = false;
        }

        public boolean isRunning() {
            return running;
        }

        @Override
        public void run() {
            try {
                while (running) {
                    if (adViewRef == null) {
                        AdLogger.d("AdView", "adViewWeakReference is null");
                        return;
                    }
                    AdViewOld adView = adViewRef.get();
                    if (adView == null) {
                        AdLogger.d("AdView", "adView is null");
                        return;
                    }
                    // Fields of the view are read and written directly from this thread, while the
                    // UI changes they cause are sent to mainHandler.
                    if (adView.adPrepared) {
                        if (adView.listener != null && adView.adResponse != null) {
                            int playedPosition = adView.listener.reportPlayPosition();
                            adView.playedPosition = playedPosition;
                            if (adView.updateCountdownSeconds(playedPosition)) {
                                // On the first tick of item 0, empty slots before it are reported
                                // and message 1106 is sent.
                                if (!adView.adStarted && adView.currentIndex == 0) {
                                    adView.reportPendingAds(false);
                                    if (adView.mainHandler != null) {
                                        adView.mainHandler.sendEmptyMessage(1106);
                                    }
                                }
                                adView.adStarted = true;
                                int singleAdStartTime = adView.getPreviousDuration(adView.currentIndex + 1);
                                int nextIndex = adView.currentIndex + 1;
                                // Switches at most one item per tick. Items of 15000 and 20000 at
                                // 15200 ms with index 0 give an end of 15000, so index 1 is
                                // selected.
                                if (playedPosition > singleAdStartTime && nextIndex < adView.adResponse.getAdItemArray().length) {
                                    adView.informCurrentAdIndex(nextIndex);
                                    if (adView.mainHandler != null) {
                                        adView.mainHandler.sendEmptyMessage(1106);
                                    }
                                }
                                int singleAdPosition = playedPosition - adView.getPreviousDuration(adView.currentIndex);

                                adView.updateCountdown(playedPosition);

                                if (adView.lastReportedIndex != adView.currentIndex && adView.getServiceHandler() != null) {
                                    if (adView.adResponse != null && (adView.adResponse.getAdItemArray() != null)
                                            && adView.adResponse.getAdItemArray().length > adView.currentIndex) {
                                        adView.lastReportedIndex = adView.currentIndex;
                                        AdItem adItem = adView.adResponse.getAdItemArray()[adView.currentIndex];
                                        if (adItem != null) {
                                            adView.getServiceHandler().reportStartDetailed(
                                                    adItem.getOid(), adView.adType,
                                                    adView.subType.ordinal() + 1,
                                                    adItem.getVid(),
                                                    adItem.getDuration(),
                                                    adView.currentIndex,
                                                    adView.adResponse.getAdItemArray().length);
                                        }
                                        adView.subType = SubType.normal;
                                    }
                                }
                                AdReporter.pingPosition(adView.adRequest, adView.currentIndex
                                        , singleAdPosition, false, false);

                                if (singleAdPosition >= 0) {
                                    adView.adItemRecords[adView.currentIndex].setPlayPosition(singleAdPosition);
                                }
                            }
                        }
                    }
                    Thread.sleep(200L);
                }
            } catch (Exception e) {
                AdReporter.reportException(e, "CountDownRunnable");
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the three notify types from the landing page. Type 1 means it closed, which resumes
     * the page and the corner ad. Type 2 carries an AdCoreQuality merged into its index, and bad
     * indexes are ignored. Type 3 means the user returned.
     */
    private class LandingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "landing_broadcast_action"
                    .equalsIgnoreCase(intent.getAction())) {
                int notifyType = intent.getIntExtra(
                        "landing_broadcast_notify_type", -1);
                switch (notifyType) {
                    case 1:
                        if (listener != null) {
                            listener.onLandingViewClosed();
                        }
                        if (mraidView != null) {
                            mraidView.onApplicationBecomeActive(AdCoreBaseMraidAdView.ActiveType.LANDING_PAGE);
                        }
                        resumeCornerAd();
                        break;
                    case 2:
                        Parcelable objAdQuality = intent
                                .getParcelableExtra("landing_broadcast_quality");
                        if (!(objAdQuality instanceof AdCoreQuality)) {
                            return;
                        }
                        AdCoreQuality quality = (AdCoreQuality) objAdQuality;
                        if (adType != 7) {
                            if (AdCoreUtils.isEmpty(adResponse
                                    .getQualities())) {
                                return;
                            }
                            int index = quality.index;
                            if (index < 0
                                    || index >= adResponse.getQualities().length) {
                                return;
                            }
                            adResponse.getQualities()[quality.index].update(quality);
                        }
                        break;
                    case 3:
                        onLandingReturn();
                        break;
                }
            }
        }
    }

    public enum SubType {
        normal,
        sponsored,
        richmedia,
        trueview
    }

    public enum VideoType {
        NORMAL,
        WARNER,
        HBO
    }

    /**
     * Sent with reportSkipEnd as ordinal and name. value stays 0 unless setValue is called, and it
     * goes to the monitor as the fail reason.
     */
    public enum SkipCause {
        USER_SKIP,
        USER_RETURN,
        REQUEST_TIMEOUT,
        APP_CLOSE,
        PLAY_FAILED,
        PLAY_STUCK,
        FORCE_SKIP,
        OTHER_REASON;

        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * Only DEFAULT, OPENED, REMOVED, CLOSED and DESTROYED are assigned in this class.
     */
    private enum ViewState {
        DEFAULT, RESIZED, HIDDEN, OPENED, REMOVED, CLOSED, DESTROYED
    }
}
