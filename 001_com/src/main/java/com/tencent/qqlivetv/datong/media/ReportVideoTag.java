/*
 * Stores a report name and two ad flags that are set by chaining. setVideoAd also sets the plain
 * ad flag, so every video ad is also counted as an ad.
 */
package com.tencent.qqlivetv.datong.media;

class ReportVideoTag {
    private final String name;
    private boolean ad;
    private boolean videoAd;

    ReportVideoTag(String name) {
        this.name = name;
    }

    ReportVideoTag setAdOnly() {
        this.ad = true;
        return this;
    }

    String getName() {
        return name;
    }

    ReportVideoTag setVideoAd() {
        this.videoAd = true;
        this.ad = true;
        return this;
    }

    boolean isAd() {
        return ad;
    }

    boolean isVideoAd() {
        return videoAd;
    }
}
