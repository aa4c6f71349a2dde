/*
 * Short-video feed play model whose tag-only constructor uses short_video_feeds as the player
 * type; the other passes any type through.
 */
package app.playmodel;

import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

/**
 * 短视频Feed播放模型
 */
public class ShortVideoFeedPlayModel extends FeedPlayModel {

    public ShortVideoFeedPlayModel(String tag) {
        this(tag, PlayerType.short_video_feeds);
    }

    public ShortVideoFeedPlayModel(String tag, PlayerType playerType) {
        super(tag, playerType);
    }
}
