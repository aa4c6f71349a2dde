package com.tencent.ads.service;

public class InstantAdMonitor {


    public static Object PingFlag;  // TYPE?  // AdReporter.a(this.instantAdMonitor, InstantAdMonitor.PingFlag.CLICK_COORDINATE, 10021007, String.valueOf(adIte
}
