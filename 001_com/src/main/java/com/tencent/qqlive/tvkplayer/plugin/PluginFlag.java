/*
 * Holds a single on/off flag for a plugin.
 */
package com.tencent.qqlive.tvkplayer.plugin;

/**
 * 插件标志参数
 */
public class PluginFlag
{
    public boolean enabled;

}
