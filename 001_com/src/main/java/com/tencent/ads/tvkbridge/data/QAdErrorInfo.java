package com.tencent.ads.tvkbridge.data;

public class QAdErrorInfo {

    private long playTime;

    private boolean isNoAdForStrategy;

    private Object errorMsg;

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public void setIsNoAdForStrategy(boolean isNoAdForStrategy) {
        this.isNoAdForStrategy = isNoAdForStrategy;
    }

    public Object getErrorMsg() {
        return errorMsg;
    }

    public long getPlayTime() {
        return playTime;
    }

    public boolean isIsNoAdForStrategy() {
        return isNoAdForStrategy;
    }
}
