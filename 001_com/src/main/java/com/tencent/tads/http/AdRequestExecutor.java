/*
 * Singleton that runs ad HTTP requests on WorkThreadManager's low-priority executor. Each posted
 * request gets the fixed priority -100, and execute makes sure every non-null command it forwards
 * to the superclass is a PriorityRunnable.
 */
package com.tencent.tads.http;

import com.tencent.adcore.utility.WorkThreadManager;

import java.util.concurrent.ExecutorService;

public class AdRequestExecutor extends HttpService {

    private static final int PRIORITY = -100;

    public static AdRequestExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void post(HttpRequest request) {
        postRequest(request, PRIORITY);
    }

    @Override
    protected ExecutorService createExecutor() {
        return WorkThreadManager.getInstance().getLowPriorityExecutor();
    }

    private AdRequestExecutor() {
    }

    @Override
    public void execute(Runnable command) {
        // Null commands are dropped without reaching the executor.
        if (command == null) {
            return;
        }
        WorkThreadManager.PriorityRunnable task;
        // A command that already carries a priority keeps it; only plain Runnables get wrapped
        // with -100.
        if (command instanceof WorkThreadManager.PriorityRunnable) {
            task = (WorkThreadManager.PriorityRunnable) command;
        } else {
            task = new PriorityTask(this, PRIORITY, command);
        }
        super.execute(task);
    }

    private static class InstanceHolder {
        private static final AdRequestExecutor INSTANCE = new AdRequestExecutor();
    }
}
