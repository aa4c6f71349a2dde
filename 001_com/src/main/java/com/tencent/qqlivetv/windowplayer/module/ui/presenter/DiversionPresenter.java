/*
 * Shows a top text toast when playback is prepared, but only if the current media comes from a
 * diversion intent. It has no view of its own.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.projection.ProjectionHelper;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;

import annotation.EnterTrack;

import app.player.base.MediaInfo;

import app.player4.PlayerVideoInfo;

@EnterTrack(enterEvent = "prepared", enterTime = EnterTime.prepared)
public class DiversionPresenter extends BasePresenter<WindowModule> {
    public DiversionPresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub);
    }

    private void showProjectionToast() {
        // The instanceof check also rejects null media info, so no toast shows in that case.
        MediaInfo mediaInfo = mMediaPlayerMgr.getMediaInfo();
        if (!(mediaInfo instanceof PlayerVideoInfo)) return;
        if (!ProjectionHelper.isDiversionIntent(((PlayerVideoInfo) mediaInfo).getPlayerIntent())) return;
        TipsToastManager.getInstance().showTopText(ApplicationConfig.getResources().getString(R.string.diversionTip));
    }

    @Override
    protected void onCreateEventHandler() {
        // The only handler this presenter registers; it runs the toast check on each "prepared"
        // event.
        listenTo("prepared").onEvent(() -> this.showProjectionToast());
    }

    /**
     * Left empty because the presenter only shows a toast and builds no view.
     */
    @Override
    public void onCreateView() {
    }
}
