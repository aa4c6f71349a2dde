package com.lanvenex.video.widget;

/**
 * Told by the home fragment about the channel now shown, and whether its page holds a play card.
 */
public interface ChannelStatusListener {
    void onChannelStatusChanged(String channelId, boolean isPlayCardChannel);
}
