/*
 * Atomic counter hands out increasing page ids from 1, distinct across threads, until reset
 * restarts at 1.
 */
package com.tencent.qqlivetv.framemgr;

import java.util.concurrent.atomic.AtomicLong;

public class PageIdGenerator {
    private static final AtomicLong sCurrentPageId = new AtomicLong(1);

    public static long generatePageId() {
        return sCurrentPageId.getAndIncrement();
    }

    public static void reset() {
        sCurrentPageId.set(1);
    }
}
