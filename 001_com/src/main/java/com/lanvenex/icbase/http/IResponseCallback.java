/*
 * Receives a request's result with its cache flag, or its error data.
 */
package com.lanvenex.icbase.http;

import com.tencent.qqlive.core.RespErrorData;

public interface IResponseCallback<T> {

    void onSuccess(T result, boolean isCache);

    void onFailure(RespErrorData error);

}
