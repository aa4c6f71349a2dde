/*
 * Runs as a background task that restores pings stored by PingSaver. It reads every entry of the
 * "com.tencent.tad.ping" preferences, where each key is a serialized PingRequest and each value is
 * its failure count. It rebuilds each request and posts it to the PingHandler singleton as a
 * what-2 message, then empties the store so each entry is loaded only once.
 */
package com.tencent.tads.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;

import java.util.Map;

class PersistedPingLoader implements Runnable {
    final PingHandler handler;

    PersistedPingLoader(PingHandler h) {
        this.handler = h;
    }

    @Override
    public void run() {
        AdLogger.debug("PingHandler", "initSp run");
        try {
            Context context = AdCoreUtils.CONTEXT;
            if (context == null) {
                return;
            }
            SharedPreferences pref = context.getSharedPreferences(
                    "com.tencent.tad.ping", Context.MODE_PRIVATE);
            // The unchecked cast matches what PingSaver writes with putInt. An empty store skips
            // the loop, and the clear below does no harm.
            Map<String, Integer> pings = (Map<String, Integer>) pref.getAll();
            for (Map.Entry<String, Integer> entry : pings.entrySet()) {
                String url = entry.getKey();
                AdLogger.debug("PingHandler", "initSp: " + url);
                // A key may be a bare http URL or the JSON from toJsonString. A key that yields
                // null is skipped here but is still removed by the clear.
                PingRequest request = PingRequest.fromJson2(url);
                if (request != null) {
                    // A non-integer value throws on unboxing. The catch then ends the run before
                    // the store is cleared.
                    request.failedCount = entry.getValue();
                    // Posted to PingHandler.instance. Its case 2 sends the ping at once when ready
                    // and queues it in pendingPings otherwise.
                    Message.obtain(PingHandler.instance,
                            2, request)
                            .sendToTarget();
                }
            }
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.apply();
        } catch (Exception e) {
            // do nothing
        }
    }
}
