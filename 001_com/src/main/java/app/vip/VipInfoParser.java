/*
 * Builds a PayActionLauncher from a status JSON payload and the account's VIP record with bid 1.
 * Login state and the VIP logo come from the payload, and fromDetail comes from the argument.
 * vipOpened is true only when the VIP record's isOpended flag is set and the page was not opened
 * from a detail page.
 */
package app.vip;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.jce.Database.VipInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import app.account2.VipInfoUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VipInfoParser {
    public static PayActionLauncher parse(String payload, boolean pageFromDetail) {
        PayActionLauncher payInfo = new PayActionLauncher();
        // An empty payload returns before fromDetail and vipOpened are set, so both stay false
        // even when called from a detail page.
        if (TextUtils.isEmpty(payload)) {
            return payInfo;
        }
        try {
            JSONObject json = new JSONObject(payload);
            // A malformed payload leaves userLogin false and vipTypeLogo null, but the method
            // still goes on to the VIP check.
            payInfo.userLogin = json.optBoolean("userLogin");
            payInfo.vipTypeLogo = json.optString("userVipTypeLogo");
        } catch (org.json.JSONException e) {
            TVCommonLog.e("ZVipUtils", "parseJsonData:E=" + e.getMessage());
        }

        payInfo.fromDetail = pageFromDetail;
        // No bid-1 entry gives "", which fails to parse, so vipOpened stays false.
        VipInfo vipInfo = UserAccountInfoServer.getInstance().getVipProvider().getVipInfo(1);
        String vipInfoJson = vipInfo == null ? "" : VipInfoUtils.vipInfoToJson(vipInfo);
        try {
            JSONObject jsonObject = new JSONObject(vipInfoJson);
            boolean isOpened = jsonObject.optBoolean("isOpended");
            if (isOpened && !pageFromDetail) {
                payInfo.vipOpened = true;
            } else {
                payInfo.vipOpened = false;
            }
        } catch (JSONException e) {
            TVCommonLog.e("ZVipUtils", "parseVipInfo vipInfoJson JSONException: "
                    + e.getMessage());
        }
        return payInfo;
    }
}
