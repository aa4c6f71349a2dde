package com.tencent.qqlive.tvkplayer.plugin;

/**
* 插件描述信息
*/
public class PluginDescriptor
{

    public int       type; ///< 插件类型
    public String    name; ///< 插件名字
    public String    path; ///< 插件文件存放地址。
    /**
     * Local disk space taken by the plugin.
     */
    public long      size; ///< 插件占用的本地空间大小。
}
