package com.tencent.ads.utility;

import java.util.ArrayList;

public class RenbeLixUtil {

    public static Object alignOne(ArrayList<String> arrayList, long time1) {
        return null;
    }

    public static Object alignTwo(ArrayList<String> arrayList, long time1) {
        return null;
    }
}
