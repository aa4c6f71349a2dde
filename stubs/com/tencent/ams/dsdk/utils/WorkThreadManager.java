// Stand-in for the ad SDK's dynamic engine: the thread pools the host hands it for its work.
package com.tencent.ams.dsdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

public class WorkThreadManager {

    private static final WorkThreadManager INSTANCE = new WorkThreadManager();

    private volatile ExecutorService immediateExecutor;

    private volatile ThreadPoolExecutor highPriorityExecutor;

    private volatile ThreadPoolExecutor lowPriorityExecutor;

    public static WorkThreadManager getInstance() {
        return INSTANCE;
    }

    public void setImmediateExecutor(ExecutorService executor) {
        immediateExecutor = executor;
    }

    public void setHighPriorityExecutor(ThreadPoolExecutor executor) {
        highPriorityExecutor = executor;
    }

    public void setLowPriorityExecutor(ThreadPoolExecutor executor) {
        lowPriorityExecutor = executor;
    }
}
