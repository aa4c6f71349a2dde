/*
 * Adapts a TVJsonArrayRequest to a JsonArrayRequest that fetches a JSON array from the request's
 * URL. buildRequest builds the Volley request, then attaches a cancel check and the cookie taken
 * from the wrapped request. Responses and errors are forwarded to the wrapped request's listeners
 * after an optional onPreResponse call.
 */
package com.tencent.qqlivetv.modules.ott.network;

import androidx.annotation.NonNull;

import com.lanvenex.tencent.volley.Response;
import com.lanvenex.tencent.volley.VolleyError;
import com.lanvenex.tencent.volley.toolbox.JsonArrayRequest;
import com.lanvenex.tencent.volley.toolbox.JsonRequest;

import org.json.JSONArray;

@Deprecated
@SuppressWarnings("rawtypes")
class JsonArrayRequestAdapter extends BaseRequestAdapter<JSONArray, TVJsonArrayRequest, JsonRequest<JSONArray>> {
    public JsonArrayRequestAdapter(TVJsonArrayRequest request) {
        super(request);
    }

    @NonNull
    public JsonRequest<JSONArray> buildRequest() {
        JsonRequest<JSONArray> request = super.buildVolleyRequest();
        // The local variable shadows the adapter's request field. That is why the listener uses
        // the qualified JsonArrayRequestAdapter.this.request and the cookie line uses
        // this.request. The cancel listener reads the TV request's flag each time it is asked.
        request.setCancelListener(new JsonRequest.CancelListener() {
            @Override
            public boolean cancel() {
                return JsonArrayRequestAdapter.this.request.isCanceled();
            }
        });
        request.setCookie(this.request.getCookie());
        return request;
    }

    @NonNull
    @Override
    protected JsonRequest<JSONArray> createVolleyRequest() {
        return new JsonArrayRequestImpl();
    }

    private class JsonArrayRequestImpl extends JsonArrayRequest {

        public JsonArrayRequestImpl() {
            super(request.getUrl(), new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray jsonArray, boolean b) {
                    // onPreResponse is skipped only when the request mode is 1 and the flag is
                    // true. Mode 1 with false, or mode 0 with true, both call it. The response
                    // listener runs in every case.
                    boolean isDeliver = !(request.getRequestMode() == 1 && b);
                    if (isDeliver) {
                        request.onPreResponse();
                    }
                    request.getResponseListener().onResponse(jsonArray, b);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors always call onPreResponse, then reach the error listener converted to
                    // the TV error type.
                    request.onPreResponse();
                    request.getErrorListener().onErrorResponse(NetErrorConverter.fromVolleyError(error));
                }
            });
        }

        @NonNull
        @Override
        public String getBizName() {
            return request.getBizName();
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
        public void setFallbackDataProvided(boolean isFallbackProvided) {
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
