/*
 * Shows a single tip banner over the player once playback has started rendering, and fades it out
 * on a fixed schedule. onEnter registers for player events, and onEvent routes them. openPlay,
 * prepared, completion and error cancel any tip and reset the per-play flags. start_rendering, or
 * a once-a-second UpdateTimer poll started on play, leads to onPlayerRender, which runs a
 * ToastGroup through showPlayerOpenToast. Each toast in the group is handed toastHandler, which
 * routes to showTips, which builds a CardLayout for the canvas child and animates the view. The
 * shared per-play flags gate every attempt, and a postponed result retries once a second on the
 * main-thread handler.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Interpolator;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.ui.node.CanvasNode;
import com.lanvenex.video.ui.node.ViewNode;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerConstants;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.utils.StringUtils;
import com.tencent.qqlivetv.utils.UpdateTimer;
import com.tencent.qqlivetv.widget.toast.ToastTipsNew;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerModule;
import com.tencent.qqlivetv.windowplayer.base.BasePresenter;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants.WindowType;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;
import com.tencent.qqlivetv.windowplayer.module.business.PlayerDialog;
import com.tencent.qqlivetv.windowplayer.module.presenter.toast.PlayerToast;
import com.tencent.qqlivetv.windowplayer.module.presenter.toast.ToastGroup;
import com.tencent.qqlivetv.windowplayer.module.presenter.toast.ToastHandler;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.toast.ToastResult;
import com.tencent.qqlivetv.windowplayer.module.ui.view.SVipTipsView;

import app.item.CardLayout;

import ad2.TVMediaPlayerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class SVipTipsPresenter extends Presenter {
    private static final String P_Tip = "SVipTipsPresenter";
    /**
     * Created lazily by getUpdateTimer; it polls for real playback when no start_rendering event
     * has arrived, and onPlayerRender or hideTips stops it.
     */
    private UpdateTimer updateTimer = null;
    /**
     * Main-looper handler that holds the one-second retries; showPlayerOpenToast and hideTips
     * remove all of its callbacks, so at most one retry chain is pending.
     */
    private Handler handler = null;

    /**
     * Latched by tie_toast_showed or by the probe in isTieLogoShown; while true,
     * showPlayerOpenToast skips the toast group.
     */
    private boolean tieLogoShown = false;
    /**
     * Set when argument 2 of pay_def_switch_notice is non-empty, and passed to each toast's
     * evaluate.
     */
    private boolean payDefSwitchNoticeA = false;
    private boolean dolbyAudioNotice = false;
    /**
     * Set when argument 1 of pay_def_switch_notice is non-empty.
     */
    private boolean payDefSwitchNoticeB = false;
    /**
     * True once onPlayerRender has run for this play; later notices and window switches re-run the
     * toast check only when it is true.
     */
    private boolean playerRendered = false;
    /**
     * Picks ON_NEW_OPEN_PLAYER when true, ON_CONTINUE_OPEN_PLAYER when false; openPlay sets it to
     * !completed, and showTips and onExit set it back to true.
     */
    private boolean isBrandNewOpen = true;
    /**
     * Survives resetState; only openPlay, onExit, or an error with code 6 clear it after
     * completion.
     */
    private boolean completed = false;

    /**
     * First child of the inflated view when that child is a HiveView, otherwise null, in which
     * case showCanvas draws nothing.
     */
    private HiveView canvasView = null;
    /**
     * Text of the current tip; non-null means hasTips() is true, and only resetState clears it
     * (hideTips does not).
     */
    private String tipsText = null;
    /**
     * Chooses the tie layout (true) or the simple layout (false), and is reused when a window
     * switch rebuilds the tip.
     */
    private boolean tipsFlag = false;
    /**
     * Latched once a history toast or player dialog is expected, so later attempts skip
     * isPlayerDialogShowing.
     */
    private boolean historyToastShown = false;
    /**
     * Lets each PlayerToast report its text back into showTips.
     */
    private final ToastHandler toastHandler = this::showTips;

    @Override
    public ModuleView onCreateView(WindowHost windowHost) {
        return findView(windowHost);
    }

    public SVipTipsPresenter(String str, WindowHost windowHost) {
        super(str, windowHost);
    }

    /**
     * Inflates the tips layout, starts it GONE, and caches its first child as the canvas; if no
     * view is inflated, canvasView keeps its earlier value.
     */
    public SVipTipsView findView(WindowHost windowHost) {
        windowHost.inflateLayout(R.layout.player_view_svip_tips);
        SVipTipsView view = (SVipTipsView) windowHost.getInflatedView();
        if (view != null) {
            view.setVisibility(View.GONE);
            View child = view.getChildAt(0);
            canvasView = child instanceof HiveView ? (HiveView) child : null;
        }
        return view;
    }

    @Override
    public void onEnter(MediaPlayerManager mediaPlayerManager, PlayerContext playerContext) {
        TVCommonLog.i(P_Tip, "onEnter: ");
        super.onEnter(mediaPlayerManager, playerContext);

        // Each of these normal-priority events is delivered to onEvent.
        ArrayList<String> types = new ArrayList<>();
        types.add("prepared");
        types.add("openPlay");
        types.add("error");
        types.add("pay_def_switch_notice");
        types.add("tie_toast_showed");
        types.add("dolby_audio_vip_play_notice");
        types.add("start_rendering");
        types.add("showTips");
        types.add("play");
        getPlayerContext().register(types, this);

        // completion is registered separately at high priority.
        ArrayList<String> typesPriority = new ArrayList<>();
        typesPriority.add("completion");
        getPlayerContext().registerEventsWithPriority(typesPriority, TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
    }

    @Override
    public void onExit() {
        TVCommonLog.i(P_Tip, "onExit: ");
        super.onExit();
        // Makes the next session start as a brand-new open, with no completion carried over.
        isBrandNewOpen = true;
        completed = false;
        resetState();
        hideTips();
    }

    @Override
    public EventResult onEvent(PlayerEvent playerEvent) {
        // A null event gives a null type, which matches no branch, so the call just returns null.
        String type = playerEvent == null ? null : playerEvent.getType();
        if (TextUtils.equals(type, "openPlay")) {
            // openPlay is acted on only while the player scene is shown.
            if (mediaPlayerManager.isShowPlayerScene()) {
                onOpenPlay();
            }
        } else if (TextUtils.equals(type, "prepared")) {
            // prepared counts only when the player really is prepared, playing or paused;
            // otherwise it is logged and ignored.
            if (mediaPlayerManager.isPrepared() || mediaPlayerManager.isPlaying() || mediaPlayerManager.isPaused()) {
                onPrepared();
            } else {
                TVCommonLog.w(P_Tip, "onEvent: inconsistent state");
            }
        } else if (TextUtils.equals(type, "tie_toast_showed")) {
            hideTips(); // hide whatever shown when TIE logo first appears
            // Latching this after hiding stops showPlayerOpenToast from covering the tie logo for
            // the rest of this play.
            tieLogoShown = true;
        } else if (TextUtils.equals(type, "completion")) {
            onCompletion();
        } else if (StringUtils.equalsAny(type, new String[]{"error", "showTips"})) {
            // error and showTips share this path; argument 2 is read as an Integer and may be
            // null.
            handleErrorCode(PlayerUtils.getEventArg(playerEvent, Integer.class, 2));
        } else if (TextUtils.equals(type, "pay_def_switch_notice")) {
            // Either notice also turns off HDR and auto-next in the current video info; turning
            // off auto-next keeps isPlayerDialogShowing false.
            if (!TextUtils.isEmpty(PlayerUtils.getEventArgOrDefault(playerEvent, String.class, 2, ""))) {
                this.payDefSwitchNoticeA = true;
                if (mediaPlayerManager != null) {
                    mediaPlayerManager.getPlayerVideoInfo().setHdr(false);
                    mediaPlayerManager.getPlayerVideoInfo().setAutoNext(false);
                }
            }
            if (!TextUtils.isEmpty(PlayerUtils.getEventArgOrDefault(playerEvent, String.class, 1, ""))) {
                this.payDefSwitchNoticeB = true;
                if (mediaPlayerManager != null) {
                    mediaPlayerManager.getPlayerVideoInfo().setHdr(false);
                    mediaPlayerManager.getPlayerVideoInfo().setAutoNext(false);
                }
            }
            // Before rendering, the flags are simply stored and onPlayerRender picks them up;
            // after rendering, the check re-runs at once unless a tip already exists.
            if (playerRendered && !hasTips()) {
                showPlayerOpenToast(0);
            }
        } else if (TextUtils.equals(type, "dolby_audio_vip_play_notice")) {
            dolbyAudioNotice = true;
            if (playerRendered && !hasTips()) {
                showPlayerOpenToast(0);
            }
        } else if (TextUtils.equals(type, "start_rendering")) {
            // Only the first start_rendering of a play acts, because playerRendered stays true
            // until resetState.
            if (!playerRendered) {
                if (mediaPlayerManager.isPlaying() || mediaPlayerManager.isPaused()) {
                    onPlayerRender();
                } else {
                    TVCommonLog.w(P_Tip, "onEvent: inconsistent state");
                }
            }
        } else if (TextUtils.equals(type, "play")) {
            // watch for playback that starts without a start_rendering event
            if (!playerRendered) {
                // The timer runs only until rendering is seen; onPlayerRender stops it.
                getUpdateTimer().start();
            }
        }
        return null;
    }

    private void handleErrorCode(Integer errorCode) {
        // Code 6 after completion clears completed, so the next openPlay sets isBrandNewOpen =
        // !false = true and uses the new-open group.
        if (completed && errorCode != null && errorCode == 6) {
            completed = false; // completed->error(6)
        }
        hideTips(); // on error
    }

    private void onOpenPlay() {
        // Example: completion sets completed to true, then openPlay gives isBrandNewOpen = false,
        // so the continue-open toast group is chosen.
        isBrandNewOpen = !completed;
        completed = false;
        resetState();
        hideTips(); // on openPlay
    }

    private boolean hasTips() {
        return tipsText != null;
    }

    private void onPrepared() {
        resetState();
        hideTips(); // on prepared
    }

    private void onCompletion() {
        // completed is set here and kept, because resetState does not touch it.
        completed = true;
        hideTips(); // completed
        resetState();
    }

    /**
     * Clears only per-play state; completed, isBrandNewOpen and tipsFlag keep their values.
     */
    private void resetState() {
        payDefSwitchNoticeB = false;
        payDefSwitchNoticeA = false;
        dolbyAudioNotice = false;
        tieLogoShown = false;
        playerRendered = false;
        historyToastShown = false;
        tipsText = null;
    }

    private void onPlayerRender() {
        TVCommonLog.i(P_Tip, "onPlayerRender: ");
        // Set before the toast check, so pay or audio notices that arrive later trigger their own
        // check.
        playerRendered = true;
        getUpdateTimer().stop();
        showPlayerOpenToast(0);
    }

    @Override
    public void doSwitchWindows(WindowType windowType) {
        // openFloat is true only when the super call changed floatWindow from false to true.
        boolean prev = floatWindow;
        super.doSwitchWindows(windowType);
        boolean openFloat = prev != floatWindow && floatWindow;
        // A FLOAT window hides the tip, a newly opened float with no tip retries the open toast,
        // and an existing tip that is showing or pending is rebuilt for the new window type's
        // sizes.
        if (windowType == WindowType.FLOAT) {
            hideTips();
        } else if (openFloat && playerRendered && !hasTips()) {
            showPlayerOpenToast(0);
        } else if (hasTips()) {
            if (isTipsVisible((SVipTipsView) moduleView) || isTipsAboutToShow((SVipTipsView) moduleView)) {
                showTips(null, tipsText, tipsFlag);
            }
        }
    }

    protected void onClearMemory() {
        // The view's visibility stands in for animation state: VISIBLE means running and INVISIBLE
        // means waiting to start; the module view is dropped only when neither holds.
        boolean isAnimatingToast = isTipsVisible((SVipTipsView) moduleView);
        boolean isAboutToAnimatingToast = isTipsAboutToShow((SVipTipsView) moduleView);
        TVCommonLog.i(P_Tip, "onClearMemory: isAboutToAnimatingToast = ["
                + isAboutToAnimatingToast + "], isAnimatingToast = ["
                + isAnimatingToast + "]");

        if (!isAnimatingToast && !isAboutToAnimatingToast) {
            removeModuleView();
        }
    }

    private boolean isPlayerDialogShowing() {
        MediaPlayerManager mpm = mediaPlayerManager;
        TVMediaPlayerVideoInfo videoInfo = mpm == null ? null : mpm.getPlayerVideoInfo();
        boolean isPlayerDialogShowing = false;
        // Only checked when auto-next is on; a null manager or null video info gives false.
        if (mpm == null || videoInfo == null || !videoInfo.isAutoNext()) {
            // do nothing
        } else {
            BasePresenter container = WindowPlayerManager.getInstance().getPlayerPresenter();
            if (container != null) {
                BasePlayerModule module = container.findBusinessModule(PlayerDialog.class.getSimpleName());
                if (module instanceof PlayerDialog) {
                    PlayerDialog playerDialog = (PlayerDialog) module;
                    // Counts as showing when the dialog would show for this video, or when it has
                    // history to show.
                    if (playerDialog.shouldShowForVideo(videoInfo, mpm)) {
                        isPlayerDialogShowing = true;
                    } else if (playerDialog.hasHistoryToShow()) {
                        isPlayerDialogShowing = true;
                    }
                }
            }
        }
        return isPlayerDialogShowing;
    }

    private void showPlayerOpenToast(int delayedTime) {
        TVCommonLog.i(P_Tip, "showPlayerOpenToast: delayedTime = [" + delayedTime + "]");
        // Drops any pending retry so that this call is the only live attempt.
        getHandler().removeCallbacksAndMessages(null);
        // Checks run in order: tie logo, skip-ad toast, history or dialog, and only then the toast
        // group.
        if (isTieLogoShown()) {
            TVCommonLog.i(P_Tip, "showPlayerOpenToast: shown tie logo");
        } else if (TVMediaPlayerUtils.isSkipAdToastShowing()) {
            TVCommonLog.i(P_Tip, "showPlayerOpenToast: showing skip ad toast");
        } else if (historyToastShown || isPlayerDialogShowing()) {
            TVCommonLog.i(P_Tip, "showPlayerOpenToast: will show history toast");
            historyToastShown = true;
        } else {
            TVCommonLog.i(P_Tip, "showPlayerOpenToast: mIsBrandNewOpen = [" + isBrandNewOpen + "]");
            // delayedTime > 5 sets skipDelay: calls 0 to 5 may be postponed, and from call 6
            // (about six seconds later) a postponing toast no longer stops the group.
            int result = showToastGroup(isBrandNewOpen ? ToastGroup.ON_NEW_OPEN_PLAYER : ToastGroup.ON_CONTINUE_OPEN_PLAYER, delayedTime > 5);
            // Result 1 means a toast asked to wait; the same check runs again one second later
            // with delayedTime + 1.
            if (result == 1) { // check again when postponed
                int nextDelayedTime = delayedTime + 1;
                TVCommonLog.i(P_Tip, "showPlayerOpenToast: postpone[" + nextDelayedTime + "]");
                getHandler().removeCallbacksAndMessages(null);
                getHandler().postDelayed(() -> delayShowOpenToast(nextDelayedTime), TimeUnit.SECONDS.toMillis(1));
            }
        }
    }

    private void delayShowOpenToast(int delayedTime) {
        showPlayerOpenToast(delayedTime);
    }

    private int showToastGroup(ToastGroup toastGroup, boolean skipDelay) {
        // Passes B before A, matching the order of dispatchToastGroup's parameters.
        return dispatchToastGroup(toastGroup, skipDelay, payDefSwitchNoticeB, payDefSwitchNoticeA, dolbyAudioNotice);
    }

    @ToastResult
    private int dispatchToastGroup(ToastGroup toastGroup, boolean skipDelay, @Deprecated boolean payDefSwitchB, @Deprecated boolean payDefSwitchA, @Deprecated boolean dolbyAudio) {
        // Toasts are tried in group order; 2 counts as handled only if showTips has stored text, 1
        // stops the loop unless skipDelay, and 0 means no toast applied.
        for (PlayerToast toast : toastGroup.toasts) {
            int result = toast.evaluate(toastHandler, mediaPlayerManager, mediaPlayerManager.getVideoInfo(),
                                        payDefSwitchB, payDefSwitchA, dolbyAudio);
            if (result == 2 && hasTips()) {
                TVCommonLog.i(P_Tip, "showToast: handled by " + toast);
                return 2;
            } else if (result == 1 && !skipDelay) {
                TVCommonLog.i(P_Tip, "showToast: postponed by " + toast);
                return 1;
            }
        }
        TVCommonLog.i(P_Tip, "showToast: miss all");
        return 0;
    }

    private void showTips(PlayerToast toast, String tips, boolean flag) {
        TVCommonLog.i(P_Tip, "showToast: toast = [" + (toast == null ? null : toast.name()) + "], tips = [" + tips + "]");
        // Null or empty text leaves all state untouched; otherwise the text and flag are stored
        // for window-switch rebuilds, and the next open counts as new.
        if (!TextUtils.isEmpty(tips)) {
            tipsText = tips;
            tipsFlag = flag;
            isBrandNewOpen = true;
            showCanvas(buildTipsBundle(windowType, tips, flag));
        }
    }

    /**
     * Takes the current tip off the canvas view.
     */
    private void clearCanvas() {
        if (canvasView != null) {
            ViewNode.unbind(canvasView);
        }
    }

    private void showCanvas(CardLayout canvasBundle) {
        // The old content is unbound first; if the view is already visible, only the content is
        // swapped and the running animation carries on.
        clearCanvas();
        HiveView canvasView = this.canvasView;
        SVipTipsView sVipTipsView = (SVipTipsView) moduleView;
        if (sVipTipsView != null && canvasView != null) {
            ViewNode.bindView(canvasView, canvasBundle);
            if (!isTipsVisible(sVipTipsView)) {
                animateInTips(sVipTipsView, canvasView);
            }
        }
    }

    private static void animateInTips(SVipTipsView sVipTipsView, HiveView canvasView) {
        // INVISIBLE marks the tip as pending during the start delay, which isTipsAboutToShow and
        // onClearMemory rely on.
        cancelAnimation(sVipTipsView);
        sVipTipsView.setVisibility(View.INVISIBLE);
        // The animator changes no view property, so it serves as a timeline; each interpolated
        // fraction is written to the canvas alpha as a side effect.
        Interpolator someInterpolator = new PlayerToastInterpolator() {
            @Override
            public float getInterpolation(float input) {
                float fraction = super.getInterpolation(input);
                canvasView.setAlpha(fraction);
                return fraction;
            }
        };
        ViewCompat.animate(sVipTipsView).setInterpolator(someInterpolator)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        TVCommonLog.i(P_Tip, "onAnimationStart: ");
                        sVipTipsView.setVisibility(View.VISIBLE);
                        canvasView.setAlpha(1.0f);
                        ToastTipsNew.obtain().setEnabled(false);
                        ToastTipsNew.obtain().cancelToast();
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        TVCommonLog.i(P_Tip, "onAnimationEnd: ");
                        // The view returns to GONE after the fade, so isTipsVisible becomes false
                        // again.
                        sVipTipsView.setVisibility(View.GONE);
                        ToastTipsNew.obtain().setEnabled(true);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        TVCommonLog.i(P_Tip, "onAnimationCancel: ");
                        sVipTipsView.setVisibility(View.GONE);
                        ToastTipsNew.obtain().setEnabled(true);
                    }
                }).setStartDelay(1000).setDuration(3500).start();
    }

    private static boolean isTipsVisible(SVipTipsView sVipTipsView) {
        // VISIBLE only between onAnimationStart and the end or cancel callback.
        return sVipTipsView != null && sVipTipsView.getVisibility() == View.VISIBLE;
    }

    private static boolean isTipsAboutToShow(SVipTipsView sVipTipsView) {
        // INVISIBLE only between animateInTips and onAnimationStart.
        return sVipTipsView != null && sVipTipsView.getVisibility() == View.INVISIBLE;
    }

    /**
     * Stops the poll, drops retries and cancels the animation; tipsText is kept, so hasTips can
     * stay true after hiding.
     */
    private void hideTips() {
        getUpdateTimer().stop();
        getHandler().removeCallbacksAndMessages(null);
        cancelAnimation((SVipTipsView) moduleView);
    }

    private static void cancelAnimation(SVipTipsView sVipTipsView) {
        if (sVipTipsView != null) {
            ViewCompat.animate(sVipTipsView).cancel();
        }
    }

    private boolean isTieLogoShown() {
        // Once true, the value stays latched; otherwise the shared toast is probed, and it counts
        // only when it is showing the configured tie_toast_content text (null config gives false).
        if (!tieLogoShown) {
            ToastTipsNew toast = ToastTipsNew.obtain();
            String tieContent = ConfigManager.getInstance().getConfig("tie_toast_content");
            tieLogoShown = tieContent != null && TextUtils.equals(tieContent, toast.getText()) && toast.isShowing();
        }
        return tieLogoShown;
    }

    private UpdateTimer getUpdateTimer() {
        if (updateTimer == null) {
            // Ticks once a second on the main looper and measures time with the uptime clock.
            updateTimer = new UpdateTimer(Looper.getMainLooper(), TimeUnit.SECONDS) {
                @Override
                protected long getCurrentTimeMillis() {
                    return SystemClock.uptimeMillis();
                }

                @Override
                public void onUpdate() {
                    MediaPlayerManager mediaPlayerManager = SVipTipsPresenter.this.mediaPlayerManager;
                    if (mediaPlayerManager == null) {
                        return;
                    }
                    // Rendering is inferred only when the player is playing, not buffering, and
                    // has a positive position and duration; onPlayerRender then stops this timer.
                    boolean actuallyPlaying = mediaPlayerManager.isPlaying() && !mediaPlayerManager.isBuffering();
                    if (actuallyPlaying) {
                        long currentPosition = mediaPlayerManager.getCurrentPosition();
                        long duration = mediaPlayerManager.getDuration();
                        if (currentPosition > 0 && duration > 0) {
                            TVCommonLog.w(P_Tip, "onUpdate: the player is playing! " +
                                    "yet we haven't receive start rendering!!!");
                            if (mediaPlayerManager.isPlaying() || mediaPlayerManager.isPaused()) {
                                onPlayerRender();
                            }
                        }
                    }
                }
            };
        }
        return updateTimer;
    }

    private Handler getHandler() {
        if (handler == null) {
            // Bound to the main looper, so retries run on the UI thread, like the event handling.
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private static CardLayout buildTipsBundle(WindowType windowType, String tips, boolean tieLogo) {
        if (tieLogo) {
            return buildTieTipsBundle(windowType, tips);
        } else {
            return buildSimpleTipsBundle(windowType, tips);
        }
    }

    private static CardLayout buildSimpleTipsBundle(WindowType windowType, String tips) {
        // FULL windows use 32 px text and a 216 px right margin; other windows use 28 px and 120
        // px, on a 710x80 card.
        int textHeightPx = windowType == WindowType.FULL ? 32 : 28;
        int rightWidthPx = windowType == WindowType.FULL ? 216 : 120;
        return new CardLayout(710, 80, Arrays.asList(
                CanvasNode.create(
                        (context, layout) -> buildDrawableNode(context, layout)
                ),
                CanvasNode.create(
                        (context, layout) -> buildTextNode(textHeightPx, tips, context, layout)
                ))
        ).setFocusable(false).setMarginRight(rightWidthPx);
    }

    /**
     * Builds the simple tip's background by reading the measured width of child 1 (the text) and
     * adding 40 px on each side, then measuring the node to that size.
     */
    private static CanvasDrawableElement buildDrawableNode(Context context, ViewNode layout) {
        CanvasNode leftNode = layout.getChild(1);
        int currentX = leftNode == null ? 0 : leftNode.getWidth();
        CanvasDrawableElement drawableElement = new CanvasDrawableElement();
        Drawable drawable1 = ContextCompat.getDrawable(context, R.drawable.canvas_player_tips_playing);
        drawable1.mutate();
        drawableElement.setDrawable(drawable1);
        // Example: text 300 px wide gives a background of 300 + 40 + 40 = 380 by 80; with no text
        // node the width is 80.
        currentX = currentX + 40 + 40;
        drawableElement.setBounds(0, 0, currentX, 80);
        layout.measure(currentX, 80);
        return drawableElement;
    }

    /**
     * Builds a one-line text element, cut off with an ellipsis past 1000 px, that starts 40 px
     * from the left.
     */
    private static CanvasTextElement buildTextNode(int textHeightPx, String tips, Context context, ViewNode layout) {
        CanvasTextElement textElement = new CanvasTextElement();
        textElement.setTextSize((float) textHeightPx);// px
        textElement.setText(tips);
        textElement.setTextColor(ContextCompat.getColor(context, R.color.canvas_notice_default));
        textElement.setMaxLines(1);
        textElement.setMaxWidth(1000);
        textElement.setEllipsize(TextUtils.TruncateAt.END);
        int height = textElement.getHeightDesign();
        int left = 40;
        // Subtraction binds tighter than >>, so the text is centred vertically: a height of 32
        // gives a top of (80-32)/2 = 24 and a bottom of (32+80)/2 = 56.
        textElement.setBounds(left, 80 - height >> 1,
                left + textElement.getWidthDesign(), height + 80 >> 1);
        textElement.getHeight();
        return textElement;
    }

    private static CardLayout buildTieTipsBundle(WindowType windowType, String tips) {
        // The tie layout uses a 50 px icon in FULL windows and 40 px otherwise, on a 710x72 card.
        int drawable1Size = windowType == WindowType.FULL ? 50 : 40;
        int textHeightPx = windowType == WindowType.FULL ? 32 : 28;
        int rightWidthPx = windowType == WindowType.FULL ? 216 : 120;
        int drawable1HeightPx = drawable1Size;
        return new CardLayout(710, 72, Arrays.asList(
                CanvasNode.create((context, layout) -> buildTieIconNode(drawable1HeightPx, context, layout)),
                CanvasNode.create((context, layout) -> buildRightIconNode(drawable1HeightPx, context, layout)),
                CanvasNode.create((context, layout) -> buildTextNodeAfter(textHeightPx, tips, drawable1HeightPx, context, layout))
        )).setFocusable(false).setMarginRight(rightWidthPx);
    }

    /**
     * Sizes the tie background from the width of child 2 (the text), adding three 20 px gaps and
     * the icon size.
     */
    private static CanvasDrawableElement buildTieIconNode(int drawable1HeightPx, Context context, ViewNode layout) {
        CanvasNode advanceIcon = layout.getChild(2);
        int currentX = advanceIcon == null ? 0 : advanceIcon.getWidth();
        CanvasDrawableElement drawableElement2 = new CanvasDrawableElement();
        Drawable drawable1 = ContextCompat.getDrawable(context, R.drawable.vip_advance_bg);
        drawable1.mutate();
        drawableElement2.setDrawable(drawable1);
        // Example in FULL: text 300 px gives 300 + 20 + 50 + 20 + 20 = 410 by 72.
        currentX = currentX + 20 + drawable1HeightPx + 20;
        currentX += 20;
        drawableElement2.setBounds(0, 0, currentX, 72);
        layout.measure(currentX, 72);
        return drawableElement2;
    }

    private static CanvasDrawableElement buildRightIconNode(int drawable1HeightPx, Context context, ViewNode layout) {
        CanvasDrawableElement arrowElement = new CanvasDrawableElement();
        Drawable drawable1 = ContextCompat.getDrawable(context, R.drawable.canvas_icon_device_detail_enter);
        drawable1.mutate();
        arrowElement.setDrawable(drawable1);
        int currentX = 20;
        // The icon sits at x = 20 and is centred vertically: with 50 px, (72-50)>>1 = 11 down to
        // (72+50)>>1 = 61.
        arrowElement.setBounds(currentX, 72 - drawable1HeightPx >> 1,
                currentX + drawable1HeightPx, 72 + drawable1HeightPx >> 1);
        return arrowElement;
    }

    private static CanvasTextElement buildTextNodeAfter(int textHeightPx, String tips, int drawable1HeightPx, Context context, ViewNode layout) {
        CanvasTextElement textElement = new CanvasTextElement();
        textElement.setTextSize((float) textHeightPx);//px
        textElement.setText(tips);
        textElement.setTextColor(ContextCompat.getColor(context, R.color.canvas_record_item_default_text));
        textElement.setMaxLines(1);
        textElement.setMaxWidth(1000);
        textElement.setEllipsize(TextUtils.TruncateAt.END);
        int height = textElement.getHeightDesign();
        int left = 20 + drawable1HeightPx;
        // The text starts at 20 + icon + 20 (90 in FULL), which leaves the background's last 20 px
        // as right padding.
        textElement.setBounds(left + 20, 72 - height >> 1,
                left + 20 + textElement.getWidthDesign(), height + 72 >> 1);
        textElement.getHeight();
        return textElement;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent playerEvent) {
        return null;
    }

    // fully opaque until the last 3%, then fades out
    static class PlayerToastInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            // Holds 1 for the first 97% of the run.
            if (input <= 0.97f) {
                return 1;
            }
            // Quadratic tail: at 0.97 the result is about 1, at 0.985 about 0.51, and at 1.0 it is
            // 0, so the alpha falls smoothly to transparent.
            input = -33.333366f * input * input + input * 32.333366f;
            return Math.min(1f, input + 1);
        }
    }
}
