/*
 * Runs a WebSocket server (TmServer) on a local port and tracks each connected peer as a
 * DeviceInfo keyed by its socket. startServer stops any previous server, chooses the configured
 * port or an auto-probed one, and starts a TmServer with a TmServerCallback. That callback
 * forwards connect, close, error and message events to the caller's OnConnectListener and keeps
 * mConnectedClientMap in step. sendMessage(DeviceInfo, String) finds the peer by DeviceInfo
 * equality and returns a SendResult. stopServer detaches the listener, stops the server and clears
 * the map, so the next startServer builds a new server.
 */
package com.lanvenex.transmissionsdk.connect;

import android.text.TextUtils;

import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icbase.stat.ReportConst;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.connect.websocket.TmServer;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.java_websocket.handshake.ClientHandshake;

import org.java_websocket.WebSocket;
import org.java_websocket.server.WebSocketServer;

public class WebSocketConnect extends Connect {
    private static final String TAG = "WebSocketConnect";
    /**
     * Maps each socket to its peer record. Writes also take the WebSocketConnect class lock, which
     * is shared by every instance.
     */
    public final Map<WebSocket, ConnectedObject> mConnectedClientMap = new ConcurrentHashMap<>();
    /**
     * A negative value makes startServer probe for a port. Any other value is used as is: with 0
     * the port > 0 check fails and the listener gets onStart(-2).
     */
    private int mPort;
    public TmServer mServer;

    private static class ConnectedObject {
        public DeviceInfo deviceInfo;
        public WebSocket webSocket;

        ConnectedObject(DeviceInfo deviceInfo2, WebSocket webSocket2) {
            this.deviceInfo = deviceInfo2;
            this.webSocket = webSocket2;
        }
    }

    private class TmServerCallback implements TmServer.Callback {
        /**
         * Set to null by stopServer, so events from a stopped server reach no listener.
         */
        private OnConnectListener mConnectListener;

        private TmServerCallback() {
        }

        private boolean isWebSocketClose(WebSocket webSocket) {
            // A null socket counts as not closed, so onError takes the reconcile branch for it.
            return webSocket != null && (webSocket.isClosing() || webSocket.isClosed());
        }

        @Override
        public void onDeviceClose(WebSocket webSocket, int code, String reason, boolean remote) {
            ICLog.e(WebSocketConnect.TAG, "onDeviceClose webSocket=" + WebSocketConnect.this.getWebSocketString(webSocket) + " code=" + code + " reason=" + reason + " remote=" + remote);
            if (webSocket != null) {
                WebSocketConnect.this.removeClientAndNotify(this.mConnectListener, webSocket, code, reason);
            }
        }

        @Override
        public void onDeviceConnect(WebSocket webSocket, ClientHandshake handshake) {
            ICLog.i(WebSocketConnect.TAG, "onDeviceConnect =" + WebSocketConnect.this.getWebSocketString(webSocket));
            try {
                // The record is stored before onConnected is called, so the listener can send to
                // the peer at once. If building it throws, for example on a missing remote
                // address, the peer is neither stored nor announced.
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.type = 1;
                deviceInfo.ipAddr = webSocket.getRemoteSocketAddress().getAddress().getHostAddress();
                deviceInfo.port = webSocket.getRemoteSocketAddress().getPort();
                ConnectedObject connectedObject = new ConnectedObject(deviceInfo, webSocket);
                synchronized (WebSocketConnect.class) {
                    WebSocketConnect.this.mConnectedClientMap.put(webSocket, connectedObject);
                }
                if (this.mConnectListener != null) {
                    this.mConnectListener.onConnected(deviceInfo);
                }
            } catch (Exception e) {
                ICLog.e(WebSocketConnect.TAG, "onDeviceConnect Exception:" + e);
            }
        }

