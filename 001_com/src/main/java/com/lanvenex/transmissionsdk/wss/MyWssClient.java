/*
 * Adapts the Java-WebSocket client to a Callback: open, text, binary, close and error events are
 * forwarded to the current callback, and close or error also tears down the underlying socket
 * streams. Construction picks the configured SSL socket factory for wss URIs and turns off the
 * library's connection-lost checking. setProxy can swap in a factory that tunnels through a SOCKS
 * proxy, and setCallback can replace the callback at any time.
 */
package com.lanvenex.transmissionsdk.wss;

import android.text.TextUtils;

import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.transmissionsdk.config.TransmissionCommonConfig;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class MyWssClient extends WebSocketClient {

    private Callback mCallback;

    public MyWssClient(URI serverUri, Callback listener) {
        this(serverUri, new Draft_6455(), listener);
    }

    public MyWssClient(URI serverUri, Draft protocolDraft, Callback callback) {
        this(serverUri, protocolDraft, null, 0, callback);
    }

    public MyWssClient(
            URI serverUri, Draft protocolDraft, Map<String, String> httpHeaders, int connectTimeout,
            Callback callback) {
        super(serverUri, protocolDraft, httpHeaders, connectTimeout);
        ICLog.i("MyWssClient", "MyWssClient uri:"+serverUri+" draft:"+protocolDraft+" header:"+httpHeaders+" timeOut:"+connectTimeout);
        // Only the wss scheme uses TransmissionCommonConfig's SSL factory, and only when one is
        // configured; otherwise the library's default socket setup applies.
        if (TextUtils.equals("wss", serverUri.getScheme())) {
            SSLSocketFactory sslSocketFactory =
                    TransmissionCommonConfig.getInstance().getSocketFactory();
            if (sslSocketFactory != null) {
                ICLog.w("MyWssClient", "use ssl sslSocketFactory" + sslSocketFactory);
                setSocketFactory(sslSocketFactory);
            }
        }

        mCallback = callback;
        // A value of 0 stops the library's periodic ping-based lost-connection check for this
        // client.
        setConnectionLostTimeout(0);
    }

    public void forceClose() {
        try {
            // Starts the library's close first, then closes the socket's streams if the socket is
            // still connected and open; closing either stream also closes the socket. Any
            // exception is printed and swallowed.
            super.close();
            Socket socket = getSocket();
            if (socket != null) {
                if (socket.isConnected() && (!socket.isClosed())) {
                    if (!socket.isInputShutdown()) {
                        InputStream in = socket.getInputStream();
                        if (in != null) {
                            in.close();
                        }
                    }
                    if (!socket.isOutputShutdown()) {
                        OutputStream out = socket.getOutputStream();
                        if (out != null) {
                            out.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connect() {
        super.connect();
    }

    @Override
    public void close() {
        super.close();
        forceClose();
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        // The field is copied to a local so a concurrent setCallback cannot change it between the
        // null check and the call.
        Callback callback = mCallback;
        if (callback != null) {
            callback.onOpen(handshake);
        }
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        Callback callback = mCallback;
        if (callback != null) {
            callback.onMessage(bytes);
        }
    }

    @Override
    public void onMessage(String message) {
        Callback callback = mCallback;
        if (callback != null) {
            callback.onMessage(message);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Callback callback = mCallback;
        if (callback != null) {
            callback.onClose(code, reason, remote);
        }
        // Runs after the callback, so listeners see the close before the socket is torn down.
        forceClose();
    }

    @Override
    public void onError(Exception ex) {
        Callback callback = mCallback;
        if (callback != null) {
            callback.onError(ex);
        }
        forceClose();
    }

    @Override
    public void setProxy(Proxy proxy) {
        // Null or non-SOCKS proxies are ignored entirely and are not passed to the superclass.
        if ((proxy != null) && (proxy.type() == Proxy.Type.SOCKS)) {
            ICLog.i("MyWssClient", "setProxy:" + proxy);
            SSLSocketFactory sslSocketFactory =
                    TransmissionCommonConfig.getInstance().getSocketFactory();
            if (sslSocketFactory != null) {
                ProxiedSSLSocketFactory socketFactory = null;
                try {
                    socketFactory =
                            new ProxiedSSLSocketFactory(getURI().getHost(), proxy, sslSocketFactory);
                } catch (Exception e) {
                    ICLog.e("MyWssClient", "ProxiedSSLSocketFactory create error:" + e);
                }
                ICLog.i("MyWssClient", "use ProxiedSSLSocketFactory:" + socketFactory);

                // If the proxied factory could not be created, the socket factory stays as it was
                // and the proxy is not applied.
                if (socketFactory != null) {
                    setSocketFactory(socketFactory);
                }
            } else {
                // Without a configured SSL factory, the proxy is handed to the library's own proxy
                // handling.
                super.setProxy(proxy);
            }
        }
    }

    public interface Callback {
        void onOpen(ServerHandshake handshakedata);

        void onClose(int code, String reason, boolean remote);

        void onMessage(String message);

        void onMessage(ByteBuffer message);

        void onError(Exception ex);

        void onFragment(Framedata frame);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
