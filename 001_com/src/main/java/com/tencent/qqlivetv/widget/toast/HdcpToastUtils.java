/*
 * Shows a tip toast with the label of the highest playable definition, but only when that
 * definition ranks at or below a threshold. The tip text and threshold come from the "hdcp_tip"
 * config JSON when present, otherwise from a string resource and "shd".
 */
package com.tencent.qqlivetv.widget.toast;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.evvivo.EvvivoUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.utils.PlayDefinitionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HdcpToastUtils {

    /**
     * Shows nothing when the definition is empty or a Evvivo activity is on top.
     */
    public static void showHdcpToast(String maxDef) {
        if (!TextUtils.isEmpty(maxDef) && !EvvivoUtils.isEvvivoActivityOnTop()) {
            String hdcp_config = ConfigManager.getInstance().getConfig("hdcp_tip");
            Context context = ApplicationConfig.getAppContext();
            String defaultHdcpTip = context.getString(R.string.hdcpTip);
            TVCommonLog.i("HdcpToastUtils", " maxDef = " + maxDef + " tipConfig = " + hdcp_config);
            // Called before the threshold check, so it runs even when no tip ends up shown.
            TipsToastManager.getInstance().setSuspended(true);
            if (TextUtils.isEmpty(hdcp_config)) {
                // A compareDefinition result of 0 or less means maxDef ranks at or below the
                // threshold; the tip is the prefix text followed by the definition's label.
                if (PlayDefinitionUtils.compareDefinition(maxDef, "shd") <= 0) {
                    String tips = defaultHdcpTip + PlayDefinitionUtils.getDefinitionLabel(maxDef);
                    TipsToastManager.getInstance().showText(tips);
                }

            } else {
                try {
                    JSONObject configJsonObject = new JSONObject(hdcp_config);
                    // Missing keys fall back to "shd" and to the resource text, so a config of {}
                    // behaves like no config at all.
                    String maxDefConfig = configJsonObject.optString("tip_max_def", "shd");
                    if (PlayDefinitionUtils.compareDefinition(maxDef, maxDefConfig) <= 0) {
                        String tvHdcpTips = configJsonObject.optString("hdcp_tv_tip", defaultHdcpTip);
                        String hdcpTips = tvHdcpTips + PlayDefinitionUtils.getDefinitionLabel(maxDef);
                        TipsToastManager.getInstance().showText(hdcpTips);
                    }
                } catch (JSONException e) {
                    // Malformed config JSON is only logged, and no tip is shown.
                    TVCommonLog.e("HdcpToastUtils", e.getMessage());
                }
            }
        }
    }
}
