/*
 * Holds one process-wide Executor in a lazily created singleton. The static setExecutor replaces
 * the stored executor, and the last call wins.
 */
package app.concurrent;

import java.util.concurrent.Executor;

/**
 * 全局的执行器持有者
 */
public class ExecutorProvider {

    /**
     * Class initialization of this holder creates the instance on first use, under the JVM's
     * class-init locking.
     */
    private static class ExecutorSingletonHolder {
        public static ExecutorProvider instance = new ExecutorProvider();
    }

    private static ExecutorProvider getInstance() {
        return ExecutorSingletonHolder.instance;
    }

    private Executor executor;

    public static void setExecutor(Executor executor) {
        getInstance().executor = executor;
    }

    private ExecutorProvider() {

    }
}
