/*
 * Answers the H5 layer's questions about the uhd definition and opens the matching login or pay
 * page. Definition rules come from DefinitionUtils and login state from the account singleton.
 */
package app.plugin.proxy;

import android.app.Activity;

import com.lanvenex.video.h5.H5Helper;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.plugincenter.proxy.IAppH5Proxy;
import com.tencent.qqlivetv.utils.DefinitionUtils;

public class AppH5ProxyImpl implements IAppH5Proxy {

    @Override
    public boolean isUhdDefNeedLogin() {
        // True only when uhd is a VIP definition and the current login is missing or expired.
        return DefinitionUtils.isVipDefinition("uhd")
                && !UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired();
    }

    @Override
    public boolean isUhdDefNeedVip() {
        return DefinitionUtils.isSvipDefinition("uhd");
    }

    @Override
    public boolean isSVipForDefPay() {
        return false;
    }

    @Override
    public void startLoginForUhdDefinition(Activity activity) {
        H5Helper.startH5PageLogin(activity, 103 + "");
    }

    @Override
    public void startPayForUhdDefinition(Activity activity) {
        //权益来源
        VipSourceManager.getInstance().setFirstSource(713);
        // The first VIP source is recorded just before this, then the pay page opens with the bid
        // looked up for type 1.
        H5Helper.startPay(activity, VipManagerProxy.findBidByType(1),
                1, "", "", "", 230, "", null);
    }
}
