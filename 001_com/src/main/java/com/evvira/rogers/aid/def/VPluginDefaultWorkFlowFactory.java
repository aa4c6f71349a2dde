/*
 * Returns the supplied default worker factory for every plugin, so createWorkFlow always builds a
 * work flow using the factory configured through setPluginManagerConfig.
 */
package com.evvira.rogers.aid.def;

import com.evvira.rogers.aid.VPluginAbstractWorkFlowFactory;
import com.evvira.rogers.aid.workflow.IVPluginWorkerFactory;
import com.evvira.rogers.vplugin.VPluginWorkFlowConfig;

public class VPluginDefaultWorkFlowFactory extends VPluginAbstractWorkFlowFactory {
    @Override
    protected IVPluginWorkerFactory createWorkerFactory(String pluginName,
                                                        VPluginWorkFlowConfig config,
                                                        IVPluginWorkerFactory defaultFactory) {
        return defaultFactory;
    }
}
