/*
 * Startup task that moves the upgrade step off the scheduling thread: execute hands checkUpgrade
 * to the IO pool, which then asks the upgrade performer to install the update.
 */
package app.launch.tasks;

import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.upgrade.UpgradePerformer;
import app.launch.ScheduledTask;

public class UpgradeCheckTask extends ScheduledTask {
    public UpgradeCheckTask(String name, boolean isAsync, boolean isDelayed) {
        super(name, isAsync, isDelayed);
    }

    private static void checkUpgrade() {
        UpgradePerformer.getInstance().installUpdate();
    }

    @Override
    protected void execute(String name) {
        ThreadPoolUtils.execIo(UpgradeCheckTask::checkUpgrade);
    }
}
