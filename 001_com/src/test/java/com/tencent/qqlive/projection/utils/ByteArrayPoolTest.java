package com.tencent.qqlive.projection.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The file writer's buffer pool: a buffer handed back is handed out again, and the pool's count
 * of held bytes follows what it holds, so it keeps pooling under its limit.
 */
public class ByteArrayPoolTest {

    @Test
    public void aReturnedBufferIsReusedAndLeavesTheCount() {
        ByteArrayPool pool = new ByteArrayPool(100);
        ByteArray buffer = pool.getBuf(50);
        pool.returnBuf(buffer);
        assertEquals(50, pool.currentSize());
        assertSame(buffer, pool.getBuf(40));
        assertEquals(0, pool.currentSize());
    }
}
