package com.lanvenex.video.widget;

/**
 * Tells a channel page whether its channel is a sub channel of the left navigation and which
 * channel is its parent.
 */
public interface KeyResolver {
    boolean isSubChannel(String channelId);

    String getParentChannelId(String channelId);
}
