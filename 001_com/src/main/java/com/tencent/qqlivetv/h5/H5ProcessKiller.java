/*
 * Schedules the current process to kill itself after a configurable delay, unless an activity is
 * marked as showing. postDelayKillProgress replaces any pending request with a single message on
 * the shared handler. When that message fires, the process dies only if inActivity is still false.
 * clearKillProgress cancels the pending message outright.
 */
package com.tencent.qqlivetv.h5;

import android.os.Handler;
import android.os.Message;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;

public class H5ProcessKiller {

    private static class CloseProcessHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 10) {
                TVCommonLog.i("H5ProcessKillerHandler", "CloseProcessHandler CLOSE_PROCESS : inActivity = " + inActivity);
                if (!inActivity) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        }
    }

    /**
     * Created when the class loads, with no explicit Looper, so it binds to the looper of
     * whichever thread first touches this class.
     */
    public static Handler killHandler = new CloseProcessHandler();

    public static boolean inActivity = false;

    public static void clearKillProgress() {
        TVCommonLog.i("H5ProcessKillerHandler", "clearKillProgress");
        killHandler.removeCallbacksAndMessages(null);
    }

    private static long getKillProgressTime() {
        long timeValue = 0;
        String killTimeStr = ConfigManager.getInstance().getConfig("H5_PROCESS_KILL_TIME", "0");
        try {
            // The config value is in seconds: "30" gives 30000 ms. A non-numeric value leaves 0,
            // so the kill message is sent with no delay.
            timeValue = Long.valueOf(killTimeStr) * 1000;
        }catch (Exception e){
         // Default : 0
        }
        TVCommonLog.i("H5ProcessKillerHandler", "getKillProgressTime timeValue:"+timeValue);
        return timeValue;
    }

    public static void postDelayKillProgress() {
        TVCommonLog.i("H5ProcessKillerHandler", "postDelayKillProgress");
        killHandler.removeCallbacksAndMessages(null);
        Message closeMsg = Message.obtain(killHandler, 10);
        killHandler.sendMessageDelayed(closeMsg, getKillProgressTime());
    }

    public static void setInActivity(boolean inActivity) {
        TVCommonLog.i("H5ProcessKillerHandler", "setInActivity isInActivity="+inActivity);
        H5ProcessKiller.inActivity = inActivity;
    }
}
