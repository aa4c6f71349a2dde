package com.tencent.ads.v2.videoad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.service.AdCookieManager;
import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.service.AdCoreEnvironment;
import com.tencent.adcore.service.AdCoreQuality;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.adcore.view.LandingPageView;
import com.tencent.ads.common.dataservice.DataEvent;
import com.tencent.ads.common.dataservice.DataResult;
import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.common.dataservice.lives.LiveResponse;
import com.tencent.ads.common.utils.LivesRequestUtil;
import com.tencent.ads.data.AdConstants;
import com.tencent.ads.data.AdCreative;
import com.tencent.ads.data.AdDownloadInfo;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.legonative.LNManager;
import com.tencent.ads.legonative.loader.CacheLoader;
import com.tencent.ads.service.AdCache;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.service.ImageLoad;
import com.tencent.ads.service.InstantAdMonitor;
import com.tencent.ads.service.LoadService;
import com.tencent.ads.service.RichMediaPreloader;
import com.tencent.ads.utility.RichMediaCache;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.PlayerAdView;
import com.tencent.ads.v2.RollAdReporterCallback;
import com.tencent.ads.v2.utils.PeriodicTask;
import com.tencent.ads.v2.view.FrameStyleEffectView;
import com.tencent.ads.v2.view.OttVideoAdDetailView;
import com.tencent.ads.v2.view.QRCodeView;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdViewOld;
import com.tencent.ads.view.DSPTagView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.ads.view.ui.AdCountDownLayout;
import com.tencent.ads.view.widget.WidgetAdManager;
import com.tencent.ams.mosaic.jsengine.JSEngine;
import com.tencent.ams.mosaic.utils.MosaicUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.caster.thread.ThreadOptimizer;
import com.tencent.tads.dynamic.utils.DynamicViewUtils;
import com.tencent.tads.dynamic.pause.DynamicPauseAd;
import com.tencent.tads.dynamic.videoad.DynamicVideoAd;
import com.tencent.tads.dynamic.videoad.DynamicVideoAdManager;
import com.tencent.tads.dynamic.videoad.DynamicVideoAdReporter;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.policy.SecretViewController;
import com.tencent.tads.report.ReporterFactory;
import com.tencent.tads.report.RollAdReporter;
import com.tencent.tads.report.SplashErrorCode;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.reward.RewardMsgCenter;
import com.tencent.tads.reward.data.RewardPermissionData;
import com.tencent.tads.reward.followheart.QAdFollowHeartManager;
import com.tencent.tads.reward.service.interfaces.IRewardService;
import com.tencent.tads.service.AdConfig2;
import com.tencent.tads.utility.SystemInfo;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.utility.ViewIdManager;
import com.tencent.tads.view.CommonAdServiceHandler;
import com.tencent.tads.view.TadServiceHandler;

import com.tencent.ads.v2.videoad.BoundedMap;
import jq.ColorParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Implements VideoAd on top of PlayerAdView. Positions and item durations are in milliseconds,
 * taken from reportPlayPosition and getDuration, while the countdown values shown to the user are
 * whole seconds.
 */
public class VideoAdView extends PlayerAdView implements VideoAd
{
    /**
     * View id from ViewIdManager, used as the tag key of dynamic views: attachDynamicView passes
     * it with the view to ColorParser.n and attaches the view only when the result equals
     * currentAdIndex as an Integer.
     */
    static final int viewTagKey = ViewIdManager.nextViewId();
    /**
     * First item of the response before any filtering, kept even when every item is dropped, so
     * reportFailure can still pass it to AdReporter.reportError.
     */
    protected AdItem firstAdItem;
    /**
     * Items with no video item and oid 1, gathered by filterValidAds and pinged as empty ads by
     * doEmptyPing. It is a copy-on-write list because doEmptyPing removes entries while it
     * iterates over the same list.
     */
    protected CopyOnWriteArrayList<AdItem> emptyPingItems;
    /**
     * Set from tadConfig.isTestUser in loadAdConfig; when true, handlerAdResponse skips the
     * same-ad interval check, the max-amount check and the VIP-with-ad check.
     */
    protected boolean ignoreAdFilter;
    /**
     * Server switch read in loadAdConfig; isFullscreenClickable needs it together with the item's
     * own full-screen flag.
     */
    protected boolean isSilverlightFullscreen;
    protected boolean isSkipAllowed;
    protected boolean isDetailEnabled;
    protected boolean isShowDetailButton;
    /**
     * Detail show time: the app config value, or tadConfig.getShowTime when the app config holds
     * -99.
     */
    protected int adDetailShowTime;
    /**
     * Time of the last accepted click, from currentTimeMillis; isClickWaiting compares each new
     * click with it.
     */
    private long lastClickTime;
    /**
     * Time of the last setVolume call that got past its 100 ms guard.
     */
    private long lastVolumeChangeTime;
    /**
     * Volume rate that was in force before the last change made by setVolume.
     */
    private float lastVolumeRate;
    /**
     * Time of the last headset plug broadcast; VolumeReceiver ignores volume broadcasts for 500 ms
     * after it.
     */
    private long lastHeadsetPlugTime;
    /**
     * Time of the last H5 mute or unmute in setPlayerMute; VolumeReceiver ignores volume
     * broadcasts for 500 ms after it.
     */
    private long lastMuteChangeTime;
    /**
     * Whether mode was 0 when showUi ran.
     */
    private boolean isFullScreenOnShow;
    /**
     * Made on demand from serviceHandler by showRichMediaLoading, and dropped by
     * hideRichMediaLoading or when it yields no loading view.
     */
    private TadServiceHandler.LoadingService adLoadingService;
    private View adLoadingView;
    /**
     * Countdown task created by resetAdState and run on mCountDownThread. stopAd stops it and sets
     * it to null, so the next resetAdState makes a fresh one.
     */
    private PeriodicTask mCountDownRunnable;
    /**
     * Started once by startCountdown and never cleared, so a second startCountdown on the same
     * view starts no new thread.
     */
    private Thread mCountDownThread;
    /**
     * Volume and headset receiver, registered in addNormalAdViews only when the volume feature is
     * on, and unregistered in destroy.
     */
    private BroadcastReceiver mVolumeReceiver;
    /**
     * Trueview state for the current response: set by isTrueViewAllowed in processValidAds, or
     * forced on for a super midroll whose first item has a skip second of zero or more.
     */
    private boolean isTrueView;
    /**
     * Set in processValidAds for adType 4 when the first item passes Q(). destroy sends
     * SUPER_MIDROLL_END once and clears it.
     */
    private boolean isSuperMidroll;
    /**
     * Set by updateCountdownUIView once the trueview skip countdown reaches zero or is hidden; the
     * right key can skip only after that.
     */
    private boolean isTrueViewSkipReached;
    /**
     * Sum of the durations of all playable items in milliseconds, added up in processValidAds and
     * reset to 0 by resetAdState.
     */
    protected int totalDuration;
    /**
     * Part of totalDuration that belongs to items of type AdConstants.eF. The countdown start
     * value leaves it out, and a TV tip view is added when it is positive.
     */
    protected int nonCountableDuration;
    /**
     * Last player position polled by the countdown task, in milliseconds across all ads of the
     * response.
     */
    protected int currentPosition;
    /**
     * Position inside the current ad: currentPosition minus the durations of the ads before it.
     */
    protected int currentAdPlayedTime;
    public int currentAdIndex;
    /**
     * Highest index whose oid was added to adMonitor. doLoadAd sets it to -1, so index 0 is added
     * on the first tick.
     */
    protected int lastInformedIndex;
    protected AdItem currentAdItem;
    /**
     * Last countdown value shown, in seconds. resetAdState sets it to Integer.MAX_VALUE and
     * updateCountdownUIView only ever lowers it, so the shown value never goes up.
     */
    protected int lastCountdown;
    /**
     * Last position accepted by isPositionChanged.
     */
    protected int lastReportPosition;
    /**
     * True from a usable response until stopAd. If isAdPlaying is still false when stopAd runs,
     * this can turn into error 301.
     */
    protected boolean isAdLoaded;
    /**
     * Set by start, by the first accepted position and by informAdFinished; isPlaying2 returns it.
     */
    protected boolean isAdPlaying;
    protected InstantAdMonitor instantAdMonitor;
    protected DSPTagView dspTagView;
    protected FrameLayout appOpenView;
    protected OttVideoAdDetailView detailView;
    protected ImageView volumeIconView;
    /**
     * Set by skipCurAd when the skipped ad is the last one. informAdFinished then reports a
     * FORCE_SKIP end instead of a normal end, and leaves the play position as it is.
     */
    protected boolean isLastAdSkipped;
    /**
     * Player position at the moment the last ad was skipped.
     */
    protected int skipPlayPosition;
    /**
     * Cause passed to the most recent informAdSkipped call.
     */
    protected VideoAd.SkipCause skipCause;
    protected ImageView tvTipView;
    protected AdCountDownLayout countdownView;
    private LinearLayout debugInfoLayout;
    /**
     * Set by updateSkipCountdownState when a trueview ad that is not a super midroll is shorter
     * than the trueview skip position; the skip countdown then shows 0.
     */
    private boolean isSkipCountdownHidden;
    /**
     * Seconds before a trueview ad may be skipped: tadConfig.getTrueViewSkipPos by default, or the
     * first item's skip second for a super midroll.
     */
    private int trueViewSkipSecond;
    /**
     * Action data of the current item when it is a native QR code ad. updateQrCodeUi walks it on
     * every tick, and clearQrCodeViews sets it to null on each ad switch.
     */
    private List<AdCreative> qrCreatives;
    /**
     * QR code view for each creative that is on screen or still loading; created with a bound of 4
     * on first use.
     */
    private BoundedMap<AdCreative, View> qrCodeViews;
    /**
     * Count of items dropped by filterValidAds because they have no video and an oid other than 1.
     */
    private int invalidAdCount;
    /**
     * Set for an adType 1 request whose adRequestMode is "1"; sendAdRequestReports then sends only
     * event 22103 with the guid.
     */
    private boolean isAdRequestModeOne;
    /**
     * Fixed-rate 300 ms task that passes countdown positions to the service handler; cancelled by
     * cancelCountdownTask.
     */
    private ScheduledFuture<?> countdownPositionFuture;
    /**
     * Set by finish and cleared on the UI thread after resetAdState; addNormalAdOnce adds nothing
     * while it is set.
     */
    boolean isStopped;
    VideoInfo videoInfo;
    /**
     * View built for a dynamic ad. While it is non-null, key events, skip button state and
     * position updates involve it.
     */
    View dynamicView;
    /**
     * Lets addNormalAdOnce add the normal countdown, tip and tag views only once per view.
     */
    private boolean isNormalAdAdded;
    /**
     * Set once the countdown task has prepared the next dynamic ad's views, so triggerDynamicAd
     * calls createAdInfoViews at most once.
     */
    private boolean isDynamicTriggered;
    /**
     * Set while the dynamic view is shown; the title, click effect, QR code, tip and DSP tag views
     * are then hidden or not added.
     */
    boolean isHiddenByDynamic;
    /**
     * Bridge from the dynamic ad manager to this view, made on first use by getMethodBridge.
     */
    private DynamicVideoAdManager.MethodBridge methodBridge;
    private JSEngine.JsFunctionCallListener jsFunctionListener;
    private RewardMsgCenter.RewardMsgCallback rewardMsgCallback;
    TextView debugInfoText;
    private AnimationDrawable mClickCoverImageAnim;
    AnimationDrawable mClickEffectImageAnim;
    /**
     * System music volume as a rate from 0 to 1, or -1 before it is read. resetAdState reads it
     * when the volume feature is on.
     */
    private float currentVolumeRate;
    /**
     * System volume rate that getAdVolumeRate read before the ad lowered the volume;
     * resumeAdVolume sets it back. -1 means there is nothing to restore.
     */
    private float currentVolume;
    /**
     * Maximum of the music stream, queried once and cached; -1 until then.
     */
    private int maxSystemVolume;
    /**
     * Set when the volume changed after the ad set it, either by setVolume or by a volume
     * broadcast; resumeAdVolume then leaves the volume alone.
     */
    private boolean isVolumeChanged;
    /**
     * Mute state as this view sees it; setMutedStatus also passes it to adMonitor.
     */
    boolean isMuted;
    /**
     * Largest gap between the expected and the actual system volume rate at which resumeAdVolume
     * still restores the volume. Once the maximum is known it is one volume step, 1 / max.
     */
    private float volumeResumeThreshold;
    boolean isSwitchingAd;
    /**
     * Set by handleRichMediaAd for the first ad, so the countdown task sends 1101 (rich media
     * loading) on the first accepted position.
     */
    boolean isFirstAdPending;
    /**
     * Starts true so that the first HEADSET_PLUG broadcast after registration is dropped.
     */
    private boolean isIgnoreHeadsetPlug;
    /**
     * Cleared by the app_on_switch_background broadcast and set by app_on_switch_foreground; audio
     * broadcasts are acted on only while it is true.
     */
    private boolean isAppForeground;
    /**
     * Mute state saved when the window went GONE while a volume was waiting to be restored.
     */
    boolean volumeMuteToBeRecovered;
    private boolean isWarnerVideo;
    /**
     * Full-screen QR view opened by showPreFullScreen. While it is non-null the ad is paused, and
     * the back key or the next OK press closes it.
     */
    private EffectQrCodeFullScreenView preFullScreenView;
    /**
     * Task posted 300 ms after the window turns visible again when the volume feature is on;
     * destroyUI removes it.
     */
    private Runnable delayedShowRunnable;
    private ImageView mClickCoverImage;
    ImageView mEffectAdClickView;
    private TextView mEffectAdTitleView;
    private Bitmap mTvTipBitmap;
    protected AdViewOld.SubType subType;
    /**
     * Index for which a start was reported to the service handler, -1 before any. Pause, resume,
     * end and skip reports go out only while it equals the index they concern.
     */
    private int reportedAdIndex;
    /**
     * TVolume strategy switch read in loadAdConfig; it gates every system volume change and the
     * volume receiver.
     */
    private boolean isVolumeFeatureEnabled;
    /**
     * Id of this view, sent with the dynamic ad start and show reports.
     */
    final String uuid;
    /**
     * Dynamic video ad mode, decided once in the constructor: the manager must allow it and the
     * user must not be VIP.
     */
    private final boolean isDynamicEnabled;
    /**
     * Created only in dynamic mode and null otherwise, so every dynamic report checks it for null
     * first.
     */
    DynamicVideoAdReporter dynamicReporter;
    /**
     * Funnel reporter from createReporter. It may be null in subclasses, which is why
     * shouldReportLoad checks it.
     */
    protected RollAdReporter rollAdReporter;
    /**
     * Receives the current ad's aid and tid through reportPolicyInfo on each ad switch.
     */
    private final SecretViewController secretViewController;
    /** When the current ad started playing (0 before the first). */
    private long adStartTime;
    /** Set while the player asked for the mini view (MODE_MINI_VIEW); the view then stays hidden. */
    private boolean isMiniViewMode;
    /** -1 until the new mini view mode (MODE_MINI_VIEW_NEW) was asked for, then 1. */
    private int miniViewType = -1;
    /** Clicks on the ad view are taken while this is set. */
    boolean isEnableClick = true;
    /** Set once the player reports the ad prepared. */
    private boolean isAdPrepared;
    /** Cleared when the rich media link carries its own ad data (addata) to report. */
    private boolean richMediaState;
    private final AdConfig2 tadConfig = AdConfig2.getInstance();
    final AppAdConfig appConfig = AppAdConfig.getInstance();
    private final AdCache adCache = AdCache.getInstance();

    /**
     * Sets the field defaults, then decides dynamic mode and builds the funnel reporter and the
     * policy controller. createReporter and createPolicyInfoProvider are overridable and run from
     * this constructor, so a subclass override runs before that subclass's own field initialisers.
     */
    public VideoAdView(Context paramContext, int paramInt,
            AdRequest paramAdRequest) {
        super(paramContext, paramInt, paramAdRequest);
        currentVolumeRate = -1;
        currentVolume = -1;
        maxSystemVolume = -1;
        isVolumeChanged = false;
        isMuted = false;
        volumeResumeThreshold = 0.05f;
        isSwitchingAd = false;
        isFirstAdPending = false;
        isIgnoreHeadsetPlug = true;
        isAppForeground = true;
        volumeMuteToBeRecovered = false;
        isWarnerVideo = false;
        preFullScreenView = null;
        // Built once per view and reused by every delayed post in onWindowVisibilityChanged.
        delayedShowRunnable = new VisibleRecoverTask(this);
        mClickCoverImage = null;
        mEffectAdClickView = null;
        mEffectAdTitleView = null;
        mTvTipBitmap = null;
        subType = AdViewOld.SubType.normal;
        reportedAdIndex = -1;
        isVolumeFeatureEnabled = false;

        uuid = AdCoreUtils.getUUID();

        CommonAdServiceHandler adServiceHandlerd = AppAdConfig.getInstance().getAdServiceHandler();

        // A missing service handler counts as a non-VIP user.
        boolean vip = adServiceHandlerd != null && adServiceHandlerd.isVip();

        isDynamicEnabled = DynamicVideoAdManager.getInstance().isEnableDynamicVideoAD()
                && !vip;

        if (isDynamicEnabled) {
            dynamicReporter = new DynamicVideoAdReporter();

            // createParamsFetcher wraps this view and the request in an AdParamsProvider; the
            // mosaic engine is created with a DynamicVideoAd built on it before any ad is loaded.
            DynamicVideoAdManager.AdParamsFetcher fetcher = createParamsFetcher(paramAdRequest);
            DynamicVideoAdManager.getInstance().createMosaicEngine(this, new DynamicVideoAd(fetcher));
        }

        rollAdReporter = createReporter(paramInt);
        secretViewController = new SecretViewController(createPolicyInfoProvider());
        // When a reporter exists, it gets a RollAdPositionGetter built on this view for reading ad
        // positions.
        RollAdReporter reporter = rollAdReporter;
        if (reporter != null) {
            reporter.setAdPositionGetter(new RollAdPositionGetter(this));
        }
    }

    /**
     * The funnel reporter of this view's ad type; subclasses report through their own kind.
     */
    protected RollAdReporter createReporter(int type) {
        return new RollAdReporter(type, this);
    }

    /**
     * Whether the funnel steps (load, response, failure, callbacks) are reported: only with a
     * reporter.
     */
    protected boolean shouldReportLoad() {
        return rollAdReporter != null;
    }

    /**
     * Time source for every timestamp and interval in this class (clicks, volume changes, show
     * times, same-ad intervals), taken from RenbeLixManager.getCurrentTimeSync instead of the
     * system clock.
     */
    public static long currentTimeMillis()
    {
        RenbeLixManager renbeLixManager = RenbeLixManager.getInstance();
        return renbeLixManager.getCurrentTimeSync();
    }

    /**
     * Clears what belonged to the previous ad before informCurrentAdIndex switches to the next
     * one: QR creatives and views, the rich media ad when H5 is supported, the RemoveAdViewTask
     * work, the title view and, in base embed mode, the phone-bind view. The view removals are
     * posted to the UI thread, so they run after the caller returns.
     */
    private void refreshAdViews() {
        clearQrCodeViews();

        setupH5Ad();

        runUiSetup();

        removeTitleViewOnUi();

        hideCountdownInEmbed();
    }

    /**
     * In base embed mode only, removes the countdown's phone-bind view on the UI thread.
     */
    private void hideCountdownInEmbed() {
        if(AdManager.getInstance().isBaseEmbedMode())
        {
            VideoAdView videoAdView = this;
            AdTaskMgr.runOnUIThread(() -> videoAdView.hideCountdownView());
        }
    }

    /**
     * Posts a RemoveAdViewTask for this view to the UI thread.
     */
    private void runUiSetup()
    {
        AdTaskMgr.runOnUIThread(new RemoveAdViewTask(this));
    }

    /**
     * Removes the effect title view on the UI thread; the countdown thread reaches this through
     * informCurrentAdIndex.
     */
    private void removeTitleViewOnUi()
    {
        VideoAdView videoAdView = this;
        AdTaskMgr.runOnUIThread(() -> videoAdView.removeAdTitleView());
    }

    /**
     * Only when H5 is supported, the same condition under which handleRichMediaAd starts rich ads.
     */
    private void setupH5Ad() {
        if(Utils.isH5Supported())
            removeRichAd();
    }

    /**
     * Empties qrCreatives and the view map at once, so the next updateQrCodeUi finds nothing to
     * show. The views are copied first so they can still be detached later on the UI thread.
     */
    private void clearQrCodeViews()
    {
        ArrayList<View> qrCodeViewArrayList = null;
        qrCreatives = null;
        if (qrCodeViews != null)
        {
            // The copy is made only when the map holds views, so an empty map posts no UI task.
            if (qrCodeViews.values() != null && !qrCodeViews.values().isEmpty())
                qrCodeViewArrayList = new ArrayList<>(qrCodeViews.values());

            qrCodeViews.clear();
        }

        if (qrCodeViewArrayList != null)
        {
            VideoAdView videoAdView = this;
            ArrayList<View> viewsToRemove = qrCodeViewArrayList;
            AdTaskMgr.runOnUIThread(() -> videoAdView.removeViews(viewsToRemove));
        }
    }

    /**
     * In base embed mode, refreshes the countdown's phone-bind button for the new currentAdItem on
     * the UI thread.
     */
    private void updateEmbedCountdown() {
        if (AdManager.getInstance().isBaseEmbedMode()) {
            VideoAdView videoAdView = this;
            AdTaskMgr.runOnUIThread(() -> videoAdView.updateCountdownButton());
        }
    }

    /**
     * Passes the current ad's aid and tid to the policy controller; both are empty strings when
     * there is no current item.
     */
    private void reportPolicyInfo() {
        AdItem adItem = this.currentAdItem;
        String vidStr = adItem == null ? "" : String.valueOf(adItem.getAid());
        String cidStr = adItem == null ? "" : adItem.getTid();

        SecretViewController policy = this.secretViewController;
        if (policy != null) {
            policy.updateInfo(vidStr, cidStr);
        }
    }

