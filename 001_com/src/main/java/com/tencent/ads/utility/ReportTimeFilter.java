package com.tencent.ads.utility;

import java.util.ArrayList;

public class ReportTimeFilter {

    public static Object filterByStartTime(ArrayList<String> arrayList, long time1) {
        return null;
    }

    public static Object filterByEndTime(ArrayList<String> arrayList, long time1) {
        return null;
    }
}
