/*
 * Holds a plugin's current status as a PluginErrorInfo.
 */
package com.tencent.qqlive.tvkplayer.plugin;

/**
 * 插件状态
 */
public class PluginStatusHolder
{
    public PluginErrorInfo status;
}
