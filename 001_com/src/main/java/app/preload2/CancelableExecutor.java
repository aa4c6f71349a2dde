/*
 * An Executor whose queued tasks can be withdrawn and wrapped in OneShotTask handles.
 */
package app.preload2;

import java.util.concurrent.Executor;

public interface CancelableExecutor extends Executor {
    @Override
    void execute(Runnable task);
    boolean remove(Runnable task);
    OneShotTask newTask(Runnable task);
}
