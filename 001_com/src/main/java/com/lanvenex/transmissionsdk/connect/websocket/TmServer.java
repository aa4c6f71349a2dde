package com.lanvenex.transmissionsdk.connect.websocket;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.util.ArrayList;
import java.util.List;

import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.server.WebSocketServer;

public class TmServer extends WebSocketServer {
    private static List<Draft> drafts = new ArrayList<Draft>();

    private Callback mCallback;

    static {
        drafts.add(new KtcpDraft());
    }


    public TmServer(int port, Callback callback) {
        super(new InetSocketAddress(port), drafts);
        mCallback = callback;
    }

    public TmServer.Callback getCallback() {
        return mCallback;
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        if (mCallback != null) {
            mCallback.onDeviceClose(conn, code, reason, remote);
        }
    }

    @Override
    protected boolean onConnect(SelectionKey key) {
        return super.onConnect(key);
    }

    public void onConnect(int socketCount, String socketAddress) {

    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (mCallback != null) {
            mCallback.onError(conn, ex);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        if (mCallback != null) {
            mCallback.onMessage(conn, message);
        }
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        if (mCallback != null) {
            mCallback.onMessage(conn, message);
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        if (mCallback != null) {
            mCallback.onDeviceConnect(conn, handshake);
        }
    }

    @Override
    public void onStart() {
        if (mCallback != null) {
            mCallback.onStart(0, "succ");
        }
    }

    public void setCallback(TmServer.Callback callback) {
        this.mCallback = callback;
    }

    public interface Callback {

        void onStart(int code, String msg);

        void onDeviceConnect(WebSocket conn, ClientHandshake handshake);

        void onDeviceClose(WebSocket conn, int code, String reason, boolean remote);

        void onMessage(WebSocket conn, String message);

        void onMessage(WebSocket conn, ByteBuffer message);

        void onError(WebSocket conn, Exception ex);
    }

}
