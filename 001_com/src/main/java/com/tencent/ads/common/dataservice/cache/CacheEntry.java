package com.tencent.ads.common.dataservice.cache;

public class CacheEntry {
}
