/*
 * Chooses, per request, which HTTP stack a BasicNetwork call uses. chooseProtocol settles the
 * protocol code and stores it on the request. selectHttpStack then maps code 2 to the QUIC stack
 * and any other code to the new or legacy OkHttp stack, and records the chosen stack type on the
 * request.
 */
package com.lanvenex.tencent.volley.toolbox;

import com.lanvenex.tencent.volley.Request;
import com.tencent.qqlivetv.tvnetwork.internals.config.TvNetConfig;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;
import com.tencent.qqlivetv.tvnetwork.protocol.HttpStackType;

import network.usability.Http2UsabilityManager;

/**
 * 根据请求的协议切换stack.
 */
public class MultiStackNetwork extends BasicNetwork {

    public MultiStackNetwork() {
        super(HttpStackManager.getInstance().defaultStack());
    }

    int chooseProtocol(Request<?> request) {
        final String url = request.getUrl();
        int protocolType = request.getProtocolType();

        // -1: not set, use the configured default
        if (protocolType == -1) {
            protocolType = TvNetConfig.defaultProtocol();
        }

        // plain HTTP cannot use QUIC
        if (url.startsWith("http://") && protocolType == 2) {
            TvNetworkLog.d("NetWork", request.toSequenceString()
                    + " is not https，can not use quic.");
            // Only a QUIC choice is changed here; an explicit or default HTTP/1.1 or HTTP/2 is kept.
            protocolType = 1;
        }

        if (protocolType == 2
                && !HttpStackManager.getInstance().isQuicAvailable(request)) {
            TvNetworkLog.d("NetWork", request.toSequenceString() + "want QUIC, fallback to HTTP");
            protocolType = 1; // fallback to H2.
        }

        if (protocolType == 1
                && !Http2UsabilityManager.getInstance().isUsable(request)) {
            TvNetworkLog.d("NetWork", request.toSequenceString() + "disabled H2");
            protocolType = 0; // fallback to H1
        }

        // Stored back so the stack reads the final code; OkHttpStack offers HTTP/2 only when this
        // value is 1.
        request.setProtocolType(protocolType);
        return protocolType;
    }

    @Override
    protected HttpStack selectHttpStack(Request<?> request) {
        HttpStackType stackType;
        if (chooseProtocol(request) == 2) {
            stackType = HttpStackType.TQUIC;
        } else {
            boolean useNewOkHttp =
                    request.isUseNewOkHttp() && HttpStackManager.getInstance().isNewOkHttpStackAvailable(request);
            // The flag is overwritten with the effective choice, so it is false whenever the new
            // stack is unavailable, even if the request asked for it.
            request.setUseNewOkHttp(useNewOkHttp);
            if (useNewOkHttp) { // 使用新的OkHttpStack
                stackType = HttpStackType.OKHTTP;
            } else {// 使用老的OkHttpStack
                stackType = HttpStackType.LEGACY_OKHTTP;
            }
        }

        TypedHttpStack httpStack = HttpStackManager.getInstance().get(stackType);

        TvNetworkLog.d("NetWork", request.toSequenceString() + " use stack: " + stackType);
        request.setHttpStackType(httpStack.getType());

        return httpStack;
    }

}
