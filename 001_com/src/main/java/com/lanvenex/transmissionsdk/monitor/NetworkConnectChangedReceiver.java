/*
 * Listens for connectivity and Wi-Fi broadcasts and turns them into connect, disconnect and IP
 * updates on the owning NetworkMonitor. onReceive only dispatches by action, and each handler is
 * posted to the shared async work handler, with the intent captured by the lambda. The
 * connectivity handler classifies the active network. Wi-Fi and Ethernet pass their interface IP
 * to handleNetworkConnected, while mobile data counts as disconnected unless a Wi-Fi hotspot
 * appears enabled. The shell and reflection helpers feed only logging and the hotspot check.
 */
package com.lanvenex.transmissionsdk.monitor;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icbase.vendor.VendorHelper;
import com.lanvenex.transmissionsdk.utils.ThreadPoolUtils;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;
import com.tencent.qmethod.pandoraex.monitor.RuntimeMonitor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jq.ColorParser;

/**
 * 低版本下通过该广播监听网络变化；高版本下由NetworkMonitor中的NetworkCallback实现，
 * 仅在NetworkCallback注册失败时才启用该广播
 */
class NetworkConnectChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkConnectChangedReceiver";
    /**
     * Receives every outcome of the handlers; set once in the constructor and read from the posted
     * handlers.
     */
    private final NetworkMonitor mMonitor;

    /**
     * 记录wifi状态变化信息
     */
    private void receiveWifiStateChangedAction(Intent intent) {
        // Defaults to 0 when the extra is absent; the value is only logged and no monitor state
        // changes here.
        int wifiApState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
        ICLog.i(TAG, "receiveWifiStateChangedAction, wifiState " + wifiApState);
    }

    /**
     * 更新网络连接状态,获取WifiIp或者EthernetIp
     */
    private void receiveConnectivityAction() {
        // Null when the monitor had no main context at construction; the broadcast is then dropped
        // after a warning.
        ConnectivityManager connectivityManager = mMonitor.getManager();
        ICLog.i(TAG, "receiveConnectivityAction, CONNECTIVITY_ACTION");
        if (connectivityManager == null) {
            ICLog.w(TAG, "receiveConnectivityAction, ConnectivityManager is null");
            return;
        }
        try {
            // A null result means there is no active network, and it is reported exactly like a
            // lost connection.
            NetworkInfo info = ColorParser.getActiveNetworkInfo(connectivityManager);
            if (info == null) {
                ICLog.i(TAG, "receiveConnectivityAction, getActiveNetworkInfo is empty");
                mMonitor.onNetworkDisconnected();
                return;
            }
            if (!info.isConnected()) {
                ICLog.i(TAG, "receiveConnectivityAction, all type disconnected");
                mMonitor.onNetworkDisconnected();
            } else {
                // The type decides which interface IP is read. For example, TYPE_WIFI reads the
                // wlan0 address, or the first wlan-prefixed one, and handleNetworkConnected then
                // ignores it if it is empty or 0.0.0.0.
                int type = com.tencent.qmethod.pandoraex.monitor.NetworkMonitor.getType(info);
                ICLog.i(TAG, "receiveConnectivityAction, networkType=" + NetworkUtils.translateNetworkType(type));
                switch (type) {
                    case ConnectivityManager.TYPE_MOBILE:
                        //移动网络已连接且未开启wifi热点时，视为断开
                        boolean isWifiApEnabled = isWifiApEnabled();
                        // With the hotspot on, this branch reports nothing. The type check below
                        // also skips onNetworkConnected for mobile, so listeners get no event at
                        // all.
                        if (!isWifiApEnabled) {
                            ICLog.i(TAG, "receiveConnectivityAction, mobile is connected");
                            mMonitor.onNetworkDisconnected();
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        mMonitor.handleNetworkConnected(mMonitor.getWifiIp());
                        break;
                    case ConnectivityManager.TYPE_ETHERNET:
                        mMonitor.handleNetworkConnected(mMonitor.getEthernetIp());
                        break;
                    default:
                        // Any other type passes no IP to the monitor but still fires
                        // onNetworkConnected below.
                        ICLog.w(TAG, "receiveConnectivityAction, other type");
                        break;
                }
                // Fires after the IP handling for every connected type except mobile, including
                // unrecognized types.
                if (type != ConnectivityManager.TYPE_MOBILE) {
                    mMonitor.onNetworkConnected();
                }
            }
            // Reached for both connected and disconnected infos, but not for a null info, which
            // returned earlier.
            mMonitor.printNetworkState(info);
        } catch (Exception e) {
            // Any failure while querying or dispatching is only logged, so listeners get no event
            // for this broadcast.
            ICLog.i(TAG, "receiveConnectivityAction, getActiveNetworkInfo exception: " + e.getMessage());
        }
    }

    /**
     * 更新网络状态变化
     */
    private void receiveNetworkStateChangedAction(Intent intent) {
        // A missing extra ends handling before any state or IP work.
        Parcelable parcelableExtra = intent.getParcelableExtra("networkInfo");
        if (parcelableExtra == null) {
            ICLog.w(TAG, "receiveNetworkStateChangedAction, networkInfo is null");
            return;
        }
        NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
        // Only State.CONNECTED counts. Any other state skips the IP update and reports nothing to
        // listeners.
        boolean netWorkConnect = networkInfo.getState() == NetworkInfo.State.CONNECTED;
        ICLog.i(TAG, "receiveNetworkStateChangedAction, isConnected " + netWorkConnect);
        printfWifiState();
        if (netWorkConnect) {
            // Uses the generic local address, not the wlan-prefixed lookup that the
            // CONNECTIVITY_ACTION path uses.
            String ip = NetworkUtils.getLocalIpAddress();
            mMonitor.handleNetworkConnected(ip);
        }
    }

    NetworkConnectChangedReceiver(NetworkMonitor networkMonitor) {
        mMonitor = networkMonitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent with no action cannot be dispatched, so it is logged and ignored.
        if (intent == null) {
            ICLog.e(TAG, "onReceive, intent is null, context=" + context);
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            ICLog.w(TAG, "onReceive, action is null");
            return;
        }
        // Each handler is posted instead of running inside onReceive; actions other than these
        // three are ignored.
        switch (action) {
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                ThreadPoolUtils.getAsyncWorkThreadPublicHandler().post(() -> receiveWifiStateChangedAction(intent));
                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:
                ThreadPoolUtils.getAsyncWorkThreadPublicHandler().post(this::receiveConnectivityAction);
                break;
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                ThreadPoolUtils.getAsyncWorkThreadPublicHandler().post(() -> receiveNetworkStateChangedAction(intent));
                break;
        }
    }

    /**
     * Runs cmd through /system/bin/sh -c and returns its stdout after a leading newline, with each
     * line followed by a newline. For example, output lines a and b give "\na\nb\n". On
     * IOException the text read so far is returned; stderr is never read.
     */
    private String execShellCmd(String cmd) {
        StringBuilder result = new StringBuilder();
        result.append("\n");
        Process process = null;
        BufferedReader in = null;
        try {
            String[] shellCmd = {"/system/bin/sh", "-c", cmd};
            process = RuntimeMonitor.exec(Runtime.getRuntime(), shellCmd);
            in = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                result.append(line);
                result.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs on every path, including after a read error, so the child process is always
            // released.
            if (null != process) {
                process.destroy();
            }
        }
        return result.toString();
    }

    /**
     * Both command outputs are used only by printfWifiState for logging.
     */
    private String getWifiState() {
        String cmd = "cat /proc/net/rtl8821cs/wlan0/btcoex";
        return execShellCmd(cmd);
    }

    private String getNetCfg() {
        String cmd = "/sbin/busybox  ifconfig";
        return execShellCmd(cmd);
    }

    private void printfWifiState() {
        // Runs only when the vendor channel name equals this literal. The two shell commands
        // execute on the thread pool, so their log line can appear after the broadcast has been
        // handled.
        if (TextUtils.equals("AURORACAST", VendorHelper.getChannelName())) {
            ThreadPoolUtils.execute(() -> {
                ICLog.i(TAG, "WifiState [" + getWifiState() + "]"
                        + "\nNetCfg[" + getNetCfg() + "]"
                );
            });
        }
    }

    /**
     * Calls WifiManager.getWifiApState through reflection and compares the result with the value
     * of its WIFI_AP_STATE_ENABLED field. Any other exception, such as a ClassCastException from
     * the casts, passes through the finally block to the caller's catch.
     */
    @SuppressLint("PrivateApi")
    private boolean isWifiApEnabled() {
        boolean result = false;
        try {
            @SuppressLint("WifiManagerLeak") WifiManager manager = (WifiManager) ICAppContext.getMainContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Method method = manager.getClass().getDeclaredMethod("getWifiApState");
            int state = (Integer) ReflectMonitor.invoke(method, manager);
            Field field = manager.getClass().getDeclaredField("WIFI_AP_STATE_ENABLED");
            int value = (Integer) field.get(manager);
            if (state == value) {
                result = true;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            if (TextUtils.equals("192.168.43.1", NetworkUtils.getLocalIpAddress())) {
                result = true;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            if (TextUtils.equals("192.168.43.1", NetworkUtils.getLocalIpAddress())) {
                result = true;
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            if (TextUtils.equals("192.168.43.1", NetworkUtils.getLocalIpAddress())) {
                result = true;
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            if (TextUtils.equals("192.168.43.1", NetworkUtils.getLocalIpAddress())) {
                result = true;
            }
        } finally {
            // Runs on every normal path, so a local IP equal to this literal yields true even when
            // reflection succeeded with a different state.
            if (!result && TextUtils.equals("192.168.43.1", NetworkUtils.getLocalIpAddress())) {
                result = true;
            }
        }
        ICLog.i(TAG, "isWifiApEnabled:" + result);
        return result;
    }
}
