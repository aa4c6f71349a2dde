/*
 * JCE-serializable menu item holding text, subtitle, hint and report info, written and read under
 * tags 0 to 3.
 */
package com.lanvenex.video.data.jce.pgc;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TextMenuItemInfo extends JceStruct {
    /**
     * Shared prototype that tells the input stream which struct type to decode for tag 3.
     */
    static DTReportInfo defaultReportInfo = new DTReportInfo();

    public String text;

    public String subTitle;

    public String hint;

    public DTReportInfo reportInfo;

    /**
     * The strings start empty, so writeTo emits tags 0 to 2 by default. reportInfo stays null, so
     * tag 3 is left out until it is set.
     */
    public TextMenuItemInfo() {
        this.text = "";
        this.subTitle = "";
        this.hint = "";
    }

    public void writeTo(JceOutputStream jceOutputstream) {
        if (text != null) {
            jceOutputstream.write(text, 0);
        }
        if (subTitle != null) {
            jceOutputstream.write(subTitle, 1);
        }
        if (hint != null) {
            jceOutputstream.write(hint, 2);
        }
        if (reportInfo != null) {
            jceOutputstream.write(reportInfo, 3);
        }
    }

    public void readFrom(JceInputStream jceInputstream) {
        // The false argument marks each tag as not required.
        this.text = jceInputstream.readString(0, false);
        this.subTitle = jceInputstream.readString(1, false);
        this.hint = jceInputstream.readString(2, false);
        this.reportInfo = (DTReportInfo) jceInputstream.read(defaultReportInfo, 3, false);
    }
}
