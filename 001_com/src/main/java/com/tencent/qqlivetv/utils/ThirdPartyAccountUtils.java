/*
 * Decides whether a third-party account is shown, and formats its display text. In the ICNTV login
 * model it is always shown; otherwise the is_show flag of the third_party_account_cfg config
 * decides, defaulting to false. The display text is that config's account_prefix, or a built-in
 * prefix when the config value is empty, followed by the account info.
 */
package com.tencent.qqlivetv.utils;

import android.text.TextUtils;

import com.lanvenex.video.logic.config.ConfigManager;

public class ThirdPartyAccountUtils {

    /**
     * 帐号是否需要显示
     */
    public static boolean isThirdPartyAccountShown() {
        if (TVUtils.isICNTVLoginModel()) {
            return true;
        }
        return ConfigManager.getInstance().getConfigWithFlag("third_party_account_cfg", "is_show", false);
    }

    /**
     * 获取第三方显示的帐号信息，不需要显示或者帐号为空时返回空字符串
     */
    public static String getAccountDisplayText(String info) {
        // An empty account, or an account that should not be shown, both give an empty string.
        if (TextUtils.isEmpty(info) || !isThirdPartyAccountShown()) {
            return "";
        }

        String prefix = ConfigManager.getInstance().getConfigWithFlag("third_party_account_cfg", "account_prefix", "");
        if (TextUtils.isEmpty(prefix)) {
            prefix = "NewTV ID：";
        }
        return prefix + info;
    }

}
