// Stand-in for the thumbplayer SDK's TPAudioFrameBuffer: a decoded audio frame.
package com.tencent.thumbplayer.api.common;

/** A decoded audio frame. */
public class TPAudioFrameBuffer {
    private byte[][] data;
    private int size;
    private int sampleRate;
    private int channels;
    private int format;
    private long ptsMs;

    public byte[][] getData() {
        return data;
    }

    public void setData(byte[][] data) {
        this.data = data;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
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
