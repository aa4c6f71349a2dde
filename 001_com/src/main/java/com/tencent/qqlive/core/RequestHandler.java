/*
 * Adds nothing to JsonRequestHandler: both constructors pass straight through, so subclasses keep
 * its JSON parsing and reporting.
 */
package com.tencent.qqlive.core;

import com.lanvenex.tencent.volley.Response;

@Deprecated
public abstract class RequestHandler<T> extends JsonRequestHandler<T> {

    public RequestHandler() {
        super();
    }
    
    public RequestHandler(Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }
    
}
