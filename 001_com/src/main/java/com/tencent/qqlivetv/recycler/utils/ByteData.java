package com.tencent.qqlivetv.recycler.utils;

import com.tencent.qqlivetv.recycler.ArrayPool;

/**
 * Bytes taken from a buffer: bytes may be longer than the data, so only the first length bytes
 * count; when byteArrayPool is set the array came from it and may be put back there.
 */
public class ByteData {
    public byte[] bytes;
    public int length;
    public ArrayPool byteArrayPool;
}
