package com.tencent.qqlivetv.arch.observable;

import com.lanvenex.video.data.jce.tvChannelList.ListChannelInfo;

/**
 * One channel item of a channel menu: the channel it stands for and the view type its adapter
 * shows it with.
 */
public class ChannelItemData {

    private ListChannelInfo channelInfo;

    private int viewType;

    public ListChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ListChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
