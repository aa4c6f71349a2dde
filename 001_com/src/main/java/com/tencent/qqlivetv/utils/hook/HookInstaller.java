package com.tencent.qqlivetv.utils.hook;

import com.lanvenex.video.logic.ApplicationConfig;

import hook.HookManager;
import hook.SafeActivityHooker;

/**
 * Installs the process's safety hooks (finalizer timeouts, the state-not-saved crash and the
 * activity manager calls), as the main process's safe hook task does.
 */
public class HookInstaller {

    public static void install() {
        HookManager.getInstance()
                .addHook(new HookManager.FinalizerHook())
                .addHook(new HookManager.StateNotSavedHook(ApplicationConfig.getApplication()))
                .addHook(new HookManager.SafeAmHook(new SafeActivityHooker()))
                .runHooks();
    }
}
