package com.tencent.qqlive.mediaplayer.http.volley.toolbox;

import com.tencent.qqlive.mediaplayer.http.volley.NetworkResponse;
import com.tencent.qqlive.mediaplayer.http.volley.Request;
import com.tencent.qqlive.mediaplayer.http.volley.Response;

import java.io.UnsupportedEncodingException;

/**
 * A canned request for retrieving the response body at a given URL as a String.
 */
public class StringRequest extends Request<String> {
    private final Response.Listener<String> mListener;

    /**
     * Creates a new request with the given method.
     *
     * @param method the request {@link Request.Method} to use
     * @param url URL to fetch the string at
     * @param listener Listener to receive the String response
     * @param errorListener Error listener
     */
    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /**
     * Creates a new GET request.
     *
     * @param url URL to fetch the string at
     * @param listener Listener to receive the String response
     * @param errorListener Error listener
     */
    public StringRequest(String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    @Override
    protected void deliverResponse(String response) {
        // The constructor does not check the listener, so it must be non-null by the time a
        // response is delivered.
        mListener.onResponse(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
    	String parsed;
    	try {
    		// The charset comes from the response headers. If the JVM does not support that
    		// charset name, the body is decoded with the platform default charset instead.
    		parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
    	} catch (UnsupportedEncodingException e) {
    		parsed = new String(response.data);
    	}

    	// The cache entry is built from the same response headers. The parsed body never fails
    	// here, even when decoding falls back.
    	return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
