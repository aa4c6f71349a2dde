package com.evvira.rogers.aid.workflow;

import com.evvira.rogers.aid.VPluginWorkFlowStatus;

/**
 * What a work flow knows of its plugin: the name, the last status and the state of the apk being
 * obtained. Each worker keeps its own copy.
 */
public class VPluginWorkerContext {
    private final String pluginName;
    private final VPluginResourceState resourceState = new VPluginResourceState();
    private volatile VPluginWorkFlowStatus pluginStatus = VPluginWorkFlowStatus.UNKNOW;

    public VPluginWorkerContext(String pluginName) {
        this.pluginName = pluginName;
    }

    public static VPluginWorkerContext clonePluginWrapper(VPluginWorkerContext other) {
        VPluginWorkerContext context = new VPluginWorkerContext(other.pluginName);
        context.pluginStatus = other.pluginStatus;
        context.resourceState.copy(other.resourceState);
        return context;
    }

    public String getPluginName() {
        return pluginName;
    }

    public VPluginWorkFlowStatus getPluginStatus() {
        return pluginStatus;
    }

    public VPluginResourceState getResourceState() {
        return resourceState;
    }

    public void updateStatus(int state) {
        updateStatus(state, 0, null);
    }

    public void updateStatus(int state, int errCode) {
        updateStatus(state, errCode, null);
    }

    public void updateStatus(int state, int errCode, Throwable throwable) {
        pluginStatus = new VPluginWorkFlowStatus(state, errCode, throwable);
    }
}
