package com.evvira.rogers.vplugin;

/**
 * The app's multidex support for plugins (VPluginConfig.setVMultiDex).
 */
public interface IVMultiDex {
}
