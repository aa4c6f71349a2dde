/*
 * Reject policy for pools whose config has no handler of its own: it only logs the task and the
 * executor, so the rejected task never runs.
 */
package threadpool;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

class LoggingRejectedHandler implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        ThreadLog.info("EmptyRejectedExecutionHandler", "rejectedExecution: runnable: " + r + ", executor: " + executor);
    }
}
