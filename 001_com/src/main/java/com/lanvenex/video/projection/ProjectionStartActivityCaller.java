/*
 * Implements the SDK's activity callbacks. Plugin activity requests are rerouted into
 * PluginLaunchActivity on top of the current top activity, while feedback and network settings
 * open their own app screens.
 */
package com.lanvenex.video.projection;

import android.content.Intent;

import com.lanvenex.transmissionsdk.config.IStartActivityCaller;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.PluginLaunchActivity;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlive.utils.FeedBackUtils;
import com.tencent.qqlivetv.framemgr.FrameManager;

import helper.NetworkSettingsHelper;

/**
 * 投屏启动Activity调用
 *
 */
class ProjectionStartActivityCaller implements IStartActivityCaller {

    /**
     * 启动投屏插件代理类PluginLaunchActivity
     * @param intent 投屏Activity意图
     */
    @Override
    public boolean startActivity(Intent intent) {
        TVCommonLog.i("ProjectionStartActivityCaller", "startActivity, intent=" + intent);
        // The top activity from FrameManager serves both as the intent's context and as the
        // activity used to start it.
        Intent activityIntent = new Intent(FrameManager.getInstance().getTopActivity(), PluginLaunchActivity.class);
        activityIntent.putExtra("plugin_name", "projection");
        activityIntent.putExtra("package_name", "com.lanvenex.projection");
        // The incoming extras are copied after plugin_name and package_name. An incoming extra
        // with either key would therefore replace the value set above.
        activityIntent.putExtras(intent);
        FrameManager.getInstance().startActivity(FrameManager.getInstance().getTopActivity(), activityIntent);
        // Returns false after starting the activity, whatever the outcome.
        return false;
    }

    /**
     * 跳转到投屏反馈页面
     */
    @Override
    public void startFeedback() {
        TVCommonLog.i("ProjectionStartActivityCaller", "startFeedback");
        FeedBackUtils.gotoFeedBack(FrameManager.getInstance().getTopActivity());
    }

    /**
     * 跳转之网络设置界面
     */
    @Override
    public void startNetworkSetting() {
        TVCommonLog.i("ProjectionStartActivityCaller", "startNetworkSetting");
        // Uses the application context, unlike the other two callbacks.
        NetworkSettingsHelper.handleSettingsAction(ApplicationConfig.getAppContext());
    }
}
