/*
 * Starts a full-screen detail cover player when its host page is created and releases it when the
 * page is destroyed. install builds a helper that registers itself as an observer of the page's
 * lifecycle, so onStateChanged drives the rest: ON_CREATE runs startPlayer and ON_DESTROY runs
 * stopPlayer. startPlayer builds a DetailCoverFullPlayModel from the page's player bundle and
 * wraps it in a OnePlayHelper. It also subscribes to PreviewListener2 events, which onDetailEvent
 * passes, as the style's source, to the page's OnePageMessageViewModel.
 */
package com.tencent.qqlivetv.windowplayer.playhelper;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ui.detail.OneDetailCoverFullPageFragment;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.PlayerWindowOwner;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

import playmodel.DetailCoverFullPlayModel;

import ui.onepage.OnePageMessageViewModel;

import app.player.config.AlriTroPlayerModules;

import app.config2.AutoPlayWatcher;
import app.config2.OnePlayerUtils;
import app.config2.PendingStringHolder;

import app.listdata.ListData2;

import playback.PlayModelStorage;

import player.callback.PreviewListener2;

public class OneDetailCoverFullPlayHelper implements TvLifecycleObserver {

    private final PlayerWindowOwner page;
    /**
     * Stays null until ON_CREATE has run startPlayer, so stopPlayer does nothing on a destroy that
     * had no create before it.
     */
    private OnePlayHelper<DetailCoverFullPlayModel> playHelper = null;

    private OneDetailCoverFullPlayHelper(PlayerWindowOwner page) {
        this.page = page;
        page.getTVLifecycle().addObserver(this);
    }

    /**
     * The instance is kept alive only by the lifecycle observer registration made in the
     * constructor; the caller gets nothing back.
     */
    public static void install(OneDetailCoverFullPageFragment host) {
        TVCommonLog.i("OneDetailCoverFullPlayHelper", "install in " + host);
        new OneDetailCoverFullPlayHelper(host);
    }

    private void onDetailEvent(ListData2 event) {
        OnePageMessageViewModel.dispatch(page, ListData2.orEmpty(event).style.getSource());
    }

    private void startPlayer() {
        // Reads the "extra_data" entry of the page's player bundle; a missing entry is replaced by
        // an empty map, so the model never gets null arguments.
        ActionValueMap arguments = TvVideoUtils.getActionValueMapFromBundle(OnePlayerUtils.getPlayerBundle(page), "extra_data");
        if (arguments == null) {
            TVCommonLog.w("OneDetailCoverFullPlayHelper", "unable to get page argument");
            arguments = new ActionValueMap();
        }
        PlayerType type = PlayerType.detail_full;
        // setLayout is applied to the detail_full constant itself before it is handed to the model
        // store.
        type.setLayout(AlriTroPlayerModules.class);
        DetailCoverFullPlayModel model = PlayModelStorage.obtainModelWithType(DetailCoverFullPlayModel.class, page, arguments, type);
        model.setArguments(arguments);
        model.updatePlayable(true);
        model.onVisibilityChanged(true);
        model.setLifecycleOwner(page);

        AutoPlayWatcher.getInstance().markFirstPlay();
        PendingStringHolder.getInstance().setPending("0");

        playHelper = new OnePlayHelper<>(model);
        playHelper.setPlayerPage(page);
        playHelper.observeModel(PreviewListener2.class, this::onDetailEvent);
        playHelper.ensurePlayerFragmentEnter();
    }

    private void stopPlayer() {
        if (playHelper != null) {
            // The player is released first, then the model observer; playHelper keeps its
            // reference afterwards.
            playHelper.getPlayer().release();
            playHelper.releaseModelObserver();
        }
    }

    @Override
    public void onStateChanged(TVLifecycleOwner lifecycleOwner, TVLifecycle.Callback2 callback) {
        switch (callback.getEventType()) {
            case ON_CREATE:
                this.startPlayer();
                break;
            case ON_DESTROY:
                this.stopPlayer();
                break;
            default:
                break;
        }
    }
}
