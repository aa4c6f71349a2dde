package com.tencent.ads.data;

import java.io.Serializable;

/**
 * A click report url, with its report type and the kind of click it is sent for.
 */
public class ReportClickItem implements Serializable {

    private String url;

    private int reportType;

    private int clickType;

    public ReportClickItem() {
    }

    public ReportClickItem(String url, int reportType, int clickType) {
        this.url = url;
        this.reportType = reportType;
        this.clickType = clickType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }
}
