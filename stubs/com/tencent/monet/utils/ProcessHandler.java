// Stand-in for the monet video post-processing SDK's ProcessHandler: runs work on the processing thread.
package com.tencent.monet.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/** Runs work on the processing thread's looper, posted or waited for. */
public class ProcessHandler extends Handler {

    public ProcessHandler(Looper looper) {
        super(looper);
    }

    /** Runs r on this handler's thread and returns once it has run. */
    public void runSync(final Runnable r) {
        if (Looper.myLooper() == getLooper()) {
            r.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        boolean posted = post(() -> {
            try {
                r.run();
            } finally {
                done.countDown();
            }
        });
        if (!posted) return;
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
