/*
 * Holds one string tag that identifies an insertion point.
 */
package com.tencent.qqlive.tvkplayer.plugin;

/**
 * 插件标签
 */
public class PluginTag
{
    public String tag;     ///< 插入点标签
}
