/*
 * Turns a source-change broadcast carrying a numeric source id into a named notification. The id
 * is matched against the list from PushLog.getInstance(), a display name is built from the
 * matching entry, and CommonSignalSourceReceiver.sendSourceChange rebroadcasts it and posts it to
 * EventBus. Work is posted to the receiving thread's looper, and a "plugin" action gets a second
 * identical notification six seconds later.
 */
package com.lanvenex.partner.signal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.partner.PushLog;
import com.lanvenex.partner.signal.SignalSource;
import com.lanvenex.utils.log.TVCommonLog;

import java.util.List;

public class PhilipsSignalSourceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        TVCommonLog.i("PhilipsSignalSourceReceiver", "action: " + action);
        if (action == null) {
            return;
        }

        if (action.equals("com.tpv.tv.source.change")) {
            // A missing extra yields -1, which only matches a source whose id is -1.
            int source = intent.getIntExtra("source", -1);
            String sourceAction = intent.getStringExtra("action");
            TVCommonLog.i("PhilipsSignalSourceReceiver", "source: " + source + ",act: " + sourceAction);

            Handler handler = new Handler(Looper.myLooper());
            handler.post(() -> {
                applySourceNow(context, source, sourceAction);
            });

            // For "plugin" the notification is sent twice: immediately and again 6000 ms later,
            // both posts running the same lookup and using the list fetched at that time.
            if (TextUtils.equals(sourceAction, "plugin")) {
                handler.postDelayed(() -> {
                    applySourceDelayed(context, source, sourceAction);
                }, 6 * 1000);
            }
        }
    }

    private void applySourceNow(Context context, int source, String sourceAction) {
        notifySignalSource(context, source, sourceAction);
    }

    private void applySourceDelayed(Context context, int source, String sourceAction) {
        notifySignalSource(context, source, sourceAction);
    }

    /**
     * Uses the first entry whose sourceId equals the id; no match, a null list or an empty list
     * sends nothing.
     */
    private void notifySignalSource(Context context, int source, String sourceAction) {
        List<SignalSource> sourceInfoList = PushLog.getInstance().getSignalSources(context);
        if (sourceInfoList != null && sourceInfoList.size() > 0) {
            for (SignalSource item : sourceInfoList) {
                if (item.sourceId == source) {
                    StringBuilder msg = new StringBuilder();
                    msg.append(item.name);
                    // On "plugin" a non-empty alias is appended, e.g. name "HDMI 1" with alias
                    // "Game" gives "HDMI 1-Game"; other actions send just the name, and a null
                    // name becomes the text "null".
                    if ("plugin".equals(sourceAction)
                            && !TextUtils.isEmpty(item.alias)) {
                        msg.append("-");
                        msg.append(item.alias);
                    }

                    CommonSignalSourceReceiver.sendSourceChange(context, source, msg.toString(), sourceAction);

                    return;
                }
            }
        }
    }
}
