/*
 * Forwards a barrage view's window attach and detach events to AdBarrageManager's static handlers,
 * which report exposure on attach and the item's monitor on detach.
 */
package com.tencent.ads.view.barrage;

import android.view.View;

/**
 * 广告弹幕Attach状态监听器
 *
 */
final class BarrageAttachStateListener implements View.OnAttachStateChangeListener {

    final AdBarrageView barrageView;

    BarrageAttachStateListener(AdBarrageView adBarrageView) {
        this.barrageView = adBarrageView;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        AdBarrageManager.onBarrageAttached(barrageView);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        AdBarrageManager.onBarrageDetached(barrageView);
    }
}
