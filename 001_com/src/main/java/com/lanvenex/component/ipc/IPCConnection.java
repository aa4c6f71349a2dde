/*
 * Connection contract split three ways: State for querying progress, Operation for connect and
 * disconnect with an Intent, and Listener for the two transitions.
 */
package com.lanvenex.component.ipc;

import android.content.Intent;

public interface IPCConnection {
    interface State {
        boolean isConnected();

        boolean isConnecting();

        boolean isConnectionDied();

        /**
         * IPCClientManager reports 0 here when it has no client.
         */
        int getConnectionState();

        String getConnectionStateString();

    }

    interface Operation {
        /**
         * 连接
         *
         * @param intent 连接所需要的 Intent 数据
         * @param listener 监听器
         */
        void connect(Intent intent, Listener listener);

        void disconnect();
    }

    interface Listener {
        void onConnected();

        void onDisconnected();
    }

}
