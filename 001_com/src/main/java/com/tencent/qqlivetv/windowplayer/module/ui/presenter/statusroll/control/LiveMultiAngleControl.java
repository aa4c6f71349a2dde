/*
 * Drives the status roll for live multi-angle playback. It adds its own event names to the base
 * class's list. onCreateEventResult then reacts to each named event in one of three ways: it shows
 * the roll and schedules it to hide, it hides the adapter's top-right tips while buffering, or it
 * refreshes the adapter's focus. It works on state held by the base class (statusRollView,
 * mediaPlayerMgr, eventManager, the full-screen and buffer state) and installs its single adapter
 * when the view is initialized. Every path returns null, so it never hands back a SyncEventResult.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.control;

import app.keys.EventBus2;
import app.keys.KeyEventUtils2;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import app.player2.MediaPlayerManager;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import app.keys.MediaEvent;
import com.tencent.qqlivetv.windowplayer.event.PlayerEventBus;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.adapter.LiveMultiAngleAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.view.StatusRollView;

import java.util.ArrayList;

public class LiveMultiAngleControl extends BaseStatusRollControl {
    /**
     * Only cleared here; onReset() puts it back to false.
     */
    private boolean mSwitchPending = false;
    /**
     * Created in the constructor and reused for the control's lifetime; onViewInitialized sets it
     * as the status roll's content adapter.
     */
    private final LiveMultiAngleAdapter mAdapter;

    public LiveMultiAngleControl(Context context, StatusRollView statusRollView,
                                 MediaPlayerManager playerMgr, EventBus2 eventBus, PlayerType playerType) {
        super(context, statusRollView, playerMgr, eventBus, playerType);
        TVCommonLog.i("SRL-LiveMultiAngleControl", "NEW");
        // The adapter is built once and given the base class's buffer state, which its onAppear
        // reads; its view is created when onViewInitialized installs it on the status roll view.
        mAdapter = new LiveMultiAngleAdapter();
        mAdapter.setBufferState(getBufferState());
    }

    @Override
    protected void onViewInitialized() {
        statusRollView.setContentAdapter(mAdapter);
    }

    @Override
    protected ArrayList<String> buildEventNames() {
        // Starting from the base list keeps the base class's events. The names added here must
        // match those compared in onCreateEventResult, which builds the key names with the same
        // helper and arguments.
        ArrayList<String> arrayList = super.buildEventNames();
        arrayList.add("multiangle_play_entryview_bar");
        arrayList.add(KeyEventUtils2.buildKeyEventName(25, 1));
        arrayList.add(KeyEventUtils2.buildKeyEventName(24, 1));
        arrayList.add(KeyEventUtils2.buildKeyEventName(22, 1));
        arrayList.add(KeyEventUtils2.buildKeyEventName(21, 1));
        arrayList.add("keyEvent-singleClick");
        TVCommonLog.i("SRL-LiveMultiAngleControl", "provideEventNames " + arrayList.size());
        return arrayList;
    }

    @Override
    protected void onReset() {
        // Clears only the pending-switch flag; the adapter and its tips state are left as they
        // are.
        mSwitchPending = false;
    }

    @Override
    protected SyncEventPlayer.SyncEventResult onCreateEventResult(MediaEvent playerEvent) {
        // Without an event bus or player manager nothing is done. Later branches call
        // mediaPlayerMgr without their own null checks, so this gate must stay first.
        if (!checkPlayerEventAvailable(playerEvent)) {
            TVCommonLog.i("SRL-LiveMultiAngleControl", "checkPlayerEventAvailable false");
            return null;
        }

        if (TextUtils.equals("startBuffer", playerEvent.getName())) {
            // On buffering start, tips are hidden only in full screen and only once the player has
            // video info.
            if (getFullState().isFull() && mediaPlayerMgr != null) {
                if (mediaPlayerMgr.getVideoInfo() != null) {
                    mAdapter.setTopRightTipsVisibility(8);
                }
            }
        } else if (TextUtils.equals("interSwitchPlayerWindow", playerEvent.getName())) {
            // A window switch while still buffering in full screen also hides the tips.
            if (getFullState().isFull() && isBuffering()) {
                mAdapter.setTopRightTipsVisibility(8);
            }
        } else if (TextUtils.equals(playerEvent.getName(), "multiangle_play_entryview_bar")) {
            // Key and entry-bar events show the roll only in full screen and never over an ad;
            // it appears at once and is then scheduled to hide.
            if (getFullState().isFull() && !mediaPlayerMgr.isAdPlaying()) {
                if (statusRollView != null) {
                    statusRollView.appear(false);
                    statusRollView.disappear(true, true);
                }
            }
        } else if (TextUtils.equals(KeyEventUtils2.buildKeyEventName(24, 1), playerEvent.getName())) {
            // The four key-event branches repeat the entry-bar rule line for line, so any change
            // to that rule has to be made in each of them.
            if (getFullState().isFull() && !mediaPlayerMgr.isAdPlaying()) {
                if (statusRollView != null) {
                    statusRollView.appear(false);
                    statusRollView.disappear(true, true);
                }
            }
        } else if (TextUtils.equals(KeyEventUtils2.buildKeyEventName(25, 1), playerEvent.getName())) {
            if (getFullState().isFull() && !mediaPlayerMgr.isAdPlaying()) {
                if (statusRollView != null) {
                    statusRollView.appear(false);
                    statusRollView.disappear(true, true);
                }

            }
        } else if (TextUtils.equals(KeyEventUtils2.buildKeyEventName(21, 1), playerEvent.getName())) {
            if (getFullState().isFull() && !mediaPlayerMgr.isAdPlaying()) {
                if (statusRollView != null) {
                    statusRollView.appear(false);
                    statusRollView.disappear(true, true);
                }
            }
        } else if (TextUtils.equals(KeyEventUtils2.buildKeyEventName(22, 1), playerEvent.getName())) {
            if (getFullState().isFull() && !mediaPlayerMgr.isAdPlaying()) {
                if (statusRollView != null) {
                    statusRollView.appear(false);
                    statusRollView.disappear(true, true);
                }
            }
        } else if (TextUtils.equals(playerEvent.getName(), "play")) {
            // A play event refreshes the adapter's focus whatever the screen state.
            mAdapter.refreshFocus();
        } else if (TextUtils.equals("endBuffer", playerEvent.getName())) {
            // Once buffering ends the roll is scheduled to hide.
            if (statusRollView != null) {
                statusRollView.disappear(true, true);
            }
        } else if (TextUtils.equals(playerEvent.getName(), "keyEvent-singleClick")) {
            // Unlike the key events, a single click is not limited to full screen, but the roll is
            // shown only when no ad is playing and video info exists.
            if (mediaPlayerMgr != null && !mediaPlayerMgr.isAdPlaying()) {
                if (mediaPlayerMgr.getVideoInfo() == null) {
                    return null;
                }
                if (statusRollView != null) {
                    statusRollView.appear(false);
                    statusRollView.disappear(true, true);
                }
            }
        }
        // Every event ends here with null, the same result as the single-click early return above.
        return null;
    }

    private boolean checkPlayerEventAvailable(MediaEvent playerEvent) {
        // Gate for onCreateEventResult: both the event bus and the player manager must be set.
        if (eventManager == null) {
            TVCommonLog.i("SRL-LiveMultiAngleControl", "mTVMediaPlayerEventBus == null");
            return false;
        }
        if (mediaPlayerMgr == null) {
            TVCommonLog.i("SRL-LiveMultiAngleControl", "mTVMediaPlayerMgr == null");
            return false;
        }
        return true;
    }
}
