package com.tencent.ads.utility;

import java.util.ArrayList;

public class OfflineCacheUtil {

    public static ArrayList<String> getCacheVids() {
        return null;
    }
}
