/*
 * Singleton that releases startup tasks as the app moves through ordered InitStep values.
 * setExecutor must run first, since it creates the queues and sets the step to APP_HOLD. A
 * submitted task runs at once if its wait step is at or below the current step; otherwise it waits
 * until advanceToStep reaches it. Background tasks sit in a ready queue, drained at
 * APP_INIT_FINISHED or by a main-thread message 6000 ms after a later step. Foreground-start tasks
 * are also remembered, so they can be replayed from APP_CREATE when an activity is created with
 * init pending.
 */
package launch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.LoadType;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;

import java.util.LinkedList;

/**
 * 谨慎修改，因为此处逻辑直接影响了任务的等待与执行
 */
public class InitTaskScheduler {

    public interface FirstActivityListener {

        void onFirstActivity(Activity activity);
    }

    /**
     * 实例对象
     */
    private static volatile InitTaskScheduler instance = null;

    /**
     * 线程池数量
     */
    private int poolSize = 0;

    /**
     * 当前启动步骤
     */
    private int currentStep = 0;

    /**
     * 用于锁住3个队列的集合
     */
    private Object lock = new Object();

    /**
     * Set after the first activity creation, so the listener is called only for the first
     * activity.
     */
    public volatile boolean firstActivityCreated = false;
    /**
     * When true at an activity creation, foreground tasks are replayed once and the flag is
     * cleared.
     */
    public volatile boolean initPending = false;

    /**
     * 应用
     */
    private Application application;

