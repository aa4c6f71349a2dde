/*
 * Delayed runnable posted by requestChannelAd that sends all pending channel requests at once.
 */
package com.tencent.tads.manager;

final class MergeChannelTask implements Runnable {
    @Override
    public void run() {
        AdExecutor.flushChannelRequests();
    }
}
