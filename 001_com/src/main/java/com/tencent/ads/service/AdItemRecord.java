package com.tencent.ads.service;

public class AdItemRecord {

    public AdItemRecord(String string, long time1, String string2) {
    }

    private long showTime;

    private int playPosition;

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }
}
