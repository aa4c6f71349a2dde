/*
 * Combines two flags, whether the player is rendering and whether the anchor is ready, into one
 * ready value, and reports that value to the VisibilityListener play-model interface. Media state
 * events turn rendering on. onStart and onStop turn it off. The stopped flag gates rendering, so
 * it can only come on between a non-idle start and the next stop. Anchor readiness is read from
 * the helper's layout-ready value on attach, set false by onRelease and set true by onDestroyView.
 * Each setter returns early on an unchanged value, so the listener hears only real transitions,
 * plus one forced report on attach.
 */
package com.tencent.qqlivetv.windowplayer.module.business.submodule;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.base.OverallState;

import app.keys.MediaEvent;

import app.player.base.BasePlayerData;

import app.player.presenter.PresenterHost;
import app.player.presenter.SubModule;

import app.player2.MediaPlayerManager;

import player.callback.VisibilityListener;

import playmodel.MultiPlayModel;
import playmodel.PlayStateModel;

/**
 * Combines the player's rendering state with the anchor's ready state and notifies
 * the {@code VisibilityListener} when the combined ready state changes.
 */
public class UnifiedPlayerReadyModule extends SubModule {
    private final String logTag = "UnifiedPlayerReadyModule_" + hashCode();

    private boolean playerRendering = false;
    private boolean anchorReady = false;
    private boolean playerReady = false;
    /**
     * Starts true, so a media_state_changed event that arrives before any onStart cannot mark the
     * player as rendering.
     */
    private boolean stopped = true;

    public UnifiedPlayerReadyModule(PresenterHost presenterHost) {
        super(presenterHost);
    }

    private void dispatchReady() {
        VisibilityListener listener = getHelper().getPlayModelInterface(VisibilityListener.class);
        if (listener != null) {
            listener.onVisibilityChanged(playerReady);
        }
    }

    /**
     * Events only ever turn rendering on; turning it off is left to onStart and onStop. A player
     * that claims to be rendering while the overall state is IDLE and it is not initialized is
     * logged and ignored.
     */
    private void onMediaStateChanged(MediaEvent event, MediaPlayerManager manager) {
        BasePlayerData player = manager.getPlayerHelper();

        if (!player.isRendering()) {
            return;
        }

        if (manager.getOverallState() == OverallState.IDLE &&
                !player.isInitialized()) {
            TVCommonLog.w(logTag, "onMediaStateChanged: invalid state! rendering, idle, not completed");
            return;
        }

        setPlayerRendering(true);
    }

    private void setAnchorReady(boolean ready) {
        if (anchorReady == ready) return;
        TVCommonLog.i(logTag, "setAnchorReady: " + ready);
        anchorReady = ready;
        setPlayerReady(playerRendering && anchorReady);
    }

    private void setPlayerRendering(boolean rendering) {
        // While stopped is true, a request for true becomes false. For example, an event after
        // onStop leaves playerRendering false, and so the ready value stays false.
        rendering = rendering && !stopped;
        if (playerRendering == rendering) return;
        TVCommonLog.i(logTag, "setPlayerRendering: " + rendering);
        playerRendering = rendering;
        setPlayerReady(playerRendering && anchorReady);
    }

    /**
     * Does not recompute rendering itself; onStart and onStop follow it with setPlayerRendering so
     * the new gate takes effect.
     */
    private void setStopped(boolean stopped) {
        if (this.stopped == stopped) return;
        this.stopped = stopped;
        TVCommonLog.i(logTag, "setStopped: " + stopped);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onRelease() {
        // Forcing the anchor to not ready drops the combined ready value to false whatever the
        // rendering state.
        setAnchorReady(false);
    }

    @Override
    public void onDestroyView() {
        // After this, readiness follows the rendering flag alone, since the anchor half of the AND
        // is true.
        setAnchorReady(true);
    }

    @Override
    public void attach() {
        super.attach();

        setAnchorReady(getHelper().isPlayerLayoutReady2());
        // notify the listener of the current ready state right away
        dispatchReady();
    }

    @Override
    protected void onActivated() {
        super.onActivated();

        // Routes every media_state_changed event to onMediaStateChanged each time the module is
        // activated.
        getDispatcher().subscribeAll("media_state_changed")
                .setPlayerAction(this::onMediaStateChanged);
    }

    /**
     * The open of a playback: SubModule's start, the counterpart of onStop.
     */
    @Override
    public void onStart() {
        BasePlayerData player = getHelper().getCurrentPlayerData();
        String cid = player == null ? null : player.getPageId();
        String vid = player == null ? null : player.getCoverId();
        String title = player == null ? null : player.getPlayer().getVideoTitle();
        PlayStateModel playModel = getHelper().getCurrentPlayModel();
        if (playModel instanceof MultiPlayModel) {
            playModel = ((MultiPlayModel) playModel).getCurrentModel();
        }
        // The identity hash is logged both in decimal and in hex. When there is no play model the
        // log shows null rather than the 0 stored here.
        int hash = playModel == null ? 0 : System.identityHashCode(playModel);
        TVCommonLog.i(logTag, "onOpen: cid=" + cid + ", vid=" + vid + ", title=" + title
                + ", playModel=(" + (playModel == null ? null : String.valueOf(hash)) + ", "
                + (playModel == null ? null : Integer.toHexString(hash)) + ")");
        // When still idle, stopped keeps its old value (true initially or after a stop), so
        // rendering cannot turn on during this playback.
        if (getHelper().getOverallState().isAnyOf(OverallState.IDLE)) {
            TVCommonLog.w(logTag, "onOpen: still idle!");
        } else {
            setStopped(false);
        }
        // Clears rendering even when unstopped, so a new playback must report rendering again
        // through a media event before it counts as ready.
        setPlayerRendering(false);
    }

    @Override
    public void onStop() {
        TVCommonLog.i(logTag, "onStop");
        setStopped(true);
        setPlayerRendering(false);
    }

    /**
     * The only path to dispatchReady apart from attach. Both private setters recompute the AND and
     * call it, and the early return means the listener only hears changes.
     */
    public void setPlayerReady(boolean ready) {
        if (playerReady == ready) return;
        TVCommonLog.i(logTag, "setPlayerReady: " + ready);
        playerReady = ready;
        dispatchReady();
    }
}
