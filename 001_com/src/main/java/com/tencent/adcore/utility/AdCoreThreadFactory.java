package com.tencent.adcore.utility;

public class AdCoreThreadFactory {


    public AdCoreThreadFactory(String string) {
    }
    // from com/tencent/adcore/utility/WorkThreadManager.java: new AdCoreThreadFactory("AD-ImmediateThreadPool"));
}
