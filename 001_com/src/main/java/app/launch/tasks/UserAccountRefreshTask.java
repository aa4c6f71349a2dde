/*
 * Startup task that fetches the VIP provider from the user account info server and tells it to
 * refresh its VIP data.
 */
package app.launch.tasks;

import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import app.launch.ScheduledTask;

public class UserAccountRefreshTask extends ScheduledTask {
    public UserAccountRefreshTask(String name, boolean isAsync) {
        super(name, isAsync);
    }

    @Override
    protected void execute(String name) {
        UserAccountInfoServer.getInstance().getVipProvider().refreshVips();
    }
}
