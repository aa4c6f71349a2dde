/*
 * Turns raw response bytes into T through the subclass's parseJce. An empty or missing body first
 * sets return code 65602, yet parseJce is still called. A non-null result goes through
 * handleParseResult and is returned with cache headers parsed from the response, while null
 * becomes a ParseError.
 */
package com.tencent.qqlive.core;

import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.ParseError;
import com.lanvenex.tencent.volley.Response;
import com.lanvenex.tencent.volley.toolbox.HttpHeaderParser;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

public abstract class JceRequestHandler<T> extends BaseRequestHandler<T> {

	/**
	 * @return the jce data
	 */
	public abstract T parseJce(byte[] response) throws JceDecodeException;
	
	public JceRequestHandler() {
        super();
    }

    public JceRequestHandler(Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    /**
     * For a null result it logs the sequence and URL before returning a ParseError, and leaves any
     * return code set earlier as it is.
     */
    private Response<T> jceResponseParse(NetworkResponse response) {
    	T jce = parseJce(response.data);
        if (jce != null) {
            handleParseResult(jce);
            return Response.success(jce, HttpHeaderParser.parseCacheHeaders(response));
        } else {
        	TvNetworkLog.e("NetWork", toSequenceString() + "parseNetworkResponse response.data==null, the url=" + getUrl());
        	return Response.error(new ParseError(response));
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        if(response.data == null || response.data.length == 0) {
            setReturnCode(65602);
        }
        return jceResponseParse(response);
    }
    
}
