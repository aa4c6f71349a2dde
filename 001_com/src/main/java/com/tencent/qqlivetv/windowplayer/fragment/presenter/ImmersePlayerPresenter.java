/*
 * Builds the report JSON for the immersive drama player from reportData on the current drama
 * item's DTReportInfo. The item comes from the global lifecycle manager's current player model.
 * All other behavior is inherited from UnifiedPlayerPresenter.
 */
package com.tencent.qqlivetv.windowplayer.fragment.presenter;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.tencent.qqlivetv.drama.data.item.DramaItem;
import com.tencent.qqlivetv.drama.model.DramaPlayerModel;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import playmodel.PlayStateModel;

/**
 * 沉浸式页面(剧集)播放器，需要上报
 */
public class ImmersePlayerPresenter extends UnifiedPlayerPresenter {

    /**
     * 返回上报信息，从data中带出上报参数 
     */
    @Override
    protected JSONObject getReportString() {
        PlayStateModel playerModel = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerModel();
        // A null model or any model other than a drama model yields no report.
        if (!(playerModel instanceof DramaPlayerModel)) {
            return null;
        }

        DramaItem data = ((DramaPlayerModel)playerModel).getCurrentItem();
        final Map<String, String> params;
        if (data != null) {
            DTReportInfo dtReportInfo = data.getDtReportInfo();
            if (dtReportInfo == null || dtReportInfo.reportData == null) {
                return null;
            }
            params = dtReportInfo.reportData;
        } else {
            params = null;
        }
        // No current item, no report info or no report map all end in null.
        if (params == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key: params.keySet()) {
                // Null or empty keys are skipped; e.g. {"": "x", "a": "1"} becomes {"a":"1"}.
                if (!TextUtils.isEmpty(key)) {
                    jsonObject.put(key, params.get(key));
                }

            }
        } catch (JSONException e) {
        }

        // A JSONException stops the copy, and keys copied before it are kept.
        return jsonObject;
    }
}
