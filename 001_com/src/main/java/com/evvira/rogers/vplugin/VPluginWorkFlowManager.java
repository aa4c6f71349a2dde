/*
 * Process-wide singleton that drives per-plugin workflows toward a target progress level on the
 * configured thread scheduler. initialize must run first, through
 * VPluginWorkFlowConfig.initialize; the methods that read the static config throw a
 * NullPointerException while it is unset. pluginInstalled asks for target 3, pluginStarted and the
 * deprecated executeAction for 4, checkUpdate for 5, and the overloads taking a data source store
 * it in the config before starting. Workflows come from the config's factory on first lookup and
 * are cached by plugin name.
 */
package com.evvira.rogers.vplugin;

import android.content.Context;

import com.evvira.rogers.aid.StartWorkerRunnable;
import com.evvira.rogers.aid.VPluginDataSource;
import com.evvira.rogers.aid.VPluginWorkFlowStatus;
import com.evvira.rogers.aid.exception.WorkFlowException;
import com.evvira.rogers.aid.workflow.IVPluginWorkFlowListener;
import com.evvira.rogers.aid.workflow.VPluginWorkFlow;

import java.util.HashMap;
import java.util.Map;

public class VPluginWorkFlowManager {

    /**
     * Set only by the first initialize call; later configs are ignored.
     */
    private static VPluginWorkFlowConfig sManagerConfig;

    public static Context getApplicationContext() {
        return sManagerConfig.getApplication();
    }

    public static VPluginWorkFlowManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static synchronized void initialize(VPluginWorkFlowConfig config) {
        if (sManagerConfig == null) {
            VPluginWorkFlowManager.sManagerConfig = config;
        }
    }

    private void innerStartWork(String pluginName, int targetProgress, IVPluginWorkFlowListener listener) {
        // A negative target is rejected before any workflow is touched; zero is accepted.
        if (targetProgress < 0) {
            throw new WorkFlowException(targetProgress, "${" + "targetProgress" + "} should not be less than 0.");
        }
        // The lookup runs on the caller's thread and may create and cache the workflow; only the
        // StartWorkerRunnable runs on the scheduler, and it gets null if the factory produced no
        // workflow.
        VPluginWorkFlow workFlow = searchWorkFlow(pluginName);
        sManagerConfig.getThreadScheduler().execute(new StartWorkerRunnable(targetProgress, workFlow, listener));
    }

    private final Map<String, VPluginWorkFlow> mPluginWorkFlows = new HashMap<>();

    private VPluginWorkFlowManager() {
    }

    public void checkUpdate(String pluginName, IVPluginWorkFlowListener listener) {
        startWork(pluginName, 5, listener);
    }

    public void checkUpdate(String pluginName, VPluginDataSource dataSource, IVPluginWorkFlowListener listener) {
        sManagerConfig.updateDataSource(pluginName, dataSource);
        checkUpdate(pluginName, listener);
    }

    @Deprecated
    public void executeAction(String pluginName, IVPluginWorkFlowListener listener) {
        startWork(pluginName, 4, listener);
    }

    public VPluginWorkFlowStatus getPluginStatus(String pluginName) {
        VPluginWorkFlow workFlow = searchWorkFlow(pluginName);
        // Asking for status can itself create the workflow; UNKNOW comes back only when the
        // factory returns null.
        return workFlow == null ? VPluginWorkFlowStatus.UNKNOW : workFlow.getPluginStatus();
    }

    @Deprecated
    public void pluginInit(String pluginName, VPluginDataSource dataSource) {
        pluginInit(pluginName, dataSource, null);
    }

    public void pluginInstalled(String pluginName) {
        pluginInstalled(pluginName, (IVPluginWorkFlowListener) null);
    }

    public void pluginInstalled(String pluginName, IVPluginWorkFlowListener listener) {
        startWork(pluginName, 3, listener);
    }

    public void pluginInstalled(String pluginName, VPluginDataSource dataSource) {
        pluginInstalled(pluginName, dataSource, null);
    }

    public void pluginInstalled(String pluginName, VPluginDataSource dataSource, IVPluginWorkFlowListener listener) {
        sManagerConfig.updateDataSource(pluginName, dataSource);
        pluginInstalled(pluginName, listener);
    }

    @Deprecated
    public void pluginInit(String pluginName, VPluginDataSource dataSource, IVPluginWorkFlowListener listener) {
        pluginInstalled(pluginName, dataSource, listener);
    }

    @Deprecated
    public void pluginLoad(String pluginName, VPluginDataSource dataSource, IVPluginWorkFlowListener listener) {
        pluginStarted(pluginName, dataSource, listener);
    }

    public void pluginStarted(String pluginName) {
        pluginStarted(pluginName, (IVPluginWorkFlowListener) null);
    }

    public void pluginStarted(String pluginName, IVPluginWorkFlowListener listener) {
        startWork(pluginName, 4, listener);
    }

    public void pluginStarted(String pluginName, VPluginDataSource dataSource) {
        pluginStarted(pluginName, dataSource, null);
    }

    public void pluginStarted(String pluginName, VPluginDataSource dataSource, IVPluginWorkFlowListener listener) {
        sManagerConfig.updateDataSource(pluginName, dataSource);
        pluginStarted(pluginName, listener);
    }

    public synchronized VPluginWorkFlow searchWorkFlow(String pluginName) {
        VPluginWorkFlow workFlow = mPluginWorkFlows.get(pluginName);
        // A cached workflow without a worker context is dropped and rebuilt, except when printLog
        // is on, where the lookup throws with the workflow's state string instead.
        if (workFlow != null && workFlow.getWorkerContext() == null) {
            if (VPluginRuntime.printLog) {
                throw new RuntimeException(workFlow.getStateString());
            }
            workFlow = null;
        }
        if (workFlow == null) {
            // A null from the factory is not cached, so the next lookup asks the factory again.
            workFlow = sManagerConfig.getWorkFlowFactory().createWorkFlow(pluginName);
            if (workFlow != null) {
                workFlow.initialize(pluginName, sManagerConfig);
                mPluginWorkFlows.put(pluginName, workFlow);
            }
        }
        return workFlow;
    }

    public void startWork(String pluginName, int targetProgress, IVPluginWorkFlowListener listener) {
        innerStartWork(pluginName, targetProgress, listener);
    }

    public void startWork(String pluginName, int targetProgress) {
        startWork(pluginName, targetProgress, null);
    }

    public void stopWork(final String pluginName) {
        // Unlike startWork, the lookup runs on the scheduler thread, so stopWork or uninstall on a
        // name with no cached workflow creates and caches one first.
        sManagerConfig.getThreadScheduler().execute(new Runnable() {
            public void run() {
                VPluginWorkFlow workFlow = VPluginWorkFlowManager.this.searchWorkFlow(pluginName);
                if (workFlow != null) {
                    workFlow.stop();
                }
            }
        });
    }

    public void uninstall(final String pluginName) {
        sManagerConfig.getThreadScheduler().execute(new Runnable() {
            public void run() {
                VPluginWorkFlow workFlow = VPluginWorkFlowManager.this.searchWorkFlow(pluginName);
                if (workFlow != null) {
                    workFlow.uninstall();
                }
            }
        });
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization makes that happen once across threads.
     */
    private static class InstanceHolder {
        public static final VPluginWorkFlowManager INSTANCE = new VPluginWorkFlowManager();

        private InstanceHolder() {
        }
    }
}
