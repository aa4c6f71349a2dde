/*
 * Creates the status roll control for whatever is playing. The player manager's current video info
 * decides between the live control and the VOD control. Context, view, manager, event bus and
 * player type go to the chosen constructor unchanged. When the manager or its video info is
 * missing, it logs an error and returns null, so callers must handle a null control.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll;

import android.content.Context;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.control.BaseStatusRollControl;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.control.LiveStatusRollControl;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.control.VodStatusRollControl;
import com.tencent.qqlivetv.windowplayer.module.ui.view.StatusRollView;

import app.keys.EventBus2;

import app.player2.MediaPlayerManager;

public class StatusRollControlFactory {
    public static BaseStatusRollControl create(Context context, StatusRollView statusRollView, MediaPlayerManager tvMediaPlayerMgr, EventBus2 eventBus, PlayerType playerType) {
        if (tvMediaPlayerMgr != null && tvMediaPlayerMgr.getCurrentVideoInfo() != null) {
            // A live stream gets the live control (as StatusRollPresenter checks the control it
            // keeps against isLive); everything else gets the VOD control.
            if (tvMediaPlayerMgr.getCurrentVideoInfo().isLive()) {
                return new LiveStatusRollControl(context, statusRollView, tvMediaPlayerMgr, eventBus, playerType);
            } else {
                return new VodStatusRollControl(context, statusRollView, tvMediaPlayerMgr, eventBus, playerType);
            }
        }
        // Reached when either check above fails, so no control is created for this player.
        TVCommonLog.e("SRL-StatusRollControlFactory", "create tvMediaPlayerMgr=null or videoinfo=null");
        return null;
    }


}
