/*
 * Fixed set of three report kinds, each with a display name and a numeric code. Each one is built
 * in the static block and recorded in a private array by its construction index.
 */
package com.lanvenex.video.data.jce.commonPopup;

import java.io.Serializable;

public final class ReportType implements Serializable {
    /**
     * 展现上报
     */
    public final static ReportType showReport;
    /**
     * 焦点/点击 上报
     */
    public final static ReportType focusReport;
    /**
     * 取消上报
     */
    public final static ReportType cancelReport;


    public String toString() {
        return name;
    }

    /**
     * Indexed by construction index, not by code: showReport has code 1 but sits in slot 0, and
     * cancelReport has code 3 in slot 2.
     */
    private static ReportType[]instancesByCode = new ReportType[3];

    private ReportType(int index, int code, String name) {
        this.name = name;
        this.code = code;
        instancesByCode[index] = this;
    }

    private String name = new String();
    private int code;

    static {
        showReport = new ReportType( 0, 1, "SHOW_REPORT" );
        focusReport = new ReportType( 1, 2, "FOCUS_REPORT" );
        cancelReport = new ReportType( 2, 3, "CANCEL_REPORT" );
    }
}
