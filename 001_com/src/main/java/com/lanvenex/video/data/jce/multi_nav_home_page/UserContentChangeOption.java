/*
 * Holds four int settings as a JCE struct under tags 0 to 3: an enable value, two thresholds and a
 * minimum request interval in seconds. writeTo always emits all four, even when zero. readFrom
 * reads each as optional with the field's current value as fallback, so absent tags leave a fresh
 * instance at 0 and a reused one at its earlier values.
 */
package com.lanvenex.video.data.jce.multi_nav_home_page;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class UserContentChangeOption extends JceStruct {
    private static final long serialVersionUID = 0;
    public int enable = 0;
    public int passiveShowThreshold = 0;
    public int activeTipsThreshold = 0;
    public int minReqThresholdSec = 0;

    public UserContentChangeOption() {
    }

    /**
     * Stores the four values unchecked; no range is enforced on any threshold or interval.
     */
    public UserContentChangeOption(int enable, int passiveShowThreshold, int activeTipsThreshold, int minReqThresholdSec) {
        this.enable = enable;
        this.passiveShowThreshold = passiveShowThreshold;
        this.activeTipsThreshold = activeTipsThreshold;
        this.minReqThresholdSec = minReqThresholdSec;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.enable, 0);
        jceOutputStream.write(this.passiveShowThreshold, 1);
        jceOutputStream.write(this.activeTipsThreshold, 2);
        jceOutputStream.write(this.minReqThresholdSec, 3);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.enable = jceInputStream.read(this.enable, 0, false);
        this.passiveShowThreshold = jceInputStream.read(this.passiveShowThreshold, 1, false);
        this.activeTipsThreshold = jceInputStream.read(this.activeTipsThreshold, 2, false);
        this.minReqThresholdSec = jceInputStream.read(this.minReqThresholdSec, 3, false);
    }
}
