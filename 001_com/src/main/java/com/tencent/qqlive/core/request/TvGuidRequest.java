/*
 * Sends a caller-built JSON body to a caller-given URL to obtain a device guid, and reads back
 * guid, secret, generation time and uuid. `getBody` encodes `mJsonBody` as UTF-8, and
 * `getPostBody` and `getPostBodyContentType` delegate to `getBody` and `getBodyContentType`, so
 * both body paths of the base class yield the same bytes and the type "application/json;
 * charset=utf-8". `parse` returns a `GuidResult` only when result.ret is 0, and null for any other
 * code.
 */
package com.tencent.qqlive.core.request;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.modules.ott.network.TVAuthFailureError;

import app.guid.GuidResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class TvGuidRequest extends BaseTvRequest<GuidResult> {

    /**
     * The content type for request.
     */
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");

    /**
     * 生成guid  url
     */
    private String mUrl;

    /**
     * upload to gen guid
     */
    private String mJsonBody;

    /**
     * URL and body are stored as given; the body is encoded only when `getBody` runs.
     */
    public TvGuidRequest(String mUrl, String jsonBody) {
        this.mUrl = mUrl;
        this.mJsonBody = jsonBody;
        setMethod(1);
    }

    @Override
    public byte[] getBody() {
        try {
            TVCommonLog.i("TvGuidRequest", "mJsonBody: " + mJsonBody);
            // A null body yields null bytes rather than an empty array.
            return mJsonBody == null ? null : mJsonBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            TVCommonLog.e("TvGuidRequest",
                    "Unsupported Encoding while trying to get the bytes of using utf-8");
            return null;
        }
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getPostBody() throws TVAuthFailureError {
        return getBody();
    }

    @Override
    public String getPostBodyContentType() {
        return getBodyContentType();
    }


    @Override
    public String makeRequestUrl() {
        return mUrl;
    }

    @Override
    public GuidResult parse(String responseString) throws JSONException {
        // the response carries guid_secret, so only its length is logged
        TVCommonLog.i("TvGuidRequest", "responseString length:"
                + (responseString == null ? 0 : responseString.length()));
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject outer = new JSONObject(responseString);
        // Unlike the opt reads below, "result", "ret" and (when ret is 0) "data" are required; if
        // one is missing, `JSONException` propagates out of `parse`.
        JSONObject result = outer.getJSONObject("result");
        int ret = result.getInt("ret");
        if (ret == 0) {
            GuidResult data = new GuidResult();
            JSONObject response = outer.getJSONObject("data");
            // Missing fields inside "data" become "" or 0 instead of failing the parse.
            data.guid = response.optString("guid");
            data.secret = response.optString("guid_secret");
            data.generaTime = response.optInt("genera_time");
            data.uuid = response.optString("uuid");
            return data;
        }
        return null;
    }

    @Override
    public String getRequstName() {
        return null;
    }
}
