/*
 * Reports whether the device lacks a connected network, using a ConnectivityManager captured by
 * init; before init runs, noNetworkConnection answers false.
 */
package com.tencent.qqlivetv.tvnetwork.internals;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import jq.ColorParser;

public class ConnectivityUtils {

    private static ConnectivityManager sConnectivityManager;

    public static void init(Context context) {
        sConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean noNetworkConnection() {
        if (sConnectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = ColorParser.playExternalParam(sConnectivityManager);
        // A null NetworkInfo counts as no connection, the same as one that is present but not
        // connected.
        return networkInfo == null || !networkInfo.isConnected();
    }
}
