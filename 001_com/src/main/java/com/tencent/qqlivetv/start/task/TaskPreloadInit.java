/*
 * Startup task that registers one detail data source under ids 1 and 2, initialises all registered
 * sources, and, when a launch action was given, feeds the action's attributes to the source
 * matching its action name. Without an action (the two-argument constructor) it stops after
 * initialisation.
 */
package com.tencent.qqlivetv.start.task;

import app.scene.ClientSceneProxy;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import com.tencent.qqlivetv.start.preload.IDvSource;
import com.tencent.qqlivetv.start.preload.DvSourceManager;

import app.bootstrap.InitTask;

import app.player2.DetailPageEvents;

import preload.ArchDetailDvSource;

/**
 * 预加载
 */
public class TaskPreloadInit extends InitTask {

    /**
     * Null when built with the two-argument constructor; startPreload then only registers and
     * initialises sources.
     */
    private GaldaZoAction galdaZoAction;

    public TaskPreloadInit(TaskType taskType, InitStep initStep, GaldaZoAction galdaZoAction) {
        super(taskType, initStep);
        this.galdaZoAction = galdaZoAction;
    }

    public TaskPreloadInit(TaskType taskType, InitStep initStep) {
        super(taskType, initStep);
    }

    private void startPreload() {
        // The same instance serves ids 1 and 2, so both lookups share its state.
        final ArchDetailDvSource detailPage = new ArchDetailDvSource();
        DvSourceManager.getInstance().registerDataSource(1, detailPage);
        DvSourceManager.getInstance().registerDataSource(2, detailPage);

        // Runs before the action lookup, so any source found below has been initialised.
        DvSourceManager.getInstance().initAll();

        TVCommonLog.i(TAG, "TaskPreloadInit " + galdaZoAction);
        if (this.galdaZoAction != null) {
            // Marked as soon as an action exists, even if a check below returns before applying
            // params.
            DetailPageEvents.markColdStart();

            int actionName = galdaZoAction.actionName;
            // The action name is the source id; an action name of 1 or 2 finds the detail source
            // registered above.
            IDvSource source = DvSourceManager.getInstance().getDataSource(actionName);
            if (source == null) {
                TVCommonLog.i(TAG, "source = null");
                return;
            }
            // Skipped only when all three hold: the action is not from video, its type is common,
            // and the scene is detail-to-home.
            if (!galdaZoAction.isFromVideo() && HomeDataUtils.isCommonType(actionName) && ClientSceneProxy.isDetailToHome()) {
                TVCommonLog.i(TAG, "detail to home, don't need preload!");
                return;
            }
            source.applyParams(galdaZoAction.getAttrs());

            // Full parameters are logged only in debug builds; otherwise just the action name.
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "preload start action_name =" + actionName +
                        " , params = " + galdaZoAction.getAttrs().toString());
            } else {
                TVCommonLog.i(TAG, "preload start action_name =" + actionName);
            }
        }
    }

    @Override
    public void execute() {
        startPreload();
    }

    @Override
    public String getTaskName() {
        return "TaskPreloadInit";
    }

    private static final String TAG = "TaskPreloadInit";
}
