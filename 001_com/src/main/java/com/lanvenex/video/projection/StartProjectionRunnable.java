/*
 * When run, starts the ICAgent, provided the device GUID is available. If the GUID is missing, it
 * reports EMPTY_GUID and stops. Otherwise it sets the static started flag and builds an
 * ICAgentConfig whose run model is Remote or Local, depending on
 * ProjectionHelper.isServiceModeOpen. It then passes that config, with the listener given at
 * construction, to ICAgentManager.initAgent.
 */
package com.lanvenex.video.projection;

import android.text.TextUtils;

import com.lanvenex.icbase.config.ICAgentConfig;
import com.lanvenex.icsdk.ICAgentManager;
import com.lanvenex.icsdk.listener.ICAgentLifecycleListener;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;

/**
 * Starts the projection service.
 * 设置ICAgent运行方式（本地 or 远程）并启动投屏重构电视端SDK
 */
class StartProjectionRunnable implements Runnable {
    
    /**
     * Becomes true once a run passes the GUID check, before the agent is initialised. This class
     * never sets it back to false.
     */
    public static boolean started = false;
    private final ICAgentLifecycleListener lifecycleListener;
    
    public StartProjectionRunnable(ICAgentLifecycleListener listener) {
        this.lifecycleListener = listener;
    }
    
    @Override
    public void run() {
        if (TextUtils.isEmpty(DeviceHelper.getGUID())) {
            ProjectionReport.reportStartResult(ProjectionReport.AgentStartResultReportCode.EMPTY_GUID.ordinal());
            TVCommonLog.e("StartProjectionRunnable", "ProjectionReceive  Can't get guid");
            return;
        }
        
        started = true;
        ICAgentConfig config;
        
        // The two configs differ only in run model. The package name and both log switches, which
        // follow TVCommonLog.isDebug, are the same in each.
        if (ProjectionHelper.isServiceModeOpen()) {
            // 远程模式
            config = new ICAgentConfig.Builder().packageName(ApplicationConfig.getAppContext().getPackageName())
                    .runModel(ICAgentConfig.RunModel.Remote)
                    .setLogDebuggable(TVCommonLog.isDebug())
                    .setIsLogStack(TVCommonLog.isDebug())
                    .create();
            TVCommonLog.i("StartProjectionRunnable", "ICAgent run remote model");
            
        } else {
            // 本地模式
            config = new ICAgentConfig.Builder().packageName(ApplicationConfig.getAppContext().getPackageName())
                    .runModel(ICAgentConfig.RunModel.Local)
                    .setLogDebuggable(TVCommonLog.isDebug())
                    .setIsLogStack(TVCommonLog.isDebug())
                    .create();
            TVCommonLog.i("StartProjectionRunnable", "ICAgent run local model");
        }
        
        ICAgentManager.getInstance().initAgent(config, lifecycleListener);
    }
}
