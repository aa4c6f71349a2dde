/*
 * Handles a broadcast that names a signal, looks that name up in the list from
 * PushLog.getInstance() and asks it to switch to the first matching source. The switch is posted
 * to the receiving thread's looper so it runs after onReceive returns. The static sendSourceChange
 * is the outgoing side used by other receivers: it broadcasts a source-change intent and posts the
 * same intent as a SourceChangeEvent on the default EventBus.
 */
package com.lanvenex.partner.signal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.partner.PushLog;
import com.lanvenex.partner.event.SourceChangeEvent;
import com.lanvenex.partner.signal.SignalSource;
import com.lanvenex.utils.log.TVCommonLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 监听Android系统切换信号源的广播，根据广播中的信号名切换到对应的源
 */

public class CommonSignalSourceReceiver extends BroadcastReceiver {

    /**
     * The same intent reaches two audiences: other broadcast receivers through the system, and
     * in-process subscribers through EventBus.
     */
    public static void sendSourceChange(Context context, int source, String name, String action) {
        Intent intent = new Intent("com.lanvenex.source.change");
        intent.putExtra("source", source);
        intent.putExtra("name", name);
        intent.putExtra("action", action);

        context.sendBroadcast(intent);

        EventBus.getDefault().post(new SourceChangeEvent(intent));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        TVCommonLog.i("CommonSignalSourceReceiver", "action: " + action);
        if (action == null) {
            return;
        }

        // Missing or empty signal extras end handling here with no switch attempted.
        if (action.equals("com.tencent.changeSignal")) {
            String source = intent.getStringExtra("signal");
            TVCommonLog.i("CommonSignalSourceReceiver", "source: " + source);
            if(TextUtils.isEmpty(source)){
                return;
            }

            // The looper is the one onReceive runs on; posting defers the lookup and switch until
            // after onReceive has returned.
            Handler handler = new Handler(Looper.myLooper());
            handler.post(() -> {
                switchSignal(context, source);
            });
        }
    }

    private static void switchSignal(Context context, String source) {
        List<SignalSource> sourceInfoList = PushLog.getInstance().getSignalSources(context);
        if (sourceInfoList != null && sourceInfoList.size() > 0) {
            for (SignalSource item : sourceInfoList) {
                // Name and alias must equal the signal exactly, while keywords are searched for
                // its uppercased form, e.g. "av" is checked as "AV"; the first item matching any
                // test wins and the loop stops.
                if ((item.name != null && item.name.equals(source)) ||
                        (item.alias != null && item.alias.equals(source)) ||
                        (item.keywords != null && item.keywords.contains(source.toUpperCase()))) {
                    PushLog.getInstance().switchSource(context, item.type, item.sourceId);
                    return;
                }
            }
        }
    }
}
