/*
 * Carries a group ID, a background color string and a logo string as a JCE struct under tags 0, 1
 * and 2. Each string is written only when non-null, and readFrom reads all three as optional, so
 * an absent tag does not fail the read.
 */
package com.lanvenex.video.data.jce.multi_nav_home_page;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ChannelInfoGroup extends JceStruct {
    private static final long serialVersionUID = 0;
    public String groupID = "";
    public String bgColor = "";
    public String logo = "";

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        String groupID = this.groupID;
        if (groupID != null) {
            jceOutputStream.write(groupID, 0);
        }
        String bgColor = this.bgColor;
        if (bgColor != null) {
            jceOutputStream.write(bgColor, 1);
        }
        String logo = this.logo;
        if (logo != null) {
            jceOutputStream.write(logo, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // readString gets no fallback, so each field is replaced by whatever the stream returns,
        // even when the tag is absent.
        this.groupID = jceInputStream.readString(0, false);
        this.bgColor = jceInputStream.readString(1, false);
        this.logo = jceInputStream.readString(2, false);
    }
}
