package com.tencent.qqlivetv.android.recommendation.model;

import com.tencent.qqlivetv.android.channel.model.MetaState;

/**
 * The app's home screen channel as SyncChannelJobService applies it: the channel's id in the TV
 * provider (once added) and the change to make to it.
 */
public class Subscription {
    public long channelId;
    public MetaState state;

    public Subscription(long channelId, MetaState state) {
        this.channelId = channelId;
        this.state = state;
    }
}
