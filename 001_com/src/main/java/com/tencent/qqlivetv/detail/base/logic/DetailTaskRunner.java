package com.tencent.qqlivetv.detail.base.logic;

import com.lanvenex.video.util.ThreadPoolUtils;

/**
 * Runs the detail view models' model-building tasks off the main thread. The tasks go to the app's
 * single worker pool, so they run one at a time in the order they were handed in: a model created
 * by one delivery is seen by the next one instead of two deliveries each creating their own.
 */
public final class DetailTaskRunner {

    private DetailTaskRunner() {
    }

    public static void execute(Runnable task) {
        ThreadPoolUtils.execSingle(task);
    }
}
