/*
 * Turns a TV-layer request into a configured Volley request. A subclass supplies the bare Volley
 * request through createVolleyRequest. buildVolleyRequest then copies the TV request's mode,
 * method, threading, caching, protocol and TLS settings and its tags onto it, and attaches a CDN
 * alternate data loader when one is configured. Last, it links the TV request back to the result
 * through setDelegate. Retry behaviour stays with the TV request: RetryPolicyDelegate forwards
 * every query to that request's policy.
 */
package com.tencent.qqlivetv.modules.ott.network;

import android.text.TextUtils;

import com.lanvenex.tencent.volley.Request;
import com.lanvenex.tencent.volley.RetryPolicy;
import com.lanvenex.tencent.volley.VolleyError;

import java.util.Map;
import java.util.Set;

abstract class BaseRequestAdapter<T, ITVRequest extends ITVRequestBase<T>, VolleyRequest extends Request<T>> {

    protected ITVRequest request;

    BaseRequestAdapter(ITVRequest request) {
        this.request = request;
    }

    protected abstract VolleyRequest createVolleyRequest();

    public VolleyRequest buildVolleyRequest() {
        VolleyRequest vrequest = createVolleyRequest();

        // The delegate reads request.getRetryPolicy() on every call instead of holding the policy,
        // so the policy used is whatever the TV request returns at that moment.
        vrequest.setRetryPolicy(new RetryPolicyDelegate());
        vrequest.setLogicTimeOutMode(request.getLogicTimeOutMode());
        vrequest.setRequestMode(request.getRequestMode());

        vrequest.setMethod(request.getMethod());
        vrequest.setAppCGIEntryType(request.getAppCGIEntryType());
        vrequest.setCallbackExecutor(request.getCallbackExecutor());
        vrequest.addExtraHeaders(request.getExtraHeaders());
        vrequest.setSingleThreadMode(request.isSingleThreadMode());
        vrequest.setReportThreadMode(request.isReportThreadMode());
        vrequest.setProtocolType(request.getProtocolType());
        vrequest.setUseNewOkHttp(request.isUseNewOkHttp());
        vrequest.setEnableFallbackWithCache(request.isEnableFallbackWithCache());
        vrequest.setFallbackDataProvided(request.isFallbackDataProvided());
        vrequest.setShouldCache(request.shouldCache());
        vrequest.setRequestType(request.getRequestType());
        vrequest.setCacheDelay(request.isCacheDelay());
        vrequest.setResponseWithStream(request.isResponseWithStream());
        vrequest.setCustomHostnameVerifier(request.getCustomHostnameVerifier());
        vrequest.setCustomSSLSocketFactory(request.getCustomSSLSocketFactory());
        // Raw types: each key is cast to Class to match setTag's signature. A null map copies
        // nothing.
        Map mTags = request.mTags;
        if (mTags != null) {
            for (Map.Entry sTag : (Set<Map.Entry>) mTags.entrySet()) {
                vrequest.setTag((Class) sTag.getKey(), sTag.getValue());
            }
        }
        // Set after the copied tags, mapping ITVRequestBase.class to the TV request itself.
        vrequest.setTag(ITVRequestBase.class, request);


        String cdnUrl = request.getCdnUrl();
        // No loader is attached when the CDN URL is null or empty. With a URL, the plain convertor
        // takes precedence over the Jce one, and if both are null nothing is set.
        if (!TextUtils.isEmpty(cdnUrl)) {
            if (request.getCdnAlterDataConvertor() != null) {
                vrequest.setCdnAlterDataLoader(cdnUrl, request.getCdnAlterDataConvertor());
            } else if (request.getCdnJceAlterDataConvertor() != null) {
                vrequest.setCdnJceAlterDataLoader(cdnUrl, request.getCdnJceAlterDataConvertor());
            }
        }

        // Done last, so the TV request only points at a Volley request that is already fully
        // configured.
        request.setDelegate(vrequest);
        return vrequest;
    }

    private class RetryPolicyDelegate implements RetryPolicy {

        @Override
        public boolean canIpReplace() {
            return request.getRetryPolicy().canIpReplace();
        }

        @Override
        public int getConnectTimeout() {
            return request.getRetryPolicy().getConnectTimeout();
        }

        @Override
        public int getCurrentRetryCount() {
            return request.getRetryPolicy().getCurrentRetryCount();
        }

        @Override
        public int getCurrentTimeout() {
            return request.getRetryPolicy().getCurrentTimeout();
        }

        @Override
        public int getReadTimeout() {
            return request.getRetryPolicy().getReadTimeout();
        }

        @Override
        public int getWriteTimeout() {
            return request.getRetryPolicy().getWriteTimeout();
        }

        /**
         * Volley retries when this returns and stops when it throws. The Volley error is
         * re-expressed as a TVNetError that carries only the converted network response. If the TV
         * policy refuses by throwing TVNetError, the original VolleyError is rethrown so Volley
         * sees its own error type.
         */
        @Override
        public void retry(VolleyError volleyError) throws VolleyError {
            TVNetError tvNetError = new TVNetError();
            if(volleyError.networkResponse != null){
                tvNetError.networkResponse = ResponseConverter.toTVNetworkResponseEmptyMessage(volleyError.networkResponse);
            }
            try {
                request.getRetryPolicy().retry(tvNetError);
            } catch (TVNetError error) {
                throw volleyError;
            }
        }

        /**
         * Connect, read and write timeouts joined by slashes; for example 2500, 5000 and 5000 give
         * "2500/5000/5000".
         */
        @Override
        public String getTimeoutLogString() {
            return getConnectTimeout() + "/" + getReadTimeout() + "/" + getWriteTimeout();
        }
    }
}
