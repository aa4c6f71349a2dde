// Stand-in for the native QUIC engine's request: the native library is not part of this build, so every connect fails through Callback.onClose.
package com.tencent.qqlive.modules.vb.tquic.impl;

public class TnetQuicRequest {
    /** Close code reported when the native engine is not available. */
    public static final int ERROR_ENGINE_UNAVAILABLE = 1;

    private final Callback callback;
    private final TnetConfig config;
    private boolean closed;

    private TnetQuicRequest(Callback callback, TnetConfig config) {
        this.callback = callback;
        this.config = config;
    }

    public static TnetQuicRequest newTnetQuicRequest(Callback callback, TnetConfig config) {
        return new TnetQuicRequest(callback, config);
    }

    public void connect(String url, String ip) {
        fail();
    }

    public boolean connectAndSend(String url, String ip, byte[] data, int length) {
        fail();
        return false;
    }

    public void addHeaders(String name, String value) {
    }

    public void sendRequest(byte[] data, int length, boolean fin) {
    }

    /** Nothing is ever sent without the engine. */
    public boolean isSendFin() {
        return false;
    }

    public TnetStats getRequestStat() {
        return null;
    }

    public void destroy() {
        closed = true;
    }

    private void fail() {
        if (closed) {
            return;
        }
        closed = true;
        try {
            callback.onClose(ERROR_ENGINE_UNAVAILABLE, "quic engine unavailable");
        } catch (Exception ignored) {
        }
    }

    public abstract static class Callback {
        public abstract void onConnect(int code) throws Exception;

        public abstract void onDataReceived(byte[] data) throws Exception;

        public abstract void onClose(int code, String desc) throws Exception;

        public abstract void onComplete(int code) throws Exception;

        public abstract void onNetworkLinked() throws Exception;
    }
}
