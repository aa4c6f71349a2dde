package com.tencent.moduleupdate;

/**
 * Holds the log sink that the host gives the module update library.
 */
public class ModuleUpdateLog {

    private static IModuleUpdateLog sUtils;

    public static void setUtils(IModuleUpdateLog utils) {
        sUtils = utils;
    }
}
