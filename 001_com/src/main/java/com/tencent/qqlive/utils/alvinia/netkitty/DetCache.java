/*
 * Storage contract for detection results, keyed by request, each entry holding a status and an
 * absolute expiry time.
 */
package com.tencent.qqlive.utils.alvinia.netkitty;

import android.os.SystemClock;

/**
 * DetCache 提供检测结果的缓存接口
 */
public interface DetCache {
    void put(String key, CacheEntry entry);
    CacheEntry get(String key);
    void initialize();
    void remove(String key);

    public class CacheEntry {
        public NetStatus status;

        /** 过期的时间 */
        public long expireTime;

        public boolean isExpired() {
            // An entry expires only once the clock passes expireTime; at equality it still counts
            // as fresh.
            return this.expireTime < SystemClock.elapsedRealtime();
        }
    }

}
