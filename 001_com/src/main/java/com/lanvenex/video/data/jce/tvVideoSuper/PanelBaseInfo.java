/*
 * Holds a panel's DTReportInfo and an int fixTopSectionSize under tags 1 and 2 through the JCE
 * stream classes, using the static cache_dtReportInfo as the template when decoding the nested
 * struct.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PanelBaseInfo extends JceStruct {
    static DTReportInfo cache_dtReportInfo;

    public DTReportInfo dtReportInfo = null;

    public int fixTopSectionSize = 0;

    public PanelBaseInfo() {
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.dtReportInfo = (DTReportInfo) jceInputStream.read(cache_dtReportInfo, 1, false);
        this.fixTopSectionSize = jceInputStream.read(this.fixTopSectionSize, 2, false);
    }

    /**
     * The report info is omitted when null, while fixTopSectionSize is always written and is 0 if
     * unset.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.dtReportInfo != null)
            jceOutputStream.write(this.dtReportInfo, 1);
        jceOutputStream.write(this.fixTopSectionSize, 2);
    }

    /**
     * The report info is stored by reference, not copied.
     */
    public PanelBaseInfo(DTReportInfo dtReportInfo, int fixTopSectionSize) {
        this.dtReportInfo = dtReportInfo;
        this.fixTopSectionSize = fixTopSectionSize;
    }

    static {
        cache_dtReportInfo = new DTReportInfo();
    }
}
