// Stand-in for the thumbplayer SDK's TPVideoDecoderCapabilityRange: a range of video decoder abilities.
package com.tencent.thumbplayer.api.capability;

/** A range of video decoder abilities. */
public class TPVideoDecoderCapabilityRange {
    private int maxWidth;
    private int maxHeight;
    private int maxFps;
    private int maxLevel;

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public int getMaxFps() {
        return maxFps;
    }

    public void setMaxFps(int maxFps) {
        this.maxFps = maxFps;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }
}
