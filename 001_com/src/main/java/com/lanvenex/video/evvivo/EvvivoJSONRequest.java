/*
 * Describes one string-in, string-out HTTP request for the network service. The URL gets the app's
 * common query suffix, a non-null body switches the method and is sent as UTF-8, an optional
 * Authorization header is attached, and the response text comes back unparsed.
 */
package com.lanvenex.video.evvivo;

import android.text.TextUtils;

import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVRequestBase;
import com.tencent.qqlivetv.modules.ott.network.TVAuthFailureError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class EvvivoJSONRequest extends BaseTvRequest<String> {

    private String mRequestUrl;

    private String mRequestName;

    private String mPostParams;

    private String mContentType;

    private String mAuthorization;

    public EvvivoJSONRequest(String requestUrl, String requestName, String postParam, String contentType, String authorization) {
        mRequestUrl = requestUrl;
        mRequestName = requestName;
        mPostParams = postParam;
        mContentType = contentType;
        mAuthorization = authorization;
        if (mPostParams != null) {
            // POST request when a body is supplied
            setMethod(1);
        }
    }

    @Override
    public String makeRequestUrl() {
        // A question mark is always added before the suffix; for example base/path becomes
        // base/path? followed by the suffix.
        StringBuilder sb = new StringBuilder(mRequestUrl);
        sb.append("?");
        sb.append(TenVideoGlobal.getCommonUrlSuffix());

        return sb.toString();
    }

    @Override
    public String parse(String jsonData) throws JSONException {
        return jsonData;
    }

    @Override
    public String getRequstName() {
        return mRequestName;
    }


    @Override
    public ITVRequestBase.Priority getPriority() {
        return ITVRequestBase.Priority.IMMEDIATE;
    }

    @Override
    public byte[] getBody() throws TVAuthFailureError {
        // Without post params no body is sent, which matches the method left unchanged in the
        // constructor.
        if (mPostParams!= null) {
            try {
                return mPostParams.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public String getBodyContentType() {
        return mContentType;
    }

    @Override
    public Map<String, String> getHeaders() throws TVAuthFailureError {
        Map<String, String> headers = new HashMap<>();
        // A null or empty authorization adds no header; the map is built fresh on each call.
        if (!TextUtils.isEmpty(mAuthorization)) {
            headers.put("Authorization", mAuthorization);
        }
        return headers;
    }

    @Override
    public byte[] getPostBody() throws TVAuthFailureError {
        // Delegates so both body accessors give the same bytes.
        return getBody();
    }

}
