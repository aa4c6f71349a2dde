package com.tencent.ads.utility;

public class OfflineVideoCache {
}
