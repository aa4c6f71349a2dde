/*
 * Holds a lower and an upper file size bound as longs.
 */
package com.tencent.qqlive.tvkplayer.plugin;

/**
* 文件大小区间
*/
public class PluginSizeRange
{
    public long minSize; ///< 文件大小下限
    public long maxSize; ///< 文件大小上限
}
