package com.tencent.ads.utility;

import java.util.ArrayList;

public class ReportTimeFilter {


    public static Object filterByStartTime(ArrayList<String> arrayList, long time1) {
        return null;
    }  // TYPE?  // doPingMMA(ReportTimeFilter.filterByStartTime(apiList, currentTimeMillis), ReportTimeFilter.filterByStartTime(s

    public static Object filterByEndTime(ArrayList<String> arrayList, long time1) {
        return null;
    }  // TYPE?  // doPingMMA(ReportTimeFilter.filterByEndTime(apiList, currentTimeMillis), ReportTimeFilter.filterByEndTime(sdkLi
}
