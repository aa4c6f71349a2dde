// Stand-in for the Beacon SDK's BResponse: an HTTP response as the SDK's network adapter returns it.
package com.tencent.beacon.base.net;

import java.util.List;
import java.util.Map;

public class BResponse {

    public final Map<String, List<String>> headers;
    public final int code;
    public final String msg;
    public final byte[] body;

    public BResponse(Map<String, List<String>> headers, int code, String msg, byte[] body) {
        this.headers = headers;
        this.code = code;
        this.msg = msg;
        this.body = body;
    }
}
