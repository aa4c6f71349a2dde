/*
 * Runs one QUIC request as a blocking Callable. call() resets state, creates a transport and
 * starts connecting, then blocks on a CountDownLatch until a callback signals completion or
 * failure, or the wait times out. The DataCallback methods carry the transport's events. A connect
 * result can trigger header and body sending, data chunks fill responseBuffer, and completion or
 * close codes set error and release the latch. The flags are volatile because callbacks write them
 * while call() waits.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import android.os.SystemClock;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;
import com.tencent.qqlive.modules.vb.tquic.export.VBQUICIOException;
import com.tencent.qqlive.modules.vb.tquic.export.VBQUICRequestWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;

import listener.DataCallback;

public class QuicRequestCall implements DataCallback,
        Callable<Response> {
    private Request request;
    private EventListener listener;
    private Dns dns;
    private QuicTransport transport;
    private Call call;
    private boolean useConnAndSend;
    private int connectTimeoutMillis;
    private int readTimeoutMillis;
    private int writeTimeoutMillis;

    /**
     * finished gates cancel() and onNamed; probeFinished records that a probe call reached network
     * link and is handed to the response source.
     */
    private volatile boolean finished = false;
    private volatile boolean responseStarted;
    private volatile boolean probeFinished;
    private volatile boolean connectProbe;
    private volatile boolean destroyed = false;

    /**
     * Set by onFailed and thrown by waitForResponse; a later failure overwrites an earlier one.
     */
    private IOException error;

    private Buffer responseBuffer;
    private ResponseFetcher responseSource;

    /**
     * A CountDownLatch is one-shot, so resetState replaces it after a finished run.
     */
    private CountDownLatch responseLatch = new CountDownLatch(1);

    private void addHeaders() {
        VBQUICLog.d("VBQUIC_Connection", "addHeaders() called");

        listener.requestHeadersStart(call);

        Headers headers = request.headers();
        int headerCount = headers.size();
        for (int i = 0; i < headerCount; i++) {
            transport.addHeader(headers.name(i), headers.value(i));
        }

        // Without an explicit :method header, POST if there is a body, else GET
        if (!headers.names().contains(":method")) {
            // A non-null body counts even when it is empty, so an empty body still yields POST.
            String method = request.body() != null ? "POST" :"GET";
            transport.addHeader(":method", method);
        }

        listener.requestHeadersEnd(call, request);
    }

    /**
     * Each failure path ends here. An explicit exception is kept as is; otherwise the code and
     * message become a VBQUICIOException. Releasing the latch lets the waiting call() throw it.
     */
    private void onFailed(int code, String msg, IOException e) {
        if (msg == null) {
            msg = "";
        }

        if (e != null) {
            error = e;
        } else {
            error = new VBQUICIOException(code, msg);
        }

        signalDone();
        VBQUICLog.i("VBQUIC_Connection", "request onFailed:" + code + ",msg:" + msg);
    }


    public static QuicCallBuilder builder() {
        return new QuicCallBuilder();
    }

    /**
     * 通过拦截器链来构造一个call
     */
    public static QuicRequestCall create(RealInterceptorChain realInterceptorChain) {
        if (realInterceptorChain == null) {
            throw new NullPointerException("realInterceptorChain == null");
        }

        Request request = realInterceptorChain.request();
        EventListener listener = InterceptorChainUtils.eventListenerOf(realInterceptorChain);
        if (listener == null) {
            throw new NullPointerException("eventListener == null");
        }

        // The tag must carry an OkHttpClient, because the Dns and the probe and send-mode flags
        // come from the wrapper.
        VBQUICRequestWrapper wrapper = request.tag(VBQUICRequestWrapper.class);
        if (wrapper == null || wrapper.getOkHttpClient() == null) {
            throw new IllegalStateException("new request must set tag VBQUICConnectionWrapper first");
        }

        // The arguments follow timeouts(connect, write, read), so the chain's write and read
        // values land in the matching fields.
        return builder()
                .request(request)
                .dns(wrapper.getOkHttpClient().dns())
                .call(realInterceptorChain.call())
                .connectProbe(wrapper.isConnectProbeRequest())
                .eventListener(listener)
                .useConnAndSend(wrapper.useConnAndSend())
                .timeouts(
                        realInterceptorChain.connectTimeoutMillis(),
                        realInterceptorChain.writeTimeoutMillis(),
                        realInterceptorChain.readTimeoutMillis()
                )
                .build();
    }

    private void reportStats(Response response) {
        // Stats are attached to the wrapper tag only for non-probe calls that got a 200 with stat
        // reporting enabled.
        if (response != null && !connectProbe && transport != null) {
            if (response.code() == 200) {
                if (VBTQUICConfig.isEnableQUICStatReport()) {
                    TnetStats stats = transport.getRequestStats();
                    if (stats != null) {
                        VBQUICRequestWrapper wrapper = response.request().tag(VBQUICRequestWrapper.class);
                        if (wrapper != null) {
                            wrapper.setRequestStats(stats);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears what an earlier run left, so the same instance can be called again; call() runs it
     * before creating the transport, so callbacks start from clean state.
     */
    private void resetState() {
        if (responseBuffer.size() > 0) {
            responseBuffer.clear();
        }
        if (error != null) {
            error = null;
        }
        if (finished) {
            finished = false;
            responseLatch = new CountDownLatch(1);
        }
        if (responseStarted) {
            responseStarted = false;
        }

        probeFinished = false;
    }

    private void signalDone() {
        // finished is set before the countdown, so once call() wakes, onNamed and cancel already
        // see the run as over.
        finished = true;
        CountDownLatch latch = this.responseLatch;
        if (latch != null) {
            latch.countDown();
        }
    }

    private void sendData() {
        boolean hasBody = false;
        VBQUICLog.d("VBQUIC_Connection", "sendData() called");
        try {
            listener.requestBodyStart(call);
            long sendBegin = SystemClock.elapsedRealtime();
            // An unknown (-1) or zero length counts as no body: only an empty fin chunk is sent
            // and writeTo is never called.
            hasBody = request.body() != null && request.body().contentLength() > 0;
            if (hasBody) {
                long contentLength = request.body().contentLength();
                // QuicRequestBodyStream flags fin on the write that reaches contentLength;
                // isSendFinished below depends on the body writing that many bytes.
                BufferedSink sink = Okio.buffer(
                        Okio.sink(new QuicRequestBodyStream(transport, contentLength)));

                request.body().writeTo(sink);
                sink.flush();
                sink.close();
                listener.requestBodyEnd(call, contentLength);
            } else {
                transport.sendRequest(new byte[0], 0, true);
                listener.requestBodyEnd(call, 0);
            }
            // A missing fin fails the call with -8004 and releases the latch, but the method still
            // goes on to responseHeadersStart.
            if (!transport.isSendFinished()) {
                VBQUICLog.w("VBQUIC_Connection", "sendRequestData error, no fin");
                onFailed(-8004, "send no fin", null);
            }

            listener.responseHeadersStart(call);
            VBQUICLog.i("VBQUIC_Connection", "sendRequestData over, hasBody:" + hasBody
                    + ",cost:" + (SystemClock.elapsedRealtime() - sendBegin));
        } catch (IOException e) {
            onFailed(-8003, e.getMessage(), null);
        }
    }

    private void startConnect() throws IOException {
        VBQUICLog.d("VBQUIC_Connection", "startConnect() called ");
        // In this mode, headers and the buffered body go out with the connect, so onIndex only
        // handles failure. Otherwise sending waits for onIndex with code 0.
        if (useConnAndSend) {
            addHeaders();
            byte[] bytes = null;
            int contentLength = 0;
            if (request.body() != null) {
                // Narrowed to int, and an unknown length stays -1 while bytes holds what was
                // actually written. A null body sends an empty array with length 0.
                contentLength = (int) request.body().contentLength();
                ByteArrayOutputStream arrayBuffer = new ByteArrayOutputStream();
                BufferedSink asyncSink = Okio.buffer(Okio.sink(arrayBuffer));
                request.body().writeTo(asyncSink);
                asyncSink.flush();
                bytes = arrayBuffer.toByteArray();
                arrayBuffer.close();
            }
            if (VBQUICLog.isDebug()) {
                VBQUICLog.d("VBQUIC_Connection", "connectAndSend() url:" + request.url() + ",body:" +
                        +(bytes == null ? 0 : bytes.length) + ",length:" + contentLength);
            }
            boolean suc = transport.connectAndSend(request.url().toString(),
                    bytes == null ? new byte[0] : bytes, contentLength);
            if (VBQUICLog.isDebug()) {
                VBQUICLog.d("VBQUIC_Connection", "connectAndSend() ret:" + suc);
            }
        } else {
            transport.connect();
        }
    }

    @Override
    public void onBytes(byte[] datas) {
        VBQUICLog.d("VBQUIC_Connection", "onDataReceive");
        // The first chunk triggers responseHeadersEnd with a synthetic 200 response that has no
        // headers. It serves only the listener events; the Response that call() returns comes from
        // responseSource.
        if (!responseStarted) {
            responseStarted = true;
            Response response = new Response.Builder().
                    protocol(Protocol.QUIC).
                    code(200).
                    message("").
                    request(request).
                    headers(new Headers.Builder().build()).
                    build();

            listener.responseHeadersEnd(call, response);
            listener.responseBodyStart(call);
        }

        if (datas != null && datas.length != 0) {
            responseBuffer.write(datas, 0, datas.length);
            responseBuffer.flush();
        }
    }

    @Override
    public void onStart() {
        // For a probe call, network link is the success signal, and call() then fetches with
        // probeFinished true.
        if (connectProbe) {
            probeFinished = true;
            signalDone();
        }
    }

    @Override
    public void onCount(int code) {
        VBQUICLog.d("VBQUIC_Connection", "onCompleted code: " + code + ",buffsize:" +
                responseBuffer.size());
        listener.responseBodyEnd(call, responseBuffer.size());
        // Code 0 completes normally; other codes are offset by 7000, so 3 becomes 7003.
        if (code == 0) {
            signalDone();
        } else {
            VBQUICLog.w("VBQUIC_Connection", "onCompleted code: " + code);
            onFailed(code + 7000, "request data fail", null);
        }
    }

    @Override
    public void onNamed(int code, String error) {
        // Ignored once finished, so a close after completion cannot overwrite success. Positive
        // codes shift by 6000 (2 becomes 6002), while zero and negative codes pass unchanged.
        if (finished) {
            return;
        }
        code = code > 0 ? code + 6000 : code;
        onFailed(code, error, null);
    }

    @Override
    public void onIndex(int code) {
        VBQUICLog.i("VBQUIC_Connection", "onConnect() code:" + code);
        // In connect-then-send mode a zero code starts sending headers and then the body from this
        // callback.
        if (!useConnAndSend) {
            if (code == 0) {
                addHeaders();
                sendData();
            } else {
                VBQUICLog.w("VBQUIC_Connection", "onConnect() code:" + code);
                code = code > 0 ? code + 6000 : code;
                onFailed(code, "connect fail", null);
            }
        } else {
            if (code != 0) {
                VBQUICLog.w("VBQUIC_Connection", "onConnect() code:" + code);
                code = code > 0 ? code + 6000 : code;
                onFailed(code, "connect fail", null);
            }
        }
    }

    public QuicTransport createTransport() throws IOException {
        if (TextUtils.isEmpty(request.url().host())) {
            throw new IOException("host is null ,url is invalid " + request.url());
        }
        return QuicTransportFactory.create(call, request.url(), dns, listener, this,
                useConnAndSend, connectTimeoutMillis);
    }

    @Override
    public Response call() throws IOException {
        VBQUICLog.d("VBQUIC_Connection", "call() called");

        resetState();

        // Order matters: the transport must exist before startConnect, and waitForResponse must
        // return before responseSource reads the shared buffer. On failure waitForResponse throws
        // after callFailed, so callEnd is skipped.
        listener.callStart(call);
        transport = createTransport();

        startConnect();
        waitForResponse();

        Response response = responseSource.fetch(probeFinished);

        reportStats(response);
        listener.callEnd(call);
        return response;
    }

    public void cancel() {
        // The transport is destroyed only after the run has finished; while the call is still
        // waiting, this only logs.
        if (transport != null && finished) {
            transport.destroy();
            destroyed = true;
        } else {
            VBQUICLog.i("VBQUIC_Connection", "no need destroy() close false");
        }
    }

    public void waitForResponse() throws IOException {
        try {
            long now = SystemClock.elapsedRealtime();
            // Read plus write timeout when request timeouts are enabled (10000 + 10000 = 20000
            // ms); otherwise the server-wait value from QuicConfigHelper.
            long timeout = VBTQUICConfig.useRequestTimeout() ?
                    (readTimeoutMillis + writeTimeoutMillis) :
                    QuicConfigHelper.getServerWaitTimeoutMs();
            VBQUICLog.d("VBQUIC_Connection", "try waitServerResponse:" + timeout);

            responseLatch.await(timeout, TimeUnit.MILLISECONDS);

            long dt = SystemClock.elapsedRealtime() - now;
            // The timeout is judged from elapsed time rather than from await's result, and
            // reaching the limit fails with -8001.
            if (dt >= timeout) {
                VBQUICLog.w("VBQUIC_Connection", "waitServerResponse timeout:" + dt + "," + timeout);
                onFailed(-8001, "wait svr timeout", null);
            }
        } catch (InterruptedException e) {
            onFailed(-8002, "", null);
        }

        if (error != null) {
            listener.callFailed(call, error);
            throw error;
        }
    }

    private QuicRequestCall(QuicCallBuilder builer) {
        this.request = builer.request;
        this.dns = builer.dns;
        this.call = builer.call;

        this.responseBuffer = new Buffer();
        // The response source gets the same Buffer that onBytes fills, which is why resetState
        // clears it rather than replacing it.
        this.responseSource = new QuicResponseSource(request, responseBuffer, builer.connectProbe);
        this.listener = builer.eventListener;
        this.connectProbe = builer.connectProbe;

        // A missing listener falls back to EventListener.NONE and a missing Dns to Dns.SYSTEM.
        if (listener == null) {
            listener = EventListener.NONE;
        }

        if (dns == null) {
            dns = Dns.SYSTEM;
        }

        this.useConnAndSend = builer.useConnAndSend;
        this.connectTimeoutMillis = builer.connectTimeoutMillis;
        this.readTimeoutMillis = builer.readTimeoutMillis;
        this.writeTimeoutMillis = builer.writeTimeoutMillis;
    }

    public static class QuicCallBuilder {

        public Request request;
        public Dns dns;
        public Call call;
        public boolean connectProbe;
        public EventListener eventListener;
        public boolean useConnAndSend;
        public int connectTimeoutMillis;
        public int writeTimeoutMillis;
        public int readTimeoutMillis;

        private QuicCallBuilder() {
        }

        public QuicRequestCall build() {
            return new QuicRequestCall(this);
        }

        public QuicCallBuilder call(Call call) {
            this.call = call;
            return this;
        }

        public QuicCallBuilder dns(Dns dns) {
            this.dns = dns;
            return this;
        }

        public QuicCallBuilder eventListener(EventListener val) {
            this.eventListener = val;
            return this;
        }

        public QuicCallBuilder connectProbe(boolean connectProbe) {
            this.connectProbe = connectProbe;
            return this;
        }

        public QuicCallBuilder request(Request request) {
            if (request == null) {
                throw new NullPointerException("request == null");
            }

            this.request = request;
            return this;
        }

        public QuicCallBuilder timeouts(int connectTimeoutMillis,
                                        int writeTimeoutMillis,
                                        int readTimeoutMillis) {
            this.connectTimeoutMillis = connectTimeoutMillis;
            this.writeTimeoutMillis = writeTimeoutMillis;
            this.readTimeoutMillis = readTimeoutMillis;
            return this;
        }

        public QuicCallBuilder useConnAndSend(boolean useConnAndSend) {
            this.useConnAndSend = useConnAndSend;
            return this;
        }
    }
}
