package com.tencent.qqlivetv.modules.ottglideservice.avif;

import java.nio.ByteBuffer;

/**
 * An AVIF image sequence as Glide caches it: the encoded bytes and the brands of its header.
 */
public final class AvifImage {
    private final ByteBuffer data;
    private final AvifDetector.AvifHeaderInfo info;

    public AvifImage(ByteBuffer data, AvifDetector.AvifHeaderInfo info) {
        this.data = data;
        this.info = info;
    }

    /** The encoded bytes, as a read-only view positioned at the start. */
    public ByteBuffer getData() {
        ByteBuffer view = data.asReadOnlyBuffer();
        view.rewind();
        return view;
    }

    public AvifDetector.AvifHeaderInfo getInfo() {
        return info;
    }

    public int getSize() {
        return data.limit();
    }
}
