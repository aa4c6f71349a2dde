/*
 * Shows corner ads on top of a playing video and removes them again as playback moves. Ad
 * responses, either the anchor-rule format in handlerAdResponse or the anchor-binding format in
 * handlerNewAdResponse, become CornerAdData entries in playInfoList, one per anchor id. Player
 * time callbacks drive handlerAdPlay, which checks each entry's time window, builds and adds a
 * corner view, sends exposure pings, or removes views that have left their window. Layout changes,
 * touch, back-key and local broadcast events reuse the same list and the backTextViews map.
 * isAdLoadingFinished must be set by a finished or failed request before timing, resume or
 * playback do anything.
 */
package com.tencent.ads.v2.normalad.supercorner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.strategy.AdPlayerConfig;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.adcore.utility.ShellUtils;
import com.tencent.ads.common.ServiceProvider;
import com.tencent.ads.common.dataservice.lives.CacheType;
import com.tencent.ads.common.dataservice.DataEvent;
import com.tencent.ads.common.dataservice.DataResult;
import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.common.dataservice.lives.LiveResponse;
import com.tencent.ads.common.dataservice.lives.impl.LiveRequestImpl;
import com.tencent.ads.common.offlineservice.OfflineVideo;
import com.tencent.ads.data.AdConstants;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.Anchor;
import com.tencent.ads.data.AnchorBindingItem;
import com.tencent.ads.data.AnchorRuleItem;
import com.tencent.ads.data.CreativeItem;
import com.tencent.ads.data.NewAnchorBindingItem;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.data.ReportItem;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdConfigManager;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.service.AdPingRequest;
import com.tencent.ads.service.AdPingService;
import com.tencent.ads.service.AdPreloadManager;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.utility.AdQRCodeViewUtil;
import com.tencent.ads.utility.AdUtils;
import com.tencent.ads.utility.AdViewCompat;
import com.tencent.ads.utility.ImageLoader2;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.anchorad.AnchorAdHelper;
import com.tencent.ads.v2.normalad.NormalAdTimed;
import com.tencent.ads.v2.normalad.NormalPlayerAdView;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;
import com.tencent.ads.view.supercorner.AdSuperCornerSoftDecView;
import com.tencent.ads.view.supercorner.AdSuperCornerView;
import com.tencent.ads.view.supercorner.CornerAdData;
import com.tencent.ads.view.supercorner.SuperCornerView;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.report.SplashReporter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SuperCornerAdView extends NormalPlayerAdView implements View.OnLayoutChangeListener, NormalAdTimed {
    /**
     * Coordinates of the most recent ACTION_DOWN; dispatchTouch compares them with the ACTION_UP
     * position to tell a tap from a drag.
     */
    float downX;
    float downY;
    /**
     * Latest local and raw coordinates seen by dispatchTouch; only the local touchX/touchY are
     * tested against each entry's stored rectangle.
     */
    float touchX;
    float touchY;
    float rawTouchX;
    float rawTouchY;
    /**
     * Every corner entry built from a response, in insertion order; addPlayInfoToList keeps one
     * entry per anchor id, and the touch, timing, layout and pause/resume paths all iterate this
     * list.
     */
    final List<CornerAdData> playInfoList = new ArrayList<CornerAdData>();
    /**
     * Handler on the main looper; delayed back-text messages are posted here with
     * playInfo.hashCode() as their what value, so removeBackTextView can cancel them by that
     * value.
     */
    private final Handler mainHandler;
    /**
     * Lazily created set of entries whose back-key hint has been scheduled; stopByUser scans it to
     * decide which ad the back key closes, and it is read and written only through the
     * synchronized helpers below.
     */
    private Set<CornerAdData> pendingPlayInfos;
    private boolean enabled = true;
    private boolean wholeAdHidden;
    /**
     * -1 means no position seen yet; handlerAdPlay only records the first position and starts
     * evaluating windows on the next, different one.
     */
    private long lastMoviePos = -1;
    private AdResponse adResponse;
    /**
     * Read once from config in the constructor; together with stretchFullScreen it switches
     * computeAdLayoutParams to the clamped, stretched placement and lets notifyEvent 10/11 trigger
     * a relayout.
     */
    private boolean needUpdateIvbWhenStretch = false;
    private boolean stretchFullScreen = false;
    /**
     * Used only in player-SDK key mode: the key code from ACTION_DOWN and whether that DOWN closed
     * an ad, so the matching UP or cancel returns the same answer.
     */
    private int lastKeyCode;
    private boolean backKeyConsumed;
    /**
     * Maps each entry to its back-key hint TextView; synchronized because entries are added and
     * removed from posted tasks while timing and touch code read it.
     */
    final Map<CornerAdData, TextView> backTextViews;
    /**
     * Decides in addAdView whether an entry may be shown at all, and is told in stopByUser when
     * the user closed an entry with the back key.
     */
    private final NegativeFeedbackManager canShowChecker;
    /**
     * onTimeChanged returns immediately once this drops to zero or below; it starts at 5.
     */
    int retryPlayTimes = 5;

    private static final String TAG = "SuperCornerAdView";
    boolean adFeatureEnabledFlag = true;
    private BroadcastReceiver realTimeReceiver;
    /**
     * Separate from wholeAdHidden: this flag gates canShowAllAds (real-time competition), while
     * wholeAdHidden gates the visibility of whole entries in updateSceneState. The real-time
     * broadcast sets only this one; the strategy broadcast sets both.
     */
    private boolean wholeAdVisible = true;
    /**
     * The last request built by createLivesRequest, kept so destroy can abort it and detach this
     * view as its fodder handler.
     */
    private LiveRequestImpl livesRequest;
    /**
     * Read once at construction; 1 routes key events to handleKeyEventWhenEmbedByPlayerSDK, any
     * other value to handleKeyEventWhenEmbedByBase.
     */
    private final int embedMode;
    /**
     * Last player size seen in onLayoutChange; only a change in these values triggers
     * notifyPlayerSizeChanged.
     */
    private int playerWidth;
    private int playerHeight;

    /**
     * Registers itself as its own layout listener and the local broadcast receiver, and snapshots
     * the feature flag, stretch-update config and embed mode, so later config changes do not reach
     * an existing view.
     */
    public SuperCornerAdView(Context context, int contentType) {
        super(context, contentType);
        mainHandler = new Handler(Looper.getMainLooper());
        backTextViews = Collections.synchronizedMap(new HashMap<CornerAdData, TextView>());
        canShowChecker = new NegativeFeedbackManager();
        addOnLayoutChangeListener(this);
        // 实时角标广告
        registerRealTimeReceiver();
        adFeatureEnabledFlag = AdConfigManager.getInstance().isAdFeatureEnabled();
        needUpdateIvbWhenStretch = AdConfig.getInstance().needUpdateSuperIvbWhenStretch();
        embedMode = AdManager.getInstance().getEmbedMode();
    }

    // 对齐后的当前时间
    public static long currentTimeAligned() {
        // Returns the synchronized clock used for real-time entries instead of the movie position;
        // handlerAdPlay and updateSceneState compare it against getRealTimeStart() * 1000.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    @Override
    public Object convertResponse(LiveRequest liveRequest, VideoInfo videoInfo) {
        return null;
    }

    /**
     * Aborts the outstanding request and clears its fodder handler first, then posts the stop
     * task, runs the base teardown and finally unregisters the broadcast receiver.
     */
    @Override
    public void destroy() {
        AdLogger.d(TAG, "destroy");
        if (livesRequest != null) {
            ServiceProvider.getLiveService().abort(livesRequest, this, true);
            // 释放
            livesRequest.setFodderHandler(null);
        }
        stop();
        super.destroy();
        unregisterRealTimeReceiver();
    }

    /**
     * Posts one SuperCornerHideTask per entry to the main thread; showIcon is passed through
     * unchanged (notifyEvent 3 passes false, 8 passes true, and a click passes false).
     */
    public void pause(boolean showIcon) {
        AdLogger.d(TAG, "pause");
        for (CornerAdData playInfo : playInfoList) {
            new Handler(Looper.getMainLooper()).post(new SuperCornerHideTask(this, playInfo, showIcon));
        }
    }

    /**
     * Hands the preload manager's offline videos to the offline service for pinging; called at the
     * end of both onRequestFinish and onRequestFailed.
     */
    final void flushOfflinePing() {
        List<OfflineVideo> offlineVideos = AdPreloadManager.getInstance().getOfflineVideos();
        if (offlineVideos != null && ServiceProvider.getOfflineService() != null) {
            ServiceProvider.getOfflineService().sendPings(offlineVideos);
        }
    }

    /**
     * Returns true to consume the event. Without a cached network connection nothing is consumed;
     * otherwise the first visible, showing entry whose rectangle contains the touch decides the
     * result, and a touch outside every entry returns false so the player receives it.
     */
    @Override
    public boolean dispatchTouch(View parent, MotionEvent ev) {
        if (!DeviceInfoUtil.isNetworkConnectedCached()) {
            return false;
        }

        // Copies the event coordinates whenever the raw position or local x differs from the
        // stored values.
        if (rawTouchX != ev.getRawX() || rawTouchY != ev.getRawY() || touchX != ev.getX()) {
            touchX = ev.getX();
            touchY = ev.getY();
            rawTouchX = ev.getRawX();
            rawTouchY = ev.getRawY();
        }

        // The down point is saved so that ACTION_UP can be checked against it for the tap
        // tolerance below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        AdLogger.i(TAG, "onTouchEvent event x:" + touchX + ", y:" + touchY + ", rawX:" + rawTouchX + ", rawY:"
                + rawTouchY + ", downX:" + downX + ", downY:"
                + downY);

        // Entries without a corner view or whose view is not VISIBLE cannot receive touches.
        for (CornerAdData pi : playInfoList) {
            if (pi.getCornerView() == null) {
                continue;
            }
            View supercornerView = pi.getCornerView().getView();
            if (supercornerView == null || supercornerView.getVisibility() != View.VISIBLE) {
                continue;
            }

            // Bounds are strict, e.g. for x = 100 and width = 50 only touchX from just above 100
            // to just below 150 hits; an entry that is not showing never hits.
            if (!(pi.isShowing() && touchX > pi.getX()
                    && touchX < pi.getX() + pi.getWidth()
                    && touchY > pi.getY()
                    && touchY < pi.getY() + pi.getHeight())) {
                // 脱离区域时
                AdLogger.i(TAG, "onTouchEvent playInfo x:" + pi.getX() + ", y:" + pi.getY() + ", width:"
                        + pi.getWidth() + ", height:"
                        + pi.getHeight() + ", isShowing:" + pi.isShowing());
                continue;
            }
            /*
             * 在区域内，除点击外的事件都消费掉
             */
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && Math.abs(downX - touchX) < 10
                    && Math.abs(downY - touchY) < 10) {
                // Reached only for an ACTION_UP whose x and y each moved less than 10 px from the
                // down point, e.g. down (200,300), up (205,308) is a tap, but up (210,300) is not.
                // A jumpable item with jumping enabled and a non-empty click URL is clicked and
                // paused; if its oid is missing from adResponse the event is still consumed
                // without a click.
                boolean isClicked = pi.getAdItem().isJumpable()
                        && Utils.isEnableAdJump();
                if (isClicked && !TextUtils.isEmpty(pi.getClickUrl())) {
                    int adIndex = findAdIndex(pi.getAdItem());
                    if (adIndex >= 0) {
                        doClick(pi.getClickUrl(), true, adResponse.getAdItems()[adIndex],
                                pi.getClickReports());
                        pause(false);
                    }
                    return true;
                }
                // A tap on an ad that cannot jump returns false so the tap reaches the player.
                AdLogger.i(TAG, "onTouchEvent isCkicked:" + isClicked + ", link:" + pi.getClickUrl());
                return false;
            }
            // Any other event inside an entry is consumed, and later entries are not examined.
            return true;
        }

        return false;
    }

    /**
     * A null or empty item array returns null, which reports no error; otherwise checkAdItems
     * resolves cached materials and may return an error.
     */
    @Override
    public ErrorCode fetchFodder(VideoInfo videoInfo) {
        AdItem[] adItem = videoInfo.getAdItems();
        if (adItem != null && adItem.length != 0) {
            return checkAdItems(adItem);
        }
        return null;
    }

    /**
     * Embed mode 1 uses the DOWN/UP pairing logic; all other modes act on ACTION_UP only.
     */
    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        if (embedMode == 1) {
            return handleKeyEventWhenEmbedByPlayerSDK(keyEvent);
        } else {
            return handleKeyEventWhenEmbedByBase(keyEvent);
        }
    }

    public void onPlayerStop() {
    }

    /**
     * Does nothing before loading finishes; afterwards posts one SuperCornerShowTask per entry to
     * the main thread.
     */
    public void resume(boolean showIcon) {
        AdLogger.d(TAG, "resume");
        if (isAdLoadingFinished) {
            for (CornerAdData pi : playInfoList) {
                new Handler(Looper.getMainLooper()).post(new SuperCornerShowTask(this, pi, showIcon));
            }
        } else {
            AdLogger.w(TAG, "resume fail");
        }
    }

    public void start() {
        AdLogger.d(TAG, "start");
        if (context != null) {
            getContext();
        }
    }

    /**
     * Same as resume(false) after the loading check; notifyEvent 6 calls it.
     */
    public void resume() {
        if (isAdLoadingFinished) {
            resume(false);
        } else {
            AdLogger.w(TAG, "resume fail");
        }
    }

    /**
     * Removes the layout listener first so later layout passes stop relaying out entries, then
     * posts SuperCornerStopTask to the main thread.
     */
    public void stop() {
        AdLogger.d(TAG, "stop");
        removeOnLayoutChangeListener(this);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new SuperCornerStopTask(this));
    }

    /**
     * Clears both hide flags; whole entries reappear on the next updateSceneState unless a scene
     * ad is in its window.
     */
    public void showWholeAd() {
        AdLogger.d(TAG, "showWholeAd");
        wholeAdHidden = false;
        wholeAdVisible = true;
    }

    /**
     * Sets both hide flags and stops every playing real-time entry; whole entries are hidden on
     * the next updateSceneState.
     */
    public void hideWholeAd() {
        AdLogger.d(TAG, "hideWholeAd");
        wholeAdHidden = true;
        stopAllAds();
        wholeAdVisible = false;
    }

    /**
     * False while whole ads are flagged invisible or while any non-whole entry is playing;
     * handlerAdPlay uses it to stop a real-time entry from starting on top of another corner ad.
     */
    public boolean canShowAllAds() {
        // 整体角标广告的状态
        if (!wholeAdVisible) {
            return false;
        }
        for (CornerAdData pi : playInfoList) {
            if (pi.isPlaying() && !pi.isWhole()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Posts a BackTextLayoutTask for every showing entry that has a view; notifyEvent calls this
     * after the stretch state flips.
     */
    protected void resumeVisibleViews() {
        for (CornerAdData playInfo : playInfoList) {
            if (playInfo != null && playInfo.isShowing() && playInfo.getCornerView() != null && playInfo.getCornerView()
                    .getView() != null) {
                View adView = playInfo.getCornerView().getView();
                ShellUtils.runOnUiThread(new BackTextLayoutTask(this, playInfo, adView), 0L);
            }
        }
    }

    /**
     * Recomputes layout params for every entry that has a view; when computeAdLayoutParams returns
     * null (no anchor, zero ratio or zero size) the view keeps its old layout. The back-key hint
     * is laid out again only if one exists and the entry has an anchor.
     */
    public void notifyPlayerSizeChanged(final int parentWidth, final int parentHeight) {

        AdLogger.i(TAG, "notifyPlayerSizeChanged w:" + parentWidth + " h:" + parentHeight);
        for (CornerAdData playInfo : playInfoList) {
            if (playInfo != null && playInfo.getCornerView() != null) {
                FrameLayout.LayoutParams lp = computeAdLayoutParams(parentWidth, parentHeight, playInfo);
                if (lp != null) {
                    playInfo.getCornerView().setLayoutParams(lp);
                    playInfo.getCornerView().invalidate();
                    AdLogger.i(TAG, "notifyPlayerSizeChanged lp - leftMargin:" + lp.leftMargin
                            + ", h:" + lp.topMargin + ", width:" + lp.width + ", height:"
                            + lp.height);
                    TextView backText = backTextViews.get(playInfo);
                    if (backText != null && playInfo.getAnchor() != null) {
                        AdQRCodeViewUtil.layoutBackText(parentHeight, parentWidth, lp, backText, playInfo);
                        AdLogger.i(TAG, "layoutBackText notifyPlayerSizeChanged");

                    }
                }
            }
        }
    }

    /**
     * Uses the view's own width and height rather than the edge arguments, so a move without a
     * size change does not relayout the entries.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        AdLogger.i(TAG, "onLayoutChange: left(" + left + ") top(" + top + ") right(" + right + ") bottom(" + bottom
                + ") oldLeft(" + oldLeft + ") oldTop(" + oldTop + ") oldRight(" + oldRight + ") + oldBottom("
                + oldBottom + ")");
        AdLogger.w(TAG, "onLayoutChange: view width(" + v.getWidth() + ") height(" + v.getHeight() + ")");
        if (playerWidth != v.getWidth() || playerHeight != v.getHeight()) {
            playerWidth = v.getWidth();
            playerHeight = v.getHeight();
            notifyPlayerSizeChanged(playerWidth, playerHeight);
        }
    }

    /**
     * Preload requests read the cache first, others go to the network first; the value 9 is the
     * same ad type passed to strategy checks, listeners and reports elsewhere in this class. The
     * request is kept in livesRequest so destroy can abort it.
     */
    @Override
    protected LiveRequest createLivesRequest(AdRequest adRequest) {
        LiveRequestImpl livesRequest = new LiveRequestImpl(9);
        if (isPreloadRequest(adRequest)) {
            livesRequest.setCacheType(CacheType.CACHE_FIRST);
        } else {
            livesRequest.setCacheType(CacheType.HTTP_FIRST);
        }
        livesRequest.setAdRequest(AdReporter.createRequestParams(adRequest, true));
        livesRequest.setService(adRequest.getAdMonitor());
        livesRequest.setRespData(adRequest.getRequestId());
        livesRequest.setFodderHandler(this);
        livesRequest.setPreload(isPreloadRequest(adRequest));
        livesRequest.setLongTimeout(adRequest.isPlayCacheVideo());
        livesRequest.setSkipCache(AdUtils.isSkipCacheType(9));
        this.livesRequest = livesRequest;
        return livesRequest;
    }

    @Override
    protected void loadAd2(AdRequest adRequest) {
        // The checks below only set error. All of them are evaluated, and a single failure
        // event is fired at the end.
        if (!AdConfig.getInstance().isEnableWsj()) {
            error = new ErrorCode(128, "no ad due to silver config");
            AdLogger.w(TAG, "cancel loadAd because config 'enableWSJ' is false");
        }

        // Fails when the strategy switch for type 9 is off, with the same error code as the config
        // check above.
        if (!AdStrategyManager.getInstance().checkSwitch(9, true)) {
            error = new ErrorCode(128, "no ad due to silver config");
            AdLogger.w(TAG, "cancel loadAd because of strategy");
        }

        // Devices below API 14 get the same error; View.OnLayoutChangeListener, used by this
        // class, needs API 11.
        if (Build.VERSION.SDK_INT < 14) {
            error = new ErrorCode(128, "no ad due to silver config");
            AdLogger.w(TAG, "cancel loadAd because of strategy");
        }

        // error may also be left over from an earlier load, and that fails this load too.
        if (error != null) {
            // The failed event carries whichever error was set last.
            fireFailedEvent(error);
            return;
        }

        // Scale mode 1 starts the view in stretched mode; notifyEvent 10 and 11 later change this
        // flag.
        stretchFullScreen = adRequest != null && adRequest.getScaleMode() == 1;
        super.loadAd2(adRequest);
    }

    /**
     * A config switch decides between the unified anchor request and the base request path.
     */
    @Override
    public void requestAd(AdRequest adRequest) {
        if (AdConfig.getInstance().isUnifiedRequestForTimePointAd()) {
            AdLogger.d(TAG, "requestAd -> join anchor ad");
            requestAnchorAd(adRequest);
        } else {
            super.requestAd(adRequest);
        }
    }

    /**
     * Results come back through a SuperCornerAnchorListener that holds this view.
     */
    protected void requestAnchorAd(AdRequest adRequest) {
        AnchorAdHelper.requestAds(adRequest, new SuperCornerAnchorListener(this));
        AdLogger.d(TAG, "handlerAnchorAdResponse -> handlerAdResponse");
    }

    /**
     * After the base view is created, this view is attached full size to adContainer.
     */
    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        addAdSuperCornerView();
    }

    /**
     * Parses the anchor-rule response into entries. The rule and anchor maps are built first from
     * all rules; creatives are collected item by item as items are visited. Any exception stops
     * parsing but keeps the entries added so far, and adResponse is stored even when there are no
     * items.
     */
    @Override
    public void handlerAdResponse(AdResponse adResponse) {
        AdLogger.i(TAG, "handlerAdResponse start");
        this.adResponse = adResponse;
        AdItem[] adItems = adResponse.getAdItems();
        // A null or empty item array is skipped here before any parsing.
        if (adItems == null || adItems.length == 0) {
            AdLogger.i(TAG, "handlerAdResponse with no adItem");
            return;
        }
        // Keyed by id; a repeated id keeps the last value put.
        Map<String, CreativeItem> creativeMap = new HashMap<String, CreativeItem>();
        Map<String, AnchorRuleItem> anchorRuleMap = new HashMap<String, AnchorRuleItem>();
        Map<String, Anchor> anchorMap = new HashMap<String, Anchor>();

        try {
            // Anchors from all rules go into one map, so a binding can name an anchor from a rule
            // other than its own.
            if (adResponse.getAnchorRules() != null) {
                AnchorRuleItem[] anchorRuleItems = adResponse.getAnchorRules();
                for (AnchorRuleItem item : anchorRuleItems) {
                    anchorRuleMap.put(item.getRuleId(), item);
                    if (item.getAnchors() != null) {
                        for (Anchor anchor : item.getAnchors()) {
                            anchorMap.put(anchor.getAnchorId(), anchor);
                        }
                    }
                }
            }

            if (adResponse.getAdItems() != null) {
                for (AdItem adItem : adResponse.getAdItems()) {
                    // The ad type is set before the expiry check, so expired items are changed
                    // too.
                    adItem.setAdType(1);
                    // 需要检查SuperAd是否过期
                    if (!isAdItemValid(adItem)) {
                        AdLogger.w(TAG, "handlerAdResponse adItem is not valid, continue");
                        continue;
                    }
                    // creativeMap grows as items are visited, so a binding can find creatives of
                    // its own item or of an earlier valid item, but not of a later one.
                    if (adItem.getCreativeItems() != null) {
                        for (CreativeItem creativeItem : adItem.getCreativeItems()) {
                            creativeMap.put(creativeItem.getCreativeId(), creativeItem);
                        }
                    }

                    // Each binding yields at most one entry and may be dropped at any of the
                    // checks below.
                    if (adItem.getAnchorBindingItems() != null) {
                        for (AnchorBindingItem anchorBindingItem : adItem.getAnchorBindingItems()) {
                            CornerAdData playInfo = new CornerAdData();
                            playInfo.setAdItem(adItem);

                            // All three ids are required; a missing one only logs and reports a
                            // warning, with no monitor point.
                            if (anchorBindingItem.getRuleId() != null
                                    && anchorBindingItem.getAnchorId() != null
                                    && anchorBindingItem.getCreativeId() != null) {
                                // An unknown rule id drops the binding through continue before
                                // reportError, so no monitor point is added.
                                AnchorRuleItem anchorRuleItem = anchorRuleMap.get(anchorBindingItem.getRuleId());
                                if (anchorRuleItem == null) {
                                    AdLogger.w(TAG, "Create playinfo failed because ruleItem is null!");
                                    AdReporter.reportWarning("Create playinfo failed because ruleItem is null!");
                                    continue;
                                }
                                playInfo.setAnchorType(anchorRuleItem.getType());
                                // The anchor is set before its null check, but a null anchor drops
                                // the entry anyway.
                                Anchor anchor = anchorMap.get(anchorBindingItem.getAnchorId());
                                playInfo.setAnchor(anchor);

                                if (anchor == null) {
                                    AdLogger.w(TAG, "continue, Create playinfo failed because anchor is null!");
                                    continue;
                                }

                                // errorCode collects the last problem found; it is acted on only
                                // after all fields are filled.
                                ErrorCode errorCode = null;
                                boolean anchorTimeValid = true;

                                // Type "1" counts the end back from the end of the video: duration
                                // 120 s and anchor end 20000 give end = 120000 - 20000 = 100000,
                                // valid while begin is at most 100000. An anchor end of 130000
                                // gives -10000 and error 252. Other types only require begin to be
                                // within the video length.
                                if ("1".equals(anchorRuleItem.getType())) {
                                    long end = adResponse.getDuration() * 1000 - anchor.getEnd();
                                    if (end < 0 || end < anchor.getBegin()) {
                                        AdLogger.w(TAG,
                                                "Create playinfo failed because anchor end time is error! start("
                                                        + anchor.getBegin() + ") end("
                                                        + end
                                                        + ")");
                                        errorCode = new ErrorCode(252, "super corner ad has no achor item.");
                                        anchorTimeValid = false;
                                    } else {
                                        // Only rule type "1" gets an explicit end time.
                                        playInfo.setEndTime(end);
                                    }
                                } else if (anchor.getBegin() > adResponse.getDuration() * 1000L) {
                                    AdLogger.w(TAG,
                                            "Create playinfo failed because anchor begin time is error! start("
                                                    + anchor.getBegin() + ") videoDuration("
                                                    + adResponse.getDuration() * 1000L
                                                    + ")");
                                    errorCode = new ErrorCode(252, "super corner ad has no achor item.");
                                    anchorTimeValid = false;
                                }

                                // play info 内容
                                CreativeItem creativeItem = null;
                                // Creative checks run only when the time is valid, in this order:
                                // missing creative (253), zero duration (254), no local material
                                // (220). In the last case the creative is still attached to the
                                // entry.
                                if (anchorTimeValid) {
                                    creativeItem = creativeMap.get(anchorBindingItem.getCreativeId());
                                    if (creativeItem == null) {
                                        AdLogger.w(TAG,
                                                "Create playinfo failed because creative item is null! cid: "
                                                        + anchorBindingItem.getCreativeId());
                                        errorCode = new ErrorCode(253, "super corner ad has no creative item.");
                                    } else if (creativeItem.getDuration() == 0) {
                                        AdLogger.w(TAG,
                                                "Create playinfo failed because creative item's duration is 0!");
                                        errorCode = new ErrorCode(254, "super corner ad with error creative item.");
                                    } else {
                                        playInfo.setCreativeItem(creativeItem);
                                        if (!creativeItem.hasLocalMaterial()) {
                                            AdLogger.w(TAG,
                                                    "Create playinfo failed because creative item is not ready!");
                                            errorCode = new ErrorCode(220,
                                                    "Failed loading ad image or video failed.");
                                        }
                                    }
                                }

                                // Report lists are copied whenever a creative was found, including
                                // entries that fail later.
                                if (creativeItem != null) {
                                    playInfo.setOtherReports(creativeItem.getOtherReports());
                                    playInfo.setSdkReports(creativeItem.getSdkReports());
                                    playInfo.setClickReports(creativeItem.getClickReports());
                                }

                                // Click URL and exposure URL come straight from the binding; the
                                // exposure ReportItem starts from this URL.
                                playInfo.setClickUrl(anchorBindingItem.getClickUrl());
                                playInfo.setReportUrl(anchorBindingItem.getReportUrl());
                                playInfo.setReportItem(new ReportItem(anchorBindingItem.getReportUrl(), 0));

                                playInfo.setQrCode(adItem.getQrCode());
                                playInfo.setStoreIcon(adItem.getStoreIcon());
                                playInfo.setAdLogo(adItem.getAdLogo());

                                // An item with oid 1 is reported with code 101, gets a fixed
                                // duration of 2000 and is kept even if errorCode was set; any
                                // other entry with an error is reported and skipped.
                                if (adItem.getOid() == 1L) {
                                    reportError(playInfo, new ErrorCode(101, "no ad for this vid."));
                                    adItem.setReportItem(playInfo.getReportItem());
                                    playInfo.setDuration(2000);
                                } else if (errorCode != null) {
                                    reportError(playInfo, errorCode);
                                    continue;
                                }

                                // A second binding to an already listed anchor id is silently
                                // dropped here.
                                addPlayInfoToList(playInfo);
                            } else {
                                AdLogger.w(TAG,
                                        "Create playinfo failed because ruleId(anchorId, cid) is null!");
                                AdReporter.reportWarning(
                                        "Create playinfo failed because ruleId(anchorId, cid) is null!");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AdLogger.e(TAG, e);
        }
        AdLogger.i(TAG, "handlerAdResponse end playInfoList size is " + playInfoList.size());

    }

    /**
     * Ignored until a request has finished or failed; any throwable from playback handling is
     * logged so the player callback does not throw.
     */
    @Override
    public void onTimeChanged(long moviePosition) {
        if (retryPlayTimes <= 0) {
            AdLogger.d(TAG, "doRepeatedWork, retryPlayTimes: " + retryPlayTimes);
            return;
        }

        if (!isAdLoadingFinished) {
            AdLogger.v(TAG, "super corner request not ok");
            return;
        }
        // check anchor point
        try {
            handlerAdPlay(moviePosition);
        } catch (Throwable t) {
            AdLogger.e(TAG, "handlerAdPlay failed", t);
        }
    }

    /**
     * A null result or missing adRequest still marks loading finished, so timing runs over
     * whatever entries exist. Otherwise a fresh AdResponse is filled from the VideoInfo, parsed,
     * and only then is loading marked finished.
     */
    @Override
    public void onRequestFinish(DataEvent event, DataResult result) {
        LiveRequest liveRequest = (LiveRequest) event;
        LiveResponse liveResponse = (LiveResponse) result;
        AdLogger.d(TAG, "onRequestFinish");
        if (liveResponse.result() == null || adRequest == null) {
            AdLogger.w(TAG, "onRequestFinish: resp.result() is null");
            isAdLoadingFinished = true;
            return;
        }

        VideoInfo videoInfo = liveResponse.result();

        // The response is attached to the request before parsing, because doExposurePing later
        // reads it back through adRequest.getAdResponse().
        AdResponse adResponse = new AdResponse(adRequest, null, null, adRequest.getAdType());
        adRequest.setAdResponse(adResponse);

        // 设置请求信息
        adRequest.setAid(videoInfo.getAid());
        // The request id is echoed from the live request, and the vid is taken from the response
        // only when the request has none.
        adRequest.setRequestId(liveRequest.getRespData());
        if (TextUtils.isEmpty(adRequest.getVid()) && !TextUtils.isEmpty(videoInfo.getVid())) {
            adRequest.setVid(videoInfo.getVid());
        }

        // 设置AdResponse信息
        adResponse.setTpid(adRequest.getSingleRequestInfo("tpid"));
        // Copies every field handlerAdResponse, pings and monitors read; anchor rules and duration
        // are needed for entry building and the time checks.
        adResponse.setAid(videoInfo.getAid());
        adResponse.setOaid(videoInfo.getOaid());
        adResponse.setAnchorRules(videoInfo.getAnchorRules());
        adResponse.setVip(videoInfo.getIsVip());
        adResponse.setFreeVip(videoInfo.isFreeVip());
        adResponse.setInspire(videoInfo.getInspire());
        adResponse.setTvAdFreeFlag(videoInfo.getTvAdFreeFlag());
        adResponse.setAdFlag(videoInfo.getAdFlag());
        adResponse.setDuration(videoInfo.getDuration());
        adResponse.setAdItems(videoInfo.getAdItems());
        adResponse.setAdSelectorEnabled(videoInfo.isAdSelectorEnabled());

        // 设置监控信息、soid
        if (adRequest.getAdMonitor() != null) {
            // The monitor's soid is taken from the report URL of the first binding of the first
            // item only.
            adRequest.getAdMonitor().setMonitorInfo(adResponse.getMonitorInfo());
            if (videoInfo.getAdItems() != null && videoInfo.getAdItems().length > 0) {
                AnchorBindingItem[] anchorBindingItems = videoInfo.getAdItems()[0].getAnchorBindingItems();
                if (anchorBindingItems != null && anchorBindingItems.length > 0) {
                    adRequest.getAdMonitor().setSoid(
                            Utils.getValueFromLink(anchorBindingItems[0].getReportUrl(), "soid"));
                }
            }
        }

        // reportError calls during parsing add monitor points and clear the monitor's empty flag,
        // which is why the empty check below runs afterwards.
        handlerAdResponse(adResponse);

        // The listener is told an ad was received even when no entry was created.
        if (getListener() != null) {
            getListener().onReceiveAd(null, 9);
        }

        // The monitor is marked empty only when parsing produced neither entries nor monitor
        // points.
        if (playInfoList.size() == 0 && adRequest.getAdMonitor().getMonitorPointList().size() == 0) {
            adRequest.getAdMonitor().setEmpty(true);
        }
        flushOfflinePing();

        // Set last so onTimeChanged and resume act only on a fully built list.
        isAdLoadingFinished = true;
    }

    /**
     * Records the request id, marks the monitor empty for a long-timeout request that failed with
     * code 202, stores the error on the monitor and fires the failed event; loading is marked
     * finished in every case.
     */
    @Override
    public void onRequestFailed(DataEvent event, DataResult result) {
        LiveRequest liveRequest = (LiveRequest) event;
        LiveResponse liveResponse = (LiveResponse) result;
        AdLogger.w(TAG, "onRequestFailed");

        if (adRequest != null) {
            adRequest.setRequestId(liveRequest.getRespData());
        }
        if (liveRequest.isLongTimeout() && liveResponse != null && liveResponse.error() != null
                && liveResponse.error().getCode() == 202
                && liveRequest.getService() != null) {
            liveRequest.getService().setEmpty(true);
        }

        // With no response object, no failed event is fired.
        if (liveResponse != null) {
            ErrorCode error = liveResponse.error();
            if (liveRequest.getService() != null) {
                liveRequest.getService().setErrorCode(error);
            }
            fireFailedEvent(error);
        }

        flushOfflinePing();
        isAdLoadingFinished = true;
    }

    /**
     * Flags the request as sent once the live request starts.
     */
    @Override
    public void onRequestStart(DataEvent event) {
        if (adRequest != null) {
            adRequest.setLviewRequested(true);
        }
    }

    /**
     * After the base handling: 2 start, 3 pause without icon, 8 pause with icon, 9 resume with
     * icon, 4 resume without icon, 5 stop, 6 plain resume, 7 player stop, 10 and 11 leave or enter
     * stretched mode. Exceptions from resume on 9 and 4 are swallowed.
     */
    @Override
    public void notifyEvent(int msgId, Object object) {
        super.notifyEvent(msgId, object);
        if (msgId == 2) {
            start();
        } else if (msgId == 3) {
            pause(false);
        } else if (msgId == 8) {
            pause(true);
        } else if (msgId == 9) {
            try {
                resume(true);
            } catch (Exception e) {
            }
        } else if (msgId == 4) {
            try {
                resume(false);
            } catch (Exception e) {
            }
        } else if (msgId == 5) {
            stop();
        } else if (msgId == 6) {
            resume();
        } else if (msgId == 7) {
            onPlayerStop();
        } else if (msgId == 10 || msgId == 11) {
            AdLogger.d(TAG, "informPlayerStatus PLAYER_PLAYER_VIEW_EXPAND: " + stretchFullScreen);
            // Acts only when stretch updates are enabled and the state actually changes: stretched
            // false and message 11 sets it true and relays out, and a second 11 does nothing.
            if (needUpdateIvbWhenStretch && (stretchFullScreen != (msgId == 11))) {
                stretchFullScreen = msgId == 11;
                resumeVisibleViews();
            }
        }
    }

    // ******************************************************************************************************
    // private functions
    // ******************************************************************************************************

    FrameLayout.LayoutParams computeAdLayoutParams(int frameWidth, int frameHeight, CornerAdData playInfo) {
        // Fits the video into the frame by the anchor's aspect ratio, centered, then scales the
        // anchor's fractional position and size to that video rectangle. Example: frame 1920x1080
        // (ratio 1.78) and anchor ratio 1.33 give video 1440x1080 at x offset 240; posX 0.5 and
        // posW 0.2 give an ad 288 wide at x 960. The result is also stored on the entry for hit
        // testing, and null is returned when placement is impossible.
        AdLogger.i(TAG, "computeAdLayoutParams : playerW: " + frameWidth + ", playerH: "
                + frameHeight + ", isStretchFullScreen: " + stretchFullScreen);

        Anchor anchor = playInfo.getAnchor();
        // A missing anchor or zero ratio would divide by zero or have no reference video, so no
        // layout is produced.
        if (anchor == null || anchor.getRatio() == 0.0d) {
            return null;
        }
        // A zero frame size, as before the first layout, yields null; addAdView then fails and the
        // entry is retried on a later tick.
        if (frameWidth == 0 || frameHeight == 0) {
            return null;
        }

        // Frame wider than the video leaves bars at the sides, so the video uses the full height;
        // otherwise bars sit above and below and it uses the full width.
        double ratio = (double) frameWidth / frameHeight;
        try {
            int startX, startY;
            int videoWidth, videoHeight;
            double posX = anchor.getPosX();
            double posY = anchor.getPosY();

            if (ratio > anchor.getRatio()) {
                videoHeight = frameHeight;
                videoWidth = (int) (anchor.getRatio() * frameHeight);
                startX = (frameWidth - videoWidth) / 2;
                startY = 0;

            } else {
                videoHeight = (int) (frameWidth / anchor.getRatio());
                startY = (frameHeight - videoHeight) / 2;
                startX = 0;
                videoWidth = frameWidth;
            }

            // posW/posH and posX/posY are fractions of the fitted video, not of the frame.
            int adWidth = (int) (videoWidth * anchor.getPosW());
            int adHeight = (int) (videoHeight * anchor.getPosH());

            int newStartX = (int) (videoWidth * posX) + startX;
            int newStartY = (int) (videoHeight * posY) + startY;

            AdLogger.i(TAG,
                    "computeAdLayoutParams movieW:" + videoWidth + " movieH:" + videoHeight + " adW:"
                            + adWidth
                            + " adH:"
                            + adHeight);
            // 自适应
            if (needUpdateIvbWhenStretch && stretchFullScreen) {
                // In stretched mode with a frame narrower than the video, the vertical position is
                // pinned to the full frame height: an ad centered in the upper half keeps its top
                // at frameHeight * posY, otherwise its bottom stays at frameHeight * (posY +
                // posH). Example: height 1000, posY 0.7, posH 0.2, ad height 150 gives top 750.
                if (ratio / anchor.getRatio() < 1) {
                    if (posY + anchor.getPosH() / 2 <= 0.5) {
                        newStartY = (int) (frameHeight * posY);
                    } else {
                        newStartY = (int) (frameHeight * (posY + anchor.getPosH()) - adHeight);
                    }
                }

                AdLogger.i(TAG, "computeAdLayoutParams when stretchFullScreen : " + adWidth + "," + adHeight
                        + "," + newStartX + "," + newStartY);
                // Clamping keeps the stretched ad inside the frame; outside stretched mode
                // positions are not clamped.
                if (newStartX < 0) {
                    newStartX = 0;
                }
                if (newStartX + adWidth > frameWidth) {
                    newStartX = frameWidth - adWidth;
                }
                if (newStartY < 0) {
                    newStartY = 0;
                }
                if (newStartY + adHeight > frameHeight) {
                    newStartY = frameHeight - adHeight;
                }
            }

            // 背景宽高
            playInfo.setWidth((float) adWidth);
            // Stored values are what dispatchTouch tests touches against.
            playInfo.setHeight(adHeight);
            playInfo.setX((float) newStartX);
            playInfo.setY((float) newStartY);
            // Placement uses only the left and top margins, with the size fixed to the computed ad
            // size.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(adWidth, adHeight);
            lp.setMargins(newStartX, newStartY, 0, 0);
            return lp;
        } catch (Throwable t) {
            AdLogger.e(TAG, t);
        }

        return null;
    }

    /**
     * Adds this view full size to adContainer and calls start, but only when a container exists
     * and this view has no parent yet, so repeated calls do not add it twice.
     */
    private void addAdSuperCornerView() {
        AdLogger.d(TAG, "addSuperCornerAd");
        if (adContainer == null) {
            return;
        }

        if (getParent() == null) {
            FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adContainer.addView(this, rl);
            start();
        }
    }

    /**
     * The pending set and its helpers synchronize on this view because scheduling, removal and the
     * back-key scan can happen from different call paths.
     */
    private synchronized void addPlayInfoToSet(CornerAdData pi) {

        if (pendingPlayInfos == null) {
            pendingPlayInfos = new HashSet<CornerAdData>();
        }
        pendingPlayInfos.add(pi);
    }

    /**
     * Returns the live set, or null before anything has been scheduled; callers copy it before
     * iterating.
     */
    private synchronized Set<CornerAdData> getPlayInfoSet() {
        return pendingPlayInfos;
    }

    /**
     * Removing from a set that was never created is a no-op.
     */
    private synchronized void removeFromPlayInfoSet(CornerAdData tl) {
        if (pendingPlayInfos != null) {
            pendingPlayInfos.remove(tl);
        }
    }

    /**
     * Registers once, and only with a context, for two local broadcast actions; registration
     * errors are swallowed, in which case broadcasts are not received.
     */
    private void registerRealTimeReceiver() {
        AdLogger.i(TAG, "registerRealTimeReceiver:");
        if (realTimeReceiver == null && context != null) {
            this.realTimeReceiver = new SuperCornerReceiver(this);
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("ad_broadcast_real_time");
                filter.addAction("ad_broadcast_strategy_super_corner");
                LocalBroadcastManager.getInstance(context).registerReceiver(this.realTimeReceiver, filter);
                AdLogger.v(TAG, "registergReceiver");

            } catch (Throwable e) {
                // do nothing
            }
        }
    }

    /**
     * Clears the field only after a successful unregister; a null context leaves the receiver
     * registered.
     */
    private void unregisterRealTimeReceiver() {
        AdLogger.i(TAG, "unRegisterRealTimeReceiver:");
        if (this.realTimeReceiver != null && context != null) {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this.realTimeReceiver);
                realTimeReceiver = null;
                AdLogger.v("unregister Receiver");
            } catch (Throwable t) {
                // do nothing
            }
        }
    }

    /**
     * Back-key close: returns true when an ad was closed so the key is consumed. An entry
     * qualifies only if its ad allows closing, its hint is visible and attached, and its corner
     * view is visible; the first that actually stops wins, and iteration order over the set is not
     * defined.
     */
    private boolean stopByUser() {
        AdLogger.i(TAG, "stopByUser");
        Set<CornerAdData> playInfos = getPlayInfoSet();
        if (playInfos != null) {
            // 规避ConcurrentModificationException异常
            Set<CornerAdData> tempSet = new HashSet<CornerAdData>(playInfos);
            for (CornerAdData playInfo : tempSet) {
                if (playInfo == null || !isAdPlayable(playInfo) || !isBackTextVisible(playInfo) || !isAnchorVisible(
                        playInfo)) {
                    continue;
                }

                // Closing reuses the out-of-time stop with the last movie position, so state
                // returns to 0, but the closed-by-user flag set below makes handlerAdPlay skip the
                // entry from then on.
                if (stopAdIfOutOfTime(lastMoviePos, playInfo)) {
                    if (canShowChecker != null) {
                        canShowChecker.handleNegativeFeedback(playInfo);
                    }
                    // The custom type is "2" for whole entries and "1" for all others.
                    SplashReporter.getInstance2().fillDp3(26001,
                            new String[] {"customType"}, new String[] {getCustomType(playInfo)});
                    playInfo.setClosedByUser(true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds one monitor point per call and reports the monitor at once; a null error records a
     * successful exposure. Without an adRequest nothing is recorded.
     */
    void reportError(CornerAdData playInfo, ErrorCode error) {
        if (adRequest == null) {
            return;
        }
        // The value read here is what checkAdItems stored in downloadedBytes: -1 on a cache miss,
        // or the milliseconds spent resolving the cached file.
        long responseTime = -1;
        if (playInfo.getCreativeItem() != null && playInfo.getCreativeItem().getPrimaryMaterial() != null) {
            responseTime = playInfo.getCreativeItem().getPrimaryMaterial().getDownloadedBytes();
        }
        AdMonitor.MonitorPoint mp = new AdMonitor.MonitorPoint(String.valueOf(playInfo.getAdItem().getOid()),
                error == null ? null : String.valueOf(error.getCode()),
                responseTime, playInfo.getAnchor().getAnchorId());

        // Any point added marks the monitor non-empty, which onRequestFinish relies on when
        // deciding whether to flag it empty.
        AdMonitor monitor = adRequest.getAdMonitor();
        monitor.addMonitorPoint(mp);
        monitor.setEmpty(false);
        AdReporter.reportMonitor(monitor);
    }

    /**
     * Sends the inner exposure ping for the entry, then its other reports, then its SDK reports
     * when both configs allow them, and finally marks the entry exposed, which handlerAdPlay
     * checks to ping only on the first show.
     */
    private void doExposurePing(CornerAdData playInfo) {
        AdLogger.i(TAG, "doExposurePing playInfo:");
        AdItem adItem = playInfo.getAdItem();
        if (adItem == null) {
            AdLogger.w(TAG, "doExposurePing fail because adItem is null");
            return;
        }
        // The request's response, not the adResponse field, supplies the ping parameters and
        // report id.
        ReportItem reportItem = playInfo.getReportItem();
        if (adRequest == null) {
            return;
        }
        AdResponse response = adRequest.getAdResponse();
        if (response == null) {
            AdLogger.w(TAG, "doExposurePing(inner ping) fail because response is null");
            return;
        }
        // The report item is marked pinged before sending; the ping service retries it on failure.
        reportItem.setPinged(true);
        AdPingRequest pingRequest = new AdPingRequest();
        pingRequest.setInner(true);
        Map<String, String> params = AdReporter.getPingParams(response, adItem.getReportKey());
        params.put("t", "0");
        pingRequest.setUrl(reportItem.getUrl());
        pingRequest.setParams(params);
        pingRequest.setRetryEnabled(true);
        pingRequest.reportId = response.getReportId();
        AdPingService.getInstance().send(pingRequest);

        ReportItem[] otherReports = playInfo.getOtherReports();
        if (otherReports != null) {
            for (ReportItem item : otherReports) {
                AdReporter.ping(item, 1);
            }
        }

        // SDK reports need the switch on in both the ad config and the app config.
        if (AdConfig.getInstance().isUseMma() && AppAdConfig.getInstance().isUseMma()) {
            ReportItem[] sdkReports = playInfo.getSdkReports();
            if (sdkReports != null) {
                for (ReportItem item : sdkReports) {
                    if (item == null) {
                        continue;
                    }
                    // Items are marked pinged before the URL check, so an item with an empty URL
                    // is also treated as done without a request.
                    item.setPinged(true);
                    if (TextUtils.isEmpty(item.getUrl())) {
                        item.setPinged(true);
                        continue;
                    }
                    AdReporter.pingUrl(item.getUrl(), 1);
                }
            }
        }
        playInfo.setExposed(true);
    }

    /**
     * Builds, lays out and starts a corner view for one entry and returns whether it is now
     * showing. A refusal from canShowChecker sets the blocked flag, which handlerAdPlay then skips
     * permanently; other failures leave the entry in state 0 so a later tick retries.
     */
    private boolean addAdView(CornerAdData playInfo, int beginTime) {
        if (playInfo == null) {
            return false;
        }

        // 按需显示
        if (!canShowChecker.canShowSuperCorner(playInfo)) {
            playInfo.setBlocked(true);
            AdLogger.i(TAG, "addAdSuperCornerView, canShowSuperCorner false");
            return false;
        }

        AdLogger.i(TAG, "addAdSuperCornerView(anchor: " + playInfo.getAnchor().getAnchorId() + ") begin: "
                + beginTime + ", newPlayer:"
                + AdPlayerConfig.getInstance().useNewPlayerSDK());

        // Without the new player SDK, a factory that cannot create a simple media player selects
        // the software-decoding view, which also gets its back-key hint scheduled right away.
        boolean isUseSoftDecView = false;
        if (!AdPlayerConfig.getInstance().useNewPlayerSDK()) {
            if (playerFactory != null && playerFactory.createQAdSimpleMediaPlayer(true) != null) {
                AdLogger.i(TAG, "createQAdSimpleMediaPlayer is not null");
            } else {
                isUseSoftDecView = true;
            }
        }

        SuperCornerView cornerView = null;
        boolean attachBackText = false;
        if (isUseSoftDecView) {
            cornerView = new AdSuperCornerSoftDecView(getContext(), this, playerFactory);
            attachBackText = true;
        } else {
            cornerView = new AdSuperCornerView(getContext(), this, playerFactory);
        }
        // Uses this view's current size, so before the first layout the params are null and the
        // call fails.
        int surfaceViewWidth = getWidth();
        int surfaceViewHeight = getHeight();

        FrameLayout.LayoutParams lp = computeAdLayoutParams(surfaceViewWidth, surfaceViewHeight, playInfo);
        if (lp == null) {
            return false;
        }

        // The view and entry reference each other before playing, because the listener and later
        // stop paths reach the view through the entry.
        cornerView.setLayoutParams(lp);
        playInfo.setCornerView(cornerView);
        cornerView.setAdData(playInfo);

        cornerView.setBeginTime(beginTime);
        // Whole entries are tagged with a fixed string.
        if (playInfo.isWhole()) {
            // add tag view for global super corner
            cornerView.setTag("ad_supercorner_whole");
        }

        // The listener is set before playAd so no early playback callback is missed.
        SuperCornerPlayerListener adRedPlayerViewListener = new SuperCornerPlayerListener(this, playInfo, cornerView);
        cornerView.setListener(adRedPlayerViewListener);
        // Any throwable from starting or attaching fails the call, and the caller reports error
        // 204 and retries on a later tick.
        try {
            cornerView.playAd();
            addView(cornerView.getView());
            if (AppAdConfig.getInstance().getAdServiceHandler() != null) {
                AppAdConfig.getInstance().getAdServiceHandler()
                        .reportStart(playInfo.getAdItem().getOid(), 9);
            }

            if (attachBackText) {
                AdLogger.i(TAG, "attachBackText useSoftDecView");
                attachBackText(playInfo, cornerView);
            }

        } catch (Throwable e) {
            AdLogger.e(TAG, "addAdSuperCornerView - playAd failed", e);
            return false;
        }
        return true;
    }

    /**
     * Cancels a still-delayed attach message using the entry's hash code as message what, then
     * posts removal of an existing hint to the main thread and drops the entry from the pending
     * set.
     */
    final void removeBackTextView(CornerAdData playInfo) {
        AdLogger.i(TAG, "removeBackTextView:" + playInfo);
        if (playInfo != null) {
            mainHandler.removeMessages(playInfo.hashCode());
        }

        final TextView tv = backTextViews.get(playInfo);
        if (tv != null) {
            mainHandler.post(() -> removeBackText(tv, playInfo));
            removeFromPlayInfoSet(playInfo);
        }
    }

    /**
     * Runs on the main thread; removes the hint, forgets it in the map and tells the listener with
     * ad type 9.
     */
    private void removeBackText(TextView tv, CornerAdData playInfo) {
        removeView(tv);
        backTextViews.remove(playInfo);
        if (adListener != null) {
            adListener.onAdDetached(9);
        }
    }

    /**
     * Callers pass "1000070" when a real-time entry is dropped before starting and "1000071" when
     * a playing one is stopped.
     */
    public void reportRealTime(final CornerAdData playInfo, final String tpId) {
        if (playInfo != null && playInfo.getAdItem() != null) {
            AdLogger.i(TAG, "realTimeAdReport key:" + tpId);
            AdReporter.reportRealTime(String.valueOf(playInfo.getAdItem().getOid()), tpId);
        }
    }

    /**
     * Only real-time entries that are playing are stopped; normal and whole entries are untouched.
     */
    public void stopAllAds() {
        for (CornerAdData playInfo : playInfoList) {
            if (playInfo.isRealTime() && playInfo.isPlaying()) {
                stopRealTimeAd(playInfo);
            }
        }
    }

    /**
     * Expects a corner view; sets state 3 rather than 0, so handlerAdPlay will not start this
     * entry again, unlike an out-of-time stop.
     */
    public void stopRealTimeAd(CornerAdData playInfo) {
        playInfo.getCornerView().stopAd();
        playInfo.setState(3);
        removeView(playInfo.getCornerView().getView());
        removeBackTextView(playInfo);
        AdLogger.i(TAG, "removeBackTextView stopRealTimeAd");
        playInfo.setCornerView(null);
        reportRealTime(playInfo, "1000071");
    }

    /**
     * Action names are compared ignoring case. Real-time type 6001 stops playing real-time ads and
     * blocks new ones, 6002 allows them again, other types are ignored. The strategy action hides
     * the whole ad for visibility 0 or a missing extra, and shows it otherwise.
     */
    private void onBroadcast(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();

        if ("ad_broadcast_real_time".equalsIgnoreCase(action)) {
            int type = intent.getIntExtra("ad_broadcast_real_time_type", -1);
            AdLogger.i(TAG, "onReceive type: " + type);
            switch (type) {
                case 6001:
                    stopAllAds();
                    wholeAdVisible = false;
                    break;
                case 6002:
                    wholeAdVisible = true;
                    break;
                default:
                    break;
            }


        } else if ("ad_broadcast_strategy_super_corner".equalsIgnoreCase(action)) {
            int ivb = intent.getIntExtra("ad_key_strategy_super_corner_visibility", 0);
            if (ivb == 0) {
                hideWholeAd();
            } else {
                showWholeAd();
            }
        }
    }

    @Override
    protected void onReset() {
    }

    /**
     * Holds the view weakly, so a collected view makes later broadcasts no-ops.
     */
    private static class SuperCornerReceiver extends BroadcastReceiver {

        private WeakReference<SuperCornerAdView> adViewRef;

        public SuperCornerReceiver(SuperCornerAdView view) {
            this.adViewRef = new WeakReference<SuperCornerAdView>(view);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (adViewRef == null) {
                return;
            }
            SuperCornerAdView view = adViewRef.get();
            if (view == null) {
                return;
            }
            view.onBroadcast(intent);
        }

    }

    // ******************************************************************************************************
    // functions for new anchor request
    // ******************************************************************************************************

    void handlerNewAdResponse(AdResponse adResponse) {
        // Builds entries from the anchor-binding format. Only bindings with the super-corner label
        // and at least one slot are used, and only the first slot of each; real-time entries skip
        // the time checks. Otherwise validation, error reporting and list insertion match
        // handlerAdResponse.
        AdLogger.d(TAG, "handlerNewAdResponse start");
        this.adResponse = adResponse;

        NewAnchorBindingItem[] anchorBindings = adResponse.getNewAnchorBindings();
        if (anchorBindings == null || anchorBindings.length == 0) {
            return;
        }

        for (NewAnchorBindingItem anchorBinding : anchorBindings) {
            if (!AdConstants.SUPER_CORNER_LABEL.equals(anchorBinding.getLabel())) {
                continue;
            }

            if (anchorBinding.getAnchorSlots() == null || anchorBinding.getAnchorSlots().length == 0) {
                AdLogger.w(TAG, "handlerNewAdResponse with no orderListItem, sceneId:" + anchorBinding.getSceneId());
                continue;
            }

            // The ad item is looked up from the slot; a slot without one drops the binding without
            // a report.
            NewAnchorBindingItem.AnchorSlot slot = anchorBinding.getAnchorSlots()[0];
            AdItem adItem = AnchorAdHelper.findAdItem(slot);
            if (adItem == null) {
                AdLogger.w(TAG, "handlerNewAdResponse with no adItem, sceneId:" + anchorBinding.getSceneId());
                continue;
            }

            CornerAdData playInfo = new CornerAdData();
            playInfo.setAdItem(adItem);
            // A repeat count of exactly 1 marks the entry real-time, and the slot's end time
            // becomes its real-time start, later multiplied by 1000 and compared with the aligned
            // clock.
            playInfo.setRealTime(slot.getRepeatCount() == 1);
            playInfo.setRealTimeStart(slot.getEndTime());

            Anchor anchor = slot.getAnchor();
            if (anchor == null) {
                AdLogger.w(TAG, "handlerNewAdResponse with no anchor, sceneId:" + anchorBinding.getSceneId());
                continue;
            }

            // The slot's anchor object is changed in place: its begin becomes the binding priority
            // and its id becomes the scene id, so deduplication in addPlayInfoToList works per
            // scene.
            anchor.setBegin(anchorBinding.getPriority());
            anchor.setAnchorId(anchorBinding.getSceneId());
            playInfo.setAnchor(anchor);
            // Interval -1 gives anchor type "2", which only checks begin against the duration; any
            // other interval gives "1", which derives an end time from the end of the video.
            if (anchor.getInterval() == -1) {
                playInfo.setAnchorType("2");
            } else {
                playInfo.setAnchorType("1");
            }

            ErrorCode errorCode = null;
            CreativeItem creativeItem = null;
            boolean anchorTimeValid = true;
            if (!playInfo.isRealTime()) {
                // 只对非实时广告生效
                if ("1".equals(playInfo.getAnchorType())) {
                    long end = adResponse.getDuration() * 1000 - anchor.getEnd();
                    if (end < 0 || end < anchor.getBegin()) {
                        AdLogger.w(TAG,
                                "Create playinfo failed because anchor end time is error! start("
                                        + anchor.getBegin() + ") end("
                                        + end
                                        + ")");
                        errorCode = new ErrorCode(252, "super corner ad has no achor item.");
                        anchorTimeValid = false;
                    } else {
                        playInfo.setEndTime(end);
                    }
                } else if (anchor.getBegin() > adResponse.getDuration() * 1000L) {
                    AdLogger.w(TAG,
                            "Create playinfo failed because anchor begin time is error! start("
                                    + anchor.getBegin() + ") videoDuration("
                                    + adResponse.getDuration() * 1000L
                                    + ")");
                    errorCode = new ErrorCode(252, "super corner ad has no achor item.");
                    anchorTimeValid = false;
                }
            }

            // Unlike handlerAdResponse, the creative is found inside the same ad item, using the
            // slot's image URL as the creative id.
            if (anchorTimeValid) {
                creativeItem = findCreativeItem(adItem, slot.getImageUrl());
                if (creativeItem == null) {
                    AdLogger.w(TAG,
                            "Create playinfo failed because creative item is null! cid: "
                                    + slot.getImageUrl());
                    errorCode = new ErrorCode(253, "super corner ad has no creative item.");
                } else if (creativeItem.getDuration() == 0) {
                    AdLogger.w(TAG, "Create playinfo failed because creative item's duration is 0!");
                    errorCode = new ErrorCode(254, "super corner ad with error creative item.");
                } else {
                    playInfo.setCreativeItem(creativeItem);
                    if (!creativeItem.hasLocalMaterial()) {
                        AdLogger.w(TAG, "Create playinfo failed because creative item is not ready!");
                        errorCode = new ErrorCode(220, "Failed loading ad image or video failed.");
                    }
                }
            }

            if (creativeItem != null) {
                playInfo.setOtherReports(creativeItem.getOtherReports());
                playInfo.setSdkReports(creativeItem.getSdkReports());
                playInfo.setClickReports(creativeItem.getClickReports());
            }

            // The slot's text field is the exposure URL and the source of the report item.
            playInfo.setClickUrl(slot.getClickUrl());
            playInfo.setReportUrl(slot.getText());
            playInfo.setReportItem(new ReportItem(slot.getText(), 0));

            playInfo.setQrCode(adItem.getQrCode());
            playInfo.setStoreIcon(adItem.getStoreIcon());
            playInfo.setAdLogo(adItem.getAdLogo());

            // Same handling for oid 1 as in handlerAdResponse: reported with 101, given duration
            // 2000 and kept.
            if (adItem.getOid() == 1L) {
                reportError(playInfo, new ErrorCode(101, "no ad for this vid."));
                adItem.setReportItem(playInfo.getReportItem());
                playInfo.setDuration(2000);
            } else if (errorCode != null) {
                reportError(playInfo, errorCode);
                continue;
            }

            addPlayInfoToList(playInfo);
        }

        AdLogger.i(TAG, "handlerNewAdResponse end playInfoList size is " + playInfoList.size());
    }

    /**
     * Returns the first creative of the item whose id equals cid, or null for a missing item, an
     * empty cid or no match.
     */
    private CreativeItem findCreativeItem(AdItem adItem, String cid) {
        if (adItem == null || TextUtils.isEmpty(cid)) {
            return null;
        }

        CreativeItem[] creativeItems = adItem.getCreativeItems();
        if (creativeItems == null || creativeItems.length == 0) {
            return null;
        }

        for (CreativeItem ci : creativeItems) {
            if (cid.equals(ci.getCreativeId())) {
                return ci;
            }
        }

        return null;
    }

    /**
     * Without an adRequest, returns null and touches nothing. An empty array returns error 101.
     * Otherwise every primary material of items whose oid is not 1 is looked up in the image cache
     * by URL and md5. A hit stores the file and the lookup time in downloadedBytes, a miss leaves
     * -1, and the result is null either way.
     */
    @Override
    public ErrorCode checkAdItems(AdItem[] adItems) {
        if (adRequest == null) {
            return null;
        }

        // Load time -1 is set before the materials are checked.
        adRequest.getAdMonitor().setLoadTime(-1L);
        if (adItems.length > 0) {
            for (AdItem adItem : adItems) {
                if (adItem.getOid() != 1L) {
                    CreativeItem[] creativeItems = adItem.getCreativeItems();
                    if (creativeItems == null || creativeItems.length == 0) {
                        continue;
                    }

                    for (CreativeItem ci : creativeItems) {
                        CreativeItem.MaterialItem m = ci.getPrimaryMaterial();
                        if (m != null) {
                            // The -1 reset marks a cache miss for reportError, since the field is
                            // only overwritten on a hit.
                            m.setDownloadedBytes(-1L);
                            String url = m.getUrl();
                            String md5 = m.getMd5();
                            long time = SystemClock.elapsedRealtime();
                            File file = ImageLoader2.getCachedFile(url, md5);
                            if (file != null) {
                                m.setLocalFile(file);
                                m.setDownloadedBytes(SystemClock.elapsedRealtime() - time);
                            }
                        }
                    }

                }
            }
        } else {
            // no ad
            return new ErrorCode(101, "no ad for this vid.");
        }
        return null;
    }

    /**
     * First entry wins per anchor id; a later entry with the same id is dropped even if its
     * creative differs. Entries without an anchor are never added.
     */
    private void addPlayInfoToList(CornerAdData playInfo) {
        if (playInfo != null && playInfo.getAnchor() != null) {
            for (CornerAdData playInfo1 : playInfoList) {
                if (playInfo1.getAnchor().getAnchorId().equals(playInfo.getAnchor().getAnchorId())) {
                    AdLogger.i(TAG, "addPlayInfo same anchor:" + playInfo.getAnchor().getAnchorId());
                    return;
                }
            }
            playInfoList.add(playInfo);
        }
    }

    /**
     * Expiry is in seconds (it is multiplied by 1000 for Date); zero or negative means the item
     * never expires, and an expiry equal to now counts as expired.
     */
    private boolean isAdItemValid(AdItem adItem) {
        long time = adItem.getExpireTime();
        if (time > 0) {
            Date valid = new Date(time * 1000);
            return valid.compareTo(new Date()) > 0;
        }
        return true;
    }

    /**
     * Matches by oid text and returns the first index in adResponse, or -1 when there is no
     * response or no match; dispatchTouch clicks only on a match.
     */
    private int findAdIndex(AdItem ad) {
        if (ad == null || adResponse == null || adResponse.getAdItems() == null) {
            return -1;
        }
        AdItem[] adItems = adResponse.getAdItems();
        for (int i = 0; i < adItems.length; i++) {
            if (String.valueOf(ad.getOid()).equals(String.valueOf(adItems[i].getOid()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Hides whole entries while any normal entry with an oid other than 1 is inside its window, or
     * while the whole ad is hidden by strategy; otherwise shows them. Hints follow their corner
     * view's visibility.
     */
    private void updateSceneState(long moviePos) {

        boolean isSceneShowing = false;
        // 遍历其它广告
        for (CornerAdData playInfo : playInfoList) {
            // 普通角标
            if (!playInfo.isWhole()) {
                // 常规逻辑：判断普通角标是否显示
                long endTime = playInfo.getDuration();
                // The window here is padded by 2 on each side, e.g. begin 10000 and duration 5000
                // count from 9998 up to 15001; real-time entries use the aligned clock and their
                // real-time start.
                long beginTime = playInfo.getBeginTime();
                long currentPos;
                if (playInfo.isRealTime()) {
                    currentPos = currentTimeAligned();
                    beginTime = playInfo.getRealTimeStart() * 1000L;
                    AdLogger.i(TAG, "RealTime moviePos: " + currentPos + " beginTime:" + beginTime);
                } else {
                    currentPos = moviePos;
                }
                if (currentPos >= beginTime - 2 && currentPos < endTime + beginTime + 2) {
                    if (playInfo.getAdItem().getOid() != 1L) {
                        isSceneShowing = true;
                    }
                }
            }
        }

        // 遍历整体广告
        for (CornerAdData playInfo : playInfoList) {
            // Only whole entries that currently have a view are changed.
            if (playInfo.isWhole() && playInfo.getCornerView() != null) {
                if (!isSceneShowing && !wholeAdHidden) {
                    playInfo.getCornerView().setHidden(false);
                    TextView backTextView = backTextViews.get(playInfo);
                    if (backTextView != null) {
                        backTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    AdLogger.d(TAG, "hideWholeAdWhenSceneAdPlaying -> setHideWhenSceneShowing(true), isSceneShowing:"
                            + isSceneShowing + "; shouldHideWholeAd:" + wholeAdHidden);
                    playInfo.getCornerView().setHidden(true);
                    TextView backTextView = backTextViews.get(playInfo);
                    if (backTextView != null) {
                        backTextView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Evaluates every entry against the new position, starting, refusing or stopping views, then
     * updates whole-ad visibility. A repeated position, as while paused, returns early, so nothing
     * changes until playback moves.
     */
    private void handlerAdPlay(long moviePosition) {
        if (lastMoviePos == -1 || moviePosition == lastMoviePos) {
            lastMoviePos = moviePosition;
            return;
        }
        lastMoviePos = moviePosition;

        // Entries closed by the user or blocked by the checker are skipped for good.
        for (CornerAdData playInfo : playInfoList) {
            // 是否要播放
            if (playInfo.isClosedByUser() || playInfo.isBlocked()) {
                continue;
            }

            // 是否在播放时间段内
            boolean inTheTime = false;
            // movieTime is replaced by the aligned clock for real-time entries, and that value is
            // also passed to stopAdIfOutOfTime.
            long movieTime = lastMoviePos;
            long beginTime = playInfo.getBeginTime();

            // Whole entries use their own begin and end times, exclusive on both ends; normal
            // entries use begin plus creative duration, e.g. begin 10000 and duration 5000 cover
            // 10000 up to 14999.
            if (playInfo.isWhole()) {
                // 针对整体广告的处理
                if (movieTime > playInfo.getBeginTime() && movieTime < playInfo.getEndTime()) {
                    inTheTime = true;
                }
            } else {
                // 常规逻辑：判断普通角标是否显示
                long endTime = playInfo.getDuration();
                if (playInfo.isRealTime()) {
                    movieTime = currentTimeAligned();
                    beginTime = playInfo.getRealTimeStart() * 1000L;
                    AdLogger.i(TAG, "RealTime moviePos: " + movieTime + " beginTime:" + beginTime);
                }
                if (movieTime >= beginTime && movieTime < endTime + beginTime) {
                    inTheTime = true;
                }
            }

            if (inTheTime) {
                if (!playInfo.isWhole()) {
                    AdLogger.i(TAG, "handlerAdPlay: " + movieTime);
                }
                // Entries with oid 1 never get a view: they send the empty-ad ping while not
                // marked exposed and only record that they are in time.
                if (playInfo.getAdItem().getOid() == 1L) {
                    if (!playInfo.isExposed()) {
                        AdReporter.pingEmptyAd(adResponse, playInfo.getAdItem());
                    }
                    playInfo.setInTime(true); // 空投
                    continue;
                }
                // Only state 0 starts a view; other states are left alone while in the window.
                if (playInfo.getState() == 0) {
                    int adBeginTime = 0;
                    if (!playInfo.isWhole()) {
                        if (playInfo.isRealTime()) {
                            // A real-time entry is dropped (state 3) if another corner ad is
                            // playing or whole ads are blocked, or if it is more than 600 past its
                            // start, e.g. start 50000 and clock 50700.
                            if (!canShowAllAds() || movieTime > beginTime + 600L) {
                                // 超过等待时间或与其他角标广告竞争时不再播放
                                playInfo.setState(3);
                                reportRealTime(playInfo, "1000070");
                                continue;
                            }
                        } else {
                            // vod停止其他所有广告 include real time
                            stopAllAds();
                        }
                        // Offset into the creative for a late start: begin 10000 and position
                        // 10400 give 400; whole entries always start at 0.
                        adBeginTime = (int) (movieTime - beginTime);
                    }
                    boolean success = addAdView(playInfo, adBeginTime);
                    // On success the entry is marked started and playing; the exposure ping and a
                    // success monitor point are sent only on the first show.
                    if (success) {
                        playInfo.setState(1);
                        playInfo.setPlaying(true);
                        if (!playInfo.isExposed()) {
                            doExposurePing(playInfo);
                            reportError(playInfo, null);
                        }
                        AdLogger.i(TAG,
                                "handlerAdPlay: addAdSuperCornerView success, anchor("
                                        + playInfo.getAnchor().getAnchorId() + ") moviwPos: " + movieTime);
                    } else {
                        // On failure the state stays 0, so the entry is tried again on the next
                        // changed position and reports 204 each time.
                        reportError(playInfo, new ErrorCode(204, "player played ad failed."));
                        AdLogger.w(TAG,
                                "handlerAdPlay: addAdSuperCornerView failed, anchor("
                                        + playInfo.getAnchor().getAnchorId()
                                        + ") moviwPos: " + movieTime);
                    }
                }
                // Marked in time whatever the state, including entries already playing.
                playInfo.setInTime(true);
            } else {
                // 超过播放时段，移除角标
                stopAdIfOutOfTime(movieTime, playInfo);
            }

        }
        // 判断普通广告和实时广告状态，以控制整体角标广告的显示
        updateSceneState(lastMoviePos);
    }

    /**
     * Stops and removes the view of a playing or paused entry, resets it to state 0 so it can play
     * again when its window is re-entered (e.g. after seeking back), and returns whether anything
     * was stopped.
     */
    private boolean stopAdIfOutOfTime(long movieTime, CornerAdData playInfo) {
        boolean success = false;
        if (playInfo != null) {
            SuperCornerView cornerView = playInfo.getCornerView();

            // 超过当前播放时段
            if ((playInfo.isPlaying() || playInfo.isPaused()) && cornerView != null) {
                // The view is stopped before it is removed, and the entry drops its reference
                // last.
                cornerView.stopAd();
                playInfo.setState(0);
                playInfo.setPlaying(false);
                removeView(cornerView.getView());
                removeBackTextView(playInfo);
                AdLogger.i(TAG, "removeBackTextView stopAd");
                playInfo.setCornerView(null);
                AdLogger.i(TAG, "handlerAdPlay: out of time section, stop ad, anchor("
                        + playInfo.getAnchor().getAnchorId()
                        + ") moviwPos: " + movieTime);
                success = true;
            }

            // The in-time flag is cleared only for positive positions, so a position of 0 leaves
            // it unchanged.
            if (movieTime > 0) {
                playInfo.setInTime(false);
            }
        }
        return success;
    }

    void attachBackText(CornerAdData playInfo, SuperCornerView cornerView) {
        // Only entries whose ad allows closing and that have both a corner view and an anchor get
        // a hint.
        if (!(playInfo == null || !isAdPlayable(playInfo)
                || cornerView == null || playInfo.getAnchor() == null)) {
            // The hint is attached 500 ms later by a BackTextAttacher message; its what value is
            // the entry's hash code, which removeBackTextView uses to cancel it.
            Message message = Message
                    .obtain(mainHandler, new BackTextAttacher(this, cornerView, playInfo));
            message.what = playInfo.hashCode();
            // The entry joins the pending set at scheduling time, so stopByUser considers it once
            // the hint is visible.
            addPlayInfoToSet(playInfo);
            mainHandler.sendMessageDelayed(message, 500L);
            AdLogger.i(TAG, "attachBackText sendMessageDelayed:" + playInfo);
        }
    }

    /**
     * Shows the back-key hint attached for the ad ("ad | press back to close") once it is laid out.
     */
    void showCountdown(CornerAdData playInfo) {
        // Does nothing when no hint has been attached for this entry yet.
        TextView backText = backTextViews.get(playInfo);
        if (backText != null) {
            backText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns whether the ad item allows closing the corner; false for a null entry or item. It
     * gates both hint attachment and back-key closing.
     */
    private boolean isAdPlayable(CornerAdData playInfo) {
        if (playInfo != null && playInfo.getAdItem() != null) {
            return playInfo.getAdItem().isEnableCloseCorner();
        }
        return false;
    }

    /**
     * The hint must exist, be VISIBLE and be attached to a window; a hint hidden by
     * updateSceneState does not qualify.
     */
    private boolean isBackTextVisible(CornerAdData playInfo) {
        TextView backTextView = backTextViews.get(playInfo);
        return backTextView != null && backTextView.getVisibility() == View.VISIBLE
                && AdViewCompat.isAttachedToWindow(backTextView);
    }

    /**
     * True only when the entry's corner view exists and is VISIBLE.
     */
    private boolean isAnchorVisible(CornerAdData playInfo) {
        return playInfo != null && playInfo.getCornerView() != null && playInfo.getCornerView().getView() != null
                && playInfo.getCornerView().getView().getVisibility() == View.VISIBLE;
    }

    /**
     * Used as the customType value of the close report.
     */
    private String getCustomType(CornerAdData playInfo) {
        if (playInfo != null && playInfo.isWhole()) {
            return String.valueOf(2);
        }
        return String.valueOf(1);
    }

    /**
     * Back key closes an ad only on ACTION_UP; the event the manager marks as not to be dispatched
     * is ignored, compared by identity.
     */
    private boolean handleKeyEventWhenEmbedByBase(KeyEvent keyEvent) {

        AdLogger.i(TAG, "handleKeyEventWhenEmbedByBase");

        if (keyEvent == null) {
            return false;
        }

        if (keyEvent == AdManager.getInstance().getNoNeedDisPatchEvent()) {
            return false;
        }

        int action = keyEvent.getAction();
        int keycode = keyEvent.getKeyCode();
        AdLogger.i(TAG, "onKeyEvent, action:" + action + " keyCode:" + keycode);

        if (Utils.isBackKey(keycode)) {
            if (action == KeyEvent.ACTION_UP) {
                return stopByUser();
            }
        }

        return false;
    }

    /**
     * The close is attempted on the back key's DOWN and its result is remembered; the matching UP
     * or cancel returns the same value and resets it. Example: DOWN back closes an ad and returns
     * true, UP returns true again, then the next event starts clean.
     */
    private boolean handleKeyEventWhenEmbedByPlayerSDK(KeyEvent keyEvent) {

        AdLogger.i(TAG, "handleKeyEventWhenEmbedByPlayerSDK");

        if (keyEvent == null) {
            return false;
        }

        int action = keyEvent.getAction();
        int keycode = keyEvent.getKeyCode();
        AdLogger.i(TAG, "onKeyEvent, action:" + action + " keyCode:" + keycode);

        // Only DOWN records the key code, so an UP without a preceding back DOWN is not treated as
        // a back key.
        if (action == KeyEvent.ACTION_DOWN) {
            lastKeyCode = keycode;
        }

        boolean retValue = false;
        if (Utils.isBackKey(lastKeyCode)) {

            if (action == KeyEvent.ACTION_DOWN) {
                backKeyConsumed = stopByUser();
                return backKeyConsumed;
            } else if (action == KeyEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                retValue = backKeyConsumed;
                backKeyConsumed = false;
            }
        }

        // Any UP or cancel clears the remembered key code, ending the current key sequence.
        if (action == KeyEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastKeyCode = 0;
        }

        return retValue;
    }

}
