/*
 * Sends a content string to the cast report path on the CGI host from DataManager and turns the
 * reply into a Result. The reply text is decoded with the response charset. Its "result" object is
 * pulled out with org.json and then mapped to Result by Gson. Encoding, JSON and out-of-memory
 * failures become ParseError responses.
 */
package com.lanvenex.transmissionsdk.network.http;

import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.http.BaseRequest;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.ParseError;
import com.lanvenex.tencent.volley.Response;
import com.lanvenex.tencent.volley.VolleyLog;
import com.lanvenex.tencent.volley.toolbox.HttpHeaderParser;
import com.lanvenex.transmissionsdk.wss.entity.Result;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonMsgRequest extends BaseRequest<Result> {

    /**
     * Takes the content as a ready string; nothing here serializes or checks it.
     */
    public CommonMsgRequest(String content) {
        super(1, null, 3, null);
        super.setContent(content);
    }

    @Override
    protected String makeRequestUrl() {
        // The host is read from DataManager each time the URL is built, so a changed host applies
        // to the next request.
        String url = String.format("https://%s/tv/cast/report", DataManager.getCgiHost());
        ICLog.i("CommonMsgRequest", "makeRequestUrl url=" + url);
        return url;
    }

    @Override
    protected Response<Result> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response headers; an unknown charset name throws
            // UnsupportedEncodingException, which is handled below.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            ICLog.i("CommonMsgRequest", jsonString);
            try {
                // A missing "result" object makes getJSONObject throw a JSONException,
                // which is returned as a parse error.
                final JSONObject resultObject = new JSONObject(jsonString).getJSONObject("result");
                // The extracted object is turned back into text so that Gson can bind it to
                // Result.
                Result result = JSON.GSON().fromJson(resultObject.toString(), Result.class);
                return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
            }catch (JSONException e) {
                VolleyLog.e(e,"JSONException:" + e);
                return Response.error(new ParseError(e));
            }
        } catch (UnsupportedEncodingException e) {
            VolleyLog.e(e, "parseNetworkResponse UnsupportedEncodingException, the url=%s", getUrl());
            mReturnCode = 65537;
            return Response.error(new ParseError(e));
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError on a large body is caught and returned as a parse error instead
            // of propagating.
            VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
            mReturnCode = 65538;
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getRequstName() {
        return "request_report";
    }
}
