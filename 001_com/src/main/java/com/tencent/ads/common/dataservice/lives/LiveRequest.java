/*
 * Contract for an ad-load HTTP request: beyond the URL it exposes the ad type, cache policy,
 * timeouts, preload and skip-cache flags, extra parameters, a fodder handler, the response type
 * and raw response data.
 */
package com.tencent.ads.common.dataservice.lives;

import com.tencent.ads.common.dataservice.http.HttpRequest;
import com.tencent.ads.service.AdMonitor;

import java.util.Map;

public interface LiveRequest extends HttpRequest {

	@Override
	public String getUrl();

	public int getAdType();
	
	public String getAdTypeName();

	public boolean isLongTimeout();
	
	public AdMonitor getService();
	
	/**
	 * 获取缓存类型
	 * 
	 */
	public CacheType getCacheType();
	
	public String getRespData();
	
	public int getTimeout();
	
	public boolean isPreload();
	
	public Map<String, String> getExtraParams();
	
	public RequestCallback getFodderHandler(); 
	
	public String getRespType();

	public boolean isSkipCache();
}
