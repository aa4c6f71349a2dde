/*
 * Bridges a TVJceRequest onto the JceRequestHandler that the Volley-style network stack runs.
 * createVolleyRequest hands out an inner JceHandler, and most of its callbacks delegate to the
 * wrapped request. Body, headers, params, cookie, URL and cancel state come from that request, and
 * URL, protocol type, OkHttp choice and the fallback flag are written to both sides. Responses are
 * converted to TV types, passed to the request to inspect or parse, and converted back.
 */
package com.tencent.qqlivetv.modules.ott.network;

import androidx.annotation.NonNull;

import com.lanvenex.tencent.volley.AuthFailureError;
import com.lanvenex.tencent.volley.Cache;
import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.Response;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.JceRequestHandler;
import com.tencent.qqlivetv.tvnetwork.export.model.CgiAccessQualityData;

import java.util.Map;

import app.trace.Tracer;

@SuppressWarnings("rawtypes")
class JceRequestAdapter<T> extends BaseRequestAdapter<T, TVJceRequest<T>, JceRequestHandler<T>> {
    public JceRequestAdapter(TVJceRequest<T> request) {
        super(request);
    }

    @Override
    protected JceRequestHandler<T> createVolleyRequest() {
        return new JceHandler();
    }

    @SuppressWarnings("unchecked")
    private class JceHandler extends JceRequestHandler<T> {

        @Override
        protected void beforeDeliverResult() {
            // Copies the request's return code and message into the handler just before delivery,
            // so listeners on the handler side see the request's values.
            setReturnCode(request.getReturnCode());
            setReturnMsg(request.getReturnMsg());
        }

        @NonNull
        @Override
        public String getBizName() {
            return request.getBizName();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            try {
                return request.getBody();
            } catch (TVAuthFailureError e) {
                // The TV error is not passed on here, so this AuthFailureError has no message.
                // getHeaders and getParams keep the message.
                throw new AuthFailureError();
            }
        }

        @Override
        public String getBodyContentType() {
            return request.getBodyContentType();
        }

        @Override
        public String getCommonCookie() {
            return request.getCookie();
        }

        @NonNull
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            try {
                return request.getHeaders();
            } catch (TVAuthFailureError e) {
                throw new AuthFailureError(e.getMessage());
            }
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            try {
                return request.getParams();
            } catch (TVAuthFailureError e) {
                throw new AuthFailureError(e.getMessage());
            }
        }

        @Override
        public Tracer getParentSpan() {
            ITVTracer.ISpan span = request.getParentSpan();
            // A null parent span stays null rather than being wrapped, so the handler gets no
            // parent trace.
            return span != null ? TracerSpanAdapter.wrap(span) : null;
        }

        @Override
        public byte[] getPostBody() throws AuthFailureError {
            try {
                return request.getPostBody();
            } catch (TVAuthFailureError e) {
                throw new AuthFailureError();
            }
        }

        @NonNull
        @Override
        public String getRequstName() {
            return request.getRequstName();
        }

        @Override
        protected boolean isCancelRequest() {
            return request.isCanceled();
        }

        @Override
        public boolean isFallbackDataProvided() {
            return request.isFallbackDataProvided();
        }

        @Override
        protected String makeCustomCacheKey(String originKey) {
            return request.makeCustomCacheKey(originKey);
        }

        @Override
        protected String makeRequestUrl() {
            return request.makeRequestUrl();
        }

        @Override
        public NetworkResponse onReceiveNetWorkResponse(NetworkResponse response) {
            // The raw response is converted to a TVNetworkResponse and given to the request
            // together with the handler's current URL. The request's answer is converted back for
            // the rest of the pipeline.
            return ResponseConverter.toNetworkResponse(request.onReceiveNetWorkResponse(getUrl(),
                    ResponseConverter.toTVNetworkResponse(response)));
        }

        @Override
        public T parseJce(byte[] data) throws JceDecodeException {
            return request.parseJce(data);
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            // The request sees the response headers before it is asked to parse the body.
            request.handleResponseHeaders(response.allHeaders);
            TVNetworkResponse tvNetworkResponse = ResponseConverter.toTVNetworkResponseEmptyMessage(response);
            TVResponse<T> tvResponse = request.parseNetworkResponse(tvNetworkResponse);
            // A null TVResponse means the request did not parse the data, so the else branch falls
            // back to the base handler's own parsing. A non-null one that carries an error becomes
            // a parse error, even if a result is also set.
            if (tvResponse != null) {
                if (tvResponse.error != null) {
                    return Response.error(NetErrorConverter.toParseError(tvResponse.error));
                }
                Cache.Entry entry = null;
                // The six cache fields are copied one by one into a new Cache.Entry. With no
                // cacheEntry, the success carries a null entry.
                if (tvResponse.cacheEntry != null) {
                    entry = new Cache.Entry();
                    entry.data = tvResponse.cacheEntry.data;
                    entry.etag = tvResponse.cacheEntry.etag;
                    entry.responseHeaders = tvResponse.cacheEntry.responseHeaders;
                    entry.serverDate = tvResponse.cacheEntry.serverDate;
                    entry.softTtl = tvResponse.cacheEntry.softTtl;
                    entry.ttl = tvResponse.cacheEntry.ttl;
                }
                return Response.success(tvResponse.result, entry);
            } else {
                return super.parseNetworkResponse(response);
            }
        }

        @Override
        public void reportCgiAccessQuality(String s, String s1, String s2, CgiAccessQualityData cgiAccessQualityData) {
            // A reporter attached to the request takes precedence. Only when none is set does the
            // request's own reportCgiAccessQuality run.
            if (request.getCgiReporter() != null) {
                request.getCgiReporter().report(s, s1, s2, cgiAccessQualityData);
            } else {
                request.reportCgiAccessQuality(s, s1, s2, cgiAccessQualityData);
            }
        }

        @Override
        public void setFallbackDataProvided(boolean isFallbackProvided) {
            // Each of these setters updates the handler first and then mirrors the value into the
            // request, so both report the same setting. For example, setUrl keeps the URL that
            // onReceiveNetWorkResponse reads through getUrl in step with the request's URL.
            super.setFallbackDataProvided(isFallbackProvided);
            request.setFallbackDataProvided(isFallbackProvided);
        }

        @Override
        public void setProtocolType(int protocolType) {
            super.setProtocolType(protocolType);
            request.setProtocolType(protocolType);
        }

        @Override
        public void setUrl(String url) {
            super.setUrl(url);
            request.setUrl(url);
        }

        @Override
        public void setUseNewOkHttp(boolean useNewOkHttp) {
            super.setUseNewOkHttp(useNewOkHttp);
            request.setUseNewOkHttp(useNewOkHttp);
        }
    }

}
