package com.tencent.qmethod.pandoraex.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network state PandoraEx answers network queries from.
 */
public class NetworkUtil {

    private static volatile boolean sConnected;

    @SuppressWarnings("deprecation")
    public static void updateNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        sConnected = info != null && info.isConnected();
    }

    /**
     * No listener is registered: the state is refreshed only when updateNetworkState is called.
     */
    public static boolean setNetWorkListener(Context context) {
        return false;
    }
}
