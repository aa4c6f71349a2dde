/*
 * Pairs a logo string with a match item name and encodes them under tags 0 and 1 through the JCE
 * stream classes.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class NotAgainstMatchInfo extends JceStruct {
    private static final long serialVersionUID = 0L;

    public String logo = "";

    public String matchItemName = "";

    public NotAgainstMatchInfo() {
    }

    public void readFrom(JceInputStream jceInputStream) {
        // logo is flagged as required on read, while matchItemName is optional.
        this.logo = jceInputStream.readString(0, true);
        this.matchItemName = jceInputStream.readString(1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // logo is written without a null check, matching its required tag.
        jceOutputStream.write(this.logo, 0);
        if (this.matchItemName != null)
            jceOutputStream.write(this.matchItemName, 1);
    }

    public NotAgainstMatchInfo(String logo, String matchItemName) {
        this.logo = logo;
        this.matchItemName = matchItemName;
    }
}
