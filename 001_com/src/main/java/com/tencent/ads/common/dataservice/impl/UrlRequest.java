/*
 * DataEvent that holds only the URL given to its constructor; getUrl and toString both return it
 * unchanged.
 */
package com.tencent.ads.common.dataservice.impl;

import com.tencent.ads.common.dataservice.DataEvent;

/**
 * 用于网络请求的URL
 * 
 */
public class UrlRequest implements DataEvent {

	protected String url;

	public UrlRequest(String url) {
		this.url = url;
	}

	@Override
	public String getUrl() {
		return url;
	}
	
	@Override
	public String toString() {
		return getUrl();
	}
}
