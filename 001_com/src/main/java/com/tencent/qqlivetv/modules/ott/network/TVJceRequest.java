/*
 * Base for requests whose reply is decoded from JCE bytes by parseJce. RequestProxyFactory tests
 * for this type before its other ITVRequest branches.
 */
package com.tencent.qqlivetv.modules.ott.network;

import com.qq.taf.jce.JceDecodeException;

public abstract class TVJceRequest<T> extends ITVRequest<T> {

    public TVJceRequest() {
        this(null, null);
    }
    public TVJceRequest(TVResponse.Listener<T> successListener, TVResponse.ErrorListener errorListener) {
        super(successListener, errorListener);
    }

    public abstract T parseJce(byte[] data) throws JceDecodeException;
}
