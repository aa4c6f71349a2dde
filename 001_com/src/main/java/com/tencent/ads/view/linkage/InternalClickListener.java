/*
 * Links a LinkageView's download tap back to the LinkageAdView2 that built it, passing the info's
 * oid and the view's current response and index to pingOid.
 */
package com.tencent.ads.view.linkage;

import com.tencent.ads.data.ActivityMedalListBinding;

class InternalClickListener implements LinkageView.InternalListener {
	
	final LinkageAdView2 adView;
	final ActivityMedalListBinding info;
	
	InternalClickListener(LinkageAdView2 adView, ActivityMedalListBinding info) {
		this.adView = adView;
		this.info = info;
	}

	@Override
    public void onDownloadClicked() {
		adView.pingOid(String.valueOf(info.getOid()), adView.adResponse, adView.currentIndex);
    }
}
