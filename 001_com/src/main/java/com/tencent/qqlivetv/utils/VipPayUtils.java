/*
 * Reads the default number of months for a VIP charge from the "vip_pay_config" JSON and keeps it
 * within 1 to 36.
 */
package com.tencent.qqlivetv.utils;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class VipPayUtils {

    public static int getVipPayDefaultMonth() {
        String strVipPayConfig = ConfigManager.getInstance().getConfig("vip_pay_config");
        TVCommonLog.i("VipPayUtils", "strVipPayConfig : " + strVipPayConfig);

        int dftChargeMonth = 1;
        if (!TextUtils.isEmpty(strVipPayConfig)) {
            try {
                JSONObject root = new JSONObject(strVipPayConfig);
                // optInt returns 0 when the key is missing or not a number, and the range check
                // below then turns that into 1.
                dftChargeMonth = root.optInt("default_charge_month");
            } catch (JSONException e) {
                e.printStackTrace();
                dftChargeMonth = 1;
                TVCommonLog.e("VipPayUtils", "getDftChargeMonth: JSONException! Json:" + strVipPayConfig);
            }
        }

        //一个用户预充值数量最大不能超过 36 个月的会员
        if (dftChargeMonth < 1 || dftChargeMonth > 36) {
            // Out-of-range values fall back to 1 rather than being clamped: 40 gives 1, not 36,
            // while 12 stays 12.
            dftChargeMonth = 1;
        }
        return dftChargeMonth;
    }
}
