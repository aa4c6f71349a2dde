package com.tencent.adcore.tad.core.logger;

public class AdBusinessLogger {

    public static void init() {
    }
}
