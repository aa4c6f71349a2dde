/*
 * Process-wide singleton that owns at most one NetworkMonitor and fans its events out to any
 * number of registered listeners. init and destroy are synchronized and do nothing when repeated.
 * init creates and registers the monitor and requests the gateway IP; destroy unregisters it and
 * drops it. Listener callbacks run on whichever thread the monitor reports from, and the
 * copy-on-write list lets listeners be added or removed during a dispatch.
 */
package com.lanvenex.transmissionsdk.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.transmissionsdk.network.NetworkConfigManager;

import java.util.concurrent.CopyOnWriteArrayList;

import jq.ColorParser;

public class NetworkMonitorManager implements NetworkMonitor.OnNetworkListener {
    private static final String TAG = "MonitorManager";
    private CopyOnWriteArrayList<OnMonitorListener> mOnMonitorListener = new CopyOnWriteArrayList<>();
    private NetworkMonitor mNetworkMonitor;

    public interface OnMonitorListener extends NetworkMonitor.OnNetworkListener {
    }

    private volatile static NetworkMonitorManager sInstance = null;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static NetworkMonitorManager getInstance() {
        if (sInstance == null) {
            synchronized (NetworkMonitorManager.class) {
                if (sInstance == null) {
                    sInstance = new NetworkMonitorManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void init() {
        ICLog.i(TAG, "init～～");
        if (mNetworkMonitor == null) {
            mNetworkMonitor = new NetworkMonitor();
            mNetworkMonitor.registerNetWorkChange(this);
            //初始化时请求网关ip
            NetworkConfigManager.getInstance().requestGatewayIP();
        }
    }

    public synchronized void destroy() {
        ICLog.i(TAG, "destroy～～");
        if (mNetworkMonitor != null) {
            mNetworkMonitor.unregisterNetWorkChange();
            mNetworkMonitor = null;
        }
    }

    /**
     * Reads the field once, so a concurrent destroy cannot null it mid-call. Returns an empty
     * string before init, after destroy, or when the active type is neither Wi-Fi nor Ethernet.
     */
    public String getLocalAddress() {
        NetworkMonitor monitor = mNetworkMonitor;
        if (monitor == null) {
            return "";
        }
        switch (NetworkUtils.getActiveNetworkType(ICAppContext.getMainContext())) {
            case ConnectivityManager.TYPE_WIFI:
                return monitor.getWifiIp();
            case ConnectivityManager.TYPE_ETHERNET:
                return monitor.getEthernetIp();
            default:
                return "";
        }
    }

    /**
     * Works without init and queries the given context's ConnectivityManager directly; a null
     * context or manager gives FALSE.
     */
    public Boolean isNetworkConnected(Context context) {
        if (context == null) {
            return Boolean.FALSE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return Boolean.FALSE;
        }
        NetworkInfo activeNetwork = ColorParser.getActiveNetworkInfo(cm);
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Compares by identity, so the same instance is added only once.
     */
    public void registerMonitorListener(OnMonitorListener listener) {
        if (listener == null) {
            return;
        }
        for (OnMonitorListener curListener : mOnMonitorListener) {
            if (curListener == listener) {
                ICLog.i(TAG, "this is same listener");
                return;
            }
        }
        mOnMonitorListener.add(listener);
    }

    public void unregisterMonitorListener(OnMonitorListener listener) {
        if (listener == null) {
            return;
        }
        mOnMonitorListener.remove(listener);
    }

    @Override
    public void onNetworkConnected() {
        for (OnMonitorListener listener : mOnMonitorListener) {
            listener.onNetworkConnected();
        }
    }

    @Override
    public void onNetworkDisconnected() {
        ICLog.i(TAG, "onNetworkDisconnected");
        for (OnMonitorListener listener : mOnMonitorListener) {
            listener.onNetworkDisconnected();
        }
    }

    @Override
    public void onNetworkChange(String oldIP, String newIP) {
        ICLog.i(TAG, "onNetworkChange " + oldIP + " " + newIP);
        for (OnMonitorListener listener : mOnMonitorListener) {
            listener.onNetworkChange(oldIP, newIP);
        }
        // Listeners are notified first, and the gateway IP is requested only when the two
        // addresses really differ.
        if (!TextUtils.equals(oldIP, newIP)) {
            //网络变化时更新网关ip
            NetworkConfigManager.getInstance().requestGatewayIP();
        }
    }
}
