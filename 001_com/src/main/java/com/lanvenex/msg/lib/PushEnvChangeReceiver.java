/*
 * Receives message-center broadcasts and routes each one by its action string to a PushHelper
 * call. onReceive drops intents without an action and stops when the filter type resolved for the
 * context is NONE. Otherwise it makes sure the push controller will be started, handles four
 * actions itself and hands the rest to dispatchAction, which tries the VIP actions before the
 * system ones. Actions that match no case are ignored.
 */
package com.lanvenex.msg.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvenex.msg.lib.utils.MsgFilterMng;
import com.lanvenex.video.util.ThreadPoolUtils;

import push.PushHelper;

import app.core.PushLog;
import app.core.PushController;

public class PushEnvChangeReceiver extends BroadcastReceiver {
    public PushEnvChangeReceiver() {

    }

    /**
     * The result of handleSystemAction is not used; an action matching neither group ends here
     * with no effect.
     */
    private void dispatchAction(String action, Context context, Intent intent) {
        if (handleVipAction(action, context, intent)) {
            return;
        }
        handleSystemAction(action, context, intent);
    }

    /**
     * Returns true when the action is consumed, so the system handlers are skipped; SET_COOKIE is
     * consumed without any call.
     */
    private boolean handleVipAction(String action, Context context, Intent intent) {
        switch (action) {
            case "com.lanvenex.message.center.PULL_VIP_MESSAGE":
                PushHelper.pullVipMessages(context, intent);
                return true;
            case "com.lanvenex.message.center.DELETE_VIP_MESSAGE":
                PushHelper.deleteVipMessage(context);
                return true;
            case "com.lanvenex.message.center.CLEAR_VIP_MESSAGE":
                PushHelper.initMessageStore(context);
                return true;
            case "com.lanvenex.message.center.SET_COOKIE":
                return true;
        }
        return false;
    }

    private boolean handleSystemAction(String action, Context context, Intent intent) {
        switch (action) {
            case "com.lanvenex.message.center.RECEIVABLE_MSG":
                PushHelper.startSync();
                return true;
            case "com.lanvenex.message.center.REJECTIVE_MSG":
                PushHelper.stopSync();
                return true;
            case "com.lanvenex.message.center.UPDATE_MESSAGE_STATUS":
                PushHelper.updateMessageStatus(intent);
                return true;
            case "com.lanvenex.message.center.permission.CHANGE_RED_DOT_STATE":
                PushHelper.changeRedDotState(intent);
                return true;
            case "com.konka.message.SYSTEM_MSG":
                PushHelper.refreshState(context);
                return true;
        }
        return false;
    }

    /**
     * Runs on the main thread after the delay that scheduleRefresh posts.
     */
    private static void resetSession() {
        PushController.getInstance().start();
    }

    /**
     * Does nothing once the controller is initialized. Otherwise it stores the context first, so
     * the controller already has it when resetSession calls start 5 * 1000 ms later on the main
     * thread.
     */
    private void scheduleRefresh(Context context) {
        if (PushController.getInstance().isInitialized()) {
            return;
        }

        PushController.setAppContext(context);
        ThreadPoolUtils.postDelayRunnableOnMainThread(PushEnvChangeReceiver::resetSession, 5 * 1000L);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        PushLog.logDebug("PushEnvChangeReceiver", "action: " + action);
        // The filter is resolved before any action is handled; NONE means this context takes no
        // message actions.
        MsgFilterMng.MsgFilterType filter = PushHelper.resolveFilterType(context);
        if (filter == MsgFilterMng.MsgFilterType.NONE) {
            PushLog.logInfo("PushEnvChangeReceiver", "filter is none, filter: "
                    + filter + ", acion: " + action);
            return;
        }

        PushLog.logInfo("PushEnvChangeReceiver", "filter is none,double check,filter: "
                + filter + ", acion: " + action);
        // Runs before every handled action, so the first qualifying broadcast schedules the
        // controller start.
        scheduleRefresh(context);

        switch (action) {
            case "com.lanvenex.message.center.SWITCH_ENV":
                PushHelper.switchEnvironment();
                break;
            case "com.tencent.oma.push.ACTION_PUSH_MSG_RECEIVE":
                // The resolved filter is passed on, as it is for the status bar update below.
                PushHelper.onPushReceived(context, intent, filter);
                break;
            case "com.tencent.guid":
                PushHelper.onGuidChanged();
                break;
            case "com.lanvenex.message.center.SHOW_RALDADOR_UPDATE":
                PushHelper.onRaldadorStatusBar(context, filter, intent);
                break;

            default:
                // The remaining actions go to the VIP handlers first, then to the system handlers.
                dispatchAction(action, context, intent);
                break;

        }
    }
}
