/*
 * Describes one startup task: its execution type, the startup step it waits for, its load type, an
 * optional delay and a priority. run() does nothing here, so the work must come from subclasses.
 * InitTaskScheduler reads these values to pick a queue, decide when the task runs and choose sync
 * or async execution.
 */
package launch;

import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.LoadType;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;

public class InitTask implements Runnable, Comparable {

    // 当前任务属性
    private TaskType mType;
    // 等待的启动步骤
    private InitStep mWaitStep;
    // 延迟
    private long mDelay;
    // 任务启动类型，默认 START
    private LoadType mStartType = LoadType.START;
    /**
     * Public and mutable; compareTo orders by it, and Integer.MAX_VALUE makes submitTask put the
     * task at the head of the waiting queue.
     */
    public int mPriority = 0;

    public InitTask(TaskType type, InitStep step) {
        this(type, step, LoadType.START);
    }

    public InitTask(TaskType type, InitStep step, LoadType startType) {
        // A delay of 0 is passed to the executor unchanged, meaning no extra wait.
        this(type, step, startType, 0);
    }

    public InitTask(TaskType type, InitStep step, long delay) {
        this(type, step, LoadType.START, delay);
    }

    public InitTask(TaskType type, InitStep step, LoadType startType, long delay) {
        mType = type;
        mWaitStep = step;
        mDelay = delay;
        mStartType = startType;
    }

    @Override
    public void run() {

    }

    public long getDelay() {
        return mDelay;
    }

    @Override
    public int compareTo(Object o) {
        // Descending order: if this priority is 5 and the other is 3 the result is -1, so this
        // task sorts first; equal priorities or a non-InitTask give 0.
        if (o instanceof InitTask) {
            if (((InitTask) o).mPriority > mPriority) {
                return 1;
            }
            if (((InitTask) o).mPriority < mPriority) {
                return -1;
            }
        }
        return 0;
    }

    public int getPriority() {
        return mPriority;
    }

    public LoadType getStartType() {
        return mStartType;
    }

    public TaskType getType() {
        return mType;
    }

    public InitStep getWaitStep() {
        return mWaitStep;
    }

    public void setDelay(long delay) {
        mDelay = delay;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public void setStartType(LoadType startType) {
        mStartType = startType;
    }

    public void setType(TaskType type) {
        mType = type;
    }

    public void setWaitStep(InitStep step) {
        mWaitStep = step;
    }

}
