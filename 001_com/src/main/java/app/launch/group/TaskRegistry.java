package app.launch.group;

import app.launch.ScheduledTask;
import app.launch.ScheduledTaskFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes each start-up task once, by id, through the factory, so that every group and every
 * dependency naming an id gets the same task.
 */
public class TaskRegistry {
    private final ScheduledTaskFactory factory;
    private final Map<String, ScheduledTask> tasks = new HashMap<>();

    public TaskRegistry(ScheduledTaskFactory factory) {
        this.factory = factory;
    }

    /**
     * Throws for an id the factory does not know, since a graph with a hole in it would never
     * reach the tasks behind the hole.
     */
    public synchronized ScheduledTask get(String id) {
        ScheduledTask task = tasks.get(id);
        if (task == null) {
            task = factory.create(id);
            if (task == null) {
                throw new IllegalArgumentException("unknown start-up task: " + id);
            }
            tasks.put(id, task);
        }
        return task;
    }
}
