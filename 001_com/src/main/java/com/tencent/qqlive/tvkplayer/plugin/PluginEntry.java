package com.tencent.qqlive.tvkplayer.plugin;

/**
 * 插件入口参数键值对
 */
public class PluginEntry
{
    public int    entryType;  ///< 参数类型
    public String entryName;  ///< 参数名字
    /**
     * The value is stored as a string, whatever the entry type.
     */
    public String entryValue; ///< 参数值。
}
