/*
 * Lists the content kinds used in reporting. Each kind carries a tag that is built once, when the
 * enum is first initialized. The public getters only read from that tag.
 */
package com.tencent.qqlivetv.datong.media;

public enum ReportVideoType {
    /**
     * VIDEO sets neither flag. The four entries built with setVideoAd report true for both isAd
     * and isVideoAd, while the last three report true only for isAd.
     */
    VIDEO(createTag("none")),
    PRE_AD(createTag("pre_ad").setVideoAd()),
    MID_AD(createTag("mid_ad").setVideoAd()),
    POST_AD(createTag("post_ad").setVideoAd()),
    PAUSED_AD(createTag("pause_ad").setVideoAd()),
    FULL_SCREEN_AD(createTag("full_screen_ad").setAdOnly()),
    FOCUS_AD(createTag("focus_ad").setAdOnly()),
    POSTER_AD(createTag("poster_ad").setAdOnly());

    ReportVideoType(ReportVideoTag reportTag) {
        this.reportTag = reportTag;
    }

    static ReportVideoTag createTag(String name) {
        return new ReportVideoTag(name);
    }

    private final ReportVideoTag reportTag;

    public String getReportName() {
        return reportTag.getName();
    }

    public boolean isAd() {
        return reportTag.isAd();
    }

    public boolean isVideoAd() {
        return reportTag.isVideoAd();
    }
}
