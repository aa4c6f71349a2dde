/*
 * Carries one rank-menu entry, made of a title string, a URL string and a DTReportInfo, and moves
 * it to and from a JCE stream under tags 0 to 2. readFrom and writeTo must use the same tag for
 * each field, or data written by one side lands in the wrong field on the other.
 */
package com.lanvenex.video.data.jce.match;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class MatchRankMenu extends JceStruct {

    /**
     * Type template handed to stream.read so the decoder knows to build a DTReportInfo for tag 2;
     * one instance is shared by every MatchRankMenu.
     */
    static DTReportInfo cache_dtReportInfo = new DTReportInfo();
    private static final long serialVersionUID = 0;
    public String strModuleTitle = "";
    public String strUrl = "";
    public DTReportInfo dtReportInfo = null;

    public MatchRankMenu() {
    }

    public MatchRankMenu(String strModuleTitle, String strUrl, DTReportInfo dtReportInfo) {
        this.strModuleTitle = strModuleTitle;
        this.strUrl = strUrl;
        this.dtReportInfo = dtReportInfo;
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.strModuleTitle = stream.readString(0, false);
        this.strUrl = stream.readString(1, false);
        this.dtReportInfo = (DTReportInfo) stream.read(cache_dtReportInfo, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        // Null fields are skipped, so their tags are simply absent from the output; all three
        // reads are optional, which lets such a stream still decode.
        String strModuleTitle = this.strModuleTitle;
        if (strModuleTitle != null) {
            stream.write(strModuleTitle, 0);
        }
        String strUrl = this.strUrl;
        if (strUrl != null) {
            stream.write(strUrl, 1);
        }
        DTReportInfo dtReportInfo = this.dtReportInfo;
        if (dtReportInfo != null) {
            stream.write(dtReportInfo, 2);
        }
    }
}
