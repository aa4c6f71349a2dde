/*
 * Ties one request id to whichever transport carries it: an OkHttp Call with its client, or a
 * direct QUIC call. It also holds the request's lifecycle state, stats, and the retry interceptor
 * handling it. All fields are plain mutable holders. The retry interceptor reads the OkHttpClient
 * from here and registers itself back, so code holding the wrapper can reach that interceptor.
 */
package com.tencent.qqlive.modules.vb.tquic.export;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import com.tencent.qqlive.modules.vb.tquic.impl.QuicRequestCall;
import com.tencent.qqlive.modules.vb.tquic.impl.TnetStats;
import com.tencent.qqlive.modules.vb.tquic.impl.VBQUICRetryAndFollowUpInterceptor;
import com.tencent.qqlive.modules.vb.tquic.impl.VBTQUICRequestState;

/**
 * 关联一个请求, 这个请求可能是由OkHttp发起的, 也有可能是QUIC直接与QUIC WebServer连接
 */
public class VBQUICRequestWrapper {
    private VBQUICRetryAndFollowUpInterceptor mRetryAndFollowUpInterceptor;
    private Call mCall;
    private OkHttpClient mOkHttpClient;
    private QuicRequestCall mVBQUICConnection;
    private long mRequestId;
    private boolean mIsConnectProbeRequest;
    /**
     * Volatile so a state written on one thread is seen by readers on others, such as
     * isRequestCanceled(); it starts at Init.
     */
    private volatile VBTQUICRequestState mState = VBTQUICRequestState.Init;
    private TnetStats mRequestStats;
    private boolean mUseConnAndSend;

    public boolean useConnAndSend() {
        return mUseConnAndSend;
    }

    public void setUseConnAndSend(boolean useConnAndSend) {
        this.mUseConnAndSend = useConnAndSend;
    }

    /**
     * Only the id, call, client and QUIC call are set here. The probe and connect-and-send flags
     * stay false and the state stays Init until their setters run.
     */
    public VBQUICRequestWrapper(long requestId, Call call, OkHttpClient okHttpClient, QuicRequestCall VBQUICConnection) {
        mCall = call;
        mRequestId = requestId;
        mOkHttpClient = okHttpClient;
        mVBQUICConnection = VBQUICConnection;
    }

    public VBTQUICRequestState getState() {
        return mState;
    }

    public void setState(VBTQUICRequestState state) {
        mState = state;
    }

    public TnetStats getRequestStats() {
        return mRequestStats;
    }

    public void setRequestStats(TnetStats requestStats) {
        mRequestStats = requestStats;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public void setOkHttpClient(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
    }

    public Call getCall() {
        return mCall;
    }

    public void setCall(Call call) {
        mCall = call;
    }

    public QuicRequestCall getQUICConnection() {
        return mVBQUICConnection;
    }

    public void setQUICConnection(QuicRequestCall QUICConnection) {
        mVBQUICConnection = QUICConnection;
    }

    /**
     * True only for the Canceled state; any other state, Init included, counts as not canceled.
     */
    public boolean isRequestCanceled() {
        return mState == VBTQUICRequestState.Canceled;
    }

    public boolean isConnectProbeRequest() {
        return mIsConnectProbeRequest;
    }

    public void setIsConnectProbeRequest(boolean isConnectProbeRequest) {
        mIsConnectProbeRequest = isConnectProbeRequest;
    }

    public VBQUICRetryAndFollowUpInterceptor getRetryAndFollowUpInterceptor() {
        return mRetryAndFollowUpInterceptor;
    }

    /**
     * Called by VBQUICRetryAndFollowUpInterceptor.intercept on every run, so this holds the most
     * recent interceptor that handled the request.
     */
    public void setRetryAndFollowUpInterceptor(VBQUICRetryAndFollowUpInterceptor retryAndFollowUpInterceptor) {
        mRetryAndFollowUpInterceptor = retryAndFollowUpInterceptor;
    }

}
