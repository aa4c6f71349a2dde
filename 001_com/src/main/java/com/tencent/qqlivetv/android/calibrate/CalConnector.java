/*
 * Wraps a connection to a picture-quality controller and pushes calibration settings to it as
 * string key/value pairs. The connection state lives in a volatile field that only the
 * controller's listener callbacks update, so connect and disconnect just start the change.
 * setCapabilities applies the settings at once when connected, and otherwise connects first and
 * applies them in the connect callback. applyCapabilities drops entries whose value equals the
 * last value set for that key, sends the rest in one Bundle, and records them in a cache only when
 * the controller returns 0.
 */
package com.tencent.qqlivetv.android.calibrate;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.sony.dtv.picturequalitycontrol.PictureQualityController;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class CalConnector {
    private static final String TAG = "[Calibrate]CalConnector";
    private PictureQualityController pictureController = new PictureQualityController();
    /**
     * Written under synchronized by the three callback handlers and read without a lock elsewhere;
     * volatile makes those reads see the latest write.
     */
    private volatile ConnectState state = ConnectState.DISCONNECT;
    /**
     * Holds the last value the controller accepted for each key; applyCapabilities uses it to skip
     * values that have not changed.
     */
    private Map<String, String> capsCache = new ConcurrentHashMap<>();

    /**
     * When already connected the callback runs at once; otherwise it runs only after the
     * controller reports a connection. A failure or an exception sets CONNECT_FAILED and never
     * calls the callback, so a later call will try to connect again.
     */
    protected void connect(Context context, final ConnectCallback callback) {

        if (state == ConnectState.CONNECT) {
            TVCommonLog.i(TAG, "already connected to controller");
            if (callback != null)
                callback.onConnected();
            return;
        }

        try {
            TVCommonLog.i(TAG, "try connect to controller");
            pictureController.connect(context, new PictureQualityController.OnConnectedListener() {
                @Override
                public void onConnected() {
                    onConnected2();
                    if (callback != null)
                        callback.onConnected();
                }

                @Override
                public void onConnectionFailed() {
                    onConnectionFailed2();
                }

                @Override
                public void onDisconnected() {
                    onDisconnected2();
                }
            });
        } catch (Exception e) {
            TVCommonLog.e(TAG, "connect to controller with something wrong: " + e.getMessage());
            onConnectionFailed2();
        }
    }

    /**
     * State is not changed here; it becomes DISCONNECT only when the controller calls back
     * onDisconnected.
     */
    protected void disconnect() {

        if (state == ConnectState.DISCONNECT) {
            TVCommonLog.i(TAG, "already disconnected");
            return;
        }

        TVCommonLog.i(TAG, "disconnect to picture quality controller");
        try {
            pictureController.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when not connected or when the controller throws IllegalStateException; other
     * exceptions are not caught here.
     */
    Bundle getCapabilities() {
        if (state != ConnectState.CONNECT) {
            TVCommonLog.w(TAG, "must connect to controller first");
            return null;
        }

        try {
            return pictureController.getCapabilities();
        } catch (IllegalStateException e) {
            TVCommonLog.e(TAG, "parseCalCapDef failed, something wrong:" + e.getMessage());
        }
        return null;
    }

    void setCapabilities(Context context, Map<String, String> caps) {

        if (caps == null || caps.isEmpty())
            return;

        if (isConnected()) {
            applyCapabilities(caps);
        } else {
            // If this connection attempt fails, these caps are dropped and are not retried.
            connect(context, () -> applyCapabilitiesLater(caps));
        }
    }

    private void applyCapabilitiesLater(Map caps) {
        applyCapabilities(caps);
    }

    private void applyCapabilities(Map<String, String> caps) {

        TVCommonLog.i(TAG, "try set caps to controller:" + caps);
        Bundle cc = new Bundle();
        for (Entry<String, String> entry : caps.entrySet()) {
            String key = entry.getKey();
            // For example, with cache {a=1} and caps {a=1, b=2}, only b=2 goes into the bundle.
            // TextUtils.equals treats two nulls as equal, so a null value for a key that was never
            // cached is skipped too.
            if (TextUtils.equals(entry.getValue(), capsCache.get(key))) {
                TVCommonLog.w(TAG, "same capabilities for " + key + " has already been set");
                continue;
            }
            cc.putString(entry.getKey(), entry.getValue());
        }

        if (cc.isEmpty()) {
            TVCommonLog.i(TAG, "nothing to set, force return");
            return;
        }

        // Starts at -1 so an exception thrown by set is handled as a failure and the cache is left
        // alone.
        int result = -1;
        try {
            result = pictureController.set(cc);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "set to controller with something wrong: " + e.getMessage());
        }

        if (result != 0) {
            TVCommonLog.w(TAG, "set calibrate caps to controller failed");
        } else {
            TVCommonLog.i(TAG, "set calibrate caps to controller success");
            // Values are read back from the bundle, not from caps, so keys that were skipped
            // above, and empty values, are not written to the cache.
            Set<String> keys = caps.keySet();
            for (String key : keys) {
                String capValue = cc.getString(key);
                if (!TextUtils.isEmpty(capValue)) {
                    capsCache.put(key, capValue);
                }
            }
        }
    }

    private boolean isConnected() {
        return state == ConnectState.CONNECT;
    }


    private void onConnected2() {
        TVCommonLog.i(TAG, "onConnected :" + pictureController.getVersion());
        synchronized (this) {
            state = ConnectState.CONNECT;
        }
    }

    private void onConnectionFailed2() {
        TVCommonLog.i(TAG, "onConnectionFailed");
        synchronized (this) {
            state = ConnectState.CONNECT_FAILED;
        }
    }

    private void onDisconnected2() {
        TVCommonLog.i(TAG, "onDisconnected");
        synchronized (this) {
            state = ConnectState.DISCONNECT;
        }
    }

    public interface ConnectCallback {
        void onConnected();
    }

    enum ConnectState {
        CONNECT, CONNECT_FAILED, DISCONNECT
    }
}
