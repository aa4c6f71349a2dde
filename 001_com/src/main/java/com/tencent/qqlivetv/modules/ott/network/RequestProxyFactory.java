/*
 * Turns this package's request objects into requests the underlying HTTP layer can run, choosing
 * an adapter by each request's runtime type. proxyITVRequestBase is the wider entry point: it
 * hands any ITVRequest to proxyITVRequest and builds the JSON object, JSON array and image
 * requests itself. An unmatched type makes it throw, while proxyITVRequest alone just returns
 * null.
 */
package com.tencent.qqlivetv.modules.ott.network;

import com.lanvenex.tencent.volley.Request;
import com.tencent.qqlive.core.BaseRequestHandler;

public class RequestProxyFactory {

    /**
     * The dedicated subtypes are tested first and each gets its own adapter. Any other non-null
     * ITVRequest falls through to the generic TVRequestAdapter. A null argument matches no branch
     * and yields null.
     */
    static <T> BaseRequestHandler<T> proxyITVRequest(ITVRequest<T> request) {
        BaseRequestHandler<T> proxyRequest = null;
        if (request instanceof TVJceRequest) {
            TVJceRequest<T> jceRequest = (TVJceRequest<T>) request;
            JceRequestAdapter<T> jceRequestAdapter = new JceRequestAdapter<>(jceRequest);
            proxyRequest = jceRequestAdapter.buildVolleyRequest();
        } else if (request instanceof TVCommRequest) {
            TVCommRequest<T> commRequest = (TVCommRequest<T>)request;
            TVCommRequestAdapter<T> commRequestAdapter = new TVCommRequestAdapter<>(commRequest);
            proxyRequest = commRequestAdapter.buildVolleyRequest();
        } else if (request instanceof TVSimpleRequest) {
            TVSimpleRequest<T> simpleRequest = (TVSimpleRequest<T>) request;
            SimpleRequestAdapter<T> simpleRequestAdapter = new SimpleRequestAdapter<>(simpleRequest);
            proxyRequest = simpleRequestAdapter.buildRequest();
        } else if (null != request) {
            TVRequestAdapter<T> requestAdapter = new TVRequestAdapter<>(request);
            proxyRequest = requestAdapter.buildVolleyRequest();
        }
        return proxyRequest;
    }

    /**
     * ITVRequest is tested first, so its subclasses never reach the JSON or image branches below.
     */
    static Request<?> proxyITVRequestBase(ITVRequestBase<?> requestBase) {
        Request<?> proxyRequest = null;
        if (requestBase instanceof ITVRequest) {
            ITVRequest<?> request = (ITVRequest<?>) requestBase;
            proxyRequest = proxyITVRequest(request);
        } else if (requestBase instanceof TVJsonObjectRequest) {
            TVJsonObjectRequest jsonObjectRequest = (TVJsonObjectRequest) requestBase;
            JsonObjectRequestAdapter objectRequestAdapter = new JsonObjectRequestAdapter(jsonObjectRequest);
            proxyRequest = objectRequestAdapter.buildRequest();
        } else if (requestBase instanceof TVJsonArrayRequest) {
            TVJsonArrayRequest jsonArrayRequest = (TVJsonArrayRequest) requestBase;
            JsonArrayRequestAdapter arrayRequestAdapter = new JsonArrayRequestAdapter(jsonArrayRequest);
            proxyRequest = arrayRequestAdapter.buildRequest();
        } else if (requestBase instanceof TVImageRequest) {
            TVImageRequest imageRequest = (TVImageRequest) requestBase;
            ImageRequestAdapter imageRequestAdapter = new ImageRequestAdapter(imageRequest);
            proxyRequest = imageRequestAdapter.buildImageRequest();
        }
        // A null here covers a null argument, a type no branch knows, and an adapter that built
        // nothing. In each case the caller gets an IllegalStateException rather than a null
        // request.
        if (null == proxyRequest) {
            throw new IllegalStateException("jsonRequest not Valid.");
        }
        return proxyRequest;
    }
}
