/*
 * Groups plugin descriptors under a shared type, tag and name, together with the group's total
 * size.
 */
package com.tencent.qqlive.tvkplayer.plugin;

import java.util.ArrayList;

/**
* 插件组
*/
public class PluginGroup
{
    public int                         groupType; ///< 插件组类型
    public String                      groupTag;  ///< 插件组标签
    public ArrayList<PluginDescriptor> plugins;   ///< 插件描述信息列表
    public String                      groupName; ///< 插件组名字
    public long                        groupSize; ///< 插件组大小
}
