package com.tencent.adcore.network.stats.stats;

import com.tencent.adcore.network.stats.reporters.INetworkStatsReporter;

/**
 * 网络统计接口
 */
public interface INetworkStatsProvider {

    /**
     * 启用网络统计
     * @param reporter 上报器
     */
    void enableStats(INetworkStatsReporter reporter);

    /**
     * 停止网络统计
     */
    void disableStats();

    /**
     * 是否允许状态中
     * @return true/false
     */
    boolean isStatsEnabled();
}
