/*
 * Bridges the service's asynchronous callbacks to a ResultHolder so execSyncRequest can block for
 * the outcome. Finish and failure both store the response, so the waiting caller tells them apart
 * only through the response itself, for example its error(). The generic callback methods cast
 * their arguments to the live types and forward to onSuccess, onFailure and onStartLive. The start
 * hook does nothing, and events go to AdEventHelper.
 */
package com.tencent.ads.common.dataservice.lives.impl;

import com.tencent.adcore.common.utils.ResultHolder;
import com.tencent.ads.common.dataservice.DataEvent;
import com.tencent.ads.common.dataservice.DataResult;
import com.tencent.ads.common.dataservice.lives.LiveCallback;
import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.common.dataservice.lives.LiveResponse;

import ads.request.AdEventHelper;

/**
 * 用于同步请求
 * 
 */
class SyncCallback implements LiveCallback {

	final LiveServiceImpl owner;
	final ResultHolder resultHolder;
	
	SyncCallback(LiveServiceImpl owner, ResultHolder resultHolder) {
		this.owner = owner;
		this.resultHolder = resultHolder;
	}
	
	public void onStartLive(LiveRequest request) {
	}

	public void onSuccess(LiveRequest request, LiveResponse response) {
		resultHolder.set(response);
	}

	public void onFailure(LiveRequest request, LiveResponse response) {
		resultHolder.set(response);
	}

	@Override
	public void onEvent(DataEvent event) {
		AdEventHelper.dispatchEvent(this, event);
	}

	@Override
	public void onRequestFailed(DataEvent request, DataResult errorObject) {
		onFailure((LiveRequest) request, (LiveResponse) errorObject);
	}

	@Override
	public void onRequestFinish(DataEvent request, DataResult result) {
		onSuccess((LiveRequest) request, (LiveResponse) result);
	}

	@Override
	public void onRequestStart(DataEvent request) {
		onStartLive((LiveRequest) request);
	}
}
