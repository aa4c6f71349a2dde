/*
 * Adapts the AppResponseHandler success and failure callbacks to an IResponseCallback, passing the
 * result, cache flag and error data straight through; with a null callback both outcomes are
 * ignored.
 */
package com.lanvenex.icbase.http;

import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;

public class BaseResponse<T> extends AppResponseHandler<T> {

    private IResponseCallback<T> mCallback;

    public BaseResponse(IResponseCallback<T> callback) {
        this.mCallback = callback;
    }

    @Override
    public void onSuccess(T result, boolean isCache) {
        if (mCallback != null) {
            mCallback.onSuccess(result, isCache);
        }
    }

    @Override
    public void onFailure(RespErrorData error) {
        if (mCallback != null) {
            mCallback.onFailure(error);
        }
    }
}
