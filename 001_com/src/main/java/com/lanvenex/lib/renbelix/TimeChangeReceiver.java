/*
 * Turns system clock and connectivity broadcasts into sync requests on the RenbeLixManager
 * singleton, whose throttle decides whether a request is actually made.
 */
package com.lanvenex.lib.renbelix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.util.NetworkUtils2;
import com.lanvenex.lib.renbelix.util.RenbeLixLog;

public class TimeChangeReceiver extends BroadcastReceiver {

    /**
     * Kept per receiver instance; the first connectivity broadcast after registration is only
     * recorded, whatever the network state.
     */
    private boolean firstChange = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (TextUtils.equals(Intent.ACTION_TIME_CHANGED, action)) {
            // 客户端手动修改了时间
            RenbeLixLog.debug("client time changed");
            RenbeLixManager.getInstance().sync(4);
        } else if (TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, action)) {
            boolean isNetOk = NetworkUtils2.isNetworkAvailable(context);
            RenbeLixLog.debug(
                    "network changed isNetOk " + isNetOk + " , first time " + firstChange);
            // Losing the network never triggers a sync; only an available network after the first
            // broadcast does.
            if (isNetOk && !firstChange) {
                RenbeLixManager.getInstance().sync(2);
            }

            //监听到变化的第一次不对齐，启动app或者init的时候都已经对齐过了
            firstChange = false;
        }
    }
}
