package com.tencent.qqlivetv.plugincenter.proxy;

import android.app.Activity;

/**
 * Ultra-HD definition rules of the host, as the H5 plugin asks for them.
 */
public interface IAppH5Proxy {
    boolean isUhdDefNeedLogin();

    boolean isUhdDefNeedVip();

    boolean isSVipForDefPay();

    void startLoginForUhdDefinition(Activity activity);

    void startPayForUhdDefinition(Activity activity);
}
