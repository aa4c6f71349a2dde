/*
 * Shows and hides a full-screen trial tips panel over the player, and routes its button clicks and
 * remote keys. Player events and global bus events feed small handlers that set or clear bits in
 * widgetFlags, then either hide the panel or call refreshView. refreshView runs showOrHideView,
 * which checks player state, lifecycle, pre-auth data and the current TrialHandler before it
 * starts a delayed slide-in animation. When the slide-in ends, an empty animation on animView acts
 * as a timer that hides the panel once the handler's maximum display time has passed. Both
 * animations run on the same animView, so starting one cancels the other.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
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
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.trial.DefLoginPrivilegeHandler;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.trial.TrialHandler;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.trial.TrialHandlerManager;
import com.tencent.qqlivetv.windowplayer.module.ui.view.PreviewView;

import annotation.EnterTrack;

import app.keys.EventBus2;
import app.keys.KeyEventUtils2;
import app.keys.MediaEvent;

import ad2.TVMediaPlayerUtils;

import app.player2.MediaPlayerManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.player4.PlayerVideoInfo;

import app.playback.model.PlaybackContext;

import app.follow.event.StateHolder;

import app.viewmodel2.PreViewButtonPresenter;

@EnterTrack(enterTime = EnterTime.open, validator = PreviewViewPresenter.PreviewValidator.class)
public class PreviewViewPresenter extends BasePresenter<PreviewView> {
    /**
     * Read once when the class loads; it gates the verbose logging used below.
     */
    public final static boolean debugEnabled = TVCommonLog.isDebug();
    /**
     * Includes hashCode so that log lines from several presenter instances can be told apart.
     */
    public final String logTag = "PreviewViewPresenter_" + hashCode();
    /**
     * 当前显示的widget
     */
    private long widgetFlags = 0L;

    /**
     * 当前的预告处理器
     */
    private TrialHandler trialHandler = null;
    /**
     * Chooses the TrialHandler for the current video. Its alive flag follows onEnter and onExit,
     * and onVideoUpdate asks it to refresh.
     */
    private TrialHandlerManager trialHandlerManager = new TrialHandlerManager();
    /**
     * Set by onAccountChangedEvent when a login-privilege trial is waiting while the player is not
     * playing. The next play event then asks for the menu view instead of refreshing this panel.
     */
    private boolean menuViewPending = false;
    /**
     * Child view found in onCreateViewFinish. It carries the slide-in animation and the display
     * timer, so while it is null nothing is shown and no timed hide runs.
     */
    private View animView = null;

    public PreviewViewPresenter(PlayerType playerType, ModuleStub playerSession) {
        super(playerType, playerSession, TVCommonLog.isDebug());
    }

    /// events
    private void onNextVideoTipsShowed() {
        // Each covering widget follows the same pattern: when it shows, set its bit and hide the
        // panel; when it hides, clear its bit and refresh. Hiding with cancel lets a
        // fade-on-active handler be triggered.
        setWidgetFlag(2);
        hideViewAndCancel();
    }

    private void onNextVideoTipsHidden() {
        clearWidgetFlag(2);
        refreshView();
    }

    private void onPlaySpeedTipsOpen() {
        setWidgetFlag(1);
        // Hides without cancel, unlike most covering widgets, so tryTrigger is not attempted for
        // the speed tips.
        hideViewNotCancel();
    }

    private void onPlaySpeedTipsClose() {
        clearWidgetFlag(1);
        refreshView();
    }

    private void onPreviewClicked(View view) {
        EventCollector.getInstance().onViewClicked(view);
        // A click on the panel itself pauses playback. It does nothing when there is no manager,
        // when playback is already paused, or while an ad is playing.
        final MediaPlayerManager mgr = mMediaPlayerMgr;
        if (mgr == null) {
            return;
        }
        if (mgr.isPaused()) {
            return;
        }
        if (mgr.isAdPlaying()) {
            return;
        }
        mgr.pausePlayback();
    }


    /**
     * Binds one panel button. onClickButton handles index 0 as the left button and index 1 as the
     * right button, and never consumes any other index.
     */
    public void bindButton(PreViewButtonPresenter presenter, final int index) {
        presenter.bind();
        presenter.setOnClickListener((view) -> onButtonClicked(index, view));
    }

    private void onButtonClicked(int index, View view) {
        EventCollector.getInstance().onViewClicked(view);
        onClickButton(index);
    }

    private boolean onClickButton(int index) {
        // Returns true only when the panel is showing, the presenter is alive in full screen with
        // an event bus and a manager, and the current, untriggered handler reports the click as
        // consumed. A consumed click hides the panel without cancel.
        if (debugEnabled) {
            TVCommonLog.i(logTag, "onClickButton: index = [" + index + "]");
        }
        if (!isShowing()) {
            return false;
        }
        final EventBus2 eventBus = mMediaPlayerEventBus;
        final MediaPlayerManager mgr = mMediaPlayerMgr;
        if (!mIsAlive || eventBus == null || mgr == null || !mIsFull) {
            return false;
        }
        boolean consumed = false;
        TrialHandler cs = trialHandler;
        if (cs != null && !cs.isTriggered()) {
            if (index == 0) {
                consumed = cs.onLeftButtonClick(eventBus, mgr);
            } else if (index == 1) {
                consumed = cs.onRightButtonClick(eventBus, mgr);
            }
        }
        if (consumed) {
            hideViewNotCancel();
        }
        return consumed;
    }

    private boolean onReceivedClicked() {
        if (debugEnabled) {
            TVCommonLog.i(logTag, "onReceivedClicked: called");
        }
        // Read before showOrHideView, which may create the view, so a view created by that call is
        // not used for this key press.
        PreviewView previewView = mView;
        // A center or enter key press first tries to show the panel.
        showOrHideView();
        int footer;
        // When the panel is absent or hidden, footer falls back to 0, and onClickButton repeats
        // its own isShowing check.
        if (previewView == null || !isShowing()) {
            footer = 0;
        } else {
            footer = previewView.getFocusIndex();
        }
        // Focus indexes outside 0..1 are not buttons this presenter routes, so the key is not
        // consumed.
        if (footer < 0 || footer > 1) {
            return false;
        }
        return onClickButton(footer);
    }

    private void clearWidgetFlag(int type) {
        // Clears bit type in the mask. If the bit is already clear, the mask stays as it is and
        // nothing is logged. The shift is done on an int, so type must stay below 31; the types
        // used here run from 0 to 11.
        long before = widgetFlags;
        long after = before;
        after &= ~(1 << type);
        if (after == before) {
            return;
        }
        if (debugEnabled) {
            TVCommonLog.i(logTag, "onWidgetHide: newFlag = [" + Long.toBinaryString(after) + "]");
        }
        widgetFlags = after;
    }

    private void setWidgetFlag(int type) {
        // Sets bit type. While any bit is set, isOkToShowView refuses to show the panel. Bits in
        // use: 0 other menus, 1 speed tips, 2 next-video tips, 4 pause view, 6 and 8 the two named
        // menu presenters, 7 definition switch, 9 pay panel, 10 half screen, 11 full-screen info
        // layer. Example: flags 16 (pause view) with type 9 gives 16 | 512 = 528.
        long before = widgetFlags;
        long after = before;
        after |= (1 << type);
        if (after == before) {
            return;
        }
        if (debugEnabled) {
            TVCommonLog.i(logTag, "onWidgetShow: newFlag = [" + Long.toBinaryString(after) + "]");
        }
        widgetFlags = after;
    }

    private void onPreviewReset() {
        // Lets a handler that was triggered show again on a later refresh. Nothing is refreshed
        // here.
        TrialHandler cs = trialHandler;
        if (cs != null && cs.isTriggered()) {
            cs.resetTriggered();
        }
    }

    private void onPayPanelShow() {
        setWidgetFlag(9);
        hideViewAndCancel();
    }

    private void onPayPanelHide() {
        clearWidgetFlag(9);
        refreshView();
    }

    private void onHalfScreenShow() {
        setWidgetFlag(10);
        hideViewAndCancel();
    }

    private void onHalfScreenHide() {
        clearWidgetFlag(10);
        refreshView();
    }

    private void onFullScreenInfoLayerShown(MediaEvent event) {
        setWidgetFlag(11);
        hideViewAndCancel();
    }

    private void onFullScreenInfoLayerHidden(MediaEvent event) {
        clearWidgetFlag(11);
        refreshView();
    }

    private void onSuppressorChanged(boolean suppressed) {
        // isOkToShowView needs suppressor().isSuspended() to be true. So a false value only hides
        // the panel, without cancel, and a true value runs the show checks again.
        if (!suppressed) {
            this.hideViewNotCancel();
        } else {
            this.refreshView();
        }
    }

    private void onMenuViewOpen(MediaEvent event) {
        // The event's first string argument, a menu class's simple name, picks the bit. The
        // matching menuViewClose must carry the same name to clear that bit.
        if (TextUtils.equals(ImmerseMenuPresenter.class.getSimpleName(), event.getArg(String.class, 0))) {
            setWidgetFlag(6);
        } else if (TextUtils.equals(ShortVideoImmerseMenuPresenter.class.getSimpleName(), event.getArg(String.class, 0))) {
            setWidgetFlag(8);
        } else {
            setWidgetFlag(0);
        }

        hideViewAndCancel();
    }

    private void onMenuViewClose(MediaEvent event) {
        if (TextUtils.equals(ImmerseMenuPresenter.class.getSimpleName(), event.getArg(String.class, 0))) {
            clearWidgetFlag(6);
        } else if (TextUtils.equals(ShortVideoImmerseMenuPresenter.class.getSimpleName(), event.getArg(String.class, 0))) {
            clearWidgetFlag(8);
        } else {
            clearWidgetFlag(0);
        }
        refreshView();
    }

    private void onPauseViewOpen() {
        setWidgetFlag(4);
        hideViewAndCancel();
    }

    private void onPauseViewClose() {
        clearWidgetFlag(4);
        refreshView();
    }

    private void onPlayStarted() {
        // If an account change left menuViewPending set, this play event requests the menu view
        // with argument 1 and skips refreshing the panel this once.
        if (menuViewPending) {
            menuViewPending = false;
            notifyEventBus("menu_view_show", 1);
        } else {
            this.refreshView();
        }
    }

    private void onPreparing() {
        // Preparing, or a seamless switch, ends the definition switch begun in onSwitchDefinition
        // by clearing bit 7.
        clearWidgetFlag(7);
        refreshView();
    }

    private void onSwitchDefinition() {
        setWidgetFlag(7);
        hideViewAndCancel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(StateHolder holder) {
        TVCommonLog.i(logTag, "onAccountChangedEvent");
        // Only state 1 is handled. The handler must also be a login-privilege handler that has not
        // been triggered, and the player must not be playing.
        if (holder.getState() == 1) {
            TrialHandler cs = trialHandler;
            if (cs instanceof DefLoginPrivilegeHandler) {
                if (cs.isTriggered()) {
                    return;
                }
                MediaPlayerManager mgr = mMediaPlayerMgr;
                if (mgr != null && !mgr.isPlayerPlaying()) {
                    // Defers the menu request to onPlayStarted and sets the current video info's
                    // subtitle to DISABLED.
                    menuViewPending = true;
                    PlayerVideoInfo info = mMediaPlayerMgr.getVideoInfo();
                    if (info != null) {
                        info.setSubtitle("DISABLED");
                    }
                }
            }
        }
    }

    /**
     * Restarts the hide timer at the handler's full display time. It is used when focus moves
     * between buttons, so the panel stays up while the user navigates. A display time of zero or
     * less means no timed hide, and the running animation is left untouched.
     */
    private void resetHideViewAnim(TrialHandler cs, PreviewView previewView) {
        if (previewView.getVisibility() != View.VISIBLE) {
            TVCommonLog.i(logTag, "resetHideViewAnim: previewView is invisible");
            return;
        }
        long displayTime = cs.getMaxDisplayTime();
        if (displayTime <= 0) {
            TVCommonLog.i(logTag, "resetHideViewAnim: display time is  never ever");
            return;
        }
        TVCommonLog.i(logTag, "resetHideViewAnim");
        hideViewLater(previewView, displayTime);
    }

    /**
     * 在状态变化时尝试刷新界面，决定是否显示
     */
    private void refreshView() {
        // A refused show always ends in a hide without cancel, so any state change that blocks the
        // panel also removes it.
        if (!showOrHideView()) {
            hideViewNotCancel();
        }
    }

    private void showTrialCanceledToast() {
        if (trialHandler == null) {
            return;
        }
        // Counts the toasts already shown, stored through MmkvUtils, and compares it with a limit
        // read from the device config, which defaults to 5.
        int count = MmkvUtils.getInt("trial_end_toast_frequency", 0);
        int maxCount = DeviceHelper.getIntegerForKey("trial_end_toast_frequency", 5);
        String displayMsg = trialHandler.getFoldTips();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "showToastWhenTrialCanceled: showedCount=" + count
                    + " , maxCount=" + maxCount + ",message=" + displayMsg);
        }
        // Shows only when the message is not empty and the count is at most the limit; a limit of
        // 0 or less means there is no limit. With the default of 5, stored counts 0 through 5 each
        // allow a toast, and every toast stores count + 1.
        if (!TextUtils.isEmpty(displayMsg)
                && (maxCount <= 0 || count <= maxCount)) {
            TipsToastManager.getInstance().showText(displayMsg);
            MmkvUtils.setInt("trial_end_toast_frequency", count + 1);
        }
    }

    private void showViewNow(TrialHandler handler) {
        if (debugEnabled) {
            TVCommonLog.i(logTag, "showViewNow:");
        }
        final PreviewView previewView = mView;
        if (previewView == null) {
            return;
        }
        if (previewView.getVisibility() == View.VISIBLE) {
            if (debugEnabled) {
                TVCommonLog.i(logTag, "showViewNow: is visible");
            }
            return;
        }

        // Without the animation child there is nothing to animate, so the panel is not shown at
        // all.
        final View view = animView;
        if (view == null) {
            return;
        }
        // 取消当前动画
        ViewCompat.animate(view).cancel();
        setViewHidden(previewView);
        // The animation starts after 500 ms and runs for 300 ms. The panel stays invisible during
        // the delay because the interpolator makes it visible on the first frame, so a cancel
        // during the delay never shows it.
        ViewCompat.animate(view).withLayer().setInterpolator(new Interpolator() {
            float lastInterpolated = 0;

            @Override
            public float getInterpolation(float input) {
                // Equals 1 - (1 - input)^3, an ease-out curve. For example, input 0.5 gives 0.125
                // - 0.75 + 1.5 = 0.875.
                float value = input * input * input - 3 * input * input + 3 * input;

                // Runs on the first frame only: it shows the panel, posts preview_open and calls
                // onPreviewShown.
                if (previewView.getVisibility() != View.VISIBLE) {
                    if (debugEnabled) {
                        TVCommonLog.i(logTag, "showViewNow.getInterpolation: time to show view");
                    }
                    setViewShown(previewView);
                    previewView.requestLayout();
                    lastInterpolated = input;
                    onPreviewShown(handler);
                }

                // Fallback used while the view has no measured height.
                float translationY = -0x7fffffff;
                int height = view.getHeight();
                if (height > 0) {
                    // Slides up from one view height below. Example: height 200 at value 0.875
                    // gives translationY 25.
                    translationY = height * (1f - value);
                }

                // Limits the extra layout requests to at most one per tenth of animation input.
                if (input - lastInterpolated > 0.1f) {
                    previewView.requestLayout();
                    lastInterpolated = input;
                }

                view.setTranslationY(translationY);
                return value;
            }
        }).setListener(new ViewPropertyAnimatorListenerAdapter() {
            // ViewPropertyAnimator calls onAnimationEnd after a cancel as well, so this flag keeps
            // a canceled slide-in from starting the hide timer.
            boolean mCanceled = false;

            @Override
            public void onAnimationCancel(View animatedView) {
                if (debugEnabled) {
                    TVCommonLog.i(logTag, "showViewNow.onAnimationCancel");
                }
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(View animatedView) {
                if (debugEnabled) {
                    TVCommonLog.i(logTag, "showViewNow.onAnimationEnd: mCanceled = [" + mCanceled + "]");
                }
                if (previewView.getVisibility() == View.VISIBLE) {
                    // Clears any leftover offset, such as the fallback value or a position left by
                    // a cancel.
                    view.setTranslationY(0);
                }
                if (!mCanceled) {
                    onShowAnimationEnd(handler, previewView);
                }
            }
        }).setStartDelay(500L).setDuration(300L).start();
    }

    /// ui
    private boolean showOrHideView() {
        final MediaPlayerManager mgr = mMediaPlayerMgr;
        final PlayerVideoInfo videoInfo = (mgr == null) ? null : mgr.getVideoInfo();
        // Each guard below returns false, and refreshView turns that into a hide.
        if (DevAssertion.mustNot(mgr == null)) {
            if (debugEnabled) {
                TVCommonLog.i(logTag, "showOrHideView: has no mgr");
            }
            return false;
        }
        if (DevAssertion.mustNot(videoInfo == null)) {
            if (debugEnabled) {
                TVCommonLog.i(logTag, "showOrHideView: has no videoInfo");
            }
            return false;
        }
        // Checked before createView, so the view is inflated only when the player state allows it.
        boolean okToShow = isOkToShowView(mgr);
        TVCommonLog.i(logTag, "showOrHideView: isOkToShowView = [" + okToShow + "]");
        if (!okToShow) {
            return false;
        }
        createView();

        PreviewView previewView = mView;
        if (DevAssertion.mustNot(previewView == null)) {
            if (debugEnabled) {
                TVCommonLog.i(logTag, "showOrHideView: can not create view");
            }
            return false;
        }
        // The lifecycle must be at least RESUMED; onActivityResumed calls refreshView to try
        // again.
        if (!isAtLeast(Lifecycle.State.RESUMED)) {
            if (debugEnabled) {
                TVCommonLog.i(logTag, "showOrHideView: invalid lifecycle state");
            }
            return false;
        }
        // While pre-auth data is being requested the panel waits. onReceivePreAuthEvent refreshes
        // once the data arrives, if no handler is held yet.
        if (mgr.getPlayerData().isRequestingPreAuth()) {
            TVCommonLog.i(logTag, "showOrHideView: requesting preAuthData");
            return false;
        }

        // Also caches the handler in trialHandler and binds its buttons to this presenter.
        TrialHandler handler = getTrialCase(previewView, mgr, videoInfo);
        if (handler == null) {
            TVCommonLog.i(logTag, "showOrHideView: not doing trial");
            return false;
        }
        // Passes the latest pre-auth data to the handler before isViewEmpty and ensureData are
        // called.
        handler.setPreAuthData(getPreAuthData());
        if (handler.isTriggered()) {
            TVCommonLog.i(logTag, "showOrHideView: this trial tips has been canceled by user");
            return false;
        }
        if (handler.isViewEmpty()) {
            TVCommonLog.i(logTag, "showOrHideView: this trial tips is empty");
            return false;
        }

        // Returns true once showViewNow has been called, even when the panel was already visible
        // and showViewNow returns early.
        handler.ensureData();
        showViewNow(handler);
        return true;
    }

    private void setViewHidden(PreviewView previewView) {
        // Posting preview_close only on a real change from visible to invisible keeps repeated
        // hides from sending duplicate events.
        if (previewView.getVisibility() == View.VISIBLE) {
            previewView.setVisibility(View.INVISIBLE);
            TVMediaPlayerUtils.postEventWithArgs(getEventBus(), "preview_close");
        }
    }

    public void setViewShown(PreviewView previewView) {
        // Public, and also called from the show interpolator. It posts preview_open only on a real
        // change to visible.
        if (previewView.getVisibility() != View.VISIBLE) {
            previewView.setVisibility(View.VISIBLE);
            TVMediaPlayerUtils.postEventWithArgs(getEventBus(), "preview_open");
        }
    }

    private TrialHandler getTrialCase(PreviewView previewView, MediaPlayerManager mgr, PlayerVideoInfo videoInfo) {
        if (debugEnabled) {
            TVCommonLog.i(logTag, "getTrialCase: mIsAlive = [" + mIsAlive + "]");
        }
        // When the presenter is not alive, the cached handler, which may be null, is returned
        // unchanged.
        if (mIsAlive) {
            trialHandler = trialHandlerManager.getTrialCase(previewView, mgr, videoInfo);
            if (trialHandler != null) {
                trialHandler.bindButtons(this);
            }
            if (debugEnabled) {
                String name = trialHandler == null ? null : trialHandler.getClass().getSimpleName();
                TVCommonLog.i(logTag, "getTrialCase: case is [" + name + "]");
            }
        }
        return trialHandler;
    }

    private void hideView(boolean cancel) {
        if (debugEnabled) {
            TVCommonLog.i(logTag, "hideView: doCancel = [" + cancel + "]");
        }
        PreviewView previewView = mView;
        if (previewView != null) {
            // The cancel request counts only while the panel is visible and only for a
            // fade-on-active handler. tryTrigger comes last in the condition, so it runs only when
            // all earlier checks pass.
            if (previewView.getVisibility() == View.VISIBLE) {
                TrialHandler handler = trialHandler;
                if (cancel && handler != null
                        && handler.isFadeOnActive()
                        && handler.tryTrigger()) {
                    TVCommonLog.i(logTag, "hideView: cancel trial tips");
                }
            }
            View view = animView;
            // Cancels both the slide-in and the hide timer. The slide-in listener then sees the
            // cancel and skips its end work.
            if (view != null) {
                ViewCompat.animate(view).cancel();
            }
            setViewHidden(previewView);
        }
    }

    private void hideViewAndCancel() {
        hideView(true);
    }

    private void hideViewNotCancel() {
        hideView(false);
    }

    private void hideViewLater(PreviewView previewView, long displayTime) {
        if (debugEnabled) {
            TVCommonLog.i(logTag, "hideViewLatter: ");
        }
        boolean visible = previewView.getVisibility() == View.VISIBLE;
        if (!visible) {
            if (debugEnabled) {
                TVCommonLog.i(logTag, "hideViewLatter: is not visible");
            }
            return;
        }
        View view = animView;
        if (view == null) {
            return;
        }
        // ViewCompat.animate returns the same animator for a view, so the timer clears the
        // slide-in listener and sets a linear interpolator and a zero start delay. Otherwise the
        // old listener and the visibility-changing interpolator would run again. withEndAction
        // runs only when the timer ends without a cancel.
        ViewCompat.animate(view).cancel();
        // 空动画计时，displayTime 结束后尝试隐藏
        ViewCompat.animate(view).setInterpolator(new LinearInterpolator()).setDuration(displayTime).setListener(null).setStartDelay(0L)
                .withEndAction(this::onHideAnimationEnd).start();
    }

    private void onHideAnimationEnd() {
        // A missing manager counts as playing. When playback is not running, the timer ends
        // without hiding the panel. In immerse players the trial-ended toast follows the hide.
        boolean isPlaying = true;
        final MediaPlayerManager mgr = mMediaPlayerMgr;
        if (mgr != null) {
            isPlaying = mgr.isPlayerPlaying();
        }
        if (isPlaying) {
            hideViewAndCancel();
            if (isPlayerImmerse()) {
                showTrialCanceledToast();
            }
        }
    }

    private void onVideoUpdate() {
        // Drops the cached handler so that the next showOrHideView picks one for the new video.
        trialHandler = null;
        trialHandlerManager.requestRefresh();
    }

    private boolean isPlayerImmerse() {
        PlayerType pt = getPlayerType();
        return pt != null && pt.isImmerse();
    }

    private PreAuthData getPreAuthData() {
        // Returns null while a request is running, matching the guard in showOrHideView.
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
     * 如果收到 preAuthData
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePreAuthEvent(PreAuthData authData) {
        TVCommonLog.i(logTag, "onReceivePreAuthEvent");
        // The event's own payload is not used; the data is read from the player context instead.
        PreAuthData result = getPreAuthData();
        TrialHandler handler = trialHandler;
        // A handler that is already held only receives the data. With no handler yet, the panel
        // gets another chance to show.
        if (handler != null) {
            handler.setPreAuthData(result);
        } else {
            refreshView();
        }
    }

    /**
     * 当前有相关界面在显示时隐藏，否则显示
     */
    private boolean isOkToShowView(MediaPlayerManager mgr) {
        // To show, all of these must hold: full screen, alive, no covering-widget bit, suppressor
        // suspended, playback running, no ad or mid-ad countdown, the single-menu presenter not
        // showing, and the full-screen info module not showing.
        if (!mIsFull || !mIsAlive) {
            return false;
        }
        if (widgetFlags != 0 || !suppressor().isSuspended()) {
            TVCommonLog.i(logTag, "isOkToShowView conflict widget exist : " + widgetFlags + ", suppressorState = " + suppressor().isSuspended());
            return false;
        }
        boolean isPlaying = mgr.isPlayerPlaying();
        boolean isPlayingAd = mgr.isAdPlaying();
        boolean isMidAdCountingDown = mgr.isMidAdCountDown();
        boolean isShowingPosterFeedsMenu = false;
        ImmerseSingleMenuPresenter p = getModulePresenter(ImmerseSingleMenuPresenter.class);
        if (p != null) {
            isShowingPosterFeedsMenu = p.isShowing();
        }

        // 全屏信息流打开时隐藏
        boolean isShowingSuppressedLayer = isModuleShowing(FullScreenInfoPresenter.class);

        TVCommonLog.i(logTag, "isOkToShowView: isPlaying = [" + isPlaying + "], isPlayingAd = [" + isPlayingAd
                + "], isMidAdCountingDown = [" + isMidAdCountingDown + "], isShowingPosterFeedsMenu = [" + isShowingPosterFeedsMenu + "], isShowing suppressed layer: " + isShowingSuppressedLayer);
        return isPlaying && !isPlayingAd && !isMidAdCountingDown && !isShowingPosterFeedsMenu && !isShowingSuppressedLayer;
    }

    public void onPreviewShown(TrialHandler cs) {
        // Called from the first animation frame. It reassigns player focus as the panel appears,
        // then tells the handler it has been shown.
        MediaPlayerLifecycleManager.getInstance().reassignFocus();
        cs.onShow();
    }

    public void onShowAnimationEnd(TrialHandler cs, PreviewView previewView) {
        long maximumDisplayTime = cs.getMaxDisplayTime();
        if (debugEnabled) {
            TVCommonLog.i(logTag, "showViewNow.onAnimationEnd: maximumDisplayTime = [" + maximumDisplayTime + "]");
        }
        // A maximum display time of zero or less leaves the panel up until another event hides it.
        if (maximumDisplayTime > 0) {
            hideViewLater(previewView, maximumDisplayTime);
        }
    }

    @Override
    protected void onCreateEventHandler() {
        // openPlay, completion, error and adPlay hide without cancel. Mid-ad start, speed control
        // and seekbar show hide with cancel, so tryTrigger may run for them.
        listenTo("openPlay").call(this::hideViewNotCancel);
        listenTo("preview_reset").call(this::onPreviewReset);
        listenTo("videoUpdate").call(this::onVideoUpdate);
        listenTo("menuViewOpen").callWithEvent(this::onMenuViewOpen);
        listenTo("menuViewClose").callWithEvent(this::onMenuViewClose);
        listenTo("pauseViewOpen").call(this::onPauseViewOpen);
        listenTo("pauseViewClose").call(this::onPauseViewClose);
        listenTo("next_video_tips_view_showed").call(this::onNextVideoTipsShowed);
        listenTo("next_video_tips_view_hided").call(this::onNextVideoTipsHidden);
        listenTo("PLAY_SPEED_TIPS_OPEN").call(this::onPlaySpeedTipsOpen);
        listenTo("PLAY_SPEED_TIPS_CLOSE").call(this::onPlaySpeedTipsClose);
        listenTo("play").call(this::onPlayStarted);
        listenTo("played").call(this::refreshView);
        listenTo("completion", "error").call(this::hideViewNotCancel);
        listenTo("adPlay").call(this::hideViewNotCancel);
        listenTo("mid_ad_start").call(this::hideViewAndCancel);
        listenTo("mid_ad_end").call(this::refreshView);
        listenTo("speedControlStart").call(this::hideViewAndCancel);
        // Center and enter key-ups go to onReceivedClicked, whose boolean result is passed to
        // handle.
        listenToKeyUp(KeyEvent.KEYCODE_DPAD_CENTER).handle(this::onReceivedClicked);
        listenToKeyUp(KeyEvent.KEYCODE_ENTER).handle(this::onReceivedClicked);
        listenTo("IMMERSE_SINGLE_SEEKBAR_HIDE").call(this::refreshView);
        listenTo("IMMERSE_SEEKBAR_SHOW").call(this::hideViewAndCancel);
        listenTo("interSwitchPlayerWindow").call(this::refreshView);
        listenTo("switchDefinition", "playerSwitchDefTypeReopen").call(this::onSwitchDefinition);
        listenTo("preparing", "seamless_switch_success").call(this::onPreparing);
        listenTo("pay_panel.show").call(this::onPayPanelShow);
        listenTo("pay_panel.hide").call(this::onPayPanelHide);
        listenTo("half_screen_show").call(this::onHalfScreenShow);
        listenTo("half_screen_hide").call(this::onHalfScreenHide);
        listenTo("fullscreen_info_layer_shown").callWithEvent(this::onFullScreenInfoLayerShown);
        listenTo("fullscreen_info_layer_hidden").callWithEvent(this::onFullScreenInfoLayerHidden);

        // Widget types this presenter suspends through its suppressor; isOkToShowView requires the
        // suppressor to report suspended.
        suppressor().suspend(WidgetType.widget_history_tips, WidgetType.widget_no_error_experience_guide, WidgetType.widget_updown_guide,
                WidgetType.widget_status_roll_view, WidgetType.widget_status_bar, WidgetType.widget_seamless_switch,
                WidgetType.widget_check_ticket_panel, WidgetType.widget_recommend_tips_bubble,
                WidgetType.widget_high_frame_direction,
                WidgetType.widget_full_screen_info_layer);

        // Suppressor visibility changes are routed to onSuppressorChanged.
        suppressor().setVisibilityListener((suppressed) -> onSuppressorChanged(suppressed));
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.previewView);
    }

    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
        final PreviewView previewView = mView;

        if (previewView == null) {
            TVCommonLog.i(logTag, "onCreateViewFinish: create view failed");
            return;
        }
        // showViewNow and hideViewLater do nothing unless this child exists.
        animView = previewView.findViewById(R.id.previewAnimView);
        this.mView.setOnClickListener((view) -> onPreviewClicked(view));
        // The panel root never takes focus itself, so requestFocus in onAssignedFocus passes focus
        // on to a focusable child.
        this.mView.setFocusable(false);
        this.mView.setFocusableInTouchMode(false);
        // Starts hidden; only the show interpolator makes it visible.
        this.mView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected boolean onClearMemory() {
        return false;
    }

    @Override
    protected boolean onAssignedFocus() {
        // Takes focus only while showing in full screen. hasFocus is checked first so that a
        // button that already has focus is not focused again.
        if (!isShowing() || !mIsFull) {
            return false;
        }
        final PreviewView previewView = mView;
        if ((previewView != null) && (
                previewView.hasFocus() || previewView.requestFocus())) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResumed() {
        refreshView();
    }

    @Override
    protected void onActivityPaused() {
        // Pausing the activity hides the panel without cancel, so the trial can show again when
        // the activity resumes.
        hideViewNotCancel();
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        TVCommonLog.i(logTag, "doSwitchWindows: windowType = [" + windowType + "]");
        super.doSwitchWindows(windowType);
        // Leaving full screen hides the panel without cancel; returning to full screen runs the
        // show checks again.
        if (mIsFull) {
            refreshView();
        } else {
            hideViewNotCancel();
        }
    }

    @Override
    public void onEnter(PlayerSession moduleStub) {
        TVCommonLog.i(logTag, "onEnter:");
        super.onEnter(moduleStub);
        // Each session starts with no covering widget recorded.
        widgetFlags = 0;
        // Required for the @Subscribe methods onAccountChangedEvent and onReceivePreAuthEvent to
        // receive events.
        registerGlobalEventBus();
        trialHandlerManager.setAlive(true);
    }

    @Override
    public void onExit() {
        TVCommonLog.i(logTag, "onExit:");
        super.onExit();
        unregisterGlobalEventBus();
        removeView();
        trialHandlerManager.setAlive(false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        final EventBus2 eventBus = mMediaPlayerEventBus;
        final MediaPlayerManager mgr = mMediaPlayerMgr;
        if (!mIsAlive || eventBus == null || mgr == null) {
            return false;
        }
        PreviewView previewView = mView;
        if (previewView == null) {
            return false;
        }

        // isAsRule keys are handled before anything else; they open the egg view with the manager
        // as argument.
        if (TvBaseHelper.isAsRule(e)) {
            TVCommonLog.i(logTag, "dispatchKeyEvent: showVideoPlayerInfoView");
            notifyEventBus("open_egg_view", mgr);
            return true;
        }

        final int keyCode = e.getKeyCode();
        final int action = e.getAction();
        // Left and right key-downs move focus between the panel buttons, and every such press is
        // consumed.
        if (action == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
            View currentFocus = previewView.findFocus();

            // When nothing inside the panel has focus, the press only reassigns focus.
            if (currentFocus == null) {
                if (debugEnabled) {
                    TVCommonLog.i(logTag, "dispatchKeyEvent: no focus");
                }
                MediaPlayerLifecycleManager.getInstance().reassignFocus();
                return true;
            }

            int keyDirection = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : View.FOCUS_LEFT;
            View nextFocus = FocusFinder.getInstance().findNextFocus(previewView, previewView.findFocus(), keyDirection);

            // Moving to another button restarts the hide timer for an untriggered fade-on-active
            // handler.
            if (nextFocus != null && nextFocus != currentFocus) {
                nextFocus.requestFocus();

                TrialHandler handler = trialHandler;
                if (handler != null && handler.isFadeOnActive() && !handler.isTriggered()) {
                    resetHideViewAnim(handler, previewView);
                }
                return true;
            }

            if (debugEnabled) {
                TVCommonLog.i(logTag, "dispatchKeyEvent: post direction key");
            }
            // At the edge no further button exists, so an untriggered fade-on-active handler is
            // hidden with cancel, and the key is passed on to the player.
            TrialHandler handler = trialHandler;
            if (handler != null && handler.isFadeOnActive() && !handler.isTriggered()) {
                hideViewAndCancel();
            }
            notifyKeyEvent(e);
            return true;
        }

        // Back is consumed on both down and up while an untriggered fade-on-active handler is
        // held, but the panel hides only on up.
        if (KeyEventUtils2.isBackKey(keyCode)) {
            TrialHandler handler = trialHandler;
            if (handler != null && handler.isFadeOnActive() && !handler.isTriggered()) {
                if (action == KeyEvent.ACTION_UP) {
                    hideViewAndCancel();
                }
                return true;
            } else {
                return false;
            }
        }

        if (action == KeyEvent.ACTION_UP) {
            // A menu key-up hides an untriggered fade-on-active handler and is then forwarded to
            // the player.
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                TrialHandler handler = trialHandler;
                if (handler != null && handler.isFadeOnActive() && !handler.isTriggered()) {
                    hideViewAndCancel();
                    notifyKeyEvent(e);
                    return true;
                }
            }
        }

        // Any other consumable key that is not on the no-shield list is forwarded and consumed;
        // everything else falls through unconsumed.
        if (KeyEventUtils2.isConsumable(keyCode) && !TvBaseHelper.isNoShieldKey(keyCode)) {
            notifyKeyEvent(e);
            return true;
        }
        return false;
    }

    /**
     * Validator named in the EnterTrack annotation; validator always returns true.
     */
    public static class PreviewValidator implements Validator {

        @Override
        public boolean validator() {
            return true;
        }
    }

}
