/*
 * Builds the system-upgrade request URL by appending device, account and platform query parameters
 * to the upgrade CGI base URL. appendCommonParams adds the account and CPU fields and can be
 * applied to any StringBuilder.
 */
package com.tencent.qqlivetv.utils;

import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.VMCompat;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.start.task.TaskCommon;

import cgi.urls.CgiUrls;
import app.launcher.LauncherBridge;
import app.upgrade.UpgradeRecord;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 系统升级相关工具
 */
public class UpgradeUrlUtils {

    /**
     * 生成系统升级URL
     */
    public static String buildUpgradeUrl() {
        StringBuilder sbUrl = new StringBuilder(CgiUrls.UPGRADE_URL);
        sbUrl.append("&version=");
        sbUrl.append(1);
        sbUrl.append("&hv=");
        sbUrl.append(1);
        sbUrl.append("&guid=");
        sbUrl.append(DeviceHelper.getGUID());
        sbUrl.append("&app_last_upgrade_time=");
        sbUrl.append(UpgradeRecord.getLastUpgradeTime());
        appendCommonParams(sbUrl);
        // If Q-UA is empty, device info is initialized and the value is read again; the result is
        // appended as is, even if it is still empty.
        String qua = DeviceHelper.getTvAppQua(true);
        if (TextUtils.isEmpty(qua)) {
            TaskCommon.initDevInfo(ApplicationConfig.getApplication());
            qua = DeviceHelper.getTvAppQua(true);
        }
        sbUrl.append("&Q-UA=").append(qua);
        // Launcher, 只有上面个两个条件全部满足才传1
        if (TvBaseHelper.isLauncher() && LauncherBridge.getProxy().isSilentUpgradeSupported()) {
            sbUrl.append("&support_silent_upgrade=").append(1);
        }
        // The logged copy masks the token up to the next '&', so access_token=abc&appid=1 becomes
        // access_token=***&appid=1; the returned URL keeps the real token.
        TVCommonLog.i("UpgradeUrlUtils", "get upgrade.url="
                + sbUrl.toString().replaceAll("access_token=[^&]*", "access_token=***"));
        return sbUrl.toString();
    }

    public static void appendCommonParams(StringBuilder url) {
        // A null builder is ignored; otherwise the fields are appended in a fixed order, each
        // prefixed with '&'.
        if (url == null) return;
        url.append("&openid=");
        url.append(UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId());
        url.append("&access_token=");
        url.append(UserAccountInfoServer.getInstance().getUserInfo().getAccessToken());
        url.append("&appid=");
        url.append(AppConstants.OPEN_APP_ID);
        // Only cpu_type is URL-encoded; if encoding fails, the error is logged and the parameter
        // name stays with an empty value.
        try {
            url.append("&cpu_type=");
            url.append(URLEncoder.encode(VMCompat.getSupportedAbiList(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.e("UpgradeUrlUtils", "makeRequestUrl, cpu_type encode error: " + e.getMessage());
        }
        url.append("&abi_type=");
        url.append(VMCompat.getRunningBitType());
    }
}
