package com.lanvenex.tvagent.vendor;

import android.text.TextUtils;

import com.lanvenex.tvagent.config.ConfigReader;

/**
 * Whether the vendor's voice log (one TXTV_ASR line per session) is written: on when the app
 * config's "voice_vendor_log" is "1" or "true", off otherwise.
 */
public class VendorInfo {

    public static boolean isEnabled() {
        String value = ConfigReader.getString("voice_vendor_log");
        return TextUtils.equals(value, "1") || TextUtils.equals(value, "true");
    }
}
