package com.tencent.ads.service;

public class AdItemRecord {


    public AdItemRecord(String string, long time1, String string2) {
    }
    // from com/tencent/ads/view/AdViewOld.java: adItemRecords[i] = new AdItemRecord(item.getVid(), item.getOid(), "");

    private long showTime;

    private int playPosition;

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }
}
