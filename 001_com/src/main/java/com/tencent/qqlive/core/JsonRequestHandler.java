/*
 * Decodes the response body as text in the charset named by its headers, lets the subclass read
 * the headers and rewrite the text, records returncode and returnmsg, then hands the text to
 * parse. A non-null result passes through handleParseResult and is returned with cache headers. A
 * null result, a bad charset, a JSONException or running out of memory each end in a ParseError.
 */
package com.tencent.qqlive.core;

import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.ParseError;
import com.lanvenex.tencent.volley.Response;
import com.lanvenex.tencent.volley.toolbox.HttpHeaderParser;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;

public abstract class JsonRequestHandler<T> extends BaseRequestHandler<T> {

    public abstract T parse(String json) throws JSONException;
    public abstract String escapeQZOutputJson(String networkRespStr);

    /** 子类会覆盖该方法，解析Http response的header
     */
    public void parseResponseHeader(Map<String,String> headers) {

    }

    public JsonRequestHandler() {
        super();
    }

    public JsonRequestHandler(Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    /**
     * parseReturnCode runs before parse, so the return code is already set when parse returns
     * null. An empty body keeps the 65602 set by parseNetworkResponse if escapeQZOutputJson leaves
     * it empty, because parseReturnCode ignores an empty string. If parse then throws a
     * JSONException, the code becomes 65537. A JSONException caught here comes from parse, since
     * parseReturnCode catches its own.
     */
    private Response<T> jsonResponseParse(NetworkResponse response) {
        String jsonString;
        try {
            String charsetName = HttpHeaderParser.parseCharset(response.allHeaders);
            jsonString = new String(response.data, charsetName);
            parseResponseHeader(response.headers);
            jsonString = escapeQZOutputJson(jsonString);
            parseReturnCode(jsonString);
            T json = parse(jsonString);
            if (json != null) {
                handleParseResult(json);
                return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                TvNetworkLog.e("NetWork", toSequenceString() + "parseNetworkResponse responseString==null, the url=" + getUrl());
                return Response.error(new ParseError(response));
            }

        } catch (UnsupportedEncodingException e) {
            TvNetworkLog.e("NetWork", toSequenceString() + "parseNetworkResponse UnsupportedEncodingException, the url=" + getUrl(), e);
            //这个异常是CGI返回的不是合法字符串导致的，因此是一个客户端构造的错误码
            setReturnCode(65537);
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            TvNetworkLog.e("NetWork", "parseNetworkResponse JSONException, the url=" + getUrl(), e);
            //这个异常是CGI返回的不是Json串导致的，因此是一个客户端构造的错误码
            setReturnCode(65537);
            return Response.error(new ParseError(e));
        } catch (OutOfMemoryError oom) {
            // Logs only the byte count, because the text may never have been built.
            TvNetworkLog.e("NetWork", "Caught OOM for " + response.data.length + " bytes, url=" + getUrl(), oom);
            //这个异常是CGI返回过大的Json串导致的，因此是一个客户端构造的错误码，单独设置一个错误码，供业务排查
            setReturnCode(65538);
            return Response.error(new ParseError(oom));
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        if(response.data == null || response.data.length == 0) {
            setReturnCode(65602);
        }
        return jsonResponseParse(response);
    }
    
}
