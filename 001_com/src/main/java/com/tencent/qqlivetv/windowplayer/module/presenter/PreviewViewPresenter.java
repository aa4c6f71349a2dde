/*
 * Decides when a trial tip panel may appear over the player and drives its delayed slide-in, timed
 * hide and two button actions. Player events registered in registerEventHandlers toggle bits in
 * widgetFlags for competing overlays, then call tryShowView or one of the two hide paths. showView
 * passes only when no overlay bit is set, the presenter is foreground, active and resumed, and
 * content (not an ad or a mid-ad countdown) is playing. A TrialHandler is chosen by
 * getTrialHandler and cached in trialHandler until videoUpdate or onEnter clears it; it supplies
 * the tip's timeout, persistence and button actions. Showing runs an animation whose end schedules
 * a timed hide, and hiding with cancellation calls markShownOnce on a persistent handler. Keys are
 * consumed or forwarded to the player as "keyEvent" player events, and event-bus pre-auth and
 * login events reach the handler between onEnter and onExit.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import androidx.lifecycle.Lifecycle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.util.DevAssertion;
import event.AccountChangedEvent;
import com.tencent.qqlivetv.windowplayer.module.business.PreAuthManager;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.media.base.MediaPlayer;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerEventDispatcher;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerConstants;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.event.PlayerEventFactory;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.PlayerModuleListener;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;
import com.tencent.qqlivetv.windowplayer.module.presenter.trial.DefLoginPrivilegeHandler;
import com.tencent.qqlivetv.windowplayer.module.presenter.trial.DefinitionTrialHandler;
import com.tencent.qqlivetv.windowplayer.module.presenter.trial.DolbyAudioTrialHandler;
import com.tencent.qqlivetv.windowplayer.module.presenter.trial.TrialHandler;
import com.tencent.qqlivetv.windowplayer.module.presenter.trial.VideoTrialHandler;
import com.tencent.qqlivetv.windowplayer.module.view.PreviewView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows trial tips. In addition to displaying its own ui, it takes care of the
 * conditions under which the tips ui can be displayed.
 */
public class PreviewViewPresenter extends BasePresenter implements PlayerModuleListener {

    /**
     * Gates the verbose logging; read once when the class loads.
     */
    private static final boolean sDebug = TVCommonLog.isDebug();

    /**
     * The slide-in runs for this many ms once its start delay has passed.
     */
    private static final int SHOW_ANIMATOR_DURATION = 300;
    /**
     * A show request therefore makes the tip appear 500 ms later and settle 300 ms after that.
     */
    private static final int SHOW_ANIMATION_START_DELAY = 500;

    /**
     * Divided by 1000 and compared against the interpolator's input fraction, so layout is
     * re-requested every 0.1 of the animation, about every 30 ms of the 300 ms slide.
     */
    private static final int FORCE_LAYOUT_INTERVAL = 100;

    /**
     * The hashCode suffix tells log lines of separate presenter instances apart.
     */
    private final String tag = "PreviewViewPresenter_" + hashCode();

    /**
     * Bit set of overlays open over the player: bit 0 seamless switch, 1 menu, 2 speed tips, 3
     * status bar, 4 next-video tips, 5 intervene view, 6 pause view; any set bit blocks the tip.
     */
    private long widgetFlags = 0L;
    /**
     * Trial chosen for the current video; while it is null, getTrialHandler evaluates the
     * candidates again on each show attempt.
     */
    private TrialHandler trialHandler = null;

    /**
     * Set after a login while a login-privilege tip is pending and playback is stopped;
     * the menu is shown on the next play event.
     */
    private boolean pendingMenuShow = false;

    @Override
    public ModuleView getView(WindowHost host) {
        // Each request from the host builds the view through createView(host).
        return createView(host);
    }

    public PreviewViewPresenter(String key, WindowHost windowPlayer) {
        super(key, windowPlayer, TVCommonLog.isDebug());
    }

    @Override
    protected void onRelease() {
    }

