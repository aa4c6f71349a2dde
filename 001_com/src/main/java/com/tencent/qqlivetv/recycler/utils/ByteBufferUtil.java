/*
 * Turns files and ByteBuffers into byte arrays. A buffer is copied into an array drawn from an
 * ArrayPool only when it has no accessible backing array. Both conversions rewind the source to
 * position 0 and take its limit as the data length.
 */
package com.tencent.qqlivetv.recycler.utils;

import com.tencent.qqlivetv.recycler.ArrayPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class ByteBufferUtil {

    public static ByteBuffer fromFile(File file) throws IOException {
        // The stream and channel close on return or on an exception. The heap buffer is sized to
        // the channel, filled by a single read call, then rewound so callers read from the start.
        try (FileInputStream fis = new FileInputStream(file);
             FileChannel fc = fis.getChannel()) {
            long fcs = fc.size();
            if (fcs > Integer.MAX_VALUE)
                throw new IOException("Too big file size: " + fcs);
            ByteBuffer bb = ByteBuffer.allocate((int) fcs);
            if (fc.read(bb) < -1)
                return null;
            bb.position(0);
            return bb;
        }
    }

    /**
     * Only a non-null path beginning with "/data/" counts; null gives false.
     */
    public static boolean isInnerCacheDir(String path) {
        return path != null && path.startsWith("/data/");
    }

    public static ByteData toBytes(ByteBuffer buffer) {
        ArrayPool byteArrayPool = ArrayPoolUtils.getArrayPool();
        return toBytes(buffer, byteArrayPool);
    }

    public static byte[] toBytesExact(ByteBuffer source, ArrayPool byteArrayPool) {
        source.position(0);
        byte[] result;
        // Read-only and direct buffers can't hand out an array, so limit bytes are copied into an
        // exact-size pooled array. Otherwise the backing array itself is returned, so writes to it
        // show in the buffer.
        if (source.isReadOnly() || !source.hasArray()) {
            source = source.asReadOnlyBuffer();
            result = byteArrayPool.getExact(source.limit(), byte[].class);
            source.position(0);
            source.get(result);
        } else {
            result = source.array();
        }
        return result;
    }

    public static ByteData toBytes(ByteBuffer source, ArrayPool byteArrayPool) {
        ByteData pkt = new ByteData();
        source.position(0);
        pkt.byteArrayPool = byteArrayPool;
        // Same split as toBytesExact, but the pooled array comes from get rather than getExact, so
        // length records the limit as the valid byte count.
        if (source.isReadOnly() || !source.hasArray()) {
            source = source.asReadOnlyBuffer();
            pkt.bytes = byteArrayPool.get(source.limit(), byte[].class);
            pkt.length = source.limit();
            source.position(0);
            source.get(pkt.bytes, 0, source.limit());
        } else {
            pkt.bytes = source.array();
            pkt.length = source.limit();
        }
        return pkt;
    }

}
