/*
 * Builds and runs a pause ad over the base player ad view. It tags the load request, takes in the
 * response, and then shows either a dynamic view through DynamicPauseAdManager or a default layout
 * of image, tips and icons that it builds itself. Control runs from doLoadAd to
 * createLivesRequest, then handlerAdResponse and checkAdItems, then onAdAdded into
 * reportPauseAdShow, which picks the dynamic or the default path; a dynamic failure comes back
 * through showDefaultOnError. attachState and returnClicked together decide isClosed, which stops
 * a closed ad from being prepared or built, and lastEventTime is the baseline for the interval
 * sent with each stage report under one reportId. Key events go to the base class first, then to
 * the dynamic view or to handleKeyCode, and configured key codes feed frequency records when
 * frequency work is on.
 */
package com.tencent.ads.v2.normalad.pause;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.data.AdConstants;
import com.tencent.ads.data.AdDownloadInfo;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.service.AdConfigManager;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.utility.DisplayUtils;
import com.tencent.ads.utility.ImageLoader2;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.PlayerAdView;
import com.tencent.ads.v2.normalad.NormalPlayerAdView;
import com.tencent.ads.v2.normalad.thls.PlaybackContextHelper;
import com.tencent.ads.v2.utils.FrequencyManager;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.DSPTagView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.ams.dsdk.core.DKBundleManager;
import com.tencent.ams.dsdk.event.DKMethodHandler;
import com.tencent.ams.dsdk.utils.FileUtils;
import com.tencent.tads.dynamic.pause.DynamicPauseAd;
import com.tencent.tads.dynamic.pause.DynamicPauseAdManager;
import com.tencent.tads.dynamic.pause.DynamicPauseAdMethodHandler;
import com.tencent.tads.dynamic.utils.DynamicViewImageLoader;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.AdToggle;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.policy.AdPolicyManager.AdPolicy;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.service.AdConfig2;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.utility.ViewIdManager;
import com.tencent.tads.view.CommonAdServiceHandler;

