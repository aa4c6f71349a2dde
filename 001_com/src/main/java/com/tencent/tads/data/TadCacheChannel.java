package com.tencent.tads.data;

import java.util.HashMap;

public class TadCacheChannel {

    private HashMap<String,ChannelAdItem> channelMap;

    private HashMap<String,TadOrder> orderMap;

    private TadPlayRound playRound;

    public void setChannelMap(HashMap<String,ChannelAdItem> channelMap) {
        this.channelMap = channelMap;
    }

    public void setOrderMap(HashMap<String,TadOrder> orderMap) {
        this.orderMap = orderMap;
    }

    public HashMap<String,TadOrder> getOrderMap() {
        return orderMap;
    }

    public HashMap<String,ChannelAdItem> getChannelMap() {
        return channelMap;
    }

    public TadPlayRound getPlayRound() {
        return playRound;
    }
}
