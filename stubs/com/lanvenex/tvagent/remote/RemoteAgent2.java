// Stand-in for the voice agent's client RemoteAgent2: calls into the agent app's service. No agent
// app runs here, so every call reaches nobody and gives no result.
package com.lanvenex.tvagent.remote;

import android.content.Context;
import android.os.Bundle;

public class RemoteAgent2 {

    private static volatile RemoteAgent2 sInstance;

    private RemoteAgent2() {
    }

    public static RemoteAgent2 getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RemoteAgent2.class) {
                if (sInstance == null) {
                    sInstance = new RemoteAgent2();
                }
            }
        }
        return sInstance;
    }

    /**
     * Calls the agent's method with its arguments and callback; with no agent connected, null.
     */
    public Bundle call(String method, Bundle args, IRemoteCallback callback) {
        return null;
    }

    /**
     * The port the agent's transfer channel listens on; with no agent connected there is none: 0.
     */
    public int getPort() {
        return 0;
    }
}
