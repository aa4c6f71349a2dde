// Stand-in for the thumbplayer SDK's TPVideoFrameBuffer: a decoded video frame.
package com.tencent.thumbplayer.api.common;

/** A decoded video frame. */
public class TPVideoFrameBuffer {
    private byte[][] data;
    private int width;
    private int height;
    private int rotation;
    private long ptsMs;

    public byte[][] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public long getPtsMs() {
        return ptsMs;
    }
}
