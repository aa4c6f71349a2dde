/*
 * Shows a toast described by a JSON string with position, duration, str, sysToast and reset
 * fields, either as a system toast or through TipsToastManager.
 */
package com.lanvenex.video.evvivo.logic;

import android.text.TextUtils;
import android.widget.Toast;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ToastLogic {
    public static void showToast(String options) {
        if (TextUtils.isEmpty(options)) {
            TVCommonLog.e("ToastLogic", "DO_ACTION_SHOW_TOAST params is empty!");
            return;
        }
        try {
            JSONObject document = new JSONObject(options);
            String position = document.optString("position"); // top 顶部  bottom 底部 center 中部
            int duration = document.optInt("duration"); // 0 短时间  1 长时间
            String text = document.optString("str");
            // sysToast and reset both default to true when absent, and duration defaults to 0, so
            // an object with only str shows a short system toast with isCenter true.
            boolean isSysToast = document.optBoolean("sysToast", true);
            boolean isCenter = document.optBoolean("reset", true);  // 仅在 sysToast 生效
            // On the custom path, position must be exactly "top", "bottom" or "center"; any other
            // or missing value shows nothing, and duration is passed on unconverted.
            if (!isSysToast) {
                if (TextUtils.equals("top", position)) {
                    TipsToastManager.getInstance().showTopTextCompat(text, duration);
                } else if (TextUtils.equals("bottom", position)) {
                    TipsToastManager.getInstance().showTextCompat(text, duration);
                } else if (TextUtils.equals("center", position)) {
                    TipsToastManager.getInstance().showCenteredTextCompat(text, duration);
                }
            } else {
                TVCommonLog.i("ToastLogic", "DO_ACTION_SHOW_TOAST system toast!");
                // Duration 0 maps to short and every other value, such as 2 or -1, maps to long.
                TvBaseHelper.showToast(text, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG, isCenter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
