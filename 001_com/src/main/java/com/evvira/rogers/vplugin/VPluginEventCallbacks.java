/*
 * Default callbacks object returned by VPluginConfig.getCallbacks: it receives the listener events
 * plus activity-launch hooks, and every hook does nothing, with createContextInjector giving null
 * and onPluginNotExistsForActivity giving false, so a subclass overrides only what it needs.
 */
package com.evvira.rogers.vplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evvira.rogers.vplugin.fwk.ContextInjector;
import com.evvira.rogers.vplugin.fwk.InstallResult;
import com.evvira.rogers.vplugin.fwk.PluginInfo;

public class VPluginEventCallbacks implements VPluginEventListener {
    /**
     * The default instance built by VPluginConfig.getCallbacks receives
     * VPluginRuntime.getContext().
     */
    protected final Context mContext;

    public VPluginEventCallbacks(Context context) {
        mContext = context;
    }

    public ContextInjector createContextInjector() {
        return null;
    }

    @Override
    public void onInstallPluginFailed(String pkgName, InstallResult result) {
    }

    @Override
    public void onInstallPluginSucceed(PluginInfo plugin) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onAveArchComplete() {
    }

    @Override
    public void onPluginArchFailed(PluginInfo plugin) {
    }

    @Override
    public void onPluginArchComplete(PluginInfo plugin) {
    }

    public boolean onPluginNotExistsForActivity(Context context, String packageName, Intent intent, int userId) {
        return false;
    }

    public void onPrepareAllocPitActivity(Intent intentForPlugin) {
    }

    public void onPrepareStartPitActivity(Context context, Intent hostIntent, Intent intentForPlugin) {
    }

    public void onStartActivityCompleted(String fromPackage, String toPackage, Intent intent, boolean success) {
    }
}
