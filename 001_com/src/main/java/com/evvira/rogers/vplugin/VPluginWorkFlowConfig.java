/*
 * Settings for VPluginWorkFlowManager, built from a builder whose public fields a caller fills in.
 * The constructor falls back to a default thread scheduler and workflow factory, copies each
 * per-plugin PluginConfig2 so later builder edits do not leak in, and registers itself with the
 * factory once every field is assigned. Afterwards only the per-plugin map changes, and
 * updateDataSource and getPluginConfig share this object's lock over it.
 */
package com.evvira.rogers.vplugin;

import android.app.Application;

import com.evvira.rogers.aid.IVPluginResourceLoaderFactory;
import com.evvira.rogers.aid.IVPluginThreadScheduler;
import com.evvira.rogers.aid.IVPluginUpdateCheckerFactory;
import com.evvira.rogers.aid.VPluginAbstractWorkFlowFactory;
import com.evvira.rogers.aid.VPluginDataSource;
import com.evvira.rogers.aid.def.VPluginDefaultThreadScheduler;
import com.evvira.rogers.aid.def.VPluginDefaultWorkFlowFactory;
import com.evvira.rogers.aid.workflow.IVPluginManagerReporter;

import java.util.HashMap;
import java.util.Map;

public class VPluginWorkFlowConfig {

    public static class VPluginWorkFlowConfigBuilder {
        public final Map<String, PluginConfig2> pluginConfigs = new HashMap<>();
        public final Application application;

        public IVPluginThreadScheduler threadScheduler;
        public VPluginAbstractWorkFlowFactory workFlowFactory;
        public IVPluginResourceLoaderFactory resourceLoaderFactory;
        public IVPluginUpdateCheckerFactory updateCheckerFactory;
        public IVPluginManagerReporter pluginManagerReporter;

        public VPluginWorkFlowConfigBuilder(Application application) {
            this.application = application;
        }
    }

    /**
     * Per-plugin priority and data source; priority stays -1 unless set otherwise.
     */
    public static class PluginConfig2 {
        public int priority = -1;
        public VPluginDataSource dataSource = null;

        private PluginConfig2() {
        }

        private PluginConfig2(int priority, VPluginDataSource dataSource) {
            this.priority = priority;
            this.dataSource = dataSource;
        }

        @Override
        public PluginConfig2 clone() {
            return new PluginConfig2(priority, dataSource);
        }
    }

    public static VPluginWorkFlowConfigBuilder newBuilder(Application application) {
        return new VPluginWorkFlowConfigBuilder(application);
    }

    private final Application application;

    private final IVPluginResourceLoaderFactory resourceLoaderFactory;

    private final IVPluginUpdateCheckerFactory updateCheckerFactory;

    private final IVPluginThreadScheduler threadScheduler;

    private final IVPluginManagerReporter pluginManagerReporter;

    private final VPluginAbstractWorkFlowFactory workFlowFactory;

    private final Map<String, PluginConfig2> pluginConfigs = new HashMap<>();

    public Application getApplication() {
        return application;
    }

    public synchronized PluginConfig2 getPluginConfig(String pluginName) {
        return pluginConfigs.get(pluginName);
    }

    public IVPluginManagerReporter getPluginManagerReporter() {
        return pluginManagerReporter;
    }

    public IVPluginResourceLoaderFactory getResourceLoaderFactory() {
        return resourceLoaderFactory;
    }

    public IVPluginThreadScheduler getThreadScheduler() {
        return threadScheduler;
    }

    public IVPluginUpdateCheckerFactory getUpdateCheckerFactory() {
        return updateCheckerFactory;
    }

    public VPluginAbstractWorkFlowFactory getWorkFlowFactory() {
        return workFlowFactory;
    }

    /**
     * VPluginWorkFlowManager keeps only the first config it receives and ignores later calls.
     */
    public void initialize() {
        VPluginWorkFlowManager.initialize(this);
    }

    /**
     * A plugin seen for the first time gets an entry with priority -1, so a data source can be
     * stored for a name the builder never listed; an existing entry keeps its priority.
     */
    synchronized void updateDataSource(String pluginName, VPluginDataSource dataSource) {
        PluginConfig2 pluginConfig = pluginConfigs.get(pluginName);
        if (pluginConfig == null) {
            pluginConfig = new PluginConfig2();
            pluginConfigs.put(pluginName, pluginConfig);
        }
        pluginConfig.dataSource = dataSource;
    }

    private VPluginWorkFlowConfig(VPluginWorkFlowConfigBuilder builder) {
        application = builder.application;

        threadScheduler = builder.threadScheduler != null ? builder.threadScheduler : new VPluginDefaultThreadScheduler();

        VPluginAbstractWorkFlowFactory factory = builder.workFlowFactory;
        if (factory == null) {
            factory = new VPluginDefaultWorkFlowFactory();
        }

        for (Map.Entry<String, PluginConfig2> entry : builder.pluginConfigs.entrySet()) {
            pluginConfigs.put(entry.getKey(), entry.getValue().clone());
        }

        workFlowFactory = factory;
        resourceLoaderFactory = builder.resourceLoaderFactory;
        updateCheckerFactory = builder.updateCheckerFactory;
        pluginManagerReporter = builder.pluginManagerReporter;

        // Called last so the factory sees a fully assigned config through the getters.
        workFlowFactory.setPluginManagerConfig(this);
    }
}
