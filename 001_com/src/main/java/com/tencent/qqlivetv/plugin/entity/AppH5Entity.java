package com.tencent.qqlivetv.plugin.entity;

import android.app.Activity;

import com.lanvenex.video.h5.H5Helper;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.plugincenter.proxy.IAppH5Proxy;

/**
 * Exposes the host app's VIP status and payment page to plugins; both methods use VIP type 1.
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
}
