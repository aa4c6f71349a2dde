package com.tencent.qqlivetv.widget.plist;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One worker thread running a plist view's tasks in order. It remembers the loop tasks it was
 * given so they can be stopped, and carries the view's recycle sign (set once its native handle
 * was freed).
 */
public class PlistTaskExecutorService extends ThreadPoolExecutor {
    private final List<TagRunnable> loopTasks = new ArrayList<>();
    private volatile boolean recycleSign = false;

    public PlistTaskExecutorService() {
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public void submit(TagRunnable task) {
        if (task instanceof PlistAnimationView.MyLoopRunable) {
            synchronized (loopTasks) {
                loopTasks.add(task);
            }
        }
        execute(task);
    }

    /**
     * Drops the tasks still waiting in the queue; the running one goes on.
     */
    public void ignoreRedundanceTask() {
        getQueue().clear();
    }

    /**
     * Stops every loop task submitted so far.
     */
    public void stopLoopRunnableBefore() {
        synchronized (loopTasks) {
            for (TagRunnable task : loopTasks) {
                ((PlistAnimationView.MyLoopRunable) task).stop();
            }
            loopTasks.clear();
        }
    }

    public void setRecycleSign(boolean recycleSign) {
        this.recycleSign = recycleSign;
    }

    public boolean isRecycleSign() {
        return recycleSign;
    }
}
