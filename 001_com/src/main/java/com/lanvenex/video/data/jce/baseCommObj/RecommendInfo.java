/*
 * Holds a recommendation reason and an icon string as optional JCE tags 1 and 2, with no equals or
 * clone of its own.
 */
package com.lanvenex.video.data.jce.baseCommObj;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RecommendInfo extends JceStruct {
    public String icon = "";
    public String reason = "";

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.reason = jceInputStream.readString(1, false);
        this.icon = jceInputStream.readString(2, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Null strings are skipped, so each tag appears only when its field is set, and empty
        // strings are still written.
        String reason = this.reason;
        if (reason != null) {
            jceOutputStream.write(reason, 1);
        }
        String icon = this.icon;
        if (icon != null) {
            jceOutputStream.write(icon, 2);
        }
    }

    public RecommendInfo() {
    }

    public RecommendInfo(String reason, String icon) {
        this.reason = reason;
        this.icon = icon;
    }
}
