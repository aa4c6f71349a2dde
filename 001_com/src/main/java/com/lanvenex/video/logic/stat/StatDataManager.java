/*
 * Buffers statistics events in a static list until they can be reported. addData appends and
 * getStatDatas drains, both under the class lock.
 */
package com.lanvenex.video.logic.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

class StatDataManager {

    private static List<StatData> mStatListData = new ArrayList<StatData>();

    public static class StatData {
        public Context mContext;
        String mEventId;
        Properties mProperties;
    }


    synchronized static void addData(Context context, String eventId, Properties properties) {
        StatData data = new StatData();
        data.mContext = context;
        data.mEventId = eventId;
        data.mProperties = properties;
        mStatListData.add(data);
    }

    synchronized static List<StatData> getStatDatas() {
        List<StatData> list = new ArrayList<StatData>();
        if (mStatListData != null && !mStatListData.isEmpty()) {
            list.addAll(mStatListData);
            // Copy and clear happen under one lock, so each cached event goes to exactly one
            // caller. An empty list comes back when nothing is cached.
            mStatListData.clear();
        }
        return list;
    }
}
