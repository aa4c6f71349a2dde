/*
 * Decides which video definition (quality level) the player opens with and which one is saved as
 * the user's setting, going by membership tier, device decoding ability, channel and episode
 * settings and remote configuration. Per-definition control values from the "def_control_cfg"
 * configuration are cached in static fields: 1 marks a member definition, and 2 or 4 marks a
 * super-member one. Those values feed the lowest free and login-free definitions, which the adjust
 * methods save when the account loses access. resolveOpeningDefinition chains the stored setting,
 * ceilings, overrides and caps in a fixed order. The remaining helpers map definition strings to
 * labels, ranks, codes and resources.
 */
package com.tencent.qqlivetv.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.projection.CastDefinition;
import com.lanvenex.video.projection.ProjectionUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.model.devicefunction.DeviceFunctions;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

import annotation.DefinitionLevels;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ad2.TVMediaPlayerUtils;
import ad2.TrafficSpikeUtils;

import app.bootstrap2.AppBootstrap;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;
import player.params2.HdrCapabilityHelper;
import player.params2.HevcParamLogic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放清晰度工具类
 *
 */

public class DefinitionUtils {

    private static final String TAG = "PlayDefinitionUtils";

    /**
     * Cached control values per definition, with -1 meaning not loaded yet; getControlConfigValue
     * fills them on demand and refreshDefinitionControl reloads all of them at once. A stored -1
     * from configuration counts as not loaded, so it is fetched again on each use.
     */
    private static int suhdConfig = -1;
    private static int hdr10Config = -1;
    private static int uhdConfig = -1;
    private static int fhdHfpsConfig = -1;
    private static int hfhdConfig = -1;
    private static int fhdConfig = -1;
    private static int shdConfig = -1;
    private static int hdConfig = -1;
    private static int sdConfig = -1;

    // 第一个不用付费的清晰度
    public static String firstNotPayDefinition = "";
    public static String firstNotLoginDefinition = "";

    /**
     * Parsed "channel_open_defn" configuration; stays null until a non-empty, well-formed JSON
     * string has been parsed, and parsing sets openDefinitionParsed so the load happens only once
     * after it succeeds.
     */
    private static JSONObject openDefinitionJson;
    private static boolean openDefinitionParsed;

    /**
     *返回清晰度code
     */
    public static int getDefinitionCode(String definition) {
        switch (definition) {
            case "fhd":
                return 1257;
            case "uhd":
                return 1258;
            case "suhd":
            case "hdr10":
                return 1259;
            case "shd":
                return 7021;
            default:
                return 799;

        }
    }


