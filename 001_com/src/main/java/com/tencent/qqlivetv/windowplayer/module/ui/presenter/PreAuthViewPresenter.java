/*
 * Drives a pre-authorisation trial panel in a full-screen TV player: it listens to player and UI
 * events and decides whether the panel may be shown, then slides it in or hides it. Showing goes
 * through showOrHideView, which checks lifecycle, ads, conflicting widgets and pre-auth data,
 * obtains a TrialHandler from TrialHandlerManager and starts the slide-in in showViewNow; when
 * that ends, hideViewLater may start a timer that hides it again. Open overlays are tracked as
 * bits in widgetFlags, and any set bit blocks showing. Another container can adopt the panel
 * through attachToGroup, after which inGroup makes most hide paths and side-key handling defer to
 * it.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.Validator;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.constants.WidgetType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ad.AdTypeFrameUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.preauth.DefLoginPrivilegeHandler;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.preauth.TrialHandler;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.preauth.TrialHandlerManager;
import com.tencent.qqlivetv.windowplayer.module.ui.view.PreAuthView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.NewMenuPresenter;

import annotation.EnterTrack;

import app.keys.EventBus2;
import app.keys.KeyEventUtils2;
import app.keys.MediaEvent;

import ad2.TVMediaPlayerUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.viewmodel2.PreAuthButtonViewModel;

import app.follow.event.StateHolder;

import app.player2.MediaPlayerManager;

import app.player4.PlayerVideoInfo;

import app.player.base.BasePlayerData;
import app.player.base.PlayerExtras;

import app.playback.model.PlaybackContext;

@EnterTrack(enterTime = EnterTime.open, validator = PreAuthViewPresenter.PreAuthValidator.class)
public class PreAuthViewPresenter extends BasePresenter<PreAuthView>
        implements PreAuthView.PreAuthClickListener {
    /**
     * Read once when the class loads, so later changes to the debug setting do not switch the
     * verbose logs on or off.
     */
    public static final boolean debugLog = TVCommonLog.isDebug();

    /**
     * The instance hash code is appended so that logs from several presenters can be told apart.
     */
    public final String logTag = "PreAuthViewPresenter_" + hashCode();
    // one bit per conflicting widget currently shown
    private long widgetFlags = 0L;
    /**
     * Current trial case, set by obtainTrialHandler on each successful showOrHideView and cleared
     * by resetTrial; nearly every method null-checks it because events can arrive before any case
     * was picked.
     */
    private TrialHandler trialHandler = null;
    private TrialHandlerManager trialHandlerManager = new TrialHandlerManager();
    /**
     * Set by onAccountChangedEvent; the next "play" event consumes it and posts "menu_view_show"
     * instead of refreshing the panel.
     */
    private boolean menuShowPending = false;

    /**
     * Child view that is animated: showViewNow slides it and hideViewLater uses its animator as a
     * delay, so cancelling its animation stops both.
     */
    private View slideView = null;

    /**
     * True while the panel sits in a container given to attachToGroup; createView resets it, and
     * hideViewNotCancel, the side keys and the back key skip their usual handling while it is set.
     */
    private boolean inGroup = false;

    /**
     * Both hold flags are written only while the shrink tips are visible and are cleared together
     * by resetHoldFlags when a menu opens.
     */
    private boolean holdVisible = false;
    private boolean holdHidden = false;

    public PreAuthViewPresenter(PlayerType playerType, ModuleStub stub) {
        super(playerType, stub, TVCommonLog.isDebug());
    }

    /**
     * Called from the show interpolator on the first frame that makes the panel visible: focus is
     * reassigned so the new buttons can take it, then the handler reports the exposure.
     */
    public void onTrialShown(TrialHandler trialHandler) {
        MediaPlayerLifecycleManager.getInstance().reassignFocus();
        trialHandler.reportShow();
    }

    /**
     * Runs only when the slide-in finished without being cancelled; a fade countdown of zero or
     * less leaves the panel up with no auto-hide timer.
     */
    public void onShowAnimationEnd(TrialHandler trialHandler, PreAuthView preAuthView) {
        long maximumDisplayTime = trialHandler.getFadeCountdown();
        if (debugLog) {
            TVCommonLog.i(logTag, "showViewNow.onAnimationEnd: maximumDisplayTime = [" + maximumDisplayTime + "]");
        }
        if (maximumDisplayTime > 0L) {
            hideViewLater(preAuthView, maximumDisplayTime);
        }
    }

    /**
     * Clears the handler's shown-once mark so that a later refresh can show the panel again; a
     * handler that was never marked is left alone.
     */
    public void finishTrialIfCancelled() {
        if (trialHandler != null && trialHandler.isShownOnce()) {
            trialHandler.resetShown();
        }
    }

    /**
     * Moves the panel into the given container and shows it there. A handler is created first if
     * none exists; the call returns false without changes when no handler can be obtained or when
     * it is already shown-once, currently visible or fading. Re-parenting happens only on the
     * first attach to this container: the handler is released and refilled with fresh pre-auth
     * data, and inGroup is set. A repeated call with the same container only makes the view
     * visible again.
     */
    public boolean attachToGroup(ViewGroup container) {
        if (trialHandler == null) {
            showOrHideView();
        }
        if (trialHandler == null || mView == null) {
            return false;
        }

        final boolean show = !trialHandler.isShownOnce()
                && !trialHandler.isCurrentlyVisible()
                && !trialHandler.isFadeOnActive();
        if (!show) {
            return false;
        }

        if (mView.getParent() != container) {
            removeView();
            container.addView(mView);
            // If the shrink tips are already visible, status 1 is kept on the view; showOrHideView
            // writes 0 on its next run.
            if (isPreviewReady()) {
                mView.setLastStatus(1);
            }
            inGroup = true;
            trialHandler.release();
            trialHandler.updateData(getPreAuthData());
        }
        mView.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Ignored unless the shrink tips are visible, so the hold flags can only be raised while the
     * preview is in that state.
     */
    public void setHoldVisible(boolean holdVisible) {
        if (isPreviewReady()) {
            this.holdVisible = holdVisible;
        }
    }

    public void setHoldHidden(boolean holdHidden) {
        if (isPreviewReady()) {
            this.holdHidden = holdHidden;
        }
    }

    /**
     * Clicks from the bound button model go through handleViewClick, the same pay path as the
     * panel's own button.
     */
    public void bindPreviewButton(PreAuthButtonViewModel buttonViewModel) {
        buttonViewModel.bind();
        buttonViewModel.setOnClickListener(this::handleViewClick);
    }

    /**
     * Posts "preview_open" only on the change from not visible to visible, so repeated calls post
     * it once.
     */
    public void openPreview(PreAuthView previewView) {
        if (previewView.getVisibility() != View.VISIBLE) {
            previewView.setVisibility(View.VISIBLE);
            TVMediaPlayerUtils.postEventWithArgs(getEventBus(), "preview_open");
        }
    }

    /**
     * Every call clears inGroup, and showOrHideView calls this each time it gets past its checks,
     * so a normal show always leaves group mode.
     */
    @Override
    public void createView() {
        super.createView();
        inGroup = false;
    }

    public void refreshPreview() {
        if (mView != null) {
            mView.requestLeftButtonFocus();
        }
    }

    /**
     * Returns true when the key was consumed here. Nothing is consumed while the presenter is not
     * alive or has no bus, manager or view. Left and right move focus between the panel's own
     * buttons; when no further button exists in that direction, the key is passed on, unless the
     * panel is in a group, in which case the container handles it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        final EventBus2 eventBus = mMediaPlayerEventBus;
        final MediaPlayerManager mgr = mMediaPlayerMgr;
        PreAuthView view = mView;
        if (!mIsAlive || eventBus == null || mgr == null || view == null) {
            return false;
        }

        if (TvBaseHelper.isAsRule(keyEvent)) {
            TVCommonLog.i(logTag, "dispatchKeyEvent: showVideoPlayerInfoView");
            notifyEventBus("open_egg_view", mgr, new Object[0]);
            return true;
        }

        int keyCode = keyEvent.getKeyCode();
        int keyAction = keyEvent.getAction();
        if (keyAction == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
            // A side key with no focused child inside the panel asks the lifecycle manager to
            // place focus again and swallows the key.
            View currFocus = view.findFocus();
            if (currFocus == null) {
                if (debugLog) {
                    TVCommonLog.i(logTag, "dispatchKeyEvent: no focus");
                }
                MediaPlayerLifecycleManager.getInstance().reassignFocus();
                return true;
            }

            int dir = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : View.FOCUS_LEFT;
            View nextFocus = FocusFinder.getInstance().findNextFocus(view, view.findFocus(), dir);
            if (nextFocus != null && nextFocus != currFocus) {
                nextFocus.requestFocus();
                // Moving between buttons while a fade is active restarts the auto-hide delay, so
                // the panel stays up while the user is choosing.
                if (trialHandler != null && trialHandler.isFadeOnActive() && !trialHandler.isShownOnce()) {
                    resetHideTimer(trialHandler, view);
                }
                return true;
            }

            if (debugLog) {
                TVCommonLog.i(logTag, "dispatchKeyEvent: post direction key");
            }
            if (isInGroup()) {
                return false;
            }
            // Leaving the panel by a side key while the fade is active hides it with cancel before
            // the key goes on to other handlers.
            if (trialHandler != null && trialHandler.isFadeOnActive() && !trialHandler.isShownOnce()) {
                hideViewAndCancel();
            }
            notifyKeyEvent(keyEvent);
            return true;
        }

        // While an ad frame is showing, the back key is not handled here at all.
        if (KeyEventUtils2.isBackKey(keyCode)) {
            if (AdTypeFrameUtils.isSubTypeAdShowing(mgr)
                    || AdTypeFrameUtils.isAdShowing(mgr)) {
                return false;
            }
            if (trialHandler == null || trialHandler.isShownOnce() || isInGroup()) {
                return false;
            }
            // Back is acted on at ACTION_UP. With a fade active the panel hides with cancel;
            // without one, and when the shrink tips are hidden, the panel shrinks and the handler
            // is marked shown so showOrHideView will not bring it back. ACTION_DOWN and the fade
            // case fall through to the return below, which consumes the key only while the shrink
            // tips are hidden.
            if (keyAction == KeyEvent.ACTION_UP) {
                if (trialHandler.isFadeOnActive()) {
                    hideViewAndCancel();
                } else if (!view.isShrinkTipsVisible()) {
                    hideViewCancelled(true);
                    trialHandler.setShown(true);
                    return true;
                }
            }
            return !view.isShrinkTipsVisible();
        }

        // Menu on key-up during an active fade first hides the panel and then passes the key on,
        // so the menu can still open.
        if (keyAction == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
            if (trialHandler != null && trialHandler.isFadeOnActive() && !trialHandler.isShownOnce()) {
                hideViewAndCancel();
                notifyKeyEvent(keyEvent);
                return true;
            }
        }

        // Volume keys and the keys TvBaseHelper marks as not shielded are never consumed here.
        if (KeyEventUtils2.isVolumeKey(keyCode) || TvBaseHelper.isNoShieldKey(keyCode)) {
            return false;
        }

        // While the panel is visible in a group, remaining keys are left to the container;
        // otherwise they are passed on through notifyKeyEvent.
        if (isPreviewShowing()) {
            return false;
        }

        notifyKeyEvent(keyEvent);
        return true;
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        TVCommonLog.i(logTag, "doSwitchWindows: windowType = [" + windowType + "]");
        super.doSwitchWindows(windowType);
        if (mIsFull) {
            if (trialHandler != null) {
                trialHandler.resetShown();
                trialHandler.updateData(getPreAuthData());
            }
            refreshViewState();
        } else {
            if (trialHandler != null) {
                trialHandler.release();
            }
            hideViewNotCancel();
        }

    }

    public boolean isHoldVisible() {
        return holdVisible;
    }

    /**
     * True only when a handler exists that is not visible, not shown-once, not fading and has no
     * positive fade countdown.
     */
    public boolean shouldAutoHide() {
        if (trialHandler == null) {
            return false;
        }
        return !trialHandler.isCurrentlyVisible()
                && !trialHandler.isShownOnce()
                && !trialHandler.isFadeOnActive()
                && trialHandler.getFadeCountdown() <= 0;
    }

    public void hideViewOnly(boolean notifyCancel) {
        hideView3(notifyCancel, false);
    }

    /**
     * End action of the hideViewLater timer. It acts only when there is no manager or the manager
     * reports isStarting: outside a group the panel shrinks with cancel, and the immersive player
     * type also gets the trial-end toast.
     */
    public void onHideAnimationEnd() {
        MediaPlayerManager mgr = mMediaPlayerMgr;
        if (mgr == null || mgr.isStarting()) {
            if (!isInGroup()) {
                hideViewCancelled(true);
            }
            if (isImmerseType()) {
                showTrialEndToast();
            }
        }
    }

    /**
     * Requires both group mode and a visible view; a visible panel outside a group does not count.
     */
    public boolean isPreviewShowing() {
        return inGroup && (mView != null && mView.getVisibility() == View.VISIBLE);
    }

    public boolean isInGroup() {
        return inGroup;
    }

    /**
     * Pausing the activity hides without cancelling, so onActivityResumed can bring the same trial
     * back through refreshViewState.
     */
    @Override
    protected void onActivityPaused() {
        hideViewNotCancel();
    }

    @Override
    protected void onActivityResumed() {
        refreshViewState();
    }

    /**
     * Claims focus only while shown in full screen, and succeeds if the panel already holds focus
     * or its requestFocus call succeeds.
     */
    @Override
    protected boolean onAssignedFocus() {
        if (isShowing() && mIsFull) {
            if (mView != null && (mView.hasFocus() || mView.requestFocus())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        handleButtonClick();
    }

    /**
     * Returning false means the presenter has nothing to free when memory is cleared.
     */
    @Override
    protected boolean onClearMemory() {
        return false;
    }

    /**
     * Wires bus events to show and hide paths. Each overlay open event sets its bit in widgetFlags
     * and hides, and the matching close event clears the bit and calls refreshViewState; the panel
     * returns only after every bit is cleared. The click key-up listeners send centre and enter to
     * handleReceivedClick.
     */
    @Override
    protected void onCreateEventHandler() {
        listenTo("openPlay").run(this::hideViewNotCancel);
        listenTo("preview_reset").run(this::finishTrialIfCancelled);
        listenTo("videoUpdate").run(this::resetTrial);
        listenTo("menuViewOpen").handle(this::onMenuViewOpen);
        listenTo("menuViewClose").handle(this::onMenuViewClose);
        listenTo("pauseViewOpen").run(this::onPauseViewOpen);
        listenTo("pauseViewClose").run(this::onPauseViewClose);
        listenTo("next_video_tips_view_showed").run(this::onNextVideoTipsShown);
        listenTo("next_video_tips_view_hided").run(this::onNextVideoTipsHidden);
        listenTo("PLAY_SPEED_TIPS_OPEN").run(this::onPlaySpeedTipsOpen);
        listenTo("PLAY_SPEED_TIPS_CLOSE").run(this::onPlaySpeedTipsClose);
        listenTo("play").run(this::onPlayStart);
        listenTo("played").run(this::refreshViewState);
        listenTo("completion", "error").run(this::hideViewNotCancel);
        listenTo("adPlay").run(this::hideViewNotCancel);
        listenTo("mid_ad_start").run(this::hideViewAndCancel);
        listenTo("mid_ad_end").run(this::refreshViewState);
        listenTo("speedControlStart").run(this::hideViewAndCancel);
        listenToKeyUp(KeyEvent.KEYCODE_DPAD_CENTER).consume(this::handleReceivedClick);
        listenToKeyUp(KeyEvent.KEYCODE_ENTER).consume(this::handleReceivedClick);

        listenTo("IMMERSE_SINGLE_SEEKBAR_HIDE").run(this::refreshViewState);
        listenTo("IMMERSE_SEEKBAR_SHOW").run(this::hideViewAndCancel);
        listenTo("interSwitchPlayerWindow").run(this::refreshViewState);
        // 切换清晰度需要隐藏
        listenTo("switchDefinition", "playerSwitchDefTypeReopen").run(this::onDefinitionSwitching);
        listenTo("preparing", "seamless_switch_success").run(this::onSeamlessSwitching);
        // 支付弹窗取载位时需要隐藏，归还时需要显示
        listenTo("pay_panel.show").run(this::onPaySheetShown);
        listenTo("pay_panel.hide").run(this::onPaySheetHidden);
        listenTo("half_screen_show").run(this::onHalfScreenShown);
        listenTo("half_screen_hide").run(this::onHalfScreenHide);
        listenTo("fullscreen_info_layer_shown").handle(this::onFullscreenInfoShown);
        listenTo("fullscreen_info_layer_hidden").handle(this::onFullscreenInfoHidden);
        listenTo("adAttached").handle(this::onAdAttached);
        listenTo("adDetached").handle(this::onAdDetached);

        // The listed widgets are suspended through the suppressor; isOkToShowView refuses to show
        // unless the suppressor reports itself suspended.
        suppressor().suspend(WidgetType.widget_history_tips,
                WidgetType.widget_no_error_experience_guide,
                WidgetType.widget_status_roll_view,
                WidgetType.widget_status_bar,
                WidgetType.widget_seamless_switch,
                WidgetType.widget_check_ticket_panel,
                WidgetType.widget_recommend_tips_bubble,
                WidgetType.widget_high_frame_direction,
                WidgetType.widget_full_screen_info_layer);
        suppressor().setVisibilityListener(this::onWidgetSuppressed);
    }

    /**
     * Only names the layout; the view is inflated elsewhere and finished in onCreateViewFinish.
     */
    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.pre_auth_view_layout);
    }

    /**
     * The root is made unfocusable so focus lands on its buttons, and it starts INVISIBLE, which
     * is the state showViewNow checks to decide whether to run the slide-in.
     */
    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
        if (mView == null) {
            TVCommonLog.i(logTag, "onCreateViewFinish: create view failed");
            return;
        }
        slideView = mView.findViewById(R.id.slide_view);
        mView.setOnClickListener(this::onPreviewViewClick);
        mView.setFocusable(false);
        mView.setFocusableInTouchMode(false);
        mView.setVisibility(View.INVISIBLE);
    }

    /**
     * widgetFlags is zeroed so that bits left over from a previous session cannot block the panel
     * forever.
     */
    @Override
    public void onEnter(PlayerSession session) {
        TVCommonLog.i(logTag, "onEnter:");
        super.onEnter(session);
        widgetFlags = 0L;
        registerGlobalEventBus();
        trialHandlerManager.setAlive(true);
    }

    /**
     * Unregistering from the global bus stops pre-auth and account events after exit, and the
     * manager is marked not alive before the next onEnter.
     */
    @Override
    public void onExit() {
        TVCommonLog.i(logTag, "onExit:");
        super.onExit();
        unregisterGlobalEventBus();
        removeView();
        trialHandlerManager.setAlive(false);
    }

    /**
     * The event payload is not used; the data is read again from the player through
     * getPreAuthData, which yields null while a pre-auth request is in flight. With a handler, the
     * data is only swapped in and the panel is re-evaluated only when the data grants use of the
     * incentive-ad right. Without a handler, refreshViewState may select one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePreAuthEvent(PreAuthData p) {
        TVCommonLog.i(logTag, "onReceivePreAuthEvent");
        PreAuthData data = getPreAuthData();
        if (trialHandler != null) {
            trialHandler.setData(data);
            if (data == null || data.incentive_ad == null || !data.incentive_ad.is_use_ad_right) {
                return;
            }
            showOrHideView();
        } else {
            refreshViewState();
        }
    }

    /**
     * Doubles as the "shrink tips are visible" test used by the hold setters, the click handler
     * and attachToGroup.
     */
    public boolean isPreviewReady() {
        if (mView == null) {
            return false;
        }
        return mView.isShrinkTipsVisible();
    }

    private boolean isImmerseType() {
        PlayerType playerType = getPlayerType();
        return playerType != null && playerType.isImmerse();
    }

    /**
     * Bit 10 is the half-screen overlay, set by onHalfScreenShown.
     */
    private void onHalfScreenHide() {
        clearWidgetFlag(10);
        refreshViewState();
    }

    /**
     * Bit 11 marks the full-screen info layer; isOkToShowView also checks that module directly.
     */
    private void onFullscreenInfoShown(MediaEvent event) {
        setWidgetFlag(11);
        hideViewAndCancel();
    }

    private void onFullscreenInfoHidden(MediaEvent event) {
        clearWidgetFlag(11);
        refreshViewState();
    }

    private void onAdAttached(MediaEvent event) {
        onAdStateChanged(true);
    }

    /**
     * Three menu kinds use separate bits: 6 for the immersive menu, 8 for the short-video
     * immersive menu and 0 for any other name, so closing one does not clear another. In a group
     * the panel is not hidden; it regains button focus if holdVisible was set. Hold flags are
     * always reset.
     */
    private void onMenuViewOpen(MediaEvent event) {
        String name = event.getArg(String.class, 0);
        if (TextUtils.equals(ImmerseMenuPresenter.class.getSimpleName(), name)) {
            setWidgetFlag(6);
        } else if (TextUtils.equals(ShortVideoImmerseMenuPresenter.class.getSimpleName(), name)) {
            setWidgetFlag(8);
        } else {
            setWidgetFlag(0);
        }
        if (inGroup) {
            if (holdVisible) {
                refreshPreview();
            }
            resetHoldFlags();
            return;
        }
        resetHoldFlags();
        hideViewAndCancel();
    }

    private void onAdDetached(MediaEvent event) {
        onAdStateChanged(false);
    }

    /**
     * A true value triggers a refresh, and the handler's shown mark is cleared first unless it is
     * fading, so the trial can appear again. While in a group with either menu presenter showing,
     * nothing changes. A false value hides without cancelling.
     */
    private void onWidgetSuppressed(boolean suppressed) {
        if (suppressed) {
            if (inGroup) {
                if (isModuleShowing(MenuViewPresenter.class)
                        || isModuleShowing(NewMenuPresenter.class)) {
                    return;
                }
            }
            if (trialHandler != null && !trialHandler.isFadeOnActive()) {
                trialHandler.setShown(false);
            }
            refreshViewState();
        } else {
            hideViewNotCancel();
        }
    }

    /**
     * Closing a menu clears the handler's data and shown-once mark and sets the view GONE before
     * refreshing, so a show after a menu always starts from a hidden view and runs the slide-in
     * again.
     */
    private void onMenuViewClose(MediaEvent event) {
        String name = event.getArg(String.class, 0);
        if (TextUtils.equals(ImmerseMenuPresenter.class.getSimpleName(), name)) {
            clearWidgetFlag(6);
        } else if (TextUtils.equals(ShortVideoImmerseMenuPresenter.class.getSimpleName(), name)) {
            clearWidgetFlag(8);
        } else {
            clearWidgetFlag(0);
        }
        if (trialHandler != null) {
            trialHandler.setData(null);
            finishTrialIfCancelled();
        }
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
        refreshViewState();
    }

    private void onPauseViewOpen() {
        setWidgetFlag(4);
        hideViewAndCancel();
    }

    private void onPauseViewClose() {
        clearWidgetFlag(4);
        refreshViewState();
    }

    private void onNextVideoTipsShown() {
        setWidgetFlag(2);
        hideViewAndCancel();
    }

    private void onNextVideoTipsHidden() {
        clearWidgetFlag(2);
        refreshViewState();
    }

    /**
     * Speed tips hide without cancelling, unlike most other overlays, so the trial keeps its shown
     * state and can come back when the tips close.
     */
    private void onPlaySpeedTipsOpen() {
        setWidgetFlag(1);
        hideViewNotCancel();
    }

    private void onPlaySpeedTipsClose() {
        clearWidgetFlag(1);
        refreshViewState();
    }

    /**
     * Reports the click for analytics, then pauses playback by user action when the player has not
     * started and pausing is not blocked.
     */
    private void onPreviewViewClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        MediaPlayerManager mgr = mMediaPlayerMgr;
        if (mgr != null && !mgr.isPlayerStarted() && !mgr.isPauseBlocked()) {
            mgr.pauseMediaPlayerByUser();
        }
    }

    /**
     * Returns true only when the handler's tryPay accepted the click; the panel is then hidden
     * without cancel. Nothing happens unless the view is shown, the presenter is alive and full
     * screen, both bus and manager exist, and the trial is not shown-once.
     */
    private boolean handleButtonClick() {
        if (debugLog) {
            TVCommonLog.i(logTag, "onClickButton");
        }
        PreAuthView view = mView;
        if (view == null || !view.isShown()) {
            return false;
        }
        boolean canHide = false;
        final EventBus2 eventBus = mMediaPlayerEventBus;
        final MediaPlayerManager mgr = mMediaPlayerMgr;
        if (mIsAlive
                && eventBus != null
                && mgr != null
                && mIsFull
                && trialHandler != null
                && !trialHandler.isShownOnce()) {
            canHide = trialHandler.tryPay(eventBus, mgr);
        }
        if (canHide) {
            hideViewNotCancel();
        }
        return canHide;
    }

    /**
     * While the shrink tips are visible, centre or enter is always consumed and may only pause
     * playback. Otherwise the panel is re-evaluated first, and the key counts as handled only if
     * focus is on button 0 (or the view is hidden) and the pay attempt succeeds.
     */
    private boolean handleReceivedClick() {
        if (debugLog) {
            TVCommonLog.i(logTag, "onReceivedClicked: called");
        }
        PreAuthView view = mView;
        if (isPreviewReady()) {
            MediaPlayerManager mgr = mMediaPlayerMgr;
            if (mgr != null
                    && !mgr.isPlayerStarted()
                    && !mgr.isPauseBlocked()
                    && mMediaPlayerMgr.isStarting()) {
                mgr.pauseMediaPlayerByUser();
            }
            return true;
        }
        showOrHideView();
        return (view != null && view.isShown()
                ? view.getFocusIndex()
                : 0) == 0 && handleButtonClick();
    }

    /**
     * Clears one bit and writes back only when it changed. Example: with flags binary 10100 (bits
     * 2 and 4), clearing type 4 gives 00100, while clearing type 1 changes nothing and logs
     * nothing.
     */
    private void clearWidgetFlag(int type) {
        long orgFlag = widgetFlags;
        // The mask is an int shift, so types must stay below 31; every call here uses 0 to 11.
        long flag = orgFlag & (~(1 << type));
        if (flag != orgFlag) {
            if (debugLog) {
                TVCommonLog.i(logTag, "onWidgetHide: newFlag = [" + Long.toBinaryString(flag) + "]");
            }
            widgetFlags = flag;
        }
    }

    /**
     * Sets bit number type, for example type 9 adds 512 (binary 1000000000), and writes back only
     * when the bit was not already set.
     */
    private void setWidgetFlag(int type) {
        long orgFlag = widgetFlags;
        long flag = orgFlag | (1 << type);
        if (flag != orgFlag) {
            if (debugLog) {
                TVCommonLog.i(logTag, "onWidgetShow: newFlag = [" + Long.toBinaryString(flag) + "]");
            }
            widgetFlags = flag;
        }
    }

    /**
     * Restarts the hide timer with the full fade countdown; a hidden view or a countdown of zero
     * or less leaves any running animation untouched.
     */
    private void resetHideTimer(TrialHandler trialHandler, PreAuthView view) {
        if (view.getVisibility() != View.VISIBLE) {
            TVCommonLog.i(logTag, "resetHideViewAnim: previewView is invisible");
            return;
        }
        long fadeCountdown = trialHandler.getFadeCountdown();
        if (fadeCountdown <= 0L) {
            TVCommonLog.i(logTag, "resetHideViewAnim: display time is  never ever");
            return;
        }
        TVCommonLog.i(logTag, "resetHideViewAnim");
        hideViewLater(view, fadeCountdown);
    }

    private void resetHoldFlags() {
        holdVisible = false;
        holdHidden = false;
    }

    /**
     * The panel is hidden whenever showOrHideView declines to show it.
     */
    private void refreshViewState() {
        if (!showOrHideView()) {
            hideViewNotCancel();
        }
    }

    /**
     * Acts only on a visible view: it updates the shrink tips and posts "preview_close".
     */
    private void closePreview(PreAuthView view, boolean shrink) {
        if (view.getVisibility() == View.VISIBLE) {
            view.updateShrinkTips(shrink);
            TVMediaPlayerUtils.postEventWithArgs(getEventBus(), "preview_close");
        }
    }

    /**
     * Shows the handler's fold tips as a toast, capped by a count kept in MMKV. The limit comes
     * from DeviceHelper with 5 as default; a limit of zero or less removes the cap. With the
     * default, stored counts 0 through 5 pass the check, so the toast shows six times before it
     * stops. An empty tip string shows nothing and does not raise the count.
     */
    private void showTrialEndToast() {
        if (trialHandler == null) {
            return;
        }
        int showedFrequency = MmkvUtils.getInt("trial_end_toast_frequency", 0);
        int toLimitFrequency = DeviceHelper.getIntegerForKey("trial_end_toast_frequency", 5);
        String fold = trialHandler.getFoldTips();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "showToastWhenTrialCanceled: showedCount=" + showedFrequency + " , maxCount=" + toLimitFrequency + ",message=" + fold);
        }
        if (TextUtils.isEmpty(fold) || (toLimitFrequency > 0 && showedFrequency > toLimitFrequency)) {
            return;
        }
        TipsToastManager.getInstance().showText(fold);
        showedFrequency++;
        MmkvUtils.setInt("trial_end_toast_frequency", showedFrequency);
    }

    /**
     * Starts the slide-in of slideView after a 500 ms delay over 300 ms. An already visible panel
     * only takes focus again. The view itself becomes visible inside the interpolator on the first
     * animated frame, so the panel appears only when the animation actually starts.
     */
    private void showViewNow(TrialHandler trialHandler) {
        if (debugLog) {
            TVCommonLog.i(logTag, "showViewNow:");
        }

        final PreAuthView view = mView;
        if (view == null) {
            return;
        }
        if (view.getVisibility() == View.VISIBLE) {
            if (debugLog) {
                TVCommonLog.i(logTag, "showViewNow: is visible");
            }
            view.requestFocusIfShown();
            return;
        }

        final View slide = slideView;
        if (slide == null) {
            return;
        }

        // lastLayoutTime lets the interpolator request a new layout at most about every tenth of
        // the progress, keeping the panel laid out while the slide moves.
        Interpolator interpolator = new Interpolator() {
            float lastLayoutTime = 0.0F;

            @Override
            public float getInterpolation(float input) {
                // cubic ease-out: 1 - (1 - input)^3
                final float triple = 3.0F * input;
                // Example: input 0.5 gives 0.125 - 0.75 + 1.5 = 0.875, so with a height of 200 the
                // slide sits at 200 * 0.125 = 25 px below its resting place.
                final float rst = input * input * input - triple * input + triple;
                if (view.getVisibility() != View.VISIBLE) {
                    if (debugLog) {
                        TVCommonLog.i(logTag, "showViewNow.getInterpolation: time to show view");
                    }
                    openPreview(view);
                    view.requestLayout();
                    lastLayoutTime = input;
                    onTrialShown(trialHandler);
                }
                final float height = slide.getHeight();
                // until the height is known, keep the panel far off-screen
                final float tr = height > 0.0F ? height * (1.0F - rst) : -2.1474836E9F;
                if (input - lastLayoutTime > 0.1f) {
                    view.requestLayout();
                    lastLayoutTime = input;
                }
                slide.setTranslationY(tr);
                return rst;
            }
        };
        // Any earlier show or hide-timer animation on the slide is cancelled before the new one is
        // set up.
        ViewCompat.animate(slide).cancel();
        closePreview(view, false);
        ViewCompat.animate(slide)
                .withLayer()
                .setInterpolator(interpolator)
                .setListener(new ViewPropertyAnimatorListenerAdapter() {
                    // Set on cancel so that onAnimationEnd, which also runs after a cancel, skips
                    // starting the auto-hide timer.
                    boolean cancelled = false;

                    @Override
                    public void onAnimationCancel(View target) {
                        if (debugLog) {
                            TVCommonLog.i(logTag, "showViewNow.onAnimationCancel");
                        }
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(View target) {
                        if (debugLog) {
                            TVCommonLog.i(logTag, "showViewNow.onAnimationEnd: mCanceled = [" + cancelled + "]");
                        }
                        // The slide snaps to translation 0 even after a cancel, as long as the
                        // view is still visible.
                        if (view.getVisibility() == View.VISIBLE) {
                            slide.setTranslationY(0.0F);
                        }
                        if (!cancelled) {
                            onShowAnimationEnd(trialHandler, view);
                        }
                    }
                })
                .setStartDelay(500L)
                .setDuration(300L)
                .start();
    }

    /**
     * Returns true only when the slide-in was started; refreshViewState hides on false. The checks
     * run in order: alive and full screen, manager present, no ad frame, video info present,
     * lifecycle at least RESUMED, no conflicting widget, no pre-auth request in flight. The view
     * is created before a handler is selected because the handler is built around it. A handler
     * that is shown-once or already visible also stops the show.
     */
    private boolean showOrHideView() {
        if (mView != null) {
            // Status 0 is written before any check, so even a declined call resets the status that
            // attachToGroup may have set to 1.
            mView.setLastStatus(0);
        }
        if (!mIsAlive || !mIsFull) {
            return false;
        }

        MediaPlayerManager mgr = mMediaPlayerMgr;
        PlayerVideoInfo info = mgr == null ? null : mgr.getCurrentVideoInfo();
        // DevAssertion reports the null manager as a developer error, and the method still returns
        // false.
        if (DevAssertion.mustNot(mgr == null)) {
            if (debugLog) {
                TVCommonLog.i(logTag, "showOrHideView: has no mgr");
            }
            return false;
        }

        if (AdTypeFrameUtils.isAdShowing(mgr)) {
            TVCommonLog.i(logTag, "showOrHideView: ad type frame sivb is show");
            return false;
        }

        if (DevAssertion.mustNot(info == null)) {
            if (debugLog) {
                TVCommonLog.i(logTag, "showOrHideView: has no videoInfo");
            }
            return false;
        }

        if (!isAtLeast(Lifecycle.State.RESUMED)) {
            if (debugLog) {
                TVCommonLog.i(logTag, "showOrHideView: invalid lifecycle state");
            }
            return false;
        }

        boolean okToShow = isOkToShowView(mgr);
        TVCommonLog.i(logTag, "showOrHideView: isOkToShowView = [" + okToShow + "]");
        if (!okToShow) {
            return false;
        }

        if (mgr.getPlayerData().isRequestingPreAuth()) {
            TVCommonLog.i(logTag, "showOrHideView: requesting preAuthData");
            return false;
        }

        createView();
        TrialHandler trialHandler = obtainTrialHandler(mView, mgr, info);
        if (trialHandler == null) {
            TVCommonLog.i(logTag, "showOrHideView: not doing trial");
            return false;
        }

        trialHandler.updateData(getPreAuthData());
        if (trialHandler.isShownOnce()) {
            TVCommonLog.i(logTag, "showOrHideView: this trial tips has been canceled by user");
            return false;
        }
        if (trialHandler.isCurrentlyVisible()) {
            TVCommonLog.i(logTag, "showOrHideView: this trial tips is empty");
            return false;
        }
        trialHandler.loadIfEmpty();
        showViewNow(trialHandler);
        return true;
    }

    /**
     * Requires widgetFlags to be exactly 0 and the suppressor to be suspended, then requires the
     * player to be starting, pausing not blocked, no mid-ad countdown, and neither the immersive
     * single menu nor the full-screen info layer showing.
     */
    private boolean isOkToShowView(MediaPlayerManager mgr) {
        if (!mIsFull || !mIsAlive) {
            return false;
        }
        if (widgetFlags != 0 || !suppressor().isSuspended()) {
            TVCommonLog.i(logTag, "isOkToShowView conflict widget exist : "
                    + widgetFlags + ", suppressorState = " + suppressor().isSuspended());
            return false;
        }
        boolean playerStarted = mgr.isStarting();
        boolean pauseBlocked = mgr.isPauseBlocked();
        boolean videoAdStarted = mgr.isMidAdCountDown();
        boolean immerseSingleMenuShown = isImmerseSingleMenuShowing();
        boolean fullScreenInfoLayerShown = isModuleShowing(FullScreenInfoPresenter.class);
        return playerStarted
                && !pauseBlocked
                && !videoAdStarted
                && !immerseSingleMenuShown
                && !fullScreenInfoLayerShown;
    }

    private boolean isImmerseSingleMenuShowing() {
        ImmerseSingleMenuPresenter menu =
                getModulePresenter(ImmerseSingleMenuPresenter.class);
        return menu != null && menu.isShowing();
    }

    private void handleViewClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        handleButtonClick();
    }

    /**
     * While alive, a new handler is selected on every call and replaces the field, possibly with
     * null; when not alive, the previous handler is kept. Any non-null result gets this presenter
     * bound and the current player type set.
     */
    private TrialHandler obtainTrialHandler(PreAuthView view,
                                            MediaPlayerManager mBoss,
                                            PlayerVideoInfo mVideoInfo) {
        if (debugLog) {
            TVCommonLog.i(logTag, "getTrialCase: mIsAlive = [" + mIsAlive + "]");
        }
        if (mIsAlive) {
            trialHandler = trialHandlerManager.selectTrialHandler(view, mBoss, mVideoInfo);
            if (trialHandler != null) {
                trialHandler.bindPresenter(this);
            }
            if (debugLog) {
                String caseName = trialHandler == null ? null : trialHandler.getClass().getSimpleName();
                TVCommonLog.i(logTag, "getTrialCase: case is [" + caseName + "]");
            }
        }
        if (trialHandler != null) {
            trialHandler.setPlayerType(getPlayerType());
        }
        return trialHandler;
    }

    /**
     * Only player extras modes 9 and 5 are handled. In mode 9 the view's ad state is cleared on
     * attach, or the frame status is reported on detach, and the hint visibility is refreshed. In
     * mode 5, an ad attach hides the panel with cancel and a detach re-evaluates it. Without a
     * view, player data or extras nothing happens.
     */
    private void onAdStateChanged(boolean show) {
        if (mView == null) {
            return;
        }
        BasePlayerData<?> data = getLatestPlayerData();
        if (data == null) {
            return;
        }
        PlayerExtras extraInfo = data.getExtraInfo();
        if (extraInfo == null) {
            return;
        }
        if (extraInfo.mode == 9) {
            if (show) {
                mView.clearLastAdState();
            } else {
                AdTypeFrameUtils.notifyFrameStatus(mView.getVisibility() == View.VISIBLE, false);
            }
            mView.updateHintVisibility();
        } else if (extraInfo.mode == 5) {
            if (show) {
                hideView3(true, false);
            } else {
                refreshViewState();
            }
        }
    }

    /**
     * Yields null while a pre-auth request is still in flight, so handlers never receive partial
     * data.
     */
    private PreAuthData getPreAuthData() {
        MediaPlayerManager mgr = mMediaPlayerMgr;
        if (mgr == null) {
            return null;
        }
        PlaybackContext context = mgr.getPlayerData();
        if (context.isRequestingPreAuth()) {
            return null;
        }
        return context.getPreAuthData();
    }

    /**
     * Cancels the trial, which may mark it shown-once through tryShowOnce, without shrink tips.
     */
    private void hideViewAndCancel() {
        hideViewCancelled(false);
    }

    /**
     * Does nothing in a group, so events such as "openPlay", "completion" or an ad start leave a
     * grouped panel in place.
     */
    private void hideViewNotCancel() {
        if (isInGroup()) {
            return;
        }
        hideViewOnly(false);
    }

    /**
     * doCancel matters only when the panel is visible and its fade is active: tryShowOnce then
     * marks the trial as cancelled so showOrHideView will not show it again. The slide animation
     * is cancelled in every case, which also stops a pending hide timer; closePreview then acts
     * only if the view is visible.
     */
    private void hideView3(boolean doCancel, boolean needShrinkTips) {
        if (debugLog) {
            TVCommonLog.i(logTag, "hideView: doCancel = [" + doCancel + "]");
        }

        PreAuthView view = mView;
        if (view == null) {
            return;
        }
        if (view.getVisibility() == View.VISIBLE) {
            TrialHandler trialHandler = this.trialHandler;
            if (doCancel && trialHandler != null) {
                if (trialHandler.isFadeOnActive() && trialHandler.tryShowOnce()) {
                    TVCommonLog.i(logTag, "hideView: cancel trial tips");
                }
            }
        }
        if (slideView != null) {
            ViewCompat.animate(slideView).cancel();
        }
        closePreview(view, needShrinkTips);
    }

    private void hideViewCancelled(boolean needShrinkTips) {
        hideView3(true, needShrinkTips);
    }

    /**
     * No property is set on this animation; it serves as a delay of maximumDisplayTime ms whose
     * end action calls onHideAnimationEnd. In a group the delay is skipped and the end handler
     * runs at once. Any running slide animation is cancelled first, so calling this again restarts
     * the countdown.
     */
    private void hideViewLater(PreAuthView view, long maximumDisplayTime) {
        if (debugLog) {
            TVCommonLog.i(logTag, "hideViewLatter: ");
        }

        if (view.getVisibility() != View.VISIBLE) {
            if (debugLog) {
                TVCommonLog.i(logTag, "hideViewLatter: is not visible");
            }
            return;
        }
        if (slideView == null) {
            return;
        }
        ViewCompat.animate(slideView).cancel();
        if (isInGroup()) {
            onHideAnimationEnd();
            return;
        }
        ViewCompat.animate(slideView)
                .setInterpolator(new LinearInterpolator())
                .setDuration(maximumDisplayTime)
                .setListener(null)
                .setStartDelay(0L)
                .withEndAction(this::onHideAnimationEnd)
                .start();
    }

    /**
     * The manager's case is invalidated too, so the next showOrHideView selects a handler for the
     * new video instead of reusing the old one.
     */
    private void resetTrial() {
        trialHandler = null;
        trialHandlerManager.invalidateCase();
    }

    /**
     * A pending menu request from an account change takes the place of this refresh; the next
     * "play" refreshes as usual.
     */
    private void onPlayStart() {
        if (menuShowPending) {
            menuShowPending = false;
            notifyEventBus("menu_view_show", 1);
        } else {
            refreshViewState();
        }
    }

    /**
     * Bit 7 stays set from the start of a definition switch until a "preparing" or
     * "seamless_switch_success" event clears it in onSeamlessSwitching.
     */
    private void onDefinitionSwitching() {
        setWidgetFlag(7);
        hideViewAndCancel();
    }

    private void onSeamlessSwitching() {
        clearWidgetFlag(7);
        refreshViewState();
    }

    /**
     * Bit 9 covers the pay panel, which claims the panel's slot while open.
     */
    private void onPaySheetShown() {
        setWidgetFlag(9);
        hideViewAndCancel();
    }

    private void onPaySheetHidden() {
        clearWidgetFlag(9);
        refreshViewState();
    }

    private void onHalfScreenShown() {
        setWidgetFlag(10);
        hideViewAndCancel();
    }

    /**
     * Acts only on state 1 while the current handler is a DefLoginPrivilegeHandler not yet
     * shown-once, and only when a manager exists that does not report isStarting. It then arms
     * menuShowPending for the next "play" event and writes "DISABLED" into the current video
     * info's subtitle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(StateHolder holder) {
        TVCommonLog.i(logTag, "onAccountChangedEvent");
        if (holder.getState() != 1) {
            return;
        }
        if (!(trialHandler instanceof DefLoginPrivilegeHandler) || trialHandler.isShownOnce()) {
            return;
        }
        MediaPlayerManager mgr = mMediaPlayerMgr;
        if (mgr == null || mgr.isStarting()) {
            return;
        }
        menuShowPending = true;
        PlayerVideoInfo videoInfo = mMediaPlayerMgr.getCurrentVideoInfo();
        if (videoInfo != null) {
            videoInfo.setSubtitle("DISABLED");
        }
    }

    /**
     * validator() returns false in every case; this class is the validator named in the EnterTrack
     * annotation on the presenter.
     */
    public static class PreAuthValidator implements Validator {
        @Override
        public boolean validator() {
            return false;
        }
    }
}
