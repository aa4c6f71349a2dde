/*
 * Describes one language option as Jce tags 0 to 3: a display name, a cid, and optional ReportInfo
 * and DTReportInfo objects. The name and cid are required on read and are written without null
 * checks, so both must be non-null before writeTo is called. The two report objects are written
 * only when present.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LanguageInfo extends JceStruct {
    static DTReportInfo cache_dtReportInfo;
    static ReportInfo cache_reportInfo;
    private static final long serialVersionUID = 0;
    public String cid = "";
    public DTReportInfo dtReportInfo = null;
    public String languageName = "";
    public ReportInfo reportInfo = null;

    static {
        // These template objects tell the reader which struct type to build for tags 2 and 3.
        cache_reportInfo = new ReportInfo();
        cache_dtReportInfo = new DTReportInfo();
    }

    public LanguageInfo() {
    }

    public LanguageInfo(String languageName, String cid, ReportInfo reportInfo, DTReportInfo dtReportInfo) {
        this.languageName = languageName;
        this.cid = cid;
        this.reportInfo = reportInfo;
        this.dtReportInfo = dtReportInfo;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // A stream missing tag 0 or tag 1 fails to decode because both are read as required.
        this.languageName = jceInputStream.readString(0, true);
        this.cid = jceInputStream.readString(1, true);
        this.reportInfo = (ReportInfo) jceInputStream.read(cache_reportInfo, 2, false);
        this.dtReportInfo = (DTReportInfo) jceInputStream.read(cache_dtReportInfo, 3, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.languageName, 0);
        jceOutputStream.write(this.cid, 1);
        // A null report object is skipped, so its tag is absent on the wire, which is allowed
        // because it is read as optional.
        if (this.reportInfo != null) {
            jceOutputStream.write(this.reportInfo, 2);
        }
        if (this.dtReportInfo != null) {
            jceOutputStream.write(this.dtReportInfo, 3);
        }
    }
}
