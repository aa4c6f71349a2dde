/*
 * Gathers page-level data: a DTReportInfo, a StyleInfo, an isPageEnd flag, page context and
 * session strings, and a version string, encoded by tag through the JCE stream classes. The two
 * nested structs are decoded with the static cache_ instances as type templates. Tags run 0 to 4,
 * with version placed apart at tag 100.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoStyle.StyleInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PageCommonInfo extends JceStruct {
    private static final long serialVersionUID = 0L;

    static DTReportInfo cache_dtReportInfo;

    static StyleInfo cache_styleInfo;

    public DTReportInfo dtReportInfo = null;

    public StyleInfo styleInfo = null;

    /**
     * Defaults to true, so a decoded instance whose input lacks tag 2 keeps true as the read
     * fallback.
     */
    public boolean isPageEnd = true;

    public String pageContext = "";

    public String pageSession = "";

    public String version = "";

    public PageCommonInfo() {
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.dtReportInfo = (DTReportInfo) jceInputStream.read(cache_dtReportInfo, 0, false);
        this.styleInfo = (StyleInfo) jceInputStream.read(cache_styleInfo, 1, false);
        this.isPageEnd = jceInputStream.read(this.isPageEnd, 2, false);
        this.pageContext = jceInputStream.readString(3, false);
        this.pageSession = jceInputStream.readString(4, false);
        this.version = jceInputStream.readString(100, false);
    }

    /**
     * isPageEnd is always written, while each nested struct or string is omitted when null.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.dtReportInfo != null)
            jceOutputStream.write(this.dtReportInfo, 0);
        if (this.styleInfo != null)
            jceOutputStream.write(this.styleInfo, 1);
        jceOutputStream.write(this.isPageEnd, 2);
        if (this.pageContext != null)
            jceOutputStream.write(this.pageContext, 3);
        if (this.pageSession != null)
            jceOutputStream.write(this.pageSession, 4);
        if (this.version != null)
            jceOutputStream.write(this.version, 100);
    }

    /**
     * This constructor takes no pageSession, which keeps its field initializer value.
     */
    public PageCommonInfo(DTReportInfo dtReportInfo, StyleInfo styleInfo, boolean isPageEnd, String pageContext, String version) {
        this.dtReportInfo = dtReportInfo;
        this.styleInfo = styleInfo;
        this.isPageEnd = isPageEnd;
        this.pageContext = pageContext;
        this.version = version;
    }

    static {
        cache_dtReportInfo = new DTReportInfo();
        cache_styleInfo = new StyleInfo();
    }
}
