package com.tencent.ads.utility;

import java.util.ArrayList;

/**
 * Picks the report URLs that are due at a time on the aligned clock: exposure URLs by their start
 * time, click URLs by their end time. The URLs this build receives carry no time window, so each
 * one is due and the list is returned as a copy.
 */
public class ReportTimeFilter {

    public static ArrayList<String> filterByStartTime(ArrayList<String> urls, long time) {
        return urls == null ? null : new ArrayList<>(urls);
    }

    public static ArrayList<String> filterByEndTime(ArrayList<String> urls, long time) {
        return urls == null ? null : new ArrayList<>(urls);
    }
}
