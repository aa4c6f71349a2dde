/*
 * Provides built-in defaults for a fixed set of JSON config names to FileUtils. Each name maps to
 * a small code, and each code to an object built by ReflectConfigHelper or a freshly loaded
 * PrivacyAgreement. It answers only when constructed open. A separate check confirms that the
 * packaged copy of each name parses as a JSON object; checkPlayConfig only logs that result for
 * the player configs.
 */
package com.tencent.qqlivetv.start;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;
import com.lanvenex.video.util.FileUtils;
import com.lanvenex.video.util.RawUtils;
import com.tencent.qqlivetv.plugincenter.utils.PluginUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.perf2.ReflectConfigHelper;
import app.perf2.PrivacyAgreement;

public class LocalFileFetcher implements FileUtils.Provider {
    /**
     * When false, getContent returns null for every name.
     */
    private boolean mIsOpen;

    public LocalFileFetcher(boolean isOpen) {
        this.mIsOpen = isOpen;
    }

    private String getAssetsFile(String fileName) {
        // A null or empty name returns "" without touching the assets.
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        return FileUtils.getAssetsFile(ApplicationConfig.getAppContext(), fileName);
    }

    public void checkPlayConfig() {
        // Checks four player config assets; the results are only logged.
        TVCommonLog.i("LocalFileFetcher", "checkPlayConfig valid,1_player_sdk_config.json : " + isFileContentValid("1_player_sdk_config.json") + " 2_player_sdk_config.json : " + isFileContentValid("2_player_sdk_config.json") + " player_sdk_config.json : " + isFileContentValid("player_sdk_config.json") + " player_sdk_config_https.json : " + isFileContentValid("player_sdk_config_https.json") + " ");
    }

    @Override // com.lanvenex.video.util.FileUtils.Provider
    public Object getContent(String fileName) {
        // Example: "plugin_list.json" maps to 5 and returns
        // ReflectConfigHelper.getDefaultPlugins(). An unknown name keeps c at -1, falls past every
        // branch and returns null without the "not support" log.
        if (this.mIsOpen && !TextUtils.isEmpty(fileName)) {
            Object content = null;
            // The name-to-code mapping matches the one in isFileContentValid; change both
            // together.
            int c = -1;
            switch (fileName) {
                case "default_common_config.json":
                    c = 0;
                    break;
                case "2_player_sdk_config.json":
                    c = 3;
                    break;
                case "1_player_sdk_config.json":
                    c = 2;
                    break;
                case "plugin_list.json":
                    c = 5;
                    break;
                case "privacy_agreement_data.json":
                    c = 6;
                    break;
                case "player_sdk_config_https.json":
                    c = 4;
                    break;
                case "player_sdk_config.json":
                    c = 1;
                    break;
                default:
                    break;
            }
            if (c == 0) {
                return ReflectConfigHelper.getDefaultCommonConfig();
            }
            if (c == 1) {
                return ReflectConfigHelper.getPlayerSdkConfig();
            }
            if (c == 2) {
                return ReflectConfigHelper.getPlayerSdkConfig1();
            }
            if (c == 3) {
                return ReflectConfigHelper.getPlayerSdkConfig2();
            }
            if (c == 4) {
                return ReflectConfigHelper.getPlayerSdkConfigHttps();
            }
            if (c == 5) {
                return ReflectConfigHelper.getDefaultPlugins();
            }
            if (c == 6) {
                // A new agreement object is built and loaded on every call, not cached.
                PrivacyAgreement privacyAgreement = new PrivacyAgreement();
                content = privacyAgreement;
                privacyAgreement.loadPrivacyData();
            }
            return content;
        }
        // Reached when the fetcher is closed or the name is null or empty.
        TVCommonLog.i("LocalFileFetcher", "getContent, fileName :" + fileName + ", mIsOpen:" + this.mIsOpen + " return, not support");
        return null;
    }

    /**
     * Valid means the content is non-empty and parses as a JSONObject, so a top-level JSON array
     * counts as invalid. A null name makes the string switch throw NullPointerException, which the
     * outer catch turns into false.
     */
    public boolean isFileContentValid(String fileName) {
        int c = -1;
        boolean valid = false;
        try {
            switch (fileName) {
                case "default_common_config.json":
                    c = 0;
                    break;
                case "2_player_sdk_config.json":
                    c = 3;
                    break;
                case "1_player_sdk_config.json":
                    c = 2;
                    break;
                case "plugin_list.json":
                    c = 5;
                    break;
                case "privacy_agreement_data.json":
                    c = 6;
                    break;
                case "player_sdk_config_https.json":
                    c = 4;
                    break;
                case "player_sdk_config.json":
                    c = 1;
                    break;
                default:
                    break;
            }
            // Codes 0 to 4 read the asset of the same name; 5 reads "plugin/plugin_list.json"; 6
            // reads a raw resource instead of an asset.
            switch (c) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4: {
                    String content = getAssetsFile(fileName);
                    if (TextUtils.isEmpty(content)) {
                        return valid;
                    }
                    try {
                        new JSONObject(content);
                    } catch (JSONException e) {
                        TVCommonLog.e("LocalFileFetcher", "loadConfigFiles error, fileName = " + fileName + ", error = " + e);
                        return valid;
                    }
                    break;
                }
                case 5: {
                    String json = PluginUtils.readStringFromAsset(ApplicationConfig.getAppContext(), "plugin/plugin_list.json");
                    if (TextUtils.isEmpty(json)) {
                        return valid;
                    }
                    try {
                        new JSONObject(json);
                    } catch (JSONException e) {
                        TVCommonLog.e("LocalFileFetcher", "loadConfigFiles error, fileName = " + fileName + ", error = " + e);
                        return valid;
                    }
                    break;
                }
                case 6: {
                    // There is no empty check here; an empty string fails the JSONObject parse and
                    // returns false.
                    String content1 = RawUtils.getString(ApplicationConfig.getAppContext(), R.raw.PRIVACY_AGREEMENT_DATA);
                    try {
                        new JSONObject(content1);
                    } catch (JSONException e) {
                        TVCommonLog.e("LocalFileFetcher", "loadConfigFiles error, fileName = " + fileName + ", error = " + e);
                        return valid;
                    }
                    break;
                }
                default:
                    // Names outside the table are invalid.
                    return valid;
            }
            // Reached only after the chosen content parsed.
            valid = true;
        } catch (Exception e) {
            // Any other failure, such as a missing resource, is logged and reported as invalid.
            TVCommonLog.i("LocalFileFetcher", "isFileContentValid exception :" + e);
        }
        return valid;
    }
}
