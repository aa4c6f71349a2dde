/*
 * Data service for LiveRequest and LiveResponse that also exposes the cache store used for its
 * cache lookups.
 */
package com.tencent.ads.common.dataservice.lives;

import com.tencent.ads.common.dataservice.DataService;
import com.tencent.ads.common.dataservice.lives.impl.LivesCacheStore;

public interface LiveService
		extends DataService<LiveRequest, LiveResponse> {

	public LivesCacheStore getCacheService();

}
