/*
 * Re-exposes the getInstance lookup inherited from ModuleBase as a public static method, so
 * ICModuleHelper can obtain a module instance from its Class.
 */
package com.lanvenex.icagent.module;

import com.lanvenex.aiagent.base.module.IModule;
import com.lanvenex.aiagent.base.module.ModuleBase;

public abstract class ICModuleBase extends ModuleBase {

    public static <T extends IModule> T getModuleInstance(Class<T> clazz) {
        return getInstance(clazz);
    }
}
