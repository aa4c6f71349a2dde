/*
 * Bridges a TVSimpleRequest onto a SimpleRequestHandler and leaves body parsing to a pluggable
 * parser. buildRequest creates the inner SimpleHandler and installs a Parser that converts each
 * network response to a TVNetworkResponse. It then hands that response, together with the request,
 * to the request's own parser. The handler pulls body, headers, params, cookie and URL from the
 * wrapped request, mirrors protocol type, OkHttp and fallback settings back into it, and routes
 * quality reports to the request's reporter when one is set.
 */
package com.tencent.qqlivetv.modules.ott.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvenex.tencent.volley.AuthFailureError;
import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.Response;
import com.tencent.qqlive.core.Parser;
import com.tencent.qqlive.core.SimpleRequestHandler;
import com.tencent.qqlivetv.tvnetwork.export.model.CgiAccessQualityData;

import java.util.Map;

import app.trace.Tracer;

@SuppressWarnings("rawtypes")
class SimpleRequestAdapter<T> extends BaseRequestAdapter<T, TVSimpleRequest<T>, SimpleRequestHandler<T>> {
    public SimpleRequestAdapter(TVSimpleRequest<T> request) {
        super(request);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public SimpleRequestHandler<T> buildRequest() {
        SimpleRequestHandler<T> requestHandler = super.buildVolleyRequest();
        // The parser is fetched from the request on every parse, not captured when the handler is
        // built, so a parser set on the request later still takes effect.
        requestHandler.setParser(new Parser<T>() {
            @Override
            public T parse(NetworkResponse response) {
                return request.getParser().parseNetworkResponse(request, ResponseConverter.toTVNetworkResponse(response));
            }
        });
        return requestHandler;
    }

    @NonNull
    @Override
    protected SimpleRequestHandler<T> createVolleyRequest() {
        return new SimpleHandler();
    }

    @SuppressWarnings("unchecked")
    private class SimpleHandler extends SimpleRequestHandler<T> {
        @Override
        protected void beforeDeliverResult() {
            // Return code and message are copied from the request right before delivery, so the
            // handler reports the request's values.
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
                // Unlike getHeaders and getParams, the body paths keep the TV error as the cause
                // and use an empty message.
                throw new AuthFailureError("", e);
            }
        }

        @Override
        public String getBodyContentType() {
            return request.getBodyContentType();
        }

        @Nullable
        @Override
        public CgiAccessQualityData getCgiAccessQualityData(@Nullable Response<?> response) {
            return super.getCgiAccessQualityData(response);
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
            // A missing parent span yields null rather than a wrapper.
            return span != null ? TracerSpanAdapter.wrap(span) : null;
        }

        @Override
        public byte[] getPostBody() throws AuthFailureError {
            try {
                return request.getPostBody();
            } catch (TVAuthFailureError e) {
                throw new AuthFailureError("", e);
            }
        }

        @Override
        public String getPostBodyContentType() {
            return request.getPostBodyContentType();
        }

        @Override
        protected Map<String, String> getPostParams() throws AuthFailureError {
            return request.getPostParams();
        }

        @Override
        public String getRequstName() {
            return request.getRequstName();
        }

        @Override
        protected boolean isCancelRequest() {
            // The cancel check reads the request's flag on every call, so the handler reflects
            // cancellation of the TV request at each check.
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
            // The raw response goes through the request as a TVNetworkResponse together with the
            // handler's URL. The request's answer is converted back.
            return ResponseConverter.toNetworkResponse(request.onReceiveNetWorkResponse(getUrl(),
                    ResponseConverter.toTVNetworkResponse(response)));
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            // Headers reach the request first. Parsing itself is then left to the base handler.
            request.handleResponseHeaders(response.allHeaders);
            return super.parseNetworkResponse(response);
        }

        @Override
        public void reportCgiAccessQuality(String s, String s1, String s2, CgiAccessQualityData cgiAccessQualityData) {
            // The request's attached reporter wins when present. Otherwise the request reports
            // through its own method.
            if (request.getCgiReporter() != null) {
                request.getCgiReporter().report(s, s1, s2, cgiAccessQualityData);
            } else {
                request.reportCgiAccessQuality(s, s1, s2, cgiAccessQualityData);
            }
        }

        @Override
        public void setFallbackDataProvided(boolean isFallbackProvided) {
            // Each setter updates the handler, then copies the value into the request so both
            // sides agree.
            super.setFallbackDataProvided(isFallbackProvided);
            request.setFallbackDataProvided(isFallbackProvided);
        }

        @Override
        public void setProtocolType(int protocolType) {
            super.setProtocolType(protocolType);
            request.setProtocolType(protocolType);
        }

        @Override
        public void setUseNewOkHttp(boolean useNewOkHttp) {
            super.setUseNewOkHttp(useNewOkHttp);
            request.setUseNewOkHttp(useNewOkHttp);
        }
    }
}
