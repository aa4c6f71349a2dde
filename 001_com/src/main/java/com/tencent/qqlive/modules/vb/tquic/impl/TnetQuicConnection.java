/*
 * Opens a QUIC connection for one URL. connect() resolves the host through the given Dns and moves
 * the IP that last succeeded for this host, taken from QuicIpCache, to the front of the list. It
 * then tries each IP in turn with a ConnectTask that blocks until a native callback arrives or a
 * timeout expires. The task that returns 0, or the one running when the thread is interrupted,
 * supplies the request behind sendRequest, addHeader, isSendFinished, getRequestStats and destroy;
 * if every IP fails, the last task's request is used. Tasks forward complete, data and link
 * callbacks to this object, which passes them to the DataCallback, and every task shares the one
 * TnetConfig from buildConfig.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import android.os.SystemClock;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import com.tencent.qqlive.modules.vb.tquic.export.VBQUICIOException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import listener.DataCallback;

/**
 * QUIC connection that resolves the host and connects to the first reachable IP of it.
 */
public class TnetQuicConnection extends TnetQuicRequest.Callback implements QuicTransport {
    public final Call call;
    public final HttpUrl url;
    private final Dns dns;
    public final EventListener eventListener;
    public final int timeoutMillis;
    public final String host;
    public final int port;

    /**
     * Holds the task for the IP being tried, and after the loop the chosen task or the last one
     * that failed.
     */
    private ConnectTask connTask = null;
    /**
     * Set only by connect(), so send, header, fin and stats calls made before connect() returns do
     * nothing or return false or null.
     */
    private TnetQuicRequest request = null;

    private boolean finSent = false;
    private boolean connected = false;

    /**
     * Built on first use by buildConfig and then reused by every ConnectTask.
     */
    private TnetConfig config = null;
    private final DataCallback listener;
    public final String logTag;
    public TnetQuicConnection(Call call, HttpUrl httpUrl, Dns dns, EventListener eventListener,
                              DataCallback listener, int timeoutMillis) {
        this.call = call;
        this.url = httpUrl;
        this.dns = dns;
        this.eventListener = eventListener;
        this.listener = listener;
        this.timeoutMillis = timeoutMillis;
        this.host = httpUrl.host();
        // HttpUrl.port() falls back to the scheme default, such as 443 for https, when the URL
        // gives no port.
        this.port = httpUrl.port();
        this.logTag = ("VBQuicNativeV2-" + host);
    }

    /**
     * Resolves the host and keeps only the addresses that have a host address.
     */
    private List<InetAddress> resolveAddresses() throws UnknownHostException {
        String host = url.host();
        // dnsStart is always reported, but dnsEnd is reported only when both emptiness checks
        // pass, so a failed lookup has no matching end event.
        eventListener.dnsStart(call, host);

        List<InetAddress> addresses = dns.lookup(host);
        if (addresses.isEmpty()) {
            throw new UnknownHostException(dns + " returns no addresses for " + host);
        }

        List<InetAddress> inetAddresses = new ArrayList<>();
        for (InetAddress inetAddress : addresses) {
            // Drops entries without a textual address, because later steps connect by the IP
            // string.
            if(inetAddress.getHostAddress() != null) {
                inetAddresses.add(inetAddress);
            }
        }
        if (inetAddresses.isEmpty()) {
            // The "[2]" marker separates this case, where the lookup returned addresses but none
            // had a host address, from the empty-result case above.
            throw new UnknownHostException("[2] " + dns + " returns no addresses for " + host);
        }
        VBQUICLog.d(logTag, "dns lookup, host:" + host + ", ret:" +inetAddresses);
        eventListener.dnsEnd(call, url.host(), inetAddresses);
        return inetAddresses;
    }

    /**
     * Try to connect to one of IPs which resides in the hostname:port
     * <p>
     * This API may be thread holding, so the caller should not call this API in main thread.
     * @return connection result.
     * @throws UnknownHostException if no IP is available.
     */
    private ConnectTask connectToAvailableIp() throws UnknownHostException {
        ArrayList<String> ips = new ArrayList<>();
        List<InetAddress> addresses = resolveAddresses();
        for (InetAddress address : addresses) {
            ips.add(address.getHostAddress());
        }

        // With no cached entry, ip is null, contains(null) is false, and the resolved order is
        // kept.
        final String ip = QuicIpCache.getCachedIp(host);
        if (ips.contains(ip)) {
            VBQUICLog.i(logTag, "found cache ip: " + ip);
            ips.remove(ip);
            // Example: resolved [a, b, c] with c cached becomes [c, a, b], so the last working IP
            // is tried first.
            ips.add(0, ip);
        }

        int err;
        for (String availableIp : ips) {
            // Each attempt gets a fresh task and request; a failed task destroys its own request
            // before the next IP is tried.
            connTask = new ConnectTask(availableIp);
            err = connTask.connectAndWait();
            // Connected (0), or the waiting thread was interrupted
            if(err == 0 || Thread.currentThread().isInterrupted()) {
                return connTask;
            }
        }

        // If the loop ends without returning, every IP failed and the last task, with its non-zero
        // code, is returned.
        if(connTask == null) {
            throw new UnknownHostException(dns + " returns no addresses for " + host);
        }
        return connTask;
    }

