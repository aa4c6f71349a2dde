package com.tencent.ads.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.tencent.ads.data.AdDownloadInfo;
import android.widget.TextView;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.view.Gravity;
import android.text.TextUtils;
import android.graphics.Color;

import com.tencent.adcore.plugin.AdCoreBaseMraidAdView;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.adcore.view.LandingPageView;
import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.common.utils.LivesRequestUtil;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.common.dataservice.lives.RequestCallback;
import com.tencent.ads.common.dataservice.DataEvent;
import com.tencent.ads.common.dataservice.DataServiceCallback;
import com.tencent.ads.common.dataservice.DataResult;
import com.tencent.ads.mraid.MraidAdView;
import com.tencent.ads.plugin.AdTickerPlugin;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.tvkbridge.IQAdBridge;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdRequestValidator;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdVideoPlayerFactory;
import com.tencent.ads.view.ErrorCode;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.policy.AdPolicyManager.AdPolicy;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

/**
 * Base of the ad views shown over the player (pause, corner, banner, barrage and video ads). A
 * load goes loadAd, doLoadAd, loadAd2, then handleRequest on a worker thread; a request that
 * passes the checks is handed to requestAd. The ad service is not part of this build, so
 * requestAd answers every request with no ad (101), and the listener hears onFailed on the main
 * thread.
 */
