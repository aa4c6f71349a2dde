/*
 * Registers the remote config keys for the privacy and about-us settings with the base
 * config-setting class, by chaining appendConfig calls.
 */
package app.config3;

import com.lanvenex.video.logic.config.AbstractConfigSetting;

import app.config5.FilingNumberUtils;

public class PrivacyConfigSetting extends AbstractConfigSetting {

    @Override
    public void init() {
        // Only privacy_filing_number passes a parser, FilingNumberUtils::parseConfig; every other
        // key is registered by name alone.
        appendConfig("about_us_protocol_config")
                .appendConfig("privacy_projection_config")
                .appendConfig("privacy_personnal_config")
                .appendConfig("privacy_history_share")
                .appendConfig("privacy_personnal_activity_config")
                .appendConfig("privacy_activity_recommend_config")
                .appendConfig("privacy_personnal_ad_config")
                .appendConfig("privacy_personnal_info_management_config")
                .appendConfig("privacy_personnal_info_download_config")
                .appendConfig("privacy_account_cancel_config")
                .appendConfig("privacy_history_close_tips_config")
                .appendConfig("privacy_float_window_permission")
                .appendConfig("privacy_personal_info_download_tips_config")
                .appendConfig("privacy_filing_number", null, null, FilingNumberUtils::parseConfig);
    }

    /**
     * Left empty, so loading a key does no extra work in this class.
     */
    @Override
    public void loadConfigEnding(String key, String value) {

    }
}
