/*
 * Drives the status roll for live playback by installing a LiveContentAdapter, labelled with a
 * localized string, once the view exists, and reacting to a few player events. The base control
 * delivers events whose names come from buildEventNames, to which a single-click key event is
 * added here. onCreateEventResult then hides the roll when buffering ends, and briefly shows it
 * after preparation or on a single click. It returns null in every branch. Showing is skipped
 * during non-seamless processing or while the player data is locked.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.control;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.adapter.LiveContentAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.view.StatusRollView;

import app.keys.EventBus2;
import app.keys.MediaEvent;
import app.player2.MediaPlayerManager;

import java.util.ArrayList;

public class LiveStatusRollControl extends BaseStatusRollControl {
    private final LiveContentAdapter contentAdapter;

    public LiveStatusRollControl(Context context, StatusRollView statusRollView, MediaPlayerManager mediaPlayerManager, EventBus2 eventBus2, PlayerType playerType) {
        super(context, statusRollView, mediaPlayerManager, eventBus2, playerType);
        TVCommonLog.i("SRL-" + "LiveStatusRollControl", "NEW");
        // The adapter is built in the constructor but only handed to the view in
        // onViewInitialized, so it exists before the view asks for it.
        this.contentAdapter = new LiveContentAdapter(context.getString(R.string.live_status_roll_label));
    }

    @Override
    protected void onViewInitialized() {
        this.statusRollView.setContentAdapter(this.contentAdapter);
    }

    @Override
    protected SyncEventPlayer.SyncEventResult onCreateEventResult(MediaEvent mediaEvent) {
        // The end of buffering always hides the roll, with no full-screen or lock check.
        if (TextUtils.equals("endBuffer", mediaEvent.getName())) {
            StatusRollView statusRollView = this.statusRollView;
            if (statusRollView != null) {
                statusRollView.disappear(true, true);
            }
        } else if (TextUtils.equals("prepared", mediaEvent.getName())) {
            if (this.isNonSeamlessProcessing) {
                if (TVCommonLog.isDebug()) {
                    return null;
                }
                return null;
            } else if (getFullState().isFull() && !this.mediaPlayerMgr.getPlayerData().isLocked()) {
                StatusRollView statusRollView2 = this.statusRollView;
                if (statusRollView2 != null) {
                    // appear is followed at once by disappear(true, true); the single-click branch
                    // uses the same pair.
                    statusRollView2.appear(false);
                    this.statusRollView.disappear(true, true);
                }
            }
        } else if (TextUtils.equals(mediaEvent.getName(), "keyEvent-singleClick")) {
            if (this.isNonSeamlessProcessing) {
                TVCommonLog.i("SRL-" + "LiveStatusRollControl", "KEYCODE_ENTER but NonSeamLessProcessing now,just return");
                return null;
            }
            MediaPlayerManager mediaPlayerManager = this.mediaPlayerMgr;
            // Unlike the prepared branch, a single click needs no full-screen state, but it does
            // need a non-null manager, unlocked data and loaded video info.
            if (mediaPlayerManager != null && !mediaPlayerManager.getPlayerData().isLocked() && this.mediaPlayerMgr.getVideoInfo() != null) {
                StatusRollView statusRollView3 = this.statusRollView;
                if (statusRollView3 != null) {
                    statusRollView3.appear(false);
                    this.statusRollView.disappear(true, true);
                }
            }
        }
        return null;
    }

    @Override
    public void onRelease() {
    }

    @Override
    protected ArrayList<String> buildEventNames() {
        // Extends the base event list rather than replacing it, so the base events still arrive.
        ArrayList<String> buildEventNames = super.buildEventNames();
        buildEventNames.add("keyEvent-singleClick");
        TVCommonLog.i("SRL-" + "LiveStatusRollControl", "provideEventNames " + buildEventNames.size());
        return buildEventNames;
    }
}
