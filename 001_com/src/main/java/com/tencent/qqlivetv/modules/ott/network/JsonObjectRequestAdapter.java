/*
 * Adapts a TVJsonObjectRequest to a JsonObjectRequest that sends the wrapped request's body to its
 * URL and expects a JSON object back. buildRequest builds the Volley request, then adds a cancel
 * check and the cookie from the wrapped request. Results and errors go to the wrapped request's
 * own listeners, with onPreResponse called first in most cases.
 */
package com.tencent.qqlivetv.modules.ott.network;

import androidx.annotation.NonNull;

import com.lanvenex.tencent.volley.Response;
import com.lanvenex.tencent.volley.VolleyError;
import com.lanvenex.tencent.volley.toolbox.JsonObjectRequest;
import com.lanvenex.tencent.volley.toolbox.JsonRequest;

import org.json.JSONObject;

@Deprecated
@SuppressWarnings("rawtypes")
class JsonObjectRequestAdapter extends BaseRequestAdapter<JSONObject, TVJsonObjectRequest, JsonRequest<JSONObject>> {
    public JsonObjectRequestAdapter(TVJsonObjectRequest request) {
        super(request);
    }

    @NonNull
    public JsonRequest<JSONObject> buildRequest() {
        JsonRequest<JSONObject> request = super.buildVolleyRequest();
        // Inside the listener, the local variable hides the adapter's request field, so the TV
        // request is reached as JsonObjectRequestAdapter.this.request. Its cancel flag is read
        // again on each check.
        request.setCancelListener(new JsonRequest.CancelListener() {
            @Override
            public boolean cancel() {
                return JsonObjectRequestAdapter.this.request.isCanceled();
            }
        });
        request.setCookie(this.request.getCookie());
        return request;
    }

    @NonNull
    @Override
    protected JsonRequest<JSONObject> createVolleyRequest() {
        return new JsonObjectRequestImpl();
    }

    private class JsonObjectRequestImpl extends JsonObjectRequest {

        public JsonObjectRequestImpl() {
            // URL and request body are read from the wrapped request once, when this Volley
            // request is constructed.
            super(request.getUrl(), request.getRequestBody(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject, boolean b) {
                    // isDeliver is false only for request mode 1 with the flag set. For example,
                    // mode 1 with true skips onPreResponse, and mode 1 with false calls it. The
                    // listener receives the object either way.
                    boolean isDeliver = !(request.getRequestMode() == 1 && b);
                    if (isDeliver) {
                        request.onPreResponse();
                    }
                    request.getResponseListener().onResponse(jsonObject, b);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors always run onPreResponse before reaching the error listener as a
                    // converted TV error.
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
            // The value is stored on the Volley request and copied to the TV request.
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
