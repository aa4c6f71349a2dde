/*
 * Defers creating the real stream until it is first needed, then forwards reads to it. openStream
 * creates the stream once through createStream; an IOException from creation is kept and rethrown
 * on every later open. A reset with no mark drops the stream, so the next read creates a fresh one
 * from the start.
 */
package com.tencent.ads.common.utils;

import java.io.IOException;
import java.io.InputStream;

public abstract class LazyInputStream extends InputStream {

    private InputStream stream;
    private IOException ioError;
    /**
     * Number of marks set on the opened stream; reset uses it to decide between resetting and
     * discarding.
     */
    private int markCount;

    protected abstract InputStream createStream() throws IOException;

    private synchronized InputStream openStream() throws IOException {
        if (ioError != null) {
            throw ioError;
        }
        if (stream == null) {
            try {
                stream = createStream();
            } catch (IOException e) {
                ioError = e;
                throw e;
            }
        }
        return stream;
    }

    @Override
    public int available() throws IOException {
        return openStream().available();
    }

    @Override
    public void close() throws IOException {
        // Closing a stream that was never opened does nothing and creates nothing.
        if (stream == null) {
            return;
        }
        openStream().close();
    }

    @Override
    public void mark(int readlimit) {
        // Before the stream exists, mark is ignored and not counted.
        if (stream != null) {
            stream.mark(readlimit);
            markCount++;
        }
    }

    @Override
    public boolean markSupported() {
        if (stream == null) {
            // Reports true before opening, since a reset without a mark rewinds by recreating the
            // stream.
            return true;
        }
        return stream.markSupported();
    }

    @Override
    public int read() throws IOException {
        return openStream().read();
    }

    @Override
    public synchronized void reset() throws IOException {
        // E.g. after one mark and two resets, the first calls stream.reset and brings the count to
        // 0, and the second closes and drops the stream.
        if (markCount == 0) {
            InputStream old = stream;
            stream = null;
            if (old != null) {
                old.close();
            }
        } else {
            openStream().reset();
            markCount--;
        }
    }

    @Override
    public long skip(long n) throws IOException {
        return openStream().skip(n);
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        return openStream().read(buffer, byteOffset, byteCount);
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return openStream().read(buffer);
    }
}
