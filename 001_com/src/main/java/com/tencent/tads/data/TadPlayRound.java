package com.tencent.tads.data;

public class TadPlayRound {


    public int getChannelFocusRound(String string) {
        return 0;
    }  // return playRound.getChannelFocusRound(channel);

    public void addChannelFocusRound(String string) {
    }  // playRound.addChannelFocusRound(loadId);
}
