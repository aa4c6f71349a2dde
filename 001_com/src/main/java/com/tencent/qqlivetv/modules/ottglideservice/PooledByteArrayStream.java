package com.tencent.qqlivetv.modules.ottglideservice;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.OutputStream;

/**
 * Byte output stream whose buffer is borrowed from Glide's array pool; growing swaps in a larger
 * pooled array, and close() returns the current one. The buffer may be longer than the written
 * count.
 */
public class PooledByteArrayStream extends OutputStream {
    private final ArrayPool arrayPool;
    private byte[] buffer;
    private int count;

    public PooledByteArrayStream(int initialSize, ArrayPool arrayPool) {
        this.arrayPool = arrayPool;
        this.buffer = arrayPool.get(initialSize, byte[].class);
    }

    private void ensureCapacity(int minCapacity) {
        if (minCapacity <= buffer.length) {
            return;
        }
        int newCapacity = Math.max(buffer.length << 1, minCapacity);
        byte[] newBuffer = arrayPool.get(newCapacity, byte[].class);
        System.arraycopy(buffer, 0, newBuffer, 0, count);
        arrayPool.put(buffer);
        buffer = newBuffer;
    }

    @Override
    public void write(int b) {
        ensureCapacity(count + 1);
        buffer[count++] = (byte) b;
    }

    @Override
    public void write(byte[] b, int off, int len) {
        ensureCapacity(count + len);
        System.arraycopy(b, off, buffer, count, len);
        count += len;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getCount() {
        return count;
    }

    public int getLength() {
        return count;
    }

    @Override
    public void close() {
        if (buffer != null) {
            arrayPool.put(buffer);
            buffer = null;
        }
    }
}
