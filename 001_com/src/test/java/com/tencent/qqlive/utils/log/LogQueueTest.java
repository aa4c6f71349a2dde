package com.tencent.qqlive.utils.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Log lines kept for upload are bounded by total length: the oldest give way, an oversize line is refused. */
public class LogQueueTest {

    @Test
    public void oldestLinesAreDroppedToStayWithinTheLimit() {
        LogQueue queue = new LogQueue(10);
        queue.enqueue("aaaa");
        queue.enqueue("bbbb");
        queue.enqueue("ccc");
        assertEquals(2, queue.getCount());
        assertEquals(7, queue.getSize());
        assertEquals("bbbb", queue.dequeue());
        assertEquals("ccc", queue.dequeue());
        assertNull(queue.dequeue());
        assertEquals(0, queue.getSize());
    }

    @Test
    public void lineLongerThanTheLimitIsRefused() {
        LogQueue queue = new LogQueue(4);
        queue.enqueue("ab");
        assertNull(queue.enqueue("abcde"));
        assertEquals(1, queue.getCount());
        assertEquals(2, queue.getSize());
    }
}