public class PlayerAdView extends FrameLayout implements PlayerAd, AdTickerPlugin, RequestCallback,
        DataServiceCallback<DataEvent, DataResult> {

    private static final String TAG = "PlayerAdView";

    /**
     * Where the ad view is in its life.
     */
    public enum ViewState {
        DEFAULT, EXPANDED, RESIZED, HIDDEN, OPENED, CLOSED, REMOVED, DESTROYED
    }

    public ViewState viewState = ViewState.DEFAULT;

    public Context context;

    public WeakReference<Activity> activityRef;

    /**
     * Counted down by attachTo, for work that needs the activity the view is shown in.
     */
    public CountDownLatch attachLatch = new CountDownLatch(1);

    public boolean interceptEventByDefault;

    public MraidAdView mraidAdView;

    protected AdCoreBaseMraidAdView h5Listener;

    public int adType;

    /**
     * 0 while the player is full screen, otherwise the small window.
     */
    public int mode;

    protected AdRequest adRequest;

    public AdResponse adResponse;

    protected AdListener adListener;

    protected AdMonitor adMonitor;

    public ErrorCode error;

    protected boolean reported;

    public boolean pinged;

    public boolean isAdLoadingFinished;

    public ViewGroup parentLayout;

    public ViewGroup adContainer;

    protected AdServiceHandler serviceHandler;

    protected AdVideoPlayerFactory playerFactory;

    protected IQAdBridge qAdBridge;

    public final Handler uiHandler = new UiHandler(this);

    private AdPolicy adPolicy;

    private Object richMediaParams;

    private boolean playing;

    private int position;

    /**
     * The landing page shown over the ad while one is open; none is opened in this build.
     */
    protected LandingPageView C;

    public PlayerAdView(Context context, int adType) {
        super(context);
        this.context = context;
        this.adType = adType;
    }

    public PlayerAdView(Context context, int adType, AdRequest adRequest) {
        this(context, adType);
        this.adRequest = adRequest;
    }

    // ---------------------------------------------------------------- loading

    @Override
    public void loadAd(AdRequest adRequest) {
        this.adRequest = adRequest;
        if (adRequest != null) {
            adMonitor = adRequest.getAdMonitor();
        }
        doLoadAd(adRequest);
    }

    protected void doLoadAd(AdRequest adRequest) {
        loadAd2(adRequest);
    }

    protected void loadAd2(AdRequest adRequest) {
        WorkThreadManager.getInstance().getImmediateExecutor().execute(new AdRequestRunnable(this, adRequest));
    }

    public void loadAdInternal(AdRequest adRequest) {
        handleRequest(adRequest);
    }

    /**
     * Checks the request; a bad one fails the load with the check's error.
     */
    protected void handleRequest(AdRequest adRequest) {
        error = new AdRequestValidator().validate(adRequest);
        if (error != null) {
            fireFailedEvent(error);
        }
    }

    /**
     * The ad service is not part of this build: there is no ad for any request.
     */
    public void requestAd(AdRequest adRequest) {
        AdLogger.d(TAG, "requestAd, adType: " + adType);
        fireFailedEvent(new ErrorCode(101, "no ad for this vid."));
    }

    public void cancelRequestAd() {
        uiHandler.removeCallbacksAndMessages(null);
    }

    protected LiveRequest createLivesRequest(AdRequest adRequest) {
        return LivesRequestUtil.buildLivesRequest(adRequest, this);
    }

    protected boolean isPreloadRequest(AdRequest adRequest) {
        return adRequest != null && adRequest.isPreload();
    }

    public boolean isAdLoadingFinish() {
        return isAdLoadingFinished;
    }

    // ---------------------------------------------------------------- results

    public void handlerAdResponse(AdResponse adResponse) {
        this.adResponse = adResponse;
        isAdLoadingFinished = true;
    }

    /**
     * Records the error, reports it, and tells the listener on the main thread.
     */
    public void fireFailedEvent(final ErrorCode errorCode) {
        error = errorCode;
        isAdLoadingFinished = true;
        reportFailure();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onFailed(errorCode);
                }
            }
        });
    }

    protected void reportFailure() {
        if (!reported && adMonitor != null) {
            reported = true;
            AdReporter.reportMonitor(adMonitor);
        }
    }

    @Override
    public ErrorCode fetchFodder(VideoInfo videoInfo) {
        return null;
    }

    @Override
    public Object convertResponse(LiveRequest request, VideoInfo videoInfo) {
        return null;
    }

    @Override
    public void onEvent(DataEvent event) {
    }

    @Override
    public void onRequestStart(DataEvent request) {
    }

    @Override
    public void onRequestFinish(DataEvent request, DataResult result) {
    }

    @Override
    public void onRequestFailed(DataEvent request, DataResult result) {
        fireFailedEvent(new ErrorCode(101, "no ad for this vid."));
    }

    protected AdItem getFirstAdItem() {
        return adResponse != null && adResponse.getAdItems() != null && adResponse.getAdItems().length > 0
                ? adResponse.getAdItems()[0] : null;
    }

    public AdItem getAdItem() {
        return getFirstAdItem();
    }

    public AdItem getCurrentAdItem() {
        return getFirstAdItem();
    }

    // ---------------------------------------------------------------- view life

    @Override
    public void attachTo(ViewGroup parent) {
        parentLayout = parent;
        if (parent != null && parent.getContext() instanceof Activity) {
            activityRef = new WeakReference<>((Activity) parent.getContext());
        }
        attachLatch.countDown();
    }

    protected ViewGroup getParentView(ViewGroup viewGroup) {
        return viewGroup;
    }

    /**
     * The player's root among the parents of the view group, or null when none is known.
     */
    protected ViewGroup findParentView(ViewGroup viewGroup) {
        return null;
    }

    protected void resetState() {
        error = null;
        reported = false;
        pinged = false;
        isAdLoadingFinished = false;
        adResponse = null;
    }

    protected void showUi() {
    }

    protected void destroyUI() {
        removeAllViews();
    }

    protected void release() {
    }

    protected void removeAdView() {
        ViewGroup parent = getParent() instanceof ViewGroup ? (ViewGroup) getParent() : null;
        if (parent != null) {
            parent.removeView(this);
        }
    }

    protected void onAdAdded() {
    }

    protected void onAdShown() {
    }

    protected void onAdRemoved() {
    }

    protected void onAdFinished() {
    }

    public void onAdResume() {
    }

    public void onAdResumed() {
    }

    protected void onDestroyed() {
    }

    protected void onViewCreated() {
    }

    protected void onReset() {
    }

    /**
     * The box of an ad that opens or installs an app (ad open type 4 or 5): the app's icon above
     * its name, in a 170x202 box the caller places.
     *
     * @param appInfo   the app of the ad; an empty box without it
     * @param openType5 whether the ad's open type is 5 (else 4)
     */
    protected FrameLayout createOpenAppLayout(AdDownloadInfo appInfo, boolean openType5) {
        FrameLayout layout = new FrameLayout(context);
        if (appInfo == null) {
            return layout;
        }
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        if (appInfo.icon != null) {
            ImageView iconView = new ImageView(context);
            iconView.setImageBitmap(appInfo.icon);
            column.addView(iconView, new LinearLayout.LayoutParams(120, 120));
        }
        if (!TextUtils.isEmpty(appInfo.appName)) {
            TextView nameView = new TextView(context);
            nameView.setText(appInfo.appName);
            nameView.setTextColor(Color.WHITE);
            nameView.setGravity(Gravity.CENTER);
            nameView.setSingleLine(true);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            column.addView(nameView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        layout.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        return layout;
    }

    /**
     * Loads the rich-media (H5) page of an ad into the container. This build has no rich-media
     * engine: no page is loaded and nothing pings, so the caller's rich-media timeout ends the ad
     * with the error it preset (the no-ad path).
     */
    public void loadRichMedia(String url, Object params, ViewGroup container, ViewGroup topLayout) {
        AdLogger.i("PlayerAdView", "loadRichMedia: no rich media engine, url=" + url);
    }

    /**
     * Whether the ad at the given index of the response is on the screen: the view is attached,
     * visible and neither hidden nor closed.
     */
    protected boolean showShowing(AdResponse response, int index) {
        if (response == null || response.getAdItems() == null || index < 0 || index >= response.getAdItems().length) {
            return false;
        }
        return getParent() != null && getVisibility() == View.VISIBLE && viewState != ViewState.HIDDEN
                && viewState != ViewState.CLOSED && viewState != ViewState.REMOVED && viewState != ViewState.DESTROYED;
    }

    /**
     * Takes the ad at the given index of the response off the screen; the view stays attached.
     */
    protected void hideAdShowing(AdResponse response, int index) {
        if (response == null) {
            return;
        }
        setVisibility(View.GONE);
        viewState = ViewState.HIDDEN;
    }

    /**
     * The ad policy of this view, created on first use; null for a view without one.
     */
    public AdPolicy getAdPolicy() {
        if (adPolicy == null) {
            adPolicy = createAdPolicy();
        }
        return adPolicy;
    }

    /**
     * Subclasses that record their ads with the ad policy return their policy here.
     */
    protected AdPolicy createAdPolicy() {
        return null;
    }

    public void finish() {
        viewState = ViewState.CLOSED;
    }

    @Override
    public void close() {
        cancelRequestAd();
        destroyUI();
        removeAdView();
        viewState = ViewState.CLOSED;
        onAdRemoved();
    }

    public void destroy() {
        close();
        release();
        viewState = ViewState.DESTROYED;
        onDestroyed();
    }

    public void handleUiMessage(int what) {
    }

    public void updateView() {
    }

    public void refreshView() {
    }

    public void showSecretView() {
    }

    public void refreshVideoInfo() {
    }

    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }

    // ---------------------------------------------------------------- clicks and reports

    protected void onItemClicked(AdItem adItem, String clickPosition, AdResponse response, int index,
            ReportClickItem[] reportClickItems) {
        handleClickReports(reportClickItems);
    }

    protected void doClick(String vid, boolean needAdResponse, AdItem adItem, ReportClickItem[] reportClickItems) {
        handleClickReports(reportClickItems);
    }

    /**
     * A click on the index-th item of the response, the form first-commit SuperCornerAdView called
     * (and AdViewOld's doClick takes); it goes on as the click on that item.
     */
    protected void doClick(String url, AdResponse response, int index, ReportClickItem[] reportClickItems) {
        doClick(url, true, response.getAdItems()[index], reportClickItems);
    }

    protected void handleClick(AdResponse response, int index) {
    }

    protected void handleClickReports(ReportClickItem[] reportClickItems) {
    }

    protected void sendAdRequestReports(AdRequest request, int index, int startType, boolean stopped,
            boolean needSendUrlList) {
        AdReporter.reportExposure(request, index, startType, stopped, needSendUrlList);
    }

    public void openUrl(String url, boolean fromDownload, AdItem adItem, ReportClickItem[] reportClickItems) {
    }

    /**
     * Whether the item's link of the given kind (tag) was opened by the view itself; the ad
     * service is not part of this build, so none is.
     */
    protected boolean a(String tag, AdItem adItem) {
        return false;
    }

    /**
     * The intent that opens the item's landing page for the given action; subclasses add what the
     * page reads back (the played time and index).
     */
    protected Intent b(String action, AdItem adItem) {
        return new Intent(action);
    }

    /**
     * The intent that opens the item's canvas page, or null when there is none, as in this build.
     */
    protected Intent c(AdItem adItem) {
        return null;
    }

    /**
     * Told when the item's landing page opens; subclasses record the ad's quality on it.
     */
    protected void d(AdItem adItem) {
    }

    // ---------------------------------------------------------------- setters and host

    @Override
    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    @Override
    public AdListener getAdListener() {
        return adListener;
    }

    public AdListener getListener() {
        return adListener;
    }

    @Override
    public void setServiceHandler(AdServiceHandler handler) {
        this.serviceHandler = handler;
    }

    protected CommonAdServiceHandler getServiceHandler() {
        return AppAdConfig.getInstance().getAdServiceHandler();
    }

    @Override
    public void setPlayerFactory(AdVideoPlayerFactory factory) {
        this.playerFactory = factory;
    }

    public void setQAdBridge(IQAdBridge bridge) {
        this.qAdBridge = bridge;
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        mode = fullScreen ? 0 : 1;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchTouch(View sender, MotionEvent event) {
        return false;
    }

    @Override
    public void notifyEvent(int eventType, Object param) {
    }

    @Override
    public boolean isSupported(int adType) {
        return this.adType == adType;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The player ad views start on their own once their ad is shown.
     */
    @Override
    public void start4() {
        playing = true;
    }

    // ---------------------------------------------------------------- rich media

    public Object getRichMediaParams() {
        return richMediaParams;
    }

    @Override
    public AdTickerInfo getTickerInfo() {
        return null;
    }

    @Override
    public boolean isFullScreen() {
        return mode == 0;
    }

    @Override
    public int getTickerTime() {
        return 0;
    }

    @Override
    public int getTickerIndex() {
        return 0;
    }

    @Override
    public void onRichMediaPageLoaded() {
    }

    @Override
    public int getPlayedPosition() {
        return adListener != null ? adListener.reportPlayPosition() : position;
    }

    @Override
    public float getVideoPlayedProgress() {
        return 0f;
    }

    @Override
    public void getUrlsForVids(String[] vids, String type) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void removeRichAd() {
        if (mraidAdView != null) {
            removeView(mraidAdView);
            mraidAdView = null;
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public void setRichmediaVideoPlaying(boolean playing) {
    }

    @Override
    public void seekVideo(int msec) {
    }

    @Override
    public String getParams() {
        return "";
    }

    @Override
    public String getRequestId() {
        return adRequest == null ? "" : adRequest.getRequestId();
    }

    @Override
    public String getUserKey() {
        return Utils.getUserData(getRequestId());
    }

    @Override
    public void richMediaClickPing(boolean isVideoClick) {
    }

    @Override
    public void richMediaViewPing() {
    }

    @Override
    public void onH5SkipAd() {
    }

    @Override
    public void onH5StageReady() {
    }

    @Override
    public void openCanvasAd(String url) {
    }

    @Override
    public void setObjectViewable(int objectType, boolean viewable) {
    }

    @Override
    public void viewMore(String url) {
        openUrl(url, false, getFirstAdItem(), null);
    }

    @Override
    public void cancelSplashAdCountdown() {
    }
}
