/*
 * Collects Runnables and, when run, executes each on the calling thread in insertion order; an
 * exception from one task stops the rest.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 依次执行一组任务
 */
public class RunnableBatch implements Runnable{
    private List<Runnable> tasks = new ArrayList<>();

    public void addTask(Runnable task) {
        tasks.add(task);
    }

    public boolean isEmpty() {
        return tasks.isEmpty();
    }

    @Override
    public void run() {
        for (Runnable task : tasks) {
            task.run();
        }
    }
}
