/*
 * Runs as a background task that stores what PingHandler had not sent when it stopped. If the
 * snapshot of buffered report items builds a non-empty message, that message becomes one more gzip
 * ping to the monitor URL. Then each ping in the snapshot list is written to the
 * "com.tencent.tad.ping" preferences, with its JSON as key and its failure count as value, for
 * PersistedPingLoader to restore.
 */
package com.tencent.tads.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.service.SplashConfigManager;

import java.util.ArrayList;
import java.util.Iterator;

class PingSaver implements Runnable {
    final PingHandler handler;
    final Dp3MessageBuffer buffer;
    final ArrayList pings;

    PingSaver(PingHandler h, Dp3MessageBuffer b, ArrayList p) {
        this.handler = h;
        this.buffer = b;
        this.pings = p;
    }

    @Override
    public void run() {
        AdLogger.debug("PingHandler", "savePingData run");
        String msg = buffer.buildMessage();
        if (!TextUtils.isEmpty(msg)) {
            PingRequest request = new PingRequest(SplashConfigManager
                    .getInstance().getMonitorUrl());
            request.body = msg;
            request.gzip = true;
            // Added to the snapshot list handed over by PingHandler, not to the handler's live
            // list.
            pings.add(request);
        }
        Context context = AdCoreUtils.CONTEXT;
        // Without a context nothing is written, including the monitor ping just built.
        if (context == null) {
            return;
        }
        SharedPreferences p = context.getSharedPreferences(
                "com.tencent.tad.ping", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = p.edit();
        // Entries merge with whatever the store already holds. Two pings with identical JSON share
        // one key, and the later failure count wins.
        for (Iterator iterator = pings.iterator(); iterator.hasNext();) {
            PingRequest p1 = (PingRequest) iterator.next();
            if (p1 != null) {
                String url = p1.toJsonString();
                AdLogger.debug("PingHandler", "savePingData url: " + url);
                editor.putInt(url, p1.failedCount);
            }
        }
        editor.apply();
    }
}
