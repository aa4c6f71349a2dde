package app.launch;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A named start-up task. Each task class gives its own meaning to the flags it passes up (run
 * asynchronously, guarded, delayed ...); they matter to the task itself only. All tasks share
 * one priority, so they run in the order they were made.
 */
public abstract class ScheduledTask implements Runnable {
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private final String name;
    private final int sequence = SEQUENCE.getAndIncrement();
    private final boolean async;

    protected ScheduledTask(String name, boolean... flags) {
        this.name = name;
        // The first flag tells whether the task runs off the main thread (as the tasks pass it,
        // e.g. AppContextInitTask(name, isAsync)); a task without flags runs off it.
        this.async = flags.length == 0 || flags[0];
    }

    public boolean isAsync() {
        return async;
    }

    /**
     * The task's work; the id is the task's name.
     */
    protected abstract void execute(String id);

    @Override
    public void run() {
        execute(name);
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return 0;
    }

    public int getSequence() {
        return sequence;
    }
}