    /**
     * Called from onEnter and on videoUpdate, so a new video starts with no overlay bits and picks
     * its trial handler afresh.
     */
    private void resetState() {
        widgetFlags = 0L;
        trialHandler = null;
    }

    public PreviewView createView(WindowHost host) {
        // Inflates the tip layout into the host and keeps it as moduleView; the view starts
        // INVISIBLE so the first show goes through showViewIfHidden and posts preview_open.
        host.setLayout(R.layout.activity_player_video_info_view);
        moduleView = (PreviewView) host.getContentView();
        PreviewView view = (PreviewView) moduleView;
        view.setModuleListener(this);
        view.setLeftButtonOnClickListener(this::onLeftButtonClick);
        view.setRightButtonOnClickListener(this::onRightButtonClick);
        view.setVisibility(View.INVISIBLE);
        return view;
    }

    /**
     * Index 0 maps to the handler's first action and 1 to its second in onClickButton.
     */
    private void onLeftButtonClick(View view) {
        onClickButton(0);
    }

    private void onRightButtonClick(View view) {
        onClickButton(1);
    }

    /**
     * Overlay open events set a widget bit and hide; their close events clear the bit and retry
     * showing. Menu, pause, intervene, next-video tips, mid-ad start and speed control hide with
     * cancellation, while the other hide events keep the trial available for a later retry.
     */
    @Override
    protected void registerEventHandlers() {
        createHandler("openPlay").setAction(this::hideViewNoCancel);
        createHandler("videoUpdate").setAction(this::resetState);
        createHandler("menuViewOpen").setAction(this::showMenuView);
        createHandler("menuViewClose").setAction(this::hideMenuView);
        createHandler("pauseViewOpen").setAction(this::showPauseView);
        createHandler("pauseViewClose").setAction(this::hidePauseView);
        createHandler("seamless_switch_view_show").setAction(this::showSeamlessSwitchView);
        createHandler("semalees_switch_view_close").setAction(this::hideSeamlessSwitchView);
        createHandler("operation_intervene_view_showed").setAction(this::showInterveneView);
        createHandler("operation_intervene_view_hided").setAction(this::hideInterveneView);
        createHandler("next_video_tips_view_showed").setAction(this::showNextVideoTips);
        createHandler("next_video_tips_view_hided").setAction(this::hideNextVideoTips);
        createHandler("PLAY_SPPED_TIPS_OPEN").setAction(this::showSpeedTips);
        createHandler("PLAY_SPPED_TIPS_CLOSE").setAction(this::hideSpeedTips);
        createHandler("showRemmen").setAction(this::hideViewNoCancel);
        createHandler("hideRemmen").setAction(this::tryShowView);
        createHandler("dolby_audio_exit_view_show").setAction(this::hideViewNoCancel);
        createHandler("dolby_audio_exit_view_hide").setAction(this::tryShowView);

        createHandler("play").setAction(this::onPlayEvent);
        createHandler("played").setAction(this::tryShowView);
        createHandler("completion").setAction(this::hideViewNoCancel);
        createHandler("adPlay").setAction(this::hideViewNoCancel);

        createHandler("mid_ad_start").setAction(this::hideViewAndCancelTrial);
        createHandler("mid_ad_end").setAction(this::tryShowView);

        createHandler("statusbarOpen").setAction(this::showStatusBar);
        createHandler("statusbarClose").setAction(this::hideStatusBar);

        // The only handler here registered with EVENT_PRIORITY_HIGH.
        createHandler("switchDolbyDefBegin", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH).setAction(this::hideViewNoCancel);
        createHandler("speedControlStart").setAction(this::hideViewAndCancelTrial);
        // Center and Enter keys are routed to the focused button through onReceivedClicked.
        createHandlerForId(KeyEvent.KEYCODE_DPAD_CENTER).setAction(this::onReceivedClicked);
        createHandlerForId(KeyEvent.KEYCODE_ENTER).setAction(this::onReceivedClicked);

        createHandler("interSwitchPlayerWindow").setAction(this::tryShowView);
    }

