/*
 * Holds two status strings and reads or writes them as optional JCE tags 0 and 1. PollingInfo
 * carries one of these at its tag 18.
 */
package com.lanvenex.video.data.jce.liveDetails;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SchedulePollingInfo extends JceStruct {
    private static final long serialVersionUID = 0;
    public String status_pic;
    public String status_tips;

    /**
     * Both strings start empty, so a fresh instance writes both tags.
     */
    public SchedulePollingInfo() {
        this.status_tips = "";
        this.status_pic = "";
    }

    public SchedulePollingInfo(String status_tips, String status_pic) {
        this.status_tips = "";
        this.status_pic = "";
        this.status_tips = status_tips;
        this.status_pic = status_pic;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.status_tips = jceInputStream.readString(0, false);
        this.status_pic = jceInputStream.readString(1, false);
    }

    /**
     * Each string is written only when non-null, so a null field is left out of the output rather
     * than written as empty.
     */
    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        String status_tips = this.status_tips;
        if (status_tips != null) {
            jceOutputStream.write(status_tips, 0);
        }
        String status_pic = this.status_pic;
        if (status_pic != null) {
            jceOutputStream.write(status_pic, 1);
        }
    }
}
