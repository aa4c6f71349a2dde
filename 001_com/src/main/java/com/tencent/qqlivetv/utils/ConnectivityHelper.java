/*
 * Singleton that watches connectivity and forwards each change to NetworkUtils.onNetworkChanged.
 * On API levels above M it registers a NetworkCallback, which defers each notification by a
 * configured delay on a thread pool; on older levels it uses a CONNECTIVITY_ACTION broadcast
 * receiver, which notifies at once. register does nothing while already registered, and unregister
 * always drops the registrar, so the next register builds a new one. It also debounces a
 * network-error toast on the main thread and dismisses an error dialog held by weak reference.
 */
package com.tencent.qqlivetv.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.R;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.widget.ErrorDialog;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import app.config5.CommonCfgUtils;

/**
 * 监控网络变化
 */
public class ConnectivityHelper {
    /**
     * One shared runnable instance, so removeCallbacks can cancel a toast that is still pending.
     */
    private final Runnable showToastRunnable = this::showNetworkErrorToast;
    /**
     * Holds the result of the last register call, so it is true only after a registrar reported
     * success.
     */
    private boolean registered;

    private NetworkRegistrar receiver;

    /**
     * A weak reference does not keep the dialog alive by itself.
     */
    private WeakReference<ErrorDialog> dialogRef;

    static public ConnectivityHelper getInstance() {
        return InstanceHolder.instance;
    }

    public static class NetWorkReceiver extends BroadcastReceiver implements NetworkRegistrar {
        @Override
        public boolean register(Context context) {
            // Stays false for a null context or when registration throws; the exception is
            // swallowed.
            boolean success = false;
            if (context != null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                try {
                    ContextOptimizer.registerReceiver(context, this, filter);
                    success = true;
                } catch (Exception ignore) {
                    // do nothing
                }
            } else {
                TVCommonLog.e("ConnectivityHelper", "ERROR: register called with null context!");
            }
            return success;
        }

        @Override
        public boolean unregister(Context context) {
            boolean success = false;
            if (context != null) {
                try {
                    ContextOptimizer.unregisterReceiver(context, this);
                    success = true;
                } catch (Exception ignore) {
                    // do nothing
                }
            } else {
                TVCommonLog.e("ConnectivityHelper", "ERROR: unRegister called with null context!");
            }
            return success;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any other action that reaches this receiver.
            if (intent == null || !TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, intent.getAction())) {
                return;
            }
            TVCommonLog.i("ConnectivityHelper", "onReceive: connectivity changed");
            notifyNetworkChanged();
        }
    }

    public static class NetworkCallbackReceiver extends ConnectivityManager.NetworkCallback implements NetworkRegistrar {
        @Override
        public boolean register(Context context) {
            ConnectivityManager cm = NetworkUtils.getConnectivityServiceSafely(context);
            if (cm == null) {
                TVCommonLog.e("ConnectivityHelper", "register: failed to get ConnectivityManager!!");
                return false;
            }

            boolean success = false;
            try {
                // The request is built with no extra criteria added.
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                cm.registerNetworkCallback(builder.build(), this);
                success = true;
            } catch (Exception e) {
                TVCommonLog.e("ConnectivityHelper", "register: callback failed: ", e);
            }

            return success;
        }

        @Override
        public boolean unregister(Context context) {
            ConnectivityManager cm = NetworkUtils.getConnectivityServiceSafely(context);
            if (cm == null) {
                TVCommonLog.e("ConnectivityHelper", "register: failed to get ConnectivityManager!!");
                return false;
            }

            boolean success = false;
            try {
                cm.unregisterNetworkCallback(this);
                success = true;
            } catch (Exception e) {
                TVCommonLog.e("ConnectivityHelper", ("unRegister: callback failed: "), e);
            }

            return success;
        }

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("ConnectivityHelper", "onAvailable: " + network);
            }
            // Each callback schedules its own delayed notification, so several callbacks for one
            // change lead to several NetworkUtils notifications.
            onNetworkChangedDelayed();
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
            TVCommonLog.isDebug();
            onNetworkChangedDelayed();
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("ConnectivityHelper", "onLost: " + network);
            }
            onNetworkChangedDelayed();
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            // Unlike the other callbacks, this one does not notify anyone.
            TVCommonLog.isDebug();
        }
    }

    public interface NetworkRegistrar {
        boolean register(Context context);
        boolean unregister(Context context);
    }

    /**
     * 注册网络变化监听。
     */
    public void register(Context context) {
        // If a previous register failed, registered is false, so the existing registrar is reused
        // and registration is tried again.
        if (registered && receiver != null) return;

        if (receiver == null) {
            // Above M means API 24 and up; API 23 itself still uses the broadcast receiver.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                receiver = new NetworkCallbackReceiver();
            } else {
                receiver = new NetWorkReceiver();
            }
        }
        registered = receiver.register(context);
    }

    public void dismissDialog() {
        ErrorDialog dialog = dialogRef != null ? dialogRef.get() : null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        TVCommonLog.isDebug();
        // Cleared whether or not a dialog was showing.
        dialogRef = null;
    }

    public static void onNetworkChangedDelayed() {
        // 延迟通知网络变化
        ThreadPoolUtils.excuteWithDelay(ConnectivityHelper::notifyNetworkChanged, CommonCfgUtils.getNetworkChangedDelayTime(), TimeUnit.MILLISECONDS);
    }

    /**
     * 检查并显示网络错误文案。
     */
    public boolean checkAndShowNetworkErrorToast() {
        // A config value of 0 turns the toast off; a missing value defaults to 1, which leaves it
        // on.
        if (ConfigManager.getInstance().getConfigIntValue("show_network_error_toast", 1) == 0) {
            TVCommonLog.i("ConnectivityHelper", "showNetworkErrorToast: not support!!!");
            return false;
        }
        if (TvBaseHelper.isLauncher()) {
            TVCommonLog.w("ConnectivityHelper", "showNetworkErrorToast: I am launcher,no need to show!!!");
            return false;
        }

        // Removing before posting restarts the 1000 ms wait: calls at 0 and 600 ms give one toast
        // at 1600 ms.
        MainThreadUtils.removeCallbacks(showToastRunnable);

        MainThreadUtils.postDelayed(showToastRunnable, 1000);

        // Returns false even when a toast has been scheduled.
        return false;
    }

    private void showNetworkErrorToast() {
        Context context = ApplicationConfig.getAppContext();
        TipsToastManager.getInstance().showText(context.getString(R.string.network_error_tips));
    }

    private static void notifyNetworkChanged() {
        NetworkUtils.onNetworkChanged();
    }

    /**
     * 停止网络监控。
     */
    public void unregister(Context context) {
        if (registered && receiver != null) {
            // The unregister result is ignored; the state is reset below either way.
            receiver.unregister(context);
        }
        registered = false;
        receiver = null;
    }

    private ConnectivityHelper() {}

    private static class InstanceHolder {
        /**
         * The holder class is initialised on the first getInstance call, and JVM class
         * initialisation creates the instance only once.
         */
        public static ConnectivityHelper instance = new ConnectivityHelper();
    }
}
