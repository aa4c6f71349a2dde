package com.tencent.ads.view.barrage;

/**
 * 广告弹幕创建完成回调监听器
 *
 */
public interface BarrageViewListener {
    /**
     * 广告弹幕创建完成
     * @param barrageView   创建完成的弹幕View
     */
    void onBarrageCreated(AdBarrageView barrageView);
}
