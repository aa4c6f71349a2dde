/*
 * Holds a red-dot id string and an integer update time, which readFrom and writeTo map to tags 0
 * and 1. Both tags are required when read.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class UserDefineRedDotInfo extends JceStruct {

    private static final long serialVersionUID = 0;
    public String redDotId = "";
    public int redDotUpdateTime = 0;

    public UserDefineRedDotInfo() {
    }

    public UserDefineRedDotInfo(String redDotId, int redDotUpdateTime) {
        this.redDotId = redDotId;
        this.redDotUpdateTime = redDotUpdateTime;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.redDotId = jceInputStream.readString(0, true);
        // The current value is passed to the library as the fallback and as the int type marker.
        // Tag 1 is required, so a stream that lacks it fails to decode.
        this.redDotUpdateTime = jceInputStream.read(this.redDotUpdateTime, 1, true);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.redDotId, 0);
        jceOutputStream.write(this.redDotUpdateTime, 1);
    }
}
