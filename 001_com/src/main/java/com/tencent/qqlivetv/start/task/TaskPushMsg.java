/*
 * Startup task that sets up push messaging unless the message strategy tag is "no". In the main
 * process it initialises the broadcast tips manager and, when the "config_push" config is merged,
 * sets the message filter and app context and posts the push service start to the main thread. In
 * every process it also schedules the message-center init to run asynchronously once the app state
 * is ready. setMsgFilter picks the filter type from the strategy tag and which packages are
 * installed.
 */
package com.tencent.qqlivetv.start.task;

import android.content.Context;

import com.lanvenex.msg.lib.utils.MsgFilterMng;
import com.lanvenex.msg.lib.utils.PluginAppUtils2;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.ProcessStrategy;
import com.lanvenex.video.util.ProcessUtils;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;

import app.bootstrap.InitTask;

import scheduler.TaskSchedulers;

import app.obrolio.PushBroadcastTipsManager;

import app.alritro.AlriTroManager;

import app.core.PushController;

import app.data3.HandlerHolder;

import io.AppState2;

public class TaskPushMsg extends InitTask {
    public TaskPushMsg(TaskType taskType, InitStep initStep) {
        super(taskType, initStep);
    }

    public TaskPushMsg(TaskType taskType, InitStep initStep, long timeCostLimit) {
        super(taskType, initStep, timeCostLimit);
    }

    private void initPushMessage() {
        if (ProcessUtils.isInMainProcess()) {
            PushBroadcastTipsManager.getInstance().init(AppEnvironment.getApplication());
            if (ProcessStrategy.isConfigMerge("config_push")) {
                setMsgFilter();
                PushController.setAppContext(ApplicationConfig.getAppContext());
                // Posted, so the start runs on a later main-thread turn, after setMsgFilter and
                // setAppContext.
                TaskSchedulers.postMain(TaskPushMsg::startPushServiceDeferred);
            }
        }
        // Outside the main-process branch, so every process schedules the message-center init.
        AppState2.onAppStateReadyAsync(TaskPushMsg::runMsgCenterTask);
    }

    private static void startPushService() {
        PushController.getInstance().start();
    }

    private static void startPushServiceDeferred() {
        // With "main_io_opt" enabled the start moves to the HandlerHolder handler; otherwise it
        // runs here on the main thread.
        if (ConfigManager.getInstance().getConfigWithFlag("main_io_opt", "enable", false)) {
            HandlerHolder.getHandler().post(TaskPushMsg::startPushService);
        } else {
            PushController.getInstance().start();
        }
    }

    private static void runMsgCenterTask() {
        AlriTroManager.getInstance().init();
    }

    private void setMsgFilter() {
        // Any Throwable from reading or setting the guid is caught and logged, so filter setup
        // still continues.
        try {
            MsgFilterMng.getInstance().setGuid(TvBaseHelper.getPt());
            TVCommonLog.i(TAG, " Pt set to MsgCenter is " + TvBaseHelper.getPt());
        } catch (Throwable e) {
            TVCommonLog.e(TAG, " Set Pt to MsgCenter failed. ");
        }
        String tag = TvBaseHelper.getMessageStrategyTag();
        String license = DeviceHelper.getLicenseTag();

        // Domain flag 1 replaces the device license tag with "SARFT".
        if (1 == DeviceHelper.getCurrentDomainFlag()) {
            license = "SARFT";
        }

        Context context = ApplicationConfig.getAppContext();
        // Tag "self" gives VIDEO; "service" without the message-center package gives ALL when the
        // autoupgrade package is installed, else VIDEO; anything else, including "service" with
        // the message-center package present, gives NONE.
        if ("self".equals(tag)) {
            MsgFilterMng.getInstance().init(context, MsgFilterMng.MsgFilterType.VIDEO, license);
        } else if ("service".equals(tag) && (!PluginAppUtils2.isPackageInstalled(context, "com.lanvenex.message.center"))) {
            if (PluginAppUtils2.isPackageInstalled(context, "com.lanvenex.autoupgrade")) {
                MsgFilterMng.getInstance().init(context, MsgFilterMng.MsgFilterType.ALL, license);
            } else {
                MsgFilterMng.getInstance().init(context, MsgFilterMng.MsgFilterType.VIDEO, license);
            }
        } else {
            MsgFilterMng.getInstance().init(context, MsgFilterMng.MsgFilterType.NONE, license);
        }
    }

    @Override
    public void execute() {
        // Tag "no" turns off all push setup, including the message-center task.
        if ("no".equals(TvBaseHelper.getMessageStrategyTag())) {
            return;
        }
        initPushMessage();
    }

    @Override
    public String getTaskName() {
        return "TaskPushMsg";
    }

    private static final String TAG = "TaskPushMsg";
}
