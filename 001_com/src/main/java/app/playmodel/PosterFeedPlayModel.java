/*
 * Poster feed play model; the tag-only constructor picks poster_feeds, the other passes any player
 * type through.
 */
package app.playmodel;

import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

public class PosterFeedPlayModel extends FeedPlayModel {

    public PosterFeedPlayModel(String tag) {
        this(tag, PlayerType.poster_feeds);
    }

    public PosterFeedPlayModel(String tag, PlayerType playerType) {
        super(tag, playerType);
    }
}