    /**
     * Starts rich media for the current item when H5 is supported: arranges for the loading view,
     * then checks the cached zip with RichMediaCache.checkIndexFile and lets
     * RichMediaCacheCallback continue. An out-of-range index or a non-rich item does nothing.
     */
    private void handleRichMediaAd() {
        if (!Utils.isH5Supported())
            return;
        AdResponse response = this.adResponse;
        if ((response == null) || (response.getAdItems() == null) || (this.currentAdIndex >= this.adResponse.getAdItems().length)) {
            return;
        }

        AdItem currentAdItem1 = this.adResponse.getAdItems()[this.currentAdIndex];
        if ((currentAdItem1 == null || !currentAdItem1.isRichMedia())) {
            return;
        }

        // For the first ad the loading view waits, because the countdown task sends 1101 once
        // playback moves. A later ad is only reached from a running countdown tick, so 1101 is
        // sent at once.
        if ((this.currentAdIndex == 0))
        {
            this.isFirstAdPending = true;
        } else
        {
            this.uiHandler.sendEmptyMessage(1101);
        }

        boolean isStreaming = currentAdItem1.isUseSafeInterface();
        boolean isWhite = currentAdItem1.isZipSkipAd();

        String vidId = currentAdItem1.getRichMediaUrl();

        AdLogger.d("VideoAdView", "handleRichMediaAd");
        // The last argument is true for every ad after the first.
        RichMediaCache.checkIndexFile(vidId, currentAdItem1.getRichMediaZip(), new RichMediaCacheCallback(this, currentAdItem1, isStreaming, isWhite, vidId), ((currentAdIndex != 0)));
    }

    final void setRichMediaState(boolean state) {
        this.richMediaState = state;
    }

    /**
     * Skips the current rich media ad the same way an H5 skip request does, with skipAll false.
     */
    final void skipCurRichMedia() {
        AdLogger.d("VideoAdView", "skipCurRichMedia");
        onH5SkipAd();
    }

    /**
     * Loads the app logo only for a download ad whose downloadType is 2, the same type that gets a
     * detail view.
     */
    private void downloadAppLogoIfNeeded() {
        if ((!isCurrentAdDownload()))
        {
            return;
        }

        AdDownloadInfo downloadInfo = this.adResponse.getAdItems()[this.currentAdIndex].getDownloadInfo();
        if ((downloadInfo == null) || (downloadInfo.downloadType != 2)) {
            return;
        }
        downloadAppLogo(downloadInfo);
    }

    /**
     * Any exception, such as a currentAdIndex past the end of the array, yields false.
     */
    private boolean isCurrentAdDownload() {
        try {
            if ((this.adResponse != null) && (this.adResponse.getAdItems() != null)) {
                return this.adResponse.getAdItems()[this.currentAdIndex].isDownloadAd();
            }
        } catch (Exception localException) {
        }
        return false;
    }

    // Ignores clicks that arrive within 500 ms of the previous one.
    private boolean isClickWaiting()
    {
        long currentTimeMillis = VideoAdView.currentTimeMillis();
        if ((currentTimeMillis - this.lastClickTime) >= 500L) {
            this.lastClickTime = currentTimeMillis;
            return false;
        }
        return true;
    }

    /**
     * Adds the normal ad views at most once and never after finish; setDynamicViewVisible calls it
     * when the dynamic view hides.
     */
    final void addNormalAdOnce()
    {
        if ((!this.isNormalAdAdded) && (!isStopped))
        {
            addNormalAdViews();
            this.isNormalAdAdded = true;
        }
    }

    /**
     * Builds the normal overlays (countdown, TV tip, DSP tag and debug info), then sets the
     * countdown start value and the click listener and, when the volume feature is on, registers
     * the volume receiver.
     */
    private void addNormalAdViews()
    {
        AdResponse response = this.adResponse;
        AdRequest request = this.adRequest;

        // Stays true unless the first item passes Q() and has a negative skip second; for adType 4
        // that case leaves out the countdown view.
        boolean j = true;
        if ((response != null) && (response.getAdItems() != null) && (response.getAdItems().length > 0))
        {
            AdItem firstItem = response.getAdItems()[0];
            if ((firstItem != null) && (firstItem.Q()) && (firstItem.getSkipSecond(Utils.isVip(response, request)) < 0))
            {
                j = false;
            }
        }

        if ((this.adType != 4) || (j))
        {
            addCountdownView();
        }
        // The TV tip view is added only when part of the duration does not count down.
        if (this.nonCountableDuration > 0)
        {
            addTvTipView();
        }
        addDspTagView();

        showDebugInfo();

        // Without dynamic mode, or on the first ad, index 0 is informed here and the countdown
        // starts at the countable length in whole seconds. With totalDuration 30000 and
        // nonCountableDuration 5000 the start value is round(25000 / 1000) = 25.
        if((!isDynamicEnabled) || (currentAdIndex == 0))
        {
            informCurrentAdIndex(0);
            double a = this.totalDuration - this.nonCountableDuration;
            lastCountdown = ((int)Math.round(a / 1000.0D));
        }
        AdLogger.d("VideoAdView", "addNormalAd mLastCountdown:" + lastCountdown);

        // Shows the start value at once instead of waiting for the first tick.
        if (countdownView!=null)
            countdownView.updateCountdownValue(lastCountdown);

        // The listener is always set, but the view is clickable only when isFullscreenClickable
        // allows it.
        setOnClickListener(new AdClickListener(this));
        setClickable(isFullscreenClickable());
        // Registers the receiver only once per view; it stays registered until destroy.
        if ((this.isVolumeFeatureEnabled) && (this.context != null) && (this.mVolumeReceiver == null))
        {
            this.mVolumeReceiver = new VolumeReceiver();
            try
            {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
                intentFilter.addAction("android.intent.action.HEADSET_PLUG");
                intentFilter.addAction("android.media.AUDIO_BECOMING_NOISY");
                // Besides the system volume, headset and noisy-audio actions, two app broadcasts
                // report whether the app is in the foreground.
                intentFilter.addAction("app_on_switch_background");
                intentFilter.addAction("app_on_switch_foreground");
                ContextOptimizer.registerReceiver(this.context, this.mVolumeReceiver, intentFilter);
                AdLogger.v("VideoAdView", "registerVolumeReceiver:");
            }
            catch (Throwable throwable) {
                AdLogger.e("VideoAdView", "registerVolumeReceiver", throwable);
            }
        }
    }

