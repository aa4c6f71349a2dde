package com.tencent.tads.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.adcore.utility.WorkThreadManager;

/**
 * On a connectivity change, reads the network state again off the main thread, which refreshes
 * the connected flag and network type that the ad code reads from the cache.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    final TadManager manager;

    public ConnectivityReceiver(TadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        AdLogger.debug("TadManager", "connectivity changed");
        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new Runnable() {
            @Override
            public void run() {
                DeviceInfoUtil.isNetworkConnectedCached();
                DeviceInfoUtil.getNetworkStatus(context);
            }
        });
    }
}
