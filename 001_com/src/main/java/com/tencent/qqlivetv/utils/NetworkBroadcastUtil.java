/*
 * Keeps one static connectivity receiver that caches whether the network is connected and forwards
 * each connectivity broadcast to registered listeners. Listeners are held through weak references,
 * so registration does not keep them alive, and entries whose listener has been collected are
 * skipped when notifying. registNetworkBroadcast must run before broadcasts can arrive.
 * unRegistNetworkBroadcast also clears the receiver field, after which isNetworkAvailable queries
 * the context directly.
 */
package com.tencent.qqlivetv.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;

import com.lanvenex.utils.log.TVCommonLog;
import app.config2.PlayerUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetworkBroadcastUtil {

    private static final String TAG = "NetworkBroadcastUtil";
    private static BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The cache is updated before listeners run, so a listener that calls
            // isNetworkAvailable sees the new state.
            mIsNetworkOK = PlayerUtils.isNetworkConnected(context);
            notifyNetworkChanged(intent);
        }
    };
    private static boolean mIsNetworkOK;

    private static List<WeakReference<onNetworkListener>> mOnNetworkListnerList =
            new ArrayList<WeakReference<onNetworkListener>>();

    public interface onNetworkListener {
        void onNetworkChanged(Intent intent);
    }

    public static void registNetworkBroadcast(@NonNull Context context) {
        if (context == null) {
            TVCommonLog.e(TAG, "error: registNetworkBroadcast, but context is null");
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(mReceiver, intentFilter);

        // Seeds the cache, since the receiver updates it only when a broadcast arrives.
        mIsNetworkOK = PlayerUtils.isNetworkConnected(context);
    }

    public static void unRegistNetworkBroadcast(@NonNull Context context) {
        if (context == null) {
            TVCommonLog.e(TAG, "error: unRegistNetworkBroadcast, but context is null");
            return;
        }
        if (mReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered with this context. That is logged, and the field is still cleared.
                context.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                TVCommonLog.e(TAG, "error: unRegistNetworkBroadcast IllegalArgumentException："+e.getMessage());
            }
            mReceiver = null;
        }
    }


    public static void addListener(onNetworkListener networkListener) {
        // Duplicates are rejected by identity, so a listener is notified once per broadcast.
        for (WeakReference<onNetworkListener> listener : mOnNetworkListnerList) {
            if (listener.get() == networkListener)
                return;
        }
        mOnNetworkListnerList.add(new WeakReference(networkListener));
    }

    public static void removeListener(onNetworkListener networkListener) {
        Iterator<WeakReference<onNetworkListener>> iterator = mOnNetworkListnerList.iterator();
        while (iterator.hasNext()) {
            WeakReference<onNetworkListener> listener = iterator.next();
            // Every matching entry is removed. Passing null removes the entries whose listener has
            // already been collected.
            if (listener.get() == networkListener) {
                iterator.remove();
            }
        }
    }

    private static void notifyNetworkChanged(Intent intent) {
        // Iterating over a copy lets listeners add or remove themselves during the callback
        // without disturbing the loop.
        for (WeakReference<onNetworkListener> listener : new ArrayList<WeakReference<onNetworkListener>>(mOnNetworkListnerList)) {
            // get() is called once, so the referent cannot be collected between check and call.
            onNetworkListener networkListener = listener.get();
            if (networkListener != null)
                networkListener.onNetworkChanged(intent);
        }
    }

    /**
     * 判断网络
     */
    public static boolean isNetworkAvailable(Context context) {
        return (context == null || mReceiver != null) ? mIsNetworkOK : PlayerUtils.isNetworkConnected(context);
    }
}
