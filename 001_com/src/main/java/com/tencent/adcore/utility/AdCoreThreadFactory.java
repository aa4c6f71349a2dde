package com.tencent.adcore.utility;

public class AdCoreThreadFactory {

    public AdCoreThreadFactory(String string) {
    }
}
