/*
 * Static helpers for the login guide. One path turns a login JSON payload into an AccountInfo and
 * a VIP list and hands both to LoginLogic. The other builds QR-code image URLs:
 * buildLoginQrCodeUrl assembles a scan-report URL with device, report and previous-account
 * parameters, then wraps it, URL-encoded, inside the qrencode URL. VIP parsing and lookup helpers
 * serve both paths.
 */
package com.tencent.qqlivetv.utils;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.QrCodeViewInfo;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.evvivo.logic.LoginLogic;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.CommonUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.md5.MD5Util;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.LastAccountInfo;
import com.tencent.qqlivetv.model.jce.Database.VipInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import app.account.AccountStatusHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginGuideDataHelper {

    private static final String TAG = "LoginGuideDataHelper";

    /**
     * Ends with "rootdomain=", so buildLoginQrCodeUrl appends the login domain right after it as
     * that parameter's value; getLoginDomain is static, so it can be called during static field
     * setup.
     */
    private static final String SCAN_REPORT_URL = HttpHelper.getAPPRequestType() +
            getLoginDomain() +
            "/i-tvbin/login/scanreport?" +
            "code=KT_WEB_LOGIN_ALL&msgtype=3&logintype=1&protocol=https&rootdomain=";

    /**
     * Already carries "?size=150", so every later parameter starts with '&'.
     */
    private static final String QR_CODE_URL = HttpHelper.getAPPRequestType()
            + GlobalCompileConfig.getVideoDomain() + "/i-tvbin/login/qrencode?size=150";

    private static final String FOLLOW_QR_CODE_URL = HttpHelper.getAPPRequestType()
            + GlobalCompileConfig.getVideoDomain() + "/i-tvbin/login/qrencode?normal=1";

    /**
     * Copies each key only when present, so absent fields keep their AccountInfo defaults; the
     * account is always marked logged in and not expired. The nick fields are URL-decoded as UTF-8
     * and then filtered; if decoding fails the field is left unset and the error is logged.
     * noNeedRelogin is passed on as "1" or "0", and the account is delivered before the VIP list.
     */
    public static void handleLoginInfo(JSONObject data, String ptag, boolean noNeedRelogin) {
        boolean isAccountSwitch = false;
        AccountInfo accountItem = new AccountInfo();
        accountItem.is_login = true;
        accountItem.is_expired = false;
        if (data.has("nick")) {
            try {
                accountItem.nick = CommonUtils.filterSpecialAndControlCharacter(URLDecoder.decode(data.optString("nick"), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                TVCommonLog.e(TAG, "accountItem.nick: " + e.getMessage(), e);
            }
        }
        if (data.has("kt_nick_name")) {
            try {
                accountItem.kt_nick_name = CommonUtils.filterSpecialAndControlCharacter(URLDecoder.decode(data.optString("kt_nick_name"), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                TVCommonLog.e(TAG, "accountItem.kt_nick_name: " + e.getMessage(), e);
            }
        }
        if (data.has("face")) {
            accountItem.logo = data.optString("face");
        }
        if (data.has("kt_login")) {
            accountItem.kt_login = data.optString("kt_login");
        }
        if (data.has("main_login")) {
            accountItem.main_login = data.optString("main_login");
        }
        if (data.has("vuserid")) {
            accountItem.vuserid = data.optString("vuserid");
        }
        if (data.has("vusession")) {
            accountItem.vusession = data.optString("vusession");
        }
        if (data.has("openid")) {
            accountItem.open_id = data.optString("openid");
        }
        if (data.has("access_token")) {
            accountItem.access_token = data.optString("access_token");
            // The md5 is derived from the token, so it is set only when access_token is present.
            accountItem.md5 = MD5Util.md5ForString(accountItem.access_token);
        }
        if (data.has("kt_userid")) {
            accountItem.kt_userid = data.optString("kt_userid");
        }
        if (data.has("is_acc_switch")) {
            isAccountSwitch = data.optBoolean("is_acc_switch");
        }
        if (data.has("appid")) {
            accountItem.appid = data.optString("appid");
        }
        if (data.has("vip_infos")) {
            accountItem.vip_infos = data.optString("vip_infos");
        }
        LoginLogic.onLoginInfo(accountItem, isAccountSwitch, ptag, true, noNeedRelogin ? "1" : "0");
        handleVipInfos(data);
    }

    /**
     * Reads vip_infos as a JSON array string; a missing or empty value returns without notifying
     * anyone. On a JSON error, the entries parsed so far are still delivered and the raw string is
     * still stored.
     */
    private static void handleVipInfos(JSONObject data) {
        String vip_infos = data.optString("vip_infos");
        if (TextUtils.isEmpty(vip_infos)) {
            return;
        }
        ArrayList<VipInfo> vips = new ArrayList<>();
        JSONArray array = null;
        String update_url = "";
        String update_text = "";
        try {
            array = new JSONArray(vip_infos);
            for (int i = 0; i < array.length(); i++) {
                JSONObject vObj = array.getJSONObject(i);
                VipInfo vInfo = new VipInfo();
                vInfo.isVip = vObj.optBoolean("isVip");
                vInfo.vip_bid = vObj.optInt("vip_bid");
                vInfo.start = vObj.optInt("start");
                vInfo.end = vObj.optInt("end");
                vInfo.isOpended = vObj.optBoolean("isOpended");
                vInfo.start_s = vObj.optString("start_s");
                vInfo.end_s = vObj.optString("end_s");
                vInfo.isBasic = vObj.optBoolean("isBasic");
                vInfo.bidtype = vObj.optInt("bidtype");
                vInfo.isRenewal = vObj.optBoolean("isRenewal");
                vInfo.highlight = vObj.optBoolean("highlight");
                vInfo.show_end_s = vObj.optString("show_end_s");
                vips.add(vInfo);
                // update_url and update_text come from entries whose vip_bid is 3 or 0; when
                // several match, the last one in the array wins.
                if (vInfo.vip_bid == 3) {
                    update_url = vObj.optString("update_url");
                    update_text = vObj.optString("update_text");
                }
                if (vInfo.vip_bid == 0) {
                    update_url = vObj.optString("update_url");
                    update_text = vObj.optString("update_text");
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String app_id = data.optString("appid");
        LoginLogic.onVipInfo(vips, update_url, update_text);
        AccountStatusHelper.updateVipInfos(vip_infos, app_id);
    }

    /**
     * Unlike handleVipInfos, this also reads update_month. Missing keys default to 0, false or "",
     * and a non-object element makes getJSONObject throw to the caller.
     */
    public static ArrayList<VipInfo> parseVipInfoArray(JSONArray array) throws JSONException {
        ArrayList<VipInfo> vips = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject vObj = array.getJSONObject(i);
            VipInfo vInfo = new VipInfo();
            vInfo.vip_bid = vObj.optInt("vip_bid");
            vInfo.isVip = vObj.optBoolean("isVip");
            vInfo.start = vObj.optInt("start");
            vInfo.end = vObj.optInt("end");
            vInfo.isOpended = vObj.optBoolean("isOpended");
            vInfo.start_s = vObj.optString("start_s");
            vInfo.end_s = vObj.optString("end_s");
            vInfo.isBasic = vObj.optBoolean("isBasic");
            vInfo.bidtype = vObj.optInt("bidtype");
            vInfo.isRenewal = vObj.optBoolean("isRenewal");
            vInfo.highlight = vObj.optBoolean("highlight");
            vInfo.show_end_s = vObj.optString("show_end_s");
            vInfo.update_month = vObj.optInt("update_month");
            vips.add(vInfo);
        }
        return vips;
    }

    /**
     * Returns the end of the first entry matching the type, or 0 for a null or empty list or when
     * nothing matches.
     */
    private static int getVipEndTime(ArrayList<VipInfo> vips, VipType type) {
        if (vips == null || vips.isEmpty()) {
            return 0;
        }
        for (VipInfo vip : vips) {
            if (isVipOfType(vip, type)) {
                return vip.end;
            }
        }
        return 0;
    }

    /**
     * SVIP is matched on bidtype, while SNBA and NBA are matched on vip_bid.
     */
    private static boolean isVipOfType(VipInfo vip, VipType type) {
        switch (type) {
            case SVIP:
                return vip.bidtype == 888;
            case SNBA:
                return vip.vip_bid == 3003;
            case NBA:
                return vip.vip_bid == 3002;
            default:
                return false;
        }
    }

    public enum VipType {
        SVIP, SNBA, NBA
    }

    private static String getLoginDomain() {
        // Debug builds point at the test host; all other builds use the production host.
        return !GlobalCompileConfig.isDebugVersion() ? "tv.video.example" : "test.tv.video.example";
    }

    /**
     * Appends the previous account's fields to the caller's builder; buildLoginQrCodeUrl ignores
     * the returned string and relies on the builder being changed in place.
     */
    private static String appendLastAccountParams(StringBuilder builder) {
        LastAccountInfo accountInfo = UserAccountInfoServer.getInstance().getUserInfo().getLastAccountInfo();
        try {
            JSONArray last_vip_infos = null;
            // With no stored VIP list, vips stays null and all three end times are appended as 0.
            if (!TextUtils.isEmpty(accountInfo.vip_infos)) {
                last_vip_infos = new JSONArray(accountInfo.vip_infos);
            }
            ArrayList<VipInfo> vips = null;
            if (null != last_vip_infos && last_vip_infos.length() > 0) {
                vips = parseVipInfoArray(last_vip_infos);
            }
            builder.append("&last_kt_login=").append(accountInfo.kt_login);
            // Encoded twice, e.g. a space becomes "+" and then "%2B". A JSONException from parsing
            // happens before any append, so nothing is added; an encoding failure here leaves only
            // last_kt_login appended.
            builder.append("&last_kt_nick_name=").append(URLEncoder.encode(URLEncoder.encode(accountInfo.kt_nick_name, "UTF-8"), "UTF-8"));
            builder.append("&last_appid=").append(accountInfo.app_id);
            builder.append("&last_openid=").append(accountInfo.open_id);
            builder.append("&last_access_token=").append(accountInfo.access_token);
            builder.append("&last_vuserid=").append(accountInfo.vuserid);
            builder.append("&last_vusession=").append(accountInfo.vusession);
            builder.append("&last_svip_end_time=").append(getVipEndTime(vips, VipType.SVIP));
            builder.append("&last_snba_end_time=").append(getVipEndTime(vips, VipType.SNBA));
            builder.append("&last_nba_end_time=").append(getVipEndTime(vips, VipType.NBA));
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    public static String buildLoginQrCodeUrl(String guid, QrCodeViewInfo reportInfo) {
        // 请求参数
        final String boss_channel = MmkvUtils.getString("web_cfg_kt_boss_channel", "tx_snm");
        final String loginSupport = MmkvUtils.getString("web_cfg_kt_login_support", "qq,wx,ph");


        // The report fields go through CommonUtils2.encodeUrl with "" as the fallback, while cid
        // is appended as is; ftime is the current epoch milliseconds.
        StringBuilder url = new StringBuilder(SCAN_REPORT_URL)
                // 服务器domain
                .append(getLoginDomain())
                // 其他参数
                .append("&guid=").append(guid)
                .append("&qua_info=").append(DeviceHelper.getTvAppQua(true))
                .append("&tvid=").append(DeviceHelper.getGUID())
                .append("&appver=").append(AppUtils.getAppVersion())
                .append("&bid=41002")
                .append("&from=").append(CommonUtils2.encodeUrl(reportInfo.from, ""))
                .append("&source1=").append(CommonUtils2.encodeUrl(reportInfo.source1, ""))
                .append("&source2=").append(CommonUtils2.encodeUrl(reportInfo.source2, ""))
                .append("&ptag=").append(CommonUtils2.encodeUrl(reportInfo.ptag, ""))
                .append("&ab_ext_str=").append(CommonUtils2.encodeUrl(reportInfo.ab_ext_str, ""))
                .append("&appid=").append(UserAccountInfoServer.getInstance().getUserInfo().getAppId())
                .append("&cid=").append(reportInfo.cid)
                .append("&ftime=").append(System.currentTimeMillis())
                .append("&defright=").append("1")
                .append("&iot_sn=").append("")
                .append("&iot_pid=").append("")
                .append("&iot_token=").append("")
                // 加boss的字段
                .append("&kt_boss_channel=").append(boss_channel)
                .append("&kt_login_support=").append(loginSupport);

        // 加上上一次的账户信息
        appendLastAccountParams(url);
        TVCommonLog.i("LoginGuideDataHelper", "guide makeRequestUrl ktBossChannel:" + boss_channel + ",ktLoginSupport:" + loginSupport);
        // The full target URL, including the previous-account parameters, becomes the encoded url
        // value of the QR image request.
        return buildQrCodeUrl(url.toString());
    }

    private static String buildQrCodeUrl(String url) {
        StringBuilder qrcodeURL = new StringBuilder(QR_CODE_URL);
        try {
            // Encoding the whole target URL keeps its own '&' and '=' from splitting the outer
            // query; time is added to the outer URL only.
            qrcodeURL.append("&url=").append(URLEncoder.encode(url, "UTF-8"))
                    .append("&time=").append(System.currentTimeMillis());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 链接中带有账号凭证，只打印基础地址
        TVCommonLog.i("LoginGuideDataHelper", "guide createQrCodeUrl:" + QR_CODE_URL);
        return qrcodeURL.toString();
    }

    /**
     * Same wrapping as buildQrCodeUrl but with no time parameter, and the full result is logged.
     */
    public static String buildFollowQrCodeUrl(String url) {
        StringBuilder followQRCodeURL = new StringBuilder(FOLLOW_QR_CODE_URL);
        try {
            followQRCodeURL.append("&url=").append(URLEncoder.encode(url, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        TVCommonLog.i(TAG, "createFollowQrCodeUrl:" + followQRCodeURL.toString());
        return followQRCodeURL.toString();
    }

    /** 判断当前vipInfos中是否有基础vip并且是否是vip */
    public static boolean hasBasicVip(ArrayList<VipInfo> vipInfos) {
        // Only the first entry flagged isBasic decides the result; e.g. a non-VIP basic entry
        // followed by a VIP basic entry returns false. A null or empty list, or no basic entry,
        // returns false.
        if (vipInfos != null && vipInfos.size() > 0) {
            for (int i = 0; i < vipInfos.size(); i++) {
                if (vipInfos.get(i).isBasic) {
                    return vipInfos.get(i).isVip;
                }
            }
        }
        return false;
    }
}