import jq.ColorParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class PauseAdView extends NormalPlayerAdView implements PauseBitmapListener {

    private static final String TAG = "PauseAdView";

    /** 记录该暂停广告流程的唯一ID */
    private String reportId;
    /** 最近分配的视图 ID */
    public static int lastViewId;
    /** 记录暂停广告类型 */
    private int pauseAdType;

    /** 标记小暂停视图显示效果 */
    private boolean smallPause;
    /** 标记一次返回事件 */
    private boolean returnClicked;

    /** Set once the ad was clicked (clickAd from the dynamic view); the dynamic view asks isAdClicked. */
    private boolean adClicked;
    /** 是否恢复播放应用视频 */
    private boolean resumePlay;
    /** 暂停文本 */
    TextView tipTextView;
    /**
     * Tip image under the picture in the full-size default layout; its visibility also decides
     * whether left and right keys are consumed in handleKeyCode.
     */
    private ImageView tipImageView;
    ImageView pauseImageView;
    private FrameLayout blurLayout;
    private Bitmap blurBitmap;
    private KeyEvent currentKeyEvent;
    private VideoInfo videoInfo;

    /**
     * Key codes already passed to pingByPosition; each code is handled at most once per view,
     * whether or not it matched a configured key.
     */
    private Set<Integer> pingedPositions;
    /**
     * Read once in the constructor from the frequency-control switch; it gates every frequency
     * record and cleanup, and the frequency map added to the request.
     */
    private final boolean dynamicEnabled;
    View dynamicView;
    /**
     * Single-use latch, counted down when the animate-image download attempt ends, so any thread
     * waiting on it is released even when no file was produced.
     */
    final CountDownLatch imageLatch = new CountDownLatch(1);
    /**
     * 0 until the default layout is attached, 1 after onAttached, 2 after onDetached; onDetached
     * only moves it from 1 to 2.
     */
    private int attachState;
    private Rect videoLocation;
    /**
     * Held only when the application context is an Application, so release unregisters callbacks
     * only when they were registered.
     */
    private Application application;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * First image URL of the checked item; its bitmap is put in the dynamic image cache under this
     * key and released from it in release.
     */
    private String contentImageUrl;
    private View tipIconView;
    /**
     * Time of the last reported stage; doLoadAd sets it, and later stages report the gap from it
     * and move it forward.
     */
    private long lastEventTime;
    // Set when the exposure of the fallback image is reported after the rich media timed out.
    private boolean expoEventReported;

    /**
     * Each instance gets a fresh reportId that ties all its stage reports together, and a new view
     * id that is also kept in the static lastViewId, so the id of the most recently built pause
     * view can be read without a reference to it; release must run to undo the lifecycle
     * registration.
     */
    public PauseAdView(Context context, int playMode) {
        super(context, playMode);
        dynamicEnabled = AdServiceConfig.getInstance().isFrequencyControlEnabled();
        reportId = AdCoreUtils.getUUID();
        DynamicPauseAdManager.getInstance().preWarmMosaicEngine(this);
        registerLifecycleCallbacks(context);

        int curViewId = ViewIdManager.nextViewId();
        setId(curViewId);
        lastViewId = curViewId;
    }

    /**
     * Registration here is paired with release, which unregisters the callbacks and clears both
     * fields.
     */
    private void registerLifecycleCallbacks(Context context) {
        final Context appContext = context.getApplicationContext();
        if (appContext instanceof Application) {
            this.application = (Application) appContext;
            this.lifecycleCallbacks = new PauseLifecycleCallbacks(this);
            this.application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    // 生成请求
    @Override
    protected LiveRequest createLivesRequest(AdRequest adRequest) {
        // The base request is built first. smallPause is decided before the extra params so that
        // the full-screen flag below can exclude it. Example: scenes {2} with the small-pause
        // config on gives smallPause true and no s_fullscreen_pause param.
        LiveRequest liveRequest = super.createLivesRequest(adRequest);
        if (adRequest != null) {
            Set<Integer> playerScenes = adRequest.getPlayerScenes();
            AdLogger.i(TAG, "PauseAdView doLoadAd playerScenes:" + playerScenes);
            if (playerScenes != null &&
                    playerScenes.contains(2) &&
                    AdCoreConfig.getInstance().isScenePauseSmall()) {
                smallPause = true;
            }
        }
        AdLogger.i(TAG, "PauseAdView doLoadAd mSmallPause:" + smallPause);
        if (liveRequest != null) {
            Map<String, String> commArgs = liveRequest.getExtraParams();
            if (commArgs != null) {
                boolean isBaseEmbedMode = AdManager.getInstance().isBaseEmbedMode();
                CommonAdServiceHandler adServiceHandler = AppAdConfig.getInstance().getAdServiceHandler();
                // The full-screen flag needs embed mode, no small pause, the config switch, and a
                // handler that supports WebP; if any one is missing the key is left out.
                if (isBaseEmbedMode && !smallPause && AdServiceConfig.getInstance().isFullScreenPauseEnabled()
                        && adServiceHandler != null && adServiceHandler.isSupportWebp()) {
                    commArgs.put("s_fullscreen_pause", String.valueOf(true));
                }
                // jsbundle版本
                commArgs.put("jsbundle_ver", DKBundleManager.getModuleVersion("ott-pause-mosaic"));
                // 频控
                addFrequencyMap(commArgs);

                PlaybackContextHelper.addPlaybackParams(qAdBridge, getPlayedPosition(), commArgs);
            }
        }
        return liveRequest;
    }

    @Override
    public ErrorCode fetchFodder(VideoInfo videoInfo) {
        // Kept so that setHlsUrl can later read the stream URL from its extra JSON; setHlsUrl
        // returns early while this is null.
        this.videoInfo = videoInfo;
        return super.fetchFodder(videoInfo);
    }

    @Override
    public void handlerAdResponse(AdResponse response) {
        // Only the first ad item is used. The gap since lastEventTime, set in doLoadAd, is
        // reported as event 24052, and lastEventTime then moves to now, so reportPauseAdShow
        // measures from the response.
        super.handlerAdResponse(response);
        if (adResponse != null && adResponse.getAdItems() != null && adResponse.getAdItems().length > 0) {
            final AdItem item = adResponse.getAdItems()[0];
            long curTime = currentTimeMillis();
            long interval = curTime - lastEventTime;
            lastEventTime = curTime;
            String orderType = DynamicPauseAd.getReportOrderType(item);
            reportEvent(interval, orderType, 24052);
            AdLogger.i(TAG, "reportPauseAdReceived, reportId:" + reportId + ", orderType:" + orderType
                    + ", interval:" + interval);
            // Old and oversized pause images are trimmed on each non-empty response.
            clearPauseImageCache();
            if (dynamicEnabled) {
                // Expired frequency entries for the item are cleared off the caller's thread, and
                // only when frequency work is enabled.
                WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        clearFrequency(item);
                    }
                });
            }
        }
    }

    // 清理过期或超出空间的暂停广告图片缓存
    private void clearPauseImageCache() {
        // Trims tad_cache/pause_image under the cache directory that ColorParser returns, first by
        // the configured expire time and then by the configured maximum size.
        File cacheDir = ColorParser.getCacheDir(getContext());
        String pauseImageDir = new File(cacheDir, "tad_cache/pause_image").getAbsolutePath();
        FileUtils.clearExpireFile(pauseImageDir, AdServiceConfig.getInstance().getPauseImageExpireTime());
        FileUtils.clearExceedSpaceSizeFile(pauseImageDir, AdServiceConfig.getInstance().getPauseImageMaxSize());
    }

    @Override
    public void onAdResume() {
        // A resumed ad in portrait orientation is closed, matching doLoadAd, which refuses to load
        // outside landscape.
        super.onAdResume();
        if (!DisplayUtils.isLandscape(getContext())) {
            close();
        }
    }

    @Override
    protected void onAdAdded() {
        // After the base handling, the show report and the dynamic-or-default choice run. A local
        // broadcast then announces the pause ad; removeAdView sends the matching remove broadcast.
        super.onAdAdded();
        reportPauseAdShow();
        if (context != null) {
            Intent intent = new Intent("ad_broadcast_add_pause_ad");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    // 强制移除暂停广告视图
    public void forceRemovePauseAd(long delayMills) {
        // Posts the removal to the UI thread after delayMills (close uses 1000 ms). This view, the
        // dynamic view and the default image are all handed to TadUtil.safeRemoveChildView.
        AdTaskMgr.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                removeViews();
            }
        }, delayMills);
    }

    private void removeViews() {
        TadUtil.safeRemoveChildView(this);
        TadUtil.safeRemoveChildView(dynamicView);
        TadUtil.safeRemoveChildView(pauseImageView);
    }

    protected int getDelayMillis() {
        // Only ad type 2 gets a rich-media timeout, 5000 ms. Any other type returns 0, and no
        // timeout is scheduled.
        int delayTime = 0;
        if (adType == 2) {
            // 暂停广告计时5秒
            delayTime = 5000;
        }
        return delayTime;
    }

    private void scheduleRichMediaTimeout() {
        // The RichMediaTimeoutTask is posted through this view's own message queue, so it runs on
        // the UI thread after the delay.
        int delayTime = getDelayMillis();
        if (delayTime > 0) {
            postDelayed(new RichMediaTimeoutTask(this), delayTime);
        }
    }

    public synchronized void onAttached() {
        // Synchronized with showDefault and checkAdItems, which read the attach state through
        // isClosed. The listener hears the attach with type 2, and then the state becomes 1.
        if (adListener != null) {
            adListener.onAdAttached(2);
        }
        attachState = 1;
    }

    public synchronized void onDetached() {
        // Detach is reported only for an attached ad, so a repeated call, or a call made before
        // attach, does nothing; release relies on this.
        if (isAttached()) {
            if (adListener != null) {
                adListener.onAdDetached(2);
            }
            attachState = 2;
        }
    }

    private boolean isAttached() {
        return attachState == 1;
    }

    public boolean shouldShowTip() {
        // Both the app config and the server config must allow tips; if either is off, the tip
        // image and text stay hidden.
        return AppAdConfig.getInstance().isShowPauseTip() && AdConfig2.getInstance().isShowPauseTip();
    }

    public synchronized void onReturnClicked() {
        // Sets returnClicked after notifying the listener; from then on isClosed is true and
        // showDefault builds nothing.
        if (adListener != null) {
            adListener.onReturnClicked();
        }
        returnClicked = true;
    }

    public boolean isAdClicked() {
        return adClicked;
    }

    /**
     * The dynamic view's click on the ad: like SuperCornerAdView's tap, a jumpable item with jumps
     * enabled is clicked through doClick with its click url and click reports.
     */
    public void clickAd() {
        // adClicked is set only when doClick actually runs, so isAdClicked stays false for a
        // missing or non-jumpable item or when jumps are disabled.
        AdItem item = getAdItem();
        if (item == null || !item.isJumpable() || !Utils.isEnableAdJump()) {
            return;
        }
        adClicked = true;
        doClick(item.getClickUrl(), true, item, item.getReportClickItems());
    }

    public void clearKeyEvent() {
        // Outside onKeyEvent, currentKeyEvent is null, so this only marks an event when it is
        // called during key dispatch.
        AdManager.getInstance().setNoNeedDisPatchEvent(currentKeyEvent);
    }

    public boolean isSmallPause() {
        return smallPause;
    }

    public boolean isShowing() {
        // default pos: 0
        return super.showShowing(adResponse, 0);
    }

    public void stopShowing() {
        // default pos : 0
        super.hideAdShowing(adResponse, 0);
    }

    final boolean isClosed() {
        // Checked under the view lock by showDefault and checkAdItems, so a closed ad is neither
        // prepared nor built.
        return returnClicked || isDetached();
    }

    private boolean isDetached() {
        return attachState == 2;
    }

    @Override
    protected boolean shouldSkipAd(AdMonitor adMonitor, AdItem adItem, long downloadStartTime) {
        // For a dynamic-capable item with an animate image URL, the image is fetched in the
        // background and true is returned instead of running the base check; otherwise the base
        // decision stands.
        if (canShowDynamic(adItem)) {
            if (adItem != null && !TextUtils.isEmpty(adItem.getAnimateImageUrl())) {
                String animateImageUrl = adItem.getAnimateImageUrl();
                loadAnimateImageAsync(adMonitor, adItem, downloadStartTime, animateImageUrl);
                return true;
            }
        }
        return super.shouldSkipAd(adMonitor, adItem, downloadStartTime);
    }

    private void loadAnimateImageAsync(final AdMonitor adMonitor,
                                       final AdItem adItem,
                                       final long downloadStartTime,
                                       final String animateImageUrl) {
        // Runs on the immediate executor, so the caller is not held up by the download.
        WorkThreadManager.getInstance().getImmediateExecutor().execute(new Runnable() {
            @Override
            public void run() {
                downloadAnimateImage(animateImageUrl, adMonitor, downloadStartTime, adItem);
            }
        });
    }

    private void downloadAnimateImage(String animateImageUrl,
                                      AdMonitor adMonitor,
                                      long downloadStartTime,
                                      AdItem adItem) {
        // result stays true when the cached file already exists, so no download happens and no
        // duration is recorded. An empty cache path skips everything except the latch, and a
        // failed download leaves the item's path unset.
        boolean result = true;
        String filePath = ImageLoader2.getCachePath(animateImageUrl);
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (!file.exists()) {
                // 下载图片
                boolean isSuccess = ImageLoader2.download(ImageLoader2.getDefaultOptions(), animateImageUrl, filePath);
                if (!isSuccess) {
                    result = false;
                }
                // The duration is measured from downloadStartTime, given by the caller, so it also
                // covers any wait before this task started.
                long downloadEndTime = currentTimeMillis();
                if (adMonitor != null) {
                    adMonitor.setDownloadDuration(downloadEndTime - downloadStartTime);
                }
            }
            // The path is written both into clientDynamicInfo for the dynamic view and onto the
            // item, where showDynamicOrWait checks it.
            if (file.exists() && result) {
                putClientDynamicInfo(adItem, "animateImageFilePath", filePath);
                adItem.setAnimateImageFilePath(filePath);
            }
        }

        // Reached on every path, so waiters are released even when no file was obtained.
        imageLatch.countDown();
    }

    final void showDynamicView(AdItem adItem, long requestTime) {
        AdLogger.d("showDynamicInternal");
        // The dynamic view is built through the manager into parentLayout. The create listener is
        // told the result, and the method handler receives this view and the item.
        DynamicPauseAdManager.getInstance().showDynamicView(this,
                adItem, parentLayout,
                requestTime,
                createMethodHandler(adItem),
                reportId,
                new DynamicViewCreateListener(this, adItem));
    }

    private DKMethodHandler createMethodHandler(AdItem adItem) {
        return new DynamicPauseAdMethodHandler(this, adItem);
    }

    final void attachDynamicView() {
        // Fields are copied to locals first. The dynamic view fills the parent and is added only
        // when both exist.
        ViewGroup parentView = parentLayout;
        View childView = dynamicView;
        if (parentView != null && childView != null) {
            AdLogger.d("attach dynamic view");
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            parentView.addView(childView, params);
        }
    }

    // 获取动态视图的 ID，没有则分配一个
    final int getDynamicViewId() {
        // Returns -1 (View.NO_ID) when there is no dynamic view. An id is assigned on the first
        // request and reused after that.
        View view = dynamicView;
        int id = -1;
        if (view != null) {
            id = view.getId();
            if (id == -1) {
                id = ViewIdManager.nextViewId();
                view.setId(id);
            }
        }
        return id;
    }

    public boolean handleCommand(int highLightCompId) {
        // Only component id 1 with a dynamic view present is forwarded; anything else reports not
        // handled.
        if (dynamicView != null && highLightCompId == 1) {
            return DynamicPauseAd.handleDynamicCommandEvent(dynamicView, highLightCompId);
        }
        return false;
    }

    @Override
    protected void onAdShown() {
        // Shows the tip views and records an exposure of the first item with the policy for this
        // ad type.
        setViewVisibility(true);
        if (getAdPolicy() != null && adResponse != null && adResponse.getAdItems() != null && adResponse.getAdItems().length > 0) {
            getAdPolicy().recordExposure(adResponse.getAdItems()[0].getOid(), adType);
        }
    }

    @Override
    protected void onItemClicked(AdItem curItem, String clickPos, AdResponse response, int index, ReportClickItem[] clkPositions) {
        // After the base click handling, download info of type 2 closes the ad; items without
        // download info leave it open.
        super.onItemClicked(curItem, clickPos, response, index, clkPositions);
        AdDownloadInfo dlInfo = curItem.getDownloadInfo();
        if (dlInfo == null)
            return;
        if (dlInfo.downloadType == 2) {
            close();
        }
    }

    void setViewVisibility(boolean visible) {
        // The tip image and text follow visible only when shouldShowTip allows, and otherwise stay
        // gone; the corner icon always follows visible.
        int visibility = visible ? View.VISIBLE : View.GONE;
        boolean show = shouldShowTip();
        if (tipImageView != null) {
            tipImageView.setVisibility(show ? visibility : View.GONE);
        }
        if (tipTextView != null) {
            tipTextView.setVisibility(show ? visibility : View.GONE);
        }
        if (tipIconView != null) {
            tipIconView.setVisibility(visibility);
        }
    }

    public int getPauseAdType() {
        return pauseAdType;
    }

    // 展示开屏全屏视频端暂停广告
    public boolean isFullScreenVideoPauseAd() {
        // showDefault only ever sets 1 (small) or 2 (normal), so 4 has to come from
        // setPauseAdType.
        return pauseAdType == 4;
    }

    // 设置暂停广告
    public void setPauseAdVideoView(IPauseAdVideoProxy pauseAdVideoProxy) {
        DynamicPauseAdManager.getInstance().setPauseAdVideoView(pauseAdVideoProxy);
    }

    public void setPauseAdType(int pauseAdType) {
        this.pauseAdType = pauseAdType;
    }

    public void setResumePlay(boolean resumePlay) {
        this.resumePlay = resumePlay;
    }

    public boolean resumePlayAppVideo() {
        return resumePlay;
    }

    public void setVideoLocation(Rect videoLocation) {
        AdLogger.i(TAG, "setVideoLocationWhenFullScreenAd, rect: " + videoLocation);
        this.videoLocation = videoLocation;
    }

    public Rect getVideoLocationWhenFullScreenAd() {
        AdLogger.i(TAG, "getVideoLocationWhenFullScreenAd");
        return videoLocation;
    }

    private boolean canShowDynamic(AdItem adItem) {
        return DynamicPauseAdManager.getInstance().canShowDynamicView(this, adItem);
    }

    /**
     * Frequency records use type "2" for an exposure through pingAdItem and type "4" for a
     * configured key press through pingByPosition.
     */
    private static void updateFrequencyWithType(AdItem item) {
        FrequencyManager.updateFrequency(item, "2");
    }

    private void recordFrequencyFour() {
        FrequencyManager.updateFrequency(getAdItem(), "4");
    }

    private static void clearFrequency(AdItem adItem) {
        FrequencyManager.clearExpiredFrequency(adItem);
    }

    private void reportPauseAdShow() {
        // Small pause fills code 24050 before any other check, so it is filled even when the show
        // fails afterwards.
        if (this.smallPause) {
            SplashReporter.getInstance2().fillErrorCode(24050);
        }

        // Without a laid-out parent there is nowhere to place the ad, so failure 221 is fired and
        // nothing is shown.
        if (parentLayout == null || parentLayout.getHeight() == 0) {
            fireFailedEvent(new ErrorCode(221, "Failed loading AdSelector images."));
            return;
        }

        if (adResponse == null || adResponse.getAdItems().length == 0) {
            return;
        }

        AdItem adItem = adResponse.getAdItems()[0];
        if (adItem == null) {
            return;
        }

        // This interval runs from the response report in handlerAdResponse to this show report.
        long curTime = currentTimeMillis();
        long interval = curTime - lastEventTime;
        lastEventTime = curTime;

        final String orderType = DynamicPauseAd.getReportOrderType(adItem);
        boolean isDynamicAd = DynamicPauseAd.isDynamicAd(adItem);
        // The show report also carries, under errortype, whether the item is dynamic.
        SplashReporter.getInstance2().fillDp3(24053,
                new String[]{"displayid", "orderType", "errortype", "custom"},
                new String[]{reportId, orderType, String.valueOf(isDynamicAd), String.valueOf(interval)});

        adMonitor.setRequestId(adResponse.getRequestId());
        adMonitor.setOid(String.valueOf(adItem.getOid()));

        if (canShowDynamic(adItem)) {
            // A second interval is taken right after the show report, so event 24054 carries the
            // small gap between the two.
            curTime = currentTimeMillis();
            interval = curTime - lastEventTime;
            lastEventTime = curTime;
            reportEvent(interval, orderType, 24054);
            AdLogger.d("showDynamicView");
            showDynamicOrWait(adItem, curTime);
        } else {
            AdLogger.d("showDefault");
            showDefault(adItem);
        }
    }

    @Override
    protected AdPolicy createAdPolicy() {
        return new PauseAdPolicyAdapter(this);
    }

    @Override
    protected void release() {
        // Detach is reported first, so a still-attached ad tells the listener before its resources
        // go away.
        onDetached();

        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
            application = null;
        }
        // The base release runs before the dynamic view and the cached content bitmap are freed.
        super.release();
        DynamicPauseAdManager.getInstance().release(this);
        DynamicViewImageLoader.getInstance().releaseCache(contentImageUrl);
    }

    private void showDynamicOrWait(AdItem adItem, long curTime) {
        // Three cases: with no animate image the view shows at once; with the image already on
        // disk it also shows at once; with the image still downloading, AnimateImageWaitTask takes
        // over on a worker thread.
        if (adItem == null) {
            return;
        }

        if (TextUtils.isEmpty(adItem.getAnimateImageUrl())) {
            showDynamicView(adItem, curTime);
        } else {
            if (TextUtils.isEmpty(adItem.getAnimateImageFilePath())) {
                // wait image
                AdLogger.d("wait download animate image");
                AdTaskMgr.runOnWorkThread(new AnimateImageWaitTask(this, adItem, curTime),
                        WorkThreadManager.getInstance().getImmediateExecutor());
            } else {
                AdLogger.d("animate image downloaded");
                showDynamicView(adItem, curTime);
            }
        }
    }

    private void reportEvent(long interval, String orderType, int eventId) {
        // All stage reports share reportId as displayid and put the interval under custom.
        SplashReporter.getInstance2().fillDp3(eventId,
                new String[]{"displayid", "orderType", "custom"},
                new String[]{reportId, orderType, String.valueOf(interval)});
    }

    public void showDefaultOnError(AdItem adItem, int errType) {

        // The interval is measured here, but lastEventTime is not moved. The failure report
        // carries the error type, and the image load then moves to a worker thread.
        long curTime = currentTimeMillis();
        long interval = curTime - lastEventTime;
        SplashReporter.getInstance2().fillDp3(24055,
                new String[]{"displayid", "orderType", "custom", "errortype"},
                new String[]{reportId, DynamicPauseAd.getReportOrderType(adItem), String.valueOf(interval),
                        String.valueOf(errType)});

        AdLogger.d("showDefaultWhenDynamicError");
        AdTaskMgr.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                loadImageAndShow(adItem);
            }
        }, WorkThreadManager.getInstance().getImmediateExecutor());
    }

    private void loadImageAndShow(AdItem adItem) {
        // Loads only the first image URL, checked against the item's MD5, off the UI thread. The
        // view is then built on the UI thread even if the load failed; showDefault returns without
        // building anything when there is no bitmap, unless rich media applies.
        if (adItem == null) {
            return;
        }

        ArrayList<String> imageUrls = adItem.getImageUrls();
        if (imageUrls != null && imageUrls.size() > 0) {
            String url = imageUrls.get(0);
            Bitmap bitmap = ImageLoader2.loadBitmap(url, adItem.getImageMd5());
            if (bitmap != null) {
                adItem.setBitmap(bitmap);
            }
        }

        AdTaskMgr.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                showDefaultView(adItem);
            }
        });
    }

    private void showDefaultView(AdItem adItem) {
        // The dynamic view is hidden and dropped before the children are cleared and this view
        // leaves its parent, so showDefault starts from an empty, detached view and onKeyEvent
        // switches to handleKeyCode.
        if (dynamicView != null) {
            dynamicView.setVisibility(View.GONE);
            dynamicView = null;
        }
        removeAllViews();
        TadUtil.safeRemoveChildView(this);
        showDefault(adItem);
    }

    private void pingByPosition(int position) {
        // Example: with config "19,20", key 20 records frequency type 4 once, and a later key 20
        // returns at the set check. A code is added to the set before matching, so unmatched codes
        // are also skipped later.
        if (!dynamicEnabled) {
            return;
        }
        if (pingedPositions == null) {
            pingedPositions = new HashSet<>(1);
        }
        if (pingedPositions.contains(position)) {
            return;
        }
        pingedPositions.add(position);
        String keyPositions = AdServiceConfig.getInstance().getFrequencyKeyCodes();
        if (TextUtils.isEmpty(keyPositions)) {
            return;
        }
        String[] keyCodes = keyPositions.split(",");
        if (keyCodes == null) {
            return;
        }
        for (String keyCode : keyCodes) {
            if (TextUtils.equals(keyCode, String.valueOf(position))) {
                WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        recordFrequencyFour();
                    }
                });
                break;
            }
        }
    }

    private void setHlsUrl(AdItem adItem) {
        // Needs both the item JSON and the video's extra JSON. The m3u8 value under adGetv goes
        // into clientDynamicInfo; optString gives an empty string when it is absent, and when
        // adGetv itself is missing, the null value makes JSONObject.put remove the key.
        if (adItem == null || adItem.getAdJson() == null || videoInfo == null
                || videoInfo.getExtraJson() == null) {
            return;
        }

        final String key = "hslUrl";
        JSONObject adget = videoInfo.getExtraJson().optJSONObject("adGetv");
        String hlsUrl = null;
        if (adget != null) {
            hlsUrl = adget.optString("m3u8");
        }
        putClientDynamicInfo(adItem, key, hlsUrl);
    }

    private void addFrequencyMap(Map<String, String> commArgs) {
        // Adds frequency_map as the JSON string {FREQUENCY_KEY_PAUSE: stored frequencies}, only
        // when frequency work is on and stored data exists; a JSON error is logged and the param
        // is left out.
        if (!dynamicEnabled) {
            return;
        }
        if (commArgs == null) {
            return;
        }
        JSONObject frequencyJson = FrequencyManager.getFrequencyJson(AdConstants.FREQUENCY_KEY_PAUSE);
        if (frequencyJson != null) {
            try {
                JSONObject frequencyMap = new JSONObject();
                frequencyMap.put(AdConstants.FREQUENCY_KEY_PAUSE, frequencyJson);
                commArgs.put("frequency_map", frequencyMap.toString());
            } catch (Exception e) {
                AdLogger.e(TAG, "createLivesRequest put frequencyJson error", e);
            }
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // A blur is made only for a first item that asks for a blurred background; a failed blur
        // is logged and leaves blurBitmap unchanged.
        if (bitmap != null) {
            if (adResponse != null && adResponse.getAdItems() != null && adResponse.getAdItems().length > 0) {
                AdItem item = adResponse.getAdItems()[0];

                if (item != null && item.isBlurBackground()) {
                    AdLogger.d(TAG, "origin blur image: " + bitmap.getWidth() + "&" + bitmap.getHeight());
                    AdLogger.d(TAG, "Start blur image: " + currentTimeMillis());
                    try {
                        blurBitmap = Utils.blurImage(bitmap);
                    } catch (Exception e) {
                        AdLogger.e(TAG, e.getMessage());
                    }
                    AdLogger.d(TAG, "End blur image: " + currentTimeMillis());
                }
            }
        }

        // When no blurred copy exists, the source bitmap is recycled here; when one exists, the
        // source is left alone.
        if (blurBitmap == null && bitmap != null) {
            bitmap.recycle();
        }
    }

    public static long currentTimeMillis() {
        // Every timing in this class reads this clock, so the intervals between stages are
        // measured on one time base.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    @Override
    public boolean dispatchTouch(View view, MotionEvent event) {
        return onTouchEvent(event);
    }

    @Override
    public synchronized boolean onKeyEvent(KeyEvent event) {
        // A null event is never handled. The base class gets the first chance, and if it consumes
        // the event nothing below runs.
        if (event == null) {
            AdLogger.e(TAG, "ad received null key event");
            return false;
        }
        if (super.onKeyEvent(event)) {
            return true;
        }
        // Held only during dispatch, so that handleKeyCode and clearKeyEvent can mark this event;
        // it is cleared before returning.
        currentKeyEvent = event;
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        boolean isHandled;

        // When a dynamic view is present, it decides the handling, and key frequency records need
        // an extra switch. Without one, the default key rules apply and pingByPosition is always
        // tried.
        if (dynamicView != null) {
            isHandled = DynamicPauseAd.handleDynamicKeyEvent(dynamicView, keyCode, action);
            if (AdServiceConfig.getInstance().isDynamicKeyFrequencyEnabled()) {
                pingByPosition(keyCode);
            }
        } else {
            isHandled = handleKeyCode(action, keyCode);
        }

        currentKeyEvent = null;
        return isHandled;
    }

    private boolean handleKeyCode(int action, int keyCode) {
        boolean isHandled = false;
        // Rules: menu and down notify on press and are consumed only in small pause. Back notifies
        // on release and marks the event, but returns false. Left and right notify on press and
        // are consumed in small pause or while the tip shows; their other actions are consumed
        // only while the tip shows. Up acts only in small pause.
        boolean isTipVisible = tipImageView != null && tipImageView.getVisibility() == View.VISIBLE;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (action == KeyEvent.ACTION_DOWN && adListener != null) {
                    adListener.onReturnClicked();
                    isHandled = smallPause;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                if (action == KeyEvent.ACTION_UP && adListener != null) {
                    adListener.onReturnClicked();
                    AdManager.getInstance().setNoNeedDisPatchEvent(currentKeyEvent);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (action == KeyEvent.ACTION_DOWN && adListener != null) {
                    adListener.onReturnClicked();
                    isHandled = smallPause || isTipVisible;
                } else {
                    isHandled = isTipVisible;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (smallPause && action == KeyEvent.ACTION_DOWN && adListener != null) {
                    adListener.onReturnClicked();
                    isHandled = true;
                }
                break;
            default:
                break;
        }

        AdLogger.d(TAG, "ad received keyevent" + " mode[" + mode + "]"
                + "adType[" + adType + "]keycode[" + keyCode
                + "]action[" + action + "]isHandled[" + isHandled + "]isPinged[" + pinged + "]");

        // Every key code reaches the frequency check, whether it was handled or not.
        pingByPosition(keyCode);

        return isHandled;
    }

    void setExpoEventReportState(boolean reported) {
        expoEventReported = reported;
    }

    public void pingAdItem(AdItem item) {
        // The exposure is reported and recorded first; the frequency update of type 2 follows on a
        // background thread when enabled.
        pingAd(item);
        if (dynamicEnabled) {
            WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    updateFrequencyWithType(item);
                }
            });
        }
    }

    public void pingAd(AdItem adItem) {
        AdLogger.i(TAG, "pingAd:" + (adItem == null ? "" : adItem.getOid()));
        // Request reports are sent with the fixed arguments below; the policy exposure is recorded
        // only for a non-null item.
        sendAdRequestReports(adRequest, 0, 0, true, false);
        if (getAdPolicy() != null && adItem != null) {
            getAdPolicy().recordExposure(adItem.getOid(), adType);
        }
    }

    @Override
    public void close() {
        // The close is recorded against the first item before the base close, and the views are
        // removed one second later.
        if (getAdPolicy() != null && adResponse != null && adResponse.getAdItems() != null && adResponse.getAdItems().length > 0) {
            getAdPolicy().recordClose(adResponse.getAdItems()[0].getOid());
        }
        super.close();
        forceRemovePauseAd(1000L);
    }

    @Override
    protected void destroyUI() {
        // Views are removed before the base UI teardown.
        removeViews();
        AdLogger.d(TAG, "destroyUI, remove pauseAdView");
        super.destroyUI();
    }

    @Override
    protected void doLoadAd(AdRequest adRequest) {
        // Loads only in landscape with pause ads enabled, and either failed check returns before
        // any report. Otherwise the load report is sent and lastEventTime starts the interval
        // chain.
        if (!DisplayUtils.isLandscape(getContext())) {
            AdLogger.w(TAG, "doLoadAd cancel: not landscape");
            return;
        }
        if (!AdToggle.getInstance().isPauseAdEnable()) {
            AdLogger.d(TAG, "isPauseAdEnable: false");
            return;
        }
        //Add pause ad dp3
        SplashReporter.getInstance2().fillDp3(24051, new String[]{"displayid"}, new String[]{reportId});
        lastEventTime = currentTimeMillis();
        super.doLoadAd(adRequest);
    }

    @Override
    public ErrorCode checkAdItems(AdItem[] adItems) {
        // Extra data is added only when the base check passed, items exist and the ad is not
        // closed; the lock keeps isClosed steady against onDetached and onReturnClicked. Example:
        // image URLs [a, b] with a 1152×558 bitmap store contentImageUrl a with width 1152 and
        // height 558; a null bitmap is still passed to the cache, but no size is written.
        ErrorCode code = super.checkAdItems(adItems);
        synchronized (this) {
            if (code == null) {
                if (adItems != null && adItems.length > 0 && !isClosed()) {
                    AdItem item = adItems[0];
                    setHlsUrl(item);
                    ArrayList<String> imageUrls = item.getImageUrls();
                    if (imageUrls != null && imageUrls.size() > 0) {
                        contentImageUrl = imageUrls.get(0);
                        putClientDynamicInfo(item, "contentImageUrl", contentImageUrl);
                        Bitmap bitmap = item.getBitmap();
                        DynamicViewImageLoader.getInstance().putCache(contentImageUrl, bitmap);
                        if (bitmap != null) {
                            putClientDynamicInfo(item, "contentImageWidth", bitmap.getWidth());
                            putClientDynamicInfo(item, "contentImageHeight", bitmap.getHeight());
                        }
                    }
                }
            }
            return code;
        }
    }

    private void putClientDynamicInfo(AdItem adItem, String key, Object value) {
        // clientDynamicInfo is created inside the item JSON on first use, so every key written
        // here lands in one object; JSON errors are printed and ignored.
        if (adItem != null && adItem.getAdJson() != null) {
            try {
                JSONObject adData = adItem.getAdJson();

                JSONObject info = adData.optJSONObject("clientDynamicInfo");
                if (info == null) {
                    info = new JSONObject();
                    adData.put("clientDynamicInfo", info);
                }
                info.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void showUi() {
        // A closed, removed or destroyed view never shows its UI again.
        if (viewState == PlayerAdView.ViewState.CLOSED || viewState == PlayerAdView.ViewState.REMOVED
                || viewState == PlayerAdView.ViewState.DESTROYED) {
            AdLogger.d(TAG, "no need to showui mViewState:" + viewState);
            return;
        }
        super.showUi();
    }

    @Override
    protected void removeAdView() {
        // The blur layer is emptied and removed only while it still has a parent, and its bitmap
        // is recycled only in that case.
        if (blurLayout != null) {
            if (blurLayout.getParent() != null) {
                blurLayout.removeAllViews();
                ((ViewGroup) blurLayout.getParent()).removeView(blurLayout);
                if (blurBitmap != null && !blurBitmap.isRecycled()) {
                    blurBitmap.recycle();
                    blurBitmap = null;
                }
            }

        }
        TadUtil.safeRemoveChildView(this);
        AdLogger.d(TAG, "removeAdView, remove pauseAdView");
        // The remove broadcast pairs with the add broadcast sent in onAdAdded.
        if (context != null) {
            Intent intent = new Intent("ad_broadcast_remove_pause_ad");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        TadUtil.safeRemoveChildView(dynamicView);
    }

    private synchronized void showDefault(AdItem adItem) {
        if (adItem == null) {
            return;
        }

        // A closed ad is not built or attached.
        if (isClosed()) {
            AdLogger.d("showDefault, but pause ad is closed");
            return;
        }

        if (DynamicPauseAd.isDynamicAd(adItem)
                && DynamicPauseAd.isFullScreenPauseAd(adItem)) {
            // 全屏暂停广告
            return;
        }

        // The server UI spec is preferred, with the app spec as the fallback. Indexes 0 to 2 weigh
        // the three vertical gaps, 3 fixes a width and 4 fixes a height, with -1 meaning unset.
        int[] spec = AdConfigManager.getInstance().getPauseAdUiSpec();
        if (spec == null) {
            spec = AppAdConfig.getInstance().getPauseAdUiSpec();
        }

        // Rich media needs H5 support; without it, an item with no bitmap shows nothing.
        boolean showH5 = adItem.isRichMedia() && AdCoreUtils.isH5Supported();
        AdLogger.i("showH5:" + showH5);

        Bitmap bitmap = adItem.getBitmap();
        if (context == null) {
            return;
        }
        if (!showH5 && bitmap == null) {
            return;
        }

        // Both tip assets are required; if either is missing, an exception is reported and nothing
        // is built.
        Bitmap tipsBitmap = AdCoreUtils.bitmapFromAssets("images/ad_tv_tips.png");
        Bitmap iconBitmap = AdCoreUtils.bitmapFromAssets("images/ad_tv_tip.png");

        if(tipsBitmap == null || iconBitmap == null){
            AdReporter.reportException(new Exception(), "pause image is null");
            return;
        }

        FrameLayout pauseLayout = new FrameLayout(context);

        int tipsHeight = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, tipsBitmap.getHeight());
        // 1152×558 is the assumed image size when there is no bitmap or it has a zero side, so the
        // ratios below never divide by zero.
        int srcWidth = 1152;
        int srcHeight = 558;
        if (bitmap != null) {
            int bmWidth = bitmap.getWidth();
            int bmHeight = bitmap.getHeight();
            if (bmWidth != 0 && bmHeight != 0) {
                srcWidth = bmWidth;
                srcHeight = bmHeight;
            }
        }

        int height, width;
        // The size is chosen in order: small pause scales a height of 372 to the parent; otherwise
        // a spec width, then a spec height, then the image height; the other side keeps the image
        // ratio. Example: width 1000 from a 1152×558 image gives height 558·1000/1152 = 484.
        if (smallPause) {
            int specHeight = AdCoreUtils.getValueRelativeTo1080P(parentLayout.getHeight(), 372);
            height = specHeight;
            width = srcWidth * specHeight / srcHeight;
        } else if (spec[3] > -1) {
            width = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, spec[3]);
            height = srcHeight * width / srcWidth;
        } else if (spec[4] > -1) {
            int specHeight = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, spec[4]);
            height = specHeight;
            width = srcWidth * specHeight / srcHeight;
        } else {
            height = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, srcHeight);
            width = srcWidth * height / srcHeight;
        }

        // 图片加提示超出父布局高度时按比例缩小
        int parentHeight = AdCoreUtils.sWidth;
        if (parentLayout != null) {
            parentHeight = parentLayout.getHeight();

            AdLogger.d("Pause ad spec:" + "height[" + height + "]" + "width[" + width
                    + "]" + "tipHeight[" + tipsHeight + "]" + "parentHeight[" + parentHeight + "]"
                    + "spec[" + spec + "]");

            // Example: height 600, tips 100 and parent 600 give 700 ≥ 600, so height becomes
            // 600·600/700 = 514 and width becomes 1152·514/558 = 1061.
            if (height + tipsHeight >= parentHeight) {
                height = (int) ((parentHeight * 1.0f * height) / (height + tipsHeight));
                width = srcWidth * height / srcHeight;
            }
        }

        if (bitmap != null) {
            pauseImageView = new ImageView(context);
            pauseImageView.setImageBitmap(bitmap);

            FrameLayout.LayoutParams pauseImageParams = new FrameLayout.LayoutParams(width, height);
            pauseImageParams.gravity = Gravity.CENTER;

            pauseLayout.addView(pauseImageView, pauseImageParams);
        }

        if (parentLayout != null) {
            ViewGroup parentLayout = this.parentLayout;
            int total = spec[0] + spec[1] + spec[2];

            // Example: parent 1080, height 514 and tips 100 give totalGap 466. With spec 1,1,1,
            // gap1 and gap2 are 155 each and gap3 takes the rest, 156, so rounding never loses
            // pixels.
            int totalGap = parentHeight - height - tipsHeight;
            int gap1 = (int) ((totalGap * spec[0] * 1.0f) / total);
            int gap2 = (int) ((totalGap * spec[1] * 1.0f) / total);
            int gap3 = totalGap - gap1 - gap2;
            AdLogger.d("Pause ad dimension:" + "height[" + height + "]" + "width[" + width
                    + "]" + "total[" + total + "]" + "totalGap[" + totalGap + "]" + "gap1["
                    + gap1 + "]" + "gap2[" + gap2 + "]" + "gap3[" + gap3 + "]");

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width,
                    height);
            // Small pause uses a fixed top margin of 130, scaled to the parent, instead of gap1,
            // and shows countdown text instead of the tip image.
            param.topMargin = smallPause ?
                    AdCoreUtils.getValueRelativeTo1080P(parentHeight, 130)
                    : gap1;
            layout.addView(pauseLayout, param);

            if (smallPause) {
                addCountdownText(parentHeight, layout);
            } else {
                tipImageView = new ImageView(context);
                tipImageView.setImageBitmap(tipsBitmap);

                // The tip width keeps the asset's ratio at the scaled height, and -2
                // (WRAP_CONTENT) covers a zero-height asset. Example: a 300×50 asset at height 75
                // gets width 450.
                int wrapWidth = -2;
                if (tipsBitmap.getHeight() != 0) {
                    wrapWidth = tipsBitmap.getWidth() * tipsHeight / tipsBitmap.getHeight();
                }

                LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(wrapWidth, tipsHeight);

                tipsParams.topMargin = gap2;
                tipsParams.bottomMargin = gap3;
                tipsParams.gravity = Gravity.CENTER_HORIZONTAL;

                layout.addView(tipImageView, tipsParams);
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            addView(layout, params);

            // The corner icon is kept in tipIconView, so setViewVisibility can show or hide it
            // together with the tips.
            ImageView tipIcon = new ImageView(context);
            tipIcon.setImageBitmap(iconBitmap);
            FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(iconBitmap.getWidth(),
                    iconBitmap.getHeight());
            iconParams.leftMargin = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 10);
            iconParams.bottomMargin = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 10);
            iconParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            pauseLayout.addView(tipIcon, iconParams);
            tipIconView = tipIcon;

            // Open types 4 and 5 add an app info box at the lower right; for type 5, true is
            // passed to createOpenAppLayout.
            if ("4".equals(adItem.getOpenType()) || "5".equals(adItem.getOpenType())) {
                // 展示应用图标信息
                FrameLayout appLayout = createOpenAppLayout(adItem.getAppInfo(), "5".equals(adItem.getOpenType()));
                FrameLayout.LayoutParams appLayoutParam = new FrameLayout.LayoutParams(170, 202);
                appLayoutParam.rightMargin = 24;
                appLayoutParam.bottomMargin = 24;
                appLayoutParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                pauseLayout.addView(appLayout, appLayoutParam);
            }

            // 展示dsp_tag文案
            if (!TextUtils.isEmpty(adItem.getDspTag())) {
                View dspTagView = new DSPTagView(context).setTagText(adItem.getDspTag());
                FrameLayout.LayoutParams dspApLayoutParam = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                dspApLayoutParam.gravity = Gravity.LEFT | Gravity.BOTTOM;
                dspApLayoutParam.bottomMargin = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 11);
                // The DSP tag sits just right of the corner icon: its left margin adds the icon
                // width to a small scaled gap.
                dspApLayoutParam.leftMargin = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 20) + iconBitmap.getWidth();
                pauseLayout.addView(dspTagView, dspApLayoutParam);
            }

            if (showH5) {
                AdLogger.i("richmedia");
                //start the timer
                error = new ErrorCode(240,
                        "Richmedia is not pinged."); // not null means ad failed.
                // With error set just above, pinged false marks the rich media as not yet
                // confirmed.
                pinged = false;

                // The rich-media container goes in at index 0 of the image layout, behind the
                // icon, tag and app box, and a full-size top layer is added over this view; both
                // are handed to loadRichMedia.
                String richMediaUrl = adItem.getRichMediaUrl();
                FrameLayout olview = new FrameLayout(context);
                pauseLayout.addView(olview, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                FrameLayout topLayout = new FrameLayout(context);
                addView(topLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));

                loadRichMedia(richMediaUrl, adItem.getRichMediaExtra(), olview, topLayout);

                // The timeout is scheduled only for ad type 2, and the image and tips stay hidden
                // while rich media loads.
                scheduleRichMediaTimeout();

                if (pauseImageView != null) {
                    pauseImageView.setVisibility(View.GONE);
                }
                setViewVisibility(false);
            }


            FrameLayout.LayoutParams fill = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            if (parentLayout != null) {
                // The blur layer holds the blurred bitmap under a half-transparent black mask, or
                // an opaque dark mask when no blur was made, and fills this view.
                if (adItem.isBlurBackground()) {
                    blurLayout = new FrameLayout(context);
                    FrameLayout maskLayout = new FrameLayout(context);
                    if (blurBitmap != null) {
                        ImageView imageView = new ImageView(context);
                        imageView.setImageBitmap(blurBitmap);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        blurLayout.addView(imageView, fill);
                        maskLayout.setBackgroundColor(0x7F000000);
                    } else {
                        maskLayout.setBackgroundColor(0xFF111111);
                    }
                    blurLayout.addView(maskLayout, fill);
                    addView(blurLayout, fill);
                }
                // This view joins the parent at full size. Without rich media, the tips show and
                // the exposure and frequency are reported now.
                parentLayout.addView(this, fill);
                if (!showH5) {
                    setViewVisibility(true);
                    pingAdItem(adItem);
                }
            }

            // The type and the attach state are set last, after the view is in the parent.
            pauseAdType = smallPause ? 1 : 2;

            onAttached();
        }
    }

    @Override
    public AdItem getAdItem() {
        return super.getAdItem();
    }

    // 小暂停模式下的提示文字
    private void addCountdownText(int parentHeight, LinearLayout layout) {
        if (layout == null) {
            return;
        }

        // All sizes scale from a 1080 reference to the parent height. The text content is not set
        // here, and a PauseRightImageLoader task is queued once the view is in the layout.
        tipTextView = new TextView(context);
        tipTextView.setTextColor(Color.WHITE);
        tipTextView.setGravity(Gravity.CENTER);
        tipTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                AdCoreUtils.getValueRelativeTo1080P(parentHeight, 24));

        LinearLayout.LayoutParams tipParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                AdCoreUtils.getValueRelativeTo1080P(parentHeight, 33)
        );
        tipParam.topMargin = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 16);
        tipParam.bottomMargin = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 529);
        tipParam.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(tipTextView, tipParam);

        AdTaskMgr.getInstance().addLightTask(new PauseRightImageLoader(this, parentHeight));
    }
}
