package app.data2;

/**
 * Work that a data callback runs once it is ready to take the update; the adapter stays
 * locked until the action has run.
 */
@FunctionalInterface
public interface DeferredAction {
    void run();

    /** Same as {@link #run()}. */
    default void execute() {
        run();
    }
}
