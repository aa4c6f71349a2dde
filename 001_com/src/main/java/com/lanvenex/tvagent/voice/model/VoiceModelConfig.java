package com.lanvenex.tvagent.voice.model;

import android.text.TextUtils;

import com.lanvenex.tvagent.config.ConfigReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.LogUtil;

/**
 * 声控支持的模型名配置
 */
public class VoiceModelConfig {

    private static final String TAG = "VoiceModelConfig";

    /**
     * The model names the voice proxy supports for a device type, read from the config key
     * voice_model_names ({"OTHER": ["name", ...], ...}). Never null: with no config, no entry for
     * the type or unreadable JSON the list is empty.
     */
    public static String[] getModelNames(String deviceType) {
        String config = ConfigReader.getString("voice_model_names");
        if (TextUtils.isEmpty(config)) {
            return new String[0];
        }
        try {
            JSONArray names = new JSONObject(config).optJSONArray(deviceType);
            if (names == null) {
                return new String[0];
            }
            String[] result = new String[names.length()];
            for (int i = 0; i < names.length(); i++) {
                result[i] = names.optString(i);
            }
            return result;
        } catch (JSONException e) {
            LogUtil.e(TAG, "getModelNames: " + e.getMessage());
            return new String[0];
        }
    }
}
