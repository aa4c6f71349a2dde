/*
 * Holds one shared normal and one shared boost scheduler and picks between them by a mode number
 * or the boost settings in `ScheduleConfig`. Both are created when the class loads, so the boost
 * scheduler's idle-handler setup runs then.
 */
package scheduler;

import app.schedule2.ScheduleConfig;

/**
 * TaskScheduler 工厂类
 *
 */
public class TaskSchedulers {
    private static final TaskScheduler normalScheduler = new NormalTaskScheduler();
    private static final TaskScheduler boostScheduler = new BoostScheduler();


    public static TaskScheduler getBoostScheduler() {
        return getScheduler(1);
    }

    public static TaskScheduler getNormalScheduler() {
        return getScheduler(0);
    }

    public static TaskScheduler getScheduler(int mode) {
        // 1: boost 调度，其他: 正常调度
        if (mode == 1) {
            return boostScheduler;
        }

        return normalScheduler;
    }

    public static void dispatch(Runnable task, boolean async, boolean onMain) {
        // With boost on only `async` matters and `onMain` is ignored; with boost off only `onMain`
        // matters. Example: async true, onMain true goes to the boost async queue, but with boost
        // off runs on the main thread.
        if (ScheduleConfig.isBoostEnabled()) {
            if (async) {
                getBoostScheduler().postAsync(task);
            } else {
                getBoostScheduler().postMain(task);
            }
        } else {
            if (onMain) {
                getNormalScheduler().postMain(task);
            } else {
                getNormalScheduler().postAsync(task);
            }
        }
    }

    public static void postAsync(Runnable task) {
        getScheduler(ScheduleConfig.getBoostMode()).postAsync(task);
    }

    public static void postMain(Runnable task) {
        getScheduler(ScheduleConfig.getBoostMode()).postMain(task);
    }

}
