/*
 * Acts as a public facade for one player, delegating every call to a single VMTXPlayerShadow
 * created in the constructor. The init task runs before the shadow is built, and install and
 * release are bracketed by log lines that carry the shadow as context. Module display registration
 * goes to the shadow's module manager, while data sources and observer removal go to the shadow
 * itself.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal;

import com.tencent.qqlivetv.windowplayer.module.vmtx.IModuleDisplay;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.init.VMTXPlayerInitTask;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;

import vmtx.registry.VMTXConfig;

/**
 * VMTX播控接口
 * <p>
 * 内部持有一个VMTXPlayerShadow，均通过此对象操作。
 */
public class VMTXPlayer {
    private final VMTXPlayerShadow shadow;

    public VMTXPlayer() {
        // Called on every construction, before the shadow and its collaborators are created.
        VMTXPlayerInitTask.init();

        PlayerLog.info("VMTXPlayer", "VMTXPlayer create start");

        shadow = new VMTXPlayerShadow();

        PlayerLog.infoInContext("VMTXPlayer", "VMTXPlayer create end", shadow);
    }

    /**
     * 添加模块显示对象
     */
    public void register(IModuleDisplay moduleDisplay) {
        shadow.getModuleManager().addModuleDisplay(moduleDisplay);
    }

    /**
     * 安装播放器
     */
    public void installPlayer(VMTXConfig presenterProvider) {
        PlayerLog.debugInContext("VMTXPlayer", "VMTXPlayer.installPlayer start", shadow);

        shadow.installPlayer(presenterProvider);

        // The module listing is built through printModules2 on every install, even when debug
        // logging is off, because the string is concatenated before debugInContext is called.
        PlayerLog.debugInContext("VMTXPlayer", "VMTXPlayer.installPlayer end, module = \n" + printModules2(), shadow);
    }

    /**
     * 打印当前安装的模块
     */
    public String printModules2() {
        return shadow.getModuleManager().printModules();
    }

    public void release() {
        PlayerLog.debugInContext("VMTXPlayer", "VMTXPlayer.release start", shadow);

        shadow.release();

        PlayerLog.infoInContext("VMTXPlayer", "VMTXPlayer.release end", shadow);
    }

    /**
     * 移除模块显示对象
     */
    public void unregister(IModuleDisplay moduleDisplay) {
        shadow.getModuleManager().removeModuleDisplay(moduleDisplay);
    }

    public void removeObservers(Object observerOwner) {
        shadow.removeObservers(observerOwner);
    }

    /**
     * 设置数据源提供对象
     */
    public void setDataSourceProvider(VMTXDataSourceProvider dataSourceProvider) {
        shadow.setDataSourceProvider(dataSourceProvider);
    }
}
