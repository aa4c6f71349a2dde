package com.lanvenex.aiagent.base.module;

import android.content.Context;

/**
 * Starts a set of modules: all their dependencies first, then the modules themselves.
 */
public class ModuleHelper {

    public static void initDependencies(Context context, IModule[] modules) {
        for (IModule module : modules) {
            module.initDependencies(context);
        }
    }

    public static void initModules(Context context, IModule[] modules) {
        for (IModule module : modules) {
            module.initModule(context);
        }
    }
}
