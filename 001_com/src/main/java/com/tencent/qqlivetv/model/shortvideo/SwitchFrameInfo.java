package com.tencent.qqlivetv.model.shortvideo;

/**
 * The two frames of the first menu's episode switch animation, as keys of MenuFrameCache (the
 * play addresses, {@code Video.url}, of the videos): the frame of the video now played, which
 * slides out, and the frame of the video switched to, which slides in.
 */
public class SwitchFrameInfo {
    public String currentFrame;
    public String targetFrame;

    public SwitchFrameInfo() {
    }

    public SwitchFrameInfo(String currentFrame, String targetFrame) {
        this.currentFrame = currentFrame;
        this.targetFrame = targetFrame;
    }
}
