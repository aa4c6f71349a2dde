package com.tencent.ads.common;

public class ServiceProvider {
}
