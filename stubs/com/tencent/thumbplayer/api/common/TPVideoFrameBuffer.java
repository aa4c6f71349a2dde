// Stand-in for the thumbplayer SDK's TPVideoFrameBuffer: a decoded video frame.
package com.tencent.thumbplayer.api.common;

/** A decoded video frame. */
public class TPVideoFrameBuffer {
    private byte[][] data;
    private int width;
    private int height;
    private int rotation;
    private int format;
    private long ptsMs;

    public byte[][] getData() {
        return data;
    }

    public void setData(byte[][] data) {
        this.data = data;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public long getPtsMs() {
        return ptsMs;
    }

    public void setPtsMs(long ptsMs) {
        this.ptsMs = ptsMs;
    }
}