    /**
     * Example: opening the menu makes widgetFlags 0b10, and a pause view opening on top makes it
     * 0b1000010; closing the menu leaves 0b1000000, so tryShowView still finds a bit set and
     * hides.
     */
    private void showMenuView() {
        setWidgetFlag(1);
        hideViewAndCancelTrial();
    }

    private void hideMenuView() {
        clearWidgetFlag(1);
        tryShowView();
    }

    private void showPauseView() {
        setWidgetFlag(6);
        hideViewAndCancelTrial();
    }

    private void hidePauseView() {
        clearWidgetFlag(6);
        tryShowView();
    }

    private void showSeamlessSwitchView() {
        setWidgetFlag(0);
        hideViewNoCancel();
    }

    private void hideSeamlessSwitchView() {
        clearWidgetFlag(0);
        tryShowView();
    }

    private void showInterveneView() {
        setWidgetFlag(5);
        hideViewAndCancelTrial();
    }

    private void hideInterveneView() {
        clearWidgetFlag(5);
        tryShowView();
    }

    private void showNextVideoTips() {
        setWidgetFlag(4);
        hideViewAndCancelTrial();
    }

    private void hideNextVideoTips() {
        clearWidgetFlag(4);
        tryShowView();
    }

    private void showSpeedTips() {
        setWidgetFlag(2);
        hideViewNoCancel();
    }

    private void hideSpeedTips() {
        clearWidgetFlag(2);
        tryShowView();
    }

    /**
     * When a login arrived while stopped (see onAccountChangedEvent), the next play posts
     * menu_view_show with 1 instead of trying the tip; the flag is cleared first so later plays
     * take the normal path.
     */
    private void onPlayEvent() {
        if (pendingMenuShow) {
            pendingMenuShow = false;
            notifyEventBus("menu_view_show", 1);
        } else {
            tryShowView();
        }
    }

    private void showStatusBar() {
        setWidgetFlag(3);
        hideViewNoCancel();
    }

    private void hideStatusBar() {
        clearWidgetFlag(3);
        tryShowView();
    }

    @Override
    public void onEnter(MediaPlayerManager playerManager, PlayerContext playerContext) {
        TVCommonLog.i(tag, "onEnter:");
        // State is reset after the base class enters and before bus registration, so the first bus
        // event sees cleared flags and no handler.
        super.onEnter(playerManager, playerContext);
        resetState();
        registerEventBus();
    }

    @Override
    protected void onActivityPaused() {
        tryShowView();
    }

    @Override
    protected void onActivityResumed() {
        hideViewNoCancel();
    }

    @Override
    public void onExit() {
        TVCommonLog.i(tag, "onExit:");
        // Bus subscribers stop receiving after this, and the module view is removed last.
        super.onExit();
        unregisterEventBus();
        removeModuleView();
    }

    /**
     * Sets bit which; returns early when it was already set, so the field and the debug log change
     * only on a real transition. The shift is an int shift, which covers the bits 0 to 6 used
     * here.
     */
    private void setWidgetFlag(int which) {
        long oldFlag = widgetFlags;
        long newFlag = oldFlag | (1 << which);
        if (newFlag == oldFlag) {
            return;
        }
        if (sDebug) {
            TVCommonLog.i(tag, "onWidgetShow: newFlag = [" + Long.toBinaryString(newFlag) + "]");
        }
        widgetFlags = newFlag;
    }

    /**
     * Clears bit which; e.g. widgetFlags 0b1010 with which = 3 becomes 0b0010, while clearing a
     * bit that is not set returns early.
     */
    private void clearWidgetFlag(int which) {
        long oldFlag = widgetFlags;
        long newFlag = oldFlag & ~(1 << which);
        if (newFlag == oldFlag) {
            return;
        }
        if (sDebug) {
            TVCommonLog.i(tag, "onWidgetHide: newFlag = [" + Long.toBinaryString(newFlag) + "]");
        }
        widgetFlags = newFlag;
    }

