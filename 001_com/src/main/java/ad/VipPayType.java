/*
 * One pay-type entry: an index plus a type code, with checks that compare the code against fixed
 * values. The two "17" checks differ only by whether the current user account is VIP.
 */
package ad;

import android.text.TextUtils;

import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

public class VipPayType {
    public final int index;
    public String typeCode;

    public VipPayType(int index) {
        this.typeCode = null;
        this.index = index;
    }

    public boolean isSpecialOffer() {
        return TextUtils.equals("39", this.typeCode);
    }

    public boolean isNonVipOffer() {
        return TextUtils.equals("17", this.typeCode) && !UserAccountInfoServer.getInstance().getVipProvider().isVip();
    }

    public boolean isVipOffer() {
        return TextUtils.equals("17", this.typeCode) && UserAccountInfoServer.getInstance().getVipProvider().isVip();
    }
}
