/*
 * Sets global network and app-identity settings at start-up: execute picks the HTTP domain flag,
 * resolves OPEN_APP_ID from the open app id and channel, initialises GlobalCompileConfig, copies
 * its license tag to DeviceHelper, and, unless the constructor turned it off, refreshes the
 * dev-function config.
 */
package com.tencent.qqlivetv.start.taskvirtual;

import app.bootstrap.InitTask;
import app.util.DomainChooseUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;

import devtype.proxy.DeviceFunctionManager;

import partner.ChannelFilter;

/**
 * 初始化其他必须的配置
 */
public class TaskGlobalConfig extends InitTask {
    //为true表示同时加载dev-function配置，false只加载基础配置信息
    private boolean loadHelperConfig = true;

    /**
     * The only way to skip the dev-function load; the two-argument constructor keeps the default
     * of true.
     */
    public TaskGlobalConfig(boolean useHelperConfig, TaskType uiTaskType, InitStep asyncStep) {
        super(uiTaskType, asyncStep);
        loadHelperConfig = useHelperConfig;
    }

    public TaskGlobalConfig(TaskType uiTaskType, InitStep asyncStep) {
        super(uiTaskType, asyncStep);
    }

    private void initHttpAndAppId() {
        HttpHelper.setCurrentDomainFlag(DomainChooseUtils.getDomainChooseFlag());
        AppConstants.OPEN_APP_ID = ChannelFilter.resolveCode(TvBaseHelper.getOpenAppId(), DeviceHelper.getChannelID());

        // 初始化Config,赋值一些全局设置
        GlobalCompileConfig.initConfig();
    }

    /**
     * Must run after initHttpAndAppId, because the license tag is read from GlobalCompileConfig
     * after initConfig has run.
     */
    private void initLicenseTag() {
        DeviceHelper.setLicenseTag(GlobalCompileConfig.getLicenseTag());
        TVCommonLog.i("TAG", "initMtaConfig debug =" + TVCommonLog.isDebug());
    }

    private void loadDevFunctions() {
        DeviceFunctionManager.getInstance().updateConfig();
    }

    @Override
    public void execute() {
        initHttpAndAppId();
        initLicenseTag();

        // When false, only the base settings are applied and DeviceFunctionManager is not touched.
        if (loadHelperConfig) {
            loadDevFunctions();
        }
    }

    @Override
    public String getTaskName() {
        return "TaskGlobalConfig";
    }
}
