/*
 * Holds a start time and an end time as longs.
 */
package com.tencent.qqlive.tvkplayer.plugin;

/**
* 时间区间
*/
public class PluginTimeRange
{
    public long startTime; ///< 开始时间
    public long endTime;   ///< 结束时间
}
