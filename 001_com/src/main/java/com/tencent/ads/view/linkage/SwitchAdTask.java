/*
 * Posted by LinkageAdView2 to the main thread when an ad starts or switches. It gives a
 * LinkageAdListener the ad type, the item's video item and a newly built LinkageView, which is
 * null when the item has no linkage info. Other listener types get only a warning.
 */
package com.tencent.ads.view.linkage;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.ActivityMedalListBinding;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.view.AdListener;

class SwitchAdTask implements Runnable {

	final LinkageAdView2 adView;
	/**
	 * Captured when the task is posted, so a listener swapped on the ad view before the task runs
	 * is not used.
	 */
	final AdListener listener;
	final AdItem item;
	final ActivityMedalListBinding info;
	
	SwitchAdTask(LinkageAdView2 adView, AdListener listener, AdItem item, ActivityMedalListBinding info) {
		this.adView = adView;
		this.listener = listener;
		this.item = item;
		this.info = info;
	}
	
	@Override
	public void run() {
		AdListener listener = this.listener;
		if (listener != null && listener instanceof LinkageAdListener) {
			AdLogger.debug("LinkageAdView", "call onSwitchAd");
			long previousDuration = item.getDuration();
			((LinkageAdListener) listener).onSwitchAd(adView.adType, item.getVideoItem(), adView.setAdResponse(info));
		}else {
			AdLogger.warn("LinkageAdView", "onSwitchAd callback error.");
		}
	}
}
