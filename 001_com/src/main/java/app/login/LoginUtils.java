/*
 * Static helpers that build login-page view data and read login arguments out of ActionValueMap.
 * buildHelpCenterItem fills an ItemInfo from the logo info, the help center URL Value and the
 * Evvivo config Value. getLoginTipByFrom turns a source code into a key through mapFromToTipKey
 * and looks that key up in a JSON config map, falling back to the tips it was given.
 * parseRecordInfo and parseVideoInfo decode JSON strings stored in the map into typed structs. The
 * show methods fill a wrapper and post it as a dialog event, and showQrCodeDialog copies
 * QrCodeViewInfo fields into the wrapper that QrCodeScaleFragment reads back.
 */
package app.login;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.login.LoginFragmentDataWrapper;
import com.lanvenex.video.activity.login.QrCodeScaleDataWrapper;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.QrCodeViewInfo;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.JsonParser;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.detail.event.ShowDialogEvent;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.jce.Database.BxbkInfo;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import com.tencent.qqlivetv.model.jce.Database.StarInfo;
import com.tencent.qqlivetv.model.jce.Database.TeamInfo;
import com.tencent.qqlivetv.model.jce.Database.TopicInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.json2.AccountInfoJson;

/**
 * 登录数据的辅助类。
 */
public class LoginUtils {

    /**
     * 构建帮助中心地址的Value。
     *
     * @see com.lanvenex.video.helper.HttpHelper#getAPPRequestType()
     */
    public static Value getHelpCenterUrl() {
        // valueType 3 is the type used here with strVal. The result joins HttpHelper's scheme
        // prefix, the compile-time video domain and a fixed help center path and query.
        Value value = new Value();
        value.valueType = 3;
        value.strVal = HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain() +
                "/ktweb/pay/report/helpcenter?proj=pay_v3&page=helpcenter&bid=31001&anchor=%E7%99%BB%E5%BD%95%E9%97%AE%E9%A2%98";
        return value;
    }

