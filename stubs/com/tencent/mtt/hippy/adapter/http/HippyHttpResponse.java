// Stand-in for the Hippy engine's HippyHttpResponse: the answer to one script HTTP request.
package com.tencent.mtt.hippy.adapter.http;

import java.io.InputStream;

public class HippyHttpResponse {

    private Integer mStatusCode;
    private String mResponseMessage;
    private InputStream mInputStream;
    private InputStream mErrorStream;

    public Integer getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(Integer statusCode) {
        mStatusCode = statusCode;
    }

    public String getResponseMessage() {
        return mResponseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        mResponseMessage = responseMessage;
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    public void setInputStream(InputStream inputStream) {
        mInputStream = inputStream;
    }

    public void setErrorStream(InputStream errorStream) {
        mErrorStream = errorStream;
    }
}
