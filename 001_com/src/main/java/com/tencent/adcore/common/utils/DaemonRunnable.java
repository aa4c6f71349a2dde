package com.tencent.adcore.common.utils;

import android.os.Looper;

/**
 * Body of the daemon thread: makes the thread's looper, hands it to the waiting starter and loops
 * until DaemonLooper.quit().
 */
class DaemonRunnable implements Runnable {

    final ModuleReceiver<Looper> receiver;

    DaemonRunnable(ModuleReceiver<Looper> receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        Looper.prepare();
        try {
            receiver.put(Looper.myLooper());
        } catch (InterruptedException e) {
            return;
        }
        Looper.loop();
    }
}
