/*
 * Installs the plugin file recorded in the shared resource state, marks that state as updated, and
 * finishes with tag 0 whether the install runs, is skipped or throws an Exception.
 */
package com.evvira.rogers.aid.workflow.worker;

import android.content.Context;

import com.evvira.rogers.aid.def.DataSourceUtils;
import com.evvira.rogers.aid.workflow.VPluginResourceState;
import com.evvira.rogers.aid.workflow.VPluginWorker;
import com.evvira.rogers.aid.workflow.VPluginWorkerContext;
import com.evvira.rogers.vplugin.VPlugin;

import com.evvira.rogers.helper.AsyncCacheCleaner;

/**
 * 更新插件
 */
class UpdateWorker extends VPluginWorker {

    private final Context context;

    UpdateWorker(Context context) {
        super(5);
        this.context = context;
    }

    @Override
    public boolean isNeedWork(final int progress) {
        // Runs for every progress value.
        return true;
    }

    @Override
    protected void doWork() {
        final VPluginWorkerContext workerContext = getWorkerContext();
        try {
            final VPluginResourceState state = workerContext.getResourceState();
            final String pluginPath = state.getPluginPath();
            String pluginName = null;
            // The && short-circuits, so install is tried only when isNeedUpdate is false, and the
            // installed hook fires only when install returns non-null; a null plugin info throws
            // here and lands in the catch, skipping setUpdated.
            if (!VPlugin.getPluginInfo(getPluginName()).isNeedUpdate() && VPlugin.install(pluginPath) != null) {
                pluginName = getPluginName();
                DataSourceUtils.pluginInstalled(context, pluginName);
            }
            state.setUpdated(true);
        } catch (Exception e) {
            AsyncCacheCleaner.e("VPM", "Update worker error", e);
        }
        onWorkFinish(0, workerContext);
    }

}
