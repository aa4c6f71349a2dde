/*
 * Abstract callback base that keeps a caller-managed int state and forwards every data event to
 * AdEventHelper.dispatchEvent with itself as the target.
 */
package com.tencent.ads.common.dataservice.lives.impl;

import com.tencent.ads.common.dataservice.DataEvent;
import com.tencent.ads.common.dataservice.DataServiceCallback;

import ads.request.AdEventHelper;

public abstract class LiveCallbackBase implements DataServiceCallback {
	
	private int state;
	
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
	
	@Override
	public void onEvent(DataEvent event) {
		AdEventHelper.dispatchEvent(this, event);
	}
}
