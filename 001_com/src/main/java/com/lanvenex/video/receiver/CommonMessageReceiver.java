/*
 * Listens for the add-search-history action and forwards the keyword it carries to
 * LocalSearchHistory. register attaches the filter through ActivityStartHook.registerReceiver, and
 * onReceive checks the action again before reading the SEARCH_HISTORY_KEY extra.
 */
package com.lanvenex.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lanvenex.registrar.ReceiverRegistrar;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.hook.core.ActivityStartHook;
import app.search5.LocalSearchHistory;

public class CommonMessageReceiver extends BroadcastReceiver implements ReceiverRegistrar {
    private static final String TAG = "CommonMessageReceiver";

    @Override
    public void register(Context context, BroadcastReceiver receiver) {
        IntentFilter intent = new IntentFilter("com.lanvenex.video.ADD_SEARCH_HISTORY");

        ActivityStartHook.registerReceiver(context, receiver, intent, "", "com.lanvenex.video.receiver.CommonMessageReceiver", "onEnter",
                "(Landroid/content/BroadcastReceiver;Landroid/content/IntentFilter;)Landroid/content/Intent;");
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "onReceive");
        }

        // The action is rechecked because onReceive gets whatever intent is delivered to it. A
        // missing or empty keyword is dropped, so onKeywordChanged is never called with null or an
        // empty value.
        if (TextUtils.equals("com.lanvenex.video.ADD_SEARCH_HISTORY", intent.getAction())) {
            String keyname = intent.getStringExtra("SEARCH_HISTORY_KEY");
            if (!TextUtils.isEmpty(keyname)) {
                LocalSearchHistory.getInstance().onKeywordChanged(keyname);
            }
        }
    }
}
