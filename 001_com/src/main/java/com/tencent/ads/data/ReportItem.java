package com.tencent.ads.data;

import java.io.Serializable;

/**
 * A report (ping) url with the play time it fires at, or with a begin..end window when
 * reportType is 1.
 */
public class ReportItem implements Serializable {

    private String url;

    private int time;

    private int startTime;

    private int endTime;

    private int reportType;

    private boolean pinged;

    private boolean reported;

    /** The request and the ad type the report belongs to, bound before it is pinged. */
    private String requestId;

    private String adType;

    public ReportItem(String url, int time) {
        this.url = url;
        this.time = time;
    }

    public ReportItem(String url, int startTime, int endTime, int reportType) {
        this.url = url;
        this.startTime = startTime;
        this.endTime = endTime;
        this.reportType = reportType;
    }

    public ReportItem(ReportItem other) {
        this.url = other.url;
        this.time = other.time;
        this.startTime = other.startTime;
        this.endTime = other.endTime;
        this.reportType = other.reportType;
        this.requestId = other.requestId;
        this.adType = other.adType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTime() {
        return time;
    }

    public void setReportTime(int time) {
        this.time = time;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getReportType() {
        return reportType;
    }

    public boolean isPinged() {
        return pinged;
    }

    public void setPinged(boolean pinged) {
        this.pinged = pinged;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }
}
