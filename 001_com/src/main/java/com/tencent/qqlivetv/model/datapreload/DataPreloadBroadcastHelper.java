package com.tencent.qqlivetv.model.datapreload;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;

/**
 * In-process broadcasts about preloaded pictures: one "resume" broadcast per picture handed to the
 * native UI (with its url and bytes), so views waiting on that url can go on, and one "closed"
 * broadcast when the preload ends, so the receivers can unregister.
 */
public class DataPreloadBroadcastHelper {
    private static final String TAG = "DataPreloadBroadcastHelper";
    public static final String ACTION_PRELOAD_PIC_RESUME = "com.tencent.qqlivetv.datapreload.PRELOAD_PIC_RESUME";
    public static final String ACTION_PRELOAD_PICS_CLOSED = "com.tencent.qqlivetv.datapreload.PRELOAD_PICS_CLOSED";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_DATA = "data";

    public static void sendResumeBroadcast(String url, byte[] data) {
        Context context = QQLiveApplication.getAppContext();
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(ACTION_PRELOAD_PIC_RESUME);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_DATA, data);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void closePreloadPicsReceiver() {
        Context context = QQLiveApplication.getAppContext();
        if (context == null) {
            return;
        }
        TVCommonLog.i(TAG, "closePreloadPicsReceiver");
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_PRELOAD_PICS_CLOSED));
    }
}
