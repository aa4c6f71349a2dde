/*
 * Poster play model built directly on the base play model; the tag-only constructor selects
 * poster_play as the player type.
 */
package app.playmodel;

import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

public class PosterPlayModel extends BasePlayModel {

    public PosterPlayModel(String tag) {
        super(tag, PlayerType.poster_play);
    }

    public PosterPlayModel(String tag, PlayerType playerType) {
        super(tag, playerType);
    }
}
