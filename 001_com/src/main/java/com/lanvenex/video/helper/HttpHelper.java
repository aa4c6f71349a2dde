/*
 * Supplies the URL scheme for app requests and rewrites URLs to use it. Also caches two integer
 * switches: the host IP stack type from remote config and a domain flag persisted through
 * DeviceHelper. Each value is read once and then served from a static field.
 */
package com.lanvenex.video.helper;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;

public class HttpHelper {
    
    private static String sAppRequestType;

    public static String getAPPRequestType() {
        if (TextUtils.isEmpty(sAppRequestType)) {
            String isUseHttps = ConfigManager.getInstance().getConfig("is_use_https", "1");
            TVCommonLog.i("HttpHelper", "isUseHttps="+isUseHttps);
            if ("1".equals(isUseHttps))
                sAppRequestType = "https://";
            else if (TVCommonLog.isDebug())
                sAppRequestType = "https://";
            else
                sAppRequestType = "http://";
        }
        return sAppRequestType;
    }

    private static int getHttpHostIpStackType() {
        // -1 marks "not read yet"; only a configured value of 1 makes isUseDualStackHost true.
        if (-1 != sHttpHostIpStackType) {
            return sHttpHostIpStackType;
        }

        sHttpHostIpStackType = ConfigManager.getInstance().getConfigIntValue("http_host_ip_stack_type", 0);

        TVCommonLog.i("HttpHelper", "getHttpHostIpStackType=" + sHttpHostIpStackType);
        return sHttpHostIpStackType;
    }

    private static int sHttpHostIpStackType = -1;

    public static boolean isUseDualStackHost() {
        return 1 == getHttpHostIpStackType();
    }

    public static String replaceHttpScheme(String szUrl) {
        if (TextUtils.isEmpty(szUrl)) {
            return "";
        }

        String scheme = HttpHelper.getAPPRequestType();
        if (szUrl.startsWith(scheme)) {
            return szUrl;
        }

        try {
            if (szUrl.startsWith("http://")) {
                szUrl = szUrl.replaceFirst("http://", scheme);
            } else if (szUrl.startsWith("https://")) {
                szUrl = szUrl.replaceFirst("https://", scheme);
            } else {
                szUrl = scheme + szUrl;
            }
        } catch (Exception e) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.w("HttpHelper", "replaceHttpScheme: exception: " + e);
            }
        }

        TVCommonLog.isDebug();

        return szUrl;
    }

	private static int mCurrentDomainFlag = -1;
    public static int getCurrentDomainFlag() {
        // -1 means not loaded; the stored value is read once, with 2 used when nothing has been
        // saved.
        if (mCurrentDomainFlag == -1) {
        	int default_value = 2;
        	mCurrentDomainFlag = DeviceHelper.getIntegerForKey("DOMAIN_CURRENT_FLAG", default_value);
        }
        return mCurrentDomainFlag;
    }

    public static void setCurrentDomainFlag(int currentDomainFlag) {
        // Updates the cache and the persisted value together, so reads later in this process and
        // after a restart agree.
        mCurrentDomainFlag = currentDomainFlag;
        DeviceHelper.setValueForKey("DOMAIN_CURRENT_FLAG", currentDomainFlag);
    }
}
