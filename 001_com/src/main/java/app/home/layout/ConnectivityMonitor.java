/*
 * Implements Glide's ConnectivityMonitor on top of NetworkUtils. While started, it listens for
 * network state changes and tells the callback on the main thread when connectivity flips. onStart
 * and onStop add and remove the listener, and the listening flag makes repeated calls no-ops;
 * onDestroy does nothing.
 */
package app.home.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.NetworkUtils;


/**
 * 监听连接变化
 */
public class ConnectivityMonitor implements com.bumptech.glide.manager.ConnectivityMonitor {

    final ConnectivityListener callback;
    public final Context appContext;

    boolean connected;
    private boolean listening;

    public Handler mainHandler;

    ConnectivityMonitor(Context context, ConnectivityListener callback) {
        this.appContext = context.getApplicationContext();
        this.callback = callback;
    }

    /** 监听网络状态变化 */
    private final NetworkUtils.NetworkStateListener networkListener = new NetworkUtils.NetworkStateListener() {

        @Override
        public void onNetworkChanged() {
            // Only a real switch between connected and disconnected is reported; events that keep
            // the same state are ignored.
            boolean previous = connected;
            connected = NetworkUtils.isNetworkConnected(appContext);
            if (previous != connected) {
                TVCommonLog.i("ConnectivityMonitor", "connectivity changed, isConnected: " + connected);
                // The main-thread handler is created on the first change and then reused.
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                // notifyConnectivity reads connected when it runs, so if the state flips again
                // before then, the callback gets the latest value.
                mainHandler.post(this::notifyConnectivity);
            }
        }

        private void notifyConnectivity() {
            callback.onConnectivityChanged(connected);
        }

    };

    private void startListening() {
        if (listening) {
            return;
        }
        // Samples the state at start, so the first event after onStart is compared against current
        // connectivity rather than a stale value.
        connected = NetworkUtils.isNetworkConnected(appContext);
        NetworkUtils.addNetworkStateListener(networkListener);
        listening = true;
    }

    private void stopListening() {
        if (!listening) {
            return;
        }
        NetworkUtils.removeNetworkStateListener(networkListener);
        listening = false;
    }

    @Override
    public void onStart() {
        startListening();
    }

    @Override
    public void onStop() {
        stopListening();
    }

    @Override
    public void onDestroy() {
    }

}
