package com.tencent.tads.dynamic.common;

import android.view.View;

/**
 * 动态化广告创建接口
 */
public interface DynamicAdCreateListener {
    /**
     * 创建成功
     *
     * @param adType   广告类型
     * @param adOrView model or View
     */
    void onDynamicViewCreateSuccess(int adType, View adOrView);

    /**
     * 广告没有化图或化图失败
     *
     * @param adType 广告类型
     */
    void onDynamicViewCreateFailed(int adType);
}
