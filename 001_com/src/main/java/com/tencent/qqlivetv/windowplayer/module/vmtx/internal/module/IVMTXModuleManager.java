/*
 * Declares what a module manager offers: installing a player from a VMTXConfig, looking up,
 * creating, adding and removing VMTXBaseModule instances by class, and pushing data sources either
 * by data source class or by module class. It also covers forwarding page attach and detach,
 * debugging output, the PlayerInfo2, the current PageModule and a list of IModuleDisplay
 * observers.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module;

import com.tencent.qqlivetv.windowplayer.module.vmtx.IModuleDisplay;

import page.PageModule;
import app.netinfo.PlayerInfo2;
import vmtx.registry.VMTXConfig;
import vmtx.registry.VMTXModuleItem;

/**
 * 复用，缓存，创建，释放，插入一个module，删除一个module
 */
public interface IVMTXModuleManager {
    /**
     * 加载播放器
     *
     * @param config 加载什么样子的播放器
     */
    void installPlayer(VMTXConfig config);

    /**
     * 播放器是否已经安装好
     *
     * @return 是否已经安装好
     */
    boolean isInstalledPlayer();

    /**
     * 设置数据源有变化，部分数据源改变
     */
    void onDataSourceChanged(Class<? extends IVMTXDataSource> clazz, IVMTXDataSource dataSource);

    /**
     * 针对module进行datasource数据源设置
     */
    Class<? extends IVMTXDataSource> onModuleDataSourceChanged(Class<? extends VMTXBaseModule<?, ?, ?>> clazz, IVMTXDataSource dataSource);

    /**
     * 返回一个module，不存在则会创建一个
     */
    VMTXBaseModule<?, ?, ?> findModule(Class<?> moduleClass, boolean create);

    /**
     * 添加一个moduleItem
     *
     * @param moduleItem moduleItem
     */
    void addModule(VMTXModuleItem moduleItem);

    /**
     * 移除一个moduleItem
     *
     * @param moduleClass Module的类型
     */
    VMTXBaseModule<?, ?, ?> removeModule(Class<?> moduleClass);

    void release();

    /**
     * 调试模块接口
     */
    String printModules();

    /**
     * 获取playinfo
     * @return playerInfo
     */
    PlayerInfo2 getPlayerInfo();

    /**
     * 替换page
     */
    @SuppressWarnings("unused")
    void replacePageModule(PageModule pageModule);

    /**
     * Accepts a receiver instead of a module class; compare VMTXModuleReceiver.launchModule, which
     * hands itself to its context only while no module is bound to it.
     */
    void launchModule(VMTXModuleReceiver<?> receiver);

    void updateModuleDataSources();

    void onAttachedToPage();

    void onDetachedFromPage();

    // 添加数据显示模块
    void addModuleDisplay(IModuleDisplay moduleDisplay);

    // 删除数据显示模块
    void removeModuleDisplay(IModuleDisplay moduleDisplay);

    PageModule getPageModule();
}
