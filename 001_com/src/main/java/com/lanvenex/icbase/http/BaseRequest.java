/*
 * Base for requests whose body is a single string sent as UTF-8 bytes with an octet-stream content
 * type. It sends no common cookie and does no access-quality reporting.
 */
package com.lanvenex.icbase.http;

import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.tencent.volley.Response;
import com.tencent.qqlive.core.BaseRequestHandler;

import java.io.UnsupportedEncodingException;

public abstract class BaseRequest<T> extends BaseRequestHandler<T> {

    private String mContent;

    public BaseRequest() {
        this(null, null);
    }

    public BaseRequest(Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    public BaseRequest(int method, String url, int shouldCache, Response.ErrorListener listener) {
        super(method, url, shouldCache, listener);
    }

    @Override
    public String getBodyContentType() {
        return "application/octet-stream";
    }

    @Override
    public byte[] getBody() {
        try {
            // mContent must be set through setContent before the body is read. If UTF-8 is
            // unavailable, the exception is swallowed, the fallback is logged and the platform
            // default charset is used.
            return mContent.getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
        }
        ICLog.i("BaseRequest", "getBody exception: " + UnsupportedEncodingException.class.getSimpleName());
        return mContent.getBytes();
    }

    @Override
    public String getCommonCookie() {
        return "";
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    /**
     * Left empty, so quality data passed in here is discarded.
     */
    @Override
    public void reportCgiAccessQuality(String domain, String ips, int errorCode, int cgiCostTime, int httpCode, int requestType, int pkgRetryTimes, int netStackType, String serverIp, int serverPort, int connCostTime, int fullCostTime, int sndBytes) {

    }
}
