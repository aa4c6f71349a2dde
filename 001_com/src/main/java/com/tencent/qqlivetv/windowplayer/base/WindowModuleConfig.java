package com.tencent.qqlivetv.windowplayer.base;

import vmtx.registry.ModuleItemMap;

/**
 * Define for each window the modules it require
 * */
public interface WindowModuleConfig {

    /**
     * module config
     * */
    ModuleItemMap getModuleConfig();

    /**
     * preloading ui module presenters
     * */
    Class<? extends AbstractModulePresenter>[] getPreloadUiModules();

    /**
     * non ui module configs
     * */
    Class<? extends PlayerModule>[] getNonUiModules() ;

    /**
     * ui module configs
     * */
    Class<? extends AbstractModulePresenter>[] getUiModules();

    /**
     * vmtx 模块对应的view
     * */
    Class<? extends com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView>[] getVMTXPreloadViewList();
}
