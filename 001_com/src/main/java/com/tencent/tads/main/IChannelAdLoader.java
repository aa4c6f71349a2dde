package com.tencent.tads.main;

import java.util.ArrayList;

public interface IChannelAdLoader {

    ArrayList<ITadOrder> getStreamAds();

    ITadOrder getFocusAd(int seq, int index, String boxType);

    ITadOrder getStreamAd(int seq, String boxType);

    String getChannel();

    String toString();

    void clear();

    void doChannelPv();
}

