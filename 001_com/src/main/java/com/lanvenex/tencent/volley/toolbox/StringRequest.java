package com.lanvenex.tencent.volley.toolbox;

import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.Request;
import com.lanvenex.tencent.volley.Response;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

import java.io.UnsupportedEncodingException;

/**
 * A canned request for retrieving the response body at a given URL as a String.
 */
public class StringRequest extends Request<String> {
    private final Response.Listener<String> mListener;

    /**
     * Creates a new request with the given method.
     *
     * @param method        the request {@link Method} to use
     * @param url           URL to fetch the string at
     * @param listener      Listener to receive the String response
     * @param errorListener Error listener
     */
    public StringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        // The third super argument, 1, is passed to Request's constructor as it stands.
        super(method, url, 1, errorListener);
        mListener = listener;
    }

    /**
     * Creates a new GET request.
     *
     * @param url           URL to fetch the string at
     * @param listener      Listener to receive the String response
     * @param errorListener Error listener
     */
    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    /**
     * Nothing needs preparing before a string result is delivered.
     */
    @Override
    protected void beforeDeliverResult() {

    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from the response headers. If that charset is not supported, the
            // body is decoded with the platform default instead of failing the request.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.allHeaders));
        } catch (UnsupportedEncodingException e) {
            TvNetworkLog.e("NetWork", "StringRequest UnsupportedEncodingException", e);
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response, boolean fromIpDirect) {
        // A null listener means the parsed result is silently dropped.
        if (mListener != null) {
            mListener.onResponse(response, fromIpDirect);
        }
    }
}
