/*
 * Maps between the option labels shown on the settings screen and the codes stored through
 * DeviceHelper and MmkvUtils, and reads current setting values with their defaults. Definition
 * labels live in a static map that is filled on first use: built-in names first, then overrides
 * from the def_name_cfg config, read by getDefinitionName and getDefinitionKey.
 * getCurrentDefinitionIndex turns the current definition plus a DefinitionCapability into a row
 * position in the definition list. Cache clearing and cache-size totals are handed to the IO pool
 * and posted to the event bus as TimedEvents, and click statistics go out through StatUtil.
 */
package com.lanvenex.video.activity.self;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ProcessUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlivetv.detail.event.TimedEvent;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ottglideservice.InstanceHolder;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.utils.VipPayUtils;

import player.params2.HevcParamLogic;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingConfig {

    /**
     * A code that matches none of the five, such as "xx", gives 0, the same index as "lr".
     */
    private static int toDeviceTypeIndex(String code) {
        if(TextUtils.equals(code,"lr")) {
            return 0;
        } else if (code.equals("br")) {
            return 1;
        } else if(code.equals("sr")){
            return 2;
        } else if(code.equals("mr")){
            return 3;
        } else if (code.equals("cr")){
            return 4;
        }
        return 0;
    }

    public static int getDeviceTypeIndex() {
        String value = DeviceHelper.getStringForKey("device_name_key", "lr");
        return toDeviceTypeIndex(value);
    }

    /**
     * Turns a displayed device name into its stored code. Any label outside the four known ones
     * becomes "cr", which toDeviceTypeIndex reads back as 4.
     */
    public static String toDeviceCode(String name) {
        String code = "lr";
        switch (name)
        {
            case "客厅极光TV":
                code = "lr";
                break;
            case "卧室极光TV":
                code = "br";
                break;
            case "书房极光TV":
                code = "sr";
                break;
            case "我的极光TV":
                code = "mr";
                break;
            default:
                code = "cr";
        }
        return code;
    }

    /**
     * Fills the map on first use. A key found in neither the defaults nor the config returns null.
     */
    public static String getDefinitionName(String key) {
        if (definitionNames.isEmpty()) {
            initDefinitions();
        }
        return definitionNames.get(key);
    }

    /**
     * Reverse lookup by linear scan. If two keys share one label, whichever entry the HashMap
     * iterates first wins, and an unknown label falls back to "shd".
     */
    public static String getDefinitionKey(String definitionName) {
        if (definitionNames.isEmpty()) {
            initDefinitions();
        }
        for (Map.Entry<String, String> entry : definitionNames.entrySet()) {
            if (TextUtils.equals(definitionName, entry.getValue())) {
                return entry.getKey();
            }
        }
        return "shd";
    }

    /**
     * Shared by both lookups and filled once, by the first call that finds it empty; nothing here
     * clears or reloads it afterwards.
     */
    private static final Map<String, String> definitionNames = new HashMap<>();

    /**
     * The defaults go in first so that config entries with the same key overwrite them.
     */
    private static void initDefinitions() {
        fillDefaultDefinitions();
        loadDefinitionsFromConfig();
    }

    private static void fillDefaultDefinitions() {
        definitionNames.put("sd", "270P 流畅");
        definitionNames.put("hd", "480P 标清");
        definitionNames.put("shd", "720P 准高清");
        definitionNames.put("fhd", "1080P 高清SDR");
        definitionNames.put("hfhd", "1080P 高清SDR高码率");
        definitionNames.put("uhd", "4K 超高清SDR");
        definitionNames.put("suhd", "臻彩MAX");
        definitionNames.put("maxplus", "臻彩MAX+");
    }

    private static void loadDefinitionsFromConfig() {
        String cfgName = "def_name_cfg";
        String json = ConfigManager.getInstance().getConfig(cfgName);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String name = obj.optString(key);
                // Entries with an empty key or an empty name are skipped, so a blank config value
                // keeps the built-in label.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(name)) {
                    continue;
                }
                // A plain "hfhd" entry is ignored. Only "hfhd_for_setting" can override the hfhd
                // label, because it is stored under "hfhd".
                if (TextUtils.equals(key, "hfhd")) {
                    continue;
                }
                if (TextUtils.equals(key, "hfhd_for_setting")){
                    key = "hfhd";
                }
                // Works in a single pass, so each pair of spaces becomes one; a run of three
                // spaces ends up as two.
                name = name.replace("  ", " ");
                //空格太多了
                definitionNames.put(key, name);
            }
        } catch (JSONException e) {
            // On malformed JSON the built-in defaults stay, along with any entries already put
            // before the failure.
            TVCommonLog.w("SettingConfig.class", "JSONException: " + json);
        }
    }

    /**
     * A preference for HEVC overrides the stored choice. Otherwise an unset value (-1) defaults to
     * 1, the code toVideoCodecCode gives to the H265 label.
     */
    public static int getVideoFormat() {
        if (HevcParamLogic.isHevcPreferred()) {
            return 1;
        }
        int value = DeviceHelper.getIntegerForKey("video_format_key", -1);
        if (value == -1) {
            value = 1;
        }
        return value;
    }

    /**
     * Returns -1 for unknown labels, the same value getVideoFormat treats as unset.
     */
    public static int toVideoCodecCode(String name) {
        if (name.equals("H264(兼容好)")) {
            return 0;
        } else if (name.equals("H265(省带宽)")) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * An unset value (-1) reads as 0, the code toOnOffCode gives to "开启".
     */
    public static int getPersonalRecommendState() {
        int value = DeviceHelper.getIntegerForKey("personal_recommend_key", -1);
        if (value == -1) {
            value = 0;
        }
        return value;
    }

    /**
     * The sense is inverted: 0 stands for on and 1 for off, and any other label gives -1.
     */
    public static int toOnOffCode(String name) {
        if (name.equals("开启")) {
            return 0;
        } else if (name.equals("关闭")) {
            return 1;
        } else {
            return -1;
        }
    }

    public static boolean isHistoryShareOn() {
        // An unset value reads as 0, the stored value of "开启", so sharing counts as on until
        // something stores a non-zero value.
        return MmkvUtils.getInt("privacy_history_share", 0) == 0;
    }

    public static boolean isVideoMetadataEnabled() {
        return DeviceHelper.getBoolForKey("vide_metadata_key", false);
    }

    /**
     * Maps a stored player code to a player type. "rp" gives 2 in fullscreen and 1 otherwise, "cp"
     * gives 1, and an empty, "lp" or unknown code gives 0.
     */
    public static int toPlayerType(String name, boolean fullscreen) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        if (name.equals("lp")) {
            return 0;
        } else if (name.equals("rp")) {
            if (fullscreen) {
                return 2;
            }
            return 1;
        } else if (name.equals("cp")) {
            return 1;
        } else {
            return 0;
        }
    }

    public static int getPlayerType(boolean fullscreen) {
        String playerNameVal = DeviceHelper.getStringForKey("player_name_key", "lp");
        TVCommonLog.i("SettingConfig.class", "playerNameVal = " + playerNameVal);
        return toPlayerType(playerNameVal, fullscreen);
    }

    /**
     * Unknown labels keep the default "lp", the same as "默认设置".
     */
    public static String toPlayerCode(String name) {
        String code = "lp";
        switch (name) {
            case "自研播放器":
                code = "rp";
                break;
            case "系统播放器":
                code = "cp";
                break;
            case "默认设置":
                code = "lp";
                break;
        }
        return code;
    }

    /**
     * Unknown labels and null give 0.
     */
    public static int toScaleMode(String name) {
        if (TextUtils.equals(name, "拉伸全屏")) {
            return 1;
        } else if (TextUtils.equals(name, "等比全屏")) {
            return 2;
        }
        return 0;
    }

    /**
     * Only when proportion_video_title_key has been stored as false does this set it back to true
     * and force the stored scale to 1, so that call returns 2. An unset flag reads as true and
     * changes nothing.
     */
    public static int getProportionScale() {
        boolean hasZoomedOutTip = DeviceHelper.getBoolForKey("proportion_video_title_key", true);
        if (!hasZoomedOutTip) {
            DeviceHelper.setValueForKey("proportion_video_title_key", true);
            MmkvUtils.setInt("proportion_play_scale", 1);
        }
        int value = MmkvUtils.getInt("proportion_play_scale", 0);
        // stored value 1 maps to 2 and stored value 2 maps to 1
        switch (value) {
            case 1:
                return 2;
            case 2:
                return 1;
            // An unset value, 0 and any value other than 1 or 2 all return 0.
            case 0:
            default:
                return 0;
        }
    }

    /**
     * These options are the screen-saver duration choices; findIndexByValue, and through it
     * getSavedIndex, search this same list.
     */
    public static List<DefinitionOption> getOptionList() {
        return ScreenSaverSetting.getScreenSaverOptions();
    }

    public static class DefinitionOption {
        public String name;
        public int code;

        public DefinitionOption(String name, int code) {
            this.name = name;
            this.code = code;
        }
    }

    /**
     * Opens the H5 pay flow with the bid VipManagerProxy finds for type 1 and the default month
     * count from VipPayUtils; payType is passed through unchanged.
     */
    public static void startPay(Activity activity, int payType) {
        H5Helper.startPay(activity, VipManagerProxy.findBidByType(1), VipPayUtils.getVipPayDefaultMonth(), "", "", "", payType, "",null );
    }

    /**
     * The toast is shown right after clearAllCache is handed to ThreadPoolUtils.execIo, without
     * waiting for any result from it.
     */
    public static void clearCache() {
        stopWebViewService();
        ThreadPoolUtils.execIo(() -> clearAllCache());
        TvBaseHelper.showToast("清除成功");
    }

    /**
     * Broadcasts only when the package's ":webview" process is alive, and setPackage keeps the
     * broadcast within this package.
     */
    private static void stopWebViewService() {
        String pkg = ApplicationConfig.getAppContext().getPackageName();
        if (ProcessUtils.checkProcessAlive(pkg + ":webview")) {
            Intent intent = new Intent("com.lanvenex.video.H5.stop_service");
            intent.setPackage(pkg);
            ContextOptimizer.sendBroadcast(ApplicationConfig.getAppContext(), intent);
        }
    }

    /**
     * The TimedEvent carries size 0 with the clear flag true, the same event type
     * postTotalCacheSize sends with the flag false.
     */
    private static void clearAllCache() {
        TVUtils.clearDiskCacheSync();
        InterfaceTools.getEventBus().post(new TimedEvent(0L, true));
        TVKSDKMgr.clearCache();
    }

    /**
     * An unset key reads as open (true), which gives 0; closed gives 1.
     */
    public static int getAccelerationValue() {
        boolean value = DeviceHelper.getBoolForKey("video_acceleration_open_key", true);
        return invertBooleanToFlag(value);
    }

    private static int invertBooleanToFlag(boolean isOpen) {
        return isOpen ? 0 : 1;
    }

    /**
     * Only "关闭" gives false; "开启" and any other label give true.
     */
    public static boolean isOpenValue(String name) {
        if (name.equals("开启")) {
            return true;
        } else return !name.equals("关闭");
    }

    /**
     * An unset key reads as skip (true), which gives 0; not skipping gives 1.
     */
    public static int getSkipTitleValue() {
        boolean value = DeviceHelper.getBoolForKey("skip_video_title_key", true);
        return invertBooleanToInt(value);
    }

    private static int invertBooleanToInt(boolean isSkipTitle) {
        return isSkipTitle ? 0 : 1;
    }

    /**
     * Only "不跳过" gives false; any other label counts as skipping.
     */
    public static boolean isSkipTitleOn(String name) {
        if (name.equals("跳过")) {
            return true;
        } else return !name.equals("不跳过");
    }

    /**
     * On the IO pool, adds InstanceHolder's byte count to the network service's total cache size
     * and posts the sum as a TimedEvent that is not a clear event.
     */
    public static void postTotalCacheSize() {
        ThreadPoolUtils.execIo(new Runnable() {
            @Override
            public void run() {
                long totalSize = InterfaceTools.netWorkService().getTotalCacheSize();
                totalSize += InstanceHolder.getInstanceBytes();
                InterfaceTools.getEventBus().post(new TimedEvent(totalSize, /*isClearEvent=*/false));
            }
        });
    }

    /**
     * Walks the definition rows from top to bottom, counting one row for each supported tier
     * (maxplus, the HDR group, uhd, hfhd), so index ends on the fhd row. shd, hd and sd then add
     * 1, 2 or 3, and any other value returns the row where it matched, or 0. Example: with HDR and
     * UHD supported but not maxplus or hfhd, "suhd" gives 0, "uhd" 1, "fhd" 2 and "hd" 4.
     */
    private static int getDefinitionIndex(String definition, DefinitionCapability capability) {
        int matchedIndex = 0;
        int index = 0;
        if (capability.isSupportsMaxPlus()) {
            // "maxplus" is the first entry, so its index is 0
            index++;
        }
        if (capability.isSupportsHdr()) {
            if (TextUtils.equals(definition, "hdr10") ||
                    TextUtils.equals(definition, "hdr") ||
                    TextUtils.equals(definition, "hdr_fhd") ||
                    TextUtils.equals(definition, "suhd")) {
                matchedIndex = index;
            }
            index++;
        }
        if (capability.isSupportsUhd()) {
            if (TextUtils.equals(definition, "uhd")) {
                matchedIndex = index;
            }
            index++;
        }
        if (capability.isSupportsHfhd()) {
            if (TextUtils.equals(definition, "hfhd")) {
                matchedIndex = index;
            }
            index++;
        }
        // fhd and fhd_hfps keep the running index, which is the row just after the supported high
        // tiers.
        if (!TextUtils.equals(definition, "fhd") && !TextUtils.equals(definition, "fhd_hfps")) {
            if (TextUtils.equals(definition, "shd")) {
                index++;
            } else if (TextUtils.equals(definition, "hd")) {
                index += 2;
            } else if (TextUtils.equals(definition, "sd")) {
                index += 3;
            } else {
                // other definitions fall back to the matched index, 0 if none matched
                index = matchedIndex;
            }
        }

        TVCommonLog.i("SettingConfig.class", "setting definition index" + index);
        return index;
    }

    /**
     * An "auto" definition is placed on the shd row.
     */
    public static int getCurrentDefinitionIndex(Context context, DefinitionCapability capability) {
        String currDef = DefinitionUtils.getCurrentDefinition(context);
        if (TextUtils.equals(currDef, "auto")) {
            currDef = "shd";
        }
        return getDefinitionIndex(currDef, capability);
    }

    /**
     * Gives the position of the saved screen-saver duration in getOptionList; findIndexByValue
     * handles the case where it is not found.
     */
    public static int getSavedIndex() {
        return findIndexByValue(ScreenSaverSetting.getScreenSaverDuration());
    }

    /**
     * Returns the code of the first option whose name equals modeName, or -1 for a null list, an
     * empty list or no match.
     */
    public static int getValueByDefinition(String modeName, List<DefinitionOption> optionList) {
        if (optionList != null && optionList.size() > 0) {
            for (int i = 0; i < optionList.size(); i++) {
                DefinitionOption option = optionList.get(i);
                if (option.name.equals(modeName)) {
                    return optionList.get(i).code;
                }
            }
        }
        return -1;
    }

    /**
     * Runs the same search as getValueByDefinition but returns the position instead of the code.
     */
    public static int indexOfDefinition(String modeName, List<DefinitionOption> optionList) {
        if (optionList != null && optionList.size() > 0) {
            for (int i = 0; i < optionList.size(); i++) {
                DefinitionOption option = optionList.get(i);
                if (option.name.equals(modeName)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Matches by code, skips null entries and takes the first hit.
     */
    private static int findIndexByValue(int value) {
        List<DefinitionOption> list = getOptionList();
        int index = -1;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null && list.get(i).code == value) {
                    index = i;
                    break;
                }
            }
        }
        // A miss does more than return 0: it also calls selectScreenSaverOption(0), which changes
        // the saved selection.
        if (index < 0) {
            // 没找到，使用默认选项
            ScreenSaverSetting.selectScreenSaverOption(0);
            index = 0;
        }
        return index;
    }

    /**
     * Sends only a custom event, with the clicked element under "position".
     */
    public static void reportSettingClick(String element) {
        Properties property = new NullableProperties();
        property.put("position", element);
        StatUtil.reportCustomEvent("my_setting_item_clicked", property);
    }

    /**
     * The element data fixes the page, module and name as PERSONLAPAGE, Settings and Definition,
     * while def travels in the properties.
     */
    public static void reportDefinitionClick(String def) {
        UniformStatData statData = StatUtil.getInitedStatData();
        Properties property = new NullableProperties();
        property.put("def", def);
        statData.setElementData("PERSONLAPAGE", "Settings", "Definition", "", "", "", "setting_def_click");
        StatUtil.setUniformStatData(statData, property, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Reports the same click twice: once as a uniform UA-stream click carrying the recent path
     * JSON, and once as a custom event with the same properties.
     */
    public static void reportAdvancedSettingClick(String element) {
        UniformStatData statData = StatUtil.getInitedStatData();
        Properties property = new NullableProperties();
        property.put("position", element);
        statData.setElementData("", "", "", "", "", "", "my_advanced_setting_item_clicked");
        StatUtil.setUniformStatData(statData, property, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
        StatUtil.reportCustomEvent("my_advanced_setting_item_clicked", property);
    }
}
