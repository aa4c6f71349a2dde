/*
 * Connects a TVCommRequest to the Volley JSON pipeline by building a JsonRequestHandler whose
 * hooks each read from or forward to the request held by the base adapter. When Volley asks for
 * outgoing data (URL, body, headers, params, cookie), it is read from the request at that moment,
 * and a TVAuthFailureError is rethrown as a Volley AuthFailureError. Incoming responses are
 * converted to TV network types and handed to the request for parsing, and the outcome is mapped
 * back to a Volley Response. Setters write to both the handler and the request, so the two keep
 * the same URL, protocol type and flags.
 */
package com.tencent.qqlivetv.modules.ott.network;

import app.trace.Tracer;
import com.lanvenex.tencent.volley.AuthFailureError;
import com.lanvenex.tencent.volley.Cache;
import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.Response;
import com.tencent.qqlive.core.JsonRequestHandler;
import com.tencent.qqlivetv.tvnetwork.export.model.CgiAccessQualityData;

import java.util.Map;

import org.json.JSONException;

/**
 * The type arguments make the base adapter use a TVCommRequest as its source and a
 * JsonRequestHandler as the Volley request it produces.
 */
class TVCommRequestAdapter<T> extends BaseRequestAdapter<T, TVCommRequest<T>, JsonRequestHandler<T>> {

    public TVCommRequestAdapter(TVCommRequest<T> request) {
        super(request);
    }

    @Override
    protected JsonRequestHandler<T> createVolleyRequest() {
        // Each call returns a new handler, which reads the request field of this adapter instance.
        return new TVCommRequestHandler();
    }

    /**
     * This is an inner (non-static) class, so every override can reach the enclosing adapter's
     * request directly.
     */
    private class TVCommRequestHandler extends JsonRequestHandler<T> {

        @Override
        protected void beforeDeliverResult() {
            // 记录服务端回包返回码和返回消息
            setReturnCode(request.getReturnCode());
            setReturnMsg(request.getReturnMsg());
        }

        @Override
        public String escapeQZOutputJson(String jsonString) {
            return request.escapeQZOutputJson(jsonString);
        }

        @Override
        public String getBizName() {
            return request.getBizName();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            // A TVAuthFailureError from the request is rethrown as an AuthFailureError created
            // without a message, and getPostBody does the same.
            try {
                return request.getBody();
            } catch (TVAuthFailureError e) {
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

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Here the original message is passed into the Volley error, and getParams does the
            // same.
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
            // Returns null when the request has no parent span. Otherwise the TV span is wrapped
            // so that it can be returned as an app.trace Tracer.
            ITVTracer.ISpan span = request.getParentSpan();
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

        @Override
        public String getRequstName() {
            return request.getRequstName();
        }

        @Override
        protected boolean isCancelRequest() {
            // Cancellation is read from the request, so the handler reports canceled exactly when
            // the request does.
            return request.isCanceled();
        }

        @Override
        public boolean isFallbackDataProvided() {
            return request.isFallbackDataProvided();
        }

        @Override
        protected String makeCustomCacheKey(String cid_or_vid) {
            return request.makeCustomCacheKey(cid_or_vid);
        }

        @Override
        protected String makeRequestUrl() {
            return request.makeRequestUrl();
        }

        @Override
        public NetworkResponse onReceiveNetWorkResponse(NetworkResponse networkResponse) {
            // Converts the Volley response to the TV type and passes it, with the current URL from
            // getUrl(), to the request. Whatever the request returns is converted back for Volley.
            return ResponseConverter.toNetworkResponse(request.onReceiveNetWorkResponse(getUrl(),
                    ResponseConverter.toTVNetworkResponse(networkResponse)));
        }

        @Override
        public T parse(String rawString) throws JSONException {
            return request.parse(rawString);
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            // Headers reach the request before its parseNetworkResponse runs, so any state it
            // derives from them is already set when it parses the body.
            request.handleResponseHeaders(response.allHeaders);

            TVNetworkResponse tvResponse = ResponseConverter.toTVNetworkResponseEmptyMessage(response);
            TVResponse<T> result = request.parseNetworkResponse(tvResponse);
            // A null result means the request did not parse the response itself, and control falls
            // through to the superclass parsing at the end.
            if (result != null) {
                if (result.error != null) {
                    // An error reported by the request becomes a Volley ParseError, and no success
                    // is delivered.
                    return Response.error(NetErrorConverter.toParseError(result.error));
                } else {
                    // The TV cache entry is copied field by field into a Volley Cache.Entry. When
                    // the request supplies none, cacheEntry stays null and the success carries no
                    // cache entry.
                    Cache.Entry cacheEntry = null;
                    if (result.cacheEntry != null) {
                        cacheEntry = new Cache.Entry();
                        cacheEntry.data = result.cacheEntry.data;
                        cacheEntry.etag = result.cacheEntry.etag;
                        cacheEntry.responseHeaders = result.cacheEntry.responseHeaders;
                        cacheEntry.serverDate = result.cacheEntry.serverDate;
                        cacheEntry.softTtl = result.cacheEntry.softTtl;
                        cacheEntry.ttl = result.cacheEntry.ttl;
                    }

                    return Response.success(result.result, cacheEntry);
                }
            }

            // This line is reached only when the request returned null, and the JsonRequestHandler
            // parsing handles the response instead.
            return super.parseNetworkResponse(response);
        }

        @Override
        public void parseResponseHeader(Map<String, String> response) {
            request.parseResponseHeader(response);
        }

        @Override
        public void reportCgiAccessQuality(String cgi, String cgiIp, String code,
                CgiAccessQualityData reportData) {
            // A dedicated reporter, when the request has one, is used instead of the request's own
            // reportCgiAccessQuality.
            if(request.getCgiReporter() != null) {
                request.getCgiReporter().report(cgi, cgiIp, code, reportData);
            } else {
                request.reportCgiAccessQuality(cgi, cgiIp, code, reportData);
            }
        }

        @Override
        public void setFallbackDataProvided(boolean fallbackDataProvided) {
            // Each setter below stores the value through super and mirrors it to the request. For
            // example, after setUrl the handler's getUrl and the request agree, and
            // isFallbackDataProvided reads the flag back from the request.
            super.setFallbackDataProvided(fallbackDataProvided);
            request.setFallbackDataProvided(fallbackDataProvided);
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
        public void setUseNewOkHttp(boolean status) {
            super.setUseNewOkHttp(status);
            request.setUseNewOkHttp(status);
        }
    }
}
