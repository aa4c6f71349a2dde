package com.tencent.ads.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import com.tencent.ads.service.DataRequest;

public class AsyncCacheCleaner {

    public AsyncCacheCleaner(AdViewOld adViewOld, DataRequest dataRequest1) {
    }

    public static void reportService(Context context, BroadcastReceiver broadcastReceiver1, IntentFilter intentFilter2) {
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver broadcastReceiver1) {
    }
}