    @Override
    public void sendRequest(byte[] data, int contentLength, boolean isLast) {
        // finSent is set before the null check, so a final chunk sent while there is no request
        // still counts as requested; isSendFinished still returns false until a request reports
        // its fin.
        if(isLast) {
            finSent = true;
        }
        if(request == null) {
            return;
        }
        request.sendRequest(data, contentLength, isLast);
    }

    @Override
    public void addHeader(String header, String value) {
        // Headers added before connect() has set the request are dropped, not queued.
        if(request == null) {
            return;
        }
        request.addHeaders(header, value);
    }

    @Override
    public boolean isSendFinished() {
        // True only after a final chunk was passed in and the active request reports that its fin
        // was sent.
        if(finSent && request != null) {
            return request.isSendFin();
        }
        return false;
    }

    @Override
    public boolean connectAndSend(String method, byte[] data, int length) throws IOException {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Try to connect and wait for connect result.
     * <P>
     * This API may be thread holding, caller should not call this API in main thread.
     * </P>
     * @throws IOException No available IP.
     */
    @Override
    public void connect() throws IOException {
        // Try to connect to a available IP address.
        connTask = connectToAvailableIp();
        // The request is adopted even when every IP failed, and onConnect passes that non-zero
        // code on, so the listener learns of the failure through onIndex.
        request = connTask.request;
        try {
            onConnect(connTask.resultCode);
        } catch (Exception e) {
            // Any exception from the listener surfaces as an unchecked RuntimeException, not as
            // the declared IOException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Get Tnet Stats which contains all statistics for current connection.
     * @return a {@link TnetStats}.
     */
    @Override
    public TnetStats getRequestStats() {
        // Returns null before connect() has assigned a request.
        return request != null ? request.getRequestStat() : null;
    }

    @Override
    public void destroy() {
        VBQUICLog.i(logTag, "destroy: " + request);
        if(request != null) {
            request.destroy();
        }
    }

    @Override
    public void onClose(int i2, String s) throws Exception {
        // These callbacks forward each value unchanged to the DataCallback: close to onNamed,
        // complete to onCount, connect to onIndex, data to onBytes and link to onStart.
        listener.onNamed(i2, s);
    }

    @Override
    public void onComplete(int i) throws Exception {
        listener.onCount(i);
    }

    @Override
    public void onConnect(int i) {
        listener.onIndex(i);
    }

    @Override
    public void onDataReceived(byte[] bytes) throws Exception {
        listener.onBytes(bytes);
    }

    @Override
    public void onNetworkLinked() throws Exception {
        listener.onStart();
    }

    /**
     * Build the TnetConfig instance for current QUIC connection
     *
     * @return TnetConfig Instance
     */
    public TnetConfig buildConfig() {
        // The first call fixes the config, so later changes to VBTQUICConfig do not affect this
        // connection.
        if (config != null) {
            return config;
        }

        int connectTimeOutMillis;
        // With request timeouts enabled, the per-call timeout is used; otherwise the configured
        // value is used, and zero or a negative value becomes 20000 ms.
        if(VBTQUICConfig.useRequestTimeout()) {
            connectTimeOutMillis = timeoutMillis;
        } else {
            connectTimeOutMillis = VBTQUICConfig.getConnectTimeoutMillis();
            if (connectTimeOutMillis <= 0) {
                connectTimeOutMillis = 20000;
            }
        }
        int configuredIdleTimeOutMillis = VBTQUICConfig.getIdleTimeoutMillis();
        // Example: a configured idle timeout of 0 gives 90000 ms, and 30000 stays 30000 ms.
        int idleTimeOutMillis = configuredIdleTimeOutMillis > 0 ? configuredIdleTimeOutMillis : 90000;
        config = new TnetConfig.Builder()
                .setConnectTimeoutMillis(connectTimeOutMillis)
                .setIdleTimeoutMillis(idleTimeOutMillis)
                .setTotalTimeoutMillis(600000)
                .setForceZeroRTT(VBTQUICConfig.isEnableZeroRTT())
                .enableCongetionOptimization(VBTQUICConfig.isEnableAlgorithmOptimize())
                .build();
        return config;
    }

    /**
     * One connection attempt to a single IP. onConnect or onClose stores the code and releases the
     * latch, and connectAndWait blocks on that latch. A resultCode of -1 means no callback has
     * arrived yet.
     */
    private class ConnectTask extends TnetQuicRequest.Callback {
        final TnetQuicRequest request;
        public final String ip;
        private final CountDownLatch connectLatch = new CountDownLatch(1);
        public int resultCode = -1;
        private String closeDesc = "";
        private final InetSocketAddress address;
        private boolean connectStarted = false;

        private ConnectTask(String ip) {
            this.ip = ip;
            // A literal IP string is given here, so this address does not cause another DNS
            // lookup.
            this.address = new InetSocketAddress(ip, port);
            this.request = TnetQuicRequest.newTnetQuicRequest(this, buildConfig());
        }

        @Override
        public void onClose(int i2, String s) throws Exception {
            // Unlike the success callbacks, a close during connecting is not forwarded to the
            // outer connection; it only ends the wait with its code.
            VBQUICLog.i(logTag, "InnerConnTask:" + this + ", onClose:" + i2 + ", desc:" + s);
            resultCode = i2;
            closeDesc = s;
            connectLatch.countDown();
        }

        @Override
        public void onComplete(int i) throws Exception {
            VBQUICLog.i(logTag, "InnerConnTask:" + this + ", onComplete:" + i);
            // Data-phase callbacks go to the outer connection so the listener gets them from
            // whichever task succeeded.
            TnetQuicConnection.this.onComplete(i);
        }

        @Override
        public void onConnect(int i) throws Exception {
            VBQUICLog.i(logTag, "InnerConnTask:" + this + ", onConnect:" + i);
            resultCode = i;
            connectLatch.countDown();
        }

        @Override
        public void onDataReceived(byte[] bytes) throws Exception {
            TnetQuicConnection.this.onDataReceived(bytes);
        }

        @Override
        public void onNetworkLinked() throws Exception {
            VBQUICLog.i(logTag, "InnerConnTask:" + this + ", onNetworkLinked");
            TnetQuicConnection.this.onNetworkLinked();
        }

        public int connectAndWait() {
            VBQUICLog.i(logTag, "InnerConnTask:" + this + ", ip: " + ip + ", url: " + url + ", connect start, tried:" + connectStarted);
            connectStarted = true;
            eventListener.connectStart(call, address, Proxy.NO_PROXY);
            // Starts the native connect to this IP for the full URL; the result arrives on a
            // callback that counts down connectLatch.
            request.connect(url.toString(), ip);
            long ms;
            // The wait uses the request timeout when enabled, otherwise QuicConfigHelper's value,
            // which is never below 3000 ms.
            if (VBTQUICConfig.useRequestTimeout()) {
                ms = timeoutMillis;
            } else {
                ms = QuicConfigHelper.getConnectWaitTimeoutMs();
            }
            long elapsedRealtime = SystemClock.elapsedRealtime();
            boolean interrupted = false;
            try {
                // The boolean returned by await is ignored; a timeout is detected below from the
                // elapsed time and the still-unset code.
                connectLatch.await(ms, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {
                interrupted = true;
                // Restores the interrupt flag so connectToAvailableIp sees it and stops trying
                // further IPs.
                Thread.currentThread().interrupt();
            }

            long cost = (SystemClock.elapsedRealtime() - elapsedRealtime);
            // Example: ms = 3000, no callback, cost 3001, so resultCode is -8005. A close code
            // that arrives in time is kept as it is.
            if ((cost >= ms || interrupted) && resultCode == -1) {
                // No callback before the wait ran out or was interrupted: mark as connect timeout
                resultCode = -8005;
            }
            VBQUICLog.i(logTag, "InnerConnTask:" + this + ", ip: " + ip + ", connect finish, code: " + resultCode + ", cost: "+cost);
            // Only a 0 code reports connectEnd and updates QuicIpCache, so the next connection to
            // this host tries this IP first.
            if (resultCode == 0) {
                eventListener.connectEnd(call, address, Proxy.NO_PROXY, Protocol.QUIC);
                // Ip connects successfully, cache it
                QuicIpCache.putIp(host, ip);
            } else {
                eventListener.connectFailed(call, address, Proxy.NO_PROXY, Protocol.QUIC,
                        new VBQUICIOException(resultCode, "connect fail"));
                // A failed attempt frees its native request before the caller moves on to the next
                // IP.
                request.destroy();
            }
            return resultCode;
        }
    }
}
