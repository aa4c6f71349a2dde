/*
 * Connects a generic ITVRequest to Volley by building a BaseRequestHandler whose hooks each read
 * from or forward to the wrapped request. Request data such as the URL, headers, params, cookie
 * and cache key is read from the request on demand. A TVAuthFailureError is rethrown as an
 * AuthFailureError carrying the same message. Responses are converted to TV network types for the
 * request to parse, and the outcome is mapped back to a Volley success or ParseError, while
 * setters keep the handler and request in step.
 */
package com.tencent.qqlivetv.modules.ott.network;

import app.trace.Tracer;
import com.lanvenex.tencent.volley.AuthFailureError;
import com.lanvenex.tencent.volley.Cache;
import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.ParseError;
import com.lanvenex.tencent.volley.Response;
import com.tencent.qqlive.core.BaseRequestHandler;
import com.tencent.qqlivetv.tvnetwork.export.model.CgiAccessQualityData;

import java.util.Map;

/**
 * The type arguments make the base adapter use an ITVRequest as its source and a
 * BaseRequestHandler as the Volley request.
 */
class TVRequestAdapter<T> extends BaseRequestAdapter<T, ITVRequest<T>, BaseRequestHandler<T>> {

    public TVRequestAdapter(ITVRequest<T> request) {
        super(request);
    }

    @Override
    protected BaseRequestHandler<T> createVolleyRequest() {
        // Each call returns a new inner handler bound to this adapter's request.
        return new TVRequestHandler();
    }

    private class TVRequestHandler extends BaseRequestHandler<T> {

        @Override
        protected void beforeDeliverResult() {
            // 记录服务端回包返回码和返回消息
            setReturnCode(request.getReturnCode());
            setReturnMsg(request.getReturnMsg());
        }

        @Override
        public String getBizName() {
            return request.getBizName();
        }

        @Override
        public String getCommonCookie() {
            return request.getCookie();
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Any TVAuthFailureError becomes a Volley AuthFailureError with the same message, and
            // getParams follows the same rule.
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
            // Returns null when the request has no parent span, and otherwise wraps it so that it
            // can be returned as an app.trace Tracer.
            ITVTracer.ISpan span = request.getParentSpan();
            return span != null ? TracerSpanAdapter.wrap(span) : null;
        }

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
        protected String makeCustomCacheKey(String cid_or_vid) {
            return request.makeCustomCacheKey(cid_or_vid);
        }

        @Override
        protected String makeRequestUrl() {
            return request.makeRequestUrl();
        }

        @Override
        public NetworkResponse onReceiveNetWorkResponse(NetworkResponse networkResponse) {
            // The request sees the response in TV form along with getUrl(), and its return value
            // is converted back to a Volley NetworkResponse.
            return ResponseConverter.toNetworkResponse(request.onReceiveNetWorkResponse(getUrl(),
                    ResponseConverter.toTVNetworkResponse(networkResponse)));
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            // Headers reach the request before parsing, so header-derived state is in place when
            // its parseNetworkResponse runs.
            request.handleResponseHeaders(response.allHeaders);

            TVNetworkResponse tvResponse = ResponseConverter.toTVNetworkResponseEmptyMessage(response);
            TVResponse<T> result = request.parseNetworkResponse(tvResponse);
            if (result != null) {
                if (result.error != null) {
                    // An error set on the result is mapped to a Volley ParseError.
                    return Response.error(NetErrorConverter.toParseError(result.error));
                } else {
                    // The TV cache entry is copied field by field into a Volley Cache.Entry. With
                    // no entry from the request, the success is delivered with a null cache entry.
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
            } else {
                // There is no superclass parsing to fall back on here, so a null result always
                // becomes a ParseError built from the raw response. The request must therefore
                // return a TVResponse for every response it accepts.
                return Response.error(new ParseError(response));
            }
        }

        @Override
        public void reportCgiAccessQuality(String cgi, String cgiIp, String code, CgiAccessQualityData reportData) {
            // A dedicated reporter on the request takes precedence, and the request's own
            // reportCgiAccessQuality is the fallback.
            if(request.getCgiReporter() != null) {
                request.getCgiReporter().report(cgi, cgiIp, code, reportData);
            } else {
                request.reportCgiAccessQuality(cgi, cgiIp, code, reportData);
            }
        }

        @Override
        public void setFallbackDataProvided(boolean fallbackDataProvided) {
            // Each setter below stores the value through super and mirrors it to the request, so
            // both sides later read the same value. For example, isFallbackDataProvided reads the
            // flag back from the request.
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
