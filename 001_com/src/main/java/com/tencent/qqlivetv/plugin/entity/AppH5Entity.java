package com.tencent.qqlivetv.plugin.entity;

import android.app.Activity;

import com.lanvenex.video.h5.H5Helper;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.plugincenter.proxy.IAppH5Proxy;
import com.tencent.qqlivetv.utils.DefinitionUtils;

/**
 * Exposes the host app's VIP status, ultra-HD rules, and login and payment pages to plugins; the
 * VIP check and the payment page use VIP type 1.
 */
public class AppH5Entity implements IAppH5Proxy{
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

    // The ultra-HD rules and the login page as the host's AppH5ProxyImpl gives them.
    @Override
    public boolean isUhdDefNeedLogin() {
        return DefinitionUtils.isVipDefinition("uhd")
                && !UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired();
    }

    @Override
    public boolean isUhdDefNeedVip() {
        return DefinitionUtils.isSvipDefinition("uhd");
    }

    @Override
    public void startLoginForUhdDefinition(Activity activity) {
        H5Helper.startH5PageLogin(activity, 103 + "");
    }
}