    /**
     * Runs on the main looper, so a delayed drain of the ready queue happens on the main thread.
     */
    private Handler.Callback callback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_RUN_PENDING_TASK) {
                runPendingTasks();
            }
            return false;
        }
    };
    private static final int MSG_RUN_PENDING_TASK = 1;

    private Handler handler = new Handler(Looper.getMainLooper(), callback);

    private TaskExecutor executor = null;

    /**
     * Set by the first runPendingTasks call and not cleared in this class, so every later call
     * returns at once.
     */
    private volatile boolean dispatching = false;

    /**
     * 刷新线程池大小
     */
    private void refreshPoolSize() {
        // 线程池中活动线程的最大数
        if (executor != null) {
            // Requires an executor; without one, both this and executeTask throw instead of
            // failing silently.
            poolSize = executor.getPoolSize();
        } else {
            throw new RuntimeException("ExcuterDelivery is null !!");
        }
    }

    private TaskQueues taskQueues;

    /**
     * 执行任务
     */
    private void executeTask(InitTask task) {
        if (executor != null) {
            // Only SYNC tasks go to executeSync; every other type runs async, and both receive the
            // task's own delay.
            if (task.getType() == TaskType.SYNC) {
                executor.executeSync(task, task.getDelay());
            } else {
                executor.executeAsync(task, task.getDelay());
            }
        } else {
            throw new RuntimeException("ExcuterDelivery is null !!");
        }
    }

    /**
     * Double-checked locking on a volatile field.
     */
    public static InitTaskScheduler getInstance() {
        if (instance == null) {
            synchronized (InitTaskScheduler.class) {
                if (instance == null) {
                    instance = new InitTaskScheduler();
                }
            }
        }

        return instance;
    }

    //等待自建队列 ---> 就绪队列
    public void addToReadyQueue(InitTask task) {
        if (task == null) {
            return;
        }
        synchronized (lock) {
            LinkedList<InitTask> queue = taskQueues.getReadyQueue();

            // 防止重复添加
            if (!queue.contains(task)) {
                queue.addLast(task);
            }
        }
    }

    public void runPendingTasks() {
        if (dispatching) return;
        dispatching = true;
        synchronized (lock) {
            LinkedList<InitTask> queue = taskQueues.getReadyQueue();
            if (queue != null && !queue.isEmpty()) {
                // 就绪队列中的任务执行之后，必须remove
                for (; queue.size() > 0; ) {
                    InitTask task = queue.get(0);
                    executeTask(task);
                    queue.remove(0);
                }
            }
        }
    }

    public void attach(final Application application, final FirstActivityListener listener) {
        this.application = application;
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityDestroyed(Activity activity) {
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // The listener must be non-null here, since it is called on the first activity
                    // without a null check.
                    if (!firstActivityCreated) {
                        listener.onFirstActivity(activity);
                    }
                    firstActivityCreated = true;
                    if (initPending) {
                        restartForegroundTasks();
                        initPending = false;
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }
            });
        }
    }

    // 任务 --> 等待自建队列
    public void submitTask(InitTask task) {
        if (task == null) {
            return;
        }

        synchronized (lock) {
            LinkedList<InitTask> waitQueue = taskQueues.getWaitingQueue();
            LinkedList<InitTask> activeQueue = taskQueues.getForegroundQueue();

            // Foreground-start tasks are recorded even when they run immediately below, so a later
            // restart can run them again.
            if (task.getStartType() == LoadType.START_FOREGROUND && !activeQueue.contains(task)) {
                activeQueue.add(task);
            }

            // Example: a wait-step ordinal of 2 with the current step at 3 runs now; an ordinal of
            // 4 goes to the waiting queue.
            if (task.getWaitStep().ordinal() <= currentStep) {
                executeTask(task);
                return;
            }

            synchronized (lock) {
                // 高优先级任务最高优先级存放
                if (task.getPriority() == Integer.MAX_VALUE) {
                    waitQueue.add(0, task);
                } else {
                    waitQueue.add(task);
                }
            }
        }
    }

    public void addTask(InitTask task) {
        submitTask(task);
    }

    /**
     * Background tasks wait in the ready queue until init has finished.
     */
    public void addBackgroundTask(InitTask task) {
        addToReadyQueue(task);
    }

    public void setDelayedTaskScheduler(TaskExecutor executor) {
        setExecutor(executor);
    }

    public int getStep() {
        return currentStep;
    }

    public void setExecutor(TaskExecutor executor) {
        this.executor = executor;
        refreshPoolSize();

        // Resets the step and replaces all three queues, so calling this again drops every queued
        // task.
        currentStep = InitStep.APP_HOLD.ordinal();
        taskQueues = new TaskQueues();
    }

    public void restartForegroundTasks() {
        synchronized (lock) {
            LinkedList<InitTask> waitingQueue = taskQueues.getWaitingQueue();
            // Clearing before refilling means only foreground-start tasks run again; other waiting
            // tasks are dropped.
            waitingQueue.clear();
            LinkedList<InitTask> activeQueue = taskQueues.getForegroundQueue();
            if (activeQueue.size() > 0) {
                waitingQueue.addAll(activeQueue);
            }
        }

        //从 APP_CREATE 重新开始执行
        advanceToStep(InitStep.APP_CREATE.ordinal());
    }

    public void setInitPending(boolean value) {
        initPending = value;
    }

    // 这里----->执行器执行
    public void advanceToStep(int currentStep) {
        // The step is updated before the lock is taken, so a concurrent submitTask may already
        // compare against the new step.
        InitTaskScheduler.this.currentStep = currentStep;
        synchronized (lock) {
            // 迭代等待队列
            LinkedList<InitTask> wait = taskQueues.getWaitingQueue();
            if (wait != null && !wait.isEmpty()) {
                for (int i = 0; i < wait.size(); i++) {
                    InitTask task = wait.get(i);
                    if (task.getWaitStep().ordinal() <= currentStep) {
                        executeTask(task);
                        // Stepping i back after a removal keeps it on the task that shifted into
                        // slot i: with [A, B], running A brings i back to 0, so B is checked next.
                        wait.remove(i);
                        i--;
                    }
                }
            }
        }

        // Reaching APP_INIT_FINISHED drains the ready queue now; any other step at or past
        // APP_CREATE_END restarts a 6000 ms timer, so the drain happens 6 seconds after the last
        // such advance.
        if (currentStep == InitStep.APP_INIT_FINISHED.ordinal()) {
            handler.removeMessages(MSG_RUN_PENDING_TASK);
            runPendingTasks();
        } else if (currentStep >= InitStep.APP_CREATE_END.ordinal()) {
            handler.removeMessages(MSG_RUN_PENDING_TASK);
            handler.sendEmptyMessageDelayed(MSG_RUN_PENDING_TASK, 6000);
        }
    }
}
