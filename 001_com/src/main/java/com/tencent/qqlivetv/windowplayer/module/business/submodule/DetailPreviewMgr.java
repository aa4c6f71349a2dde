package com.tencent.qqlivetv.windowplayer.module.business.submodule;

import app.player.presenter.PresenterHost;
import app.player.presenter.SubModule;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;
import playmodel.DetailCoverPlayModel;
import playmodel.PlayStateModel;

/**
 * Tells a DetailCoverPlayModel whether the video being played is a preview: read from the
 * player's video info on open and on every video update, cleared when the module deactivates.
 */
public class DetailPreviewMgr extends SubModule {

    public DetailPreviewMgr(PresenterHost presenterHost) {
        super(presenterHost);
    }

    private void setPreviewEnabled(boolean enabled) {
        PlayStateModel model = getHelper().getCurrentPlayModel();
        if (model instanceof DetailCoverPlayModel) {
            ((DetailCoverPlayModel) model).setPreviewEnabled(enabled);
        }
    }

    private void updatePreview() {
        MediaPlayerManager mgr = getHelper().getPlayerMgr2();
        PlayerVideoInfo info = mgr == null ? null : mgr.getCurrentVideoInfo();
        setPreviewEnabled(info != null && info.isPreview());
    }

    @Override
    protected void onActivated() {
        super.onActivated();
        getDispatcher().subscribeAll("openPlay", "videoUpdate").setAction(this::updatePreview);
    }

    @Override
    protected void deactivate() {
        super.deactivate();
        setPreviewEnabled(false);
    }
}
