package com.tencent.qqlivetv.arch.viewmodels.event;

import app.follow.event.CountLabel;

/**
 * Like state and count of one video. It is also posted as an event after the user toggles a
 * like; skipUpdate marks posts that the menus should not apply again.
 */
public class VideoLikeData {
    public final String vid;
    public final int likeCount;
    public final boolean liked;
    public final boolean skipUpdate;

    public VideoLikeData(String vid, int likeCount, boolean liked, boolean skipUpdate) {
        this.vid = vid;
        this.likeCount = likeCount;
        this.liked = liked;
        this.skipUpdate = skipUpdate;
    }

    /**
     * The count as shown next to the like label, in the same form as other counts.
     */
    public static String formatCount(int count) {
        return CountLabel.formatCount(count);
    }
}
