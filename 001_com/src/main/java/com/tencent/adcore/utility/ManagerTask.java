/*
 * Runnable that runs monitorQueues on the WorkThreadManager it was built with.
 */
package com.tencent.adcore.utility;

class ManagerTask implements Runnable {
    final WorkThreadManager manager;

    ManagerTask(WorkThreadManager manager) {
        this.manager = manager;
    }

    public void run() {
        this.manager.monitorQueues();
    }
}
