/*
 * Shows a one-time tip toast over the player once playback has started rendering. It listens to
 * player events, picks the new-open or continue-open ToastGroup and lets each PlayerToast decide,
 * through an inner handler, whether to supply text. A supplied tip is built as a canvas card,
 * bound into the host's HiveView child and queued as a ToastAction; when the action manager shows
 * it, a delayed timed animation reveals the card and fades it out. Flags such as rendered,
 * completed and the various already-shown markers carry state between events and are cleared on
 * stop, completion, new open and exit. A postponed group result is retried once a second, and a
 * periodic poll covers a missed start_rendering event.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;

import annotation.EnterTrack;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import app.item.CardLayout;

import app.cardstyle.CssColorHelper;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.node.CanvasNode;
import com.lanvenex.video.ui.node.ViewNode;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.utils.PeriodicTask;
import com.tencent.qqlivetv.widget.toast.ToastWidthUtils;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.PlayerAttrs;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.toast.PlayerToast;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.toast.ToastGroup;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.toast.ToastHandler;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.toast.ToastNotifier;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.toast.ToastResult;
import com.tencent.qqlivetv.windowplayer.module.ui.view.SVipTipsView;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.keys.MediaEvent;

import app.config2.FastVideoRecordUtil;

import app.score.NetworkImageNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import ad2.TVMediaPlayerUtils;

import app.player2.MediaPlayerManager;

import app.media.player.PlayerViewHost;

import androidx.core.content.ContextCompat;

import app.toast.ToastAction;
import app.toast.ToastActionManager;

import app.player4.PlayerVideoInfo;

@EnterTrack(enterTime = EnterTime.open)
public class SVipTipsPresenter extends BaseModulePresenter<SVipTipsView> {
    private static final String TAG = "SVipTipsPresenter";
    /**
     * Bottom margin, in pixels, used for every window type except FULL, both when building the
     * card and when positioning the host view.
     */
    private static final int compactMargin = AutoDesignUtils.designpx2px(120.0F);
    private PeriodicTask progressTimer = null;
    private Handler mainHandler = null;
    /**
     * Set when a pay_def_switch_notice event carries a non-empty argument; passed to each
     * PlayerToast so it can react to the definition switch.
     */
    private boolean payDefSwitched = false;
    /**
     * True once rendering has been observed, either from start_rendering or from the polling
     * fallback; gates both the fallback timer and later retries of the open toast.
     */
    private boolean rendered = false;
    /**
     * Selects ON_NEW_OPEN_PLAYER when true and ON_CONTINUE_OPEN_PLAYER when false; cleared only
     * when an open follows a completion.
     */
    private boolean brandNewOpen = true;
    /**
     * Marks that the previous playback completed, so the next openPlay counts as a continued open
     * rather than a brand-new one.
     */
    private boolean completed = false;
    public HiveView hiveView = null;
    /**
     * Text of the tip currently built or showing; null means no tip yet, which hasTips() reports.
     */
    public String tips = null;
    private String subTitle = null;
    private String iconUrl = null;
    private PlayerToast currentToast = null;
    private boolean isPersistent = false;
    /**
     * Single handler instance handed to every PlayerToast so that any tip they produce comes back
     * into this presenter.
     */
    private final ToastHandler toastHandler = new SvipToastHandler();
    /**
     * These three flags are sticky: once a blocking condition is seen they stay set, so every
     * retry stays blocked until resetState() runs.
     */
    private boolean historyToastShown = false;
    private boolean fastVideoToastShown = false;
    private boolean autoDefToastSkipped = false;
    /**
     * Action most recently pushed to ToastActionManager; kept so cancelPendingToast() can withdraw
     * it.
     */
    private PlayerToastAction currentToastAction;

    public SVipTipsPresenter(PlayerType playerType, ModuleStub stub) {
        super(playerType, stub);
    }

    /**
     * Bridges PlayerToast callbacks to the presenter: rich tips go straight to
     * showToastWithActions, while plain tips go through ToastNotifier with this handler passed
     * back in.
     */
    private class SvipToastHandler implements ToastHandler {

        @Override
        public void showToastWithActions(PlayerToast token, String tips, String iconUrl,
                String subTitle, boolean isPersistent) {
            SVipTipsPresenter.this.showToastWithActions(token, tips, iconUrl, subTitle, isPersistent);
        }

        @Override
        public void showToast(PlayerToast token, String tips, boolean isPersistent) {
            ToastNotifier.showToast(this, token, tips, isPersistent);
        }
    }

    /**
     * Queue entry for ToastActionManager; the manager calls onShowing when it is this toast's
     * turn, and the action ends itself from the animation's end callback.
     */
    private class PlayerToastAction extends ToastAction {

        @Override
        public void onShowing() {
            // Both the host view and its HiveView are needed to animate; the margin is refreshed
            // first because the window type may have changed since the card was built.
            if (mView != null && hiveView != null) {
                updateBottomMargin(hiveView);
                animateToastIn(mView, hiveView, this);
                super.onShowing();
            } else {
                // Without views there is nothing to show, so finishing at once keeps the manager's
                // queue moving.
                finish();
            }
        }

        @Override
        public String getText() {
            return tips;
        }

        /**
         * Cancelling the host's animation triggers its cancel callback, which hides the view; the
         * action is not finished from there, only cancelled here.
         */
        @Override
        public void onCanceled() {
            if (mView != null) {
                stopAnimation(mView);
            }
            super.onCanceled();
        }
    }

    /**
     * Every toast from this presenter is queued with priority 1.
     */
    private PlayerToastAction createToastAction() {
        PlayerToastAction action = new PlayerToastAction();
        action.setPriority(1);
        return action;
    }

    /**
     * Lazily creates the fallback poll on the main looper; it is started by the play event while
     * not yet rendered and stopped on render or by cancelPendingToast().
     */
    private PeriodicTask getProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new PeriodicTask(Looper.getMainLooper(), TimeUnit.SECONDS) {

                @Override
                protected long getIntervalMillis() {
                    return SystemClock.uptimeMillis();
                }

                @Override
                public void onTick() {
                    MediaPlayerManager mediaPlayerMgr = mMediaPlayerMgr;
                    if (mediaPlayerMgr == null) {
                        return;
                    }
                    // Only a started, non-paused player is checked, so a paused or preparing
                    // player never triggers the fallback render.
                    final boolean isPlaying = mediaPlayerMgr.isStarting()
                            && !mediaPlayerMgr.isPaused();
                    if (isPlaying) {
                        long duration = mediaPlayerMgr.getDuration();
                        long playTime = mediaPlayerMgr.getPlayTime();
                        // A positive duration and play time show playback has really progressed
                        // even though start_rendering never arrived, so the render path is run
                        // from here instead.
                        if (duration > 0 && playTime > 0) {
                            TVCommonLog.w(TAG, "onUpdate: "
                                    + "the player is playing! yet "
                                    + "we haven't receive start rendering!!!");
                            boolean renderStarted =
                                    mediaPlayerMgr.isStarting() || mediaPlayerMgr.isBuffering();
                            if (renderStarted) {
                                onPlayerRender();
                            }
                        }
                    }
                }
            };
        }
        return progressTimer;
    }

    /**
     * One lazily created main-thread handler holds only the open-toast retries, so
     * removeCallbacksAndMessages(null) on it drops exactly those pending retries.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private boolean hasTips() {
        return (tips != null);
    }

    /**
     * Clears per-playback state; brandNewOpen, completed and isPersistent are left alone because
     * the callers manage those themselves.
     */
    private void resetState() {
        payDefSwitched = false;
        rendered = false;
        historyToastShown = false;
        fastVideoToastShown = false;
        autoDefToastSkipped = false;
        tips = null;
        subTitle = null;
        iconUrl = null;
        currentToast = null;
    }

    /**
     * Stops the render poll, drops any scheduled retry and withdraws the queued toast, so no open
     * toast can appear after this returns.
     */
    private void cancelPendingToast() {
        getProgressTimer().stop();
        getMainHandler().removeCallbacksAndMessages(null);
        cancelAction(currentToastAction);
    }

    private void postponeShow(int delayedTime) {
        showOpenToast(delayedTime);
    }

    /**
     * Records completion first so the next openPlay computes brandNewOpen as false.
     */
    private void onCompletion() {
        completed = true;
        cancelPendingToast();
        resetState();
    }

    /**
     * An open right after completion is treated as a continued open: with completed true,
     * brandNewOpen becomes false; completed is then cleared so a later open is new again.
     */
    private void onOpenPlay() {
        this.brandNewOpen = !this.completed;
        this.completed = false;
        resetState();
        cancelPendingToast();
    }

    private void onPlayerStop() {
        TVCommonLog.i(TAG, "onPlayerStop: ");
        resetState();
        cancelPendingToast();
    }

    /**
     * An error of type 6 after completion clears completed, so the following open is treated as
     * brand new; any other error keeps it and only cancels pending toasts.
     */
    private void onError(Integer errType) {
        if (completed && errType != null && errType == 6) {
            this.completed = false;
        }
        cancelPendingToast();
    }

    /**
     * Asks each toast in the group, in order, to handle the current playback; returns 2 when one
     * produced a tip, 1 when one asked to wait, 0 when none did.
     */
    @ToastResult
    private int dispatchToastGroup(ToastGroup group, boolean onlyToast,
            @Deprecated boolean payDefSwitched, @Deprecated boolean loading,
            @Deprecated boolean endTiming) {
        for (PlayerToast token : group.toasts) {
            int result =
                    token.handle(toastHandler, mMediaPlayerMgr, (PlayerVideoInfo) getVideoInfo(),
                            payDefSwitched, loading, endTiming);
            // A result of 2 counts only if a tip was actually stored by showToastWithActions
            // during handle(); otherwise the loop goes on to the next toast.
            if (result == 2 && hasTips()) {
                TVCommonLog.i(TAG, "showToast: handled by " + token);
                return 2;
            }
            // When onlyToast is true, a postpone request is ignored and the next toast is tried,
            // which is how retries eventually stop waiting.
            if (result == 1 && !onlyToast) {
                TVCommonLog.i(TAG, "showToast: postponed by " + token);
                return 1;
            }
        }
        // Reached when every toast returned 0, when 2 came without a stored tip, or when postpones
        // were ignored.
        TVCommonLog.i(TAG, "showToast: miss all");
        return 0;
    }

    /**
     * The loading and endTiming flags are always false from this path.
     */
    private int showToastGroup(ToastGroup group, boolean onlyToast) {
        return dispatchToastGroup(group, onlyToast, payDefSwitched, false, false);
    }

    /**
     * If other toast is popping, we will postpone the pop time.
     */
    private void showOpenToast(int delayedTime) {
        TVCommonLog.i(TAG, "showPlayerOpenToast: delayedTime = [" + delayedTime + "]");
        // Immerse players only show the open toast in FULL; this return comes before the handler
        // is cleared, so any pending retry is kept.
        if (isImmersePlayer() && mWindowType != MediaPlayerConstants.WindowType.FULL) {
            TVCommonLog.i(TAG, "showPlayerOpenToast: immerse player not ready");
            return;
        }
        // Any earlier scheduled retry is dropped so at most one retry chain exists at a time.
        getMainHandler().removeCallbacksAndMessages(null);
        if (!canShowOpenToast()) {
            return;
        }
        TVCommonLog.i(TAG, "showPlayerOpenToast: mIsBrandNewOpen = [" + brandNewOpen + "]");
        // delayedTime counts retries: calls at 0 to 5 may be postponed, but at 6 onlyToast is
        // true, so the chain is at most six one-second retries long; a fresh call at 0 restarts
        // the count.
        final int result = showToastGroup(
                brandNewOpen ? ToastGroup.ON_NEW_OPEN_PLAYER : ToastGroup.ON_CONTINUE_OPEN_PLAYER,
                delayedTime > 5);
        // if we fail to show open toast, we try to show it afterwards
        if (result == 1) {
            // Example: a first call with 0 that gets result 1 schedules postponeShow(1) one second
            // later, which may schedule 2, and so on up to 6.
            final int finalDelayedTime = delayedTime + 1;
            TVCommonLog.i(TAG, "showPlayerOpenToast: postpone[" + finalDelayedTime + "]");
            getMainHandler().removeCallbacksAndMessages(null);
            getMainHandler().postDelayed(() -> postponeShow(finalDelayedTime),
                    TimeUnit.SECONDS.toMillis(1));
        }
    }

    /**
     * The host starts hidden; it only becomes visible from the animation start callback.
     */
    @Override
    public void onCreateViewFinish() {
        mView.setVisibility(View.GONE);
        // Other methods check hiveView for null before use, so a layout whose first child is not a
        // HiveView just never shows a toast.
        hiveView = CommonUtils2.castIfInstance(mView.getChildAt(0), HiveView.class);
    }

    /**
     * Cancelling the view's animator fires onAnimationCancel of any running toast animation, which
     * hides the host.
     */
    public static void stopAnimation(SVipTipsView view) {
        if (view != null) {
            ViewCompat.animate(view).cancel();
        }
    }

    // Stays fully opaque, then fades out over the last part of the animation.
    static class PlayerToastInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            // For the first 97% of the animation the card stays fully opaque.
            if (input <= 0.97f) {
                return 1f;
            } else {
                // The quadratic gives about 1 at input 0.97 and exactly 0 at input 1.0, so over a
                // 5000 ms run the fade takes the last 150 ms; Math.min keeps rounding from
                // exceeding 1.
                return Math.min(1.0F, -33.333366F * input * input + input * 32.333366F + 1.0F);
            }
        }
    }

    @Override
    public void onEnter(PlayerSession session) {
        TVCommonLog.i(TAG, "onEnter: ");
        super.onEnter(session);
        // Normal-priority events that drive when the open toast is tried or cancelled; completion
        // and stop are registered separately below at high priority.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("openPlay");
        arrayList.add("error");
        arrayList.add("pay_def_switch_notice");
        arrayList.add("tie_toast_showed");
        arrayList.add("start_rendering");
        arrayList.add("showTips");
        arrayList.add("play");
        getEventBus().addEventListeners(arrayList, this);
        // 以下事件需要第一时间收到
        ArrayList<String> arrayList1 = new ArrayList<>();
        arrayList1.add("completion");
        arrayList1.add("stop");
        getEventBus().addBatchEventListener(arrayList1,
                MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this);
    }

    /**
     * Leaving the session resets everything, including brandNewOpen and completed, so the next
     * session starts as a brand-new open.
     */
    @Override
    public void onExit() {
        TVCommonLog.i(TAG, "onExit: ");
        super.onExit();
        this.brandNewOpen = true;
        this.completed = false;
        resetState();
        cancelPendingToast();
    }

    /**
     * Marks rendering, stops the fallback poll and makes the first open-toast attempt with a zero
     * retry count.
     */
    public void onPlayerRender() {
        TVCommonLog.i(TAG, "onPlayerRender: ");
        this.rendered = true;
        getProgressTimer().stop();
        showOpenToast(0);
    }

    /**
     * Decides whether any open toast may be tried now; floating windows never show one.
     */
    private boolean canShowOpenToast() {
        if (mIsFloat) {
            return false;
        }
        // In FULL, pending incentive-ad or hourly-VIP tips bypass every check below, including the
        // skip-ad, auto-def, fast-video and history checks.
        if (mIsFull) {
            if (TVMediaPlayerUtils.hasIncentiveAdTips(getPlayerData())) {
                return true;
            }
        }
        if (mIsFull) {
            if (TVMediaPlayerUtils.hasHourlyVipOpenToast(getPlayerData())) {
                return true;
            }
        }
        // A skip-ad toast currently on screen blocks the open toast only for this attempt; nothing
        // is remembered.
        if (TVMediaPlayerUtils.isSkipAdToastShowing()) {
            TVCommonLog.i(TAG, "showPlayerOpenToast: showing skip ad toast");
            return false;
        }
        // An auto-definition lottie URL blocks the open toast, and the flag keeps it blocked for
        // the rest of this playback.
        if (autoDefToastSkipped || hasAutoDefTips()) {
            TVCommonLog.i(TAG, "showPlayerOpenToast: skip for auto def lottie");
            autoDefToastSkipped = true;
            return false;
        }
        if (fastVideoToastShown || FastVideoRecordUtil.isFastVideoShowing()) {
            TVCommonLog.i(TAG, "showPlayerOpenToast: will show fast video toast");
            this.fastVideoToastShown = true;
            return false;
        }
        if (historyToastShown || isHistoryTipsShowing()) {
            TVCommonLog.i(TAG, "showPlayerOpenToast: will show history toast");
            this.historyToastShown = true;
            return false;
        }
        return true;
    }

    /**
     * Reports whether the auto-definition presenter has a non-empty lottie URL for the current
     * player; false when no player manager is attached.
     */
    private boolean hasAutoDefTips() {
        PlayerViewHost mediaPlayerMgr = mMediaPlayerMgr;
        if (mediaPlayerMgr != null) {
            String autoDefTips = AutoDefToastPresenter.Config.getLottieUrl((MediaPlayerManager) mediaPlayerMgr);
            return !TextUtils.isEmpty(autoDefTips);
        }
        return false;
    }

    /**
     * History tips only matter for auto-next playback, and only when the current player fragment
     * has a HistoryTipsPresenter that holds tips.
     */
    private boolean isHistoryTipsShowing() {
        MediaPlayerManager mediaPlayerMgr = mMediaPlayerMgr;
        PlayerVideoInfo playerVideoInfo = mediaPlayerMgr == null ? null : mediaPlayerMgr.getVideoInfo();
        if (mediaPlayerMgr == null || playerVideoInfo == null) {
            return false;
        }
        final boolean canShow = playerVideoInfo.isAutoNext();
        if (!canShow) {
            return false;
        }
        AbstractPlayerFragment fragment = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerFragment();
        if (fragment == null) {
            return false;
        }
        HistoryTipsPresenter history = (HistoryTipsPresenter) fragment.getModule(HistoryTipsPresenter.class);
        return history != null && history.hasHistoryTips();
    }

    private boolean isImmersePlayer() {
        return PlayerAttrs.of(getPlayerType()).isImmerse();
    }

    /**
     * Persistent tips get the icon layout, even with no icon, while others get the plain text
     * layout, which ignores iconUrl and subTitle.
     */
    private CardLayout buildToast(MediaPlayerConstants.WindowType windowType, String tips, String iconUrl,
            String subTitle, boolean persistent, boolean customize) {
        return persistent
                ? buildToastWithIcon(windowType, tips, iconUrl, subTitle, customize)
                : buildSimpleToast(windowType, tips);
    }

    /**
     * Builds a 710x80 card with a background node at index 0 and a text node at index 1; the
     * background reads the text node's width to size itself.
     */
    private CardLayout buildSimpleToast(MediaPlayerConstants.WindowType windowType, String text) {
        final int paddingH = AutoDesignUtils.designpx2px(50.0F);
        final int fontSizeDesign = windowType == MediaPlayerConstants.WindowType.FULL ? 32 : 28;
        final int marginBottom;
        if (windowType == MediaPlayerConstants.WindowType.FULL) {
            marginBottom = ToastWidthUtils.SHORT_WIDTH;
        } else {
            marginBottom = compactMargin;
        }
        // Node order matters: createBackgroundNode looks up child 1, so the text node must stay
        // second.
        return new CardLayout(710, 80, Arrays.asList(
                CanvasNode.createPreset((context, node) -> createBackgroundNode(paddingH, context, node)),
                CanvasNode.createPreset((context, node) -> createTextNode(fontSizeDesign, text, paddingH, context, node))
        )).setFocusable(false).setMarginBottom(marginBottom);
    }

    /**
     * Sizes the pill to the text plus equal side padding and measures the card to match; a missing
     * text node leaves only the padding.
     */
    private static ImageComponent createBackgroundNode(int paddingH, Context context, ViewNode node) {
        CanvasNode child = node.getChild(1);
        int childWidth = child == null ? 0 : child.getWidth();
        ImageComponent background = ImageComponent.obtain();
        background.setDrawable(ContextCompat.getDrawable(context, R.drawable.drawableB9));
        // Example: a text node 300 wide with paddingH 50 gives a background and card width of 400
        // at height 80.
        final int width = childWidth + paddingH + paddingH;
        background.setVisibleBounds(0, 0, width, 80);
        node.measure(width, 80);
        return background;
    }

    /**
     * Single-line text capped at design width 1400 and ellipsized at the end, placed paddingH from
     * the left edge.
     */
    private static MarqueeTextDrawable createTextNode(
            int fontSizeDesign, String text, int paddingH, Context context, ViewNode node) {
        MarqueeTextDrawable tip = MarqueeTextDrawable.obtain();
        tip.setTextSizeDesign(fontSizeDesign);
        tip.setTextIfChanged(text);
        tip.setTextColor(ContextCompat.getColor(context, ResourceIds.resourceIdLowerX2));
        tip.setMaxLines(1);
        tip.setMaxWidthDesign(1400);
        tip.setEllipsize(TextUtils.TruncateAt.END);
        int height = tip.getHeightDesign();
        // Centers the text vertically in the 80-high card: a height of 40 gives top 20 and bottom
        // 60.
        int top = (80 - height) >> 1;
        final int width = tip.getWidthDesign();
        tip.setVisibleBounds(paddingH, top, paddingH + width, (80 + height) >> 1);
        tip.getHeightDesign();
        return tip;
    }

    /**
     * Builds a 710x72 card whose nodes are the background, an optional network icon and the title;
     * the icon is added only when customize is true, that is, when iconUrl is non-empty.
     */
    private CardLayout buildToastWithIcon(MediaPlayerConstants.WindowType windowType, String text, String iconUrl,
            String subTitle, boolean customize) {
        final int paddingH = AutoDesignUtils.designpx2px(50.0F);
        // Icon size is 50 in FULL and 40 otherwise; zero means no icon, and every offset below
        // treats it as absent.
        final int iconWidth = !customize ? 0
                : windowType == MediaPlayerConstants.WindowType.FULL ? 50 : 40;
        final int fontSizeDesign = windowType == MediaPlayerConstants.WindowType.FULL ? 32 : 28;
        final int marginBottom;
        if (windowType == MediaPlayerConstants.WindowType.FULL) {
            marginBottom = ToastWidthUtils.SHORT_WIDTH;
        } else {
            marginBottom = compactMargin;
        }
        ArrayList<CanvasNode> nodes = new ArrayList<>();
        // With an icon the title is child 2, otherwise child 1, and the background must read the
        // title's width from that index.
        final int nodePosition = customize ? 2 : 1;
        nodes.add(CanvasNode.createPreset((context, node) -> createPaddedBackgroundNode(nodePosition, paddingH, iconWidth, context, node)));
        if (customize) {
            nodes.add(CanvasNode.createPreset((context, node) -> createIconNode(iconUrl, paddingH, iconWidth, context, node)));
        }
        nodes.add(CanvasNode.createPreset((context, node) -> createTitleWithIconNode(fontSizeDesign, text, subTitle, paddingH, iconWidth, context, node)));
        // The icon layout is shorter than the plain one: 72 high instead of 80.
        return new CardLayout(710, 72, nodes).setFocusable(false).setMarginBottom(marginBottom);
    }

    /**
     * The width adds one more icon plus one more padding when an icon is present.
     */
    private static ImageComponent createPaddedBackgroundNode(int nodePosition, int paddingH, int iconWidth, Context context, ViewNode node) {
        CanvasNode child = node.getChild(nodePosition);
        int childWidth = child == null ? 0 : child.getWidth();
        ImageComponent background = ImageComponent.obtain();
        background.setDrawable(ContextCompat.getDrawable(context, R.drawable.drawableBa));
        // Example: title 300, paddingH 50, iconWidth 50 gives 300 + 50 + 100 + 50 = 500; with no
        // icon it is 300 + 50 + 50 = 400.
        final int width = childWidth + paddingH + (iconWidth > 0 ? iconWidth + paddingH : 0) + paddingH;
        background.setVisibleBounds(0, 0, width, 72);
        node.measure(width, 72);
        return background;
    }

    /**
     * Loads the icon from its URL into a square iconWidth by iconWidth box after the left padding.
     */
    private static NetworkImageNode createIconNode(String iconUrl, int paddingH, int iconWidth, Context context, ViewNode node) {
        NetworkImageNode contentLogo = NetworkImageNode.obtain();
        contentLogo.setDisableSizeMultiplier(true);
        contentLogo.setImageUrl(iconUrl);
        // Vertically centered in 72: width 50 spans 11 to 61, width 40 spans 16 to 56.
        contentLogo.setVisibleBounds(paddingH, (72 - iconWidth) >> 1,
                paddingH + iconWidth, (72 + iconWidth) >> 1);
        return contentLogo;
    }

    /**
     * Same single-line, ellipsized text as the plain layout, shifted right past the icon when one
     * is present.
     */
    private static MarqueeTextDrawable createTitleWithIconNode(int fontSizeDesign, String text, String subTitle, int paddingH, int iconWidth, Context context, ViewNode node) {
        MarqueeTextDrawable tip = MarqueeTextDrawable.obtain();
        tip.setTextSizeDesign(fontSizeDesign);
        tip.setTextIfChanged(text);
        // subTitle is used as a CSS color string for the title text; if it does not parse, the
        // default color resource is used.
        tip.setTextColor(CssColorHelper.parseColorOrDefault(subTitle,
                ContextCompat.getColor(context, ResourceIds.resourceIdW1)));
        tip.setMaxLines(1);
        tip.setMaxWidthDesign(1400);
        tip.setEllipsize(TextUtils.TruncateAt.END);
        int height = tip.getHeightDesign();
        final int width = tip.getWidthDesign();
        // Example: paddingH 50 and iconWidth 40 start the text at 140; with no icon it starts at
        // 50.
        int start = paddingH + (iconWidth > 0 ? iconWidth + paddingH : 0);
        tip.setVisibleBounds(start, (72 - height) >> 1,
                start + width, (72 + height) >> 1);
        tip.getHeightDesign();
        return tip;
    }

    /**
     * Entry point for PlayerToast tips; empty tips are ignored, and the fields are stored so
     * doSwitchWindows can rebuild the same toast for a new window type.
     */
    public void showToastWithActions(PlayerToast toast, String tips, String iconUrl,
            String subTitle, boolean isPersistent) {
        TVCommonLog.i(TAG, "showToast: " +
                "toast = [" + (toast == null ? null : toast.name()) + "], " +
                "tips = [" + tips + "], " +
                "iconUrl: " + iconUrl);
        if (!TextUtils.isEmpty(tips)) {
            this.currentToast = toast;
            this.tips = tips;
            this.subTitle = subTitle;
            this.iconUrl = iconUrl;
            this.isPersistent = isPersistent;
            // Once a tip has been produced, the next open is treated as brand new again.
            this.brandNewOpen = true;
            boolean customize = !TextUtils.isEmpty(iconUrl);
            MediaPlayerConstants.WindowType windowType = mWindowType;
            CardLayout cardLayout = buildToast(windowType, tips, iconUrl, subTitle, isPersistent, customize);
            showToastView(cardLayout);
        }
    }

    /**
     * Binds the card into the HiveView, then queues a new action only when the host is not already
     * VISIBLE.
     */
    private void showToastView(CardLayout cardLayout) {
        // The view is created on demand, and onCreateViewFinish fills in hiveView, so the fields
        // are read only after this call.
        createView();
        HiveView hiveView = this.hiveView;
        SVipTipsView mView = this.mView;
        if (mView == null || hiveView == null) {
            return;
        }
        ViewNode.bindView(hiveView, cardLayout);
        // While the host is VISIBLE only the content is replaced and the running animation keeps
        // its timing; a host that is GONE or INVISIBLE gets a new queued action.
        final boolean skipToast = isVisible(mView);
        if (!skipToast) {
            currentToastAction = createToastAction();
            ToastActionManager.getInstance().pushToast(currentToastAction);
        }
    }

    private static boolean isVisible(SVipTipsView mView) {
        return mView != null && mView.getVisibility() == View.VISIBLE;
    }

    /**
     * Runs a 1000 ms delayed, 5000 ms timed animation on the host and uses the interpolator only
     * to drive the HiveView's alpha each frame.
     */
    public static void animateToastIn(SVipTipsView toastHostView, HiveView hiveView, PlayerToastAction action) {
        stopAnimation(toastHostView);
        // INVISIBLE marks the start-delay period, which onClearMemory and doSwitchWindows treat as
        // a toast about to be shown.
        toastHostView.setVisibility(View.INVISIBLE);
        ViewCompat.animate(toastHostView)
                .setInterpolator(new PlayerToastInterpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        float alpha = super.getInterpolation(input);
                        hiveView.setAlpha(alpha);
                        return alpha;
                    }
                })
                .setListener(new ViewPropertyAnimatorListenerAdapter() {
                    // Alpha is reset to 1 because a previous run may have ended faded out.
                    @Override
                    public void onAnimationStart(View view) {
                        TVCommonLog.i(TAG, "onAnimationStart: ");
                        toastHostView.setVisibility(View.VISIBLE);
                        toastHostView.requestLayout();
                        hiveView.setAlpha(1.0f);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        TVCommonLog.i(TAG, "onAnimationEnd: ");
                        action.finish();
                        toastHostView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        TVCommonLog.i(TAG, "onAnimationCancel: ");
                        toastHostView.setVisibility(View.GONE);
                    }
                })
                .setStartDelay(1000)
                .setDuration(5000)
                .start();
    }

    /**
     * Applied on each show because the window type may differ from the one used when the card was
     * built; FULL uses the current toast width value.
     */
    public void updateBottomMargin(View mView) {
        final int marginBottom;
        if (this.mWindowType == MediaPlayerConstants.WindowType.FULL) {
            marginBottom = ToastWidthUtils.getToastWidth();
        } else {
            marginBottom = compactMargin;
        }
        ViewUtils.setLayoutMarginBottom(mView, marginBottom);
    }

    private static boolean isInvisible(SVipTipsView mView) {
        return mView != null && mView.getVisibility() == View.INVISIBLE;
    }

    /**
     * Memory is not released while a toast is showing (VISIBLE) or waiting to start (INVISIBLE);
     * the parent's result counts only when the host is GONE.
     */
    @Override
    protected boolean onClearMemory() {
        final boolean visible = isVisible(mView);
        final boolean invisible = isInvisible(mView);
        TVCommonLog.i(TAG, "onClearMemory: " +
                "isAboutToAnimatingToast = [" + invisible + "], " +
                "isAnimatingToast = [" + visible + "]");
        return !(visible || invisible) && super.onClearMemory();
    }

    /**
     * Null means nothing was queued yet.
     */
    private static void cancelAction(PlayerToastAction action) {
        if (action != null) {
            action.cancel();
        }
    }

    /**
     * Sets the layout resource inflated by createView(); its first child is expected to be the
     * HiveView.
     */
    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.resIdUpperC2);
    }

    /**
     * Routes player events to the state handlers; every branch returns null.
     */
    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent eventData) {
        String key = eventData == null ? null : eventData.getName();
        if (TextUtils.equals(key, "openPlay")) {
            // An open counts only when the player reports it is playing; otherwise the flags from
            // the previous playback stay as they are.
            if (mMediaPlayerMgr.isPlayerPlaying()) {
                onOpenPlay();
            }
        } else if (TextUtils.equals(key, "tie_toast_showed")) {
            cancelPendingToast();
        } else if (TextUtils.equals(key, "completion")) {
            onCompletion();
        } else if (CommonUtils2.existIn(key, "error", "showTips")) {
            // Both error and showTips events are routed to onError with the Integer argument at
            // index 2, if any.
            Integer errType = TVMediaPlayerUtils.getArgumentOfType(eventData, Integer.class, 2);
            onError(errType);
        } else if (TextUtils.equals(key, "pay_def_switch_notice")) {
            // Argument 1 of the notice is a String, defaulting to empty; only a non-empty value
            // marks a paid-definition switch.
            String arg2 = TVMediaPlayerUtils.getArgumentOr(eventData, String.class, 1, "");
            if (!TextUtils.isEmpty(arg2)) {
                payDefSwitched = true;
            }
            // If rendering already happened and no tip has been shown, the notice may make a toast
            // eligible, so the open toast is tried again from zero.
            if (rendered && !hasTips()) {
                showOpenToast(0);
            }
        } else if (TextUtils.equals(key, "start_rendering")) {
            // start_rendering is accepted only once per playback and only while the player is
            // starting or buffering; otherwise it is logged and ignored.
            if (!rendered) {
                boolean renderStarted =
                        mMediaPlayerMgr.isStarting() || mMediaPlayerMgr.isBuffering();
                if (renderStarted) {
                    onPlayerRender();
                } else {
                    TVCommonLog.w(TAG, "onEvent: inconsistent state");
                }
            }
        } else if (TextUtils.equals(key, "play")) {
            // If play arrives before rendering has been seen, the poll starts as a fallback for a
            // missed start_rendering event.
            if (!rendered) {
                getProgressTimer().start();
            }
        } else if (TextUtils.equals(key, "stop")) {
            // Stop clears per-playback state and cancels everything pending.
            onPlayerStop();
        }
        return null;
    }

    /**
     * Re-evaluates the toast after a window change: cancels it for floating windows, retries the
     * open toast when entering full screen, or rebuilds a toast already in progress.
     */
    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        // mIsFull must be read before the parent updates it, so a real transition into full screen
        // can be detected.
        final boolean prevIsFull = mIsFull;
        super.doSwitchWindows(windowType);
        boolean switchToFull = prevIsFull != mIsFull && mIsFull;
        // Floating windows never show this toast, so everything pending is dropped.
        if (windowType == MediaPlayerConstants.WindowType.FLOAT) {
            cancelPendingToast();
        } else {
            // A rendered playback with no tip yet gets another try on entering full screen, where
            // immerse players and the FULL-only bypasses in canShowOpenToast can now apply.
            if (switchToFull && rendered && !hasTips()) {
                showOpenToast(0);
            } else if (hasTips() && (isVisible(mView) || isInvisible(mView))) {
                showToastWithActions(currentToast, tips, iconUrl, subTitle, isPersistent);
            }
        }
    }
}
