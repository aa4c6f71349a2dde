/*
 * Runs a launch-time focus ad inside a view model. On bind it loads a canvas ad from the ad SDK
 * and sets the subtitle and focus layer. It then plays the ad's video through a shared player
 * fragment hosted by a ViewAnchor, or shows its image through Glide. A per-second countdown, drawn
 * as styled spannable text, decides when the ad ends; it starts when the image is the primary
 * content, when the video first renders, or when a render timeout fires. Exposure, mind, click and
 * stop pings are sent along the way, gated by the stopped and exposureReported flags. Most exit
 * paths call the one-shot stopAd, which clears player and timer state through resetState and then
 * notifies the StopListener.
 */
package app.viewmodel2;

import ad.AdUtil;
import ad.AppAdManager;
import anchor.ViewAnchor;
import app.perf2.MainThreadIoOptHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.CssViewModel;
import com.tencent.qqlivetv.arch.yjview.FocusAdPlayerComponent;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.GreyManager;
import com.tencent.qqlivetv.windowplayer.base.PlayState;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.FocusAdPlayerFragment;
import com.tencent.qqlivetv.windowplayer.playhelper.OnePlayCompatibleHelper;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.ITadWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Also acts as the player fragment's playback listener, so rendering, completion and error
 * callbacks from the player land in this class.
 */
public class FocusAdViewModel extends CssViewModel<Object> implements FocusAdPlayerFragment.AdPlaybackListener {

    /**
     * Receives the stop notification from stopAd. showMainMenu is false only for pause and focus
     * loss; every other exit passes true.
     */
    public interface StopListener {
        void onStopped(boolean showMainMenu);
    }

    /**
     * The anchor and fragment are created lazily by their getters and cleared in resetState. The
     * play helper is created on demand and kept across resets.
     */
    private ViewAnchor playerAnchor = null;
    private FocusAdPlayerFragment playerFragment = null;
    private OnePlayCompatibleHelper playHelper = null;

    private AdPlayerView adView;
    private FocusAdPlayerComponent component;
    private StopListener stopListener;

    /**
     * Fetched in updateLifecycleState and dropped in onStop2; applyImage falls back to it when
     * Glide delivers a null drawable.
     */
    private Drawable defaultImage;

    public FocusAdViewModel() {
        setFocusScaleEnabled(false);
    }

    @Override
    public void initView(ViewGroup parent) {
        adView = new AdPlayerView(parent.getContext());
        component = new FocusAdPlayerComponent();
        adView.bind(component, getLifecycleOwner());
        // Making the root view focusable lets it receive key events in AdPlayerView and the focus
        // loss that ends the ad in onFocusChange.
        adView.setFocusable(true);
        adView.setFocusableInTouchMode(true);
        adView.setTag(R.id.tagKey, Integer.MAX_VALUE);
        setRootView(adView);
    }

    @Override
    public <D> Object parseData(D object) {
        // Bound data is passed through unchanged; the ad itself comes from the SDK in
        // loadLaunchAd, not from the bound data.
        return object;
    }

    @Override
    protected void setFocusedState(View itemView, boolean isFocus) {
    }

    @Override
    protected boolean onUpdateUI(Object data) {
        super.onUpdateUI(data);
        return true;
    }

    @Override
    public void collectObservedEvents(Set<TVLifecycle.EventType> eventTypes) {
        super.collectObservedEvents(eventTypes);
        // Registering ON_PAUSE is what makes onLifecycleEvent receive pause events.
        eventTypes.add(TVLifecycle.EventType.ON_PAUSE);
    }

    @Override
    protected void updateAttachment(boolean attached) {
        super.updateAttachment(attached);
        // Detaching from the window ends the ad and asks for the main menu.
        if (!attached) {
            stopAd(true);
        }
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);

