/*
 * Picks the QuicTransport implementation for a request call from its send mode and a configuration
 * switch, and builds it from the request URL.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.HttpUrl;

import listener.DataCallback;

public class QuicTransportFactory {

    public static QuicTransport create(Call call, HttpUrl url, Dns dns, EventListener eventListener,
                                       DataCallback networkCallback, boolean useConnAndSend, int connectTimeout) {
        // TnetQuicConnection is used only for connect-then-send calls with the V2 switch on.
        // Connect-and-send calls get the native transport whatever the switch says.
        if (!useConnAndSend && QuicConfigHelper.isTQuicConnV2Enabled()) {
            return createProbe(call, url, dns, eventListener, networkCallback, connectTimeout);
        } else {
            return createNative(call, url, dns, eventListener, networkCallback);
        }
    }

    private static QuicTransport createNative(Call call, HttpUrl url, Dns dns, EventListener eventListener,
                                              DataCallback networkCallback) {
        // connectTimeout is not passed on here; the native transport reads its timeouts from
        // VBTQUICConfig in its constructor.
        return NativeQuicTransport.builder()
                .url(url.toString())
                .host(url.host())
                .port(url.port())
                .call(call)
                .dns(dns)
                .eventListener(eventListener)
                .networkCallback(networkCallback)
                .build();
    }

    private static QuicTransport createProbe(Call call, HttpUrl url, Dns dns, EventListener eventListener,
                                             DataCallback networkCallback, int connectTimeout) {
        return new TnetQuicConnection(call, url, dns, eventListener, networkCallback, connectTimeout);
    }
}
