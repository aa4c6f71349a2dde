package com.tencent.qqlivetv.plugin.entity;

import android.app.Activity;

import com.lanvenex.video.h5.H5Helper;
import app.plugin.proxy.AppH5ProxyImpl;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.model.vip.VipSourceManager;

/**
 * Exposes the host app's VIP status, ultra-HD rules, and login and payment pages to plugins; the
 * VIP check and the payment page use VIP type 1; the ultra-HD rules and the login page are the
 * host's (AppH5ProxyImpl).
 */
public class AppH5Entity extends AppH5ProxyImpl {
    @Override
    public boolean isSVipForDefPay() {
        return VipManagerProxy.isVipForType(1);
    }
    @Override
    public void startPayForUhdDefinition(Activity activity) {
        // The pay source is set before the page opens, so the payment is attributed to source 713.
        VipSourceManager.getInstance().setFirstSource(713);
        H5Helper.startPay(activity, VipManagerProxy.findBidByType(1), 1, "", "", "", 230, "", null);
    }
}
