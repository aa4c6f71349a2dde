package com.tencent.ads.utility;

import java.util.ArrayList;

public class OfflineVideoCache {

    public static ArrayList<String> getCellularVids() {
        return null;
    }
}
