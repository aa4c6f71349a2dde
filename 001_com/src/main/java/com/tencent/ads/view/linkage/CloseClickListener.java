/*
 * Forwards a tap on the linkage card's close button to the close listener that the LinkageView
 * holds, after reporting the click to EventCollector. The weak reference is read again at each
 * tap. A listener set after this object was created is therefore still reached. If none was set,
 * or it has been garbage-collected, the tap is only logged.
 */
package com.tencent.ads.view.linkage;

import android.view.View;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import java.lang.ref.WeakReference;

class CloseClickListener implements View.OnClickListener {
	
	final LinkageView linkageView;
	
	CloseClickListener(LinkageView linkageView) {
		this.linkageView = linkageView;
	}
	
	@Override
	public void onClick(View view) {
		EventCollector.getInstance().onViewClicked(view);
		WeakReference<LinkageView.EventListener2> linkageViewEventListenerWeakReference = linkageView.linkageViewEventListenerWeakReference;
		AdLogger.debug("LinkageView", "close button clicked. linkageViewEventListenerWeakReference: " + linkageViewEventListenerWeakReference);
		if (linkageViewEventListenerWeakReference != null) {
			LinkageView.EventListener2 linkageViewEventListener = linkageViewEventListenerWeakReference.get();
			AdLogger.debug("LinkageView", "close button clicked. linkageViewEventListener: " + linkageViewEventListener);
			if (linkageViewEventListener != null) {
				linkageViewEventListener.onCloseClicked();
			}
		}
	}
	
}
