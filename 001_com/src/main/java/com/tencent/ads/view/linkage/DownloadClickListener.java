/*
 * Reports a tap on the download button to EventCollector and then calls the LinkageView's internal
 * listener. The field is read at tap time, so setInternalListener may run after this is attached;
 * when it is null, the tap is only logged.
 */
package com.tencent.ads.view.linkage;

import android.view.View;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

class DownloadClickListener implements View.OnClickListener {
	
	final LinkageView linkageView;
	
	DownloadClickListener(LinkageView linkageView) {
		this.linkageView = linkageView;
	}
	
	@Override
	public void onClick(View view) {
		EventCollector.getInstance().onViewClicked(view);
		AdLogger.debug("LinkageView", "download button clicked. mInternalListener: " + linkageView.mInternalListener);
		if (linkageView.mInternalListener != null) {
			linkageView.mInternalListener.onDownloadClicked();
		}
	}
	
}
