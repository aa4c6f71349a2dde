package com.evvira.rogers.aid;

import com.evvira.rogers.aid.workflow.IVPluginWorkerFactory;
import com.evvira.rogers.aid.workflow.VPluginWorkFlow;
import com.evvira.rogers.aid.workflow.worker.VPluginWorkerFactoryImpl;
import com.evvira.rogers.vplugin.VPluginWorkFlowConfig;

/**
 * Abstract VPluginWorkFlowFactory, it creates VPluginWorkFlow from IVPluginWorkerFactory.
 */
public abstract class VPluginAbstractWorkFlowFactory {
    private final VPluginWorkerFactoryImpl defaultFactory = new VPluginWorkerFactoryImpl();
    private VPluginWorkFlowConfig pluginManagerConfig;

    /**
     * Returns null when the subclass supplies no worker factory, so callers must check the result
     * before running a flow.
     */
    public final VPluginWorkFlow createWorkFlow(String pluginName) {
        // The subclass receives the default factory and may return it, wrap it, or return null.
        IVPluginWorkerFactory factory = createWorkerFactory(pluginName, pluginManagerConfig, defaultFactory);
        if (factory != null) {
            return new VPluginWorkFlow(factory);
        }
        return null;
    }

    /**
     * Set VPlugin work flow configure.
     * @param config configure
     */
    public void setPluginManagerConfig(VPluginWorkFlowConfig config) {
        // Stored here and pushed into the default factory, so both the subclass hook and the
        // default workers see the same config; call before createWorkFlow.
        this.pluginManagerConfig = config;
        defaultFactory.setPluginWorkerConfig(config);
    }

    /**
     * Create VPlugin worker factory.
     * @param pluginName plugin name
     * @param config configure
     * @param defaultFactory default factory
     * @return worker factory
     */
    protected abstract IVPluginWorkerFactory createWorkerFactory(String pluginName,
                                                                 VPluginWorkFlowConfig config,
                                                                 IVPluginWorkerFactory defaultFactory);
}