        // On success, a play helper left over from an earlier binding is reattached before
        // showing. On failure, reportStop must run before stopAd because it returns early once
        // stopped is set.
        if (loadLaunchAd()) {
            if (playHelper != null) {
                playHelper.attach(adView);
            }
            showAd();
        } else {
            reportStop(3);
            stopAd(true);
        }
    }

    @Override
    public void onLifecycleEvent(TVLifecycleOwner owner, TVLifecycle.Callback2 callback) {
        super.onLifecycleEvent(owner, callback);
        if (callback.getEventType() == TVLifecycle.EventType.ON_PAUSE) {
            // The stop type is recorded before stopAd for the same reason: after stopAd,
            // reportStop is a no-op.
            reportStop(7);
            stopAd(false);
        }
    }

    @SuppressLint("NetworkClearLack")
    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);

        // Releases the player and timers but neither sets stopped nor notifies the StopListener;
        // the play helper is detached and told playback stopped.
        resetState();

        if (playHelper != null) {
            playHelper.detach();
            playHelper.onPlayStateChanged(PlayState.stop);
        }
    }

    @Override
    protected boolean shouldObserveLifecycle() {
        return true;
    }

    @SuppressLint("ViewModelSetCallbackLack")
    @Override
    protected void onStop2() {
        super.onStop2();

        defaultImage = null;
    }


    public FocusAdPlayerComponent getComponent2() {
        return component;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();

        // The drawable is reloaded on each lifecycle update so the component shows a placeholder
        // until the ad image arrives.
        defaultImage = DrawableGetter.getDrawableMutable(ResourceIds.focusAdDefault);
        component.setPlayerDrawable(defaultImage);
    }



    // region 广告播放
    private static final String TAG = "FocusAdPlayerViewModel";

    /**
     * One-shot flag. Once true, stopAd, reportStop, reportExposure, reportMindPing and onClick
     * return early, and resetState does not clear it.
     */
    private boolean stopped = false;

    private ITadWrapper adWrapper = null;
    private ITadWrapper.TadResource adResource = null;

    /**
     * Integer.MIN_VALUE means the countdown never started. Any value of 0 or more means it is
     * running or has finished.
     */
    private int countDownSeconds = Integer.MIN_VALUE;
    private boolean videoStarted = false;
    private boolean exposureReported = false;

    public void setStopListener(StopListener listener) {
        stopListener = listener;
    }

    /**
     * Also true after reaching 0, so startCountDown cannot restart a finished countdown.
     */
    private boolean isCountingDown() {
        return countDownSeconds >= 0;
    }

    // 加载开机广告，获取广告资源及广告类型
    private boolean loadLaunchAd() {
        // Returns false if the SDK util is missing, the wrapper is absent or empty, or the
        // resource is null. On success, adWrapper and adResource stay set for the rest of the
        // flow.
        if (AdManager.getAdUtil() == null) {
            return false;
        }

        adWrapper = AdManager.getAdUtil().getLaunchCanvasAdWrapper();
        if (adWrapper == null || adWrapper.isEmpty()) {
            return false;
        }

        adResource = adWrapper.getTadResource();
        if (adResource == null) {
            return false;
        }

        String title = adResource.navTitle;
        if (TextUtils.isEmpty(title)) {
            // Without a nav title, a fixed prompt string is shown as the subtitle.
            component.setSubtitle("按ok键查看详情");
        } else {
            component.setSubtitle(title);
        }

        // Same test onClick applies. For example, scheme type 0 with empty data is not clickable,
        // while type 0 with data "x" is, so the focus layer matches what a click will do.
        boolean hasClick = !adResource.noClick
                && !(adWrapper.getOpenSchemeType() == 0 && TextUtils.isEmpty(adWrapper.getOpenSchemeData()));
        if (hasClick) {
            component.showFocusLayer();
        } else {
            component.hideFocusLayer();
        }
        return true;
    }

    private void showAd() {
        // DevAssertion.mustNot returns its condition, so this returns when the resource is
        // missing.
        if (DevAssertion.mustNot(adResource == null)) {
            return;
        }

        int type = adResource.type;
        // Video is tried only when the device is not flagged low-end, a video path exists and grey
        // mode is off. Type 1 is the video type here, matching buildReportParams.
        boolean playable = !AppAdManager.getInstance().isFloatAdLowDevice()
                && !TextUtils.isEmpty(adResource.videoResPath) && !GreyManager.isGreyed();
        if (type != 1 || !playable) { // 非视频或播放不了视频
            // An image-only ad starts its countdown right away, because nothing else will start
            // it.
            loadAdImage(true);
            return;
        }

        // 尝试播放视频
        if (openPlayer()) {
            // When video starts, the image loads as a backdrop without a countdown; the countdown
            // later starts from the first render or the render timeout.
            loadAdImage(false); // 后台载入图片
        } else {
            TVCommonLog.w(TAG, "showAd: fail to play video");
            reportMindPing("1000080");
            loadAdImage(true);
        }
    }

    private boolean openPlayer() {
        // Resolves to null when the resource is missing, which the empty check below turns into a
        // false return.
        String videoPath = DevAssertion.mustNot(adResource == null) ? null : adResource.videoResPath;
        if (TextUtils.isEmpty(videoPath)) {
            return false;
        }
        TVCommonLog.i(TAG, "openPlayer: " + videoPath);

        FocusAdPlayerFragment player = getPlayerFragment();
        ViewAnchor anchor = getPlayerAnchor();
        if (player != null && anchor != null) {
            // enterPlayer and enterAnchor must precede playVideo. On failure both are undone,
            // after the play helper is told playback stopped.
            player.enterPlayer();
            MediaPlayerLifecycleManager.getInstance().enterAnchor(anchor);
            boolean playVideo = player.playVideo(videoPath);
            if (playVideo) {
                // Attaches the helper if none exists or it is not attached, for example on a first
                // play when onBind had no helper to reattach.
                if (playHelper == null || !playHelper.hasAttachedView()) {
                    getPlayHelper().attach(adView);
                }
                getPlayHelper().onPlayStateChanged(PlayState.playing);
                TVCommonLog.i(TAG, "openPlayer: started");

                // Removing before posting keeps a single pending timeout. If the video has not
                // rendered after getFloatAdDelay, the countdown starts anyway.
                MainThreadUtils.removeCallbacks(renderTimeoutTask);
                MainThreadUtils.postDelayed(renderTimeoutTask, AppAdManager.getInstance().getFloatAdDelay());
                return true;
            } else {
                TVCommonLog.e(TAG, "openPlayer: fail to start player");

                if (playHelper != null) {
                    playHelper.onPlayStateChanged(PlayState.stop);
                }
                player.exitPlayer();
                MediaPlayerLifecycleManager.getInstance().exitAnchor(anchor);
            }
        } else {
            TVCommonLog.e(TAG, "openPlayer: missing critical component");
        }
        return false;
    }

    /**
     * Maps resource type 1 to "video", 0 to "pic" and anything else to "none". With no resource,
     * only the element id is included.
     */
    private Map<String, String> buildReportParams() {
        Map<String, String> params = new HashMap<>();
        params.put("eid", "focus_ad");

        if (adResource != null) {
            if (adResource.type == 1) {
                params.put("focus_ad_type", "video");
            } else if (adResource.type == 0) {
                params.put("focus_ad_type", "pic");
            } else {
                params.put("focus_ad_type", "none");
            }
        }
        return params;
    }

    private void reportExposureEvent() {
        Map<String, String> params = buildReportParams();

        // Tags the root view with element id and params before the page traversal that reports
        // them.
        DatongReportHelper.setElementId(getRootView(), "focus_ad");

        DatongReportHelper.setElementParams(getRootView(), params);

        DatongReportHelper.traversePage(getRootView());
    }

    /**
     * Sends the exposure at most once per ad and needs a non-empty oid. It can be reached both
     * from applyImage and from the first render, so the flag prevents duplicates.
     */
    private void reportExposure() {
        if (stopped) {
            return;
        }
        if (exposureReported) {
            return;
        }
        if (adWrapper == null) {
            TVCommonLog.e(TAG, "doExposurePing: Missing ad!");
            return;
        }

        String oid = adWrapper.getId();
        if (TextUtils.isEmpty(oid)) {
            TVCommonLog.e(TAG, "doExposurePing: oid is empty");
            return;
        }

        // The flag is set before dispatch, so a ping that fails is not retried.
        exposureReported = true;
        TVCommonLog.i(TAG, "doExposurePing: oid = [" + oid + "]");
        // With main-thread IO optimisation on, the same three steps run on the thread pool through
        // sendExposurePing; otherwise they run inline.
        if (MainThreadIoOptHelper.isMainIoOptEnabled()) {
            ThreadPoolUtils.execTask(() -> {
                sendExposurePing(oid);
            });
        } else {
            if (AdManager.getAdUtil() != null) {
                AdManager.getAdUtil().doExposurePing(oid);
            }
            AppAdManager.resetPopupState();

            reportExposureEvent();
        }
    }

    private void sendExposurePing(String oid) {
        if (AdManager.getAdUtil() != null) {
            AdManager.getAdUtil().doExposurePing(oid);
        }
        AppAdManager.resetPopupState();

        reportExposureEvent();
    }

    /**
     * Skipped once stopped, which is why callers send their ping before calling stopAd.
     */
    private void reportMindPing(String pingType) {
        if (stopped) {
            return;
        }
        if (adWrapper == null) {
            TVCommonLog.e(TAG, "doMindPing: Missing ad!");
            return;
        }

        String oid = adWrapper.getId();
        if (TextUtils.isEmpty(oid)) {
            TVCommonLog.e(TAG, "doMindPing: oid is empty");
            return;
        }

        TVCommonLog.i(TAG, "doMindPing: oid = [" + oid + "], pingType = [" + pingType + "]");
        if (AdManager.getAdUtil() != null) {
            AdManager.getAdUtil().doMindPing(oid, pingType);
        }
    }

    /**
     * Chooses the ping code by wrapper type 1 versus any other type; sent on click.
     */
    private void reportTypedPing() {
        if (adWrapper == null) return;
        if (adWrapper.getType() == 1) {
            reportMindPing("1000086");
        } else {
            reportMindPing("1000085");
        }
    }

    /**
     * Dismiss variant, sent on the right key and on focus loss, before stopAd.
     */
    public void reportTypedPingDismiss() {
        if (adWrapper == null) return;
        if (adWrapper.getType() == 1) {
            reportMindPing("1000088");
        } else {
            reportMindPing("1000087");
        }
    }

    private void loadAdImage(boolean needStartCountDown) {
        // Snapshots the wrapper and resource so adType is fixed now. The Glide callbacks may run
        // after resetState has nulled the fields.
        final ITadWrapper currentAd = adWrapper;
        final ITadWrapper.TadResource currentRes = adResource;
        if (DevAssertion.mustNot(currentAd == null || currentRes == null)) {
            return;
        }
        final String imgPath = currentRes.imgResPath;
        TVCommonLog.i(TAG, "loadAdImage: path = [" + imgPath + "]");
        final int adType = currentAd.getType();

        GlideServiceHelper.getGlideService().into(this,
                GlideServiceHelper.getGlideService().with(this).load(imgPath)
                        .addListener(new RequestListener<Drawable>() {
                    // Returning false lets Glide continue its normal failure handling; the failure
                    // is then handled on the main thread.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                            boolean isFirstResource) {
                        MainThreadUtils.post(() -> {
                            TVCommonLog.w(TAG, "load failed!");
                            handleLoadFailure(needStartCountDown, adType);
                        });
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                            DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }), component.getPlayerImage(),
                (Drawable resource) -> {
                    applyImage(needStartCountDown, adType, resource);
                });

        // The countdown starts as soon as the request is issued, not when the image arrives.
        if (needStartCountDown) {
            startCountDown();
        }
    }

    /**
     * A failed load is fatal only when the image is the primary content; a failed backdrop under a
     * playing video is ignored. The ping is sent before stopAd because it is dropped afterwards.
     */
    public void handleLoadFailure(boolean needStartCountDown, int adType) {
        if (needStartCountDown) {
            if (adType == 1) {
                reportMindPing("1000080");
            } else {
                reportMindPing("1000079");
            }
            stopAd(true);
        }
    }

    /**
     * Exposure is reported here only in the primary-image case; for video, onRenderingChanged
     * reports it. A null drawable falls back to defaultImage.
     */
    private void applyImage(boolean needStartCountDown, int adType, Drawable resource) {
        if (resource != null) {
            component.setPlayerDrawable(resource);
            if (needStartCountDown) {
                if (adType == 1) {
                    reportMindPing("1000081");
                } else {
                    reportMindPing("1000082");
                }
                reportExposure();
            } else {
                reportMindPing("1000084");
            }
        } else {
            component.setPlayerDrawable(defaultImage);
        }
    }

    /**
     * Needs a positive timeLife and does nothing if already counting. For example, timeLife 5 sets
     * countDownSeconds to 5, shows "05" and schedules the first tick.
     */
    private void startCountDown() {
        if (DevAssertion.mustNot(adWrapper == null || adResource == null)) {
            TVCommonLog.w(TAG, "startCountDown: missing ad");
            return;
        }

        int seconds = adResource.timeLife;
        if (DevAssertion.mustNot(seconds <= 0)) {
            TVCommonLog.w(TAG, "startCountDown: invalid seconds");
            return;
        }

        if (isCountingDown()) {
            return;
        }

        TVCommonLog.i(TAG, "count down started");
        countDownSeconds = seconds;
        updateCountDown(seconds);
    }

    /**
     * Held in a field so the same instance can be removed in openPlayer and resetState.
     */
    private final Runnable renderTimeoutTask = () -> onRenderTimeout();

    private void onRenderTimeout() {
        // The timeout only matters if the first render has not already started the countdown.
        if (isCountingDown()) { // 已在进行倒计时，忽略
            return;
        }

        TVCommonLog.i(TAG, "render time out");
        startCountDown();
    }

    private final Runnable countDownTask = () -> onCountDownTick();

    /**
     * Decrements down to 0 and clamps there. Starting from 5, the ticks show 4, 3, 2, 1, 0, and
     * updateCountDown acts at 0.
     */
    private void onCountDownTick() {
        int seconds = countDownSeconds;
        if (seconds > 0) {
            --seconds;
            countDownSeconds = seconds;
        } else {
            seconds = 0;
        }
        updateCountDown(seconds);
    }

    /**
     * Builds the span with no font family, normal style, a pixel size and a single colour taken
     * from the resource id.
     */
    private static void appendStyledText(SpannableStringBuilder ssb, CharSequence text, int resourceId, int textSize) {
        TextAppearanceSpan span = new TextAppearanceSpan(null, Typeface.NORMAL, textSize,
                ColorStateList.valueOf(DrawableGetter.getColor(resourceId)), null);
        appendSpan(ssb, text, span, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The span covers exactly the text just appended. EXCLUSIVE_EXCLUSIVE keeps later appends from
     * extending it.
     */
    private static void appendSpan(SpannableStringBuilder ssb, CharSequence text, Object span, int flags) {
        int start = ssb.length();
        ssb.append(text);
        int end = ssb.length();
        ssb.setSpan(span, start, end, flags);
    }

    /**
     * Appends one space that an image span replaces with a thin vertical divider; nothing is added
     * if the drawable is missing.
     */
    private static void appendIcon(SpannableStringBuilder ssb) {
        Drawable icon = DrawableGetter.getDrawableMutable(ResourceIds.countDownDivider);
        if (icon == null) {
            return;
        }
        appendSpan(ssb, " ", new ImageSpan(icon) {
            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                    int top, int y, int bottom, Paint paint) {
                // The width is at least 1 pixel so design-px scaling cannot round it to zero.
                int width = Math.max(1, AutoDesignUtils.designpx2px(1.0f)); // 图片宽度
                int height = AutoDesignUtils.designpx2px(25.0f); // 图片高度
                int padding = AutoDesignUtils.designpx2px(12.0f);
                icon.setBounds(0, 0, width, height);
                canvas.save();
                // Shifts right by the padding and down by half the line box height minus half the
                // icon height. For example, a 40-pixel line and a 25-pixel icon give 20 - 12 = 8.
                canvas.translate(x + padding, ((bottom - top) / 2) - (height / 2));
                icon.draw(canvas);
                canvas.restore();
            }

            @Override
            public int getSize(Paint paint, CharSequence text, int start, int end,
                    Paint.FontMetricsInt fm) {
                // Reserves 25 design px of width for padding plus divider. fm is left untouched,
                // so line height is unchanged.
                return AutoDesignUtils.designpx2px(25.0f);
            }
        }, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static CharSequence buildCountDownText(int seconds) {
        String numStr = String.valueOf(seconds);
        // Pads to two digits: 7 becomes "07", 12 stays "12", and 100 stays "100".
        if (numStr.length() == 1) {
            numStr = "0" + numStr;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        int textSize = AutoDesignUtils.designpx2px(28.0f);
        int colorNormal = ResourceIds.countDownTextNormal;
        int colorHighlight = ResourceIds.countDownTextHighlight;

        // The order is normal text, highlighted key name, normal text, divider, highlighted
        // number, then normal unit text.
        appendStyledText(ssb, "按", colorNormal, textSize);
        appendStyledText(ssb, " 右键 ", colorHighlight, textSize);
        appendStyledText(ssb, "关闭广告", colorNormal, textSize);

        appendIcon(ssb);

        appendStyledText(ssb, numStr, colorHighlight, textSize);
        appendStyledText(ssb, " 秒", colorNormal, textSize);

        return ssb;
    }

    private void updateCountDown(int seconds) {
        TVCommonLog.i(TAG, "onCountDown: " + seconds);

        CharSequence countDownText = buildCountDownText(seconds);
        component.setTitle(countDownText);

        // A positive value schedules the next tick. At zero, a video that never rendered ends the
        // ad.
        if (seconds > 0) {
            scheduleCountDown();
        } else if (!stopped) {
            if (!videoStarted) {
                stopAd(true);
            } else {
                FocusAdPlayerFragment player = playerFragment;
                long timeLife;
                if (player == null) {
                    timeLife = 0;
                } else {
                    timeLife = player.getRemainingTime();
                }

                // A missing fragment counts as 0 remaining. The remaining time is compared with
                // the same delay used for the render timeout. For example, with a delay of 3000, a
                // remaining 2000 lets the video finish through onCompleted, while 8000 stops it
                // now.
                if (timeLife == 0 || timeLife > AppAdManager.getInstance().getFloatAdDelay()) {
                    TVCommonLog.w(TAG, "onCountDown: timeLife = [" + timeLife + "]");
                    stopAd(true);
                }
            }
        }
    }

    private void scheduleCountDown() {
        // Removing first keeps at most one tick pending.
        MainThreadUtils.removeCallbacks(countDownTask);
        MainThreadUtils.postDelayed(countDownTask, TimeUnit.SECONDS.toMillis(1));
    }

    @Override
    public void onRenderingChanged(boolean rendering) {
        if (rendering) {
            // The first render marks the video started and starts the countdown; this is a no-op
            // if the render timeout already started it. It also sends the render ping and the
            // exposure.
            if (!videoStarted) {
                videoStarted = true;
                startCountDown();
                reportMindPing("1000083");
                reportExposure();
            }

            // While rendering, the anchor is visible and the component's player layer is hidden;
            // when rendering stops, the reverse applies.
            ViewAnchor anchor = getPlayerAnchor();
            if (DevAssertion.must(anchor != null)) {
                anchor.setVisibleAndReset(true);
            }

            component.hidePlayerLayer();
        } else {
            ViewAnchor anchor = getPlayerAnchor();
            if (DevAssertion.must(anchor != null)) {
                anchor.setVisibleAndReset(false);
            }
            component.showPlayerLayer();
        }
    }

    @Override
    public void onCompleted() {
        stopAd(true);
    }

    @Override
    public void onError() {
        TVCommonLog.e(TAG, "onError: ");

        // The error ping is sent before stopAd, since it is dropped once stopped.
        reportMindPing("1000080");

        stopAd(true);
    }

    /**
     * Lazily binds an anchor to the fragment and adView, hidden until rendering starts. Returns
     * null without a fragment and retries on the next call.
     */
    private ViewAnchor getPlayerAnchor() {
        if (playerAnchor == null) {
            FocusAdPlayerFragment player = getPlayerFragment();
            if (player != null) {
                playerAnchor = new ViewAnchor(player);
                playerAnchor.setView(adView);
                playerAnchor.setVisibleAndReset(false);
            }
        }
        return playerAnchor;
    }

    /**
     * Fetched from the lifecycle manager and registered with this object as its listener;
     * resetState unregisters it.
     */
    private FocusAdPlayerFragment getPlayerFragment() {
        if (playerFragment == null) {
            playerFragment = (FocusAdPlayerFragment)MediaPlayerLifecycleManager
                    .getInstance().getPlayerFragment(PlayerType.focus_ad_play);
            if (playerFragment != null) {
                playerFragment.setListener(this);
            }
        }
        return playerFragment;
    }

    private OnePlayCompatibleHelper getPlayHelper() {
        if (playHelper == null) {
            playHelper = new OnePlayCompatibleHelper(this);
        }
        return playHelper;
    }

    /**
     * The listener is cleared before exitPlayer, so callbacks from the exit no longer reach this
     * model. Both timers are removed, so no tick or timeout fires after a stop or unbind.
     */
    private void resetState() {
        FocusAdPlayerFragment player = playerFragment;
        if (player != null) {
            player.setListener(null);
            player.exitPlayer();
        }
        playerFragment = null;

        if (playerAnchor != null) {
            MediaPlayerLifecycleManager.getInstance().exitAnchor(playerAnchor);
            playerAnchor.setView(null);
        }
        playerAnchor = null;

        countDownSeconds = Integer.MIN_VALUE;
        videoStarted = false;
        exposureReported = false;
        adWrapper = null;
        adResource = null;
        MainThreadUtils.removeCallbacks(renderTimeoutTask);
        MainThreadUtils.removeCallbacks(countDownTask);
    }

    /**
     * Runs once. The play helper is told playback stopped before state is reset, and the listener
     * is notified last.
     */
    public void stopAd(boolean showMainMenu) {
        if (stopped) {
            return;
        }
        TVCommonLog.i(TAG, "stopAd");
        stopped = true;

        if (playHelper != null) {
            playHelper.onPlayStateChanged(PlayState.stop);
        }

        resetState();

        if (stopListener != null) {
            stopListener.onStopped(showMainMenu);
        }
    }

    /**
     * Records the caller's stop type only when no exposure was sent and the ad is not yet stopped.
     */
    private void reportStop(int stopType) {
        if (stopped) {
            return;
        }

        if (!exposureReported) {
            AppAdManager.recordAdEvent(stopType);
        }
    }

    /**
     * Repeats the clickability test from loadLaunchAd. A non-zero scheme type with empty data
     * passes that test but makes no jump; the click ping, typed ping and stop still happen.
     */
    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        if (stopped) {
            TVCommonLog.i(TAG, "onClick: stooped");
            return;
        }
        if (adResource == null) {
            return;
        }
        if (adResource.noClick) {
            TVCommonLog.w(TAG, "onClick: not clickable");
            return;
        }
        if (adWrapper == null) {
            return;
        }

        int schemeType = adWrapper.getOpenSchemeType();
        String schemeData = adWrapper.getOpenSchemeData();
        if (schemeType == 0 && TextUtils.isEmpty(schemeData)) {
            TVCommonLog.w(TAG, "onClick: not clickable");
            return;
        }
        if (!TextUtils.isEmpty(schemeData)) {
            TVCommonLog.i(TAG, "onClick: data = [" + schemeData + "]");
            AdUtil.jumpFromAd(FrameManager.getInstance().getTopActivity(), schemeType, "", schemeData);
        }

        String oid = adWrapper.getId();
        if (!TextUtils.isEmpty(oid) && AdManager.getAdUtil() != null) {
            AdManager.getAdUtil().doClickPing(oid);
        }
        reportTypedPing();
        stopAd(true);
    }

    /**
     * On focus loss, the dismiss ping, stop record and stopAd run in this order, because the first
     * two do nothing once stopped.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        if (!hasFocus) {
            reportTypedPingDismiss();
            reportStop(9);
            stopAd(false);
        }
    }
    // endregion

    private class AdPlayerView extends HiveView {
        public AdPlayerView(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Only the DOWN event of the right key ends and consumes the ad; the UP event falls
            // through to normal dispatch.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                reportTypedPingDismiss();
                stopAd(true);
                return true;
            }

            // Other keys are forwarded to the component, and default dispatch runs whatever the
            // component does with them.
            if (getComponent() != null && getComponent() instanceof FocusAdPlayerComponent) {
                ((FocusAdPlayerComponent)getComponent()).onKeyEvent(event);
            }

            return super.dispatchKeyEvent(event);
        }

        @Override
        public boolean dispatchUnhandledMove(View focused, int direction) {
            // Lets the component consume a move that found no focus target before the default
            // handling runs.
            if (getComponent() != null && getComponent() instanceof FocusAdPlayerComponent) {
                if (((FocusAdPlayerComponent)getComponent()).handleUnhandledMove(focused, direction)) {
                    return true;
                }
            }

            return super.dispatchUnhandledMove(focused, direction);
        }
    }
}
