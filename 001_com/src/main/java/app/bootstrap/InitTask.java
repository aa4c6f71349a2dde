/*
 * Lets subclasses put their work in execute while the final run calls the parent run first, then
 * times execute with elapsed realtime and logs the task name, the cost and whether it ran on the
 * main thread.
 */
package app.bootstrap;

import android.os.Looper;
import android.os.SystemClock;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.LoadType;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;

public class InitTask extends launch.InitTask {
    public InitTask(TaskType taskType, InitStep initStep) {
        super(taskType, initStep);
    }

    public InitTask(TaskType taskType, InitStep initStep, long delayMillis) {
        super(taskType, initStep, delayMillis);
    }

    public InitTask(TaskType taskType, InitStep initStep, LoadType loadType) {
        super(taskType, initStep, loadType);
    }

    public InitTask(TaskType taskType, InitStep initStep, LoadType loadType, long delayMillis) {
        super(taskType, initStep, loadType, delayMillis);
    }

    /**
     * Does nothing by default; subclasses override this because run is final.
     */
    public void execute(){

    }

    @Override
    public final void run() {
        super.run();
        long startTime = SystemClock.elapsedRealtime();
        execute();
        long endTime = SystemClock.elapsedRealtime();
        TVCommonLog.i("BaseTask", "task = " + getTaskName() + ", cost_time = " + (endTime - startTime) + ",  mainThread = " + (Looper.getMainLooper() == Looper.myLooper()));
    }

    /**
     * Returns an empty name unless overridden, so the log shows a blank task.
     */
    public String getTaskName() {
        return "";
    }
}
