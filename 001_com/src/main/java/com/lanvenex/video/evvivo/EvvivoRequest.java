/*
 * Builds the address for a Evvivo network call and turns the raw reply bytes into a JSON object
 * shaped like an HTTP response. makeRequestUrl swaps the URL's domain once, adds the optional
 * query and common suffix, and then caches the result. parseJce passes the bytes to
 * EvvivoUtils.getRespBody, which gunzips them only when this request's Accept-Encoding header
 * names gzip or deflate.
 */
package com.lanvenex.video.evvivo;

import android.text.TextUtils;

import com.lanvenex.video.evvivo.common.EvvivoEnv;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.mtt.hippy.adapter.http.HippyHttpResponse;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVRequestBase;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a Evvivo network call as a JCE request whose parsed result is a JSON object shaped like an
 * HTTP response (statusCode, statusLine, respBody).
 */
public class EvvivoRequest extends BaseJceRequest<JSONObject> {

    private String mRequestUrl;
    private String mRequestName;
    /**
     * 是否拼接默认参数
     */
    private boolean append;
    /**
     * Extra query text placed after the base URL with '&'; a null or empty value adds nothing.
     */
    private String mQuery;
    /**
     * Set once the domain in mRequestUrl has been replaced with
     * GlobalCompileConfig.getVideoDomain(), so the replacement runs once even though mRequestUrl
     * is overwritten.
     */
    private AtomicBoolean isReplaceDomain = new AtomicBoolean(false);
    /**
     * Cached full URL; once it is set, makeRequestUrl returns it unchanged, so later changes to
     * the query or suffix are not picked up.
     */
    private String mRequestingtUrl = null;

    public EvvivoRequest(String url, String name, boolean append, String query) {
        mRequestUrl = url;
        mRequestName = name;
        this.append = append;
        mQuery = query;
    }

    /**
     * Wraps the bytes in a made-up 200 "ok" response whose input and error streams are the same
     * stream, then decodes the body through EvvivoUtils.getRespBody. A read or JSON failure is
     * only printed, and a null body is stored as an empty string.
     */
    private JSONObject getRespMap(byte[] jsonResult, EvvivoRequest req) {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(jsonResult);
        HippyHttpResponse resp = new HippyHttpResponse();
        resp.setResponseMessage("ok");
        resp.setStatusCode(200);
        resp.setErrorStream(byteArrayInputStream);
        resp.setInputStream(byteArrayInputStream);

        String body = null;
        try {
            body = EvvivoUtils.getRespBody(req, resp);
        } catch (IOException e) {
            e.printStackTrace();
        }
        JSONObject bodyJson = new JSONObject();
        try {
            bodyJson.put("statusCode", resp.getStatusCode());
            bodyJson.put("statusLine", resp.getResponseMessage());
            bodyJson.put("respBody", null != body ? body : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bodyJson;
    }

    @Override
    public ITVRequestBase.Priority getPriority() {
        return ITVRequestBase.Priority.IMMEDIATE;
    }

    @Override
    public JSONObject parseJce(byte[] data) throws JceDecodeException {
        return getRespMap(data, this);
    }

    @Override
    public String getRequstName() {
        return mRequestName;
    }

    @Override
    public String makeRequestUrl() {
        if (mRequestingtUrl != null) return mRequestingtUrl;
        if (!isReplaceDomain.get()) {
            mRequestUrl = EvvivoEnv.replaceUrlDomain(mRequestUrl, GlobalCompileConfig.getVideoDomain());
            isReplaceDomain.set(true);
        }

        // Example: url "h?a=1", query "b=2" and append true give "h?a=1&b=2&" followed by the
        // common suffix; no '?' is ever added here, so the base URL needs its own.
        StringBuilder sb = new StringBuilder();
        sb.append(mRequestUrl);

        if (!TextUtils.isEmpty(mQuery)) {
            sb.append("&").append(mQuery);
        }

        if (append) {
            sb.append("&").append(TenVideoGlobal.getCommonUrlSuffix());
        }
        mRequestingtUrl = sb.toString();
        return mRequestingtUrl;
    }
}
