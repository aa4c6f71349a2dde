package com.tencent.ads.common.utils;

public class AdTaskFuture {
}
