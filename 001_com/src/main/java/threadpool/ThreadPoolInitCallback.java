package threadpool;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Callback when a ThreadPoolExecutor has been created.
 */
public interface ThreadPoolInitCallback {
    /**
     * Callback when a ThreadPoolExecutor inited.
     *
     * @param threadPoolExecutor the created ThreadPoolExecutor
     */
    void onThreadPoolExecutorInited(ThreadPoolExecutor threadPoolExecutor);
}
