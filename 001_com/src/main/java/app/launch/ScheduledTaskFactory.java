package app.launch;

/**
 * Makes the start-up task of a given id, or null for an id it does not know.
 */
public interface ScheduledTaskFactory {
    ScheduledTask create(String id);
}
