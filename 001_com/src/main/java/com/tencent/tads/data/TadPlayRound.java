package com.tencent.tads.data;

public class TadPlayRound {

    public int getChannelFocusRound(String string) {
        return 0;
    }

    public void addChannelFocusRound(String string) {
    }
}
