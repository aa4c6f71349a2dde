package com.tencent.qqlivetv.model.videoplayer;

/**
 * Asked by the channel menu for the videos of a channel it has none of yet; the answer comes back
 * through QQVODView.updateChannelList(channelId, videos).
 */
public interface OnChannelDataRequest {
    void onChannelDataRequest(String channelId);
}
