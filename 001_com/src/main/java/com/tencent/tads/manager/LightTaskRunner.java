/*
 * Runnable that hands the wrapped thread to AdTaskMgr.addLightTask, so a load thread can be queued
 * after a delay.
 */
package com.tencent.tads.manager;

import com.tencent.adcore.utility.AdTaskMgr;

final class LightTaskRunner implements Runnable {

    @Override
    public void run() {
        AdTaskMgr.getInstance().addLightTask(thread);
    }

    final Thread thread;

    LightTaskRunner(Thread thread1) {
        thread = thread1;
    }
}
