/*
 * Base receiver for plugin framework events, meant to be subclassed. Install and plugin-load
 * results are logged through TVCommonLog, the remaining events do nothing, and
 * onPluginNotExistsForActivity answers false. AveEventCallbackProxy forwards framework events here
 * after converting their arguments.
 */
package com.lanvenex.pluginload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvenex.utils.log.TVCommonLog;

public class AveEventCallbacks {

    private final Context mContext;

    public AveEventCallbacks(Context context) {
        mContext = context;
    }

    /**
     * 获取回调持有的context
     *
     * @return context
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 插件安装失败
     *
     * @param pluginName       插件名
     * @param aveInstallResult 安装结果
     */
    public void onInstallPluginFailed(String pluginName, AveInstallResult aveInstallResult) {
        // aveInstallResult is null when the framework passes no result, and string concatenation
        // then prints "null". AveInstallResult has no toString override, so a non-null result logs
        // in the default object form.
        TVCommonLog.i("AveEventCallbacks", "onInstallPluginFailed"
                + " " + " code = " + aveInstallResult);
    }

    /**
     * 插件安装成功
     *
     * @param aveInfo 插件信息
     */
    public void onInstallPluginSucceed(AvePluginInfo aveInfo) {
        TVCommonLog.i("AveEventCallbacks", "onInstallPluginSucceed"
                + " " + " info = " + aveInfo);
    }

    /**
     * 插件加载成功
     *
     * @param aveInfo 插件信息
     */
    public void onPluginArchComplete(AvePluginInfo aveInfo) {
        TVCommonLog.i("AveEventCallbacks", "onPluginArchComplete"
                + " " + " info = " + aveInfo);

    }

    /**
     * 插件加载失败
     *
     * @param aveInfo 插件信息
     */
    public void onPluginArchFailed(AvePluginInfo aveInfo) {
        TVCommonLog.i("AveEventCallbacks", "onPluginArchFailed"
                + " " + " info = " + aveInfo);
    }

    /**
     * ave框架加载成功
     */
    public void onAveArchComplete() {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public void onStartActivityCompleted(String pluginName, String className, Intent intent,
            boolean isSuccess) {
    }

    public boolean onPluginNotExistsForActivity(Context context, String pluginName,
            Intent intent, int launchMode) {
        // Default answer handed back to the framework through the proxy for every missing plugin,
        // unless a subclass overrides it.
        return false;
    }

    public void onPrepareAllocPitActivity(Intent calleeIntent) {
    }

    public void onPrepareStartPitActivity(Context context, Intent srcIntent, Intent targetIntent) {
    }
}
