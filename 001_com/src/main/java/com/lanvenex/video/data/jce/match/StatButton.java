/*
 * Carries a button's title, target URL, integer target type and icon URL as a Jce struct. readFrom
 * and writeTo both use tags 1 to 4 in the same field order.
 */
package com.lanvenex.video.data.jce.match;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class StatButton extends JceStruct {
    private static final long serialVersionUID = 0L;

    public String strTitle = "";
    public String strTargetUrl = "";
    public int iTargetType = 0;
    public String strIconUrl = "";

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.strTitle = jceInputStream.readString(1, false);
        this.strTargetUrl = jceInputStream.readString(2, false);
        this.iTargetType = jceInputStream.read(this.iTargetType, 3, false);
        this.strIconUrl = jceInputStream.readString(4, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // A null string is skipped rather than written, so the reader sees that tag as absent. The
        // int at tag 3 is always written.
        String title = this.strTitle;
        if (title != null) {
            jceOutputStream.write(title, 1);
        }
        String targetUrl = this.strTargetUrl;
        if (targetUrl != null) {
            jceOutputStream.write(targetUrl, 2);
        }
        jceOutputStream.write(this.iTargetType, 3);
        String iconUrl = this.strIconUrl;
        if (iconUrl != null) {
            jceOutputStream.write(iconUrl, 4);
        }
    }

    public StatButton(String strTitle, String strTargetUrl, int iTargetType, String strIconUrl) {
        this.strTitle = strTitle;
        this.strTargetUrl = strTargetUrl;
        this.iTargetType = iTargetType;
        this.strIconUrl = strIconUrl;
    }

    public StatButton() {
    }
}