    /**
     * 获取竖屏最高清晰度配置
     */
    public static String getPortraitMaxDefinition() {
        // The configuration value is a JSON object whose "def" member names the highest definition
        // for portrait short videos; an empty value, a parse failure or a missing "def" all give
        // null.
        String json = DeviceFunctions.SHORT_VIDEO_PORTRAIT_MAX_DEFINITION;
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json).optString("def", null);
        } catch (JSONException ignored) {
        }

        return null;
    }

    /**
     * The context is only checked for null; the value read is the one saveDefinition writes under
     * "video_last_definition" before it overwrites the setting.
     */
    public static String getLastDefinition(Context context) {
        if (context == null) {
            return "";
        }
        return com.lanvenex.video.helper.DeviceHelper.getStringForKey("video_last_definition", "");
    }

    /**
     * Parsing happens only while openDefinitionParsed is false, and parseOpenDefinition sets it
     * only on success, so an empty or malformed configuration is read again on the next call.
     */
    private static void loadOpenDefinitionConfig() {
        if (openDefinitionParsed) {
            return;
        }
        String configStr = com.lanvenex.video.logic.config.ConfigManager.getInstance()
            .getConfig("channel_open_defn", "");
        parseOpenDefinition(configStr);
    }

    public static boolean isAutoDefinition(String definition) {
        return TextUtils.equals(definition, "auto");
    }

    // 读取vip_req配置中该清晰度对应的标志位，未配置或无法解析时为true
    private static boolean isOpenByChannel(String defName) {
        if (TextUtils.isEmpty(defName)) {
            return false;
        }
        if (openDefinitionJson == null) {
            return true;
        }
        String vipDefnReq = openDefinitionJson.optString("vip_req");
        if (TextUtils.isEmpty(vipDefnReq)) {
            return true;
        }
        boolean ret = true;
        int index = vipDefnReq.indexOf(defName);
        if (index >= 0) {
            index += (defName.length() + 1);
            int length = vipDefnReq.length();
            if (length >= index + 1) {
                String code = vipDefnReq.substring(index, index + 1);
                try {
                    ret = Integer.parseInt(code) != 0;
                } catch (NumberFormatException e) {
                    TVCommonLog.i(TAG, "getChannelOpenDef NumberFormatException: " + e.getMessage());
                }
            }
        }
        return ret;
    }

    /**
     * 判断投屏功能是否支持清晰度鉴权
     * @return true为支持
     */
    public static boolean isCastDefinitionAuthEnabled() {
        // Only an explicit configured value of 0 turns the check off; any other value keeps
        // authentication on.
        if (0 == ConfigManager.getInstance().getConfigIntValue("def_auth_cast")) {
            TVCommonLog.i(TAG, "cast def auth control,Not Support");
            return false;
        }
        return true;
    }

    /**
     * Valid means "auto" or a member of DefinitionLevels.definitionList; null and empty strings
     * are rejected before the list is consulted.
     */
    public static boolean isValidDefinition(String definition) {
        return !TextUtils.isEmpty(definition)
            && (TextUtils.equals(definition, "auto")
                || DefinitionLevels.definitionList.contains(definition));
    }

    /**
     * 当前账号是否可以使用该清晰度（会员清晰度需要登录，超级会员清晰度需要超级会员）
     */
    public static boolean needsAccountForDefinition(String definition) {
        // Super-member definitions need vip type 1 and member definitions need a login; every
        // other non-empty string, including ones absent from the level list, returns true because
        // its control value is -1.
        if (TextUtils.isEmpty(definition)) {
            return false;
        }

        if (isSvipDefinition(definition)) { // 超级会员
            return isSvipUser();
        }

        if (isVipDefinition(definition)) { // 会员
            return isLoggedInUser();
        }

        // 普通
        return true;
    }

    /**
     * 是否会员清晰度,针对多码率特定控制
     */
    public static boolean isVipDefinition(String definition) {
        // True only when the cached control value is exactly 1, so a definition marked 2 or 4 is
        // not counted here even though it also needs an account.
        int control = getControlConfigValue(definition);
        return 1 == control;
    }

    /**
     * 是否超级会员清晰度,针对多码率特定控制
     */
    public static boolean isSvipDefinition(String definition) {
        // Control values 2 and 4 both mark super-member definitions; 4 additionally marks the top
        // tier checked by isTopTierDefinition.
        int control = getControlConfigValue(definition);
        if (control == 2 || control == 4) {
            return true;
        }
        return false;
    }

    public static boolean isTopTierDefinition(String definition) {
        return getControlConfigValue(definition) == 4;
    }

    /**
     * 已登录
     */
    public static boolean isLoggedInUser() {
        return UserAccountInfoServer.getInstance().getUserInfo().isLogin();
    }

    /**
     * 超级会员
     */
    public static boolean isSvipUser() {
        return UserAccountInfoServer.getInstance().getVipProvider().isVipType(1);
    }

    /**
     * 根据系统能力判断是否支持该清晰度
     */
    public static boolean isDefinitionSupported(String definition) {
        // Only "hdr10", "suhd" and "uhd" depend on device capability; every other definition is
        // reported as playable. The argument must be non-null for the switch.
        switch (definition) {
            case "hdr10":
                return HdrCapabilityHelper.isHdrAvailable();
            case "suhd":
                return HdrCapabilityHelper.isHdrOrDolbyAvailable();
            case "uhd":
                return HevcParamLogic.isHevcCapable();
        }

        return true;
    }

    /**
     * 获取设备支持的最高清晰度
     * The first of the capability-gated definitions (hdr10, uhd, suhd, in the order of
     * DefinitionLevels) that the device can play; "fhd" when it can play none of them.
     * Returns "" for a null context, as getCurrentDefinition does.
     */
    public static String getMaxDefinition(Context context) {
        if (context == null) {
            return "";
        }
        for (String definition : DefinitionLevels.definitionList) {
            if ((TextUtils.equals(definition, "hdr10") || TextUtils.equals(definition, "uhd")
                    || TextUtils.equals(definition, "suhd")) && isDefinitionSupported(definition)) {
                return definition;
            }
        }
        return "fhd";
    }

    /**
     * Returns the fallback only for null or empty input; any other string, valid or not, is passed
     * through.
     */
    public static String getNonEmptyDefinition(String definition, String nonEmptyDefinition) {
        if (TextUtils.isEmpty(definition)) {
            return nonEmptyDefinition;
        }
        return definition;
    }

    /**
     * A failed parse logs and returns without touching openDefinitionJson or the parsed flag, so
     * an earlier successful result stays in use.
     */
    public static void parseOpenDefinition(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }

        try {
            openDefinitionJson = new JSONObject(jsonStr);
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "JSONException openDefJson: " + jsonStr);
            return;
        }
        openDefinitionParsed = true;
    }

    /**
     * Reloads every control value from "def_control_cfg" with the same per-definition fallbacks
     * that getControlConfigValue uses. The two cached lowest definitions are recomputed with force
     * afterwards, because they are derived from these values and would otherwise keep results from
     * the old configuration.
     */
    public static void refreshDefinitionControl() {
        suhdConfig = ConfigManager.getInstance().getConfigWithFlag(
                "def_control_cfg", "suhd", 2);
        hdr10Config = ConfigManager.getInstance().getConfigWithFlag(
                "def_control_cfg", "hdr10", 2);
        uhdConfig = ConfigManager.getInstance().getConfigWithFlag(
                "def_control_cfg", "uhd", 1);
        fhdHfpsConfig = ConfigManager.getInstance().getConfigWithFlag(
                "def_control_cfg", "fhd_hfps", 2);
        hfhdConfig = ConfigManager.getInstance().getConfigWithFlag(
                "def_control_cfg", "hfhd", 2);
        fhdConfig = ConfigManager.getInstance().getConfigWithFlag(
                "def_control_cfg", "fhd", 1);
        shdConfig = ConfigManager.getInstance().getConfigWithFlag(
                "def_control_cfg", "shd", 0);
        hdConfig = ConfigManager.getInstance().getConfigWithFlag(
                "def_control_cfg", "hd", 0);
        sdConfig = ConfigManager.getInstance().getConfigWithFlag(
                "def_control_cfg", "sd", 0);

        TVCommonLog.i(TAG, "### refreshDefControlAfterCfg: " + "sd:" + sdConfig + ", hd:" +
            hdConfig + ", shd:" + shdConfig + ", fhd:" + fhdConfig + ", fhd_hfps:" + fhdHfpsConfig + ", hfhd:" + hfhdConfig
                + ", 4k:" + uhdConfig + ", suhd:" + suhdConfig + ", hdr10:" + hdr10Config);

        getFirstNotPayDefinition(true);
        getFirstNotLoginDefinition(true);

        TVCommonLog.i(TAG, "### refreshDefControlAfterCfg: first not pay def: " + firstNotPayDefinition
            + ", first not login def: " + firstNotLoginDefinition);
    }

    /**
     * Invalid definitions and a null context are ignored. The current setting is copied to
     * "video_last_definition" before the new one is written, so the previous value survives. On
     * the "KK" platform the new definition goes out as a broadcast with getDefinitionIndex's
     * number (-1 for definitions outside fhd, shd, hd and sd) and "video_definition_key" is not
     * written.
     */
    public static void saveDefinition(String definition, Context context) {
        if (context == null || !isValidDefinition(definition)) {
            return;
        }
        TvBaseHelper.setStringForKey("video_last_definition",
            getCurrentDefinition(context));// 保存上次清晰度
        if (TextUtils.equals(TvBaseHelper.getPt(), "KK")) {
            // KK通过广播保存清晰度，定义为 FHD ：0 / SHD：1 / HD：2 / SD：3
            Intent videoSetIntent = new Intent("com.tencent.kksetting.videoset");
            videoSetIntent.putExtra("video_definition",
                getDefinitionIndex(definition));
            ContextOptimizer.sendBroadcast(context, videoSetIntent);
        } else {
            TvBaseHelper.setStringForKey("video_definition_key", definition);
            TVCommonLog.i(TAG, "save definition : " + definition);
        }
    }

    /**
     * 根据登录/切换账号调整清晰度
     */
    public static void adjustDefinitionOnLogin() {
        // Uses isVip(), so the setting is changed only when the account has no membership of any
        // kind and the current definition is super-member tier; it then drops to the lowest
        // definition that needs no further payment.
        Context context = ApplicationConfig.getAppContext();
        String currentDefinition = getCurrentDefinition(context);
        // check vip / svip
        if (!UserAccountInfoServer.getInstance().getVipProvider().isVip() &&
                isSvipDefinition(currentDefinition)) {
            String firstNotPayDef = getFirstNotPayDefinition(false);
            saveDefinition(firstNotPayDef, context);
            TVCommonLog.i(TAG, "### adjustSystemDefSettingByLogin change sys def:" + currentDefinition + ", to:" + firstNotPayDef);
        }
    }

    /**
     * 根据注销等操作导致登录失效调整清晰度
     */
    public static void adjustDefinitionOnLoginInvalid() {
        // Any member or super-member current definition is replaced by the lowest one that needs
        // no login, since the account can no longer use either tier.
        Context context = ApplicationConfig.getAppContext();
        String currentDefinition = getCurrentDefinition(context);
        if (isSvipDefinition(currentDefinition) || isVipDefinition(currentDefinition)) {
            String firstNotLoginDef = getFirstNotLoginDefinition(false);
            saveDefinition(firstNotLoginDef, context);
            TVCommonLog.i(TAG, "### adjustSystemDefSettingByLoginInvalid change sys def:" + currentDefinition + ", to:" + firstNotLoginDef);
        }
    }

    /**
     * 根据清晰度控制信息调整
     */
    public static void adjustDefinitionForControl(boolean forceToNotPay) {
        // A super-member definition is lowered when forced or when the account lacks vip type 1,
        // to the first definition needing no payment if logged in or none needing login otherwise.
        // A member definition is lowered only for a logged-out account.
        Context context = ApplicationConfig.getAppContext();
        String currentDefinition = getCurrentDefinition(context);
        //如果当前清晰度是 超级会员 清晰度
        if (isSvipDefinition(currentDefinition) &&
            (forceToNotPay || !UserAccountInfoServer.getInstance().getVipProvider()
                .isVipType(1))) {
            //如果已登录
            if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
                //设置成第一个不付费的清晰度
                String firstNotPayDef = getFirstNotPayDefinition(false);
                saveDefinition(firstNotPayDef, context);
                TVCommonLog.i(TAG, "### adjustSystemDefSettingForControlDef1 change sys def:" + currentDefinition + ", to:" + firstNotPayDef);
            } else { //如果未登录 设置成不需要登录的清晰度
                String firstNotLoginDef = getFirstNotLoginDefinition(false);
                saveDefinition(firstNotLoginDef, context);
                TVCommonLog.i(TAG, "### adjustSystemDefSettingForControlDef2 change sys def:" + currentDefinition + ", to:" + firstNotLoginDef);
            }
        } else if (isVipDefinition(currentDefinition) && !UserAccountInfoServer.getInstance().getUserInfo()
            .isLogin()) { //修复不是vip会员 却设置了vip会员清晰度的异常
            //如果未登录 设置成不需要登录的清晰度
            String firstNotLoginDef = getFirstNotLoginDefinition(false);
            saveDefinition(firstNotLoginDef, context);
            TVCommonLog.i(TAG, "### adjustSystemDefSettingForControlDef3 change sys def:" + currentDefinition + ", to:" + firstNotLoginDef);
        }
    }


    /**
     * 检查4K黑名单
     */
    public static boolean checkDefinitionBlacklist4K(String videoId) {
        // Despite the parameter name, the argument is compared with the definition "uhd". True
        // means 4K must not be used because HEVC decoding is disabled; the saved setting is also
        // rewritten to "shd" when it is currently "uhd".
        if (TextUtils.isEmpty(videoId)) {
            return false;
        }

        if (TextUtils.equals(videoId, "uhd") && HevcParamLogic.isHevcCapDisabled()) {
            String curDef = getCurrentDefinition(ApplicationConfig.getAppContext());
            TVCommonLog.i(TAG, "### checkDef4KBlackListPlayDef change 4K to SHD.");
            if (TextUtils.equals(curDef, "uhd")) {
                saveDefinition("shd", ApplicationConfig.getAppContext());
            }

            return true;
        }

        return false;
    }

    /**
     * 比较清晰度
     * @param curDef 当前清晰度
     * @param switchDef 切换的清晰度
     * @return 大于返回1；等于返回0；小于返回-1
     */
    public static int compareDefinition(String curDef, String switchDef) {
        // Ranks come from getDefinitionRank, where "auto" counts as "shd" and an invalid
        // definition ranks -1, below every valid one. For example, comparing "auto" with "shd"
        // gives 0.
        int curLevel = getDefinitionRank(curDef);
        int switchLevel = getDefinitionRank(switchDef);
        if (curLevel > switchLevel) {
            return 1;
        } else if (curLevel == switchLevel) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * 获取关联网速清晰度
     */
    public static String getAutoOpenRefDefinition(int dowloadSpeed, long position, Definition def) {
        // Returns "" when no speed was measured or the setting is already "sd", since there is
        // nothing lower to choose. "auto" is treated as "shd", and all entries of the definition's
        // infoMap are handed to PlayerUtil.getBestDefinition together with the speed and position.
        if (dowloadSpeed <= 0) {
            TVCommonLog.e(TAG, "auto_open_ref_network dowloadSpeed <= 0");
            return "";
        }

        String curFormatId = getCurrentDefinition(ApplicationConfig.getAppContext());
        if (TextUtils.equals(curFormatId, "sd")) {
            return "";
        }

        if (TextUtils.equals(curFormatId, "auto")) {
            curFormatId = "shd";
        }
        ArrayList<Definition.DeformatInfo> deformatInfoList = new ArrayList<Definition.DeformatInfo>();
        if (def != null && def.infoMap != null && !def.infoMap.isEmpty()) {
            for (Map.Entry<String, Definition.DeformatInfo> entry : def.infoMap.entrySet()) {
                deformatInfoList.add(entry.getValue());
            }
        }
        return PlayerUtil.getBestDefinition(dowloadSpeed, curFormatId, deformatInfoList, position);
    }

    /**
     * 获取频道开通清晰度
     */
    public static String getChannelOpenDefinition(String channel, boolean force) {
        // The channel's entry in the open-definition configuration is returned only when force is
        // set or the vip_req flag for that definition is 0. With force false and the flag 1 or
        // unset, the result is "" and the caller keeps its own choice.
        if (TextUtils.isEmpty(channel)) {
            return "";
        }

        loadOpenDefinitionConfig();

        if (openDefinitionJson == null) {
            return "";
        }
        String openDef = openDefinitionJson.optString(channel);
        return TextUtils.isEmpty(openDef)
                || !force && isOpenByChannel(openDef) ? "" : openDef;
    }

    /**
     * Combines the stored setting with getDefinitionName, so the player's own display name is
     * preferred when it has one.
     */
    public static String getDefinitionText(Context context, MediaPlayerManager mediaPlayerMgmr) {
        return getDefinitionName(getCurrentDefinition(context), mediaPlayerMgmr);
    }

    /**
     * 获取清晰度控制的值
     */
    private static int getControlConfigValue(String videoId) {
        // Invalid definitions and valid ones without a case, such as "auto", give -1, which
        // neither isVipDefinition nor isSvipDefinition accept. Each case loads its value lazily
        // with a fallback of 2 for suhd, hdr10, fhd_hfps and hfhd, 1 for uhd and fhd, and 0 for
        // shd, hd and sd.
        if (!isValidDefinition(videoId)) {
            return -1;
        }

        switch (videoId) {
            case "hdr10":
                if (hdr10Config == -1) {
                    hdr10Config = ConfigManager.getInstance().
                            getConfigWithFlag(
                                    "def_control_cfg",
                                    "hdr10", 2);
                }
                return hdr10Config;
            case "suhd":
                if (suhdConfig == -1) {
                    suhdConfig = ConfigManager.getInstance().
                            getConfigWithFlag(
                                    "def_control_cfg",
                                    "suhd", 2);
                }
                return suhdConfig;
            case "uhd": // 4K
                if (uhdConfig == -1) {
                    uhdConfig = ConfigManager.getInstance().
                            getConfigWithFlag(
                                    "def_control_cfg",
                                    "uhd", 1);
                }
                return uhdConfig;
            case "fhd_hfps":
                if (fhdHfpsConfig == -1) {
                    fhdHfpsConfig = ConfigManager.getInstance().
                            getConfigWithFlag(
                                    "def_control_cfg",
                                    "fhd_hfps", 2);
                }
                return fhdHfpsConfig;
            case "hfhd":
                if (hfhdConfig == -1) {
                    hfhdConfig = ConfigManager.getInstance().
                            getConfigWithFlag(
                                    "def_control_cfg",
                                    "hfhd", 2);
                }
                return hfhdConfig;
            case "fhd": // 1080p
                if (fhdConfig == -1) {
                    fhdConfig = ConfigManager.getInstance().
                            getConfigWithFlag(
                                    "def_control_cfg",
                                    "fhd", 1);
                }
                return fhdConfig;
            case "shd": // 720p
                if (shdConfig == -1) {
                    shdConfig = ConfigManager.getInstance().
                            getConfigWithFlag(
                                    "def_control_cfg",
                                    "shd", 0);
                }
                return shdConfig;
            case "hd": // 480p
                if (hdConfig == -1) {
                    hdConfig = ConfigManager.getInstance().
                            getConfigWithFlag(
                                    "def_control_cfg",
                                    "hd", 0);
                }
                return hdConfig;
            case "sd": // 流畅
                if (sdConfig == -1) {
                    sdConfig = ConfigManager.getInstance().
                            getConfigWithFlag(
                                    "def_control_cfg",
                                    "sd", 0);
                }
                return sdConfig;
            default:
                return -1;
        }
    }

    /**
     * Rank is the list size minus the definition's index, so earlier entries in
     * DefinitionLevels.definitionList rank higher; with a list of 8, index 0 ranks 8 and index 7
     * ranks 1. "auto" is ranked as "shd" and an invalid value gives -1.
     */
    private static int getDefinitionRank(String videoId) {
        if (!isValidDefinition(videoId)) {
            return -1;
        }
        if (TextUtils.equals(videoId, "auto")) {
            videoId = "shd";
        }

        List<String> list = DefinitionLevels.definitionList;

        int index = list.indexOf(videoId);
        return list.size() - index;
    }

    /**
     * Second numeric mapping, with its own values; "shd", "auto" and every other unlisted
     * definition share the default code, and the argument must be non-null.
     */
    public static int getDefinitionIdCode(String definition) {
        switch (definition) {
            case "fhd":
                return 735;
            case "uhd":
                return 713;
            case "suhd":
            case "hdr10": //HDR10归为SUHD清晰度
                return 763;
            case "hfhd":
                return 7024;
            default:
                return 799;//SHD&&AUTO
        }
    }

    /**
     * The tip comes from the "text" argument of the pay action keyed by this definition in
     * authData.def_pay_actions. A missing map, a missing action or empty text all fall back to
     * getEmptyDefinitionTips.
     */
    public static String getDefTipsText(String def, PreAuthData authData) {
        if (TextUtils.isEmpty(def)) {
            TVCommonLog.i(TAG, "getDefTipsText definition is empty!");
            return "";
        }
        String tipsText;
        if (authData == null ||
                authData.def_pay_actions == null ||
                authData.def_pay_actions.isEmpty()) {
            return getEmptyDefinitionTips(def);
        }
        Action tipsAction = authData.def_pay_actions.get(def);
        if (tipsAction == null) {
            return getEmptyDefinitionTips(def);
        }
        tipsText = CommonUtils2.getActionArgString(tipsAction, "text", "");
        if (TextUtils.isEmpty(tipsText)) {
            return getEmptyDefinitionTips(def);
        }
        TVCommonLog.i(TAG, "getDefTipsText definition=" + def +",tipsText=" + tipsText);
        return tipsText;
    }

    /**
     * Always returns an empty string, whatever the definition.
     */
    private static String getEmptyDefinitionTips(String def) {
        return "";
    }

    /**
     * The stored setting, "auto" when none is saved, passes through the player configuration's
     * preference lookup, and a result the device cannot decode is replaced by "auto". The returned
     * value is therefore always playable by the capability rules of isDefinitionSupported.
     */
    public static String getCurrentDefinition(Context context) {
        if (context == null) {
            return "";
        }
        String definition = com.lanvenex.video.helper.DeviceHelper.getStringForKey("video_definition_key",
            "auto");
        definition = AppBootstrap.getPlayerConfig().getPreference(context, definition);

        if (isDefinitionSupported(definition)) {
            TVCommonLog.i(TAG, "get definition supportDefSwitch: " + definition);
            return definition;
        } else {
            TVCommonLog.i(TAG, "get definition not supportDefSwitch use def auto");
            return "auto";
        }
    }

    /**
     * The loaded video's own definition data wins: "suhd" uses the style name and any other format
     * present uses its DeformatInfo show name. Formats the video lacks, a null manager or a null
     * entry fall back to the fixed label table.
     */
    public static String getDefinitionName(String formatId, MediaPlayerManager mediaPlayerMgmr) {
        if (mediaPlayerMgmr != null) {
            Definition def = mediaPlayerMgmr.getPlayerData().getDefinition();
            if (def != null && def.contains(formatId)) {
                if (TextUtils.equals(formatId, "suhd")) {
                    return DefinitionStyleUtils.getMaxName(false);
                }
                int idx = def.indexOf(formatId);
                Definition.DeformatInfo deformatInfo = def.getByIndex(idx);
                if (deformatInfo != null) {
                    return deformatInfo.getDefnShowName();
                }
            }
        }
        return getDefinitionLabel(formatId);
    }

    /**
     * Both "sd" and "msd" share the lowest label, and any unrecognised id, including "auto", is
     * labelled "720P".
     */
    public static String getDefinitionLabel(String formatId) {
        if (TextUtils.equals(formatId, "hdr_vivid")) {
            return "HDR Vivid";
        } else if (TextUtils.equals(formatId, "suhd")) {
            return DefinitionStyleUtils.getMaxName(false);
        } else if (TextUtils.equals(formatId, "hdr10")) {
            return "臻彩视听";
        } else if (TextUtils.equals(formatId, "uhd")) {
            return "4K";
        } else if (TextUtils.equals(formatId, "fhd")) {
            return "1080P SDR";
        } else if (TextUtils.equals(formatId, "shd")) {
            return "720P";
        } else if (TextUtils.equals(formatId, "hd")) {
            return "480P";
        } else if (TextUtils.equals(formatId, "sd")
                || TextUtils.equals(formatId, "msd")) {
            return "270P";
        } else {
            return "720P";
        }
    }

    // 获取最低不需要登录清晰度
    private static String getFirstNotLoginDefinition(boolean force) {
        // Starts from "suhd" and steps down with getLowerDefinition while the definition is member
        // or super-member tier. The loop ends at the first free definition or on reaching "sd",
        // which is accepted without being checked. With control values suhd 2, uhd 1, fhd 1 and
        // shd 0, the walk ends at "shd". An invalid end result is stored as "auto".
        if (!TextUtils.isEmpty(firstNotLoginDefinition) && !force) {
            return firstNotLoginDefinition;
        }

        String curDef = "suhd";
        do {
            if (isSvipDefinition(curDef) || isVipDefinition(curDef)) {
                curDef = getLowerDefinition(curDef);
            } else {
                break;
            }
        } while (!TextUtils.isEmpty(curDef) && !"sd".equalsIgnoreCase(curDef));

        if (isValidDefinition(curDef)) {
            firstNotLoginDefinition = curDef;
        } else {
            firstNotLoginDefinition = "auto";
        }
        return firstNotLoginDefinition;
    }

    // 获取最低不用继续付费清晰度
    private static String getFirstNotPayDefinition(boolean force) {
        // Same walk as getFirstNotLoginDefinition, but it steps down only past super-member
        // definitions (values 2 or 4), so a member definition with value 1 stops the walk and is
        // kept.
        if (!TextUtils.isEmpty(firstNotPayDefinition) && !force) {
            return firstNotPayDefinition;
        }

        String curDef = "suhd";
        do {
            if (isSvipDefinition(curDef)) {
                curDef = getLowerDefinition(curDef);
            } else {
                break;
            }
        } while (!TextUtils.isEmpty(curDef) && !"sd".equalsIgnoreCase(curDef));

        if (isValidDefinition(curDef)) {
            firstNotPayDefinition = curDef;
        } else {
            firstNotPayDefinition = "auto";
        }
        return firstNotPayDefinition;
    }

    /**
     *
     * @return 如果当前设置清晰度小于默认播放720P，就返回SHD，其他：返回当前设置清晰度
     */
    public static String getDefaultDefinition(Context context) {
        // Keeps the setting only when it ranks at least as high as "shd". For example, "hd"
        // becomes "shd", while "auto" ranks as "shd", compares equal and is returned unchanged.
        String defaultDefinition = "shd";
        if (context == null) {
            TVCommonLog.i(TAG, "### context is null so return default def");
            return defaultDefinition;
        }
        String curDefinition = getCurrentDefinition(context);
        return compareDefinition(curDefinition, "shd") >= 0 ? curDefinition : defaultDefinition;
    }

    /**
     * 获取Definition对应的数字Index
     */
    public static int getDefinitionIndex(String definition) {
        // Numbers used by the "KK" settings broadcast in saveDefinition; other definitions map to
        // -1.
        if (TextUtils.equals(definition, "fhd")) {
            return 0;
        } else if (TextUtils.equals(definition, "shd")) {
            return 1;
        } else if (TextUtils.equals(definition, "hd")) {
            return 2;
        } else if (TextUtils.equals(definition, "sd")) {
            return 3;
        } else {
            return -1;
        }
    }


    /**
     * 获取支持的最高清晰度
     */
    public static String getMaxDefinition(PlayerVideoInfo data, Video video) {
        // Portrait is decided by whether the video's score passes
        // TVMediaPlayerUtils.isFractionInRange, and a null video counts as landscape.
        boolean isPortrait = video != null && TVMediaPlayerUtils.isFractionInRange(video.score);
        return getMaxDefinitionByOrientation(data, isPortrait);
    }

    /**
     * 根据横竖屏参数获取支持的最高清晰度
     */
    public static String getMaxDefinitionByOrientation(PlayerVideoInfo data, boolean isPortrait) {
        // Portrait playback uses the configured portrait ceiling, which may be null. Landscape
        // uses the video id of the player data, or "" when there is none.
        TVCommonLog.i(TAG, "getMaxDefinition: isPortrait = [" + isPortrait + "]");

        if (isPortrait) {
            return getPortraitMaxDefinition();
        }
        return data != null ? data.getVideoId() : "";
    }

    /**
     * "auto" defers to the other argument, and an argument missing from the level list is returned
     * as-is. Otherwise the larger list index, meaning the lower definition, wins; if "fhd"
     * precedes "shd" in the list, getMinDefinition("fhd", "shd") gives "shd".
     */
    public static String getMinDefinition(String def1, String def2) {
        if (TextUtils.equals(def1, "auto")) {
            return def2;
        }

        if (TextUtils.equals(def2, "auto")) {
            return def1;
        }
        List<String> list = DefinitionLevels.definitionList;
        int id1 = list.indexOf(def1);
        int id2 = list.indexOf(def2);
        if (id1 == -1) {
            TVCommonLog.w(TAG, "getMinDefinition: having trouble identifying def[" + def1 + "]");
            return def1;
        }

        if (id2 == -1) {
            TVCommonLog.w(TAG, "getMinDefinition: having trouble identifying def[" + def2 + "]");
            return def2;
        }

        if (id1 >= id2) {
            // 数值越大，清晰度越小
            return def1;
        }

        return def2;
    }

    /**
     * Steps down one level, with "auto" treated as "shd". Null, empty and "sd" come back
     * unchanged. "uhd" and any definition that HdrCapabilityHelper does not report as an HDR
     * format drop to "fhd", while HDR formats drop to "uhd".
     */
    public static String getLowerDefinition(String definition) {
        if (TextUtils.isEmpty(definition) || TextUtils.equals(definition, "sd")) {
            return definition;
        }
        // 如果是auto解析的则降一级为720p
        if (TextUtils.equals(definition, "auto")) {
            definition = "shd";
        }
        String dstDef;
        if (TextUtils.equals(definition, "hd")) {
            // 480P - 270P
            dstDef = "sd";
        } else if (TextUtils.equals(definition, "shd")) {
            // 720P - 480P
            dstDef = "hd";
        } else if (TextUtils.equals(definition, "fhd")) {
            // 1080P-720P
            dstDef = "shd";
        } else if (TextUtils.equals(definition, "uhd")
            || !HdrCapabilityHelper.isHdrFormat(definition)) {
            // 4k-1080p
            dstDef = "fhd";
        } else {
            dstDef = "uhd";
        }
        return dstDef;
    }

    /**
     * 获取开始清晰度
     *
     */
    public static String getOpenDefinition(PlayerVideoInfo videoInfo, Video video, PlayerType playerType) {
        // The video must be non-null because its score is read directly. Auto-play marks an entry
        // from 4K and the playlist id serves as the channel key.
        boolean isPortrait = TVMediaPlayerUtils.isFractionInRange(video.score);
        boolean isEntryFrom4K = videoInfo != null && videoInfo.isAutoPlay();
        String channel = videoInfo != null ? videoInfo.getPlaylistId() : "";
        boolean isSmallWindow = playerType != null && playerType.isOnlySmallScreen();
        return resolveOpeningDefinition(videoInfo, isEntryFrom4K, channel, isPortrait, isSmallWindow);
    }

    /**
     * 计算起播清晰度
     */
    public static String resolveOpeningDefinition(PlayerVideoInfo data,
                                                  boolean isEntryFrom4K,
                                                  String channel,
                                                  boolean isPortrait,
                                                  boolean isSmallWindow) {
        // The player data's source id is the definition the video asks for. When it is empty, the
        // last cast definition is used while casting, falling back to the stored setting, and the
        // stored setting is used otherwise.
        String definitionResolved = data != null ? data.getSourceId() : "";
        String currentDefinition = getCurrentDefinition(ApplicationConfig.getAppContext());
        if (TextUtils.isEmpty(definitionResolved)) { // 视频未指定清晰度时使用投屏或设置的清晰度
            if (ProjectionUtils.isPlayerCasting(data)) {
                definitionResolved = CastDefinition.getLastDefinition();
                if (TextUtils.isEmpty(definitionResolved)) {
                    definitionResolved = currentDefinition;
                }
                TVCommonLog.i(TAG, "getOpenDefinition: CastDefinition = [" + definitionResolved + "]");
            } else {
                definitionResolved = currentDefinition;
                TVCommonLog.i(TAG, "getOpenDefinition: definitionFromSettings = [" + definitionResolved + "]");
            }
        }

        // When a concrete ceiling exists, the request is capped to it; "auto" is first treated as
        // "shd", so with a ceiling of "fhd" the result is "shd".
        String maxDefStr = getMaxDefinitionByOrientation(data, isPortrait); // 支持的最高清晰度
        TVCommonLog.i(TAG, "getOpenDefinition: max_def = [" + maxDefStr + "]");

        if (!TextUtils.isEmpty(maxDefStr) && !TextUtils.equals(maxDefStr, "auto")) {
            // 取清晰度的小值
            if (TextUtils.isEmpty(definitionResolved)) {
                definitionResolved = maxDefStr;
            } else if (TextUtils.equals(definitionResolved, "auto")) {
                // 如果是auto解析的则降一级为720p
                definitionResolved = getMinDefinition("shd", maxDefStr);
            } else {
                definitionResolved = getMinDefinition(definitionResolved, maxDefStr);
            }
        }

        // A super member arriving from a 4K entry is moved to "uhd" even above the ceiling, but
        // only once the device's HEVC ability has been decided.
        boolean isSVip = UserAccountInfoServer.getInstance().getVipProvider().isVipType(1);
        if (isEntryFrom4K && isSVip && !HevcParamLogic.isHevcUndecided()) {
            TVCommonLog.i(TAG, "setVideoConfigForOpening: isEntryFrom4K && isSVip && !is4kUnknownDev ");
            // 如果是超级会员且是从4K跳转过来的，使用4K清晰度
            definitionResolved = "uhd";
        }

        // This check runs after the 4K override so an override on a device with HEVC disabled is
        // also turned back to "shd"; the saved setting is corrected when it too is "uhd".
        if (TextUtils.equals(definitionResolved, "uhd") && HevcParamLogic.isHevcCapDisabled()) {
            TVCommonLog.i(TAG, "checkDef4KBlackListPlayDef: change 4K to SHD.");
            definitionResolved = "shd";
            if (TextUtils.equals(currentDefinition, "uhd")) {
                saveDefinition("shd", ApplicationConfig.getAppContext());
            }
        }

        // 频道支持的清晰度大于设置清晰度
        String channelDef = getChannelOpenDefinition(channel, isSVip);
        if (!TextUtils.isEmpty(channelDef)) {
            definitionResolved = channelDef;
        }
        // The episode's definition replaces everything above whenever it is non-empty and the
        // account may use it, which includes any non-empty value outside the member tiers.
        String episodeOpenDefinition = data != null ? data.getEpisodeTitle2() : "";
        if (needsAccountForDefinition(episodeOpenDefinition)) {
            definitionResolved = episodeOpenDefinition;
        }

        // Small-window playback is capped to the traffic-spike small-window definition when one
        // exists.
        if (isSmallWindow && TrafficSpikeUtils.hasSmallWindowDef()) {
            // 当前模式是小窗口模式，
            definitionResolved = getMinDefinition(definitionResolved, TrafficSpikeUtils.getSmallWindowDef());
        }
        // Non-VIP content cannot open at "fhd_hfps", and VIP content is held at "uhd" or below
        // with "hfhd" mapped to "fhd"; these caps run after the channel and episode overrides so
        // those overrides cannot bypass them.
        if (data != null && !data.isVipContent() && TextUtils.equals(definitionResolved, "fhd_hfps")) {
            definitionResolved = "fhd";
        }
        if (data != null && data.isVipContent()) {
            if (compareDefinition(definitionResolved, "uhd") > 0) {
                definitionResolved = "uhd";
            } else if (TextUtils.equals(definitionResolved, "hfhd")) {
                definitionResolved = "fhd";
            }
        }

        // The fullscreen flag is consumed here, being reset on the data object, so only the first
        // resolution after entering fullscreen skips the traffic-spike adjustment and keeps the
        // chosen definition.
        boolean isEnterFromFullScreen = data != null && data.isFullscreen();
        // 如果是全屏打开，使用之前的清晰度
        if (isEnterFromFullScreen) {
            data.setFullscreen(false);
        } else {
            definitionResolved = TrafficSpikeUtils.resolveSpikeDef(definitionResolved);
        }
        return definitionResolved;
    }

    public static boolean isSpecialSourceType(int sourceType) {
        return 19 == sourceType || 27 == sourceType;
    }

    /**
     * Only "uhd" and "suhd" have a badge drawable; 0 means there is none.
     */
    public static int getDefinitionResId(String definition) {
        if (TextUtils.equals(definition, "uhd")) {
            return R.drawable.definition_uhd;
        }

        if (TextUtils.equals(definition, "suhd")) {
            return R.drawable.definition_suhd;
        }

        return 0;
    }

    /**
     * The 28 and 52 values are design-pixel sizes, converted to screen pixels by AutoDesignUtils;
     * "suhd" gets the smaller one.
     */
    public static int getDefinitionSizePx(String definition) {
        if (TextUtils.equals(definition, "suhd")) {
            return AutoDesignUtils.designpx2px(28.0F);
        }

        return AutoDesignUtils.designpx2px(52.0F);
    }
}
