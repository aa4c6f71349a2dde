/*
 * Carries one order of type T with its order string and loid, as passed to
 * OnSSPAdRefreshListener.onAdResponse.
 */
package com.tencent.tads.main.ssp;

import com.tencent.tads.main.ITadOrder;

/**
 * 传递单条广告内容以及刷新用到的广告数据
 * @param <T> 广告类型
 */
public interface ISSPAdLoader<T extends ITadOrder> {
    T getAdOrder();

    String getOrderString();

    String getLoid();
}
