/*
 * Startup task that touches the event bus and the Glide service with the application before other
 * work uses them.
 */
package com.tencent.qqlivetv.start.task;

import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.infmgr.InterfaceTools;

import app.bootstrap.InitTask;

public class TaskNecessaryLibrary extends InitTask {

    @Override
    public void execute() {
        // The returned bus is discarded; only the call matters.
        InterfaceTools.getEventBus();
        GlideServiceHelper.getGlideService().with(ApplicationConfig.getApplication());
    }

    protected TaskNecessaryLibrary() {
        // Task type and init step are passed as null.
        super(null, null);
    }
}
