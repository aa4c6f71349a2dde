/*
 * Startup task that applies action values to the data source registered under id 4, first creating
 * it through createHomePreloadSource and registering it when none exists.
 */
package com.tencent.qqlivetv.start.task;

import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;
import com.tencent.qqlivetv.start.preload.IDvSource;
import com.tencent.qqlivetv.start.preload.DvSourceManager;

import app.bootstrap.InitTask;

import preload.PreloadDvSource;

/**
 * 主页预加载
 */
public class TaskPreloadHome extends InitTask {

    public TaskPreloadHome(TaskType taskType, InitStep initStep) {
        super(taskType, initStep);
    }

    /**
     * Overridable factory, used only when no source is registered under id 4.
     */
    protected PreloadDvSource createHomePreloadSource() {
        return new PreloadDvSource();
    }

    @Override
    public void execute() {
        super.execute();

        // Reuses an existing source, so a second run does not register a duplicate.
        IDvSource source = DvSourceManager.getInstance().getDataSource(4);
        if (source != null) {
            source.applyActionValues(null);
        } else {
            source = createHomePreloadSource();
            DvSourceManager.getInstance().registerDataSource(4, source);
            // Both branches apply null action values; only source creation differs.
            source.applyActionValues(null);
        }
    }

    @Override
    public String getTaskName() {
        return "TaskPreloadHome";
    }
}
