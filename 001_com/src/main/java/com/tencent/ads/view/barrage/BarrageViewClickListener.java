/*
 * Click listener used by AdBarrageView.create: it logs the click with the EventCollector, then
 * lets AdBarrageManager handle it for the wrapped barrage view.
 */
package com.tencent.ads.view.barrage;

import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

/**
 * 手动点击广告弹幕区域回调监听器
 *
 */
final class BarrageViewClickListener implements View.OnClickListener {

    final AdBarrageView barrageView;

    BarrageViewClickListener(AdBarrageView barrageView) {
        this.barrageView = barrageView;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        AdBarrageManager.onBarrageClicked(barrageView);
    }
}
