/*
 * Keeps the stored screen-saver delay in line with the choices currently offered. The choices come
 * from a JSON array in remote config, where each entry's name and value become one option. When
 * that list is empty, four built-in options are used instead. Readers and the validator check the
 * stored code against the current choices. When the stored code is missing or no longer offered,
 * they store the option at the configured default index. Only user selection and
 * validateDuration's repair also call LifecycleManager.pause().
 */
package com.lanvenex.video.activity.self;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;

import app.lifecycle3.LifecycleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenSaverSetting {

    private static final SettingConfig.DefinitionOption FIVE_MINUTE = new SettingConfig.DefinitionOption("5分钟", 5);
    private static final SettingConfig.DefinitionOption FIFTEEN_MINUTE = new SettingConfig.DefinitionOption("15分钟", 15);
    private static final SettingConfig.DefinitionOption FIFTY_MINUTE = new SettingConfig.DefinitionOption("50分钟", 50);
    private static final SettingConfig.DefinitionOption OFF = new SettingConfig.DefinitionOption("关闭", -1);

    public static int getScreenSaverDuration() {
        // -2 comes back when nothing has been stored, and no built-in option uses -2, so the first
        // read normally stores the default.
        int duration = MmkvUtils.getInt("screen_saver_ads_key", -2);

        // Values below -2 are rejected without scanning. -2 and above are accepted only if some
        // option carries exactly that code.
        boolean valid = duration >= -2;
        if (valid) {
            valid = false;
            List<SettingConfig.DefinitionOption> options = getScreenSaverOptions();
            for (SettingConfig.DefinitionOption option : options) {
                if (option.code == duration) {
                    valid = true;
                    break;
                }
            }
        }
        if (!valid) {
            // Example with the built-in list and default index 1: a stored 7 is replaced by 15,
            // and 15 is both saved and returned, without pause().
            duration = applyDefaultDuration(false);
        }
        return duration;
    }


    public static List<SettingConfig.DefinitionOption> getScreenSaverOptions() {
        List<SettingConfig.DefinitionOption> options = loadOptionsFromConfig();
        // A missing, blank or "[]" config, or one whose first entry fails to parse, yields an
        // empty list and so the built-ins.
        return !options.isEmpty() ? options : getDefaultOptions();
    }

    protected static List<SettingConfig.DefinitionOption> getDefaultOptions() {
        // Arrays.asList returns a fixed-size list, so callers must not add or remove options.
        return Arrays.asList(FIVE_MINUTE, FIFTEEN_MINUTE, FIFTY_MINUTE, OFF);
    }

    protected static List<SettingConfig.DefinitionOption> loadOptionsFromConfig() {
        List<SettingConfig.DefinitionOption> options = new ArrayList<>();
        String jsonConfig = ConfigManager.getInstance().getConfig("screen_save_config", "");
        if (!TextUtils.isEmpty(jsonConfig)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonConfig);
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(index);
                    String optionsStr = jsonObject.getString("name");
                    int code = jsonObject.getInt("value");
                    options.add(new SettingConfig.DefinitionOption(optionsStr, code));
                }
            } catch (JSONException e) {
                // Parsing stops at the first malformed entry, but entries parsed before it are
                // kept. A bad third entry therefore gives a two-option list that replaces the
                // built-ins.
                TVCommonLog.e("ScreenSaverSetting", "json error : " + e);
            }
        }
        return options;
    }

    private static int applyDefaultDuration(boolean needNotify) {
        // The config value is a position in the option list, not a duration. The list is never
        // empty here, thanks to the built-in fallback, so index 0 always exists.
        int defaultIndex = ConfigManager.getInstance().getConfigIntValue("screen_save_default_config", 1);
        List<SettingConfig.DefinitionOption> options = getScreenSaverOptions();
        if (defaultIndex < 0 || defaultIndex >= options.size()) {
            defaultIndex = 0;
        }
        int code = options.get(defaultIndex).code;
        saveDuration(code, needNotify);
        return code;
    }

    /**
     * index is a position in getScreenSaverOptions(); out-of-range values are logged and leave the
     * stored duration unchanged.
     */
    public static void selectScreenSaverOption(int index) {
        List<SettingConfig.DefinitionOption> options = getScreenSaverOptions();
        if (index < 0 || index >= options.size()) {
            TVCommonLog.w("ScreenSaverSetting", "updateScreenSaverConfig: select invalid config" + index);
            return;
        }
        int newDuration = options.get(index).code;
        saveDuration(newDuration, true);
    }

    private static void saveDuration(int duration, boolean needNotify) {
        TVCommonLog.i("ScreenSaverSetting", "updateScreenSaveDuration : " + duration);
        MmkvUtils.setInt("screen_saver_ads_key", duration);
        // Silent saves come from reads that repair a bad value; user choices and validateDuration
        // notify.
        if (needNotify) {
            LifecycleManager.getInstance().pause();
        }
    }

    /**
     * Same check as getScreenSaverDuration, but a repair here calls pause(), and nothing is
     * returned.
     */
    public static void validateDuration() {
        int duration = MmkvUtils.getInt("screen_saver_ads_key", -2);
        boolean valid = duration >= -2;
        if (valid) {
            valid = false;
            List<SettingConfig.DefinitionOption> options = getScreenSaverOptions();
            for (SettingConfig.DefinitionOption option : options) {
                if (option.code == duration) {
                    valid = true;
                    break;
                }
            }
        }
        if (!valid) {
            applyDefaultDuration(true);
        }
    }
}
