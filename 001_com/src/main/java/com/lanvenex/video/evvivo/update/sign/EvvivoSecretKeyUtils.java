/*
 * Lazily reads APP_SECRETKEY from the evvivo.json asset and caches it in a static field. Because
 * an empty cache means not loaded, a missing or unreadable asset is read again on every call.
 */
package com.lanvenex.video.evvivo.update.sign;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;

import tv.midelia.MideliaConfigParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class EvvivoSecretKeyUtils {
    /**
     * The empty string doubles as the not-yet-loaded marker.
     */
    private static String mSecretKey="";

    public static String getSecretKey() {
        if (TextUtils.isEmpty(mSecretKey)) {
            String content = null;
            try {
                content = MideliaConfigParser.readStream(ApplicationConfig.getAppContext().getAssets().open("evvivo.json"));
            } catch (IOException e) {
                TVCommonLog.e("EvvivoSecretKeyUtils", "getSecretKey: Exception="+e);
            }
            if (TextUtils.isEmpty(content)) {
                mSecretKey="";
            } else {
                JSONObject object = null;
                try {
                    object = new JSONObject(content);
                    // optString yields an empty string when the key is absent, so the cache stays
                    // empty and the next call retries.
                    mSecretKey = object.optString("APP_SECRETKEY");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Only whether the key is empty is logged, never its value.
        if (TVCommonLog.isDebug()){
            TVCommonLog.i("EvvivoSecretKeyUtils", "getSecretKey isEmpty="+TextUtils.isEmpty(mSecretKey));
        }
        return mSecretKey;
    }
}
