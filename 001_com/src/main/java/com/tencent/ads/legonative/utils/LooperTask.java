package com.tencent.ads.legonative.utils;

import android.os.Looper;

/**
 * Body of the ad daemon thread: prepares a looper, hands it to the holder and runs it until it
 * is quit.
 */
public class LooperTask implements Runnable {

    private final LooperHolder looperHolder;

    public LooperTask(LooperHolder looperHolder) {
        this.looperHolder = looperHolder;
    }

    @Override
    public void run() {
        Looper.prepare();
        looperHolder.set(Looper.myLooper());
        Looper.loop();
    }
}
