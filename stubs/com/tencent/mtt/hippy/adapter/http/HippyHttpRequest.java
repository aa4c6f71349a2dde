// Stand-in for the Hippy engine's HippyHttpRequest: one script HTTP request.
package com.tencent.mtt.hippy.adapter.http;

import java.util.HashMap;
import java.util.Map;

public class HippyHttpRequest {

    private String mUrl;
    private String mBody;
    private final Map<String, Object> mHeaders = new HashMap<>();
    private int mErrorCode;

    public String getUrl() {
        return mUrl;
    }

    public String getBody() {
        return mBody;
    }

    public Map<String, Object> getHeaders() {
        return mHeaders;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }
}
