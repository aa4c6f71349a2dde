package app.startup;

import app.launch.ScheduledTask;
import app.launch.group.TaskGroup;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.HashMap;
import java.util.Map;

import scheduler.TaskScheduler;
import scheduler.TaskSchedulers;

/**
 * Runs the start-up task graph that {@link TaskGroup} builds: {@link #startFrom} runs the first
 * task, and each task whose dependencies ({@link TaskGroup#dependencyCount}) have all finished is
 * posted next ({@link TaskGroup#successorsOf}), on the scheduler of the chosen mode
 * ({@link TaskSchedulers#getScheduler}). In debug, each task's start and run time are logged.
 */
public final class LaunchRunConfig {
    private static final String TAG = "LaunchRunConfig";

    private final TaskScheduler scheduler;
    private boolean debug;
    private final Map<ScheduledTask, Integer> finishedDependencies = new HashMap<>();

    private LaunchRunConfig(int mode) {
        this.scheduler = TaskSchedulers.getScheduler(mode);
    }

    public static LaunchRunConfig forMode(int mode) {
        return new LaunchRunConfig(mode);
    }

    public LaunchRunConfig debug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void startFrom(ScheduledTask first) {
        post(first);
    }

    private void post(final ScheduledTask task) {
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                if (debug) {
                    TVCommonLog.i(TAG, "task start: " + task.getName());
                }
                try {
                    task.run();
                } finally {
                    if (debug) {
                        TVCommonLog.i(TAG, "task end: " + task.getName() + ", cost "
                                + (System.currentTimeMillis() - start) + "ms");
                    }
                    onFinished(task);
                }
            }
        };
        // A task that is not asynchronous runs on the main thread.
        if (task.isAsync()) {
            scheduler.postAsync(run);
        } else {
            scheduler.postMain(run);
        }
    }

    private void onFinished(ScheduledTask task) {
        for (ScheduledTask next : TaskGroup.successorsOf(task)) {
            boolean ready;
            synchronized (finishedDependencies) {
                Integer done = finishedDependencies.get(next);
                int count = done == null ? 1 : done + 1;
                finishedDependencies.put(next, count);
                ready = count == TaskGroup.dependencyCount(next);
            }
            if (ready) {
                post(next);
            }
        }
    }
}
