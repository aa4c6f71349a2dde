package com.tencent.ads.provider;

public interface AdLoadProvider {
}
