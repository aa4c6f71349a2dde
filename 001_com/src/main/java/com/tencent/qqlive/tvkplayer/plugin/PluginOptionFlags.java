/*
 * Holds an integer mode together with an enabled flag for a plugin option.
 */
package com.tencent.qqlive.tvkplayer.plugin;

/**
 * 插件option flags参数
 */
public class PluginOptionFlags
{
    public int     mode;
    public boolean isEnabled;
}
