// Stand-in for the Sony TV picture quality service: there is no such service, so connecting fails.
package com.sony.dtv.picturequalitycontrol;

import android.content.Context;
import android.os.Bundle;

public class PictureQualityController {

    public interface OnConnectedListener {
        void onConnected();

        void onConnectionFailed();

        void onDisconnected();
    }

    public void connect(Context context, OnConnectedListener listener) {
        if (listener != null) {
            listener.onConnectionFailed();
        }
    }

    public void disconnect() {
    }

    /** No capabilities: never connected. */
    public Bundle getCapabilities() {
        return null;
    }

    /** Nothing is set: never connected (0 would mean success). */
    public int set(Bundle values) {
        return -1;
    }

    public String getVersion() {
        return "";
    }
}
