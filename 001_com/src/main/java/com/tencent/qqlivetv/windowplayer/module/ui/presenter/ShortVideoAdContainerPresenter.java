package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.view.AdContainerView;

import ads.shortvideo.ShortVideoAdPlayHelper;
import ads.shortvideo.ShortVideoAdPlayer;

import annotation.EnterTrack;

import player.callback.PlayerStateListener;

import playback.control.PlaylistGroup;

import resids.SecondaryResIds;

/**
 * Container for the ads inserted into the short-video list. The ad's playback runs through the
 * window's own player: ShortVideoAdPlayHelper turns the ad's start calls into a playlist, which
 * this presenter hands to the ad entry that is current in the play model (a PlayerStateListener,
 * MixInfoPlayModel in practice). An ad that cannot play is dropped from the list.
 */
@EnterTrack(enterTime = EnterTime.create_view)
public class ShortVideoAdContainerPresenter extends BasePresenter<AdContainerView> {
    private static final String TAG = "ShortVideoAdContainerPresenter";

    private ShortVideoAdPlayHelper adPlayHelper = null;

    public ShortVideoAdContainerPresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(SecondaryResIds.layoutResId);
    }

    @Override
    protected void onCreateEventHandler() {
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        // Like the other ad containers, the container exists before any ad reaches it.
        createView();
        adPlayHelper = new ShortVideoAdPlayHelper(this);
    }

    @Override
    public void onExit() {
        if (adPlayHelper != null) {
            adPlayHelper.setPlayer(null);
            adPlayHelper = null;
        }
        super.onExit();
    }

    private PlayerStateListener getAdListModel() {
        return getModel(PlayerStateListener.class);
    }

    /**
     * The current ad cannot be played: it is removed from the play model's list, which moves on
     * to the item that takes its place.
     */
    public void onAdsInvalidate() {
        PlayerStateListener listModel = getAdListModel();
        ShortVideoAdPlayer adPlayer = listModel == null ? null : listModel.getPlayInfo();
        if (adPlayer == null) {
            TVCommonLog.w(TAG, "onAdsInvalidate: no current ad");
            return;
        }
        TVCommonLog.i(TAG, "onAdsInvalidate: remove " + adPlayer.getKey());
        listModel.setPlayInfo(adPlayer);
    }

    /**
     * Hands the ad's playlist to the current ad entry, whose result feeds the player.
     */
    public void notifyAdPlayer(PlaylistGroup playlistGroup) {
        PlayerStateListener listModel = getAdListModel();
        ShortVideoAdPlayer adPlayer = listModel == null ? null : listModel.getPlayInfo();
        if (adPlayer == null) {
            TVCommonLog.w(TAG, "notifyAdPlayer: no current ad");
            return;
        }
        adPlayer.postAdResult(playlistGroup);
    }
}
