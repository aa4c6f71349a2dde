package com.evvira.rogers.vplugin.loader;

import android.content.Context;

import com.evvira.rogers.helper.AsyncCacheCleaner;
import com.evvira.rogers.vplugin.fwk.PluginInfo;
import com.evvira.rogers.vplugin.mgr.PluginManager;

/**
 * Preloads a plugin: optimizes its dex ahead of its first use, so that loading it later is
 * quick.
 */
public class ActionInfo {
    /**
     * Does nothing for a dex already optimized unless forced. Returns false when the dex cannot be
     * optimized.
     */
    public static boolean preload(Context context, PluginInfo info, boolean force) {
        PluginInfo registered = PluginManager.getPluginInfo(info.getName(), false);
        PluginInfo target = registered != null && registered.getPath().equals(info.getPath()) ? registered : info;
        if (target.isDexExtracted() && !force) {
            return true;
        }
        try {
            CountdownTimer.create(target);
        } catch (Throwable e) {
            AsyncCacheCleaner.e("VPlugin", "preload: dex of " + info.getName() + " failed in "
                    + context.getPackageName(), e);
            return false;
        }
        target.setDexExtracted(true);
        PluginManager.save();
        return true;
    }
}
