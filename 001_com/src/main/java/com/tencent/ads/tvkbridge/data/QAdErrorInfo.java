package com.tencent.ads.tvkbridge.data;

/**
 * What an ad error carries besides its type and code: the play time reached, whether no ad was
 * given by strategy, and the message. The setters return this so they can be chained.
 */
public class QAdErrorInfo {

    private long playTime;

    private boolean isNoAdForStrategy;

    private String errorMsg;

    public QAdErrorInfo setPlayTime(long playTime) {
        this.playTime = playTime;
        return this;
    }

    public QAdErrorInfo setIsNoAdForStrategy(boolean isNoAdForStrategy) {
        this.isNoAdForStrategy = isNoAdForStrategy;
        return this;
    }

    public QAdErrorInfo setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public long getPlayTime() {
        return playTime;
    }

    public boolean isIsNoAdForStrategy() {
        return isNoAdForStrategy;
    }
}