    /**
     * The overlay and presenter checks come first, so the player is queried only when they pass.
     */
    private boolean isOkToShowView(MediaPlayerManager mgr) {
        if (widgetFlags != 0L || !inForeground || !isActive) {
            return false;
        }
        boolean isPlaying = mgr.isPlaying();
        boolean isPlayingAd = mgr.isPlayingAd();
        boolean midAdCountDown = mgr.isAdCountDown();
        TVCommonLog.i(tag, "isOkToShowView: isPlaying = [" + isPlaying + "], isPlayingAd = ["
                + isPlayingAd + "], isMidAdCountingDown = [" + midAdCountDown + "]");
        return isPlaying && !isPlayingAd && !midAdCountDown;
    }

    /**
     * Any refusal from showView hides the tip without cancelling, so a tip that no longer
     * qualifies disappears but may come back on a later attempt.
     */
    private void tryShowView() {
        if (!showView()) {
            hideViewNoCancel();
        }
    }

    /**
     * It decides whether to show next case or not, according to these conditions:
     * current lifecycle state, view state, player state
     *
     * @return true if it decides to show case. not judge whether it will be showed totally.
     */
    private boolean showView() {
        // Checks run in order: player and video info, the show conditions, the view, lifecycle
        // RESUMED, then the trial handler; each failure returns false so tryShowView hides.
        MediaPlayerManager playerManager = this.mediaPlayerManager;
        TVMediaPlayerVideoInfo videoInfo = playerManager == null ? null : playerManager.getVideoInfo();
        if (DevAssertion.mustNot(playerManager == null)) {
            if (sDebug) {
                TVCommonLog.i(tag, "showOrHideView: has no mgr");
            }
            return false;
        }
        if (DevAssertion.mustNot(videoInfo == null)) {
            if (sDebug) {
                TVCommonLog.i(tag, "showOrHideView: has no videoInfo");
            }
            return false;
        }
        boolean isOkToShowView = isOkToShowView(playerManager);
        TVCommonLog.i(tag, "showOrHideView: isOkToShowView = [" + isOkToShowView + "]");
        if (!isOkToShowView) {
            return false;
        }
        // This is the no-argument createView, not createView(host) above; the view is read back
        // from moduleView and checked next.
        createView();

        PreviewView pView = (PreviewView) moduleView;
        if (DevAssertion.mustNot(pView == null)) {
            if (sDebug) {
                TVCommonLog.i(tag, "showOrHideView: can not create view");
            }
            return false;
        }

        if (!isInState(Lifecycle.State.RESUMED)) {
            if (sDebug) {
                TVCommonLog.i(tag, "showOrHideView: invalid lifecycle state");
            }
            return false;
        }

        // Returns the cached handler or chooses one; null means the current video has no trial to
        // tip.
        TrialHandler trialHandler = getTrialHandler(pView, playerManager, videoInfo);
        if (trialHandler == null) {
            // not doing trial
            TVCommonLog.i(tag, "showOrHideView: not doing trial");
            return false;
        }

        // A handler already reporting isShown is not offered again.
        if (trialHandler.isShown()) {
            TVCommonLog.i(tag, "showOrHideView: this trial tips has been canceled by user");
            return false;
        }

        // Pre-auth data is applied only when it matches the current collection and vid; otherwise
        // the handler keeps whatever it had.
        PreAuthData authData = getPreAuthData();
        if (authData != null) {
            trialHandler.setAuthData(authData);
        }
        trialHandler.refresh();

        // True is returned once the show is requested, even when showViewNow returns early because
        // the view is already visible.
        showViewNow(trialHandler);

        return true;
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType windowType) {
        TVCommonLog.i(tag, "doSwitchWindows: windowType = [" + windowType + "]");
        super.doSwitchWindows(windowType);
        // After the base class switches window, a foreground window retries the tip and a
        // background one hides it while keeping the trial.
        if (inForeground) {
            tryShowView();
        } else {
            hideViewNoCancel();
        }
    }

