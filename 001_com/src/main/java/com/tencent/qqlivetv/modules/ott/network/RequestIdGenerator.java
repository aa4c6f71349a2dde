/*
 * Shared static atomic counter; the first id returned is 1, then 2, and so on.
 */
package com.tencent.qqlivetv.modules.ott.network;

import java.util.concurrent.atomic.AtomicInteger;

class RequestIdGenerator {
    private static AtomicInteger counter = new AtomicInteger();

    public static int nextId() {
        return counter.incrementAndGet();
    }
}