        @Override
        public void onError(WebSocket webSocket, Exception exc) {
            ICLog.e(WebSocketConnect.TAG, "onError webSocket=" + webSocket + " exception=" + exc);
            WebSocketServer mServer = WebSocketConnect.this.mServer;
            // A closing or closed socket is dropped directly. Otherwise the map is reconciled
            // against the server's live connections: each entry the server no longer lists is
            // removed with a notification. An empty connection set clears the map without any
            // onDisconnected calls.
            if (isWebSocketClose(webSocket)) {
                WebSocketConnect.this.removeClientAndNotify(this.mConnectListener, webSocket, 0, exc.getMessage());
            } else if (mServer != null) {
                Collection<WebSocket> connections = WebSocketConnect.this.mServer.getConnections();
                if (connections != null) {
                    if (connections.isEmpty()) {
                        WebSocketConnect.this.mConnectedClientMap.clear();
                    } else {
                        // Removing entries during this loop is allowed because the
                        // ConcurrentHashMap key-set iterator is weakly consistent.
                        for (WebSocket webSocket2 : WebSocketConnect.this.mConnectedClientMap.keySet()) {
                            if (!connections.contains(webSocket2)) {
                                WebSocketConnect.this.removeClientAndNotify(this.mConnectListener, webSocket2, 0, exc.getMessage());
                            }
                        }
                    }
                }
            }
            // On a BindException the server's port is recorded, so the next getAvailablePort skips
            // it. Every error, including one on a single client socket, is reported through
            // onStart with the derived code.
            int errCodeFromException = WebSocketConnect.this.getErrCodeFromException(exc);
            if (mServer != null && errCodeFromException == -3) {
                WebSocketConnect.this.addBindExceptionPort(mServer.getPort());
            }
            if (this.mConnectListener != null) {
                this.mConnectListener.onStart(errCodeFromException, exc.toString());
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String message) {
            ICLog.i(WebSocketConnect.TAG, "onMessage message" + message + " webSocket：" + WebSocketConnect.this.getWebSocketString(webSocket));
            if (this.mConnectListener != null) {
                // For a socket missing from the map, getDeviceInfo may build a record and store
                // it.
                this.mConnectListener.onMessage(WebSocketConnect.this.getDeviceInfo(webSocket), message);
            }
        }

        @Override
        public void onStart(int i, String str) {
            if (this.mConnectListener != null) {
                this.mConnectListener.onStart(i, str);
            }
        }

        void setOnConnectListener(OnConnectListener onConnectListener) {
            this.mConnectListener = onConnectListener;
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteBuffer byteBuffer) {
            ICLog.i(WebSocketConnect.TAG, "onMessage ByteBuffer ====");
            if (this.mConnectListener != null) {
                this.mConnectListener.onMessage(WebSocketConnect.this.getDeviceInfo(webSocket), byteBuffer);
            }
        }
    }

    public WebSocketConnect(int i) {
        this.mPort = i;
    }

    @Override
    public String getAddress() {
        WebSocketServer server = this.mServer;
        if (server == null || server.getAddress() == null) {
            ICLog.e(TAG, "getAddress fail, mServer is empty");
            // Returns an empty string while no server exists.
            return "";
        }
        InetSocketAddress address = server.getAddress();
        if (address == null) {
            ICLog.e(TAG, "getAddressInner fail, inetSocketAddress is empty");
            return "";
        }
        return address.getAddress().getHostAddress();
    }

    /**
     * Returns the stored DeviceInfo when there is one. Otherwise it builds one from the remote
     * address using getHostName, unlike onDeviceConnect, which uses the numeric host address. The
     * new record is stored only when the host is non-empty and the port is nonzero. In any other
     * case the caller gets an unstored DeviceInfo with only type set.
     */
    public DeviceInfo getDeviceInfo(WebSocket webSocket) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.type = 1;
        if (webSocket != null) {
            if (this.mConnectedClientMap.containsKey(webSocket)) {
                ConnectedObject connectedObject = this.mConnectedClientMap.get(webSocket);
                if (!(connectedObject == null || connectedObject.deviceInfo == null)) {
                    return connectedObject.deviceInfo;
                }
            }
            InetSocketAddress remoteSocketAddress = webSocket.getRemoteSocketAddress();
            if (remoteSocketAddress != null) {
                ICLog.w(TAG, "make a deviceInfo, webSocket" + getWebSocketString(webSocket));
                deviceInfo.ipAddr = remoteSocketAddress.getHostName();
                deviceInfo.port = remoteSocketAddress.getPort();
                if (!TextUtils.isEmpty(deviceInfo.ipAddr) && deviceInfo.port != 0) {
                    ConnectedObject connectedObject2 = new ConnectedObject(deviceInfo, webSocket);
                    synchronized (WebSocketConnect.class) {
                        this.mConnectedClientMap.put(webSocket, connectedObject2);
                    }
                    return deviceInfo;
                }
            }
        }
        ICLog.e(TAG, "getDeviceInfo fail, webSocket" + getWebSocketString(webSocket));
        return deviceInfo;
    }

    public int getErrCodeFromException(Exception exc) {
        // Matches the class name in the exception text. Example: "java.net.BindException: Address
        // already in use" gives -3; null or any other exception gives -1.
        return (exc == null || !exc.toString().contains("BindException")) ? -1 : -3;
    }

    @Override
    public int getPort() {
        WebSocketServer server = this.mServer;
        if (server != null) {
            return server.getPort();
        }
        ICLog.e(TAG, "getPort fail, mServer is empty");
        // -1 means no server is running.
        return -1;
    }

