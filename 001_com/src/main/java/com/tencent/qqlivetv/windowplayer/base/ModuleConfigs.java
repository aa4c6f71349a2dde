/*
 * Static lookups of module configuration for a window config: the module map, non-UI modules,
 * preloaded UI modules and preloaded views. Each of the four methods returns null for both a null
 * and a non-null config, so callers must accept null.
 */
package com.tencent.qqlivetv.windowplayer.base;

import vmtx.registry.ModuleItemMap;

public final class ModuleConfigs {
    public static ModuleItemMap moduleConfigOf(WindowModuleConfig config) {
        if(config != null) {
            return null;
        } else {
            return null;
        }
    }

    /**
     * 非 UI 模块
     * */
    public static Class[] nonUiModulesOf(WindowModuleConfig config) {
        if(config != null) {
            return null;
        } else {
            return null;
        }
    }

    /**
     * UI 模块
     * */
    public static Class[] preloadUiModulesOf(WindowModuleConfig config) {
        if(config != null) {
            return null;
        } else {
            return null;
        }
    }

    /**
     * vmtx 模块对应的view
     * */
    public static Class[] vmtxPreloadViewListOf(WindowModuleConfig config) {
        if(config != null) {
            return null;
        } else {
            return null;
        }
    }
}
