package com.tencent.ads.utility;

import java.util.ArrayList;

public class RenbeLixUtil {


    public static Object alignOne(ArrayList<String> arrayList, long time1) {
        return null;
    }  // TYPE?  // sendUrls(RenbeLixUtil.alignOne(reportUrls, time), RenbeLixUtil.alignOne(otherUrls, time));

    public static Object alignTwo(ArrayList<String> arrayList, long time1) {
        return null;
    }  // TYPE?  // sendUrls(RenbeLixUtil.alignTwo(reportUrls, time), RenbeLixUtil.alignTwo(otherUrls, time));
}
