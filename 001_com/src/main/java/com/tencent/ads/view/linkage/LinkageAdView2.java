/*
 * Extends AdViewOld to tell a LinkageAdListener when ad playback starts, switches and ends. On
 * start or switch it looks up the item at the index and posts a SwitchAdTask to the main thread.
 * That task builds a LinkageView for the item's linkage info through setAdResponse. Skip and
 * finish both call init first, which sends onFinishAd before the superclass handles the event. A
 * download tap on a built card comes back through pingOid, which records an ad click and pings the
 * current item's oid.
 */
package com.tencent.ads.view.linkage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.ActivityMedalListBinding;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.AdViewOld;

public class LinkageAdView2 extends AdViewOld {

	/**
	 * Bound to the main looper, so SwitchAdTask, and the LinkageView it creates, run on the UI
	 * thread whatever thread onStartAd or onSwitchAd is called on.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	
	public LinkageAdView2(Context context) {
		super(context);
	}

	// pings with the item at the view's current index; the arguments are not used
	final void pingOid(String oid, AdResponse adResponse, int currentIndex) {
		onClickAd();
		
		// onClickAd has already run, so an out-of-range current index skips only the ping, not the
		// click.
		final int size = this.adResponse.getAdItems().length;
		if(this.currentIndex >= 0 && this.currentIndex < size) {
			AdItem adItem = this.adResponse.getAdItems()[this.currentIndex];
			long oidLong = adItem.getOid();
			String oidStr = String.valueOf(oidLong);
			if (!TextUtils.isEmpty(oidStr)) {
				AdLogger.debug("LinkageAdView", "ping mind, oid: " + oidLong);
				AdReporter.ping(oidStr, "");
			}
		}
	}
	
	public void informAdSkipped(AdView.SkipCause skipCause) {
		init();
		// The older enum keeps the type code as its value (informAdSkipped reports it as the fail reason).
		AdViewOld.SkipCause cause = AdViewOld.SkipCause.valueOf(skipCause.name());
		cause.setValue(skipCause.getType());
		super.informAdSkipped(cause);
	}
	
	@Override
    public void informAdFinished() {
    	init();
    	super.informAdFinished();
    }
	
	@Override
	protected void onStartAd(int index) {
		AdLogger.debug("LinkageAdView", "onStartAd, index:" + index);
		getPreviousDuration(index);
    }
    
	@Override
	protected void onSwitchAd(int index) {
		AdLogger.debug("LinkageAdView", "onSwitchAd, index:" + index);
		getPreviousDuration(index);
	}
	
	private void getPreviousDuration(int index) {
		// Out-of-range indexes and null entries return before anything is posted, so no onSwitchAd
		// is sent for them.
		int adLength = adResponse.getAdItems().length;
        if(index < 0 || index >= adLength) {
        	return;
        }
        
		AdItem adItem = adResponse.getAdItems()[index];
		if (adItem == null) {
			return;
		}
		
		ActivityMedalListBinding linkageInfo = adItem.getLinkageInfo();
		if (mainHandler != null) {
			mainHandler.post(new SwitchAdTask(this, listener, adItem, linkageInfo));
		}else {
			AdLogger.warn("LinkageAdView", "onSwitchAd callback error. because handler is null.");
		}
	}
	
	public void init() {
		AdLogger.debug("LinkageAdView", "finishAd");
		AdListener listener = this.listener;
		// Only a LinkageAdListener can receive onFinishAd; any other listener, or none, gets a
		// warning instead.
		if (listener != null && listener instanceof LinkageAdListener) {
			AdLogger.debug("LinkageAdView", "call onFinishAd");
			((LinkageAdListener) listener).onFinishAd(adType);
		}else {
			AdLogger.warn("LinkageAdView", "onFinishAd callback error.");
		}
	}
	
	/**
	 * Returns null when there is no context or no linkage info; SwitchAdTask hands that null to
	 * onSwitchAd as the view.
	 */
	LinkageView setAdResponse(ActivityMedalListBinding linkageInfo) {
		if (context == null || linkageInfo == null) {
			return null;
		}
		
		LinkageView linkageView = new LinkageView(context);
		linkageView.setInternalListener(new InternalClickListener(this, linkageInfo));
		linkageView.fillViewWithData(linkageInfo);
		
		return linkageView;
	}
}
