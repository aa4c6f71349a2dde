/*
 * Bridges a request to a native QUIC request. It resolves the host through the injected okhttp
 * Dns, reports DNS and connect events on the call's EventListener, and hands the first resolved IP
 * to the native side. Native events arrive through the overridden TnetQuicRequest.Callback methods
 * and are forwarded to the DataCallback given at build time. There are two start paths: connect()
 * followed later by sendRequest calls, or connectAndSend(), which resolves, connects and sends a
 * whole body in one step.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Protocol;
import com.tencent.qqlive.modules.vb.tquic.export.VBQUICIOException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import listener.DataCallback;

public class NativeQuicTransport extends TnetQuicRequest.Callback implements QuicTransport {
    private Call call;
    private Dns dns;
    private EventListener eventListener;
    private TnetQuicRequest tnetRequest;
    private DataCallback callback;
    private String url;
    private String host;
    private int port;
    private String resolvedIp;
    /**
     * Set from the first usable address; it stays null when connectAndSend's lookup yields
     * nothing, and onConnect then passes null to the listener.
     */
    private boolean finSent;
    private InetSocketAddress remoteAddress;

    @Override
    public void sendRequest(byte[] buff, int len, boolean fin) {

        // The local flag records that the caller asked for fin, and isSendFinished also needs the
        // native side to report fin sent, so both must agree.
        if (fin) {
            finSent = true;
        }
        tnetRequest.sendRequest(buff, len, fin);
    }

    @Override
    public void addHeader(String name, String value) {
        tnetRequest.addHeaders(name, value);
    }

    @Override
    public boolean isSendFinished() {
        return finSent && tnetRequest.isSendFin();
    }

    @Override
    public boolean connectAndSend(String requestUrl, byte[] buff, int len) throws IOException {
        // Created before the try so the finally block can always report dnsEnd, with an empty list
        // when the lookup threw.
        List<InetAddress> outList = new ArrayList<>();
        try {
            //notify dns start
            eventListener.dnsStart(call, host);
            //dns resolve
            List<InetAddress> list = dns.lookup(host);
            // Only the first kept address is used; the others are reported to dnsEnd but never
            // tried.
            for (InetAddress addr : list) {
                String ip = addr.getHostAddress();
                if (ip != null) {
                    outList.add(addr);
                }
            }
            if (!outList.isEmpty()) {
                remoteAddress = new InetSocketAddress(outList.get(0), port);
                resolvedIp = outList.get(0).getHostAddress();
            }
        } catch (UnknownHostException e) {
            // a failed lookup leaves resolvedIp unset
        } finally {
            eventListener.dnsEnd(call, host, outList);
        }
        VBQUICLog.i("VBQUIC_vbquicnative", "connectAndSend " + requestUrl + "|" + resolvedIp +"|" + len);
        // resolvedIp is passed as is, null after a failed lookup, and this path emits no
        // connectStart event.
        return tnetRequest.connectAndSend(requestUrl, resolvedIp, buff, len);
    }

    @Override
    public void connect() throws IOException {
        //notify dns start
        eventListener.dnsStart(call, host);
        //dns resolve
        List<InetAddress> list = dns.lookup(host);

        List<InetAddress> outList = new ArrayList<>();

        for (InetAddress addr : list) {
            String ip = addr.getHostAddress();
            if (ip != null) {
                outList.add(addr);
            }
        }

        // An empty result aborts here before dnsEnd and connectStart, so the listener sees
        // dnsStart with no matching dnsEnd; a lookup that throws propagates the same way.
        if (outList.isEmpty()) {
            throw new UnknownHostException(dns + " returned no addresses for " + host);
        }

        //notify dns end
        eventListener.dnsEnd(call, host, outList);

        remoteAddress = new InetSocketAddress(outList.get(0), port);
        //notify connect start
        eventListener.connectStart(call, remoteAddress, Proxy.NO_PROXY);

        resolvedIp = outList.get(0).getHostAddress();

        // The connect result arrives later in onConnect, which relies on remoteAddress being set
        // above.
        tnetRequest.connect(url, resolvedIp);
    }

    @Override
    public TnetStats getRequestStats() {
        return tnetRequest.getRequestStat();
    }

    @Override
    public void destroy() {
        tnetRequest.destroy();
    }

    @Override
    public void onClose(int code, String error) {
        callback.onNamed(code, error);
    }

    @Override
    public void onComplete(int code) {
        this.callback.onCount(code);
    }

    @Override
    public void onConnect(int code) {
        VBQUICLog.d("VBQUICNative", "onConnect() code:" +code);
        // Code 0 reports connectEnd; any other code is wrapped in a VBQUICIOException for
        // connectFailed. The raw code is forwarded to the DataCallback in both cases.
        if (code == 0) {
            eventListener.connectEnd(call, remoteAddress, Proxy.NO_PROXY, Protocol.QUIC);
        } else {
            VBQUICIOException e = new VBQUICIOException(code, "connect fail");
            eventListener.connectFailed(call, remoteAddress, Proxy.NO_PROXY, Protocol.QUIC, e);
        }
        callback.onIndex(code);
    }

    @Override
    public void onDataReceived(byte[] bytes) {
        callback.onBytes(bytes);
    }

    @Override
    public void onNetworkLinked() {
        this.callback.onStart();
    }

    private NativeQuicTransport(NativeTransportBuilder builder) {
        this.url = builder.url;
        this.host = builder.host;
        this.port = builder.port;
        this.call = builder.call;
        this.dns = builder.dns;
        this.eventListener = builder.eventListener;
        this.callback = builder.networkCallback;

        // Non-positive config values fall back to defaults: a connect timeout of 0 becomes 20000
        // ms and an idle timeout of -1 becomes 90000 ms, while the total timeout is fixed at
        // 600000 ms.
        int connectTimeout = VBTQUICConfig.getConnectTimeoutMillis();
        connectTimeout = connectTimeout <= 0 ? 20000 : connectTimeout;
        int idleTimeout = VBTQUICConfig.getIdleTimeoutMillis();
        idleTimeout = idleTimeout <= 0 ? 90000 : idleTimeout;

        // Passing this registers the transport as the native request's callback, which is how the
        // overridden callback methods receive its events.
        this.tnetRequest = TnetQuicRequest.newTnetQuicRequest(this, new TnetConfig.Builder()
                        .setConnectTimeoutMillis(connectTimeout)
                        .setIdleTimeoutMillis(idleTimeout)
                        .setTotalTimeoutMillis(600000)
                        .setForceZeroRTT(VBTQUICConfig.isEnableZeroRTT())
                        .enableCongetionOptimization(VBTQUICConfig.isEnableAlgorithmOptimize())
                        .build()
        );
    }

    public static NativeTransportBuilder builder() {
        return new NativeTransportBuilder();
    }

    /**
     * Only url, host and networkCallback are null-checked. call, dns and eventListener may be left
     * unset, and port defaults to 0.
     */
    public static final class NativeTransportBuilder {
        public String url;
        public String host;
        public int port;
        public DataCallback networkCallback;
        public Call call;
        public Dns dns;
        public EventListener eventListener;

        private NativeTransportBuilder() {
        }

        public NativeQuicTransport build() {
            return new NativeQuicTransport(this);
        }

        public NativeTransportBuilder call(Call call) {
            this.call = call;
            return this;
        }

        public NativeTransportBuilder dns(Dns val) {
            this.dns = val;
            return this;
        }

        public NativeTransportBuilder eventListener(EventListener val) {
            this.eventListener = val;
            return this;
        }

        public NativeTransportBuilder host(String host) {
            if (host == null) {
                throw new NullPointerException("host == null");
            }

            this.host = host;
            return this;
        }

        public NativeTransportBuilder networkCallback(DataCallback networkCallback) {
            if (networkCallback == null) {
                throw new NullPointerException("networkCallback == null");
            }

            this.networkCallback = networkCallback;
            return this;
        }

        public NativeTransportBuilder port(int port) {
            this.port = port;
            return this;
        }

        public NativeTransportBuilder url(String url) {
            if (url == null) {
                throw new NullPointerException("url == null");
            }

            this.url = url;
            return this;
        }
    }

}
