/*
 * Defines the batch-pull HTTP request that carries the poller's JSON body to the CGI host and
 * returns the response body as a string; it is also its own retry policy, reporting the timeout
 * given at construction and a retry count of zero.
 */
package com.lanvenex.transmissionsdk.wss.httpspolling;

import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.http.BaseRequest;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.ParseError;
import com.lanvenex.tencent.volley.Response;
import com.lanvenex.tencent.volley.RetryPolicy;
import com.lanvenex.tencent.volley.TimeoutUtils;
import com.lanvenex.tencent.volley.VolleyError;
import com.lanvenex.tencent.volley.VolleyLog;
import com.lanvenex.tencent.volley.toolbox.HttpHeaderParser;
import com.lanvenex.video.helper.HttpHelper;

import java.io.UnsupportedEncodingException;

public class HttpsPollerRequest extends BaseRequest<String> implements RetryPolicy {

    private static final String TAG = "HttpsPollerRequest";

    // 设置一个超时时间
    private int mTimeOut = 10 * 1000;

    /**
     * timeOut is in milliseconds and replaces the 10-second field default; registering this object
     * as the retry policy routes timeout and retry queries back to it.
     */
    public HttpsPollerRequest(String content, int timeOut) {
        super(1, null, 3, null);
        ICLog.d(TAG, "content:" + content);
        super.setContent(content);
        super.setRetryPolicy(this);
        mTimeOut = timeOut;
    }

    @Override
    public int getConnectTimeout() {
        return TimeoutUtils.currentTimeoutOf(this);
    }

    @Override
    public int getWriteTimeout() {
        return TimeoutUtils.timeoutOf(this);
    }

    @Override
    public int getReadTimeout() {
        return TimeoutUtils.retryTimeoutOf(this);
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    protected String makeRequestUrl() {
        // The prefix from HttpHelper.getAPPRequestType is placed directly before the host from
        // DataManager.getCgiHost, followed by the fixed batch_pull path.
        String url = String.format("%s%s/i-tvbin/multiscreen/push_manager/batch_pull", HttpHelper.getAPPRequestType(), DataManager.getCgiHost());
        ICLog.d(TAG, "url:" + url);
        return url;
    }

    @Override
    public String getRequstName() {
        return "request_batch_pull";
    }

    @Override
    public boolean canIpReplace() {
        return true;
    }

    @Override
    public int getCurrentTimeout() {
        return mTimeOut;
    }

    @Override
    public int getCurrentRetryCount() {
        return 0;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Bytes are decoded with the charset named in the response headers, and cache metadata
            // comes from the same headers.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            VolleyLog.e(e, "parseNetworkResponse UnsupportedEncodingException, the url=%s", getUrl());
            // Each parse failure sets its own return code before reporting a ParseError, so the
            // two failures can be told apart.
            mReturnCode = 65537;
            return Response.error(new ParseError(e));
        } catch (OutOfMemoryError e) {
            VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
            mReturnCode = 65538;
            return Response.error(new ParseError(e));
        }
    }
}
