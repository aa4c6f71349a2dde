/*
 * Relays the "event" extra of broadcasts carrying one expected start action to each listener
 * registered through the static addListener, in registration order. The listener list is static,
 * so all receiver instances share it, and it is created lazily on the first add.
 */
package com.lanvenex.game.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 接受游戏启动广播
 */
public class GameStartReceiver extends BroadcastReceiver {
    private static ArrayList listeners;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignores null intents and every other action; TextUtils.equals also copes with a null
        // action without throwing.
        if (intent == null || !TextUtils.equals(intent.getAction(), "com.tencent.action.START")) {
            return;
        }
        String onEvent = intent.getStringExtra("event");
        TVCommonLog.i("GameStartReceiver", "onEvent = " + onEvent);
        // Nothing is dispatched if no listener was ever added, the list is empty, or the event
        // extra is missing or empty.
        if (listeners != null && !listeners.isEmpty() && !TextUtils.isEmpty(onEvent)) {
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                StartEventListener startEventListener = (StartEventListener) it.next();
                if (startEventListener instanceof StartEventListener) {
                    startEventListener.onEvent(onEvent);
                }
            }
        }

    }

    public interface StartEventListener {
        void onEvent(String str);
    }

    /**
     * Duplicates are not filtered, so a listener added twice receives each event twice.
     */
    public static void addListener(StartEventListener startEventListener) {
        if (listeners == null) {
            listeners = new ArrayList();
        }
        listeners.add(startEventListener);
    }

    /**
     * Removes one occurrence only, and does nothing if no listener was ever added.
     */
    public static void removeListener(StartEventListener startEventListener) {
        ArrayList arrayList = listeners;
        if (arrayList != null) {
            arrayList.remove(startEventListener);
        }
    }
}
