package com.tencent.qqlive.core;

import com.tencent.qqlivetv.tvnetwork.resp.RespProperty;

/**
 * 请求回调基类，由 AppEngine 回调.
 *
 * @param <T>
 */
public abstract class AppResponseHandler<T> {
    private RespProperty mRespProperty;

    public abstract void onSuccess(T data, boolean fromCache);

    public abstract void onFailure(RespErrorData errData);

    protected final RespProperty getRespProperty() {
        return mRespProperty;
    }

    final void setRespProperty(RespProperty property) {
        mRespProperty = property;
    }
}
