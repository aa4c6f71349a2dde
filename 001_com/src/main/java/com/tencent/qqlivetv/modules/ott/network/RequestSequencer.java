/*
 * Stamps each non-null request with a shared atomic sequence starting at 1; a null request
 * consumes no number.
 */
package com.tencent.qqlivetv.modules.ott.network;

import java.util.concurrent.atomic.AtomicInteger;

class RequestSequencer {
    private static AtomicInteger sequence = new AtomicInteger(0);

    public static void assignSequence(ITVRequestBase request) {
        if (request != null) {
            request.setSequence(sequence.incrementAndGet());
        }
    }
}
