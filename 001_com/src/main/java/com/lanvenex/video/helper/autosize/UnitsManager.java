package com.lanvenex.video.helper.autosize;

/**
 * Which units follow the adapted density: dp always, sp when supported.
 */
public class UnitsManager {
    private boolean supportSP = true;

    public UnitsManager setSupportSP(boolean supportSP) {
        this.supportSP = supportSP;
        return this;
    }

    public boolean isSupportSP() {
        return supportSP;
    }
}
