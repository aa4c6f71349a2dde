package com.lanvenex.video.widget;

/**
 * Told by LeftNavNormalFragment when the channel shown by the left navigation changes.
 */
public interface NavChannelListener {

    /**
     * @param fullScreen whether the new channel shows as a full-screen (play card) page
     */
    void onChannelChanged(String channelId, boolean fullScreen);
}
