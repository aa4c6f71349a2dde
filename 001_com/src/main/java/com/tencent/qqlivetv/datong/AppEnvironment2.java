/*
 * Implements IDTParamProvider so reports can ask for their parameters. Several getters return
 * fixed constants. Account getters read the current user from UserAccountInfoServer, and device
 * getters read DeviceHelper. The start type follows a static flag that markStartType sets and
 * resetStartType or destroy clears. The two public-param callbacks and setEventDynamicParams write
 * entries into the map they are given, either per event name or through DatongReportHelper.
 */
package com.tencent.qqlivetv.datong;

import android.text.TextUtils;

import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.util.TvProcessUtils;
import com.tencent.qqlive.module.videoreport.dtreport.api.IDTParamProvider;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import java.util.Map;

/*
 * Supplies account, device and event parameters for Datong reports.
 */
public class AppEnvironment2 implements IDTParamProvider {

    /**
     * The getters from here through getActiveInfo return fixed strings and read no account or
     * device state. getSIMType and getTid return the empty string.
     */
    @Override
    public String getOmgbzid() {
        return "omgBizId";
    }

    @Override
    public String getCallScheme() {
        return "CallScheme";
    }

    @Override
    public String getCallFrom() {
        return "callFromIcon";
    }

    @Override
    public String getSIMType() {
        return "";
    }

    @Override
    public String getAdCode() {
        return "0";
    }

    @Override
    public String getTid() {
        return "";
    }

    @Override
    public String getWxUnionID() {
        return "wxunionid-1";
    }

    @Override
    public String getModifyChannelId() {
        return "MChnl1";
    }

    @Override
    public String getActiveInfo() {
        return "activeInfo-1";
    }

    /**
     * Process-wide start flag that starts at -1. getStartType maps 0 to 0 and any other value to
     * 2.
     */
    public static int startTypeFlag = -1;

    public static void resetStartType() {
        startTypeFlag = -1;
    }

    /**
     * On a virtual exit (the process stays): the kept start state is dropped, so the next start
     * in this process reports its own start type.
     */
    public static void destroy() {
        resetStartType();
    }

    /**
     * For example, a fresh process holds -1 and reports 2. After this call it holds 0 and reports
     * 0. After destroy it reports 2 again.
     */
    public static void markStartType() {
        startTypeFlag = 0;
    }

    @Override
    public String getMainLogin() {
        UserAccountInfoServer userAccountInfoServer = UserAccountInfoServer.getInstance();
        // Returns the user info's login type string as it is stored.
        return userAccountInfoServer.getUserInfo().getKtLogin();
    }

    @Override
    public String getFactoryChannelId() {
        // The numeric channel id is converted to its decimal string.
        return String.valueOf(DeviceHelper.getChannelID());
    }

    @Override
    public int getStartType() {
        return startTypeFlag != 0 ? 2 : 0;
    }

    @Override
    public String getOaid() {
        return "";
    }

    @Override
    public String getAccountID() {
        UserAccountInfoServer userAccountInfoServer = UserAccountInfoServer.getInstance();
        AccountInfo accountInfo = userAccountInfoServer.getUserInfo().getAccountInfo();
        // Yields null, not the empty string, when no account info is stored, unlike the QQ and
        // WeChat getters below.
        return accountInfo == null ? null : accountInfo.kt_userid;
    }

    @Override
    public String getGuid() {
        return DeviceHelper.getGUID();
    }

    @Override
    public String getQQOpenID() {
        UserAccountInfoServer userAccountInfoServer = UserAccountInfoServer.getInstance();
        AccountInfo accountInfo = userAccountInfoServer.getUserInfo().getAccountInfo();
        // The open id is returned only when kt_login equals "qq". Any other login type, or missing
        // account info, gives the empty string. TextUtils.equals also accepts a null kt_login.
        return accountInfo != null && TextUtils.equals("qq", accountInfo.kt_login) ? accountInfo.open_id : "";
    }

    @Override
    public String getWxOpenID() {
        AccountInfo accountInfo = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
        // Same rule as getQQOpenID, but for a "wx" login.
        return accountInfo != null && TextUtils.equals("wx", accountInfo.kt_login)
            ? accountInfo.open_id : "";
    }

    @Override
    public String getWbOpenID() {
        UserAccountInfoServer userAccountInfoServer = UserAccountInfoServer.getInstance();
        // Taken straight from the user info without checking the login type.
        return userAccountInfoServer.getUserInfo().getWbOpenId();
    }

    @Override
    public String getQQ() {
        UserAccountInfoServer userAccountInfoServer = UserAccountInfoServer.getInstance();
        AccountInfo accountInfo = userAccountInfoServer.getUserInfo().getAccountInfo();
        // Returns kt_userid as the QQ number only for a "qq" login, otherwise the empty string.
        return accountInfo != null && TextUtils.equals("qq", accountInfo.kt_login) ? accountInfo.kt_userid : "";
    }

    @Override
    public void setEventDynamicParams(String eventName, Map<String, Object> dtParams) {
        // A null eventName throws NullPointerException from the string switch. Each known event
        // adds one marker entry whose key equals its value, sometimes spelled out: clck becomes
        // click and vst becomes visitor. Unknown names leave the map untouched.
        switch (eventName) {
            case "imp":
                dtParams.put("imp", "imp");
                return;
            case "clck":
                dtParams.put("click", "click");
                return;
            case "vst":
                dtParams.put("visitor", "visitor");
                return;
            case "pgin":
                dtParams.put("pagein", "pagein");
                return;
            case "pgout":
                dtParams.put("pageout", "pageout");
                return;
            case "act":
                dtParams.put("activate", "activate");
                return;
            case "imp_end":
                dtParams.put("imp_end", "imp_end");
                return;
            case "origin_vst":
                dtParams.put("origin_visitor", "origin_visitor");
                return;
            case "appin":
                dtParams.put("appin", "appin");
                // App entry additionally records total memory and CPU core count from
                // TvProcessUtils.
                dtParams.put("total_memory", TvProcessUtils.getTotalMemory());
                dtParams.put("cpu_num", TvProcessUtils.getCPUNumCores());
                return;
            case "appout":
                dtParams.put("appout", "appout");
                return;
            default:
        }
    }

    @Override
    public void setRealtimePublicDynamicParams(Map<String, Object> dtParams) {
        // Realtime events get app, time, account, call and experiment params, written in this
        // order into the same map.
        DatongReportHelper.addAppInfo(dtParams);
        DatongReportHelper.addTimeParams(dtParams);
        DatongReportHelper.fillAccountParams(dtParams);
        DatongReportHelper.addCallParams(dtParams);
        DatongReportHelper.addExperimentParams(dtParams);
    }

    @Override
    public void setNonRealtimePublicDynamicParams(Map<String, Object> dtParams) {
        // Non-realtime events get base, network and experiment params. Experiment params are the
        // only group shared with the realtime set.
        DatongReportHelper.putNonRealtimeBaseParams(dtParams);
        DatongReportHelper.addNetworkParams(dtParams);
        DatongReportHelper.addExperimentParams(dtParams);
    }
}
