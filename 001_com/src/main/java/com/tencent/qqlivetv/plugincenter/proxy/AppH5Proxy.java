/*
 * Forwards the H5-related queries and actions of IAppH5Proxy to an entity supplied through init,
 * all reached through one lazily created shared instance. Until init receives a non-null entity,
 * every boolean query answers false and both start methods do nothing, so callers can use the
 * proxy before it is wired.
 */
package com.tencent.qqlivetv.plugincenter.proxy;

import android.app.Activity;

public class AppH5Proxy implements IAppH5Proxy {

    private static AppH5Proxy mProxy = null;
    private IAppH5Proxy mEntity;

    private AppH5Proxy() {
    }

    public static AppH5Proxy getInstance() {
        if (mProxy == null) {
            mProxy = new AppH5Proxy();
        }
        return mProxy;
    }

    /**
     * Replaces any earlier entity; passing null returns the proxy to its false and do-nothing
     * defaults.
     */
    public void init(IAppH5Proxy entity) {
        mEntity = entity;
    }

    @Override
    public boolean isSVipForDefPay() {
        if (mEntity != null) {
            return mEntity.isSVipForDefPay();
        }
        return false;
    }

    @Override
    public boolean isUhdDefNeedLogin() {
        if (mEntity != null) {
            return mEntity.isUhdDefNeedLogin();
        }
        return false;
    }

    @Override
    public boolean isUhdDefNeedVip() {
        if (mEntity != null) {
            return mEntity.isUhdDefNeedVip();
        }
        return false;
    }

    @Override
    public void startLoginForUhdDefinition(Activity context) {
        if (mEntity != null) {
            mEntity.startLoginForUhdDefinition(context);
        }
    }

    @Override
    public void startPayForUhdDefinition(Activity context) {
        if (mEntity != null) {
            mEntity.startPayForUhdDefinition(context);
        }
    }

}
