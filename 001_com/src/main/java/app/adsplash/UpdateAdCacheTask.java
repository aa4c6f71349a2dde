package app.adsplash;

import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;
import com.tencent.tads.manager.TadManager;

import app.bootstrap.InitTask;

/**
 * Startup task that refreshes the cached focus ads; the ad manager skips the request when the
 * ads are disabled or the last request is recent enough.
 */
public class UpdateAdCacheTask extends InitTask {

    public UpdateAdCacheTask(TaskType taskType, InitStep initStep, long delayMillis) {
        super(taskType, initStep, delayMillis);
    }

    @Override
    public void execute() {
        TadManager.getInstance().updateFocusAdCache();
    }

    @Override
    public String getTaskName() {
        return "UpdateAdCacheTask";
    }
}
