package com.tencent.tads.dynamic.stream;

public interface DynamicStreamAdManager {
}
