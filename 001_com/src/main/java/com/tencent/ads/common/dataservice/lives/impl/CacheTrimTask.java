/*
 * Trims the live cache store in two passes and logs the count each pass returns. The first pass is
 * deleteOtherCache with the argument 160. The second is deleteOfflineCache with a cutoff taken
 * from the synced clock minus 1209600000 ms. LiveServiceImpl.trimCacheAsync submits it to the
 * low-priority executor.
 */
package com.tencent.ads.common.dataservice.lives.impl;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdLogger;

import java.util.Date;

/**
 * 执行缓存清理
 * 
 */
class CacheTrimTask implements Runnable {

	final LiveServiceImpl service;
	
	CacheTrimTask(LiveServiceImpl service) {
		this.service = service;
	}

	public static long currentTimeMillis() {
		return RenbeLixManager.getInstance().getCurrentTimeSync();
	}

	@Override
	public void run() {
		LivesCacheStore cacheStore = service.getCacheService();
		
		int otherCacheSize = cacheStore.deleteOtherCache(160);
		AdLogger.info(LiveServiceImpl.TAG, "trim cache, deleted other cache =" + otherCacheSize);

		// 清理14天前的离线缓存
		long offlineCacheTime = currentTimeMillis() - 1209600000L;
		int offlineCacheSize = cacheStore.deleteOfflineCache(offlineCacheTime);
		// The cutoff is turned into a Date only when debug logging is on, so the formatting costs
		// nothing otherwise.
		if (AdLogger.isDebug()) {
			Date date = new Date(offlineCacheTime);
			AdLogger.debug(LiveServiceImpl.TAG, "trim cache, trim offline cache to time: " + date);
		}
		AdLogger.info(LiveServiceImpl.TAG, "trim cache, deleted offline cache = " + offlineCacheSize);
	}
}