    public String getWebSocketString(WebSocket webSocket) {
        if (webSocket != null) {
            return "[" + "remote=" + webSocket.getRemoteSocketAddress() + " local=" + webSocket.getLocalSocketAddress() + "]";
        }
        // Gives null for a null socket, which appears as "null" in log text.
        return null;
    }

    /**
     * Sockets not in the map are ignored, so a socket that was already removed produces no second
     * onDisconnected. The listener is notified before removal so that getDeviceInfo still finds
     * the stored record.
     */
    public void removeClientAndNotify(OnConnectListener onConnectListener, WebSocket webSocket, int code, String reason) {
        if (this.mConnectedClientMap.containsKey(webSocket)) {
            ICLog.e(TAG, "removeClientAndNotify webSocket=" + getWebSocketString(webSocket));
            if (onConnectListener != null) {
                onConnectListener.onDisconnected(getDeviceInfo(webSocket), code, reason);
            }
            synchronized (WebSocketConnect.class) {
                this.mConnectedClientMap.remove(webSocket);
            }
        }
    }

    /**
     * Scans the map under the class lock for the first entry whose deviceInfo equals the argument.
     * Returns LAN_LINK_DIS if there is no match or its socket is not open, LAN_EX if send throws,
     * and SUCCESS otherwise.
     */
    public ReportConst.SendResult sendMessage(DeviceInfo deviceInfo, String message) {
        ConnectedObject connectedObject;
        boolean z = false;
        synchronized (WebSocketConnect.class) {
            Iterator<Map.Entry<WebSocket, ConnectedObject>> it = this.mConnectedClientMap.entrySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    connectedObject = null;
                    break;
                }
                Map.Entry<WebSocket, ConnectedObject> next = it.next();
                if (next.getValue().deviceInfo.equals(deviceInfo)) {
                    connectedObject = next.getValue();
                    break;
                }
            }
        }
        if (connectedObject != null && connectedObject.webSocket != null && connectedObject.webSocket.isOpen()) {
            z = true;
        }
        if (!z) {
            ICLog.e(TAG, "sendMessage fail, can't find connectedObject");
            return ReportConst.SendResult.LAN_LINK_DIS;
        }
        try {
            ICLog.i(TAG, "sendMessage" + getWebSocketString(connectedObject.webSocket) + " " + message);
            connectedObject.webSocket.send(message);
            return ReportConst.SendResult.SUCCESS;
        } catch (Exception e) {
            ICLog.e(TAG, "sendMessage fail, Exception:" + e.getMessage());
            return ReportConst.SendResult.LAN_EX;
        }
    }

    /**
     * The base-class send overloads do nothing here; messages go out through
     * sendMessage(DeviceInfo, String).
     */
    @Override
    public void sendMessage(String str) {
    }

    @Override
    public void sendMessage(ByteBuffer byteBuffer) {
    }

    @Override
    public void startServer(OnConnectListener onConnectListener) {
        int port;
        ICLog.i(TAG, "call startServer");
        // Any previous server is stopped first; if stopping fails, the failure is logged and
        // startup continues.
        WebSocketServer server = this.mServer;
        if (server != null) {
            try {
                server.stop();
            } catch (Exception unused) {
                ICLog.w(TAG, "startServer,call stop fail，continue");
            }
        }
        TmServerCallback tmServerCallback = new TmServerCallback();
        tmServerCallback.setOnConnectListener(onConnectListener);
        int configuredPort = this.mPort;
        if (configuredPort < 0) {
            port = getAvailablePort();
        } else {
            port = configuredPort;
        }
        ICLog.i(TAG, "startServer port: " + port);
        // A successful start is not reported from here; a bind failure arrives later through the
        // callback's onError.
        if (port > 0) {
            this.mServer = new TmServer(port, tmServerCallback);
            this.mServer.start();
            return;
        }
        ICLog.e(TAG, "startServer fail, port is empty");
        if (onConnectListener != null) {
            onConnectListener.onStart(-2, "startServer fail, port is empty");
        }
    }

    @Override
    public void stopServer() {
        if (this.mServer != null) {
            // mServer is cleared before stopping, so getPort and getAddress report no server right
            // away and a repeated stopServer call takes the no-op branch.
            ICLog.e(TAG, "stopServer call,next time start create new server");
            TmServer tmServer = this.mServer;
            this.mServer = null;
            if (tmServer != null) {
                try {
                    ((TmServerCallback) tmServer.getCallback()).setOnConnectListener(null);
                    tmServer.stop();
                } catch (Exception e) {
                    ICLog.e(TAG, "stopServer IOException: " + e.getMessage());
                }
            }
            synchronized (WebSocketConnect.class) {
                // Remaining clients are dropped without any onDisconnected calls.
                this.mConnectedClientMap.clear();
            }
            return;
        }
        ICLog.i(TAG, "stopServer do't anything,this server Has stopped");
    }
}
