/*
 * Abstract base for the feed play models; it adds only a constructor to the detail list model.
 */
package app.playmodel;

import app.player.detail.PlayDetailInfoListModel;

import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

public abstract class FeedPlayModel extends PlayDetailInfoListModel {

    public FeedPlayModel(String tag, PlayerType playerType) {
        super(tag, playerType);
    }
}