    /**
     * Returns the global pre-auth data only when it belongs to what is playing: the collection id
     * must equal the stored cid when the collection has a non-empty id, and the current vid must
     * be non-empty and equal the stored vid. Example: with no collection id, cid is not checked
     * and vid alone decides.
     */
    private PreAuthData getPreAuthData() {
        PreAuthData authData = PreAuthManager.getPreAuthData();
        if (authData == null) {
            return null;
        }
        String cid = PreAuthManager.getPreAuthId();
        String vid = PreAuthManager.getPreAuthVid();
        MediaPlayerManager mediaPlayerMgr = mediaPlayerManager;
        if (mediaPlayerMgr == null) {
            return null;
        }
        VideoCollection collection = mediaPlayerMgr.getVideoCollection();
        if (collection != null && !TextUtils.isEmpty(collection.id)) {
            if (!TextUtils.equals(collection.id, cid)) {
                return null;
            }
        }
        String curVid = PlayerUtils.getCurrentVid(mediaPlayerMgr);
        if (TextUtils.isEmpty(curVid) || !TextUtils.equals(vid, curVid)) {
            return null;
        }
        return authData;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePreAuthEvent(PreAuthData authData) {
        TVCommonLog.i(tag, "onReceivePreAuthEvent");
        PreAuthData data = getPreAuthData();
        TrialHandler trialHandler = this.trialHandler;
        if (trialHandler == null || data == null) {
            return;
        }
        trialHandler.setAuthData(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(AccountChangedEvent event) {
        TVCommonLog.i(tag, "onAccountChangedEvent");
        if (event.getType() != 1) {
            // only the login event matters here
            return;
        }
        TrialHandler handler = this.trialHandler;
        if (!(handler instanceof DefLoginPrivilegeHandler) || handler.isShown()) {
            return;
        }
        if (mediaPlayerManager == null || mediaPlayerManager.isPlaying()) {
            // only remember the login while playback is stopped
            return;
        }
        pendingMenuShow = true;
    }

    /**
     * An existing handler, or an inactive presenter, returns the field as is. Otherwise the first
     * match wins in this order: definition trial, Dolby audio, video trial, login privilege; with
     * no match the field stays null and the checks run again on the next call.
     */
    private TrialHandler getTrialHandler(PreviewView pView, MediaPlayerManager playerMgr, TVMediaPlayerVideoInfo videoInfo) {
        if (sDebug) {
            TVCommonLog.i(tag, "getTrialCase: mIsAlive = [" + isActive + "]");
        }
        if (trialHandler != null || !isActive) {
            return trialHandler;
        }
        MediaPlayer player = playerMgr.getPlayer();
        if (DefinitionTrialHandler.isTrialEnabled(player)) {
            trialHandler = new DefinitionTrialHandler(pView, playerMgr);
        } else if (DolbyAudioTrialHandler.supportsDolby(playerMgr)) {
            trialHandler = new DolbyAudioTrialHandler(pView, playerMgr);
        } else if (VideoTrialHandler.isTrialRequired(playerMgr.getPlayer(), videoInfo)) {
            trialHandler = new VideoTrialHandler(pView, videoInfo);
        } else if (DefLoginPrivilegeHandler.matches(videoInfo, player, getPreAuthData())) {
            trialHandler = new DefLoginPrivilegeHandler(pView, playerMgr);
        }
        if (sDebug) {
            TVCommonLog.i(tag, "getTrialCase: case is ["
                    + (trialHandler == null ? null : trialHandler.getClass().getSimpleName()) + "]");
        }
        return trialHandler;
    }

    /**
     * Shared by the center and Enter key handlers; the result reports whether a button action ran.
     */
    private boolean onReceivedClicked() {
        if (sDebug) {
            TVCommonLog.i(tag, "onReceivedClicked: called");
        }
        PreviewView pView = (PreviewView) moduleView;
        showView();
        // Uses the focused button's index only while the view exists and is showing, otherwise 0;
        // any index other than 0 or 1 is not handled.
        int whichOneClicked = (pView == null || !isShowing()) ? 0 : pView.getFocusIndex();
        if (whichOneClicked > 1 || whichOneClicked < 0) {
            return false;
        }
        return onClickButton(whichOneClicked);
    }

    /**
     * Refuses when inactive, in the background, without context or player, or when there is no
     * handler or it already reports isShown. An action returning true hides the tip without
     * cancelling; false leaves it on screen.
     */
    private boolean onClickButton(int action) {
        if (sDebug) {
            TVCommonLog.i(tag, "onClickButton: index = [" + action + "]");
        }
        PlayerContext context = playerContext;
        MediaPlayerManager playerManager = this.mediaPlayerManager;
        if (!isActive || context == null || playerManager == null || !inForeground) {
            return false;
        }
        TrialHandler trialHandler = this.trialHandler;
        boolean retVal;
        if (trialHandler == null || trialHandler.isShown()) {
            retVal = false;
        } else {
            switch (action) {
                case 0:
                    retVal = trialHandler.onFirstAction(context, playerManager);
                    break;
                case 1:
                    retVal = trialHandler.onSecondAction(context, playerManager);
                    break;
                default:
                    retVal = false;
                    break;
            }
        }
        if (retVal) {
            hideViewNoCancel();
        }
        return retVal;
    }

    /**
     * Handles keys only while active with a context, player and view; otherwise returns false so
     * others get the key.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        PlayerContext playerContext = this.playerContext;
        MediaPlayerManager playerManager = this.mediaPlayerManager;
        PreviewView previewView = (PreviewView) this.moduleView;
        if (!isActive || playerContext == null || playerManager == null || previewView == null) {
            return false;
        }
        // A key matching TvBaseHelper.isAsRule posts open_egg_view and is consumed before any
        // other handling.
        if (TvBaseHelper.isAsRule(keyEvent)) {
            TVCommonLog.i(tag, "dispatchKeyEvent: showVideoPlayerInfoView");
            PlayerUtils.postEvent(playerContext, "open_egg_view", playerManager);
            return true;
        }

        // left/right keys move focus between the buttons first; otherwise the key is posted on
        int keyCode = keyEvent.getKeyCode();
        int action = keyEvent.getAction();
        if (action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
            View currentFocusedView = previewView.findFocus();
            // With no focused child, the window manager reassigns focus and the key is consumed
            // rather than forwarded.
            if (currentFocusedView == null) {
                if (sDebug) {
                    TVCommonLog.i(tag, "dispatchKeyEvent: no focus");
                }
                WindowPlayerManager.getInstance().reassignFocus();
                return true;
            }
            int direction = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : View.FOCUS_LEFT;
            // The search is limited to previewView, so at the edge it yields null or the same view
            // and the key falls through below.
            View siblingView = FocusFinder.getInstance().findNextFocus(previewView, previewView.findFocus(), direction);
            // check focus change and its position
            if (siblingView != null && siblingView != currentFocusedView) {
                // focus moves to a sibling inside the view
                siblingView.requestFocus();
                return true;
            }
            if (sDebug) {
                TVCommonLog.i(tag, "dispatchKeyEvent: post direction key");
            }
            // At the edge the key leaves the tip: a persistent trial not yet shown is hidden and
            // cancelled before the key is forwarded.
            TrialHandler trialHandler = this.trialHandler;
            if (trialHandler != null && trialHandler.isPersistent() && !trialHandler.isShown()) {
                hideViewAndCancelTrial();
            }
            sendKeyEvent(keyEvent, playerContext, playerManager);
            return true;
        }

        // Media keys are swallowed on both down and up while a persistent, unshown trial exists,
        // with the hide on up; otherwise they are left unhandled.
        if (PlayerEventDispatcher.isMediaKey(keyCode)) {
            TrialHandler handler = this.trialHandler;
            if (handler != null && handler.isPersistent() && !handler.isShown()) {
                // hide the trial on key up
                if (action == KeyEvent.ACTION_UP) {
                    hideViewAndCancelTrial();
                }
                // - don't send directly,
                // - consume unhandled to prevent propagating
                return true;
            }
            return false;
        }

        // Menu on key up likewise hides and cancels such a trial and then forwards the key; in
        // other cases it falls through to the general forwarding.
        if (action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
            TrialHandler handler = this.trialHandler;
            if (handler != null && handler.isPersistent() && !handler.isShown()) {
                hideViewAndCancelTrial();
                sendKeyEvent(keyEvent, playerContext, playerManager);
                return true;
            }
        }
        // volume keys are left to other listeners
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                return false;
        }

        // Every remaining key is forwarded to the player and reported as consumed.
        sendKeyEvent(keyEvent, playerContext, playerManager);
        return true;
    }

    /**
     * Wraps the raw key in a keyEvent player event carrying the player manager and dispatches it
     * together with the original key.
     */
    private void sendKeyEvent(KeyEvent keyEvent, PlayerContext playerContext, MediaPlayerManager playerManager) {
        PlayerEvent event = PlayerEventFactory.create("keyEvent");
        event.setPlayerManager(playerManager);
        event.setKeyEvent(keyEvent);
        PlayerEventDispatcher.dispatch(playerContext, event, keyEvent);
    }

    /**
     * Takes focus only while the tip is showing in the foreground, keeping focus it already has or
     * requesting it.
     */
    @Override
    protected boolean onAssignedFocus() {
        return isShowing() && inForeground && moduleView != null &&
                (((PreviewView) moduleView).hasFocus() || ((PreviewView) moduleView).requestFocus());
    }

    /**
     * Show trial tips after animation
     *
     * @param trialHandler {@link TrialHandler} that drives the tips
     */
    private void showViewNow(final TrialHandler trialHandler) {
        if (sDebug) {
            TVCommonLog.i(tag, "showViewNow:");
        }
        final PreviewView view = (PreviewView) moduleView;
        if (view == null) {
            return;
        }
        // An already visible tip is left as is, so a repeated show does not restart the animation.
        if (view.getVisibility() == View.VISIBLE) {
            if (sDebug) {
                TVCommonLog.i(tag, "showViewNow: is visible");
            }
            return;
        }
        // Cancels a pending animation on the view, such as an earlier show still in its start
        // delay or a hide timer.
        ViewCompat.animate(view).cancel();
        hideViewIfShown(view);
        ViewCompat.animate(view).withLayer().setInterpolator(new Interpolator() {
            float mLastTime = 0.0f;

            @Override
            public float getInterpolation(float time) {
                // r = t³ − 3t² + 3t = 1 − (1 − t)³, an ease-out curve from 0 to 1. Example: t =
                // 0.5 gives r = 0.875.
                float r = time * time * time - 3 * (time * time) + 3 * time;
                // The first frame after the start delay makes the view visible, posts preview_open
                // and calls dismissTrial; later frames skip this because the view is then visible.
                if (view.getVisibility() != View.VISIBLE) {
                    if (sDebug) {
                        TVCommonLog.i(tag, "showViewNow.getInterpolation: time to show view");
                    }
                    showViewIfHidden(view);
                    view.requestLayout();
                    mLastTime = time;

                    dismissTrial(trialHandler);
                }
                float delta;
                final float height = view.getHeight();

                if (height > 0) {
                    // Slides from −height up to 0. Example: height 200 at t = 0.5 gives 200 ×
                    // (0.875 − 1) = −25.
                    delta = height * (r - 1); // from height to zero
                } else {
                    // Before layout gives a height, the view is moved by Integer.MIN_VALUE, far
                    // off-screen, until a later frame has a height.
                    delta = Integer.MIN_VALUE / 1.0f;
                }
                // mLastTime was set on the first visible frame, so the first of these extra
                // layouts comes 0.1 of the animation later.
                if (time - mLastTime > FORCE_LAYOUT_INTERVAL / 1000.f) {
                    view.requestLayout();
                    mLastTime = time;
                }

                view.setTranslationY(delta);
                return r;
            }
        }).setListener(new ViewPropertyAnimatorListenerAdapter() {

            // Set by a cancel so the end callback that follows does not schedule the timed hide.
            boolean mCanceled = false;

            @Override
            public void onAnimationEnd(View animatedView) {
                if (sDebug) {
                    TVCommonLog.i(tag, "showViewNow.onAnimationEnd: mCanceled = [" + mCanceled + "]");
                }
                if (view.getVisibility() == View.VISIBLE) {
                    // reset the translation in case the animation ended early
                    view.setTranslationY(0);
                }
                if (!mCanceled) {
                    scheduleHide(trialHandler, view);
                }
            }

            @Override
            public void onAnimationCancel(View animatedView) {
                if (sDebug) {
                    TVCommonLog.i(tag, "showViewNow.onAnimationCancel");
                }
                mCanceled = true;
            }
        }).setStartDelay(SHOW_ANIMATION_START_DELAY)
                .setDuration(SHOW_ANIMATOR_DURATION)
                .start();
    }

    /**
     * Runs on the first visible frame: focus is redistributed by the window manager and the
     * handler is told it was shown.
     */
    private void dismissTrial(TrialHandler trialHandler) {
        WindowPlayerManager.getInstance().reassignFocus();
        trialHandler.onShown();
    }

    /**
     * A timeout of zero or less keeps the tip until another event hides it.
     */
    private void scheduleHide(TrialHandler trialCase, PreviewView view) {
        long maximumDisplayTime = trialCase.getTimeoutMillis();
        if (sDebug) {
            TVCommonLog.i(tag, "showViewNow.onAnimationEnd: maximumDisplayTime = [" + maximumDisplayTime + "]");
        }
        if (maximumDisplayTime > 0) {
            hideViewDelayed(view, maximumDisplayTime);
        }
    }

    /**
     * Runs an animation with no property changes as a timer lasting startDelay ms;
     * setListener(null) drops the show listener so its end does not schedule again, and the end
     * action runs only if no later hide cancels the timer.
     */
    private void hideViewDelayed(PreviewView view, long startDelay) {
        if (sDebug) {
            TVCommonLog.i(tag, "hideViewLatter: ");
        }
        if (view.getVisibility() != View.VISIBLE) {
            if (sDebug) {
                TVCommonLog.i(tag, "hideViewLatter: is not visible");
            }
            return;
        }
        ViewCompat.animate(view)
                .setInterpolator(new LinearInterpolator())
                .setDuration(startDelay)
                .setListener(null)
                .setStartDelay(0)
                .withEndAction(this::hideViewAfterAnimation)
                .start();
    }

    /**
     * When the timer ends, the tip is hidden and cancelled only if the player is playing or gone;
     * while paused it stays on screen.
     */
    private void hideViewAfterAnimation() {
        MediaPlayerManager playerManager = this.mediaPlayerManager;
        if (playerManager == null || playerManager.isPlaying()) {
            hideViewAndCancelTrial();
        }
    }

    /**
     * hide trial view and cancel future trials
     */
    private void hideViewAndCancelTrial() {
        hideViewInternal(true);
    }

    /**
     * hide trial view without canceling future trials
     */
    private void hideViewNoCancel() {
        hideViewInternal(false);
    }

    /**
     * Cancellation applies only when the view is visible and the handler is persistent; a true
     * result from markShownOnce is logged. Both modes cancel pending animations and make the view
     * invisible, posting preview_close if it was shown.
     */
    private void hideViewInternal(boolean cancelTrials) {
        if (sDebug) {
            TVCommonLog.i(tag, "hideView: doCancel = [" + cancelTrials + "]");
        }
        final PreviewView view = (PreviewView) moduleView;
        if (view == null) {
            return;
        }
        if (view.getVisibility() == View.VISIBLE) {
            TrialHandler handler = this.trialHandler;
            if (cancelTrials && handler != null && handler.isPersistent()) {
                if (handler.markShownOnce()) {
                    TVCommonLog.i(tag, "hideView: cancel trial tips");
                }
            }
        }
        ViewCompat.animate(view).cancel();
        hideViewIfShown(view);
    }

    /**
     * Visibility changes go through this method and hideViewIfShown, so preview_open and
     * preview_close are posted once per actual transition.
     */
    private void showViewIfHidden(PreviewView view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            PlayerUtils.postEvent(playerContext, "preview_open");
        }
    }

    private void hideViewIfShown(PreviewView view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
            PlayerUtils.postEvent(playerContext, "preview_close");
        }
    }
}
