package com.tencent.qqlive.tvkplayer.plugin;

/**
 * 插件持有者
 */
public class PluginHolder
{
}
