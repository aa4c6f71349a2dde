/*
 * Hosts the sports-match presenter and relays match calls to it. On entering it sets the report
 * page and module names, and on exit it clears the report context. openMatch, loadMatch and
 * updateMatch do nothing when the presenter is absent, and only openMatch logs that case.
 */
package com.tencent.qqlivetv.windowplayer.fragment.ui;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchControlInfo;
import com.tencent.qqlivetv.tvplayer.ReportContext;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.NewSportPlayerPresenter;

import app.keys.MediaEvent;
import playback.control.BasePlaylist;

public class NewSportPlayerFragment extends BasePlayerFragment<NewSportPlayerPresenter> {

    private final String logTag = "NewSportPlayerFragment_" + hashCode();

    public NewSportPlayerFragment(PlayerType playerType) {
        super(playerType);
    }

    @Override
    public void enterPlayer() {
        super.enterPlayer();
        // Report names are set after the parent's enter logic has run.
        ReportContext.setPageName("SportMatchActivity");
        ReportContext.setModuleName("module_live");
    }

    @Override
    public SyncEventPlayer.SyncEventResult handleSyncEvent(MediaEvent event) {
        // No sync event is handled here; null is returned for every event.
        return null;
    }

    public void openMatch(BasePlaylist playlist, MatchControlInfo matchControlInfo) {
        if (player != null) {
            player.openMatch(playlist, matchControlInfo);
        } else {
            TVCommonLog.w(logTag, "openVod: missing player presenter!");
        }
    }

    public void loadMatch(MatchControlInfo matchControlInfo) {
        if (player != null) {
            player.loadMatch(matchControlInfo);
        }
    }

    /**
     * Stores the new info without reloading; it applies when the next collection is set.
     */
    public void updateMatch(MatchControlInfo matchControlInfo) {
        if (player != null) {
            player.setMatchControlInfo(matchControlInfo);
        }
    }

    @Override
    public void exitPlayer() {
        super.exitPlayer();
        // The report context is cleared only after the parent's exit has finished.
        ReportContext.clear();
    }
}
