// Stand-in for the Beacon SDK's HttpRequestEntity: an HTTP upload the SDK asks the network adapter to send.
package com.tencent.beacon.base.net.call;

import com.tencent.beacon.base.net.BodyType;

import java.util.Map;

public class HttpRequestEntity {

    private final String url;
    private final BodyType bodyType;
    private final Map<String, String> headers;
    private final byte[] content;

    public HttpRequestEntity(String url, BodyType bodyType, Map<String, String> headers, byte[] content) {
        this.url = url;
        this.bodyType = bodyType;
        this.headers = headers;
        this.content = content;
    }

    public String url() {
        return url;
    }

    public BodyType bodyType() {
        return bodyType;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public byte[] content() {
        return content;
    }
}
