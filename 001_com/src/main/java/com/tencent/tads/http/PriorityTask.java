/*
 * Wraps a plain Runnable with a WorkThreadManager priority so AdRequestExecutor can queue it; run
 * just delegates, and owner is only stored.
 */
package com.tencent.tads.http;

import com.tencent.adcore.utility.WorkThreadManager;

class PriorityTask extends WorkThreadManager.PriorityRunnable {
    final AdRequestExecutor owner;
    final Runnable runnable;

    PriorityTask(AdRequestExecutor owner, int priority, Runnable runnable) {
        super(priority);
        this.owner = owner;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }

}
