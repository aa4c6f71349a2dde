/*
 * Owns the platform connectivity hooks and the last accepted local IP, and turns network events
 * into listener calls and server restarts. On API 24 and above it registers a default-network
 * callback and falls back to the broadcast receiver if registration throws; below 24 it uses the
 * receiver directly. The receiver reports through handleNetworkConnected, onNetworkConnected and
 * onNetworkDisconnected, which forward to the single listener set by registerNetWorkChange.
 * mLastIp is seeded at registration and compared on each connect to choose between a full restart,
 * a start, or nothing.
 */
package com.lanvenex.transmissionsdk.monitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.transmissionsdk.api.TransmissionServerProxy;
import com.tencent.caster.context.ContextOptimizer;

import java.util.Map;

class NetworkMonitor {
    private static final String TAG = "NetworkMonitor";
    private final static String STR_WIFI_INTERFACE = "wlan0";
    private final static String STR_ETHERNET_INTERFACE = "eth0";
    /**
     * Null if no main context existed at construction; every user checks it before use.
     */
    private ConnectivityManager mManager;
    /**
     * Last IP accepted by handleNetworkConnected, compared with each new valid IP to detect a
     * change.
     */
    private String mLastIp = "";
    /**
     * Non-null only while registered; the null checks in the register methods make a repeated call
     * do nothing.
     */
    private NetworkConnectChangedReceiver mNetworkConnectChangedReceiver = null;
    private CommonNetworkCallback mNetworkCallback;

    private String getIpByTypeName(String preciseName, String fuzzyName) {
        Map<String, String> localIpMap = NetworkUtils.getLocalIpAddresses();
        String ipv4 = localIpMap.get(preciseName);
        if (!TextUtils.isEmpty(ipv4)) {
            return ipv4;
        }
        //精确名称找不到时，按前缀匹配
        for (Map.Entry<String, String> hashEntry : localIpMap.entrySet()) {
            String key = hashEntry.getKey();
            if (key != null && key.startsWith(fuzzyName)) {
                String ipAddress = hashEntry.getValue();
                if (!TextUtils.isEmpty(ipAddress)) {
                    return ipAddress;
                }
            }
        }
        return "";
    }


    String getWifiIp() {
        return getIpByTypeName(STR_WIFI_INTERFACE, "wlan");
    }

    String getEthernetIp() {
        return getIpByTypeName(STR_ETHERNET_INTERFACE, "eth");
    }

    /**
     * Callbacks forwarded by this monitor to its one registered listener.
     */
    interface OnNetworkListener {
        //网络已连接
        void onNetworkConnected();

        void onNetworkDisconnected();

        void onNetworkChange(String oldIp, String newIp);
    }

    /**
     * Replaced by each registerNetWorkChange call and cleared by unregisterNetWorkChange; every
     * dispatch checks it for null.
     */
    private OnNetworkListener mOnMonitorListener;