    /**
     * Starts the countdown thread for mCountDownRunnable and, when the config asks for countdown
     * position callbacks, a 300 ms task that passes positions to the service handler.
     */
    private void startCountdown()
    {
        AdLogger.d("VideoAdView", "updateCountDown " + this);
        if (this.mCountDownThread == null)
        {
            // The thread runs the runnable that resetAdState made; ThreadOptimizer.start starts
            // it, and a failure to start is only logged.
            Thread thread = this.mCountDownThread = new Thread(this.mCountDownRunnable, "Ad_COUNTDOWN");
            try {
                ThreadOptimizer.start(thread,
                        "/data/landun/thirdparty/gradle_caches/transforms-3/6045748b8128215a27ffddb3087abf14/transformed/jetified-ads-ott-release-17.9.250926.388.jar",
                        "com.tencent.ads.v2.videoad.h", "aP", "()V");
                AdLogger.d("VideoAdView", "updateCountDown start " + this);
            }
            catch (Throwable throwable) {
                AdLogger.e("VideoAdView", throwable);
            }
        }
        AppAdConfig mcgiConfig = AppAdConfig.getInstance();

        // Each call that gets here schedules a new position task and stores it in
        // countdownPositionFuture.
        if (mcgiConfig.isEnableCallbackCountdownPosition())
        {
            CommonAdServiceHandler adServiceHandlerd = mcgiConfig.getAdServiceHandler();
            ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = WorkThreadManager.getInstance().getScheduledExecutor();
            if ((scheduledThreadPoolExecutor != null) && (adServiceHandlerd != null))
            {
                // First run at once, then every 300 ms until cancelCountdownTask or release.
                this.countdownPositionFuture = scheduledThreadPoolExecutor.scheduleAtFixedRate(new CountDownPositionTask(this, adServiceHandlerd), 0L, 300L, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Adds the loading view from the service handler's loading service, centred (gravity 17), and
     * starts its animation. It gives up when no service or no view can be had.
     */
    private void showRichMediaLoading() {
        AdLogger.d("VideoAdView", "showRichMediaLoading");
        if ((this.adLoadingService == null) && (this.serviceHandler != null) && (this.context != null))
        {
            this.adLoadingService = this.serviceHandler.generateAdLoadingService();
        }
        if (this.adLoadingService == null)
        {
            AdLogger.d("VideoAdView", "generate adLoadingService failed");
            return;
        }
        this.adLoadingView = this.adLoadingService.getLoadingView(this.context);
        if (this.adLoadingView == null)
        {
            AdLogger.d("VideoAdView", "get adLoadingView failed");
            // Drops the service so the next call asks for a new one.
            this.adLoadingService = null;
            return;
        }
        FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        localLayoutParams.gravity = 17;
        try {
            addView(this.adLoadingView, localLayoutParams);
            this.adLoadingView.setVisibility(View.VISIBLE);
            AdLogger.d("VideoAdView", "start Loading");
            this.adLoadingService.startLoading();
        }
        catch (Throwable localException) {
            AdLogger.e("VideoAdView", "showRichMediaLoading failed", localException);
        }
    }

    /**
     * Stops and detaches the loading view if there is one, and always forgets the service, so each
     * showRichMediaLoading builds a new one.
     */
    private void hideRichMediaLoading() {
        AdLogger.d("VideoAdView", "hideRichMediaLoading");
        if (this.adLoadingView != null) {
            this.adLoadingView.setVisibility(View.GONE);
            AdLogger.d("VideoAdView", "stop Loading");
            adLoadingService.stopLoading();
            if (this.adLoadingView.getParent() != null)
                ((ViewGroup)this.adLoadingView.getParent()).removeView(this.adLoadingView);

            this.adLoadingView = null;
        }
        adLoadingService = null;
    }

    /**
     * Whether the current ad takes clicks, by the same rule as isAdClickable.
     */
    private boolean isCurrentAdReady()
    {
        return isAdClickable(this.adResponse, this.currentAdIndex);
    }

    /**
     * Whether the ad at the index takes clicks (the server did not mark it "no click").
     */
    private static boolean isAdClickable(AdResponse response, int index) {
        if (response == null) {
            return false;
        }
        // An index past the end, including any index on an empty array, counts as not clickable.
        if (response.getAdItems().length > index) {
            return response.getAdItems()[index].isClickable();
        }
        return false;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the view keeps its layout and setAdVolume, which skips
     * while GONE, still acts.
     */
    private void hideView() {
        setVisibility(View.INVISIBLE);
    }

    /**
     * Closes the full-screen QR view if one is open: shows and restarts the click effect, resumes
     * playback, and reports the effect URL with action 324 and event 22058. Returns false when
     * none was open, so the caller treats the key as unhandled.
     */
    private boolean dismissPreFullScreen()
    {
        boolean isDismissed = true;
        if (this.preFullScreenView != null)
        {
            TadUtil.safeRemoveChildView(preFullScreenView);
            this.preFullScreenView = null;

            if (this.mEffectAdClickView != null)
            {
                ImageView imageView = this.mEffectAdClickView;
                imageView.setVisibility(View.VISIBLE);
            }
            if (this.mClickEffectImageAnim != null)
            {
                AnimationDrawable animationDrawable = this.mClickEffectImageAnim;
                animationDrawable.start();
            }
            resume();

            AdItem adItemd = getCurrentAdItem();

            if ((adItemd != null) && (!Utils.isEmpty(adItemd.getActionData()))) {
                AdCreative mAdCreative = adItemd.getActionData().get(0);
                if (mAdCreative != null) {
                    String strUrl = mAdCreative.getEffectUrl();
                    if (!TextUtils.isEmpty(strUrl))
                    {
                        // The effect URL's click id and action id placeholders are filled in
                        // before it is reported.
                        AdReporter.report(strUrl.replace("__CLICK_ID__", mAdCreative.getClickId())
                                .replace("__ACTION_ID__", String.valueOf(324)));
                    }
                    SplashReporter.getInstance2().fillDp3(22058, new String[] { "displayid" }, new String[] { getDisplayId(this.adType) });
                }
            }
        }
        else
        {
            isDismissed = false;
        }

        return isDismissed;
    }

    /**
     * Opens the full-screen QR view for the first action creative when the PreFullScreenQR feature
     * is on and none is open yet: hides and stops the click effect, pauses playback, and reports
     * action 323 and event 22057. Returns false when nothing was opened.
     */
    private boolean showPreFullScreen()
    {
        boolean isPreFullScreenShown = true;
        AdItem currentAdItemd = getCurrentAdItem();
        if ((currentAdItemd != null) &&
                (!Utils.isEmpty(currentAdItemd.getActionData())) && (AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.PreFullScreenQR))
                && (preFullScreenView == null))
        {
            preFullScreenView = new EffectQrCodeFullScreenView(getContext());
            AdCreative mAdCreative = currentAdItemd.getActionData().get(0);
            preFullScreenView.attachToParent(this, mAdCreative);

            if (this.mEffectAdClickView != null)
            {
                ImageView imageView = this.mEffectAdClickView;
                imageView.setVisibility(View.INVISIBLE);
            }
            if (this.mClickEffectImageAnim != null)
            {
                AnimationDrawable animationDrawable = this.mClickEffectImageAnim;
                animationDrawable.stop();
            }
            pause();
            AdLogger.i("VideoAdView", "attach fullscreen, pause video");

            if (mAdCreative != null) {
                String strUrl = mAdCreative.getEffectUrl();
                if (!TextUtils.isEmpty(strUrl))
                {
                    AdReporter.report(strUrl.replace("__CLICK_ID__", mAdCreative.getClickId())
                            .replace("__ACTION_ID__", String.valueOf(323)));
                }
                SplashReporter.getInstance2().fillDp3(22057, new String[] { "displayid" }, new String[] { getDisplayId(this.adType) });
            }
        }
        else
        {
            isPreFullScreenShown = false;
        }
        return isPreFullScreenShown;
    }

    /**
     * Reapplies the title layout after a size change, because its sizes depend on getHeight.
     */
    private void relayoutTitleView()
    {
        if (mEffectAdTitleView != null) {
            layoutTitleView(this.mEffectAdTitleView, (FrameLayout.LayoutParams)this.mEffectAdTitleView.getLayoutParams());

            this.mEffectAdTitleView.requestLayout();
        }
    }

    /**
     * Reapplies the click effect layout after a size change, because its sizes depend on
     * getHeight.
     */
    private void relayoutClickView()
    {
        if (this.mEffectAdClickView != null) {
            layoutClickViewParams((FrameLayout.LayoutParams)this.mEffectAdClickView.getLayoutParams());

            this.mEffectAdClickView.requestLayout();
        }
    }

    /**
     * Walks the children tagged with an AdCreative and rescales each QR view from 1920 × 1080
     * design units to the current size. Image views and QRCodeView images are resized, QRCodeView
     * lays itself out, FrameStyleEffectView lays out later, and every view gets new margins from
     * the creative's position.
     */
    private void resizeQrCodeViews() {
        int childCount = getChildCount();

        for (int q = 0; q < childCount; q++)
            try {
                View view = getChildAt(q);
                if ((view == null) || (!(view.getTag() instanceof AdCreative))) {
                    continue;
                }

                AdCreative qrInfod = (AdCreative)view.getTag();
                if ((view instanceof ImageView))
                    resizeQrCodeView(view, qrInfod);
                else if ((view instanceof QRCodeView))
                {
                    resizeQrCodeView(((QRCodeView)view).getImageView(), qrInfod);
                    ((QRCodeView)view).applyLayout(getWidth(), getHeight());
                }
                else if ((view instanceof FrameStyleEffectView)) {
                    ((FrameStyleEffectView)view).layoutLater(qrInfod, this);
                }

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
                if (layoutParams != null) {
                    if (qrInfod.getPosition() != null) {
                        layoutParams.leftMargin = AdCoreUtils.getValueRelativeWidthTo1920P(getWidth(), qrInfod.getPosition().getX());
                        layoutParams.topMargin = AdCoreUtils.getValueRelativeTo1080P(getHeight(), qrInfod.getPosition().getY());
                    }
                    view.requestLayout();
                }
            }
            catch (Exception localException) {
                // A child that fails to resize is logged, and the other children are still
                // handled.
                AdLogger.e("reSizeQrCode", localException);
            }
    }

    /**
     * Music stream (3) volume divided by its maximum: step 9 of 15 gives 0.6. Returns 0 without a
     * context. The first call also caches the maximum and sets the resume threshold to one step, 1
     * / 15 ≈ 0.067.
     */
    private float getSystemVolumeRate()
    {
        if (this.context == null) {
            return 0.0F;
        }

        AudioManager audioManager = (AudioManager)this.context.getSystemService("audio");
        int i = audioManager.getStreamVolume(3);

        AdLogger.d("VideoAdView", "getCurrentVolume: " + i);
        if (this.maxSystemVolume == -1) {
            this.maxSystemVolume = audioManager.getStreamMaxVolume(3);
            this.volumeResumeThreshold = (1.0F / this.maxSystemVolume);
            AdLogger.d("VideoAdView", "resumeAdVolume, thresholdOfResumeAdVolume = " + this.volumeResumeThreshold);
        }

        float f = (float) i / this.maxSystemVolume;

        AdLogger.d("VideoAdView", "getCurrentVolumeRate: " + f);
        return f;
    }

    /**
     * Saves the current system rate in currentVolume, then returns 80% of it as the ad volume: 0.6
     * gives 0.48.
     */
    private float getAdVolumeRate() {
        this.currentVolume = getSystemVolumeRate();

        float f = this.currentVolume * 0.8F;
        AdLogger.d("VideoAdView", "getCurrentVolume80Rate: " + f);
        return f;
    }

    // Restores the volume saved before the ad lowered it to 80%, unless the user changed it meanwhile.
    private void resumeAdVolume() {
        AdLogger.d("VideoAdView", "system volume resumed:mCurrentVolume[" + this.currentVolume + "]mIsMute[" + this.isMuted + "]isVolumeChanged[" + this.isVolumeChanged + "]volumeMuteTobeRecover[" + this.volumeMuteToBeRecovered + "]mLastUnmuteVolume[" + this.lastVolumeRate + "]mCurrentVolumeRate[" + this.currentVolumeRate + "]");
        if (canResumeVolume())
        {
            // Compares the present system rate with the 80% level the ad set. Example: saved 0.6,
            // set 0.48, read 7 / 15 ≈ 0.467 gives a delta of 0.013, which is within 0.067, so 0.6
            // is restored; after a user move to 0.8 the delta is 0.32 and nothing is restored.
            float delta = Math.abs(getSystemVolumeRate() - this.currentVolume * 0.8F);
            AdLogger.d("VideoAdView", "resumeAdVolume, delta = " + delta);
            if (delta <= volumeResumeThreshold) {
                setVolume(this.currentVolume);
            } else {
                AdLogger.d("VideoAdView", "resumeAdVolume, delta error, skip resume volume.");
            }
        }
    }

    /**
     * No restore once the volume was changed after the ad set it, or when no volume was saved
     * (-1).
     */
    private boolean canResumeVolume() {
        return (!this.isVolumeChanged) && (this.currentVolume != -1.0F);
    }

    /**
     * adRequestMode "1" in the request info counts only for adType 1.
     */
    private boolean isRequestModeOne() {
        if ((this.adRequest != null) && (this.adRequest.getRequestInfoMap() != null)) {
            Map<String,String> requestInfoMap = this.adRequest.getRequestInfoMap();
            return (this.adType == 1) && ("1".equals(requestInfoMap.get("adRequestMode")));
        }
        return false;
    }

    /**
     * For adTypes 1, 3 and 4 with reporting on, reports event 10004 with the number of non-null
     * items that are not VIP commend items and the ad type. Nothing is reported when that number
     * is 0.
     */
    private void reportNonPlayableAds() {
        if ((AdServiceConfig.getInstance().isReportEnabled()) && (
                (this.adType == 1) || (this.adType == 3) || (this.adType == 4))) {
            AdResponse responseTmp = this.adResponse;
            if ((responseTmp != null) && (responseTmp.getAdItems() != null)) {
                AdItem[] items = this.adResponse.getAdItems();
                int count = 0;
                for (AdItem item : items) {
                    if ((item != null) &&
                            (!item.isVipCommend())) {
                        count++;
                    }
                }
                if (count > 0) {
                    ReporterFactory.scheduleCookieInit().fillDp3(10004, TadUtil.stringArray("custom", "ottadtype"), TadUtil.stringArray(Integer.valueOf(count), Integer.valueOf(this.adType)));
                }
            }
        }
    }

    /**
     * Without the TMiniShow feature, the rich media view is visible only in mode 0; with it, the
     * view is kept visible in every mode.
     */
    private void updateMiniView() {
        if (this.mraidAdView != null)
        {
            if (!AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TMiniShow)) {
                AdLogger.d("VideoAdView", "updateRichMedia:" + this.mode);
                this.mraidAdView.setVisibility(this.mode != 0 ? View.INVISIBLE : View.VISIBLE);
            }
            else if (this.mraidAdView.getVisibility() != View.VISIBLE)
                this.mraidAdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a detail view for a download ad of downloadType 2 in mode 0 and hides it otherwise,
     * dropping its item when the ad is not such an ad. Returns whether the current ad is such a
     * download ad; callers then skip the click cover, so the two never show together.
     */
    private boolean updateDownloadDetailView()
    {
        boolean isdownloadAd = false;
        AdResponse response = this.adResponse;
        if ((response == null) || (response.getAdItems().length <= this.currentAdIndex)) {
            return isdownloadAd;
        }
        AdItem adItemd = response.getAdItems()[this.currentAdIndex];

        AdDownloadInfo adDownloadInfom = adItemd.getDownloadInfo();
        isdownloadAd = (isCurrentAdDownload()) && (adDownloadInfom != null) && (adDownloadInfom.downloadType == 2);
        if (isdownloadAd)
        {
            // The detail view is created only in mode 0; in other modes an existing one is just
            // hidden.
            if ((this.detailView == null) && (this.mode == 0))
            {
                addDetailView();
                AdLogger.d("VideoAdView", "download ad: create detail view");
            }

            // Only when setAdItem returns true is the view cleared of its busy state and laid out
            // for the mode.
            if ((this.detailView != null) && (this.detailView.setAdItem(adItemd)))
            {
                AdLogger.d("VideoAdView", "download ad: update detail view:mode[" + this.mode + "]");
                this.detailView.setBusy(false);
                this.detailView.updateLayout(this.mode == 0);
            }
        }

        if (this.detailView != null)
        {
            if ((isdownloadAd) && (this.mode == 0))
            {
                this.detailView.setVisibility(View.VISIBLE);
            } else {
                this.detailView.setVisibility(View.INVISIBLE);
                if (!isdownloadAd) {
                    this.detailView.setAdItem((AdItem) null);
                }
            }
        }

        return isdownloadAd;
    }

    /**
     * Shows the animated click cover in mode 0 for a clickable ad and hides it otherwise;
     * showQrCodeAnimation builds the cover the first time it is needed.
     */
    private void updateClickCoverView()
    {
        boolean isAdReady = isAdClickable(this.adResponse, this.currentAdIndex);

        if ((isAdReady) && ((this.mClickCoverImage == null) || (this.mClickCoverImageAnim == null)))
        {
            showQrCodeAnimation();
        }

        if (this.mClickCoverImage != null)
        {
            isAdReady = (isAdReady) && (this.mode == 0);
            if (isAdReady)
            {
                this.mClickCoverImage.setVisibility(View.VISIBLE);
            }
            else
            {
                this.mClickCoverImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Adds the top-right (gravity 53) countdown layout once a View parent exists. It is added when
     * the app config shows a countdown, or for an isWarnerVideo response with shouldWarnerHaveAd
     * and a VIP user; for adType 4 its VIP countdown mode also needs AdConfig2's switch.
     */
    private void addCountdownView()
    {
        if ((getParent() != null) && ((getParent() instanceof View)))
        {
            boolean isSpecialVideoAndVip = (Utils.isWarnerVideo(this.adResponse)) && (this.appConfig.shouldWarnerHaveAd()) && (Utils.isVip(this.adResponse, this.adRequest));
            boolean isShowCountdown = this.appConfig.isShowCountDown();
            if ((!isShowCountdown) && (!isSpecialVideoAndVip)) {
                return;
            }

            boolean isEnableVipCountdown = AppAdConfig.getInstance().isEnableVipCountdown();
            if (this.adType == 4) {
                isEnableVipCountdown = (isEnableVipCountdown) && (AdConfig2.getInstance().isVipCountdown());
            }

            AdLogger.d("VideoAdView", "isEnableVipCountdown:" + AppAdConfig.getInstance().isEnableVipCountdown() + "-" + AdConfig2.getInstance().isVipCountdown());
            this.countdownView = new AdCountDownLayout(this.context, isEnableVipCountdown);

            updateCountdownUIDelegate();

            this.countdownView.createViews(isShowCountdown, isSpecialVideoAndVip);
            // When the whole duration is non-countable there is nothing to count, so the countdown
            // digits are hidden.
            if (this.totalDuration == this.nonCountableDuration)
            {
                this.countdownView.hideCountdownViews();
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = 53;
            addView(this.countdownView, layoutParams);
            this.countdownView.applyMode(this.mode);

            // When the VIP tip shows, the service handler gets a status update JSON with
            // status_type_vip_tips_exposure and the vid and cid.
            if ((AppAdConfig.getInstance().getAdServiceHandler() != null) && (this.countdownView.isVipTipVisible())) {
                AdLogger.d("VideoAdView", "has Golbal Handler");
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status_type", "status_type_vip_tips_exposure");
                    jsonObject.put("vid", this.adResponse.getVid());
                    jsonObject.put("cid", this.adResponse.getCid());
                    AppAdConfig.getInstance().getAdServiceHandler().onTadStatusUpdate(jsonObject.toString());
                }
                catch (Throwable throwable) {
                    AdLogger.d("VideoAdView", "onTadStatusUpdate ERROR:" + throwable);
                }
            }
        }
    }

    /**
     * Adds the TV tip image at the bottom left (gravity 83), hidden (GONE) at first. Nothing is
     * added without a View parent or when the asset is missing.
     */
    private void addTvTipView()
    {
        if ((getParent() != null) && ((getParent() instanceof View)))
        {
            this.mTvTipBitmap = AdCoreUtils.bitmapFromAssets("images/ad_tv_tip.png");
            if (this.mTvTipBitmap != null)
            {
                this.tvTipView = new ImageView(this.context);
                this.tvTipView.setImageBitmap(this.mTvTipBitmap);
                this.tvTipView.setVisibility(View.GONE);
                FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                l.gravity = 83;
                addView(this.tvTipView, l);
                layoutTvTipView();
            }
        }
    }

    /**
     * Scales the tip to the parent height and keeps the bitmap's aspect ratio: with a 200 × 50
     * bitmap and a tipHeight of 30, the width is 200 × 30 / 50 = 120. The margins come from the
     * safe-area helpers for that height.
     */
    private void layoutTvTipView() {
        if ((this.tvTipView != null) && (getParent() != null) && (mTvTipBitmap != null))
        {
            int wHeight = ((View)getParent()).getHeight();

            int tipHeight = AdCoreUtils.getValueRelativeTo1080P(wHeight, mTvTipBitmap.getHeight());
            if ((this.tvTipView.getLayoutParams() != null) && ((this.tvTipView.getLayoutParams() instanceof FrameLayout.LayoutParams)))
            {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.tvTipView.getLayoutParams();
                layoutParams.width = (mTvTipBitmap.getWidth() * tipHeight / mTvTipBitmap.getHeight());
                layoutParams.height = tipHeight;
                layoutParams.bottomMargin = Math.round(AdCoreUtils.getVerticalSafeMargin(wHeight));
                layoutParams.leftMargin = Math.round(AdCoreUtils.getHorizontalSafeMargin(wHeight));
            }

            // Layout runs on each refresh, so a dynamic view shown in the meantime hides the tip
            // again here.
            if (this.isHiddenByDynamic)
            {
                this.tvTipView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Mode 0 gets larger text and margins than the other modes; the text colour is the same in
     * both.
     */
    private void layoutDebugInfo()
    {
        if ((this.debugInfoLayout != null) && (this.debugInfoText != null) && (getParent() != null))
        {
            if ((this.debugInfoLayout.getLayoutParams() != null) && ((this.debugInfoLayout.getLayoutParams() instanceof FrameLayout.LayoutParams)))
            {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.debugInfoLayout.getLayoutParams();
                if (this.mode == 0) {
                    layoutParams.bottomMargin = 50;
                    layoutParams.leftMargin = 70;
                    this.debugInfoText.setTextSize(15.0F);
                    this.debugInfoText.setTextColor(ColorParser.q("#CCCCCC"));
                }
                else {
                    layoutParams.bottomMargin = 0;
                    layoutParams.leftMargin = 10;
                    this.debugInfoText.setTextSize(11.0F);
                    this.debugInfoText.setTextColor(ColorParser.q("#CCCCCC"));
                }
            }
        }
    }

    /**
     * Adds the DSP tag at the bottom left with blank text; handleUiMessage(1106) later sets the
     * DSP name or hides the tag.
     */
    private void addDspTagView()
    {
        if (this.context == null)
            return;

        this.dspTagView = new DSPTagView(this.context).setTagText(" ");

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = 83;
        addView(this.dspTagView, layoutParams);
        layoutDspTagView();
    }

    /**
     * Sizes the tag text from the parent height and places the tag. When the TV tip is visible,
     * the tag moves right past it by the tip's scaled width plus 100 design units.
     */
    private void layoutDspTagView() {
        if ((this.dspTagView != null) && (getParent() != null))
        {
            int wHeight = ((View)getParent()).getHeight();

            float dspTagLeft = AdCoreUtils.getValueRelativeTo1080P(wHeight, 20);
            this.dspTagView.setTagTextSize(0, dspTagLeft);

            if ((this.dspTagView.getLayoutParams() != null) && ((this.dspTagView.getLayoutParams() instanceof FrameLayout.LayoutParams)))
            {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.dspTagView.getLayoutParams();
                int horizontalSafeMargin = AdCoreUtils.getHorizontalSafeMargin(wHeight);
                if ((this.tvTipView != null) && (this.tvTipView.getVisibility() == View.VISIBLE) && (mTvTipBitmap != null))
                {
                    int additionalMargin = AdCoreUtils.getValueRelativeTo1080P(wHeight, 100);
                    int tipHeight = AdCoreUtils.getValueRelativeTo1080P(wHeight, mTvTipBitmap.getHeight());
                    // Same width rule as in layoutTvTipView, plus the extra gap.
                    horizontalSafeMargin = additionalMargin + mTvTipBitmap.getWidth() * tipHeight / mTvTipBitmap.getHeight();
                }

                layoutParams.bottomMargin = Math.round(Math.round(AdCoreUtils.getVerticalSafeMargin(wHeight)));
                layoutParams.leftMargin = Math.round(horizontalSafeMargin);
            }

            if (this.isHiddenByDynamic)
            {
                this.dspTagView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Cancels without interrupting, so a tick that is already running finishes; the future is
     * dropped either way.
     */
    final void cancelCountdownTask() {
        if (countdownPositionFuture != null)
            countdownPositionFuture.cancel(false);

        countdownPositionFuture = null;
    }

    /**
     * Makes the first response item current, or null for a missing or empty response.
     */
    final void updateFirstAdItem() {
        this.currentAdItem = (((this.adResponse == null) || (Utils.isEmpty(this.adResponse.getAdItems()))) ? null : this.adResponse.getAdItems()[0]);
    }

    /**
     * Returns the cached bridge. Otherwise the bridge is created under the lock on the
     * DynamicVideoAdManager instance and checked a second time there, so a thread that waited for
     * the lock reuses the bridge made in the meantime.
     */
    final DynamicVideoAdManager.MethodBridge getMethodBridge()
    {
        if (this.methodBridge != null) {
            return this.methodBridge;
        }
        synchronized (DynamicVideoAdManager.getInstance()) {
            if (this.methodBridge == null) {
                this.methodBridge = new MethodBridgeImpl(this);
            }
        }
        return this.methodBridge;
    }

    /**
     * Listener for the updatePosition JS calls that the countdown task makes on the dynamic view;
     * created once.
     */
    private JSEngine.JsFunctionCallListener getJsFunctionListener() {
        if (this.jsFunctionListener == null) {
            this.jsFunctionListener = DynamicVideoAd.createFunctionUpdatePositionCallListener();
        }
        return this.jsFunctionListener;
    }

    /**
     * Callback that showUi registers with RewardMsgCenter and finish unregisters.
     */
    private RewardMsgCenter.RewardMsgCallback createRewardCallback() {
        return new RewardCompleteHandler(this);
    }

    /**
     * Switches a downloading detail view to background downloading; any other state is left alone.
     */
    private void setBackgroundDownloading()
    {
        if ((this.detailView == null) || (this.detailView.getState() != OttVideoAdDetailView.State.DOWNLOADING))
            return;

        this.detailView.setState(OttVideoAdDetailView.State.BACKGROUD_DOWNLOADING);
    }

    /**
     * Asks for phone binding when the current ad supports push to mobile, and removes the
     * phone-bind view otherwise.
     */
    private void updateCountdownButton()
    {
        if (this.countdownView == null) {
            return;
        }
        if ((this.currentAdItem != null) && (this.currentAdItem.isSupportPushToMobile()))
            this.countdownView.requestPhoneBind();
        else
            this.countdownView.removePhoneBindViewOnUi();
    }

    private void removeAdTitleView()
    {
        TadUtil.safeRemoveChildView(this.mEffectAdTitleView);
        this.mEffectAdTitleView = null;
    }

    /**
     * Removes only the countdown's phone-bind view; the countdown itself stays.
     */
    private void hideCountdownView()
    {
        if (this.countdownView != null)
            this.countdownView.removePhoneBindViewOnUi();
    }

    /**
     * Posted by resetAdState so that addNormalAdOnce works again for the new request.
     */
    private void markNotStopped() {
        this.isStopped = false;
    }

    public boolean isVipCountdownEnabled() {
        return AppAdConfig.getInstance().isEnableVipCountdown();
    }

    /**
     * payType 2 marks the response as special; handlerAdResponse also treats such a response as
     * isWarnerVideo.
     */
    public boolean isSpecialVideo() {
        return (this.adResponse != null) && (this.adResponse.getPayType() == 2);
    }

    public int getDisplayMode()
    {
        return this.mode;
    }

    public boolean isSuperMidrollAd()
    {
        return this.isSuperMidroll;
    }

    /**
     * Returns isTrueView, which is also set for a super midroll with a non-negative skip second.
     */
    public boolean isXFlagSet()
    {
        return this.isTrueView;
    }

    /**
     * Trueview skip time in seconds.
     */
    public int getSkipSecond()
    {
        return this.trueViewSkipSecond;
    }

    public AdRequest getAdRequest() {
        return this.adRequest;
    }

    public boolean isVipUser()
    {
        return Utils.isVip(this.adResponse, this.adRequest);
    }

    /**
     * Hides the normal overlays and the QR code views but leaves them attached.
     */
    public void hideAllViews() {
        if (this.countdownView != null)
            this.countdownView.setVisibility(View.INVISIBLE);

        if (this.mEffectAdTitleView != null)
            this.mEffectAdTitleView.setVisibility(View.INVISIBLE);

        if (this.tvTipView != null)
            this.tvTipView.setVisibility(View.INVISIBLE);

        if (this.dspTagView != null)
            this.dspTagView.setVisibility(View.INVISIBLE);

        if (this.mEffectAdClickView != null)
            this.mEffectAdClickView.setVisibility(View.INVISIBLE);

        if (this.qrCodeViews != null)
            for (View view : this.qrCodeViews.values())
                if (view != null)
                    view.setVisibility(View.INVISIBLE);
    }

    public void informVideoResumed() {
        AdLogger.d("VideoAdView", "informVideoResumed");
    }

    /**
     * Adds this view's adType parameters to the lives request built by the super class.
     */
    @Override
    protected LiveRequest createLivesRequest(AdRequest request) {
        LiveRequest livesRequest = super.createLivesRequest(request);
        LivesRequestUtil.applyRequestParams(this.adType, request, livesRequest);
        return livesRequest;
    }

    /**
     * Stops the click cover animation, clears the detail view's receivers, makes the content view
     * visible again if showUi left it INVISIBLE, and removes the delayed visibility task before
     * the super class tears down the UI.
     */
    @Override
    protected void destroyUI()
    {
        if (this.mClickCoverImage != null)
        {
            this.mClickCoverImage.setBackgroundDrawable(null);
        }

        if (this.mClickCoverImageAnim != null)
        {
            this.mClickCoverImageAnim.stop();
            this.mClickCoverImageAnim = null;
        }
        if (this.detailView != null) {
            this.detailView.clearReceivers();
        }
        View contentView = findParentView(this.parentLayout);
        if ((contentView instanceof ViewGroup))
        {
            ViewGroup contentViewGroup = (ViewGroup) contentView;
            if (contentViewGroup.getVisibility() == View.INVISIBLE)
            {
                contentViewGroup.setVisibility(View.VISIBLE);
            }
        }

        if (this.isVolumeFeatureEnabled)
        {
            removeCallbacks(this.delayedShowRunnable);
        }

        super.destroyUI();
    }

    /**
     * On top of the super class release, cancels the countdown position task and releases this
     * view from the dynamic ad manager.
     */
    @Override
    protected void release() {
        super.release();

        cancelCountdownTask();

        DynamicVideoAdManager.getInstance().release(this);
    }

    /**
     * For adType 3 only: when the player finishes before any response or error, the request is
     * skipped as a timeout; when the response had no ad (error 101), empty pings are sent and the
     * view is destroyed.
     */
    @Override
    public void complete()
    {
        AdLogger.i("VideoAdView", "informVideoFinished");
        if (this.adType == 3)
        {
            if ((!this.isAdLoaded) && (this.error == null))
            {
                skipWithCause(VideoAd.SkipCause.REQUEST_TIMEOUT);
                return;
            }
            if ((this.error != null) && (this.error.getCode() == 101))
            {
                doEmptyPing(true);
                destroy();
            }
        }
    }

    /**
     * Ends a running super midroll with SUPER_MIDROLL_END and unregisters the volume receiver
     * before the super class destroys the view.
     */
    @Override
    public void destroy()
    {
        if ((this.adListener != null) && (this.isSuperMidroll))
        {
            this.adListener.onCustomCommand("SUPER_MIDROLL_END", null);
            this.isSuperMidroll = false;
        }
        if (this.mVolumeReceiver != null)
        {
            try
            {
                ContextOptimizer.unregisterReceiver(this.context, this.mVolumeReceiver);
                this.mVolumeReceiver = null;
                AdLogger.v("unregister VolumeReceiver");
            }
            catch (Throwable throwable)
            {
                AdLogger.e("VideoAdView", throwable);
            }
        }

        super.destroy();
    }

    /**
     * Reports a pause for the current ad only after its start was reported, that is, when
     * reportedAdIndex equals currentAdIndex.
     */
    @Override
    public void pause2()
    {
        if ((getServiceHandler() == null) || (this.adResponse == null) || (this.adResponse.getAdItems() == null) || (this.adResponse.getAdItems().length <= this.currentAdIndex) || (this.reportedAdIndex != this.currentAdIndex))
        {
            return;
        }

        getServiceHandler().reportPause(this.adResponse.getAdItems()[this.currentAdIndex].getOid());
    }

    /**
     * Resume counterpart of pause2, under the same conditions.
     */
    @Override
    public void resume2()
    {
        if ((getServiceHandler() == null) || (this.adResponse == null) || (this.adResponse.getAdItems() == null) || (this.adResponse.getAdItems().length <= this.currentAdIndex) || (this.reportedAdIndex != this.currentAdIndex)) {
            return;
        }
        getServiceHandler().reportResume(this.adResponse.getAdItems()[this.currentAdIndex].getOid());
    }

    /**
     * Duration the response declares, or 0 without a response.
     */
    @Override
    public int getDuration() {
        return this.adResponse != null ? this.adResponse.getDuration() : 0;
    }

    @Override
    public ErrorCode fetchFodder(VideoInfo paramVideoInfo) {
        this.videoInfo = paramVideoInfo;
        return super.fetchFodder(paramVideoInfo);
    }

    /**
     * After the super class fires the failure, the funnel reporter gets the code held in error,
     * not the argument. Every call in this class assigns error in the same expression it passes,
     * so the two match.
     */
    @Override
    public void fireFailedEvent(ErrorCode code) {
        super.fireFailedEvent(code);
        if (shouldReportLoad()) {
            ErrorCode errorCode = this.error;
            if (errorCode != null) {
                RollAdReporter reporter = rollAdReporter;
                if (reporter != null) {
                    reporter.reportFailure(errorCode.getCode());
                }
            }
        }
    }

    /**
     * Fraction of the current ad played. With durations 15000 and 30000 and position 20000 on
     * index 1, it is (20000 - 15000) / 30000 ≈ 0.167. Before any position, or when the response or
     * index is unusable, the super class value is returned.
     */
    @Override
    public float getVideoPlayedProgress() {
        int position = this.currentPosition;
        if (position > 0) {
            try {
                int played = position - getDurationBeforeIndex(this.currentAdIndex);
                int duration = this.adResponse.getAdItems()[this.currentAdIndex].getDuration();
                return (float) played / duration;
            } catch (Exception e) {
            }
        }
        return super.getVideoPlayedProgress();
    }

    /**
     * Sends an empty ping for the first item of a response.
     */
    protected void handleEmptyPing(AdResponse response)
    {
        if (response != null)
            AdReporter.pingEmptyAd(response, response.getAdItems()[0]);
    }

    /**
     * Handles the ad answer: reports request success, lets the super class store the response,
     * filters the items, applies the interval, amount and VIP checks, totals durations and hands
     * the video items to the listener. Each rejection sets error, fires a failure with that code
     * and returns.
     */
    @Override
    public void handlerAdResponse(AdResponse response) {
        if (shouldReportLoad()) {
            RollAdReporter reporter = rollAdReporter;
            if (reporter != null) {
                reporter.reportReqSuccess();
            }
        }
        super.handlerAdResponse(response);
        // A null response after the super class ran is reported as event 22101 and nothing more.
        if (this.adResponse == null) {
            reportRollAdEvent(22101);
            return;
        }
        // A payType 2 response also counts as isWarnerVideo, which isWarnerVideo() returns.
        this.isWarnerVideo = Utils.isWarnerVideo(this.adResponse);
        if ((this.adResponse != null) && (this.adResponse.getPayType() == 2)) {
            this.isWarnerVideo = true;
        }
        AdItem[] items = this.adResponse.getAdItems();
        AdLogger.d("VideoAdView", "original adItemArray length: " + items.length + ",isWarner=" + this.isWarnerVideo);
        int i = 0;
        // Taken before filtering, so error reports can still name the first item.
        if (items.length > 0) {
            this.firstAdItem = items[0];
        }
        AdItem[] validItems = filterValidAds(items);
        // Decided from the first valid item: if it is streaming, the player gets one combined
        // video item instead of one per ad.
        boolean isStreaming = (validItems.length > 0) && (validItems[0] != null) && (validItems[0].getVideoItem() != null) && (validItems[0].getVideoItem().isStreaming());
        AdLogger.d("VideoAdView", "valid adItemArray length: " + validItems.length);
        // Marks the ad loaded before any check can fail, so stopAd can later turn an unplayed load
        // into error 301.
        this.isAdLoaded = true;
        this.isAdPlaying = false;
        AdLogger.v("ad load suc");
        // From here the response holds only the valid items, and every index into getAdItems
        // refers to this filtered array.
        this.adResponse.setAdItemArray(validItems);
        // In player SDK mode the reward service learns of the valid items on a worker thread.
        if (AdManager.getInstance().isPlayerSDKMode()) {
            IAdUtil adUtil = AdManager.getAdUtil();
            VideoAdView videoAdView = this;
            AdItem[] notifyItems = validItems;
            WorkThreadManager.getInstance().getImmediateExecutor().execute(() -> videoAdView.notifyRewardService(adUtil, notifyItems));
        }
        // No valid items: the funnel gets the empty-ping and invalid counts, the failure is error
        // 101, and the service handler is told about a VIP-free or aid "31" response.
        if (validItems.length == 0) {
            if (shouldReportLoad()) {
                CopyOnWriteArrayList<AdItem> list = this.emptyPingItems;
                if (list != null) {
                    i = list.size();
                }
                RollAdReporter reporter = rollAdReporter;
                if (reporter != null) {
                    reporter.reportAllEmpty(i, this.invalidAdCount);
                }
            }
            fireFailedEvent(this.error = new ErrorCode(101, "no ad for this vid."));
            if ((this.adResponse != null) && (getServiceHandler() != null)) {
                if (this.adResponse.isFreeVip()) {
                    getServiceHandler().informAdFreeByVip(this.context, this.adResponse.getAid(), this.adType, this.adResponse.getVid(), this.adResponse.getCid());
                } else if ("31".equals(this.adResponse.getAid())) {
                    getServiceHandler().informAdFree(this.context, this.adType, 2);
                }
            }
            return;
        }
        if (isRequestModeOne()) {
            this.isAdRequestModeOne = true;
        }
        if (shouldReportLoad()) {
            RollAdReporter reporter = rollAdReporter;
            if (reporter != null) {
                reporter.reportReqHasAd(validItems);
            }
        }
        // Test users skip these three checks.
        if (!this.ignoreAdFilter) {
            // Ads played within the configured interval go first (error 602 when none remain),
            // then the list is cut to the max amount (error 604 when that is 0).
            AdItem[] remainingItems = removePlayedAds(validItems);
            AdLogger.d("VideoAdView", "removePlayedAd adItemArray length: " + remainingItems.length);
            this.adResponse.setAdItemArray(remainingItems);
            if (remainingItems.length == 0) {
                fireFailedEvent(this.error = new ErrorCode(602, "No proper ad due to same ad interval control."));
                return;
            }
            validItems = checkAdAmount(remainingItems);
            AdLogger.d("VideoAdView", "checkAdAmount adItemArray length: " + validItems.length);
            this.adResponse.setAdItemArray(validItems);
            if (validItems.length == 0) {
                fireFailedEvent(this.error = new ErrorCode(604, "MaxAdAmount is 0."));
                return;
            }
            // A user the request marks as VIP who still got ads is rejected with error 230.
            if ((Utils.isTencentVideoVip(this.adRequest)) && (!Utils.isVip(this.adResponse, this.adRequest)) && (validItems.length > 0)) {
                AdLogger.d("VideoAdView", "User is vip with Ad.");
                fireFailedEvent(this.error = new ErrorCode(230, "User is vip with Ad."));
                return;
            }
        }
        processValidAds(validItems);
        // Error 128 means processValidAds already failed the trueview ad, so nothing is sent to
        // the player.
        if ((this.error != null) && (this.error.getCode() == 128)) {
            return;
        }
        AdMonitor monitor = this.adMonitor;
        if (monitor != null) {
            monitor.setItemRecords(this.adResponse.getItemRecords());
        }
        // Keeps the view hidden until showUi makes it visible.
        this.uiHandler.sendEmptyMessage(1006);
        // When the response asks to skip preload, the listener is not given the ads here.
        if (!this.adResponse.shouldSkipPreload()) {
            AdVideoItem[] videoItems;
            if (isStreaming) {
                AdVideoItem videoItem = validItems[0].getVideoItem();
                // The combined item uses the first item's URLs and the countable length: a total
                // of 30000 with 5000 non-countable gives 25000.
                videoItems = new AdVideoItem[] { new AdVideoItem(true, videoItem.getUrlList(), this.totalDuration - this.nonCountableDuration) };
                videoItems[0].setVid(videoItem.getVid());
                videoItems[0].setDefinition(videoItem.getDefinition());
                videoItems[0].setM3u8(videoItem.getM3u8());
            } else {
                int length = validItems.length;
                videoItems = new AdVideoItem[length];
                // i is still 0 here, because only the empty branch, which returns, changed it.
                for (; i < length; i++) {
                    videoItems[i] = validItems[i].getVideoItem();
                }
            }
            AdLogger.d("VideoAdView", "mAdListener.onReceiveAd");
            AdMonitor adMonitor = this.adMonitor;
            if (adMonitor != null) {
                adMonitor.n();
            }
            AdListener listener = this.adListener;
            if (listener != null) {
                // A super midroll start is announced before the ads are handed over.
                if (this.isSuperMidroll) {
                    listener.onCustomCommand("SUPER_MIDROLL_START", null);
                }
                if ((shouldReportLoad()) && (!AdCoreUtils.isEmpty(videoItems))) {
                    RollAdReporter reporter = rollAdReporter;
                    if (reporter != null) {
                        reporter.reportCallbackTvk();
                    }
                }
                // A VideoAdListener also gets the funnel reporter, wrapped in a
                // RollAdReporterCallback.
                if (this.adListener instanceof VideoAdListener) {
                    ((VideoAdListener) this.adListener).setVideoAdReporterListener(new RollAdReporterCallback(rollAdReporter));
                }
                this.adListener.onReceiveAd(videoItems, this.adResponse.getAdType());
            }
        }
    }

    /**
     * Initialises the cookie manager before the load; the request is stored only after the super
     * class load returns.
     */
    @Override
    public void loadAd(AdRequest request) {
        AdCookieManager.getInstance().initCookieManager();
        super.loadAd(request);
        this.adRequest = request;
    }

    /**
     * Skips the current ad with skipAll false.
     */
    @Override
    public void onH5SkipAd() {
        skipCurAd(false);
    }

    @Override
    public void setObjectViewable(int i, boolean z) {
        super.setObjectViewable(i, z);
        AdLogger.d("VideoAdView", "mraid uiNumber:" + i + " viewable:" + z);
    }

    /**
     * Sends the event with the ad type, only when a reporter exists.
     */
    private void reportRollAdEvent(int eventId) {
        if (shouldReportLoad()) {
            RollAdReporter reporter = rollAdReporter;
            if (reporter != null) {
                reporter.reportWithParams(eventId, TadUtil.stringArray("ottadtype"), TadUtil.stringArray(Integer.valueOf(this.adType)));
            }
        }
    }

    /**
     * Sends the last play report for an ad as it ends: the player position minus the ads before
     * it, with the last flag set unless the last ad was skipped.
     */
    private void checkLastFramePing(int index) {
        if (this.adListener != null) {
            AdLogger.d("VideoAdView", "checkLastFramePing index " + index);
            int progress = this.adListener.reportPlayPosition();
            progress -= getDurationBeforeIndex(index);
            boolean isLast = !this.isLastAdSkipped;
            sendAdRequestReports(this.adRequest, index, progress, false, isLast);
        }
    }

    /**
     * In dynamic mode the manager's createAdInfoViewsIfCan handles that index; otherwise the
     * normal views are added.
     */
    private void createAdInfoViews(int index) {
        if (this.isDynamicEnabled) {
            DynamicVideoAdManager.getInstance().createAdInfoViewsIfCan(this, index);
        } else {
            addNormalAdViews();
        }
    }

    /**
     * Accepts only positive positions that differ from the last accepted one, so a paused or not
     * yet started player causes no work in doWork.
     */
    private boolean isPositionChanged(int position) {
        if ((position > 0) && (position != this.lastReportPosition)) {
            this.lastReportPosition = position;
            return true;
        }
        return false;
    }

    protected SecretViewController.AidTidProvider createPolicyInfoProvider() {
        return new PolicyAdInfoProvider(this);
    }

    /**
     * Shows the debug line (vid, cid, oid and more) at the bottom left while
     * AdLogger.isVideoInfoOn is set, building it once, and hides it otherwise. Building it also
     * preloads a widget ad.
     */
    protected void showDebugInfo() {
        if (AdLogger.isVideoInfoOn) {
            if (this.debugInfoLayout == null) {
                this.debugInfoLayout = new LinearLayout(this.context);
                this.debugInfoLayout.setBackgroundColor(-2013265920);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = 83;
                addView(this.debugInfoLayout, layoutParams);
                this.debugInfoText = new TextView(this.context);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams1.leftMargin = 10;
                layoutParams1.rightMargin = 10;
                this.debugInfoLayout.addView(this.debugInfoText, layoutParams1);
                WidgetAdManager.getInstance().preloadAd(true);
            }
            if (this.debugInfoLayout.getVisibility() != View.VISIBLE) {
                this.debugInfoLayout.setVisibility(View.VISIBLE);
            }
            layoutDebugInfo();
            updateDebugInfo();
        } else if ((this.debugInfoLayout != null) && (this.debugInfoLayout.getVisibility() == View.VISIBLE))
            this.debugInfoLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Lays out all overlays again after the super class refresh: layout work is posted in a
     * LayoutRefreshTask, then the detail view or click cover, the app-open view, the debug line,
     * the tip, the DSP tag and the rich media view follow the current mode.
     */
    @Override
    public void refreshView()
    {
        super.refreshView();

        AdLogger.d("VideoAdView", "handleSizeChangedForTV mLastCountdown:" + this.lastCountdown);

        if (this.mode == 0)
            setFullScreenStatus(true);
        // Nothing to lay out without a parent or context.
        if ((getParent() == null) || (this.context == null)) {
            return;
        }
        LayoutRefreshTask layoutRefreshTask = new LayoutRefreshTask(this);
        runOnUiThread(layoutRefreshTask);
        // The click cover is considered only when no download detail view applies.
        if (!updateDownloadDetailView()) {
            updateClickCoverView();
        }
        if (this.appOpenView != null) {
            this.appOpenView.setVisibility(this.mode == 0 ? View.VISIBLE : View.INVISIBLE);
        }
        layoutDebugInfo();

        layoutTvTipView();

        layoutDspTagView();

        updateMiniView();

        requestLayout();
    }

    /**
     * Reports the start of the current ad and records its index in reportedAdIndex, which the
     * later pause, resume, end and skip reports require.
     */
    @Override
    protected void onAdShown()
    {
        if ((getServiceHandler() == null) || (this.adResponse == null) || (this.adResponse.getAdItems() == null) || (this.adResponse.getAdItems().length <= this.currentAdIndex))
        {
            return;
        }
        this.reportedAdIndex = this.currentAdIndex;
        getServiceHandler().reportStart(this.adResponse.getAdItems()[this.currentAdIndex].getOid(), this.adType);
    }

    protected boolean isDetailBusy()
    {
        return this.detailView != null ? this.detailView.isBusy() : false;
    }

    /**
     * Reads the server and app settings for this view; it runs on each reset, so a changed config
     * applies to the next request.
     */
    protected void loadAdConfig()
    {
        this.ignoreAdFilter = this.tadConfig.isTestUser();
        this.isSilverlightFullscreen = this.tadConfig.isFullscreen();
        this.isSkipAllowed = this.tadConfig.isSkipSwitch();
        this.isDetailEnabled = this.tadConfig.isClickSwitch();
        this.isVolumeFeatureEnabled = AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TVolume);

        // -99 in the app config means unset, so the server show time is used instead.
        if (appConfig.getAdDetailShowTime() != -99)
            this.adDetailShowTime = appConfig.getAdDetailShowTime();
        else {
            this.adDetailShowTime = this.tadConfig.getShowTime();
        }

        // The detail button needs the app switch, the server click switch and a
        // RESET_LAYOUT_DETAIL strategy other than 2.
        this.isShowDetailButton = ((appConfig.isShowAdDetailButton()) && (this.tadConfig.isClickSwitch()) && (getAppStrategy("RESET_LAYOUT_DETAIL") != 2));
        this.trueViewSkipSecond = this.tadConfig.getTrueViewSkipPos();
    }

    /**
     * Clears durations, positions, flags and error counts for a new request, creates the countdown
     * task if needed and reloads the config. With the volume feature on, the system volume rate is
     * read here, before the ad changes it.
     */
    protected void resetAdState()
    {
        // Integer.MAX_VALUE lets the first positive countdown show.
        this.lastCountdown = 2147483647;
        this.totalDuration = 0;
        this.nonCountableDuration = 0;
        this.currentPosition = 0;
        this.lastReportPosition = 0;
        this.adStartTime = 0L;

        if (this.isVolumeFeatureEnabled)
        {
            this.currentVolumeRate = getSystemVolumeRate();
        }
        this.emptyPingItems = null;
        this.invalidAdCount = 0;
        this.isAdLoaded = false;
        this.isAdPlaying = false;
        this.isTrueViewSkipReached = false;
        this.isTrueView = false;
        this.isSuperMidroll = false;

        if (this.mCountDownRunnable == null) {
            this.mCountDownRunnable = new CountDownRunnable();
        }

        loadAdConfig();

        VideoAdView videoAdView = this;
        // Posted rather than run directly, so isStopped is cleared on the UI thread.
        this.uiHandler.post(() -> videoAdView.markNotStopped());
    }

    /**
     * Offline CPD requests are never full-screen clickable. Otherwise the app must support
     * full-screen clicks, and both the current item and the server switch must allow them; an
     * index past the array end throws inside the try and yields false.
     */
    protected boolean isFullscreenClickable()
    {
        if ((this.adRequest != null) && (this.adRequest.isOfflineCPD())) {
            return false;
        }
        try {
            AdLogger.v("VideoAdView", "mcgi fullscreen: " + appConfig.isSupportFullscreenClick());
            if (appConfig.isSupportFullscreenClick()) {
                AdResponse response = this.adResponse;
                if ((response != null) && (response.getAdItems() != null)) {
                    AdLogger.v("VideoAdView", "silverlight fullscreen: " + this.isSilverlightFullscreen + "\norder fullscreen: " + this.adResponse.getAdItems()[this.currentAdIndex].isFullScreenClickable());
                    if ((this.adResponse.getAdItems()[this.currentAdIndex].isFullScreenClickable()) && (this.isSilverlightFullscreen))
                        return true;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Strategy 3 is also what getAppStrategy returns when the request sets none.
     */
    protected boolean isShowSkip() {
        return (AppAdConfig.getInstance().isShowSkip()) && (getAppStrategy("RESET_LAYOUT_RESET") == 3);
    }

    protected boolean isShowCountDown() {
        return (AppAdConfig.getInstance().isShowCountDown()) && (getAppStrategy("RESET_LAYOUT_COUNTDOWN") == 3);
    }

    /**
     * Drops the click when isClickWaiting reports one came too soon; otherwise handles it for the
     * current ad.
     */
    protected void performDefaultClick()
    {
        if (isClickWaiting())
        {
            AdLogger.d("VideoAdView", "return due to click-wait");
            AdLogger.d("AdBarrageManager", "return due to click-wait");
            return;
        }
        handleClick(this.adResponse, this.currentAdIndex);
    }

    /**
     * Sends message 1109 to uiHandler; handleUiMessage passes it on to the super class.
     */
    protected void enableMiniMode()
    {
        AdLogger.d("VideoAdView", "enableMiniMode");
        this.uiHandler.sendEmptyMessage(1109);
    }

    /**
     * Sends message 1108 to uiHandler; handleUiMessage passes it on to the super class.
     */
    protected void disableMiniMode()
    {
        AdLogger.d("VideoAdView", "disableMiniMode");
        this.uiHandler.sendEmptyMessage(1108);
    }

    /**
     * Attaches this view full size to parentLayout, starts the countdown thread and builds the
     * overlays for the current index.
     */
    protected void attachToParent()
    {
        AdLogger.d("VideoAdView", "addNormalAd");

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (this.parentLayout != null)
        {
            this.parentLayout.addView(this, layoutParams);
        }
        startCountdown();

        createAdInfoViews(this.currentAdIndex);
    }

    /**
     * Whether the current item is a VIP commend item; false when the index is past the end.
     */
    protected boolean isVipCountdown()
    {
        return (this.adResponse != null) && (this.adResponse.getAdItems().length > this.currentAdIndex) && (this.adResponse.getAdItems()[this.currentAdIndex].isVipCommend());
    }

    /**
     * Ends the ad run: cancels the request, restores the volume if the feature is on, stops the
     * countdown task, records the current ad's show time, sets error 301 for a loaded but unplayed
     * ad and destroys the view.
     */
    protected void stopAd()
    {
        AdLogger.d("VideoAdView", "stopAd" + this);
        cancelRequestAd();
        if (this.isVolumeFeatureEnabled)
        {
            try
            {
                resumeAdVolume();
            }
            catch (Exception e)
            {
                AdLogger.e("VideoAdView", e.getMessage());
            }
        }
        if (this.mCountDownRunnable != null)
        {
            try
            {
                AdLogger.d("VideoAdView", "stopAd mCountDownRunnable:" + this.mCountDownRunnable);
                // The task is cleared even when stop throws, so resetAdState always builds a new
                // one.
                this.mCountDownRunnable.stop();
            }
            catch (Throwable throwable)
            {
                AdLogger.e("VideoAdView", throwable);
            }
            finally
            {
                this.mCountDownRunnable = null;
            }
        }
        // The show time is written only after an ad has started (adStartTime > 0).
        if ((this.adResponse != null) && (this.adResponse.getItemRecords() != null) && (this.currentAdIndex < this.adResponse.getItemRecords().length) && (this.adStartTime > 0L))
        {
            this.adResponse.getItemRecords()[this.currentAdIndex].setShowTime(VideoAdView.currentTimeMillis() - this.adStartTime);
        }
        // For adType 4 decoded with system_single, 301 is set only when no error exists; in every
        // other case 301 also replaces error 101.
        if ((this.adType == 4) && (AdStrategyManager.getInstance().getDefaultTZCDecode() == AdStrategyManager.Decode.system_single))
        {
            if ((this.isAdLoaded) && (!this.isAdPlaying) && (this.error == null))
            {
                AdLogger.d("VideoAdView", "EC301");
                this.error = new ErrorCode(301, "ad not played.");
            }
        }
        else if ((this.isAdLoaded) && (!this.isAdPlaying))
        {
            if ((this.error == null) || (this.error.getCode() == 101))
            {
                AdLogger.d("VideoAdView", "EC301");
                this.error = new ErrorCode(301, "ad not played.");
            }
        }
        this.isAdLoaded = false;
        this.isAdPlaying = false;
        destroy();
    }

    /**
     * Builds the looping click cover animation from four asset frames of 200 ms each, scaled by
     * screen width / 1080; frames that fail to load are left out. The image goes to the bottom
     * right (gravity 85) at 372 × 240 design units and starts animating.
     */
    protected void showQrCodeAnimation()
    {
        if (this.mClickCoverImageAnim == null)
        {
            AnimationDrawable animationDrawable = new AnimationDrawable();
            animationDrawable.setOneShot(false);
            float scale = AdCoreUtils.sWidth * 1.0F / 1080.0F;
            Drawable frame1 = AdCoreUtils.drawableFromAssets("images/ad_tv_splash_click_cover1.png", scale, false);
            if (frame1 != null)
            {
                animationDrawable.addFrame(frame1, 200);
            }
            Drawable frame2 = AdCoreUtils.drawableFromAssets("images/ad_tv_splash_click_cover2.png", scale, false);
            if (frame2 != null)
            {
                animationDrawable.addFrame(frame2, 200);
            }
            Drawable frame3 = AdCoreUtils.drawableFromAssets("images/ad_tv_splash_click_cover3.png", scale, false);
            if (frame3 != null)
            {
                animationDrawable.addFrame(frame3, 200);
            }
            Drawable frame4 = AdCoreUtils.drawableFromAssets("images/ad_tv_splash_click_cover4.png", scale, false);
            if (frame4 != null)
            {
                animationDrawable.addFrame(frame4, 200);
            }
            this.mClickCoverImageAnim = animationDrawable;
        }
        if ((this.mClickCoverImage == null) && (this.context != null))
        {
            this.mClickCoverImage = new ImageView(this.context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = 85;
            layoutParams.rightMargin = AdCoreUtils.getHorizontalSafeMargin(AdCoreUtils.sWidth);
            layoutParams.bottomMargin = AdCoreUtils.getVerticalSafeMargin(AdCoreUtils.sWidth);
            layoutParams.width = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, 372);
            layoutParams.height = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, 240);
            this.mClickCoverImage.setBackgroundDrawable(this.mClickCoverImageAnim);
            this.mClickCoverImageAnim.start();
            addView(this.mClickCoverImage, layoutParams);
        }
    }

    /**
     * After the normal click handling, adds a click coordinate ping with the item's oid and the
     * vid to the instant monitor.
     */
    @Override
    protected void doClick(String paramString, AdResponse paramAdResponse, int paramInt, ReportClickItem[] paramArrayOfReportClickItem)
    {
        super.doClick(paramString, paramAdResponse, paramInt, paramArrayOfReportClickItem);
        AdItem adItem = paramAdResponse.getAdItems()[paramInt];
        if (this.instantAdMonitor != null)
        {
            AdReporter.a(this.instantAdMonitor, InstantAdMonitor.PingFlag.CLICK_COORDINATE, 10021007, String.valueOf(adItem.getOid()), paramAdResponse.getVid());
        }
    }

    /**
     * Stores how far into the clicked ad playback was as the ad shown time of that item's quality
     * record.
     */
    @Override
    protected void onItemClicked(AdItem paramAdItem, String paramString, AdResponse paramAdResponse, int paramInt, ReportClickItem[] paramArrayOfReportClickItem)
    {
        super.onItemClicked(paramAdItem, paramString, paramAdResponse, paramInt, paramArrayOfReportClickItem);
        AdCoreQuality quality = new AdCoreQuality();
        if (this.adListener != null) {
            quality.setAdShownTime(this.adListener.reportPlayPosition() - getDurationBeforeIndex(paramInt));
        }
        paramAdResponse.getItemRecords()[paramInt].setQuality(quality);
    }

    /**
     * Defers to the super class unchanged.
     */
    @Override
    protected boolean a(String tag, AdItem adItem) {
        return super.a(tag, adItem);
    }

    /**
     * Adds the played time within the current ad and the current index to the intent that super.b
     * returns.
     */
    @Override
    protected Intent b(String action, AdItem adItem) {
        Intent intent = super.b(action, adItem);
        intent.putExtra("played_time", getPlayedPositionInAd(this.currentAdIndex));
        intent.putExtra("played_index", this.currentAdIndex);
        return intent;
    }

    /**
     * Adds the mute state to the intent, or returns null when super.c gives none.
     */
    @Override
    protected Intent c(AdItem adItem) {
        Intent intent = super.c(adItem);
        if (intent == null) {
            return null;
        }
        intent.putExtra("isVideoDefaultMute", this.isMuted);
        return intent;
    }

    /**
     * Extra UI messages: 1006 hides the view; 1106 refreshes the DSP tag, the app-open view and
     * the detail view or click cover for the current ad; 1101 and 1102 show and hide the rich
     * media loading view.
     */
    @Override
    public void handleUiMessage(int paramInt)
    {
        super.handleUiMessage(paramInt);
        if (paramInt == 1006)
            hideView();
        else if (paramInt == 1106)
        {
            // Once the new mini view mode has been used (miniViewType 1), the 1106 refresh is
            // skipped.
            if ((this.dspTagView == null) || (this.miniViewType != -1))
                return;
            AdLogger.d("VideoAdView", "MESSAGE_RESET_DSP_VIEW");
            if ((this.adResponse != null) && (this.adResponse.getAdItems() != null) && (this.adResponse.getAdItems().length > this.currentAdIndex))
            {
                AdItem adItem = this.adResponse.getAdItems()[this.currentAdIndex];
                if ((adItem != null) && (!TextUtils.isEmpty(adItem.getDspName())))
                {
                    this.dspTagView.setTagText(adItem.getDspName());
                    this.dspTagView.setVisibility(View.VISIBLE);
                } else {
                    this.dspTagView.setVisibility(View.GONE);
                }
            }
            else {
                this.dspTagView.setVisibility(View.GONE);
            }

            layoutDspTagView();
            if ((this.adResponse != null) && (this.adResponse.getAdItems() != null) && (this.adResponse.getAdItems().length > this.currentAdIndex))
            {
                AdItem currentAdItem = this.adResponse.getAdItems()[this.currentAdIndex];
                // Open types "4" and "5" get a new 170 × 202 px app-open layout at the bottom
                // right, replacing any old one; other types just lose it.
                if ((currentAdItem != null) && (("4".equals(currentAdItem.getOpenType())) || ("5".equals(currentAdItem.getOpenType())))) {
                    removeView(this.appOpenView);
                    this.appOpenView = null;

                    this.appOpenView = createOpenAppLayout(currentAdItem.getAppInfo(), "5".equals(currentAdItem.getOpenType()));

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(170, 202);
                    layoutParams.rightMargin = 60;
                    layoutParams.bottomMargin = 60;
                    layoutParams.gravity = 85;
                    // Hidden outside mode 0, as refreshView also does.
                    this.appOpenView.setVisibility(this.mode != 0 ? View.INVISIBLE : View.VISIBLE);
                    addView(this.appOpenView, layoutParams);
                } else {
                    removeView(this.appOpenView);
                    this.appOpenView = null;
                }
            } else {
                removeView(this.appOpenView);
                this.appOpenView = null;
            }
            if (!updateDownloadDetailView()) {
                updateClickCoverView();
            }
        }
        else if (paramInt == 1101) {
            showRichMediaLoading();
        }
        else if (paramInt == 1102) {
            hideRichMediaLoading();
        }
    }

    /**
     * After the super class, gives the landing page view C the played time and index of the
     * current ad.
     */
    @Override
    protected void d(AdItem adItem)
    {
        super.d(adItem);
        LandingPageView landingPageView = this.C;
        if (landingPageView != null)
            landingPageView.createQuality(getPlayedPositionInAd(this.currentAdIndex), this.currentAdIndex);
    }

    /**
     * Closes through the super class close.
     */
    @Override
    public void close2()
    {
        super.close();
    }

    public void informVideoPlayed()
    {
        AdLogger.d("VideoAdView", "informVideoPlayed");
    }

    /**
     * The countdown task does nothing until this sets isAdPrepared.
     */
    public void informAdPrepared()
    {
        AdLogger.d("VideoAdView", "informAdPrepared");
        this.isAdPrepared = true;
        if (this.adMonitor != null)
            this.adMonitor.markPrepared();
    }

    /**
     * Marks the ad playing, which keeps stopAd from setting error 301.
     */
    @Override
    public void start()
    {
        AdLogger.d("VideoAdView", "informAdPlaying");
        this.isAdPlaying = true;
    }

    /**
     * Switches to the ad at index: clears the old overlays, updates currentAdIndex and
     * currentAdItem, reports the start and starts the ad's QR code or rich media. When index > 0
     * it also closes the previous ad. An empty response or an out-of-range index does nothing.
     */
    protected void informCurrentAdIndex(int index) {
        AdLogger.d("VideoAdView", "informCurrentAdIndex: " + index);
        AdResponse response = this.adResponse;
        if ((response == null) || (Utils.isEmpty(response.getAdItems())))
        {
            return;
        }

        int length = this.adResponse.getAdItems().length;
        if ((index < 0) || (index >= length))
        {
            return;
        }

        // In dynamic mode the index is set here, before the views are cleared, and the dynamic
        // view is attached for it; switchToAd then leaves the index alone.
        if (isDynamicEnabled)
        {
            this.currentAdIndex = index;
            if (this.dynamicView != null)
            {
                View mosaicView = this.dynamicView;
                attachViewToMosaic(mosaicView);
            }
        }

        refreshAdViews();

        int preIndex = index - 1;

        switchToAd(index);

        AdItem mAdItem = this.adResponse.getAdItems()[index];

        DynamicVideoAdReporter mReporter = dynamicReporter;
        if (mReporter != null) {
            VideoAdView videoAdView = this;
            // The dynamic start report runs on a daemon thread.
            AdTaskMgr.runOnDaemonThread(() -> videoAdView.reportDynamicAdStart(mReporter, index, mAdItem));
        }

        reportAdsInfo(mAdItem);

        if ((mAdItem != null) && (AdCoreConfig.getInstance().isVideoAdNativeQRCodeEnabled()))
        {
            // Render type 2 with display type 1: values from the supported_render_types ("1_2") and
            // supported_display_types ("1") that the preroll, postroll and midroll requests send.
            if (((this.adType == 1) || (this.adType == 3) || (this.adType == 4)) && (mAdItem.getRenderType() == 2) && (mAdItem.getDisplayType() == 1))
            {
                handleNativeQrCode(mAdItem);
            } else {
                handleRichMediaAd();
            }
        } else {
            handleRichMediaAd();
        }

        // The item's full-screen click flag is passed to the monitor as the full-screen status.
        if (mAdItem != null) {
            setFullScreenStatus(mAdItem.isFullScreenClickable());
        }

        downloadAppLogoIfNeeded();

        // For a later ad, the previous one ends here: empty pings with a lower order, its
        // last-frame report, the played cache, its show time and full play position, and an end
        // report when its start was reported.
        if (index > 0)
        {
            doEmptyPing(false);
            checkLastFramePing(preIndex);
            this.adCache.recordPlayed(this.adResponse.getAdItems()[preIndex].getOid());
            this.adResponse.getItemRecords()[preIndex].setShowTime(VideoAdView.currentTimeMillis() - this.adStartTime);
            this.adResponse.getItemRecords()[preIndex].setPlayPosition(this.adResponse.getAdItems()[preIndex].getDuration());
            if ((getServiceHandler() != null) &&
                    (this.adResponse != null) &&
                    (this.adResponse.getAdItems() != null) &&
                    (this.adResponse.getAdItems().length > this.currentAdIndex) &&
                    (this.reportedAdIndex == preIndex))
            {
                getServiceHandler().reportEnd(this.adResponse.getAdItems()[preIndex].getOid());
            }
        }

        // Start time of the new ad, used for its show time when it ends.
        this.adStartTime = VideoAdView.currentTimeMillis();
        // Decides from the new item's duration whether the skip countdown is hidden.
        updateSkipCountdownState(this.adResponse.getAdItems()[index]);
        setClickable(isFullscreenClickable());
    }

    /**
     * Makes adIndex current (the index itself only outside dynamic mode), refreshes the embed
     * phone-bind button, tells the monitor and passes the aid and tid to the policy controller.
     */
    protected void switchToAd(int adIndex)
    {
        if(!isDynamicEnabled)
            this.currentAdIndex = adIndex;

        this.currentAdItem = this.adResponse.getAdItems()[adIndex];

        updateEmbedCountdown();

        if (this.adMonitor != null) {
            this.adMonitor.setCurrentIndex(this.currentAdIndex);
        }

        reportPolicyInfo();
    }

    /**
     * Called once per countdown task, on its first accepted position; subclasses add their own
     * work.
     */
    protected void onStartAd(int index) {
        AdLogger.d("VideoAdView", "onStartAd, index:" + index);
    }

    /**
     * Called from the countdown task just before it switches to the ad at index.
     */
    protected void onSwitchAd(int index) {
        AdLogger.d("VideoAdView", "onSwitchAd, index:" + index);
    }

    /**
     * The ad begins to play (after start()); subclasses add their own work.
     */
    protected void onAdStart() {
        AdLogger.d("VideoAdView", "onAdStart");
    }

    /**
     * The ad being played failed; subclasses add their own reports.
     */
    protected void onAdError() {
        AdLogger.d("VideoAdView", "onAdError, index:" + this.currentAdIndex);
    }

    /**
     * Reports whether the player continues a play (see AdRequest.isPlayerContinuePlay); subclasses
     * pass it to their reporter.
     */
    protected void reportContinuePlay() {
        AdLogger.d("VideoAdView", "reportContinuePlay");
    }

    /**
     * Starts the anchor (time point) ads of the request; subclasses reset the ticker state first.
     */
    protected void startAnchorAd(AdRequest adRequest) {
        AdLogger.d("VideoAdView", "startAnchorAd");
    }

    /**
     * The index the request is reported under; subclasses map special requests to their own.
     */
    protected int resolveIndex(int index, AdRequest adRequest) {
        return index;
    }

    /**
     * The lives service's answers, typed as AnchorAdLoader reads them.
     */
    @Override
    public void onRequestFinish(DataEvent request, DataResult result) {
        if (request instanceof LiveRequest && result instanceof LiveResponse) {
            onRequestFinish((LiveRequest) request, (LiveResponse) result);
        } else {
            super.onRequestFinish(request, result);
        }
    }

    @Override
    public void onRequestFailed(DataEvent request, DataResult result) {
        if (request instanceof LiveRequest && result instanceof LiveResponse) {
            onRequestFailed((LiveRequest) request, (LiveResponse) result);
        } else {
            super.onRequestFailed(request, result);
        }
    }

    /**
     * Typed entry for lives answers; it passes them to the super class.
     */
    public void onRequestFinish(LiveRequest request, LiveResponse response) {
        super.onRequestFinish(request, response);
    }

    public void onRequestFailed(LiveRequest request, LiveResponse response) {
        super.onRequestFailed(request, response);
    }

    @Override
    public AdItem getCurrentAdItem() {
        return this.currentAdItem;
    }

    public boolean isWarnerVideo() {
        return this.isWarnerVideo;
    }

    /**
     * Reloads the config after the super class reset.
     */
    @Override
    protected void resetState() {
        super.resetState();
        loadAdConfig();
    }

    /**
     * Shows the ad: registers the reward callback, sets the full-screen and muted status, lowers
     * the volume to 80% when the volume feature is on, attaches the view, makes it visible unless
     * mini view mode is on, and then hides the player's content view.
     */
    @Override
    protected void showUi() {
        super.showUi();
        AdLogger.d("VideoAdView", "showAd " + this.isVolumeFeatureEnabled);
        this.rewardMsgCallback = createRewardCallback();
        RewardMsgCenter.getInstance().register(this.rewardMsgCallback);
        try {
            boolean isFullScreen = (this.mode == 0);
            this.isFullScreenOnShow = isFullScreen;
            if (isFullScreen) {
                setFullScreenStatus(true);
            }
            // A known volume rate of 0 or less counts as muted.
            if ((this.currentVolumeRate != -1.0F) && (this.currentVolumeRate <= 0.0F)) {
                setMutedStatus(true);
            }
            AdLogger.d("VideoAdView", "Only TYPE_LOADING/TYPE_POSTROLL/TYPE_MIDROLL reduce volume to 80%.");
            if (this.isVolumeFeatureEnabled) {
                setAdVolume(getAdVolumeRate());
                // The ad's own volume change does not count as a user change.
                this.isVolumeChanged = false;
            }
            attachToParent();
            if (!this.isMiniViewMode) {
                setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AdReporter.a(e, "AdView showAd");
        }
        // The content view stays INVISIBLE until destroyUI makes it visible again.
        ViewGroup contentView = findParentView(this.parentLayout);
        if (contentView != null) {
            contentView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unregisters the reward callback and sets isStopped, so no normal views are added afterwards.
     */
    @Override
    public void finish() {
        super.finish();
        RewardMsgCenter.getInstance().unregister(this.rewardMsgCallback);
        this.isStopped = true;
    }

    /**
     * On a layout change the countdown is set GONE, and the QR, click effect and title views are
     * resized.
     */
    protected void onLayoutChanged() {
        if (this.countdownView != null) {
            this.countdownView.setVisibility(View.GONE);
        }
        resizeQrCodeViews();
        relayoutClickView();
        relayoutTitleView();
    }

    /**
     * Sends empty pings for the empty-order items: all of them when the flag is true, otherwise
     * only those of the current item's type with a lower order. Example: if the current item has
     * order 3, empty items of its type with orders 1 and 2 are pinged and removed, while one with
     * order 4 waits. Each ping also adds oid "1" to the monitor.
     */
    protected void doEmptyPing(boolean paramBoolean) {
        AdLogger.i("VideoAdView", "doEmptyPing");
        if (this.adResponse == null)
        {
            return;
        }
        if ((this.emptyPingItems == null) || (this.emptyPingItems.size() == 0))
        {
            return;
        }

        if (paramBoolean)
        {
            for (AdItem item : this.emptyPingItems) {
                AdReporter.pingEmptyAd(this.adResponse, item);

                if (this.adMonitor != null) {
                    this.adMonitor.addOid("1");
                }
            }
            // The list is emptied, so a later call sends nothing twice.
            this.emptyPingItems.clear();
        } else if (this.adResponse.getAdItems().length > 0) {
            int i = this.adResponse.getAdItems()[this.currentAdIndex].getOrder();
            String moid = this.adResponse.getAdItems()[this.currentAdIndex].getType();
            for (AdItem item : this.emptyPingItems) {
                int j = item.getOrder();
                if ((moid.equals(item.getType())) && (j < i)) {
                    AdReporter.pingEmptyAd(this.adResponse, item);

                    if (this.adMonitor != null) {
                        this.adMonitor.addOid("1");
                    }
                    // Removing inside the loop works because the copy-on-write list iterates over
                    // a snapshot.
                    this.emptyPingItems.remove(item);
                }
            }
        }
    }

    /**
     * Reports the error once, while reported is still false, with the request, the index and the
     * first unfiltered item, before the super class report.
     */
    @Override
    protected void reportFailure() {
        if ((!this.reported) && (this.error != null) && (this.adMonitor != null)) {
            this.adMonitor.setErrorCode(this.error);
            AdReporter.reportError(this.adRequest, this.error, this.currentAdIndex, this.firstAdItem);
        }
        super.reportFailure();
    }

    /**
     * Adds the download detail view once at the bottom right (gravity 85), 80 design units high,
     * when a context, a request and a current item exist.
     */
    private void addDetailView()
    {
        if (this.detailView != null)
        {
            return;
        }
        if (this.context == null)
        {
            return;
        }
        if (this.adRequest == null)
        {
            return;
        }
        if ((this.adResponse == null) || (this.adResponse.getAdItems().length <= this.currentAdIndex))
        {
            return;
        }
        this.detailView = new OttVideoAdDetailView(this.context, this.adRequest.getRequestId());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = 85;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = AdCoreUtils.getValueRelativeTo1080P(getHeight(), 80);
        layoutParams.rightMargin = AdCoreUtils.getHorizontalSafeMargin(AdCoreUtils.sWidth);
        layoutParams.bottomMargin = AdCoreUtils.getVerticalSafeMargin(AdCoreUtils.sWidth);
        addView(this.detailView, layoutParams);
    }

    /**
     * Sets the countdown's modes: trueview, VIP, special (payType 2) and reward inspire. Reward
     * inspire needs base embed mode, permission data, an inspire response and a left time above
     * totalDuration + 30000, e.g. above 60000 for a 30000 ms run.
     */
    protected void updateCountdownUIDelegate()
    {
        RewardPermissionData permissionData = QAdFollowHeartManager.INSTANCE.getPermissionData();
        boolean isRewardInspireVideo;
        if (AdManager.getInstance().isBaseEmbedMode() && (permissionData != null) && (this.adResponse != null) && (this.adResponse.getInspire() == 1))
        {
            if (permissionData.getLeftTime() > this.totalDuration + 30000)
            {
                isRewardInspireVideo = true;
            }
            else
            {
                AdLogger.d("VideoAdView", "updateCountdownUIDelegate: isRewardInspireVideo false, reward remainDuration:" + permissionData.getLeftTime() + ", mAdTotalDuration:" + this.totalDuration);
                isRewardInspireVideo = false;
            }
        }
        else
        {
            isRewardInspireVideo = false;
        }

        this.countdownView.setModeFlags(this.isTrueView, Utils.isVip(this.adResponse, this.adRequest), this.adResponse.getPayType() == 2, isRewardInspireVideo);

        // Starts the skip countdown at the trueview skip seconds.
        this.countdownView.setRemainingSeconds(this.trueViewSkipSecond);
    }

    /**
     * Only adTypes 1, 3 and 4 pass the full-screen status to the monitor.
     */
    private void setFullScreenStatus(boolean paramBoolean)
    {
        AdLogger.d("VideoAdView", "setFullScreenStatus: " + paramBoolean + ",isShowVolume:" + this.isVolumeFeatureEnabled);
        if ((this.adType == 1) || (this.adType == 4) || (this.adType == 3))
        {
            if (this.adMonitor != null)
            {
                this.adMonitor.setFullScreen(paramBoolean);
            }
        }
    }

    /**
     * Builds vid-cid-adoid-advid, then the decode ordinal for adType 4, the CPU grade and the mini
     * window|canvas levels, and posts the text to the UI thread.
     */
    public void updateDebugInfo()
    {
        if (this.debugInfoText != null)
        {
            StringBuffer stringBuffer = new StringBuffer();
            if (this.adRequest != null)
            {
                stringBuffer.append("vid:");
                stringBuffer.append(this.adRequest.getVid());
                stringBuffer.append("-");
                stringBuffer.append("cid:");
                stringBuffer.append(this.adRequest.getCid());
                AdResponse response = this.adResponse;
                if ((response != null) && (response.getAdItems() != null) && (this.adResponse.getAdItems().length > this.currentAdIndex))
                {
                    stringBuffer.append("-");
                    stringBuffer.append("adoid:");
                    stringBuffer.append(this.adResponse.getAdItems()[this.currentAdIndex].getOid());
                    stringBuffer.append("-");
                    stringBuffer.append("advid:");
                    stringBuffer.append(this.adResponse.getAdItems()[this.currentAdIndex].getVid());

                    if (this.adType == 4)
                    {
                        stringBuffer.append("-");
                        int ordinal = AdStrategyManager.getInstance().getDefaultTZCDecode().ordinal();
                        stringBuffer.append(ordinal);
                    }

                    stringBuffer.append("-");
                    stringBuffer.append(SystemInfo.getCpuGrade());
                    stringBuffer.append("-");
                    boolean isEmbed = AppAdConfig.getInstance().isSupportMiniWindow();
                    stringBuffer.append((isEmbed ? 1 : 0) + "|" + AdStrategyManager.getInstance().getOriginCanvasVideoLevel() + "|" + AdStrategyManager.getInstance().getCanvasVideoLevel());
                }
            }
            if (this.uiHandler != null)
            {
                this.uiHandler.post(new SetTextTask(this, stringBuffer));
            }
        }
    }

    /**
     * Reads the mini view switches. MODE_MINI_VIEW hides or shows this view, and
     * MODE_MINI_VIEW_NEW enables or disables mini mode through UI messages and sets miniViewType
     * to 1; other keys and non-Boolean values are ignored.
     */
    @Override
    public void reportExtras(Map<String, Object> paramMap)
    {
        AdLogger.d("VideoAdView", "triggerInstantUIStrategy: " + paramMap);
        if (Utils.isEmpty(paramMap))
        {
            return;
        }

        for (Map.Entry<String, Object> entry : paramMap.entrySet())
        {
            if (entry == null) {
                continue;
            }
            String key = entry.getKey();
            if (TextUtils.isEmpty(key))
            {
                continue;
            }
            Object value = entry.getValue();
            if (((key.equals("MODE_MINI_VIEW")) || (key.equals("MODE_MINI_VIEW_NEW"))) && ((value instanceof Boolean)))
            {
                boolean isChecked = ((Boolean)value).booleanValue();
                boolean isNew = key.equals("MODE_MINI_VIEW_NEW");
                if (isChecked)
                {
                    this.isMiniViewMode = true;
                    if (isNew)
                    {
                        enableMiniMode();
                        this.miniViewType = 1;
                    }
                    else {
                        hideView();
                    }
                }
                else {
                    // miniViewType is not reset here, so once the new mode has been used, the 1106
                    // DSP refresh keeps being skipped.
                    this.isMiniViewMode = false;
                    if (isNew) {
                        disableMiniMode();
                    } else {
                        setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Whole seconds left in the run, rounded: with totalDuration 30000 at position 12400 it is
     * round(17.6) = 18. It counts from totalDuration rather than the countable length, so with
     * 5000 non-countable the start value is 25 and a smaller value first shows once the position
     * passes 5500.
     */
    protected int calcCountdownSeconds(int paramInt) {
        double d1 = this.totalDuration - paramInt;
        Double.isNaN(d1);
        return (int)Math.round(d1 / 1000.0D);
    }

    /**
     * Updates the countdown for a position. For trueview ads it also works out the skip countdown
     * (skip second 5 at position 2300 gives round(2.7) = 3); at 0, or when hidden, the skip point
     * counts as reached and 0 is shown. Only a countdown that dropped is posted to the UI.
     */
    protected void updateCountdownUIView(int paramInt)
    {
        AdLogger.d("updateCountDownUIView position:" + paramInt);
        int countdown = 0;
        if (this.isTrueView)
        {
            double d1 = this.trueViewSkipSecond * 1000 - paramInt;
            Double.isNaN(d1);
            int skipCountdownSeconds = (int)Math.round(d1 / 1000.0D);
            if ((skipCountdownSeconds > 0) && (!this.isSkipCountdownHidden))
            {
                this.isTrueViewSkipReached = false;
                countdown = skipCountdownSeconds;
            }
            else
            {
                this.isTrueViewSkipReached = true;
            }
        }

        // A downloading detail view switches to background downloading when 3 seconds or less of
        // the current ad remain.
        if ((this.detailView != null) && (this.detailView.getVisibility() == View.VISIBLE) && (this.detailView.getState() == OttVideoAdDetailView.State.DOWNLOADING))
        {
            int i = paramInt - getDurationBeforeIndex(this.currentAdIndex);
            double d1 = this.currentAdItem.getDuration() - i;
            Double.isNaN(d1);
            int j = (int)Math.round(d1 / 1000.0D);
            if (j <= 3)
            {
                VideoAdView videoAdView = this;
                post(() -> videoAdView.setBackgroundDownloading());
            }
        }
        int cs = calcCountdownSeconds(paramInt);
        AdLogger.d("before:" + paramInt + " countdown=" + cs + ", last=" + this.lastCountdown + ", index=" + this.currentAdIndex + ", mAdTotalDuration=" + this.totalDuration);
        // Zero, or a value not below the last one, changes nothing.
        if ((cs > 0) && (cs < this.lastCountdown))
        {
            AdLogger.d(paramInt + " countdown=" + cs + ", last=" + this.lastCountdown + ", index=" + this.currentAdIndex);
            this.lastCountdown = cs;
            VideoAdView videoAdView = this;
            int finalCountdown = countdown;
            post(() -> videoAdView.startCountdownUi(cs, finalCountdown));
        }
    }

    @Override
    public boolean isPlaying2() {
        return this.isAdPlaying;
    }

    /**
     * A user skip, with USER_SKIP as the cause.
     */
    @Override
    public void skip() {
        skipWithCause(VideoAd.SkipCause.USER_SKIP);
    }

    @Override
    public int getPosition() {
        return this.currentPosition;
    }

    /**
     * Gives the monitor the install state of each download ad's package: "1" when it is not
     * installed (version -1), "-1" when the installed version is at least the ad's, and "0" when
     * it is older. The first entry is the head, and later ones are appended to it.
     */
    private void reportDownloadAppInfo(AdItem[] items)
    {
        if (Utils.isEmpty(items))
        {
            return;
        }
        AdMonitor.AppInstallInfo installInfo = null;
        for (AdItem item : items)
        {
            if ((item != null) && (item.isDownloadAd()))
            {
                AdDownloadInfo downloadInfo = item.getDownloadInfo();
                if ((downloadInfo != null) && (!TextUtils.isEmpty(downloadInfo.packageName)))
                {
                    int appVersion = Utils.getAppVersion(this.context, downloadInfo.packageName);
                    String installState;
                    if (appVersion == -1)
                    {
                        installState = "1";
                    }
                    else if (appVersion >= downloadInfo.versionCode)
                    {
                        installState = "-1";
                    }
                    else
                    {
                        installState = "0";
                    }
                    if (installInfo == null)
                    {
                        installInfo = new AdMonitor.AppInstallInfo();
                        installInfo.oid = String.valueOf(item.getOid());
                        installInfo.packageName = downloadInfo.packageName;
                        installInfo.installState = installState;
                        installInfo.versionCode = String.valueOf(downloadInfo.versionCode);
                    }
                    else
                    {
                        AdMonitor.AppInstallInfo nextInfo = new AdMonitor.AppInstallInfo();
                        nextInfo.oid = String.valueOf(item.getOid());
                        nextInfo.packageName = downloadInfo.packageName;
                        nextInfo.installState = installState;
                        nextInfo.versionCode = String.valueOf(downloadInfo.versionCode);
                        installInfo.append(nextInfo);
                    }
                }
            }
        }
        if (installInfo != null)
        {
            AdMonitor monitor = this.adMonitor;
            if (monitor != null)
            {
                monitor.setAppInstallInfo(installInfo);
            }
        }
    }

    /**
     * Builds the click effect animation once and loads its frames through a light task; does
     * nothing while the dynamic view is shown.
     */
    private void showEffectClickView(String displayId)
    {
        if (this.isHiddenByDynamic)
        {
            AdLogger.i("VideoAdView", "showEffectClickView, but hide by dynamic");
            return;
        }
        if (this.mClickEffectImageAnim == null)
        {
            this.mClickEffectImageAnim = new AnimationDrawable();
            this.mClickEffectImageAnim.setOneShot(false);
            loadClickCover(displayId);
        }
    }

    /**
     * Display id per ad type: 1 gives "1", 3 gives "2", 4 gives "3", and any other type an empty
     * string.
     */
    public static String getDisplayId(int paramInt)
    {
        String str = "";
        if (paramInt == 1)
            str = String.valueOf(1);
        else if (paramInt == 3)
            str = String.valueOf(2);
        else if (paramInt == 4)
            str = String.valueOf(3);

        return str;
    }

    /**
     * Cuts the items to appConfig's max amount: 5 items with a max of 3 keep the first 3. -99
     * means no limit and other negative values are ignored; a max of 0 yields an empty array,
     * which the caller turns into error 604.
     */
    private AdItem[] checkAdAmount(AdItem[] items)
    {
        int maxAdAmount = appConfig.getMaxAdAmount();
        AdLogger.d("VideoAdView", "MaxAdAmount: " + maxAdAmount);
        if (maxAdAmount == -99)
        {
            return items;
        }
        if ((items.length > maxAdAmount) && (maxAdAmount >= 0))
        {
            AdItem[] limitedItems = new AdItem[maxAdAmount];
            System.arraycopy(items, 0, limitedItems, 0, maxAdAmount);
            return limitedItems;
        }
        return items;
    }

    /**
     * Played time in the ad at index: the player position minus the ads before it, or 0 without a
     * listener.
     */
    private long getPlayedPositionInAd(int index)
    {
        if (this.adListener == null)
        {
            return 0L;
        }
        return this.adListener.reportPlayPosition() - getDurationBeforeIndex(index);
    }

    /**
     * Reports the load, gives the request the funnel reporter and sends it; adType 1 also sends a
     * follow-heart permission request with 4.
     */
    protected void requestVideoAd(AdRequest request)
    {
        if (shouldReportLoad())
        {
            RollAdReporter reporter = rollAdReporter;
            if (reporter != null)
            {
                reporter.reportLoad();
            }
        }
        request.setAdReporter(rollAdReporter);
        requestAd(request);
        if (this.adType == 1)
        {
            QAdFollowHeartManager.INSTANCE.sendPermissionRequest(4);
        }
    }

    /**
     * Starts preloading the rich media zips that are not cached yet, skipping oid 1 items.
     */
    private void preloadRichMedia(AdItem[] items)
    {
        if (Utils.isEmpty(items))
        {
            return;
        }
        for (int i = 0; i < items.length; i++)
        {
            AdItem item = items[i];
            if ((item != null) && (item.getOid() != 1L) && (!TextUtils.isEmpty(item.getRichMediaZip())) && (!RichMediaCache.isCached(item.getRichMediaZip())))
            {
                RichMediaPreloader.getInstance().preload(item.getRichMediaZip());
            }
        }
    }

    /**
     * Records the cause, maps it to an error (204 play failed, 207 stuck, 300 timeout, 208 user
     * return while loading), reports the skip end for a started ad and stops the ad. Other causes
     * set no error.
     */
    private void informAdSkipped(VideoAd.SkipCause cause)
    {
        AdLogger.d("VideoAdView", "informAdSkipped: " + cause.toString());
        this.skipCause = cause;
        if (cause == VideoAd.SkipCause.PLAY_FAILED)
        {
            this.error = new ErrorCode(204, "player played ad failed.");
            if (this.adMonitor != null)
            {
                if ((this.adResponse != null) && (this.adResponse.getAdItems() != null) && (this.adResponse.getAdItems().length > 0))
                {
                    this.adMonitor.setFailReason(cause.getCode());
                    // For a streaming response the first URL of the first item is used, but only
                    // while currentAdIndex is below that item's URL count.
                    boolean isStreaming = (this.adResponse.getAdItems().length > 0) && (this.adResponse.getAdItems()[0].getVideoItem() != null) && (this.adResponse.getAdItems()[0].getVideoItem().isStreaming());
                    if (isStreaming)
                    {
                        if (this.currentAdIndex < this.adResponse.getAdItems()[0].getVideoItem().getUrlList().size())
                        {
                            this.adMonitor.setVideoUrl(this.adResponse.getAdItems()[0].getVideoItem().getUrlList().get(0));
                        }
                    }
                    else
                    {
                        AdVideoItem videoItem = this.adResponse.getAdItems()[this.currentAdIndex].getVideoItem();
                        if (videoItem.getUrlList().size() > 0)
                        {
                            this.adMonitor.setVideoUrl(videoItem.getUrlList().get(0));
                        }
                    }
                }
            }
        }
        else if (cause == VideoAd.SkipCause.PLAY_STUCK)
        {
            this.error = new ErrorCode(207, "AD is closed by partner.");
        }
        else if (cause == VideoAd.SkipCause.REQUEST_TIMEOUT)
        {
            cancelRequestAd();
            this.error = new ErrorCode(300, "ad request is canceled by app.");
        }
        else if ((cause == VideoAd.SkipCause.USER_RETURN) && (!isAdLoadingFinished))
        {
            cancelRequestAd();
            this.error = new ErrorCode(208, "AD request is closed by user.");
        }
        // The skip end goes out only for an ad whose start was reported.
        if ((getServiceHandler() != null) && (this.adResponse != null) && (this.adResponse.getAdItems() != null) && (this.adResponse.getAdItems().length > this.currentAdIndex) && (this.reportedAdIndex == this.currentAdIndex))
        {
            getServiceHandler().reportSkipEnd(this.adResponse.getAdItems()[this.currentAdIndex].getOid(), cause.ordinal(), cause.name());
        }
        if (this.adMonitor != null)
        {
            this.adMonitor.setSkipped(true);
        }
        stopAd();
    }

    /**
     * Hidden when a trueview ad that is not a super midroll is shorter than the skip position: a
     * skip position of 5 s hides it for a 4000 ms item.
     */
    protected void updateSkipCountdownState(AdItem item)
    {
        this.isSkipCountdownHidden = (this.isTrueView) && (!this.isSuperMidroll) && (item.getDuration() < this.tadConfig.getTrueViewSkipPos() * 1000);
    }

    /**
     * Hook for each accepted position; here it only updates the countdown.
     */
    protected void onPlayPosition(int position)
    {
        updateCountdownUIView(position);
    }

    /**
     * Loads the click effect frames for displayId in a ClickCoverLoadTask queued as a light task.
     */
    private void loadClickCover(String displayId)
    {
        AdTaskMgr.getInstance().addLightTask(new ClickCoverLoadTask(this, displayId));
    }

    /**
     * Adds the truncated title at the top left, once and only when there is text; does nothing
     * while the dynamic view is shown.
     */
    private void addAdTitleView(String title)
    {
        if (this.isHiddenByDynamic)
        {
            AdLogger.i("VideoAdView", "addAdTitleView, but hide by dynamic");
            return;
        }
        String titleText = truncateTitle(title);
        if ((this.mEffectAdTitleView == null) && (this.context != null) && (!TextUtils.isEmpty(titleText)))
        {
            this.mEffectAdTitleView = new TextView(this.context);
            this.mEffectAdTitleView.setTextColor(-1);
            this.mEffectAdTitleView.setGravity(Gravity.CENTER_VERTICAL);
            this.mEffectAdTitleView.setIncludeFontPadding(false);
            this.mEffectAdTitleView.setText(titleText);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutTitleView(this.mEffectAdTitleView, layoutParams);
            addView(this.mEffectAdTitleView, layoutParams);
            AdLogger.d("VideoAdView", "addEffectAdTitleView");
        }
    }

    /**
     * Keeps the monitor's mute flag and isMuted in step.
     */
    private void setMutedStatus(boolean paramBoolean)
    {
        AdLogger.d("VideoAdView", "setMutedStatus: " + paramBoolean);
        if (this.adMonitor != null)
        {
            this.adMonitor.setMuted(paramBoolean);
        }
        this.isMuted = paramBoolean;
    }

    /**
     * Drops the items played within the configured same-ad interval, in seconds; -99 turns the
     * check off.
     */
    private AdItem[] removePlayedAds(AdItem[] items)
    {
        int maxSameAdInterval = appConfig.getMaxSameAdInterval();
        AdLogger.d("VideoAdView", "MaxSameAdInterval: " + maxSameAdInterval);
        if (maxSameAdInterval == -99)
        {
            return items;
        }
        List<AdItem> list = new ArrayList<>();
        for (AdItem item : items)
        {
            if (!isWithinSameAdInterval(item.getOid(), maxSameAdInterval))
            {
                list.add(item);
            }
        }
        return list.toArray(new AdItem[list.size()]);
    }

    /**
     * After the super class handles the request: with no error, an already opened view is skipped
     * with OTHER_REASON and event 22025, and otherwise the old request is cancelled, the state
     * reset and the video ad requested. An error from the super class is reported instead.
     */
    @Override
    protected void handleRequest(AdRequest request)
    {
        super.handleRequest(request);
        ErrorCode errorCode = this.error;
        if (errorCode == null)
        {
            if (this.viewState == PlayerAdView.ViewState.OPENED)
            {
                skipWithCause(VideoAd.SkipCause.OTHER_REASON);
                reportRollAdEvent(22025);
                return;
            }
            cancelRequestAd();
            resetAdState();
            requestVideoAd(request);
        }
        else
        {
            reportErrorCode(errorCode);
        }
    }

    /**
     * Keeps the item's creatives for updateQrCodeUi, reports event 21050, prefetches image QR
     * codes and, for adType 1 with PreFullScreenQR, shows the click effect.
     */
    private void handleNativeQrCode(AdItem item)
    {
        if (item != null)
        {
            List<AdCreative> creatives = item.getActionData();
            this.qrCreatives = creatives;
            AdLogger.i("VideoAdView", "handleNativeQRCode");
            if ((creatives != null) && (!creatives.isEmpty()))
            {
                String displayId = getDisplayId(this.adType);
                SplashReporter.getInstance2().fillDp3(21050, new String[] { "displayid" }, new String[] { displayId });
                // The loader's context is set from AdCoreUtils.CONTEXT when it has none yet.
                if (LNManager.getAppContext() == null)
                {
                    Context context = AdCoreUtils.CONTEXT;
                    if (context != null)
                    {
                        LNManager.init(context);
                    }
                }
                for (AdCreative creative : creatives)
                {
                    if ((creative != null) && ("image".equals(creative.getQrCodeType())) && (!TextUtils.isEmpty(creative.getQrCodeImageUrl())))
                    {
                        CacheLoader.getInstance().loadFile(creative.getQrCodeImageUrl(), null);
                    }
                }
                if ((this.adType == 1) && (AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.PreFullScreenQR)))
                {
                    showEffectClickViewOnUi(displayId);
                }
            }
        }
    }

    /**
     * Attaches a dynamic view that has no parent yet, only when its tag matches currentAdIndex, so
     * a view tagged for another index is not attached.
     */
    private void attachDynamicView(View paramView)
    {
        if (paramView.getParent() == null)
        {
            Object tag = ColorParser.n(paramView, viewTagKey);
            if ((tag != null) && (tag.equals(Integer.valueOf(this.currentAdIndex))))
            {
                attachViewOnUi(paramView);
            }
        }
    }

    /**
     * Posts the attach to the UI thread through MosaicUtils; a null view does nothing.
     */
    private void attachViewToMosaic(View paramView)
    {
        if (paramView == null)
        {
            return;
        }

        VideoAdView videoAdView = this;
        MosaicUtils.runOnUiThread(() -> videoAdView.attachDynamicView(paramView));
    }

    /**
     * Called on each tick with the position inside the current ad. A creative is shown while that
     * position is between its display start and its display end minus 200 (3000 to 7800 for 3000
     * and 8000), and removed outside that window. When aq() holds, the view is a QRCodeView for a
     * creative without items or a FrameStyleEffectView for one with items; otherwise it is an
     * ImageView.
     */
    private void updateQrCodeUi(int paramInt)
    {
        AdLogger.i("VideoAdView", "updateQRCodeUI:" + paramInt);
        if (this.qrCreatives != null)
        {
            for (AdCreative mAdCreative : this.qrCreatives)
            {
                if (this.qrCodeViews == null)
                {
                    this.qrCodeViews = new BoundedMap<>(4);
                }
                long position = paramInt;
                if ((position >= mAdCreative.getDisplayStartTime()) && (position <= mAdCreative.getDisplayEndTime() - 200L))
                {
                    AdLogger.i("VideoAdView", "qrInfo.getDisplayStartTime():" + mAdCreative.getDisplayStartTime() + " qrInfo.getDisplayEndTime():" + mAdCreative.getDisplayEndTime() + " position:" + paramInt);
                    // A view already in the map is kept, so each creative is loaded only once
                    // while it is inside its window.
                    if (this.qrCodeViews.get(mAdCreative) == null)
                    {
                        View qrCodeView;
                        if ((this.currentAdItem != null) && (this.currentAdItem.aq()))
                        {
                            if (Utils.isEmpty(mAdCreative.getItems()))
                                qrCodeView = new QRCodeView(getContext());
                            else {
                                qrCodeView = new FrameStyleEffectView(getContext());
                            }
                        }
                        else {
                            qrCodeView = new ImageView(getContext());
                        }

                        this.qrCodeViews.put(mAdCreative, qrCodeView);

                        showQrCode(mAdCreative, qrCodeView);
                    }
                }
                else
                {
                    // remove gives null for a creative that never showed, and removeQrCodeView
                    // ignores null.
                    View view = this.qrCodeViews.remove(mAdCreative);
                    VideoAdView videoAdView = this;
                    AdTaskMgr.runOnUIThread(() -> videoAdView.removeQrCodeView(view));
                }
            }
        }
    }

    private void showEffectClickViewOnUi(String displayId)
    {
        VideoAdView videoAdView = this;
        AdTaskMgr.runOnUIThread(() -> videoAdView.showEffectClickView(displayId));
    }

    /**
     * Reports the error's splash event id, or 22026 when it has none, together with the ad type.
     */
    protected void reportErrorCode(ErrorCode code)
    {
        if ((code != null) && (shouldReportLoad()))
        {
            SplashErrorCode splashErrorCode = code.getSplashErrorCode();
            int eventId = splashErrorCode == null ? 22026 : splashErrorCode.a();
            RollAdReporter reporter = rollAdReporter;
            if (reporter != null)
            {
                reporter.reportWithParams(eventId, TadUtil.stringArray("ottadtype"), TadUtil.stringArray(Integer.valueOf(this.adType)));
            }
        }
    }

    /**
     * Reports event 10005 for each ad that is not a VIP commend item, when reporting is on.
     */
    private void reportAdsInfo(AdItem item)
    {
        if ((AdServiceConfig.getInstance().isReportEnabled()) && (!item.isVipCommend()))
        {
            ReporterFactory.scheduleCookieInit().fillDp3(10005, TadUtil.stringArray("ottadtype"), TadUtil.stringArray(Integer.valueOf(this.adType)));
        }
    }

    /**
     * Showing the dynamic view hides all normal overlays and marks them as hidden; hiding it adds
     * the normal views once and shows the countdown again. The show state is reported on a daemon
     * thread.
     */
    private void setDynamicViewVisible(boolean visible, int paramInt)
    {
        if (this.dynamicView != null) {
            this.dynamicView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            final DynamicVideoAdReporter reporter = this.dynamicReporter;
            if(reporter != null)
            {
                VideoAdView videoAdView = this;
                AdTaskMgr.runOnDaemonThread(() -> videoAdView.reportDynamicShow(paramInt, reporter, visible));
            }
        }
        if (visible)
        {
            this.isHiddenByDynamic = true;
            hideAllViews();
        }
        else
        {
            this.isHiddenByDynamic = false;
            addNormalAdOnce();
            if (this.countdownView != null)
            {
                this.countdownView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setDynamicViewVisibleAsync(int paramInt, boolean visible)
    {
        VideoAdView videoAdView = this;
        AdTaskMgr.runOnUIThread(() -> videoAdView.setDynamicViewVisible(visible, paramInt));
    }

    /**
     * Sum of the durations of the first length items, capped at the array size: durations 15000,
     * 30000 and 10000 give 45000 for 2 and 55000 for 5.
     */
    protected int getDurationBeforeIndex(int length) {
        int duration = 0;
        if (this.adResponse != null) {
            AdItem[] items = this.adResponse.getAdItems();
            for (int i = 0; (i < length) && (i < items.length); i++)
                duration += items[i].getDuration();
        }
        return duration;
    }

    /**
     * Adds the animated click effect at the bottom left once the animation exists, and reports
     * event 22056 with the display id even when the view was already there.
     */
    void addEffectAdClickView(String displayId)
    {
        if (this.isHiddenByDynamic)
        {
            AdLogger.i("VideoAdView", "addEffectAdClickView, but hide by dynamic");
            return;
        }
        if ((this.mEffectAdClickView == null) && (this.context != null) && (this.mClickEffectImageAnim != null))
        {
            this.mEffectAdClickView = new ImageView(this.context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutClickViewParams(layoutParams);
            this.mEffectAdClickView.setBackgroundDrawable(this.mClickEffectImageAnim);
            this.mClickEffectImageAnim.start();
            addView(this.mEffectAdClickView, layoutParams);
        }
        AdLogger.d("VideoAdView", "showEffectClickView");
        SplashReporter.getInstance2().fillDp3(22056, new String[] { "displayid" }, new String[] { displayId });
    }

    protected void setDetailBusy(boolean paramBoolean) {
        if (this.detailView != null)
            this.detailView.setBusy(paramBoolean);
    }

    private DynamicVideoAdManager.AdParamsFetcher createParamsFetcher(AdRequest request)
    {
        return new AdParamsProvider(this, request);
    }

    private void addAdTitleViewOnUi(String title)
    {
        VideoAdView videoAdView = this;
        AdTaskMgr.runOnUIThread(() -> videoAdView.addAdTitleView(title));
    }

    /**
     * Any error while skipping is logged and never thrown to the player.
     */
    @Override
    public void skipWithCause(VideoAd.SkipCause cause)
    {
        try
        {
            informAdSkipped(cause);
        }
        catch (Throwable throwable)
        {
            AdLogger.e("VideoAdView", throwable);
        }
    }

    /**
     * Passes the ad type and the valid items to the reward service, if one was created.
     */
    private void notifyRewardService(IAdUtil adUtil, AdItem[] items)
    {
        if (adUtil != null)
        {
            IRewardService rewardService = adUtil.getCreatedRewardService();
            if (rewardService != null)
            {
                rewardService.notifyVideoAdResponse(this.adType, items);
            }
        }
    }

    /**
     * Keeps titles to 17 characters in full screen and 24 otherwise, ending longer ones with an
     * ellipsis: a 20-character title in full screen becomes 16 characters plus "…". An empty title
     * gives null.
     */
    private String truncateTitle(String title)
    {
        if (TextUtils.isEmpty(title))
        {
            return null;
        }
        int maxLength;
        if (isFullScreen())
        {
            maxLength = 17;
        }
        else
        {
            maxLength = 24;
        }
        if (title.length() > maxLength)
        {
            maxLength--;
            title = title.substring(0, maxLength) + "\u2026";
        }
        return title;
    }

    /**
     * Trueview needs a non-VIP user, the server switch, exactly one item marked trueview and a
     * type other than WK. On success subType becomes trueview for the next start report.
     */
    private boolean isTrueViewAllowed(AdItem[] items)
    {
        if (Utils.isVip(this.adResponse, this.adRequest))
        {
            return false;
        }
        if (!this.tadConfig.isTrueViewAllowed())
        {
            return false;
        }
        if (items.length != 1)
        {
            return false;
        }
        if (!items[0].isTrueView())
        {
            return false;
        }
        if (items[0].getType().equalsIgnoreCase("WK"))
        {
            return false;
        }
        this.subType = AdViewOld.SubType.trueview;
        return true;
    }

    /**
     * Reports install info, preloads rich media, decides trueview and adds up totalDuration and
     * nonCountableDuration. A trueview ad without the TTrueview feature fails with error 128.
     */
    protected void processValidAds(AdItem[] items)
    {
        reportDownloadAppInfo(items);
        preloadRichMedia(items);
        if ((this.isTrueView = isTrueViewAllowed(items)) && (items.length > 0))
        {
            this.adMonitor.trueView = 1;
            if (!AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TTrueview))
            {
                this.adMonitor.trueViewState = 0;
                fireFailedEvent(this.error = new ErrorCode(128, "no ad due to silver config"));
                return;
            }
            AdLogger.d("VideoAdView", "Trueview:" + this.isTrueView + ";adDuration:" + items[0].getDuration() + ";skipPos:" + this.trueViewSkipSecond);
        }
        else
        {
            AdLogger.d("VideoAdView", "cIsTrueViewAllowed:" + this.isTrueView + ";adItemArray:" + (items != null ? "" + items.length : "null"));
        }
        int length = items.length;
        for (int i = 0; i < length; i++)
        {
            AdItem item = items[i];
            // In adType 4, a first item that passes Q() marks a super midroll.
            if ((this.adType == 4) && (i == 0) && (item.Q()))
            {
                this.isSuperMidroll = true;
            }
            this.totalDuration += item.getDuration();
            if (AdConstants.eF.equals(item.getType()))
            {
                this.nonCountableDuration += item.getDuration();
            }
        }
        // A super midroll with a skip second of zero or more runs as trueview with that skip time.
        if ((this.isSuperMidroll) && (this.adResponse.getAdItems().length > 0) && (this.adResponse.getAdItems()[0].getSkipSecond(Utils.isVip(this.adResponse, this.adRequest)) >= 0))
        {
            this.isTrueView = true;
            this.trueViewSkipSecond = this.adResponse.getAdItems()[0].getSkipSecond(Utils.isVip(this.adResponse, this.adRequest));
            AdLogger.d("VideoAdView", "mIsCurAdTrueView:" + this.isTrueView + ";StzcSkipSecond:" + this.trueViewSkipSecond);
        }
        AdLogger.d("VideoAdView", "mAdTotalDuration=" + this.totalDuration + "-" + this.nonCountableDuration);
        reportNonPlayableAds();
    }

    /**
     * Resets per-load state after the super class: a new instant monitor, index 0,
     * lastInformedIndex -1, no first item, not full screen and not muted.
     */
    @Override
    protected void doLoadAd(AdRequest request)
    {
        super.doLoadAd(request);
        this.instantAdMonitor = new InstantAdMonitor();
        this.currentAdIndex = 0;
        this.lastInformedIndex = -1;
        this.firstAdItem = null;
        setFullScreenStatus(false);
        setMutedStatus(false);
    }

    /**
     * Adds the view full size to parentLayout; does nothing without a view or a parent.
     */
    void attachViewOnUi(View paramView)
    {
        ViewGroup wrapper = this.parentLayout;
        if ((paramView == null) || (wrapper == null))
        {
            return;
        }
        AdLogger.d("attach dynamic view");
        wrapper.addView(paramView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets the system volume to a rate and updates the icon to match. Calls within 100 ms of the
     * last one are dropped, and a different rate is recorded as a change, which keeps
     * resumeAdVolume from restoring later.
     */
    private void setVolume(float paramFloat)
    {
        AdLogger.d("VideoAdView", "setVolume: " + paramFloat);
        float abs = Math.abs(this.currentVolumeRate - paramFloat);
        long currentTimeMillis = VideoAdView.currentTimeMillis();
        long deltaChangeTime = Math.abs(currentTimeMillis - this.lastVolumeChangeTime);
        AdLogger.d("VideoAdView", "delta: " + abs + ", deltaChangeTime: " + deltaChangeTime);

        if (deltaChangeTime <= 100L)
        {
            AdLogger.d("VideoAdView", "deltaChangeTime <= 100, skip setAdVolume.");
            return;
        }

        if (abs > 0) {
            this.lastVolumeRate = this.currentVolumeRate;
            this.currentVolumeRate = paramFloat;
            this.isVolumeChanged = true;
        }

        this.lastVolumeChangeTime = currentTimeMillis;

        changeSystemVolume(paramFloat);
        if (this.volumeIconView != null)
        {
            if (paramFloat <= 0)
            {
                this.volumeIconView.setSelected(true);
            }
            else
            {
                this.volumeIconView.setSelected(false);
            }
            this.volumeIconView.setImageDrawable(getVolumeIconDrawable(false));
        }
    }

    /**
     * True when the ad was last played no longer than intervalSeconds ago: with 600 and a play 300
     * s ago, the elapsed 300000 is within 600000. A last play time at or after now gives false.
     */
    private boolean isWithinSameAdInterval(long adId, int intervalSeconds)
    {
        long lastPlayTime = this.adCache.getLastPlayTime(adId);
        long elapsed = VideoAdView.currentTimeMillis() - lastPlayTime;
        return (elapsed > 0L) && (elapsed <= intervalSeconds * 1000);
    }

    /**
     * Reports the dynamic start with the item's order type and whether it is a dynamic ad.
     */
    private void reportDynamicAdStart(DynamicVideoAdReporter reporter, int index, AdItem item)
    {
        reporter.reportInformStart(index, this.uuid, String.valueOf(DynamicVideoAd.getOrderType(item)), DynamicPauseAd.isDynamicAd(item));
    }

    /**
     * Detaches each view from its parent and reports event 10007 for every view removed.
     */
    private void removeViews(ArrayList<View> views)
    {
        for (View view : views)
        {
            if (view != null)
            {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup)
                {
                    ((ViewGroup) parent).removeView(view);
                    if (AdServiceConfig.getInstance().isReportEnabled())
                    {
                        ReporterFactory.scheduleCookieInit().fillDp3(10007, TadUtil.stringArray("ottadtype"), TadUtil.stringArray(Integer.valueOf(this.adType)));
                    }
                }
            }
        }
    }

    // Numbers normal and special ads separately, keeps ads with video, moves special ads to the end
    // and collects empty-order items for the empty ping.
    private AdItem[] filterValidAds(AdItem[] items)
    {
        // Orders are counted per group over all items, with or without video: a normal item, an eF
        // item and another normal item get orders 1, 1 and 2.
        ArrayList<AdItem> normalItems = new ArrayList<>();
        ArrayList<AdItem> specialItems = new ArrayList<>();
        this.emptyPingItems = new CopyOnWriteArrayList<>();
        int normalIndex = 1;
        int specialIndex = 1;
        for (AdItem item : items)
        {
            if (AdConstants.eF.equals(item.getType()))
            {
                item.setOrder(specialIndex);
                specialIndex++;
            }
            else
            {
                item.setOrder(normalIndex);
                normalIndex++;
            }
            // Only items with a video are kept; the rest become empty pings (oid 1) or count as
            // invalid.
            if (item.getVideoItem() != null)
            {
                if (AdConstants.eF.equals(item.getType()))
                {
                    specialItems.add(item);
                }
                else
                {
                    normalItems.add(item);
                }
            }
            else if (item.getOid() == 1L)
            {
                this.emptyPingItems.add(item);
            }
            else
            {
                this.invalidAdCount++;
            }
        }
        // eF items go after the others and keep their relative order.
        if (!specialItems.isEmpty())
        {
            normalItems.addAll(specialItems);
        }
        return normalItems.toArray(new AdItem[normalItems.size()]);
    }

    /**
     * Places the title 40 × 32 design units from the top left, 67 units high, with 48-unit text,
     * all scaled by getHeight.
     */
    private void layoutTitleView(TextView view, FrameLayout.LayoutParams params)
    {
        if ((params != null) && (view != null))
        {
            params.leftMargin = AdCoreUtils.getValueRelativeTo1080P(getHeight(), 40);
            params.topMargin = AdCoreUtils.getValueRelativeTo1080P(getHeight(), 32);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = AdCoreUtils.getValueRelativeTo1080P(getHeight(), 67);
            view.setTextSize(0, AdCoreUtils.getValueRelativeTo1080P(getHeight(), 48));
        }
    }

    /**
     * Bottom left (gravity 83), 60 units from the edges and 300 units square, scaled by getHeight.
     */
    private void layoutClickViewParams(FrameLayout.LayoutParams params)
    {
        if (params == null)
        {
            return;
        }
        params.gravity = 83;
        params.bottomMargin = params.leftMargin = AdCoreUtils.getValueRelativeTo1080P(getHeight(), 60);
        params.height = params.width = AdCoreUtils.getValueRelativeTo1080P(getHeight(), 300);
    }

    /**
     * Loads the logo image and lets AppLogoLoadListener handle the result; an empty URL loads
     * nothing.
     */
    private void downloadAppLogo(AdDownloadInfo downloadInfo)
    {
        String logoUrl = downloadInfo.logoUrl;
        AdLogger.d("VideoAdView", "downloadAppLogo url: " + logoUrl);
        if (TextUtils.isEmpty(logoUrl))
        {
            return;
        }
        ImageLoad imageLoad = new ImageLoad(logoUrl);
        imageLoad.a(new AppLogoLoadListener(this, imageLoad, downloadInfo));
        LoadService.getInstance().loadImage(imageLoad);
    }

    // Missing strategies default to 3, except RESET_LAYOUT_FULLSCREEN which stays -1.
    protected int getAppStrategy(String key)
    {
        AdRequest request = this.adRequest;
        Object appStrategy;
        int intValue;
        if ((request != null) && ((appStrategy = request.getAppStrategy(key)) instanceof Integer))
        {
            intValue = (Integer) appStrategy;
        }
        else
        {
            intValue = -1;
        }
        return (!"RESET_LAYOUT_FULLSCREEN".equals(key)) && (intValue == -1) ? 3 : intValue;
    }

    /**
     * Mutes or unmutes the player through the listener's volume change (0 or 1), updates the icon
     * and mutes or unmutes the rich media view. Without a listener, only the monitor's mute status
     * can change.
     */
    void setPlayerMute(boolean mute)
    {
        if ((mute) && (this.viewState == PlayerAdView.ViewState.OPENED))
        {
            setMutedStatus(true);
        }

        if (this.adListener != null)
        {
            AdLogger.d("VideoAdView", "setPlayerMute: " + mute);
            this.isMuted = mute;
            this.adListener.onVolumnChange(mute ? 0.0F : 1.0F);
            if (this.volumeIconView != null)
            {
                if (mute)
                    this.volumeIconView.setSelected(true);
                else {
                    this.volumeIconView.setSelected(false);
                }
                this.volumeIconView.setImageDrawable(getVolumeIconDrawable(false));
            }

            // Each H5 mute change records its time, so VolumeReceiver ignores volume broadcasts
            // for 500 ms afterwards.
            if ((this.mraidAdView != null) && (mute))
            {
                AdLogger.d("VideoAdView", "set H5 Mute");

                this.mraidAdView.mute();
                this.lastMuteChangeTime = VideoAdView.currentTimeMillis();
            } else if ((this.mraidAdView != null) && (!mute) && (this.mraidAdView.isMute()))
            {
                AdLogger.d("VideoAdView", "set H5 unMute");

                this.mraidAdView.unmute();
                this.lastMuteChangeTime = VideoAdView.currentTimeMillis();
            }
        }
    }

    /**
     * Turns a rate into a stream step, truncating: a maximum of 15 and a rate of 0.48 give 7.
     */
    private void changeSystemVolume(float volumeRate)
    {
        if (this.context == null) {
            return;
        }

        AudioManager audioManager = (AudioManager)this.context.getSystemService("audio");
        if (this.maxSystemVolume == -1) {
            this.maxSystemVolume = audioManager.getStreamMaxVolume(3);
        }

        int i = (int)(this.maxSystemVolume * volumeRate);

        AdLogger.d("VideoAdView", "changeSystemVolume, maxSystemVolume: " + this.maxSystemVolume + ", volumeToBeChange: " + i);
        setSystemVolume(i);
    }

    /**
     * Raising the volume while muted unmutes the player first; errors from setStreamVolume are
     * logged.
     */
    private void setSystemVolume(int systemVolume)
    {
        if (this.context == null)
        {
            return;
        }

        if ((systemVolume > 0) && (this.isMuted))
        {
            setPlayerMute(!this.isMuted);
        }

        AudioManager audioManager = (AudioManager)this.context.getSystemService("audio");
        if (audioManager != null)
        {
            try
            {
                audioManager.setStreamVolume(3, systemVolume, 0);
            } catch (Throwable localThrowable) {
                AdLogger.e("VideoAdView", localThrowable);
            }
        }
    }

    /**
     * Picks the sound-off or sound-on image from the icon's selected state; the flag picks the
     * pressed variants.
     */
    private Drawable getVolumeIconDrawable(boolean paramBoolean)
    {
        if (this.volumeIconView == null)
        {
            return null;
        }

        if (paramBoolean)
        {
            String str = this.volumeIconView.isSelected() ? "images/ad_sound_off_pressed.png" : "images/ad_sound_on_pressed.png";

            return Utils.drawableFromAssets(str, AdCoreUtils.sDensity / 3.0F);
        }

        String str = this.volumeIconView.isSelected() ? "images/ad_sound_off.png" : "images/ad_sound_on.png";

        return Utils.drawableFromAssets(str, AdCoreUtils.sDensity / 3.0F);
    }

    /**
     * Ends the run: sets the monitor's skip flag, sends all empty pings and the last-frame report,
     * reports a FORCE_SKIP or normal end for a started ad, records the play in the cache and the
     * config play time, and stops the ad.
     */
    public void informAdFinished()
    {
        AdLogger.d("VideoAdView", "informAdFinished");
        // Marked playing so that stopAd does not set error 301.
        this.isAdPlaying = true;
        if (this.adMonitor != null)
        {
            if (this.isLastAdSkipped)
            {
                this.adMonitor.setSkipped(true);
            }
            else
            {
                this.adMonitor.setSkipped(false);
            }
        }

        doEmptyPing(true);
        AdResponse response = this.adResponse;
        if (response != null)
        {
            if (response.getAdItems().length > this.currentAdIndex)
            {
                checkLastFramePing(this.currentAdIndex);

                AdItem localAdItem = response.getAdItems()[this.currentAdIndex];
                if (localAdItem != null)
                {
                    if ((getServiceHandler() != null) && (this.reportedAdIndex == this.currentAdIndex))
                    {
                        if (this.isLastAdSkipped)
                        {
                            CommonAdServiceHandler localCommonAdServiceHandler = getServiceHandler();
                            long adId = localAdItem.getOid();

                            VideoAd.SkipCause forceSkip = VideoAd.SkipCause.FORCE_SKIP;

                            localCommonAdServiceHandler.reportSkipEnd(adId, forceSkip.ordinal(), forceSkip.name());
                        }
                        else
                        {
                            getServiceHandler().reportEnd(localAdItem.getOid());
                        }
                    }

                    this.adCache.onAdFinished();
                    this.adCache.recordPlayed(localAdItem.getOid());
                    this.adCache.flush();

                    // A skipped last ad keeps its reported position instead of the full duration.
                    if (!(this.isLastAdSkipped)) {
                        response.getItemRecords()[this.currentAdIndex].setPlayPosition(localAdItem.getDuration());
                    }

                    this.tadConfig.updateLastAdPlayTime();

                    // Play mode 8 also updates the loop preroll play time.
                    if ((this.adRequest != null) && (this.adRequest.getPlayMode() == 8)) {
                        com.tencent.ads.service.AdConfig.getInstance().updateLastLoopPreAdPlayTime();
                    }
                }
            }
        }

        stopAd();
    }

    /**
     * Sizes a QR view from the creative's width and height in 1920 × 1080 design units; a view
     * without layout params is left alone.
     */
    private void resizeQrCodeView(View paramView, AdCreative paramAdCreative)
    {
        if (paramView == null)
        {
            return;
        }

        ViewGroup.LayoutParams layoutParams = paramView.getLayoutParams();
        if (paramView.getLayoutParams() == null) {
            return;
        }

        int height = getHeight();
        layoutParams.width = AdCoreUtils.getValueRelativeWidthTo1920P(getWidth(), paramAdCreative.getQrCodeWidth());
        layoutParams.height = AdCoreUtils.getValueRelativeTo1080P(height, paramAdCreative.getQrCodeHeight());

        paramView.setLayoutParams(layoutParams);
    }

    /**
     * Posts the QR view to the UI thread once the bitmap has loaded; any null argument drops it.
     */
    void addQrCodeViewAsync(Bitmap paramBitmap, AdCreative adCreative, View paramView)
    {
        if ((paramBitmap != null) && (adCreative != null) && (paramView != null))
        {
            VideoAdView videoAdView = this;
            AdTaskMgr.runOnUIThread(() -> videoAdView.addQrCodeView(paramView, adCreative, paramBitmap));
        }
    }

    /**
     * Adds the QR code. An ImageView is sized, positioned and tagged with its creative so
     * resizeQrCodeViews can find it, while QRCodeView and FrameStyleEffectView show the bitmap
     * themselves. Nothing is added while the dynamic view is shown.
     */
    private void addQrCodeView(View paramView, AdCreative adCreative, Bitmap paramBitmap)
    {
        if (this.isHiddenByDynamic)
        {
            AdLogger.i("VideoAdView", "qrCode addView, but hide by show dynamic");
            return;
        }
        if (AdServiceConfig.getInstance().isReportEnabled())
        {
            ReporterFactory.scheduleCookieInit().fillDp3(10006, TadUtil.stringArray("ottadtype"), TadUtil.stringArray(Integer.valueOf(this.adType)));
        }

        if ((paramView instanceof ImageView))
        {
            ImageView imageView = (ImageView)paramView;

            int desHeight = getHeight();

            int desWidth = getWidth();

            int width = AdCoreUtils.getValueRelativeWidthTo1920P(desWidth, adCreative.getQrCodeWidth());
            int height = AdCoreUtils.getValueRelativeTo1080P(desHeight, adCreative.getQrCodeHeight());

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(paramBitmap);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            if (adCreative.getPosition() != null)
            {
                layoutParams.leftMargin = AdCoreUtils.getValueRelativeWidthTo1920P(desWidth, adCreative.getPosition().getX());
                layoutParams.topMargin = AdCoreUtils.getValueRelativeTo1080P(desHeight, adCreative.getPosition().getY());
            }
            addView(imageView, layoutParams);
            AdLogger.i("VideoAdView", "qrCode addView");
            imageView.setTag(adCreative);
        }
        else if ((paramView instanceof QRCodeView))
        {
            ((QRCodeView)paramView).showQRCode(adCreative, paramBitmap, this);
        }
        else if ((paramView instanceof FrameStyleEffectView))
            ((FrameStyleEffectView)paramView).showQRCode(adCreative, paramBitmap, this);
    }

    /**
     * Hook called at the end of each accepted tick; empty here.
     */
    protected void onPositionReport(int paramInt)
    {
    }

    /**
     * Shows the run countdown and the skip countdown together.
     */
    private void startCountdownUi(int countdownSeconds, int skipCountdown)
    {
        if (this.countdownView != null)
        {
            this.countdownView.updateCountdownValue(countdownSeconds);
            this.countdownView.setRemainingSeconds(skipCountdown);
        }
    }

    /**
     * Reports a dynamic show or hide for index, with null item data when the index is out of
     * range.
     */
    private void reportDynamicShow(int index, DynamicVideoAdReporter reporter, boolean visible)
    {
        AdItem item = null;
        AdItem[] items;
        if (this.adResponse != null)
        {
            items = this.adResponse.getAdItems();
        }
        else
        {
            items = null;
        }
        if ((items != null) && (index < items.length))
        {
            item = items[index];
        }
        reporter.reportShow(index, this.uuid, String.valueOf(DynamicVideoAd.getOrderType(item)), DynamicPauseAd.isDynamicAd(item), visible);
    }

    /**
     * In request mode one, only event 22103 with the guid is sent instead of the normal request
     * reports.
     */
    @Override
    protected void sendAdRequestReports(AdRequest paramAdRequest, int paramInt1, int paramInt2, boolean paramBoolean1, boolean paramBoolean2)
    {
        if (this.isAdRequestModeOne)
        {
            String guid = AdCoreEnvironment.getInstance().getGuid();
            SplashReporter.getInstance2().fillDp3(22103, new String[] { "custom" }, new String[] { guid });
        }
        else
        {
            super.sendAdRequestReports(paramAdRequest, paramInt1, paramInt2, paramBoolean1, paramBoolean2);
        }
    }

    /**
     * With the volume feature on: when the window goes GONE (8), the volume is restored if
     * possible and the mute state saved; when it turns VISIBLE (0), delayedShowRunnable runs after
     * 300 ms.
     */
    @Override
    protected void onWindowVisibilityChanged(int paramInt)
    {
        super.onWindowVisibilityChanged(paramInt);

        AdLogger.d("VideoAdView", "onWindowVisibilityChanged, visibility: " + paramInt + ", obj: " + this);
        if (this.isVolumeFeatureEnabled)
        {
            if (8 == paramInt)
            {
                if (canResumeVolume())
                {
                    this.volumeMuteToBeRecovered = this.isMuted;

                    resumeAdVolume();
                    this.isVolumeChanged = false;
                }
            }
            else if (paramInt == 0)
            {
                postDelayed(this.delayedShowRunnable, 300L);
            }
        }
    }

    /**
     * Skips volume changes while the view is GONE.
     */
    private void setAdVolume(float volumeArgument)
    {
        AdLogger.d("VideoAdView", "setAdVolume: " + volumeArgument + ", obj: " + this + ", currentVisibility: " + getVisibility());
        if (getVisibility() == View.GONE)
        {
            AdLogger.d("VideoAdView", "View is gone, skip setAdVolume.");
            return;
        }
        setVolume(volumeArgument);
    }

    /**
     * Handles remote keys: reports each key, lets the super class and the dynamic view try first,
     * then for adTypes 1, 3, 4 and 8 handles back, OK, play/pause and the D-pad. A key left
     * unhandled may still be consumed by the app's intercept setting.
     */
    @Override
    public boolean onKeyEvent(KeyEvent paramKeyEvent)
    {
        if (paramKeyEvent == null) {
            AdLogger.e("VideoAdView", "ad received null key event");
            return false;
        }

        int action = paramKeyEvent.getAction();
        int eventKeyCode = paramKeyEvent.getKeyCode();

        if (this.rollAdReporter != null)
        {
            this.rollAdReporter.reportItemClick(getCurrentAdItem(), action, eventKeyCode);
        }
        boolean isHandled = super.onKeyEvent(paramKeyEvent);
        if (isHandled)
        {
            return true;
        }
        if ((this.dynamicView != null) && (this.dynamicView.isShown()))
        {
            isHandled = DynamicPauseAd.handleDynamicKeyEvent(this.dynamicView, eventKeyCode, action);
        }

        if (isHandled)
        {
            return true;
        }

        if ((this.adType == 1) || (this.adType == 4) || (this.adType == 3) || (this.adType == 8))
        {
            if (eventKeyCode == KeyEvent.KEYCODE_BACK)
            {
                AdLogger.d("VideoAdView", "onKeyEvent: KEYCODE_BACK");
                // Back closes an open full-screen QR view and is unhandled otherwise.
                isHandled = dismissPreFullScreen();
            }
            else
            {
                boolean handleCommonKeys = true;
                // OK and play/pause, plus up, down, left, centre and right, take the common path;
                // other keys do not.
                if ((eventKeyCode != KeyEvent.KEYCODE_ENTER) && (eventKeyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
                {
                    switch (eventKeyCode)
                    {
                        case KeyEvent.KEYCODE_DPAD_UP:
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // A super midroll whose first item has skip second -1 can be skipped
                            // at any time.
                            boolean isStzcSkip = (this.isSuperMidroll) && (this.adResponse != null) && (this.adResponse.getAdItems() != null) && (this.adResponse.getAdItems().length > 0) && (this.adResponse.getAdItems()[0].getSkipSecond(Utils.isVip(this.adResponse, this.adRequest)) == -1);

                            AdLogger.d("VideoAdView", "onKeyEvent right:mIsCurAdTrueView[" + this.isTrueView + "]mIsTrueViewSkipPosReached[" + this.isTrueViewSkipReached + "]stzcSkip[" + isStzcSkip + "]");
                            // Right skips a trueview ad once it is past its skip point; the skip
                            // happens on key up, but key down is consumed as well.
                            if (((this.isTrueView) && (this.isTrueViewSkipReached)) || (isStzcSkip))
                            {
                                if (action == KeyEvent.ACTION_UP)
                                {
                                    AdLogger.d("VideoAdView", "skipAd while isTrueView");
                                    this.adMonitor.trueViewState = 1;
                                    if (this.adListener != null) {
                                        this.adListener.onCustomCommand("USER_CLOSE_AD", null);
                                    }
                                    if ((this.adResponse != null) && (this.adResponse.getAdItems() != null) && (this.adResponse.getAdItems().length > this.currentAdIndex))
                                    {
                                        AdReporter.reportRealTime("" + this.adResponse.getAdItems()[this.currentAdIndex].getOid(), "1000074");
                                    }
                                    skipCurAd(false);
                                }
                                isHandled = true;
                            }
                            break;
                        default:
                            handleCommonKeys = false;
                            break;
                    }
                }

                if (handleCommonKeys)
                {
                    // Rich media gets the key first. If it does not use it, OK on key up clicks a
                    // clickable ad, pushes the ad to the phone, or opens or closes the full-screen
                    // QR view.
                    if (this.mraidAdView != null)
                        isHandled = this.mraidAdView.dispatchKeyEvent(paramKeyEvent);

                    if ((isHandled == false) && ((KeyEvent.KEYCODE_DPAD_CENTER == eventKeyCode) || (KeyEvent.KEYCODE_ENTER == eventKeyCode) || (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == eventKeyCode)) && (action == KeyEvent.ACTION_UP))
                    {
                        if (isAdClickable(this.adResponse, this.currentAdIndex))
                        {
                            performDefaultClick();
                            isHandled = true;
                        }
                        else if ((isFullScreen()) && (this.countdownView != null) && (this.countdownView.hasPhoneBindView()) && (this.preFullScreenView == null))
                        {
                            // The push-to-phone path leaves the key unhandled.
                            this.countdownView.pushAdToPhone(getCurrentAdItem());
                        } else if (this.preFullScreenView == null) {
                            isHandled = showPreFullScreen();
                        } else {
                            isHandled = dismissPreFullScreen();
                        }
                    }

                    boolean isEnableVipCountdown = AppAdConfig.getInstance().isEnableVipCountdown();
                    if (this.adType == 4) {
                        isEnableVipCountdown = (isEnableVipCountdown) && (AdConfig2.getInstance().isVipCountdown());
                    }

                    // Right on key up then asks to skip when the VIP countdown is on and a skip
                    // button is shown.
                    if ((isHandled == false) && (KeyEvent.KEYCODE_DPAD_RIGHT == eventKeyCode) && (isEnableVipCountdown) && (isSkipButtonShown()) && (this.adListener != null) && (action == KeyEvent.ACTION_UP))
                    {
                        this.adListener.onCustomCommand("USER_CLICK_SKIP_AD", null);
                        this.adListener.onSkipAdClicked();

                        AdLogger.d("VideoAdView", "onSkipAdClicked:" + this.isWarnerVideo);
                        isHandled = true;
                    }
                    else if (!isHandled)
                    {
                        isHandled = AppAdConfig.getInstance().getInterceptVideoAdKeyevent();
                    }
                }
            }
        }

        AdLogger.d("VideoAdView", "ad received keyevent mode[" + this.mode + "]adType[" + this.adType + "]keycode[" + eventKeyCode + "]action[" + action + "]isHandled[" + isHandled + "]isPinged[" + this.pinged + "]");

        return isHandled;
    }

    /**
     * Asks the player to skip the current ad or all ads; skipping the last ad first records that
     * and the position. Without a listener nothing happens.
     */
    public void skipCurAd(boolean paramBoolean) {
        AdLogger.d("VideoAdView", "skipCurAd: skipAll: " + paramBoolean);

        if (this.adListener == null) {
            return;
        }

        if ((this.adResponse != null) && (this.adResponse.getAdItems() != null) && (this.currentAdIndex == this.adResponse.getAdItems().length - 1)) {
            this.isLastAdSkipped = true;
            this.skipPlayPosition = this.adListener.reportPlayPosition();
        }

        this.adListener.onForceSkipAd(paramBoolean);
    }

    /**
     * Link-type or untyped QR codes are rendered by a QrCodeDisplayTask, and image-type ones are
     * loaded from their URL and handed on by BitmapLoadCallback. A creative without the link or
     * URL it needs shows nothing.
     */
    private void showQrCode(AdCreative qrCreativePara, View qRCodeViewToBeOverrided)
    {
        AdLogger.i("VideoAdView", "showQRCode");
        if (qrCreativePara == null) {
            return;
        }
        if (("link".equals(qrCreativePara.getQrCodeType())) || (TextUtils.isEmpty(qrCreativePara.getQrCodeType())))
        {
            if (TextUtils.isEmpty(qrCreativePara.getQrCodeLink())) {
                return;
            }
            QrCodeDisplayTask task = new QrCodeDisplayTask(this, qrCreativePara, qRCodeViewToBeOverrided);
            AdTaskMgr.getInstance().addLightTask(task);
        } else if ("image".equals(qrCreativePara.getQrCodeType())) {
            if (TextUtils.isEmpty(qrCreativePara.getQrCodeImageUrl())) {
                return;
            }
            if (LNManager.getAppContext() == null)
            {
                Context context = AdCoreUtils.CONTEXT;
                if (context != null)
                {
                    LNManager.init(context);
                }
            }
            CacheLoader.getInstance().loadFile(qrCreativePara.getQrCodeImageUrl(), new BitmapLoadCallback(this, qrCreativePara, qRCodeViewToBeOverrided));
        }
    }

    /**
     * Detaches the view and reports event 10007, only when it had a parent.
     */
    private void removeQrCodeView(View qrCodeView) {
        if (qrCodeView != null)
        {
            AdLogger.i("VideoAdView", "remove qrcode view");
            ViewParent parent = qrCodeView.getParent();
            if ((parent instanceof ViewGroup))
            {
                ((ViewGroup)parent).removeView(qrCodeView);
                if (AdServiceConfig.getInstance().isReportEnabled())
                {
                    ReporterFactory.scheduleCookieInit().fillDp3(10007, TadUtil.stringArray("ottadtype"), TadUtil.stringArray(Integer.valueOf(this.adType)));
                }
            }
        }
    }

    /**
     * A skip button counts as shown when a visible dynamic view belongs to a non-trueview ad, or
     * when the countdown shows its VIP tip.
     */
    private boolean isSkipButtonShown() {
        boolean isDynamicShown = (dynamicView != null) && (dynamicView.isShown()) && (!isTrueView);
        boolean isCountDownShown = (countdownView != null) && (countdownView.isVipTipVisible());
        return (isDynamicShown) || (isCountDownShown);
    }

    /**
     * Tracks foreground state, noisy audio, headset plugs and music volume changes; it acts only
     * while the app is in the foreground and swallows any error.
     */
    private class VolumeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent == null)
            {
                return;
            }
            try
            {
                String action = intent.getAction();
                if ("app_on_switch_background".equals(action))
                {
                    VideoAdView.this.isAppForeground = false;
                    return;
                }
                if ("app_on_switch_foreground".equals(action))
                {
                    VideoAdView.this.isAppForeground = true;
                    return;
                }
                // Audio becoming noisy mutes the player if it is not muted already.
                if (("android.media.AUDIO_BECOMING_NOISY".equals(action)) && (VideoAdView.this.isAppForeground))
                {
                    AdLogger.d("VideoAdView", "ACTION_AUDIO_BECOMING_NOISY, mIsMute: " + VideoAdView.this.isMuted);
                    if (!VideoAdView.this.isMuted)
                    {
                        VideoAdView.this.setPlayerMute(!VideoAdView.this.isMuted);
                    }
                }
                else if (("android.intent.action.HEADSET_PLUG".equals(action)) && (VideoAdView.this.isAppForeground))
                {
                    // The sticky broadcast delivered on registration is ignored.
                    if (VideoAdView.this.isIgnoreHeadsetPlug)
                    {
                        VideoAdView.this.isIgnoreHeadsetPlug = false;
                        return;
                    }
                    int state = intent.getIntExtra("state", -1);
                    AdLogger.d("VideoAdView", "ACTION_HEADSET_PLUG, state: " + state + ", mLastVolumeRate: " + VideoAdView.this.lastVolumeRate + ", mIsMute: " + VideoAdView.this.isMuted);
                    // Unplugging (state 0) mutes the player.
                    if ((state == 0) && (!VideoAdView.this.isMuted))
                    {
                        VideoAdView.this.setPlayerMute(!VideoAdView.this.isMuted);
                    }
                    VideoAdView.this.lastHeadsetPlugTime = VideoAdView.currentTimeMillis();
                }
                else if ((intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == 3) && (VideoAdView.this.isAppForeground))
                {
                    int volume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
                    AdLogger.d("VideoAdView", "EXTRA_VOLUME_STREAM_VALUE, progress: " + volume + ", mCurrentVolumeRate: " + VideoAdView.this.currentVolumeRate);
                    if (VideoAdView.currentTimeMillis() - VideoAdView.this.lastHeadsetPlugTime < 500L)
                    {
                        AdLogger.d("VideoAdView", "invalid volume change broadcast after headset plug/unplug.");
                        return;
                    }
                    if (VideoAdView.currentTimeMillis() - VideoAdView.this.lastMuteChangeTime < 500L)
                    {
                        AdLogger.d("VideoAdView", "invalid volume change broadcast after setStreamMute called.");
                        return;
                    }
                    if ((volume > 0) && (VideoAdView.this.isMuted))
                    {
                        VideoAdView.this.setPlayerMute(!VideoAdView.this.isMuted);
                    }
                    else
                    {
                        VideoAdView.this.isMuted = volume <= 0;
                        if ((volume <= 0) && (VideoAdView.this.viewState == PlayerAdView.ViewState.OPENED))
                        {
                            VideoAdView.this.setMutedStatus(true);
                        }
                        ImageView iconView = VideoAdView.this.volumeIconView;
                        if (iconView != null)
                        {
                            if (volume <= 0)
                            {
                                iconView.setSelected(true);
                            }
                            else
                            {
                                iconView.setSelected(false);
                            }
                            VideoAdView.this.volumeIconView.setImageDrawable(VideoAdView.this.getVolumeIconDrawable(false));
                        }
                    }
                    VideoAdView.this.isVolumeChanged = true;
                }
            }
            catch (Throwable throwable)
            {
            }
        }
    }

    /**
     * Tick body run by the countdown thread: it reads the player position, detects ad boundaries
     * and drives the countdown, QR codes and reports.
     */
    class CountDownRunnable extends PeriodicTask
    {
        /**
         * Total length of all ads, fixed when the task starts.
         */
        private int totalDuration;
        /**
         * Makes onStartAd run only once per task.
         */
        private boolean hasReportedStart = false;

        // Prepares the dynamic ad views about five seconds before the next dynamic ad starts.
        private void triggerDynamicAd(int currentPos, int startPos, int startIndex) {
            // Example: with the next ad starting at 15000, it fires from position 10000.
            AdResponse response = VideoAdView.this.adResponse;
            if ((response != null) && (response.getAdItems() != null) && (!isDynamicTriggered) && (currentPos + 5000 >= startPos)
                    && (startIndex < response.getAdItems().length) && (DynamicPauseAd.isDynamicAd(response.getAdItems()[startIndex])))
            {
                isDynamicTriggered = true;
                createAdInfoViews(startIndex);
            }
        }

        /**
         * Takes the run length once at start, so later changes to the response do not move the
         * end.
         */
        @Override
        protected void onStart()
        {
            AdLogger.v("CountDownRunnable started");
            int len;
            if ((VideoAdView.this.adResponse != null) && (VideoAdView.this.adResponse.getAdItems() != null))
            {
                len = getDurationBeforeIndex(VideoAdView.this.adResponse.getAdItems().length);
            }
            else
            {
                len = 0;
            }
            this.totalDuration = len;
            AdLogger.d("VideoAdView", "Total duration:" + this.totalDuration);
        }

        @Override
        protected void doWork()
        {
            // Does nothing before the ad is prepared, or without a listener or response.
            if ((!VideoAdView.this.isAdPrepared) || (VideoAdView.this.adListener == null) || (VideoAdView.this.adResponse == null))
            {
                AdLogger.d("VideoAdView", VideoAdView.this.isAdPrepared + " mAdListener:" + String.valueOf(VideoAdView.this.adListener) + " mAdResponse:" + String.valueOf(VideoAdView.this.adResponse) + " VideoAdView.this:" + VideoAdView.this);
                return;
            }

            int currentPos = VideoAdView.this.adListener.reportPlayPosition();
            VideoAdView.this.currentPosition = currentPos;

            if (isPositionChanged(currentPos))
            {
                // The dynamic view gets every new position through its JS updatePosition.
                if (dynamicView != null) {
                    DynamicViewUtils.callJsFunction(dynamicView, "updatePosition", new Object[] { Integer.valueOf(currentPos) }, true, getJsFunctionListener());
                }
                // On the first ad's first accepted tick, the empty pings before it go out and the
                // DSP tag and related views are refreshed.
                if ((!isAdPlaying) && (currentAdIndex == 0))
                {
                    doEmptyPing(false);
                    VideoAdView.this.uiHandler.sendEmptyMessage(1106);
                }

                isAdPlaying = true;
                // A first rich media ad shows its loading view now that playback has moved.
                if ((currentAdIndex == 0) && (isFirstAdPending))
                {
                    VideoAdView.this.uiHandler.sendEmptyMessage(1101);
                }
                isFirstAdPending = false;

                // Start of the next ad: with durations 15000 and 30000, on index 0 this is 15000.
                int startPos = getDurationBeforeIndex(currentAdIndex + 1);
                int startIndex = currentAdIndex + 1;
                // Within 10 ms of the end, the rich media view is destroyed.
                if (currentPos + 10 >= this.totalDuration)
                {
                    AdLogger.d("MraidAdView", "Last roll with position:" + currentPos);
                    if (VideoAdView.this.mraidAdView != null)
                    {
                        VideoAdView.this.mraidAdView.destroy();
                        VideoAdView.this.mraidAdView = null;
                    }
                }

                if (!(hasReportedStart))
                {
                    hasReportedStart = true;
                    onStartAd(VideoAdView.this.currentAdIndex);
                }

                if (isDynamicEnabled) {
                    triggerDynamicAd(currentPos, startPos, startIndex);
                }

                // Past the next ad's start, the view switches to it. It moves one step per tick,
                // so a jump over several ads takes several ticks.
                if ((currentPos > startPos) && (startIndex < VideoAdView.this.adResponse.getAdItems().length))
                {
                    onSwitchAd(startIndex);
                    informCurrentAdIndex(startIndex);
                    VideoAdView.this.uiHandler.sendEmptyMessage(1106);
                }

                // Each index's oid goes to the monitor once, in order.
                if (lastInformedIndex < currentAdIndex)
                {
                    VideoAdView.this.adMonitor.addOid(String.valueOf(VideoAdView.this.adResponse.getAdItems()[currentAdIndex].getOid()));
                    lastInformedIndex = currentAdIndex;
                }

                int adPlayedTime = currentPos - getDurationBeforeIndex(currentAdIndex);
                currentAdPlayedTime = adPlayedTime;

                updateQrCodeUi(adPlayedTime);
                onPlayPosition(currentPos);

                // The first tick of each ad reports a detailed start with the subtype (ordinal +
                // 1), after which subType falls back to normal.
                if ((reportedAdIndex != currentAdIndex) && (VideoAdView.this.getServiceHandler() != null) && (VideoAdView.this.adResponse != null) &&
                        (VideoAdView.this.adResponse.getAdItems() != null) && (VideoAdView.this.adResponse.getAdItems().length > currentAdIndex))
                {
                    reportedAdIndex = currentAdIndex;

                    AdItem[] adItems = VideoAdView.this.adResponse.getAdItems();
                    AdItem adItem = adItems[currentAdIndex];

                    if (adItem != null) {
                        CommonAdServiceHandler adServiceHandler = VideoAdView.this.getServiceHandler();
                        long adId = adItem.getOid();
                        int adType = VideoAdView.this.adType;
                        int subTypeCode = VideoAdView.this.subType.ordinal() + 1;
                        String vid = adItem.getVid();
                        int duration = adItem.getDuration();
                        int adIndex = currentAdIndex;
                        int totalAdCount = VideoAdView.this.adResponse.getAdItems().length;
                        adServiceHandler.reportStartDetailed(adId, adType, subTypeCode, vid, duration, adIndex, totalAdCount);
                    }

                    VideoAdView.this.subType = AdViewOld.SubType.normal;
                }

                // Progress report for the current ad, sent on each accepted tick.
                VideoAdView.this.sendAdRequestReports(VideoAdView.this.adRequest, currentAdIndex, adPlayedTime, false, false);

                // A negative in-ad time is not recorded.
                if (adPlayedTime >= 0) {
                    VideoAdView.this.adResponse.getItemRecords()[currentAdIndex].setPlayPosition(adPlayedTime);
                }

                onPositionReport(currentPos);
            } else {
                AdLogger.d("VideoAdView", "invalidPosition:" + currentPos);
            }
        }
    }
}
