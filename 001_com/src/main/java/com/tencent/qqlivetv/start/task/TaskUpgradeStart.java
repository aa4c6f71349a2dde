/*
 * Starts the upgrade service binding and the fix framework during startup. The "ultimatefix" dex
 * plugin is loaded on the calling thread before the fix start is posted to the main thread, ahead
 * of messages already in its queue.
 */
package com.tencent.qqlivetv.start.task;

import app.bootstrap.InitTask;

import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;
import com.tencent.qqlivetv.plugincenter.load.PluginLoader;
import com.tencent.qqlivetv.ultimatefix.UltimateFix;
import com.tencent.qqlivetv.upgrade.UpgradePerformer;

public class TaskUpgradeStart extends InitTask {
    public TaskUpgradeStart(TaskType type, InitStep taskStep) {
        super(type, taskStep);
    }

    @Override
    public String getTaskName() {
        return "TaskUpgradeStart";
    }

    @Override
    public void execute() {
        startUpgradeAndFix();
    }

    //start upgrade, start fix
    private void startUpgradeAndFix() {
        //start upgrade
        UpgradePerformer.getInstance().bindUpgrade();
        //start ultimate fix framework
        PluginLoader.loadDexPlugin("ultimatefix");
        // Posting at the front of the queue makes the fix start run before pending main-thread
        // messages, but only after loadDexPlugin has already returned.
        ThreadPoolUtils.postOnMainThreadAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                // Any Throwable, including Errors, is swallowed here, so a failing fix start does
                // not stop startup.
                try {
                    UltimateFix.startFix(ApplicationConfig.getAppContext());
                } catch (Throwable e) {
                    // 确保异常不崩溃
                }
            }
        });
    }
}
