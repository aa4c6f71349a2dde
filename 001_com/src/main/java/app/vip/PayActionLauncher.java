/*
 * Opens the pay screen through FrameManager action 51. It passes a target and an evvivoConfig
 * value taken from the status JSON that the account settings provider stores as the page title.
 * Each open call first re-reads and re-parses that JSON, so statusInfo reflects the latest stored
 * value. When the value is absent, the built-in default pay URL or path is used and evvivoConfig
 * is sent as an empty string. The public login, logo, detail and opened fields are filled by
 * VipInfoParser and are not read here.
 */
package app.vip;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import org.json.JSONException;
import org.json.JSONObject;

import partner.PartnerManager;

import com.tencent.qqlivetv.statusbar.data.SvipData;

public class PayActionLauncher {
    private SvipData statusInfo;
    public boolean userLogin;
    public String vipTypeLogo;
    public boolean fromDetail;
    public  boolean vipOpened;
    /**
     * Built once at class load from the request scheme and the video domain, so a later change to
     * either is not picked up.
     */
    private static final String defaultPayUrl = HttpHelper.getAPPRequestType()
            + GlobalCompileConfig.getVideoDomain() + "/ktweb/pay/proxy/"
            + "proxy_tvpay?bid=31001&from=311";
    private static String defaultPayPath =
            "/ktweb/pay/proxy/proxy_tvpay?bid=31001&from=100";

    private String getPayUrl() {
        // An empty actionUrl in the JSON, which optString returns when the key is missing, falls
        // back to the default.
        if (statusInfo != null && !TextUtils.isEmpty(statusInfo.getActionUrl())) {
            return statusInfo.getActionUrl();
        }
        return defaultPayUrl;
    }
    private String getPayPath() {
        // login_url overrides the default path in the same way.
        if (statusInfo != null && !TextUtils.isEmpty(statusInfo.getLoginUrl())) {
            return statusInfo.getLoginUrl();
        }
        if (PartnerManager.isSnmKtBoxDevice()) {
            defaultPayPath = "/ktweb/pay/proxy/proxy_tvpay?bid=31001&from=100";
        }
        return defaultPayPath;
    }

    private void loadUserStatus() {
        String vipStatusJson = UserAccountInfoServer.getInstance()
                .getSettingsProvider().getPageTitle();
        statusInfo = parseStatusInfo(vipStatusJson);
    }

    private SvipData parseStatusInfo(String infoValue) {
        // Empty input yields null, but malformed JSON returns a fresh SvipData with no field set,
        // because only the JSONObject constructor can throw here.
        SvipData statusInfo = new SvipData();
        if (TextUtils.isEmpty(infoValue)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(infoValue);
            statusInfo.setUserLogo(json.optString("userLogo"));
            statusInfo.setUserType(json.optString("userType"));
            statusInfo.setUserVipTypeLogo(json.optString("userVipTypeLogo"));
            statusInfo.setUserTips(json.optString("userTips"));
            statusInfo.setUserLogin(json.optBoolean("userLogin"));
            statusInfo.setTag(json.optString("tag"));
            statusInfo.setActionUrl(json.optString("actionUrl"));
            statusInfo.setActEvvivoConfig(json.optString("act_evvivo_config"));
            statusInfo.setBackgroundWidth(json.optInt("background_width"));
            statusInfo.setLoginUrl(json.optString("login_url"));
            statusInfo.setEvvivoConfig(json.optString("evvivo_config"));
        } catch (org.json.JSONException e) {
            TVCommonLog.e("zsc-ZvipInfo", "parseJsonData:E=" + e.getMessage());
        }
        return statusInfo;
    }

    /**
     * The path comes from login_url, and evvivo_config is sent with it.
     */
    public void openPayPath() {
        loadUserStatus();
        ActionValueMap actionValueMap = new ActionValueMap();
        actionValueMap.put("actionurl", getPayPath());
        actionValueMap.put("evvivoConfig", statusInfo == null ? "" : statusInfo.getEvvivoConfig());
        // Uses the activity on top at call time as the context for the action.
        FrameManager.getInstance().startAction(
                FrameManager.getInstance().getTopActivity(), 51, actionValueMap);

    }

    /**
     * The URL comes from actionUrl, and act_evvivo_config is sent with it, not evvivo_config.
     */
    public void openPayUrl() {
        loadUserStatus();
        ActionValueMap actionValueMap = new ActionValueMap();
        actionValueMap.put("actionurl", getPayUrl());
        actionValueMap.put("evvivoConfig", statusInfo == null ? "" :
                statusInfo.getActEvvivoConfig());
        FrameManager.getInstance().startAction(
                FrameManager.getInstance().getTopActivity(), 51, actionValueMap);
    }
}
