/*
 * Asks the app to kill its process by sending the action.kill.process broadcast to its own
 * package, after resetting the stored launch time through OperationMonitor.
 */
package operation.monitor;

import android.content.Context;
import android.content.Intent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.AppUtils;
import com.tencent.caster.context.ContextOptimizer;

public class ProcessKiller {
    private static void sendKillBroadcast(Context context, boolean checkForegroundState) {
        // With the check on, an app in the foreground gets no broadcast, but the caller has
        // already reset the launch time.
        if (checkForegroundState && AppUtils.isAppOnForeground(ApplicationConfig.getAppContext())) {
            TVCommonLog.i("KillProcessUtil", "app is in foreground, return");
            return;
        }
        if (context != null) {
            Intent processKillerIntent = new Intent();
            processKillerIntent.setPackage(context.getPackageName());
            processKillerIntent.setAction("action.kill.process");
            ContextOptimizer.sendBroadcast(context, processKillerIntent);
        }
    }

    public static void killProcess() {
        killProcessChecked(false);
    }

    public static void killProcessChecked(boolean checkForegroundState) {
        TVCommonLog.i("OperationMonitor", "send Kill Process Broadcast " + checkForegroundState);
        // The reset is queued on an IO thread and may finish after the broadcast has been sent.
        OperationMonitor.getInstance().resetAppLaunchTime();
        sendKillBroadcast(ApplicationConfig.getAppContext(), checkForegroundState);
    }
}
