/*
 * Adapts the framework's VPluginEventCallbacks to an AveEventCallbacks object: each overridden
 * event is forwarded to the wrapped instance. PluginInfo and InstallResult arguments are first
 * converted to AvePluginInfo and AveInstallResult. AveLoader.registerEventCallbacks creates one
 * proxy per registration, hands it to the framework config and keeps it so it can be unregistered
 * later. All other arguments, and the boolean returned by onPluginNotExistsForActivity, pass
 * through unchanged.
 */
package com.lanvenex.pluginload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evvira.rogers.vplugin.VPluginEventCallbacks;
import com.evvira.rogers.vplugin.fwk.InstallResult;
import com.evvira.rogers.vplugin.fwk.PluginInfo;

public class AveEventCallbackProxy extends VPluginEventCallbacks {

    /**
     * Must be non-null: every event method dereferences it without a check, and the constructor
     * does not check it either.
     */
    private final AveEventCallbacks mAveEventCallbacks;

    public AveEventCallbackProxy(Context context,
            AveEventCallbacks aveEventCallbacks) {
        super(context);
        mAveEventCallbacks = aveEventCallbacks;
    }

    @Override
    public void onInstallPluginSucceed(PluginInfo pluginInfo) {
        mAveEventCallbacks.onInstallPluginSucceed(convertPluginInfo(pluginInfo));
    }

    @Override
    public void onInstallPluginFailed(String pluginName, InstallResult result) {
        mAveEventCallbacks.onInstallPluginFailed(pluginName, convertInstallResult(result));
    }

    @Override
    public void onPluginArchFailed(PluginInfo pluginInfo) {
        mAveEventCallbacks.onPluginArchFailed(convertPluginInfo(pluginInfo));
    }

    @Override
    public void onPluginArchComplete(PluginInfo pluginInfo) {
        mAveEventCallbacks.onPluginArchComplete(convertPluginInfo(pluginInfo));
    }

    @Override
    public void onAveArchComplete() {
        mAveEventCallbacks.onAveArchComplete();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mAveEventCallbacks.onActivityDestroyed(activity);
    }

    @Override
    public void onStartActivityCompleted(String pluginName, String className, Intent intent,
            boolean isSuccess) {
        mAveEventCallbacks.onStartActivityCompleted(pluginName, className, intent, isSuccess);
    }

    @Override
    public boolean onPluginNotExistsForActivity(Context context, String pluginName,
            Intent intent, int launchMode) {
        // Returns whatever the wrapped callbacks decide; the base AveEventCallbacks returns false.
        return mAveEventCallbacks.onPluginNotExistsForActivity(context, pluginName, intent,
                launchMode);
    }

    @Override
    public void onPrepareAllocPitActivity(Intent intent) {
        mAveEventCallbacks.onPrepareAllocPitActivity(intent);
    }

    @Override
    public void onPrepareStartPitActivity(Context context, Intent srcIntent, Intent targetIntent) {
        mAveEventCallbacks.onPrepareStartPitActivity(context, srcIntent, targetIntent);
    }

    /**
     * Returns null for a null result. pluginName receives the package name, message the error
     * message, and isUpdate receives the success flag.
     */
    private AveInstallResult convertInstallResult(InstallResult result) {
        if (result == null) {
            return null;
        }

        AveInstallResult aveInstallResult = new AveInstallResult();
        aveInstallResult.pluginName = result.getPackageName();
        aveInstallResult.message = result.getErrorMessage();
        aveInstallResult.isUpdate = result.isSucceed();
        // The state is translated by ordinal, so this relies on both State enums listing their
        // constants in the same order. An ordinal outside 0 to 8 makes getState return null, and a
        // null state skips the assignment, so in both cases state stays null.
        InstallResult.State state = result.getState();
        if (state != null) {
            aveInstallResult.state = AveInstallResult.State.getState(state.ordinal());
        }

        return aveInstallResult;
    }

    private AvePluginInfo convertPluginInfo(PluginInfo pluginInfo) {
        // Null in gives null out, which the base AveEventCallbacks logs as "null". Otherwise name,
        // version code, version name, low interface API and path are copied in that constructor
        // order.
        return (pluginInfo == null) ? null : new AvePluginInfo(pluginInfo.getName(),
                pluginInfo.getVersionCode(),
                pluginInfo.getVersionName(),
                pluginInfo.getLowInterfaceApi(),
                pluginInfo.getPath());
    }
}