    @SuppressLint("WrongConstant")
    private void initConnectivityManager() {
        Context appContext = ICAppContext.getMainContext();
        if (appContext == null) {
            ICLog.w(TAG, "initConnectivityManager, context is null");
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            mManager = appContext.getSystemService(ConnectivityManager.class);
        } else {
            mManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }

    public ConnectivityManager getManager() {
        return this.mManager;
    }

    void onNetworkConnected() {
        if (mOnMonitorListener != null) {
            this.mOnMonitorListener.onNetworkConnected();
        }
    }

    void onNetworkDisconnected() {
        if (mOnMonitorListener != null) {
            this.mOnMonitorListener.onNetworkDisconnected();
        }
    }

    private void onNetworkChange(String oldIp, String newIp) {
        if (mOnMonitorListener != null) {
            this.mOnMonitorListener.onNetworkChange(oldIp, newIp);
        }
    }

    /**
     * Acts only while no callback exists. If registerDefaultNetworkCallback throws, the broadcast
     * receiver is registered instead.
     */
    private void registerHighVersionListener() {
        ICLog.i(TAG, "registerHighVersionListener");
        if (mNetworkCallback == null) {
            mNetworkCallback = new CommonNetworkCallback(this);
            if (mManager == null) {
                ICLog.w(TAG, "registerHighVersionListener, connectivityManager is null");
                return;
            }
            try {
                mManager.registerDefaultNetworkCallback(mNetworkCallback);
            } catch (Exception exception) {
                exception.printStackTrace();
                registerLowerVersionListener();
            }
        }
    }

    /**
     * Registers the receiver against the main context for exactly the three actions it dispatches.
     */
    private void registerLowerVersionListener() {
        if (mNetworkConnectChangedReceiver == null) {
            mNetworkConnectChangedReceiver = new NetworkConnectChangedReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            ContextOptimizer.registerReceiver(ICAppContext.getMainContext(), mNetworkConnectChangedReceiver, intentFilter);
        }
    }

    /**
     * The listener is set and mLastIp seeded before any hook registers. A first connect event
     * carrying the current IP is therefore not treated as a change.
     */
    void registerNetWorkChange(OnNetworkListener onMonitorListener) {
        ICLog.i(TAG, "registerNetWorkChange ");
        mOnMonitorListener = onMonitorListener;
        mLastIp = NetworkUtils.getLocalIpAddress();
        if (Build.VERSION.SDK_INT < 24) {
            registerLowerVersionListener();
            return;
        }
        registerHighVersionListener();
    }

    void handleNetworkConnected(String ip) {
        ICLog.i(TAG, "handleNetworkConnected, ip=" + ip + " lastIp=" + mLastIp);
        if (TextUtils.isEmpty(ip) || TextUtils.equals(ip, "0.0.0.0")) {
            ICLog.w(TAG, "handleNetworkConnected, curIp is invalid");
            return;
        }
        if (!TextUtils.equals(ip, mLastIp)) {
            onNetworkChange(mLastIp, ip);
            //ip变化的时候，先停下所有的server，再启动当前主server
            stopServer();
            TransmissionServerProxy.getInstance().onNetChange(true);
            // Stored after notification, so onNetworkChange receives the previous value as oldIp.
            mLastIp = ip;
        } else {
            //ip相同，但是server没有运行的情况，重新启动
            if (!TransmissionServerProxy.getInstance().isRunning()) {
                ICLog.i(TAG, "handleNetworkConnected, this is same ip, but server has stopped,start it");
                TransmissionServerProxy.getInstance().onNetChange(true);
            } else {
                ICLog.i(TAG, "handleNetworkConnected, this is same ip,don't anything");
            }
        }
    }

    private void stopServer() {
        TransmissionServerProxy.getInstance().onNetChange(false);
    }


    /**
     * With a null manager the callback field stays set. Otherwise it is cleared even if
     * unregistering throws.
     */
    @SuppressLint("NewApi")
    private void unregisterHigherVersionListener() {
        ICLog.i(TAG, "unregisterHigherVersionListener");
        if (mNetworkCallback != null) {
            if (mManager == null) {
                ICLog.w(TAG, "unregisterHigherVersionListener, connectivityManager is null");
                return;
            }
            try {
                mManager.unregisterNetworkCallback(mNetworkCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mNetworkCallback = null;
        }
    }

    /**
     * Clears the listener first so no later event is forwarded. Both hooks are checked because the
     * high-version path may have fallen back to the receiver.
     */
    void unregisterNetWorkChange() {
        ICLog.i(TAG, "unregisterNetWorkChange ");
        mOnMonitorListener = null;
        if (mNetworkConnectChangedReceiver != null) {
            ContextOptimizer.unregisterReceiver(ICAppContext.getMainContext(), mNetworkConnectChangedReceiver);
            mNetworkConnectChangedReceiver = null;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            unregisterHigherVersionListener();
        }
    }

    /**
     * Needs a non-null info; the receiver calls it only after its null check.
     */
    void printNetworkState(NetworkInfo info) {
        ICLog.i(TAG, "ActiveNetworkInfo:\n"
                + "getTypeName() " + com.tencent.qmethod.pandoraex.monitor.NetworkMonitor.getTypeName(info) + "\n"
                + "getSubtypeName() " + info.getSubtypeName() + "\n"
                + "getState() " + info.getState() + "\n"
                + "getDetailedState() " + info.getDetailedState().name() + "\n"
                + "getExtraInfo() " + com.tencent.qmethod.pandoraex.monitor.NetworkMonitor.netGetExInfo(info) + "\n"
                + "getType() " + com.tencent.qmethod.pandoraex.monitor.NetworkMonitor.getType(info) + "\n"
                + "getSubType() " + com.tencent.qmethod.pandoraex.monitor.NetworkMonitor.getSubtype(info) + "\n"
                + "lastIp: " + mLastIp + "\n");
    }

    /**
     * Fetches the ConnectivityManager at construction; hooking events needs a separate
     * registerNetWorkChange call.
     */
    NetworkMonitor() {
        initConnectivityManager();
    }
}
