/*
 * Holds a single plugin URL string.
 */
package com.tencent.qqlive.tvkplayer.plugin;

/**
 * 插件url
 */
public class PluginUrlHolder
{
    public String url;
}
