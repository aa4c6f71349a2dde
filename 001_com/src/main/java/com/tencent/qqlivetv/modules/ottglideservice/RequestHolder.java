package com.tencent.qqlivetv.modules.ottglideservice;

import com.bumptech.glide.request.Request;

/**
 * Object that can hold a {@link Request}.
 */
public interface RequestHolder {
    /**
     * store a request in this object
     */
    void setRequest(Request request);

    /**
     * get the request from this object
     */
    Request getRequest();
}
