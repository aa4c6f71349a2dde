package com.tencent.tads.data;

import java.util.HashMap;

public class TadPlayRound {

    private final HashMap<String, Integer> channelFocusRound = new HashMap<>();

    public synchronized int getChannelFocusRound(String string) {
        Integer round = channelFocusRound.get(string);
        return round == null ? 0 : round;
    }

    public synchronized void addChannelFocusRound(String string) {
        channelFocusRound.put(string, getChannelFocusRound(string) + 1);
    }
}
