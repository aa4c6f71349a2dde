// Stand-in for the android-websockets WebSocketClient (URI + Listener + extra headers) the app bundles:
// it hands the work on to org.java_websocket.client.WebSocketClient (Java-WebSocket) and reports its
// events to the Listener.
package com.tencent.qqlivetv.androidwebsockets;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.message.BasicNameValuePair;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketClient {

    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }

    /** Trust managers for the secure (wss) connections opened after they are set; null keeps the default. */
    private static TrustManager[] sTrustManagers;

    private final URI mURI;
    private final Listener mListener;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private volatile org.java_websocket.client.WebSocketClient mClient;

    public WebSocketClient(URI uri, Listener listener, List<BasicNameValuePair> extraHeaders) {
        mURI = uri;
        mListener = listener;
        if (extraHeaders != null) {
            for (BasicNameValuePair header : extraHeaders) {
                mHeaders.put(header.getName(), header.getValue());
            }
        }
    }

    public static void setTrustManager(TrustManager[] trustManagers) {
        sTrustManagers = trustManagers;
    }

    /** Starts connecting on the library's own thread; an open connection is kept as it is. */
    public void connect() {
        if (isConnected()) {
            return;
        }
        // A Java-WebSocket client connects only once, so every connect uses a new one.
        org.java_websocket.client.WebSocketClient client = new Delegate();
        TrustManager[] trustManagers = sTrustManagers;
        if (trustManagers != null && "wss".equalsIgnoreCase(mURI.getScheme())) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, null);
                client.setSocketFactory(sslContext.getSocketFactory());
            } catch (Exception e) {
                mListener.onError(e);
                return;
            }
        }
        mClient = client;
        client.connect();
    }

    public void disconnect() {
        org.java_websocket.client.WebSocketClient client = mClient;
        if (client != null) {
            client.close();
        }
    }

    public void send(String text) {
        org.java_websocket.client.WebSocketClient client = mClient;
        if (client == null) {
            throw new IllegalStateException("not connected");
        }
        client.send(text);
    }

    public boolean isConnected() {
        org.java_websocket.client.WebSocketClient client = mClient;
        return client != null && client.isOpen();
    }

    private class Delegate extends org.java_websocket.client.WebSocketClient {

        Delegate() {
            super(mURI, mHeaders);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            mListener.onConnect();
        }

        @Override
        public void onMessage(String message) {
            mListener.onMessage(message);
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            byte[] data = new byte[bytes.remaining()];
            bytes.get(data);
            mListener.onMessage(data);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            mListener.onDisconnect(code, reason);
        }

        @Override
        public void onError(Exception ex) {
            mListener.onError(ex);
        }
    }
}
