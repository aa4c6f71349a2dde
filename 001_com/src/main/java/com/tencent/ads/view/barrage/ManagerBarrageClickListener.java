/*
 * Click listener used by AdBarrageManager.makeAd; it logs the click with the EventCollector, then
 * calls the static onBarrageClicked for the stored view, so the stored manager is not consulted.
 */
package com.tencent.ads.view.barrage;

import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

/**
 * 点击广告弹幕回调监听器
 */
class ManagerBarrageClickListener implements View.OnClickListener {

	final AdBarrageManager manager;
	final AdBarrageView barrageView;

	ManagerBarrageClickListener(AdBarrageManager adBarrageManager, AdBarrageView adBarrageView) {
		this.manager = adBarrageManager;
		this.barrageView = adBarrageView;
	}

	@Override
	public void onClick(View v) {
		EventCollector.getInstance().onViewClicked(v);
		AdBarrageManager.onBarrageClicked(barrageView);
	}
}
