package com.tencent.qqlivetv.drama.model;

import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

import app.player.detail.PlayDetailInfoListModel;

/**
 * Base of the drama pages' play models: a list of covers that the page's immersive player plays
 * one at a time (ImmersePlayController drives the host activity's model of this kind).
 */
public abstract class DramaBaseModel extends PlayDetailInfoListModel {

    public DramaBaseModel(String tag, PlayerType playerType) {
        super(tag, playerType);
    }
}
