/*
 * Holds one key-value pair of string settings for a plugin.
 */
package com.tencent.qqlive.tvkplayer.plugin;

/**
 * 插件键值对
 */
public class PluginKeyValue
{
    public String key;
    public String value;
}
