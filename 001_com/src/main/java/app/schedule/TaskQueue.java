/*
 * Holds the live task list and walks it in bounded batches across several scheduler runs. A pass
 * starts by copying the live list into taskList. Each iterator2 call then yields up to maxBatch
 * tasks from that copy, starting at generation and saving where it stopped. The pass ends by
 * clearing taskList once every task has been visited. Adds and removals touch only the live list,
 * under this object's lock, so a pass in progress keeps its copy until it ends.
 */
package app.schedule;

import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class TaskQueue {
    private final ArrayList<MainScheduler.ScheduledTask> tasks = new ArrayList<>();
    public final TaskList taskList = new TaskList();
    public int generation = 0;
    /**
     * Tasks per batch; adjustBatch tunes it, and it is reset to 10 when a pass ends.
     */
    public int maxBatch = 10;

    private void fill(TaskList taskList) {
        synchronized (this) {
            // The copy is made under the lock, so adds and removals cannot interleave with it.
            if (!this.tasks.isEmpty()) {
                taskList.update(this.tasks);
                return;
            }
        }
        taskList.clear();
    }

    final void removeFor(MainScheduler.Liveness liveness) {
        synchronized (this) {
            Iterator<MainScheduler.ScheduledTask> it = this.tasks.iterator();
            while (it.hasNext()) {
                MainScheduler.ScheduledTask next = it.next();
                // Null entries are dropped along with the matching tasks, and matching is by
                // identity.
                if (next == null || next.liveness == liveness) {
                    it.remove();
                }
            }
        }
    }

    Iterator<MainScheduler.ScheduledTask> iterator2() {
        // No pass is in progress, so a new one starts from the live list at index 0.
        if (this.taskList.isEmpty()) {
            fill(this.taskList);
            this.generation = 0;
        }
        if (this.taskList.isEmpty()) {
            return Build.VERSION.SDK_INT >= 19 ? Collections.emptyIterator() : Collections.<MainScheduler.ScheduledTask>emptyList().iterator();
        }
        int version = this.taskList.getVersion();
        final int exoGen = this.generation;
        return new Iterator<MainScheduler.ScheduledTask>() {
            boolean done;
            int index = exoGen;
            int count = 0;
            MainScheduler.ScheduledTask last = null;

            @Override
            public boolean hasNext() {
                while (!this.done) {
                    List<MainScheduler.ScheduledTask> snapshotFor = TaskQueue.this.taskList.snapshotFor(version);
                    if (this.index < snapshotFor.size()) {
                        if (this.count < TaskQueue.this.maxBatch) {
                            return true;
                        }
                        this.done = true;
                        // Records the resume point only if no other iterator has refilled the list
                        // or moved generation since this one began.
                        if (TaskQueue.this.taskList.getVersion() == version && TaskQueue.this.generation == exoGen) {
                            TaskQueue.this.generation = this.index;
                        }
                    } else {
                        this.done = true;
                        // Every task in the snapshot has been visited. Clearing ends the pass, so
                        // the next call copies the live list afresh.
                        TaskQueue.this.maxBatch = 10;
                        if (TaskQueue.this.taskList.getVersion() == version && TaskQueue.this.generation == exoGen) {
                            TaskQueue.this.taskList.clear();
                            TaskQueue.this.generation = 0;
                        }
                    }
                    return false;
                }
                return false;
            }

            @Override
            public MainScheduler.ScheduledTask next() {
                if (this.done) {
                    return null;
                }
                int i = this.index;
                List<MainScheduler.ScheduledTask> snapshotFor = TaskQueue.this.taskList.snapshotFor(version);
                if (snapshotFor.size() <= i) {
                    return null;
                }
                MainScheduler.ScheduledTask scheduledTask = snapshotFor.get(i);
                this.last = scheduledTask;
                this.index = i + 1;
                this.count++;
                return scheduledTask;
            }

            @Override
            public void remove() {
                MainScheduler.ScheduledTask scheduledTask = this.last;
                if (scheduledTask == null) {
                    return;
                }
                // Removes from the live list only; the current snapshot keeps the task until the
                // pass ends.
                TaskQueue.this.remove3(scheduledTask);
                this.last = null;
            }
        };
    }

    boolean hasPending() {
        return !this.taskList.isEmpty();
    }

    final void add(MainScheduler.ScheduledTask scheduledTask) {
        synchronized (this) {
            this.tasks.add(scheduledTask);
        }
    }

    final void remove3(MainScheduler.ScheduledTask scheduledTask) {
        synchronized (this) {
            this.tasks.remove(scheduledTask);
        }
    }

    void adjustBatch(long j) {
        // A run over 5 ms halves the batch, with a floor of 10; otherwise the batch grows by 10.
        // So 40 becomes 20, 15 becomes 10, and 10 after a fast run becomes 20.
        if (j > 5) {
            this.maxBatch >>= 1;
            if (this.maxBatch < 10) {
                this.maxBatch = 10;
                return;
            }
            return;
        }
        this.maxBatch += 10;
    }
}
