/*
 * Fans network events out to any number of subscribers through a lazily created singleton. The
 * constructor creates one NetworkMonitor and registers a single forwarding listener with it. That
 * listener replays each change, connect and disconnect event to every listener held in a
 * copy-on-write list. Callers add and remove their own listeners with the register and unregister
 * methods, while init and destory only log.
 */
package com.lanvenex.transmissionsdk.monitor;

import com.lanvenex.icbase.log.ICLog;

import java.util.concurrent.CopyOnWriteArrayList;

public class MonitorManager {
    private static final String TAG = "MonitorManager";
    /**
     * Copy-on-write lets the forwarding loops iterate over a snapshot while other threads register
     * or unregister listeners, without throwing ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<OnMonitorListener> mOnMonitorListener;
    private NetworkMonitor mNetworkMonitor;
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile MonitorManager sInstance = null;

    public interface OnMonitorListener extends NetworkMonitor.OnNetworkListener {
    }

    private MonitorManager() {
        mOnMonitorListener = new CopyOnWriteArrayList<>();
        mNetworkMonitor = new NetworkMonitor();
        // The forwarding listener is registered only once, in the constructor, so subscribers
        // receive events only through the mOnMonitorListener list.
        mNetworkMonitor.registerNetWorkChange(new OnMonitorListener() {
            @Override
            public void onNetworkChange(String netWorkState, String ipAddress) {
                ICLog.i(TAG, "onNetworkChange " + netWorkState + " " + ipAddress);
                for (OnMonitorListener listener : mOnMonitorListener) {
                    listener.onNetworkChange(netWorkState, ipAddress);
                }
            }

            @Override
            public void onNetworkConnected() {
                for (OnMonitorListener listener : mOnMonitorListener) {
                    listener.onNetworkConnected();
                }
            }

            @Override
            public void onNetworkDisconnected() {
                for (OnMonitorListener listener : mOnMonitorListener) {
                    listener.onNetworkDisconnected();
                }
            }
        });
    }

    public static MonitorManager getInstance() {
        if (sInstance == null) {
            synchronized (MonitorManager.class) {
                if (sInstance == null) {
                    sInstance = new MonitorManager();
                }
            }
        }
        return sInstance;
    }

    public void init() {
        ICLog.i(TAG, "init～～");
    }

    /**
     * 反初始化
     */
    public void destory() {
        ICLog.i(TAG, "destory～～");
    }

    /**
     * Null is ignored. The loop compares by identity, so registering the same object twice keeps a
     * single entry and each listener is notified once per event.
     */
    public void registerMonitorListener(OnMonitorListener onMonitorListener) {
        if (onMonitorListener == null) {
            return;
        }
        for (OnMonitorListener listener : mOnMonitorListener) {
            if (listener == onMonitorListener) {
                ICLog.i(TAG, "this is same listener");
                return;
            }
        }
        mOnMonitorListener.add(onMonitorListener);
    }

    public void unregisterMonitorListener(OnMonitorListener onMonitorListener) {
        if (onMonitorListener == null) {
            return;
        }
        // Removing a listener that was never registered leaves the list unchanged.
        mOnMonitorListener.remove(onMonitorListener);
    }
}
