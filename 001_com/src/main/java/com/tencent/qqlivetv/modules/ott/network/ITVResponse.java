/*
 * Abstract callback that subclasses implement to receive a parsed result or an error; code in this
 * package attaches a RespProperty, from which subclasses can tell whether the data came from an
 * alternate source.
 */
package com.tencent.qqlivetv.modules.ott.network;

import com.tencent.qqlivetv.tvnetwork.resp.RespProperty;

/**
 * 请求回调基类.
 *
 * @param <T>
 */
abstract public class ITVResponse<T> {
    private RespProperty mRespProperty;

    public abstract void onSuccess(T response, boolean fromCache);

    public abstract void onFailure(TVRespErrorData error);

    protected final RespProperty getRespProperty() {
        return mRespProperty;
    }

    final void setRespProperty(RespProperty property) {
        // Package-private, so only code in this package can attach the property.
        mRespProperty = property;
    }

    protected final int getAlterDataSource() {
        // With no property set, the source reads as 0, so isFallback and isCdn both return false.
        return mRespProperty != null ? mRespProperty.alterDataSource : 0;
    }

    protected final boolean isFallback() {
        return getAlterDataSource() != 0;
    }

    // source 2 marks data served from the CDN
    protected final boolean isCdn() {
        return getAlterDataSource() == 2;
    }
}
