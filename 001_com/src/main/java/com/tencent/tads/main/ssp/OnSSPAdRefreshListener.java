package com.tencent.tads.main.ssp;

import com.tencent.tads.main.ITadOrder;

/**
 * 监听广告刷新以及返回广告，传递广告数据
 * @param <T>广告类型
 */
public interface OnSSPAdRefreshListener<T extends ITadOrder> {
    /**
     * 拿到广告数据
     */
    public void onAdResponse(ISSPAdLoader<T> iSspAdLoader);

}
