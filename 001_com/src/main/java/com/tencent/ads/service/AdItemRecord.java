package com.tencent.ads.service;

import com.tencent.adcore.service.AdCoreQuality;

/**
 * What was played of one ad item of a response: its ids, how long it showed, the position it
 * played to and its landing-page quality.
 */
public class AdItemRecord {

    private final String vid;

    private final long oid;

    private final String extra;

    private AdCoreQuality quality;

    public AdItemRecord(String vid, long oid, String extra) {
        this.vid = vid;
        this.oid = oid;
        this.extra = extra;
    }

    /**
     * Takes over the landing-page quality measured for this item.
     */
    public void setQuality(AdCoreQuality quality) {
        this.quality = quality;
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
