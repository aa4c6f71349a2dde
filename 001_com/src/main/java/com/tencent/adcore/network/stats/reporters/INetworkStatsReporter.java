package com.tencent.adcore.network.stats.reporters;

import com.tencent.adcore.network.stats.NetworkRequestContext;
import com.tencent.adcore.network.stats.NetworkRequestStats;

/**
 * 网络统计数据上报器接口
 */
public interface INetworkStatsReporter {

    /**
     * 请求开始
     * @param context 请求上下文
     */
    void onRequestStart(NetworkRequestContext context);

    /**
     * 请求错误
     * @param context 请求上下文
     * @param error 异常
     * @param timeElapsedMs 花费的总时间
     */
    void onRequestError(NetworkRequestContext context, Throwable error, long timeElapsedMs);

    /**
     * 请求完成
     */
    void onRequestComplete(NetworkRequestStats requestStats);
}