    /**
     * Builds the Evvivo page config passed as the "evvivoConfig" argument next to the plain URL in
     * buildHelpCenterItem; a JSONException only logs, so a partly filled object is still returned.
     */
    public static Value getHelpCenterEvvivoValue() {
        Value value = new Value();
        value.valueType = 3;
        JSONObject evvivoObject = new JSONObject();
        try {
            evvivoObject.put("evvivoModule", "Helpercenter");
            evvivoObject.put("evvivoEntryPage", "Helpercenter");
            evvivoObject.put("evvivoQuery", "anchor=login");
            evvivoObject.put("evvivoTransparent", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stores the serialised JSON text in strVal, so the receiver of evvivoConfig gets a JSON
        // string, not an object.
        value.strVal = evvivoObject.toString();
        return value;
    }

    /**
     * Fills the given item in place, replacing its view, action and dtReportInfo and leaving other
     * fields as they were; a null item is replaced by a new one.
     */
    public static ItemInfo buildHelpCenterItem(ItemInfo info) {
        if (info == null) {
            info = new ItemInfo();
        }
        info.view = new View();
        info.view.viewType = 114;
        info.view.mData = buildHelpCenterLogoInfo();

        info.action = new Action();
        // The action id 13 is also passed to buildQuestionReport as the string "13", so both must
        // change together.
        info.action.actionId = 13;
        info.action.actionArgs = new HashMap<>();
        info.action.actionArgs.put("actionurl", getHelpCenterUrl());
        info.action.actionArgs.put("evvivoConfig", getHelpCenterEvvivoValue());
        info.dtReportInfo = LoginReportUtils.buildQuestionReport(String.valueOf(13), "");

        return info;
    }

    public static LogoTextViewInfo buildHelpCenterLogoInfo() {
        LogoTextViewInfo logoTextViewInfo = new LogoTextViewInfo();
        // Both icons are fixed; only the main text comes from string resources and so follows the
        // app locale.
        logoTextViewInfo.logoPic = "https://static.example/kt1/material/202311211539599318_icon_help.png";
        logoTextViewInfo.focusLogoPic = "https://static.example/kt1/material/202311211539584916_icon_help_focused.png";
        logoTextViewInfo.mainText = getAppString(R.string.login_help_text);
        return logoTextViewInfo;
    }

    /**
     * 将数据转换为QRCode ItemInfo
     */
    public static ItemInfo buildQrCodeItem(QrCodeViewInfo info) {
        // Uses subViewType 1, the same value QrCodeScaleFragment uses for its own QR item.
        return buildQrCodeItemWithType(info, 1);
    }

    public static ItemInfo buildQrCodeItemWithType(QrCodeViewInfo mData, int subViewType) {
        ItemInfo info = new ItemInfo();
        info.view = new View();
        info.view.viewType = 27;
        info.view.subViewType = subViewType;
        info.view.mData = mData;
        // Reads mData.from, so mData must not be null.
        info.dtReportInfo = LoginReportUtils.buildQrReport("normal", mData.from, "1");
        return info;
    }

    //from字段映射为提示配置中的key
    public static String mapFromToTipKey(String from) {
        // from must be non-null, since a Java switch on a null String throws. Codes not listed
        // give "", which getLoginTipByFrom treats as no mapping. Example: "808" maps to "1".
        String tipKey = "";
        switch (from) {
            case "807":
                tipKey = "2";
                break;
            case "808":
                tipKey = "1";
                break;
            case "809":
                tipKey = "0";
                break;
        }
        return tipKey;
    }

    public static Value buildBoolValue(boolean value) {
        Value actionValue = new Value();
        // valueType 4 is paired with boolVal, in the same way that valueType 3 is paired with
        // strVal elsewhere here.
        actionValue.valueType = 4;
        actionValue.boolVal = value;
        return actionValue;
    }

    /**
     * 解析ActionValueMap中的记录信息JceStruct
     *
     * @return JceStruct
     */
    public static JceStruct parseRecordInfo(ActionValueMap actionValueMap) {
        // Returns null for a null map, an empty record_info or record_info_tag, or a tag that none
        // of the branches below recognise.
        if (actionValueMap == null) {
            return null;
        }
        String recordInfo = actionValueMap.getString("record_info");
        String recordInfoTag = actionValueMap.getString("record_info_tag");

        JceStruct jceStruct = null;
        if (TextUtils.isEmpty(recordInfo) ||
                TextUtils.isEmpty(recordInfoTag)) {
            return null;
        }

        // The tag picks the target class, and only five tag names are accepted. Video info is read
        // under its own key by parseVideoInfo instead.
        if ("TopicInfo".equals(recordInfoTag)) {
            jceStruct = AccountInfoJson.parseJson(recordInfo, TopicInfo.class);
        } else if ("StarInfo".equals(recordInfoTag)) {
            jceStruct = AccountInfoJson.parseJson(recordInfo, StarInfo.class);
        } else if ("BxbkInfo".equals(recordInfoTag)) {
            jceStruct = AccountInfoJson.parseJson(recordInfo, BxbkInfo.class);
        } else if ("TeamInfo".equals(recordInfoTag)) {
            jceStruct = AccountInfoJson.parseJson(recordInfo, TeamInfo.class);
        } else if ("PgcInfo".equals(recordInfoTag)) {
            jceStruct = AccountInfoJson.parseJson(recordInfo, PgcInfo.class);
        }
        return jceStruct;
    }

    public static String getAppString(int resId) {
        return ApplicationConfig.getAppContext().getString(resId);
    }

    /**
     * Example: from "809" maps to key "0". If the config is {"0":"x"}, the result is "x". An empty
     * from, an unmapped code, an empty config, a missing key or a parse error each return tips.
     */
    public static String getLoginTipByFrom(String from, String tips) {
        if (TextUtils.isEmpty(from)) {
            return tips;
        }

        String tipKey = mapFromToTipKey(from);
        if (TextUtils.isEmpty(tipKey)) {
            return tips;
        }

        String configStr = ConfigManager.getInstance().getConfig("login_page_tips_by_from", "");
        if (TextUtils.isEmpty(configStr)) {
            return tips;
        }

        try {
            Map<String, String> map = JsonParser.GSON().fromJson(configStr, new TypeToken<Map<String, String>>() {
            }.getType());
            // containsKey is checked before get, so a missing key falls back to tips, while a key
            // present with a null value returns null.
            return map.containsKey(tipKey) ? map.get(tipKey) : tips;
        } catch (Exception e) {
            TVCommonLog.e("LoginUtils", e);
        }

        return tips;
    }

    /**
     * 解析ActionValueMap中视频信息JceStruct
     *
     * @return JceStruct
     */
    public static VideoInfo parseVideoInfo(ActionValueMap actionValueMap) {
        // Returns null when the map is null or video_info is empty; otherwise it returns what
        // AccountInfoJson.parseJson produces.
        if (actionValueMap == null) {
            return null;
        }
        String videoInfo = actionValueMap.getString("video_info");

        if (!TextUtils.isEmpty(videoInfo)) {
            return AccountInfoJson.parseJson(videoInfo, VideoInfo.class);
        }
        return null;
    }

    /**
     * 显示登录弹窗。
     */
    public static void showLoginDialog() {
        // The wrapper fields are filled with fixed image addresses and a localized tip, and
        // loggedIn is set to true; showFollowLoginDialog fills the same type with loggedIn false
        // and the caller's avatar.
        LoginFragmentDataWrapper wrapper = new LoginFragmentDataWrapper();
        wrapper.userId = "https://static.example/kt1/web/202010261149545817_explain_bg.jpg?max_age=31536000";
        wrapper.sessionKey = "https://static.example/kt1/web/202010271744343832_login_tips.png?max_age=31536000";
        wrapper.nickName = ApplicationConfig.getAppContext().getString(R.string.login_dialog_tips);
        wrapper.loggedIn = true;
        ShowDialogEvent.sendDialog(LoginPageFragment.newInstance(wrapper));
    }

    /**
     * 显示关注弹窗。
     */
    public static void showFollowLoginDialog(String avatarUrl) {
        LoginFragmentDataWrapper wrapper = new LoginFragmentDataWrapper();
        wrapper.loggedIn = false;
        wrapper.phoneNumber = "https://static.example/kt1/web/202011021523278793_follow_bg.jpg?max_age=31536000";
        wrapper.avatarUrl = avatarUrl;
        wrapper.source = "https://static.example/kt/ktweb/lib/imgs/tvui/qr/icon_scan.png?max_age=31536000";

        ShowDialogEvent.sendDialog(LoginPageFragment.newInstance(wrapper));
    }


    /**
     * 显示QRCode弹窗
     */
    public static void showQrCodeDialog(QrCodeViewInfo info, boolean isWechat) {
        // A null info shows nothing.
        if (info == null) {
            return;
        }

        // The fields are copied one by one into wrapper fields, and
        // QrCodeScaleFragment.buildQrCodeViewInfo maps them back. Any change to this mapping must
        // be made in both places.
        QrCodeScaleDataWrapper fragment = new QrCodeScaleDataWrapper();
        // showLogo is always true here, so the fragment takes its CPQRCodeViewModel branch, and
        // isWechat reaches that model through scaleEnabled and setLoginMode.
        fragment.showLogo = true;
        fragment.scaleEnabled = isWechat;
        fragment.qrCodeUrl = info.qrCodeUrl;
        fragment.actionUrl = info.cid;
        fragment.showQrCode = info.is_nba;
        fragment.iconUrl = info.ab_ext_str;
        fragment.tipText = info.source2;
        fragment.buttonText = info.source1;
        fragment.subtitle = info.ptag;
        fragment.title = info.from;
        fragment.footerText = info.uniqueKey;
        ShowDialogEvent.sendDialog(QrCodeScaleFragment.newInstance(fragment));
    }
}
