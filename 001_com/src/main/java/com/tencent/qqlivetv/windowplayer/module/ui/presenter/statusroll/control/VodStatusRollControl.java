/*
 * Drives the status roll for on-demand playback by passing player events to a VodContentAdapter
 * and running a PositionRunnable. The PositionRunnable is wired to the manager, to an
 * UpdateRunnable whose listener is this control, and to the base handler. onCreateEventResult
 * dispatches by event name to small handlers that start or stop that runnable, set the flags
 * keyHeld, loadingVisible, seekPending and switchingDefinition, and call scheduleHide.
 * scheduleHide(true) marks a seek as pending and posts a hide runnable for four seconds later,
 * while scheduleHide(false) clears the flag and removes that runnable. Forward and rewind keys
 * drive the adapter's fast-seek, gated by these flags. Release stops the runnable, drops the
 * UpdateRunnable listener and resets the state.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.FullScreenInfoPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.MenuViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.StatusRollAppearReason;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.adapter.VodContentAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.logic.PositionRunnable;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.logic.UpdateRunnable;
import com.tencent.qqlivetv.windowplayer.module.ui.view.StatusRollView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.NewMenuPresenter;

import app.keys.EventBus2;
import app.keys.MediaEvent;
import app.keys.KeyEventUtils2;
import app.player2.MediaPlayerManager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import ad2.TVMediaPlayerUtils;

public class VodStatusRollControl extends BaseStatusRollControl {
    /**
     * Set when a forward or rewind key-down passes every check, and cleared on key-up; its value
     * is passed to fastCancel so the adapter knows whether a press was in progress.
     */
    private boolean keyHeld = false;
    /**
     * Mirrors the LOADINGVIEW_STATE event; while it is true, forward and rewind keys are ignored.
     */
    private boolean loadingVisible = false;
    private final VodContentAdapter mContentAdapter;
    /**
     * Posted four seconds after a seek_time event; when it runs it calls scheduleHide(false),
     * which clears seekPending and removes this runnable. It does not touch the view itself.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            VodStatusRollControl.this.scheduleHide(false);
        }
    };
    private PositionRunnable mPositionRunnable;
    /**
     * While true, forward and rewind key-downs are dropped unless the adapter's rewind adapter is
     * active.
     */
    private boolean seekPending = false;
    /**
     * Set by the switchDefinition and switchDefinitionInnerStar events, and cleared on
     * switchDefinitionInnerEnd or the next play; this class only writes it.
     */
    private boolean switchingDefinition = false;
    private final UpdateRunnable updateRunnable;

    public VodStatusRollControl(Context context, StatusRollView statusRollView, MediaPlayerManager mediaPlayerManager, EventBus2 eventBus2, PlayerType playerType) {
        super(context, statusRollView, mediaPlayerManager, eventBus2, playerType);
        TVCommonLog.i("SRL-" + "VodStatusRollControl", "VodStatusRollControl");
        this.keyHeld = false;
        this.mContentAdapter = new VodContentAdapter(mediaPlayerManager);
        // The adapter shares the base buffer state, which onPlaySpeedUpdate also consults.
        this.mContentAdapter.setBufferState(getBufferState());
        this.updateRunnable = new UpdateRunnable(0);
        this.updateRunnable.setListener(this);
        // Must be built after updateRunnable because it takes that runnable, and it posts on the
        // base handler.
        this.mPositionRunnable = new PositionRunnable(mediaPlayerManager, this.updateRunnable, getHandler2());
    }

    /**
     * Acts only once the manager reports started by either flag. For short-video player types it
     * also requires buffering, so a short video that is prepared but not buffering changes
     * nothing.
     */
    private void onPrepared(MediaEvent mediaEvent) {
        MediaPlayerManager mediaPlayerManager = this.mediaPlayerMgr;
        if (mediaPlayerManager != null && (mediaPlayerManager.isStarted() || this.mediaPlayerMgr.isPlayerStarted())) {
            if (!this.playerType.isShortVideo() || this.mediaPlayerMgr.isBuffering()) {
                onPreparedInternal();
            }
        }
    }

    private void onSeekComplete() {
        // The roll is hidden only when no rewind is in progress, so an active fast-seek keeps it
        // on screen; the pending hide is cancelled either way.
        if (!this.mContentAdapter.isRewindingActive()) {
            TVCommonLog.isDebug();
            if (this.statusRollView != null) {
                this.statusRollView.disappear(this.isStatusRollShowing, true);
            }
        }
        scheduleHide(false);
    }

    /**
     * Clears loading, cancels the pending hide and resets the base state, then stops and restarts
     * the position runnable at 0, the same restart pair used in onPreparedInternal.
     */
    private void onOpenPlay2() {
        this.loadingVisible = false;
        scheduleHide(false);
        resetState();
        stopPosition();
        startPosition(0);
    }

    private void startPosition(long j) {
        this.mPositionRunnable.start(j);
    }

    private void stopPosition() {
        this.mPositionRunnable.stop();
    }

    private void refreshContent() {
        if (this.statusRollView != null) {
            // Skipped while no view is attached; passes the current full-screen state to the
            // adapter.
            this.mContentAdapter.updateTimeDisplay(false, -1, false, isFullState());
        }
    }

    /**
     * Needs video info. Live media shows the roll with the DEF_PREVIEW reason and everything else
     * with a null reason. The roll is shown only in full screen, outside non-seamless processing,
     * with unlocked data, for player types that are neither immersive nor without a status bar,
     * and while no menu or full-screen info presenter is visible. Whether or not it is shown, the
     * position runnable restarts, the adapter is rebound to the manager, loading and the pending
     * hide are cleared, and live media starts the definition trial.
     */
    private void onPreparedInternal() {
        StatusRollAppearReason statusRollAppearReason;
        MediaPlayerManager mediaPlayerManager = this.mediaPlayerMgr;
        if (mediaPlayerManager != null) {
            if (mediaPlayerManager.getVideoInfo() != null) {
                if (mediaPlayerManager.isLive()) {
                    statusRollAppearReason = StatusRollAppearReason.DEF_PREVIEW;
                } else {
                    statusRollAppearReason = null;
                }
                if (mediaPlayerManager.isFull() && !this.isNonSeamlessProcessing && !mediaPlayerManager.getPlayerData().isLocked() && !this.playerType.isImmerse() && !this.playerType.isNoStatusBar() && !TVMediaPlayerUtils.areModulesVisible(MenuViewPresenter.class, NewMenuPresenter.class, FullScreenInfoPresenter.class)) {
                    if (this.statusRollView != null) {
                        this.statusRollView.appearForReason(false, statusRollAppearReason);
                        this.statusRollView.disappear(true, true);
                    }
                }
                stopPosition();
                startPosition(0L);
                this.mContentAdapter.onPlayerChanged(mediaPlayerManager);
                this.loadingVisible = false;
                scheduleHide(false);
                if (mediaPlayerManager.isLive()) {
                    this.mContentAdapter.startDefinitionTrial();
                }
            }
        }
    }

    private void resetAdapter() {
        VodContentAdapter vodContentAdapter = this.mContentAdapter;
        if (vodContentAdapter != null) {
            vodContentAdapter.bindPlayerToSeekBar();
        }
    }

    private void notifyMenu() {
        VodContentAdapter vodContentAdapter = this.mContentAdapter;
        // Forwards to the menu only while a rewind is active; it is triggered by the key event
        // name built from (20, 0).
        if (vodContentAdapter != null && vodContentAdapter.isRewindingActive()) {
            this.statusRollView.notifyEventBus("statusbarToMenu");
        }
    }

    private boolean isPlaying() {
        MediaPlayerManager mediaPlayerManager = this.mediaPlayerMgr;
        // Forward and rewind keys are honoured only in the starting, started, paused and
        // user-paused session states.
        return mediaPlayerManager != null && mediaPlayerManager.getSession().matches(MediaState.STARTING, MediaState.STARTED, MediaState.PAUSED, MediaState.USER_PAUSED);
    }

    /**
     * Does nothing while a rewind is active. If the roll is showing, it calls disappear(true,
     * true) and passes 0 to setSpeedTextVisibility; otherwise it calls disappear(false, true). The
     * pending hide is cancelled in both cases.
     */
    private void onEndBuffer(MediaEvent mediaEvent) {
        if (!this.mContentAdapter.isRewindingActive()) {
            TVCommonLog.isDebug();
            if (this.statusRollView != null) {
                if (this.isStatusRollShowing) {
                    this.statusRollView.disappear(true, true);
                    this.mContentAdapter.setSpeedTextVisibility(0);
                } else {
                    this.statusRollView.disappear(false, true);
                }
            }
            scheduleHide(false);
        }
    }

    private void onInterSwitch(MediaEvent mediaEvent) {
        refreshContent();
        // Passes 8 to setSpeedTextVisibility only when in full screen and buffering; the
        // startBuffer branch passes the same value.
        if (isFullState() && isBuffering()) {
            this.mContentAdapter.setSpeedTextVisibility(8);
        }
    }

    /**
     * Gates run in order: non-seamless processing, then not playing, then loading visible.
     * Argument 1 of the event is the KeyEvent. A key-up ends the fast-seek with the held flag and
     * clears it. A key-down is dropped while a seek is pending without an active rewind adapter.
     * Otherwise keyHeld is set even when the data is locked, but fastControl(true, ...) runs only
     * when it is unlocked.
     */
    private void onForwardKey(MediaEvent mediaEvent) {
        if (this.isNonSeamlessProcessing) {
            TVCommonLog.i("SRL-" + "VodStatusRollControl", "KEY_EVENT_FORWARD but NonSeamLessProcessing now,just return");
        } else if (!isPlaying()) {
            TVCommonLog.isDebug();
        } else if (this.loadingVisible) {
            TVCommonLog.isDebug();
        } else {
            KeyEvent keyEvent = (KeyEvent) mediaEvent.getArgs().get(1);
            TVCommonLog.i("SRL-" + "VodStatusRollControl", " KEY_EVENT_FORWARD action:" + keyEvent.getAction());
            if (KeyEvent.ACTION_UP == keyEvent.getAction()) {
                this.mContentAdapter.fastCancel(isFullState(), this.keyHeld);
                this.keyHeld = false;
                return;
            }
            if (this.seekPending && !this.mContentAdapter.isRewindAdapterActive()) {
                TVCommonLog.isDebug();
                return;
            }
            this.keyHeld = true;
            if (!this.mediaPlayerMgr.getPlayerData().isLocked()) {
                this.mContentAdapter.fastControl(true, isFullState(), keyEvent.isLongPress());
            }
        }
    }

    /**
     * Mirrors onForwardKey step for step, except that fastControl receives false for the rewind
     * direction.
     */
    private void onRewindKey(MediaEvent mediaEvent) {
        if (this.isNonSeamlessProcessing) {
            TVCommonLog.i("SRL-" + "VodStatusRollControl", "KEY_EVENT_REWIND but NonSeamLessProcessing now,just return");
        } else if (!isPlaying()) {
            TVCommonLog.isDebug();
        } else if (this.loadingVisible) {
            TVCommonLog.isDebug();
        } else {
            KeyEvent keyEvent = (KeyEvent) mediaEvent.getArgs().get(1);
            TVCommonLog.i("SRL-" + "VodStatusRollControl", "KEY_EVENT_REWIND action:" + keyEvent.getAction());
            if (KeyEvent.ACTION_UP == keyEvent.getAction()) {
                this.mContentAdapter.fastCancel(isFullState(), this.keyHeld);
                this.keyHeld = false;
                return;
            }
            if (this.seekPending && !this.mContentAdapter.isRewindAdapterActive()) {
                TVCommonLog.isDebug();
                return;
            }
            this.keyHeld = true;
            if (!this.mediaPlayerMgr.getPlayerData().isLocked()) {
                this.mContentAdapter.fastControl(false, isFullState(), keyEvent.isLongPress());
            }
        }
    }

    /**
     * Clears the definition-switch flag and the pending hide. The position runnable is started
     * without a prior stop, and only when no rewind is active.
     */
    private void onPlay(MediaEvent mediaEvent) {
        if (this.switchingDefinition) {
            this.switchingDefinition = false;
        }
        scheduleHide(false);
        if (!this.mContentAdapter.isRewindingActive()) {
            startPosition(0);
        }
        this.mContentAdapter.updateBackground();
    }

    private void onPlaySpeedUpdate(MediaEvent mediaEvent) {
        // The speed text is refreshed only when a buffer state exists and is not buffering. The
        // runnable's speed is updated on every call.
        if (getBufferState() != null && !getBufferState().isBuffering() && this.mContentAdapter != null) {
            this.mContentAdapter.updateSpeedText();
        }
        // The position runnable receives the current play speed on every call, even when the speed
        // text is not refreshed.
        this.mPositionRunnable.setSpeed(this.mediaPlayerMgr.getPlaySpeed().speed);
    }

    /**
     * Hides the roll and cancels the pending hide only when no rewind is active.
     */
    private void onPlayed(MediaEvent mediaEvent) {
        if (!this.mContentAdapter.isRewindingActive()) {
            if (this.statusRollView != null) {
                this.statusRollView.disappear(true, true);
            }
            scheduleHide(false);
        }
    }

    private void onPositionSwitch(MediaEvent mediaEvent) {
        // Argument 0 is a Boolean: true starts the position runnable at 0, and false stops it.
        boolean booleanValue = ((Boolean) mediaEvent.getArgs().get(0)).booleanValue();
        TVCommonLog.isDebug();
        if (booleanValue) {
            startPosition(0);
        } else {
            stopPosition();
        }
    }

    @Override
    public void onWindowTypeChanged(MediaPlayerConstants.WindowType windowType) {
        super.onWindowTypeChanged(windowType);
    }

    @Override
    public void onRelease() {
        // Stops the position runnable and detaches this control from updateRunnable, then runs
        // onReset, which stops the runnable again and removes updateRunnable's callbacks.
        stopPosition();
        UpdateRunnable updateRunnable2 = this.updateRunnable;
        if (updateRunnable2 != null) {
            updateRunnable2.clearListener();
        }
        onReset();
    }

    public void scheduleHide(boolean z) {
        if (z) {
            this.seekPending = true;
            // Posts the hide for 4000 ms later; the false branch is the only place it is removed.
            getHandler2().postDelayed(this.mHideRunnable, TimeUnit.SECONDS.toMillis(4));
            return;
        }
        this.seekPending = false;
        getHandler2().removeCallbacks(this.mHideRunnable);
    }

    @Override
    protected void onReset() {
        this.loadingVisible = false;
        this.keyHeld = false;
        stopPosition();
        // Removes any updateRunnable callback already queued on the handler, so no update arrives
        // after the reset.
        getHandler2().removeCallbacks(this.updateRunnable);
        VodContentAdapter vodContentAdapter = this.mContentAdapter;
        if (vodContentAdapter != null) {
            // Rebinds the adapter to the seek bar, which is also done after pre-auth and
            // incentive-ad updates.
            vodContentAdapter.bindPlayerToSeekBar();
        }
        scheduleHide(false);
    }

    @Override
    protected void onViewInit() {
        refreshContent();
    }

    @Override
    protected void onViewInitialized() {
        this.statusRollView.setContentAdapter(this.mContentAdapter);
        // Binds the adapter to the current manager as soon as the view exists, before any prepared
        // event arrives.
        this.mContentAdapter.onPlayerChanged(this.mediaPlayerMgr);
    }

    @Override
    protected SyncEventPlayer.SyncEventResult onCreateEventResult(MediaEvent mediaEvent) {
        TVCommonLog.isDebug();
        if (TextUtils.equals("openPlay", mediaEvent.getName())) {
            onOpenPlay2();
        } else if (TextUtils.equals(mediaEvent.getName(), "play")) {
            onPlay(mediaEvent);
        } else if (TextUtils.equals("pause", mediaEvent.getName())) {
            stopPosition();
        } else if (TextUtils.equals("prepared", mediaEvent.getName())) {
            onPrepared(mediaEvent);
        } else if (TextUtils.equals("interSwitchPlayerWindow", mediaEvent.getName())) {
            onInterSwitch(mediaEvent);
        } else if (TextUtils.equals("error", mediaEvent.getName()) || TextUtils.equals("stop", mediaEvent.getName()) || TextUtils.equals("completion", mediaEvent.getName())) {
            stopPosition();
            this.loadingVisible = false;
            scheduleHide(false);
        } else if (TextUtils.equals("keyEvent-forward", mediaEvent.getName())) {
            onForwardKey(mediaEvent);
        } else if (TextUtils.equals("keyEvent-rewind", mediaEvent.getName())) {
            onRewindKey(mediaEvent);
        } else if (TextUtils.equals("endBuffer", mediaEvent.getName())) {
            onEndBuffer(mediaEvent);
        } else if (TextUtils.equals("played", mediaEvent.getName())) {
            onPlayed(mediaEvent);
        } else if (TextUtils.equals("position_runnable_switch", mediaEvent.getName())) {
            onPositionSwitch(mediaEvent);
        } else if (TextUtils.equals("LOADINGVIEW_STATE", mediaEvent.getName())) {
            // Argument 0 is a Boolean. Showing the loading view also cancels the pending hide,
            // while hiding it only clears the flag.
            if (((Boolean) mediaEvent.getArgs().get(0)).booleanValue()) {
                this.loadingVisible = true;
                scheduleHide(false);
            } else {
                this.loadingVisible = false;
            }
        } else if (TextUtils.equals("startBuffer", mediaEvent.getName())) {
            // Passes 8 to setSpeedTextVisibility only in full screen with a non-null manager whose
            // video info is loaded.
            if (getFullState().isFull()) {
                MediaPlayerManager mediaPlayerManager = this.mediaPlayerMgr;
                if (!(mediaPlayerManager == null || mediaPlayerManager.getVideoInfo() == null)) {
                    this.mContentAdapter.setSpeedTextVisibility(8);
                }
            }
        } else if (TextUtils.equals(mediaEvent.getName(), "seekComplete")) {
            onSeekComplete();
        } else if (TextUtils.equals(mediaEvent.getName(), "seek_time")) {
            scheduleHide(true);
        } else if (TextUtils.equals("switchDefinition", mediaEvent.getName()) || TextUtils.equals("switchDefinitionInnerStar", mediaEvent.getName())) {
            this.switchingDefinition = true;
        } else if (TextUtils.equals("switchDefinitionInnerEnd", mediaEvent.getName())) {
            this.switchingDefinition = false;
        } else if (TextUtils.equals("retryPlayerDown", mediaEvent.getName())) {
            scheduleHide(false);
        } else if (TextUtils.equals("play_speed_update", mediaEvent.getName())) {
            onPlaySpeedUpdate(mediaEvent);
        } else if (TextUtils.equals("pre_auth_request_finished", mediaEvent.getName())) {
            // Refreshes the top adapter in full screen before rebinding the seek bar.
            refreshTopAdapterIfFull();
            resetAdapter();
        } else if (TextUtils.equals("incentive_ad_update", mediaEvent.getName())) {
            resetAdapter();
        } else if (TextUtils.equals("menu_tab_update", mediaEvent.getName())) {
            VodContentAdapter vodContentAdapter = this.mContentAdapter;
            if (vodContentAdapter != null) {
                vodContentAdapter.resetMenuTab();
            }
        } else if (TextUtils.equals(KeyEventUtils2.buildKeyEventName(20, 0), mediaEvent.getName())) {
            notifyMenu();
        }
        return null;
    }

    @Override
    protected ArrayList<String> buildEventNames() {
        // Adds this control's event names to the base list; the logged size includes the base
        // entries.
        ArrayList<String> buildEventNames = super.buildEventNames();
        buildEventNames.add("position_runnable_switch");
        buildEventNames.add("played");
        buildEventNames.add("LOADINGVIEW_STATE");
        buildEventNames.add("seek_time");
        buildEventNames.add("seekComplete");
        buildEventNames.add("PLAY_SPEED_TIPS_OPEN");
        buildEventNames.add("switchDefinition");
        buildEventNames.add("switchDefinitionInnerStar");
        buildEventNames.add("play_speed_update");
        buildEventNames.add("pre_auth_request_finished");
        buildEventNames.add("incentive_ad_update");
        buildEventNames.add("menu_tab_update");
        buildEventNames.add(KeyEventUtils2.buildKeyEventName(20, 0));
        TVCommonLog.i("SRL-" + "VodStatusRollControl", "provideEventNames " + buildEventNames.size());
        return buildEventNames;
    }
}
