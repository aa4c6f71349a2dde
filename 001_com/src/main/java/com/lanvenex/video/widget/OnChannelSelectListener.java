package com.lanvenex.video.widget;

/**
 * Told by the home fragment when a channel of its menu gets selected; fromUser is false for a
 * selection made by the code (restore, jump).
 */
public interface OnChannelSelectListener {
    void onChannelSelected(int position, String channelId, boolean fromUser);
}
