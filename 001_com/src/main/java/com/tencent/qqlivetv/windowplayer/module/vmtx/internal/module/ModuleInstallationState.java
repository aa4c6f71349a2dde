/*
 * Records which module or player installation step is under way and logs each step with the player
 * context. The will* methods mark an operation as pending, true for install and false for
 * uninstall, and remember the module class. The matching on* methods log completion and reset the
 * state to null. Only the player state is readable from outside.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.IVMTXPlayerContext;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;

import app.syvinor.events.LegacyEventBus;

public class ModuleInstallationState extends ModuleInfo {
    /**
     * Null when no module operation is pending, true between willInstallModule and
     * onModuleInstalled, false between willUninstallModule and onModuleUninstalled.
     */
    private Boolean moduleInstallState;
    private Boolean playerInstallState;
    /**
     * Class of the module being installed or uninstalled; cleared together with
     * moduleInstallState.
     */
    private Class<? extends VMTXBaseModule> pluginClass;

    private final IVMTXPlayerContext context;
    private final LegacyEventBus logger;

    ModuleInstallationState(IVMTXPlayerContext context, LegacyEventBus eventBus) {
        super();
        this.context = context;
        logger = eventBus;
        moduleInstallState = null;
        playerInstallState = null;
    }

    void onModuleInstalled() {
        PlayerLog.infoInContext("VMTXPlayerInstallationState", "didInstallModule", context);
        moduleInstallState = null;
        pluginClass = null;
    }

    void onPlayerInstalled() {
        PlayerLog.infoInContext("VMTXPlayerInstallationState", "didPlayerInstall", context);
        playerInstallState = null;
    }

    void onModuleUninstalled() {
        PlayerLog.infoInContext("VMTXPlayerInstallationState", "didUninstallModule", context);
        moduleInstallState = null;
        pluginClass = null;
    }

    /**
     * Null when no player install is pending, true after willPlayerInstall until
     * onPlayerInstalled.
     */
    public Boolean getPlayerInstallState() {
        return playerInstallState;
    }

    void willInstallModule(Class<? extends VMTXBaseModule> javaClass) {
        PlayerLog.infoInContext("VMTXPlayerInstallationState", "willInstallModule: plugin=" + javaClass, context);
        moduleInstallState = true;
        pluginClass = javaClass;
    }

    void willPlayerInstall() {
        PlayerLog.infoInContext("VMTXPlayerInstallationState", "willPlayerInstall", context);
        playerInstallState = true;
    }

    void willUninstallModule(Class<? extends VMTXBaseModule> javaClass) {
        PlayerLog.infoInContext("VMTXPlayerInstallationState", "willUninstallModule: plugin=" + javaClass, context);
        moduleInstallState = false;
        pluginClass = javaClass;
    }
}
