/*
 * Reads named configuration strings through CommonCfgManager and turns each into a flag, URL,
 * list, set or map, returning a fixed or locally configured default when the string is empty or
 * does not parse. Most methods follow one pattern: fetch the string by key, parse it with org.json
 * or Gson, catch and log the parse error, then fall back. The class holds no state beyond TAG, so
 * every call reads and parses again, and the methods can be called in any order. The definition
 * and circle-mode maps come from fixed pipe-separated literals rather than from configuration.
 */
package com.tencent.qqlivetv.model.mine;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.utils.GlobalCompileConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonCfgUtils {
    private static final String TAG = "CommonCfgUtils";

    /**
     * The value must nest an object under the same key, e.g. {"multi_screen_config":{"show":1}}
     * gives true; a missing inner object, an absent show (optInt gives 0) or malformed JSON all
     * give false.
     */
    public static boolean isSupportMultiScreen() {
        String config = CommonCfgManager.getCommonCfg("multi_screen_config");
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject root = new JSONObject(config);
                JSONObject multiScreenConfig = root.optJSONObject("multi_screen_config");
                if (multiScreenConfig != null) {
                    return (multiScreenConfig.optInt("show") == 1);
                }
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "isSupportMultiScreen JSONException: " + e.getMessage());
            }
        }
        return false;
    }

    public static boolean getIsODKWriteToLog() {
        String config = CommonCfgManager.getCommonCfg("odk_write_to_tvlog");
        return getIsODKWriteToLog(config);
    }

    /**
     * Takes the raw string so callers that already hold the config can skip the lookup; true only
     * when is_write_to reads as the int 1, and a value getInt cannot convert throws JSONException,
     * which leaves false.
     */
    public static boolean getIsODKWriteToLog(String config) {
        boolean isWriteToLog = false;
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject root = new JSONObject(config);
                if (root.has("is_write_to")) {
                    isWriteToLog = root.getInt("is_write_to") == 1;
                }
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "get odk_write_to_tvlog JSONException: " + e.getMessage());
            }
        }
        return isWriteToLog;
    }

    public static String getVoiceToSVipUrl() {
        final String SVIP_URL_KEY = "my_vip_url";
        String config = CommonCfgManager.getCommonCfg("vip_config");
        String myVipUrl = null;
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject root = new JSONObject(config);
                if (root.has(SVIP_URL_KEY)) {
                    myVipUrl = root.getString(SVIP_URL_KEY);
                }
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "getVoiceToSVipUrl JSONException: " + e.getMessage());
            }
        }
        TVCommonLog.i(TAG, "getVoiceToSVipUrl myVipUrl: " + myVipUrl);
        if (TextUtils.isEmpty(myVipUrl)) {
            myVipUrl = TvBaseHelper.getVoiceToSvipURL();
        }
        if (!TextUtils.isEmpty(myVipUrl)) {
            myVipUrl = "http://" + GlobalCompileConfig.getVideoDomain() + myVipUrl;
        }
        TVCommonLog.i(TAG, "getVoiceToSVipUrl return myVipUrl: " + myVipUrl);
        return myVipUrl;
    }

    /**
     * Same flow as getVoiceToSVipUrl, reading my_sportvip_url from the same vip_config object and
     * falling back to the sport VIP path from TvBaseHelper.
     */
    public static String getVoiceToSportVipUrl() {
        final String SVIP_URL_KEY = "my_sportvip_url";
        String config = CommonCfgManager.getCommonCfg("vip_config");
        String myVipUrl = null;
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject root = new JSONObject(config);
                if (root.has(SVIP_URL_KEY)) {
                    myVipUrl = root.getString(SVIP_URL_KEY);
                }
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "getVoiceToSportVipUrl JSONException: " + e.getMessage());
            }
        }
        TVCommonLog.i(TAG, "getVoiceToSportVipUrl myVipUrl: " + myVipUrl);
        if (TextUtils.isEmpty(myVipUrl)) {
            myVipUrl = TvBaseHelper.getVoiceToSportVipURL();
        }
        if(!TextUtils.isEmpty(myVipUrl)) {
            myVipUrl = "http://" + GlobalCompileConfig.getVideoDomain() + myVipUrl;
        }
        TVCommonLog.i(TAG, "getVoiceToSportVipUrl return mySportVipUrl: " + myVipUrl);
        return myVipUrl;
    }

    /**
     * contains is a plain substring test on the orders string, so a league that appears inside a
     * longer entry also matches; a missing orders key makes getString throw, which is caught and
     * gives false.
     */
    public static boolean isFilterOrder(String league) {
        String config = CommonCfgManager.getCommonCfg("filter_splash_orders");
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject root = new JSONObject(config);
                String orders = root.getString("orders");
                return orders.contains(league);
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "error: " + e.getMessage() + ", cfg="+config);
            }
        }
        return false;
    }

    /**
     * 是否显示一键清理存储空间
     * @return is_show
     */
    public static boolean isShowClearSpace() {
        // The result is the inverse of the usual reading: it is true when is_show is 0 or absent
        // (optInt default 0) and false for any other number. Empty config or any exception, not
        // only JSON errors, also returns true.
        String config = CommonCfgManager.getCommonCfg("show_clear_space");
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject root = new JSONObject(config);
                return root.optInt("is_show") == 0;
            } catch (Exception e) {
                TVCommonLog.e(TAG, "isShowClearSpace error: " + e.getMessage() + ", value="+config);
            }
        }
        return true;
    }

    /**
     * 是否关闭某个模块服务
     */
    public static boolean isModelOff(String module) {
        // service_control maps module names to strings; only the exact value "off" switches a
        // module off, and a module with no entry makes getString throw, which is caught and gives
        // false.
        String config = CommonCfgManager.getCommonCfg("service_control");
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject root = new JSONObject(config);
                String value = root.getString(module);
                return TextUtils.equals("off", value);
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "error: " + e.getMessage() + ", cfg="+config);
            }
        }
        return false;
    }

    /**
     * 是否开启VIP金币信息获取
     */
    public static boolean isOpenGetVipCoinInfo() {
        String config = CommonCfgManager.getCommonCfg("vip_coin_support");
        boolean openflag;
        // The default is true only for the SNMAPP platform, compared ignoring case; a present
        // openflag then overrides this default either way.
        openflag = TvBaseHelper.getPt().equalsIgnoreCase("SNMAPP") ? true : false;
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject root = new JSONObject(config);
                if (root.has("openflag")) {
                    // getBoolean accepts a JSON boolean or the strings "true"/"false"; any other
                    // value throws, and the platform default survives.
                    openflag = root.getBoolean("openflag");
                }
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "isOpenGetVipCoinInfo JSONException: " + e.getMessage());
            }
        }
        return openflag;
    }

    public static String getProjectionConnectConfig() {
        return CommonCfgManager.getCommonCfg("projection_connect_config");
    }

    public static boolean getAutoSwitchDefinitionCfg() {
        boolean isOpen = false;
        String config = CommonCfgManager.getCommonCfg("auto_switching_resolution");
        try {
            // Only null is guarded here, so an empty string reaches the JSONObject constructor,
            // throws and is caught; a missing isOpen likewise leaves false.
            if(config != null) {
                JSONObject root = new JSONObject(config);
                isOpen = root.getBoolean("isOpen");
            }
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "getAutoSwitchDefinitionCfg JSONException:" + e.getMessage());
            e.printStackTrace();
        }
        TVCommonLog.i(TAG, "getAutoSwitchDefinitionCfg isOpen:" + isOpen);
        return isOpen;
    }

    /**
     * 后台是否控制开启插件框架
     */
    public static boolean getPluginSupport() {
        // The plugin framework stays on unless a parsed config explicitly sets
        // plugin_support_value to false; a missing key or invalid JSON keeps true.
        boolean pluginSupport = true;
        String cfgValue = CommonCfgManager.getCommonCfg("plugin_support");
        try {
            if (!TextUtils.isEmpty(cfgValue)) {
                JSONObject root = new JSONObject(cfgValue);
                pluginSupport = root.getBoolean("plugin_support_value");
            }
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "getPluginSupport JSONException:" + e.getMessage());
            e.printStackTrace();
        }

        TVCommonLog.i(TAG, "getPluginSupport isOpen:" + pluginSupport);
        return pluginSupport;
    }

    /**
     * 返回远程插件包名列表。其中远程插件包名列表含义如下：
     * 类似：[{"name":"history"},{"name":"webviewcapture"},{"name":"coupon"}]
     * 返回的形式类似：[history,webviewcapture,coupon]
     */
    public static ArrayList<String> getRemotePluginNameList() {
        // Expects a top-level JSON array, e.g. [{"name":"history"},7,{}] yields ["history", ""]:
        // non-object elements are skipped and an object without name adds an empty string. Empty
        // or unparseable config returns null, not an empty list.
        String cfgValue = CommonCfgManager.getCommonCfg("plugin_list");
        try {
            if (!TextUtils.isEmpty(cfgValue)) {
                JSONArray jsonArray = new JSONArray(cfgValue);
                ArrayList<String> pluginList = new ArrayList<String>();
                int len = jsonArray.length();
                for (int i = 0; i < len; ++i) {
                    JSONObject ob = jsonArray.optJSONObject(i);
                    if (ob != null) {
                        pluginList.add(ob.optString("name"));
                    }
                }

                return pluginList;
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "getRemotePluginNameList Exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * 获取儿童空间倒计时列表
     */
    public static List<Integer> getChildClockList() {
        boolean config_success = false;
        List<Integer> list = null;
        String cfg = CommonCfgManager.getCommonCfg("child_clock_config");
        if (!TextUtils.isEmpty(cfg)) {
            try {
                Gson gson = new Gson();
                // E.g. "[10,20]" yields [10, 20]; the list from Arrays.asList is fixed-size, so
                // callers cannot add or remove entries, unlike the default list below.
                Integer[] integers = gson.fromJson(cfg, Integer[].class);
                if (integers != null) {
                    config_success = true;
                    list = Arrays.asList(integers);
                }
            } catch (JsonParseException e){
                // 解析失败时使用默认列表
                list = null;
            }
        }

        // Either a null Gson result or a parse failure lands here and gives the mutable default
        // [30, 45, 60].
        if (!config_success || list == null) {
            list = new ArrayList<>();
            list.add(30);
            list.add(45);
            list.add(60);
        }

        return list;
    }

    /**
     * Yields the insertion-ordered map {sequ=关闭, repe=开启}; null is returned only if parsing the
     * literal throws.
     */
    public static Map<String, String> geCircleModeMap() {
        Map<String, String> map = null;
        try {
            String value = "sequ-关闭|repe-开启";
            map = getCircleModeMap(value);
        } catch (Exception e) {
            TVCommonLog.e("exception", "Exception: " + e);
        }
        return map;
    }

    /**
     * Splits on "|" (escaped because split takes a regex), skips empty items, then splits each
     * item on "-" and keeps the first two pieces. An item without "-" throws
     * ArrayIndexOutOfBoundsException; a repeated key overwrites the earlier value but keeps its
     * first position in the LinkedHashMap.
     */
    private static Map<String, String> getCircleModeMap(String value) {
        Map<String, String> map = new LinkedHashMap();
        TVCommonLog.i(TAG, value);
        String[] values = value.split("\\|");
        for (int i = 0; i < values.length; i++) {
            String item = values[i];
            if(TextUtils.isEmpty(item)) {
                continue;
            }
            String[] tmp = item.split("-");
            map.put(tmp[0], tmp[1]);
        }
        return map;
    }


    /**
     * Maps definition codes to display labels in listed order, e.g. "fhd" to "蓝光 1080P"; spaces in
     * labels survive because only "|" and "-" split.
     */
    public static Map<String, String> getDefinitionMap() {
        Map<String, String> map;
        try {
            String value = "uhd-4K|fhd-蓝光 1080P|shd-超清 720P|hd-高清 360P|hd540P-高清 540P|sd-标清 270P|mp4-流畅";
            map = getDefinitionMap(value);
        } catch (Exception e) {
            String value = "uhd-4K|fhd-蓝光 1080P|shd-超清 720P|hd-高清 360P|hd540P-高清 540P|sd-标清 270P|mp4-流畅";
            map = getDefinitionMap(value);
            TVCommonLog.e("exception", "Exception: " + e);
        }
        return map;
    }

    /**
     * Same parsing as getCircleModeMap(String): "hd540P-高清 540P" gives key hd540P and label "高清
     * 540P".
     */
    private static Map<String, String> getDefinitionMap(String value) {
        Map<String, String> map = new LinkedHashMap();
        TVCommonLog.i(TAG, "getDefinitionMap getDefinitionMap = " + value);
        String[] keyValues = value.split("\\|");
        for (int i = 0; i < keyValues.length; i++) {
            String item = keyValues[i];
            if(TextUtils.isEmpty(item)) {
                continue;
            }
            String[] tmp = item.split("-");
            map.put(tmp[0], tmp[1]);
        }
        return map;
    }

    public static boolean getIsDefaultEnterRotate() {
        String cfg = CommonCfgManager.getCommonCfg("default_enter_rotate_config");
        TVCommonLog.i("CommonCfgUtils", "getIsDefaultEnterRotate config=" + cfg);
        if(!TextUtils.isEmpty(cfg)) {
            try {
                JSONObject object = new JSONObject(cfg);
                // Once the JSON parses, a missing is_show gives false through optBoolean; true
                // comes only from an empty config or any Throwable during parsing.
                return object.optBoolean("is_show");
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return true;
    }

    public static HashSet<String> getChildFunctionMaskSet() {
        // Always returns a non-null set, empty when the config is empty or invalid; duplicates
        // collapse, e.g. ["a","b","a"] becomes {a, b}.
        HashSet<String> set = new HashSet<>();
        String cfg = CommonCfgManager.getCommonCfg("child_function_mask_list");
        TVCommonLog.i("CommonCfgUtils", "getChildFunctionMaskList:" + cfg);
        if (!TextUtils.isEmpty(cfg)) {
            try {
                Gson gson = new Gson();
                String[] masks = gson.fromJson(cfg, String[].class);
                if (masks != null && masks.length != 0) {
                    set.addAll(Arrays.asList(masks));
                }
            } catch (JsonParseException e){
                TVCommonLog.e(TAG, "getChildFunctionMaskList JsonParseException:" + e.getMessage());
                // The parse throws before addAll runs, so the set is still empty here and clearing
                // keeps that explicit.
                set.clear();
            }
        }
        return set;
    }

    /**
     * 是否开启授权登录
     */
    public static boolean isOpenThirdAuth() {
        // 酒店盒子指定渠道不读取后台配置
        if (TextUtils.equals(TvBaseHelper.getPt(), "HOTELBOX") && TvBaseHelper.getChannelID() == 13097) {
            // This platform and channel pair gets authorization login without consulting the
            // backend.
            return true;
        }
        boolean openFlag = false;
        String config = CommonCfgManager.getCommonCfg("third_account_auth");
        TVCommonLog.i(TAG, "getThirdConfig:" + config);
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject root = new JSONObject(config);
                // Any other value of open, an absent open, or a JSON error leaves login off.
                openFlag = (root.optInt("open", 0) == 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return openFlag;
    }

    /**
     * 状态栏是否显示VIP，后台未配置时读取本地配置
     */
    public static boolean isShowSatusBarVip() {
        // The backend value wins; the local property is read only when the backend string is
        // empty, and both are parsed as the same JSON shape.
        boolean showBarVip = true;
        String config = CommonCfgManager.getCommonCfg("statusbar_show_vip");
        TVCommonLog.i(TAG, "isShowSatusBarVip:" + config);
        if (TextUtils.isEmpty(config)) {
            config = TvBaseHelper.getPrPt().getProperty("statusbar_show_vip");
            TVCommonLog.i(TAG, "local showBarVip:" + config);
        }

        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject root = new JSONObject(config);
                // A parsed config without open yields 0 and so false; the true default survives
                // only when both sources are empty or the JSON is invalid.
                showBarVip = (root.optInt("open", 0) == 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return showBarVip;
    }

    /**
     * 获取第三方应用包名
     */
    public static String getThirdAppPackage() {
        // Read as a plain string, not JSON: the backend value wins, then the local
        // THIRD_APP_PACKAGE property, and "" when neither is set.
        String thirdPage = TvBaseHelper.getConfigFromComCfgMng("third_app_package", "");
        if (TextUtils.isEmpty(thirdPage)) {
            thirdPage = TvBaseHelper.getPrPt().getProperty("THIRD_APP_PACKAGE", "");
        }
        return thirdPage;
    }

}
